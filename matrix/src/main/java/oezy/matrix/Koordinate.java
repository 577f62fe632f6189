/*
 * Holds an immutable row (zeile) and column (spalte) of a matrix cell.
 */
package oezy.matrix;

/**
 * Koordinate in einer Matrix
 */
public class Koordinate {

	private final int zeile;
	private final int spalte;

	public Koordinate(final int zeile, final int spalte) {
		this.zeile = zeile;
		this.spalte = spalte;
	}

	public int getZeile() {
		return zeile;
	}

	public int getSpalte() {
		return spalte;
	}
}
