package oezy.arbal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.trfcri.TrfCut;
import oezy.trfcri.enzyme.Enzyme;

/**
 * The marked species, cut with the chosen enzymes: one distance matrix for each enzyme and the
 * reference matrix of the sequences themselves.
 */
public class SpeciesGroup {

	private final Species[] all;
	private final Map<Enzyme, DistanzMatrixInt<Species>> matrices = new HashMap<>();
	private final DistanzMatrixDouble<Species> reference;

	/**
	 * @param sequences
	 *            name and aligned sequence of each species
	 * @param cuts
	 *            one cut for each enzyme
	 */
	public SpeciesGroup(final Map<String, String> sequences, final List<TrfCut> cuts) {
		final List<String> names = new ArrayList<>(sequences.keySet());
		Collections.sort(names);
		this.all = new Species[names.size()];
		for (int i = 0; i < this.all.length; i++) {
			this.all[i] = new Species(names.get(i), sequences.get(names.get(i)), cuts);
		}
		for (final TrfCut cut : cuts) {
			final DistanzMatrixInt<Species> m = new DistanzMatrixInt<>(this.all);
			for (int z = 0; z < this.all.length; z++) {
				for (int s = z + 1; s < this.all.length; s++) {
					// 1 where the enzyme tells the two species apart
					final boolean same = this.all[z].getFragmentLength(cut.getEnz()) == this.all[s]
							.getFragmentLength(cut.getEnz());
					m.setDistanz(z, s, same ? 0 : 1);
				}
			}
			this.matrices.put(cut.getEnz(), m);
		}
		this.reference = new DistanzMatrixDouble<>(Arrays.asList(this.all));
		for (int z = 0; z < this.all.length; z++) {
			for (int s = z + 1; s < this.all.length; s++) {
				this.reference.setDistanz(z, s, distance(sequences.get(names.get(z)), sequences.get(names.get(s))));
			}
		}
	}

	/**
	 * Share of differing positions among the aligned positions where both sequences hold a base.
	 */
	private static double distance(final String a, final String b) {
		int both = 0;
		int differ = 0;
		for (int i = 0; i < Math.min(a.length(), b.length()); i++) {
			final char x = Character.toUpperCase(a.charAt(i));
			final char y = Character.toUpperCase(b.charAt(i));
			if (Character.isLetter(x) && Character.isLetter(y)) {
				both++;
				if (x != y) {
					differ++;
				}
			}
		}
		return both == 0 ? 0 : (double) differ / both;
	}

	public Species[] getAll() {
		return this.all;
	}

	public Map<Enzyme, DistanzMatrixInt<Species>> getMatrices() {
		return this.matrices;
	}

	public DistanzMatrixDouble<Species> getReference() {
		return this.reference;
	}
}
