package oezy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import oezy.arbal.Species;
import oezy.arbal.SpeciesGroup;
import oezy.calmod.rating.algos.CosineSimilarity;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.Rated;
import oezy.trfcri.PrimerType;
import oezy.trfcri.TrfCut;
import oezy.trfcri.enzyme.Enzyme;

public class MultiRatedResultTest {

	static final Enzyme ALU = Enzyme.getForName("AluI");
	static final Enzyme HAE = Enzyme.getForName("HaeIII");

	/** Three species: AluI cuts each at another place, HaeIII none; c lacks its sixth base. */
	static SpeciesGroup group() {
		final List<TrfCut> cuts = Arrays.asList(new TrfCut(ALU, 1, 5, 26, 30, 5, 5, 6, 25, PrimerType.F),
				new TrfCut(HAE, 1, 5, 26, 30, 5, 5, 6, 25, PrimerType.F));
		return new SpeciesGroup(Map.of("b", "AAAAACCCCCCCCAGCTCCCCCCCCTTTTT", "a", "AAAAACCCCAGCTCCCCCCCCCCCCTTTTT",
				"c", "AAAAA.CCCAGCTCCCCCCCCCCCCTTTTT"), cuts);
	}

	@Test
	public void speciesGroupMatricesAndReference() {
		final SpeciesGroup g = group();
		final Species[] s = g.getAll();
		assertEquals("[a, b, c]", Arrays.toString(s));
		assertEquals(11, s[0].getFragmentLength(ALU));
		assertEquals(15, s[1].getFragmentLength(ALU));
		assertEquals(10, s[2].getFragmentLength(ALU));
		assertTrue(s[2].isHasGap(HAE) && !s[0].isHasGap(ALU));
		// pairs ab, ac, bc: 1 where the fragments differ
		assertArrayEquals(new int[] { 1, 1, 1 }, g.getMatrices().get(ALU).getDistanzenAsArray());
		// uncut, c is one base short
		assertArrayEquals(new int[] { 0, 1, 1 }, g.getMatrices().get(HAE).getDistanzenAsArray());
		// 6 of 30 positions differ; the missing base of c does not count
		assertArrayEquals(new double[] { 0.2, 0, 6 / 29.0 }, g.getReference().getDistanzenAsArray(), 1e-12);
	}

	@Test
	public void scoresAndSpeciesWithGaps() {
		final SpeciesGroup g = group();
		final MultiRatedResult mrr = new MultiRatedResult(
				new Rated<>(new Entry<>(Set.of(ALU), g.getMatrices().get(ALU)), 0.7), g.getReference(),
				new CosineSimilarity<Species>(), g);
		assertEquals(0.7, mrr.getRating(), 0);
		assertEquals("Cosine Similarity", mrr.getRatingName());
		// the reference joins a and c first, and so does the result tree, at distance 1
		assertEquals(1.0, mrr.getScore1(), 1e-12);
		assertEquals(0.5, mrr.getScore2(), 1e-12);
		assertEquals(1.0, mrr.getScore3(), 1e-12);
		assertTrue(Double.isNaN(mrr.getSpearman()));
		assertEquals(Arrays.asList(g.getAll()[2]), mrr.getWithGaps());
	}
}
