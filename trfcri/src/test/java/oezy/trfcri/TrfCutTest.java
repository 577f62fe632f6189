package oezy.trfcri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import oezy.trfcri.enzyme.Enzyme;

public class TrfCutTest {

	// forward primer at 1-5, reverse primer at 26-30, AluI (AG^CT) site at 10-13
	private static final String SEQ = "AAAAACCCCAGCTCCCCCCCCCCCCTTTTT";

	private static TrfCut cut(final String enzyme, final PrimerType pt) {
		return new TrfCut(Enzyme.getForName(enzyme), 1, 5, 26, 30, 5, 5, 6, 25, pt);
	}

	@Test
	public void cutsForwardAndReverseAtTheSite() {
		// forward: bases 1..11 up to the cut AG^CT; reverse: bases 12..30
		assertEquals(11, cut("AluI", PrimerType.F).getFragmentLength(SEQ));
		assertEquals(19, cut("AluI", PrimerType.R).getFragmentLength(SEQ));
		// an enzyme without a site in the amplicon leaves it whole
		assertEquals(30, cut("EcoRI", PrimerType.F).getFragmentLength(SEQ));
		assertEquals(30, cut("EcoRI", PrimerType.R).getFragmentLength(SEQ));
	}

	@Test
	public void alignmentGapsAndMissingData() {
		// '-' columns are no bases; lower case RNA is read as DNA
		assertEquals(9, cut("AluI", PrimerType.F).getFragmentLength("AAAAAC--CagcuCCCCCCCCCCCCTTTTT"));
		// '.' before the site is no base, ':' is; the gap count holds both
		final String dotted = "AAAAAC.:CAGCTCCCCCCCCCCCCTTTTT";
		assertEquals(10, cut("AluI", PrimerType.F).getFragmentLength(dotted));
		assertEquals(2, cut("AluI", PrimerType.F).getSeqGaps(dotted));
		assertEquals(0, cut("AluI", PrimerType.F).getSeqGaps(SEQ));
		// a '.' inside the site hides it
		assertEquals(29, cut("AluI", PrimerType.F).getFragmentLength("AAAAACCCCAG.TCCCCCCCCCCCCTTTTT"));
	}

	@Test
	public void rejectsWrongPositions() {
		final Enzyme e = Enzyme.getForName("AluI");
		final int[][] wrong = { { -1, 5, 26, 30, 5, 5, 6, 25 }, { 5, 1, 26, 30, 5, 5, 6, 25 },
				{ 1, 5, 4, 30, 5, 5, 6, 25 }, { 1, 5, 26, 30, -1, 5, 6, 25 }, { 1, 5, 26, 30, 5, 5, 4, 25 },
				{ 1, 5, 26, 30, 5, 5, 6, 27 } };
		for (final int[] p : wrong) {
			try {
				new TrfCut(e, p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], PrimerType.F);
				fail("accepted " + java.util.Arrays.toString(p));
			} catch (final RuntimeException expected) {
			}
		}
	}
}
