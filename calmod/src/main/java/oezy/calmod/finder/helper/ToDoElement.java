package oezy.calmod.finder.helper;

import java.util.Set;

import oezy.matrix.DistanzMatrixInt;

/**
 * Class zum Speichern von Daten waehrend der Berechnungs. Enthaelt ein Set der bisherigen Enzyme, einen Index und die Matrix dazu
 * 
 * 
 * @param <Enzyme>
 * @param <Species>
 */
public class ToDoElement<Enzyme, Species> {

	private final Set<Enzyme> set;
	/**
	 * First position in the ordered enzyme list that may still be added; only later positions
	 * extend the set, so each set is built once.
	 */
	private final int restindex;
	private final DistanzMatrixInt<Species> mat;

	/**
	 * Konstruktor
	 * 
	 * @param set
	 *            Set der bisherigen Enzyme
	 * @param resti
	 *            Index
	 * @param mat
	 *            Matrix
	 */
	public ToDoElement(final Set<Enzyme> set, final int resti, final DistanzMatrixInt<Species> mat) {
		this.set = set;
		this.restindex = resti;
		this.mat = mat;
	}

	public Set<Enzyme> getSet() {
		return set;
	}

	public int getRestIndex() {
		return restindex;
	}

	public DistanzMatrixInt<Species> getMat() {
		return mat;
	}

}
