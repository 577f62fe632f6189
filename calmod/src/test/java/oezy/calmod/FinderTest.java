/*
 * Tests the enzyme-set finders and the rating algorithms on a small fixed case: four species, a
 * reference distance matrix with two close pairs, and four enzyme matrices that each split the
 * species differently. SimpleSetFinder is run with a count large enough to keep every set, and its
 * best rating is the target that MoreOptimalSetFinder and both step finders must reach. Other
 * tests check minimum-best search, early stop through the progress callback, and worked rating
 * values for E1.
 */
package oezy.calmod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import oezy.calmod.finder.SetFinder;
import oezy.calmod.finder.impl.BVStepSetFinder;
import oezy.calmod.finder.impl.BVTolStepSetFinder;
import oezy.calmod.finder.impl.MoreOptimalSetFinder;
import oezy.calmod.finder.impl.SimpleSetFinder;
import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.algos.CosineSimilarity;
import oezy.calmod.rating.algos.PearsonCorrelation;
import oezy.calmod.rating.algos.Score1;
import oezy.calmod.rating.algos.Score2;
import oezy.calmod.rating.algos.Score3;
import oezy.calmod.rating.algos.SpearmanCorrelation;
import oezy.calmod.rating.helper.RatingType;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.Rated;

public class FinderTest {

	/**
	 * Every matrix here is built over these four species, which gives six pairs.
	 */
	static final List<String> SPECIES = Arrays.asList("a", "b", "c", "d");

	/** Pairs in the order ab, ac, ad, bc, bd, cd. */
	static DistanzMatrixInt<String> ints(final int... d) {
		final DistanzMatrixInt<String> m = new DistanzMatrixInt<>(SPECIES);
		// Writes straight into the matrix's backing array, so the values must follow the pair
		// order named in the method comment.
		System.arraycopy(d, 0, m.getDistanzenAsArray(), 0, d.length);
		return m;
	}

	static DistanzMatrixDouble<String> reference() {
		// a and b close, c and d close, the two pairs far apart
		final DistanzMatrixDouble<String> m = new DistanzMatrixDouble<>(SPECIES);
		// Six values for the six pairs: ab 1 and cd 2 inside the groups, 4 for each of the four
		// pairs across them.
		System.arraycopy(new double[] { 1, 4, 4, 4, 4, 2 }, 0, m.getDistanzenAsArray(), 0, 6);
		return m;
	}

	static Map<String, DistanzMatrixInt<String>> enzymes() {
		// A 0 keeps two species together and a 1 tells them apart; E1's 0 for ab and cd gives the
		// split written beside it.
		final Map<String, DistanzMatrixInt<String>> m = new HashMap<>();
		m.put("E1", ints(0, 1, 1, 1, 1, 0)); // ab | cd
		m.put("E2", ints(0, 1, 1, 1, 1, 1)); // ab | c | d
		m.put("E3", ints(1, 1, 1, 0, 0, 0)); // a | bcd
		m.put("E4", ints(1, 0, 1, 1, 0, 1)); // ac | bd
		return m;
	}

	@SuppressWarnings("unchecked")
	static List<ComparativeRatingAlgorithm<DistanzMatrixDouble<String>, DistanzMatrixInt<String>>> ratings() {
		// Spearman is given 4, the number of species.
		return Arrays.asList(new CosineSimilarity<String>(), new PearsonCorrelation<String>(),
				new SpearmanCorrelation<String>(4), new Score1<String>(), new Score2<String>(), new Score3<String>());
	}

	@Test
	public void everyFinderFindsTheBestSetForEveryRating() {
		for (final ComparativeRatingAlgorithm<DistanzMatrixDouble<String>, DistanzMatrixInt<String>> r : ratings()) {
			r.setReference(reference());
			// A count of 20 exceeds the candidate sets, so all are kept: 4 single enzymes plus 6
			// pairs of the four enzymes make the 10 checked next. A callback that always returns
			// true never stops the search.
			final List<Rated<Entry<Set<String>, DistanzMatrixInt<String>>>> full = new SimpleSetFinder<String, String>()
					.findBestN(enzymes(), r, 2, 20, (a, b, c, d, e) -> true);
			assertEquals(r.getName(), 10, full.size());
			// Results come worst first, so the last entry holds the best rating of any set of at
			// most two enzymes.
			final Rated<Entry<Set<String>, DistanzMatrixInt<String>>> best = full.get(full.size() - 1);
			for (final SetFinder<String, String> f : Arrays.<SetFinder<String, String>>asList(
					new MoreOptimalSetFinder<String, String>(), new BVStepSetFinder<String, String>(20),
					new BVTolStepSetFinder<String, String>(20, 4, 0.5))) {
				// These finders keep only 3 results and need not visit every set, yet the top
				// rating among them must equal the exhaustive best.
				final List<Rated<Entry<Set<String>, DistanzMatrixInt<String>>>> found = f.findBestN(enzymes(), r, 2, 3,
						(a, b, c, d, e) -> true);
				assertTrue(r.getName() + " " + f.getClass(), found.size() <= 3);
				double top = Double.NEGATIVE_INFINITY;
				for (final Rated<Entry<Set<String>, DistanzMatrixInt<String>>> x : found) {
					top = Math.max(top, x.getRating());
					// Rating the sum of the key set's enzyme matrices again checks that each
					// stored rating belongs to its set.
					assertEquals(r.rate(DistanzMatrixInt.addFromMap(enzymes(), x.getObj().getK())), x.getRating(), 1e-9);
				}
				assertEquals(r.getName() + " " + f.getClass(), best.getRating(), top, 1e-9);
			}
		}
		final PearsonCorrelation<String> p = new PearsonCorrelation<>();
		p.setReference(reference());
		final List<Rated<Entry<Set<String>, DistanzMatrixInt<String>>>> best = new MoreOptimalSetFinder<String, String>()
				.findBestN(enzymes(), p, 2, 1, (a, b, c, d, e) -> true);
		// E1 plus E2 sums to 0,2,2,2,2,1: ab closest, cd next, the cross pairs farthest, the same
		// order as the reference 1,4,4,4,4,2.
		assertEquals(new HashSet<>(Arrays.asList("E1", "E2")), best.get(0).getObj().getK());
	}

