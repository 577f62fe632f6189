package oezy.calmod.finder.helper;

/**
 * Calback um Fortschrit und Abbruch zu ermoeglichen
 * 
 * 
 */
public interface SetFindingCallback {
	/**
	 * 
	 * @param cntAll
	 *            Gesamtanzahl der Iterationen
	 * @param done
	 *            Anzahl der Upgraden Iterationen
	 * @param currLen
	 *            Groesse der Sets
	 * @param maxlen
	 *            Maximale Groesse
	 * @param bestRating
	 *            die bisher beste Bewertung
	 * @return true wenn es weitergehen soll
	 */
	public boolean status(final long cntAll, final long done, final int currLen, final int maxlen,
			final double bestRating);
}
