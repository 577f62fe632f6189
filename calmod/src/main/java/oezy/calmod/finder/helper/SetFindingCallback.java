package oezy.calmod.finder.helper;

/**
 * Calback um Fortschrit und Abbruch zu ermoeglichen
 * 
 * 
 */
public interface SetFindingCallback {
	/**
	 * 
	 * @param max
	 *            Gesamtanzahl der Iterationen
	 * @param erste
	 *            Anzahl der Upgraden Iterationen
	 * @param zweite
	 *            Groesse der Sets
	 * @param groesseZweiteMax
	 *            Maximale Groesse
	 * @param bisherBestRating
	 *            die bisher beste Bewertung
	 * @return true wenn es weitergehen soll
	 */
	public boolean status(final long max, final long erste, final int zweite, final int groesseZweiteMax,
			final double bisherBestRating);
}