	/** Pearson turned into a rating where lower is better: offset minus the correlation. */
	static ComparativeRatingAlgorithm<DistanzMatrixDouble<String>, DistanzMatrixInt<String>> lowerIsBetter(
			final double offset) {
		// The inner Pearson holds the reference itself, which is why the wrapper's setReference
		// does nothing.
		final PearsonCorrelation<String> p = new PearsonCorrelation<>();
		p.setReference(reference());
		return new ComparativeRatingAlgorithm<DistanzMatrixDouble<String>, DistanzMatrixInt<String>>() {
			public void setReference(final DistanzMatrixDouble<String> ref) {
			}

			public double rate(final DistanzMatrixInt<String> m) {
				// A correlation lies between -1 and 1, so offset 0 gives ratings from -1 to 1 and
				// offset 1 shifts them to 0 to 2; either way a lower value means a higher
				// correlation.
				return offset - p.rate(m);
			}

			public RatingType getRatingType() {
				return RatingType.MinimumBest;
			}

			public String getName() {
				return "lower is better";
			}
		};
	}

	@Test
	public void stepFindersSearchTowardsTheLowestForMinimumBest() {
		final List<Rated<Entry<Set<String>, DistanzMatrixInt<String>>>> step = new BVStepSetFinder<String, String>(20)
				.findBestN(enzymes(), lowerIsBetter(0), 2, 3, (a, b, c, d, e) -> true);
		// With the order reversed, the Pearson winner {E1, E2} must still come out as the last,
		// best entry.
		assertEquals(Set.of("E1", "E2"), step.get(step.size() - 1).getObj().getK());
		final List<Rated<Entry<Set<String>, DistanzMatrixInt<String>>>> tol = new BVTolStepSetFinder<String, String>(20, 4,
				0.5).findBestN(enzymes(), lowerIsBetter(1), 2, 3, (a, b, c, d, e) -> true);
		assertEquals(Set.of("E1", "E2"), tol.get(tol.size() - 1).getObj().getK());
	}

	@Test
	public void finderStopsWhenTheCallbackSaysSo() {
		final PearsonCorrelation<String> p = new PearsonCorrelation<>();
		p.setReference(reference());
		final List<Rated<Entry<Set<String>, DistanzMatrixInt<String>>>> singles = new SimpleSetFinder<String, String>()
				.findBestN(enzymes(), p, 2, 20, (a, b, c, d, e) -> false);
		assertEquals(4, singles.size());
		final int[] calls = new int[1];
		// The count sits in a one-element array because a lambda can only capture effectively
		// final locals; the first argument carries the 20 given to the constructor.
		new BVStepSetFinder<String, String>(20).findBestN(enzymes(), p, 2, 20, (max, done, c, d, e) -> {
			calls[0]++;
			assertEquals(20, max);
			return false;
		});
		assertEquals(1, calls[0]);
	}

	@Test
	public void ratingValues() {
		final DistanzMatrixDouble<String> ref = reference();
		final DistanzMatrixInt<String> e1 = enzymes().get("E1");
		final List<ComparativeRatingAlgorithm<DistanzMatrixDouble<String>, DistanzMatrixInt<String>>> r = ratings();
		for (final ComparativeRatingAlgorithm<DistanzMatrixDouble<String>, DistanzMatrixInt<String>> x : r) {
			x.setReference(ref);
		}
		// Cosine of E1 0,1,1,1,1,0 with the reference: dot product 4·4 = 16, squared lengths 4 and
		// 1+4·16+4 = 69.
		assertEquals(16 / Math.sqrt(69 * 4), r.get(0).rate(e1), 1e-9);
		assertEquals(0.9712858624, r.get(1).rate(e1), 1e-9);
		// ranks: reference 1, 4.5, 4.5, 4.5, 4.5, 2; E1 1.5, 4.5, 4.5, 4.5, 4.5, 1.5
		assertEquals(0.9797958971, r.get(2).rate(e1), 1e-9);
		// E1 gives the reference's tree, but with no distance inside the pairs
		assertEquals(1.0, r.get(3).rate(e1), 1e-9);
		assertEquals(0.5, r.get(4).rate(e1), 1e-9);
		assertEquals(0.5, r.get(5).rate(e1), 1e-9);
		// a set that tells no species apart
		assertTrue(Double.isNaN(r.get(1).rate(ints(1, 1, 1, 1, 1, 1))));
		// An all-zero vector has length zero, so the cosine divides zero by zero.
		assertTrue(Double.isNaN(r.get(0).rate(ints(0, 0, 0, 0, 0, 0))));
	}
}
