package oezy.arbal;

import java.util.HashMap;
import java.util.Map;

import oezy.trfcri.TrfCut;
import oezy.trfcri.enzyme.Enzyme;

/**
 * A species from ARB with the fragment length and the gap flag of each enzyme it was cut with.
 */
public class Species {

	private final String name;
	private final Map<Enzyme, Integer> fragmentLengths = new HashMap<>();
	private final Map<Enzyme, Boolean> gaps = new HashMap<>();

	/**
	 * @param name
	 *            name of the species in ARB
	 * @param sequence
	 *            its aligned sequence
	 * @param cuts
	 *            one cut for each enzyme
	 */
	public Species(final String name, final String sequence, final Iterable<TrfCut> cuts) {
		this.name = name;
		for (final TrfCut cut : cuts) {
			this.fragmentLengths.put(cut.getEnz(), cut.getFragmentLength(sequence));
			this.gaps.put(cut.getEnz(), cut.getSeqGaps(sequence) > 0);
		}
	}

	public int getFragmentLength(final Enzyme e) {
		return this.fragmentLengths.get(e);
	}

	/**
	 * @return whether the sequence has gaps up to the cut of the enzyme
	 */
	public boolean isHasGap(final Enzyme e) {
		return this.gaps.get(e);
	}

	@Override
	public String toString() {
		return this.name;
	}
}
