package oezy.matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Distanzmatrix für Objekte mit double-Distanzen
 * 
 * 
 * @param <T>
 *            Datentyp des im Baum verwendeten Objekts
 */
public final class DistanzMatrixDouble<T> extends DreiecksMatrix {

	/**
	 * Distanzen, mit dem Spaltenindex und dem Zeilenindex als Koordinaten
	 **/
	protected double[] distanzen;

	/** Liste der hinterlegten Objekte **/
	protected List<T> objekte;

	/**
	 * Maps each object to its position in objekte for constant-time lookup. If the list holds
	 * objects that are equal, the last position wins.
	 */
	Map<T, Integer> indices;

	/**
	 * Konstruiert eine Distanzmatrix von gegebener Liste von Objekten. Die
	 * Distanzen zwischen den Objekte sind erst einmal unbekannt und müssen über
	 * setDistanz nachgetragen werden.
	 * 
	 * @param objekte
	 *            Liste von Objekten
	 */
	public DistanzMatrixDouble(final List<T> objekte) {
		super(objekte.size());
		// The list is copied so that later changes to the caller's list cannot shift the positions
		// held in indices.
		this.objekte = new ArrayList<T>(objekte);
		distanzen = new double[getLengthOfArray()];
		indices = new HashMap<T, Integer>();
		for (int i = 0; i < objekte.size(); i++) {
			indices.put(objekte.get(i), i);
		}
	}

	public List<T> getObjekte() {
		return objekte;
	}

	/**
	 * Tägt die Distanz zwischen zwei Objekten in die Matrix ein
	 * 
	 * 
	 * @param z
	 *            Zeile der Distanz
	 * @param s
	 *            Spalte der Distanz
	 * @param val
	 *            Distanz
	 */
	public void setDistanz(final int z, final int s, final double val) {
		// Equal z and s give index -1, so this throws ArrayIndexOutOfBoundsException; the diagonal
		// cannot be set.
		distanzen[getIndex(z, s)] = val;
	}

	/**
	 * Tägt die Distanz zwischen zwei Objekten in die Matrix ein
	 * 
	 * @param a
	 *            Objekt der Zeile der Distanz
	 * @param b
	 *            Objekt der Spalte der Distanz
	 * @param val
	 *            Distanz
	 */
	public void setDistanz(final T a, final T b, final double val) {
		// An object not in the matrix throws NullPointerException, because the missing Integer is
		// unboxed.
		int z = indices.get(a);
		int s = indices.get(b);
		distanzen[getIndex(z, s)] = val;
	}

	/**
	 * Gibt den Distanzwert aus der Matrix (Objekt-Indexform) aus
	 * 
	 * @param z
	 *            Zeile der Distanz
	 * @param s
	 *            Spalte der Distanz
	 * @return Distanz
	 */
	public double getDistanz(final int z, final int s) {
		// The diagonal is not stored, since getIndex returns -1 for it.
		if (z == s) {
			return 0;
		}
		return distanzen[getIndex(z, s)];
	}

	/**
	 * Gibt den Distanzwert aus der Matrix (Objektform) aus
	 * 
	 * @param a
	 *            Objekt der Zeile der Distanz
	 * @param b
	 *            Objekt der Spalte der Distanz
	 * @return Distanz
	 */
	public double getDistanz(final T a, final T b) {
		int z = indices.get(a);
		int s = indices.get(b);
		return getDistanz(z, s);
	}

	/**
	 * Returns the internal array itself, so writes to it change this matrix.
	 */
	public double[] getDistanzenAsArray() {
		return distanzen;
	}

}
