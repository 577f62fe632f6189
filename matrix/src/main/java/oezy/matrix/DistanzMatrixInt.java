package oezy.matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Distanzmatrix für Objekte mit int-Distanzen
 * 
 * 
 * @param <T>
 *            Datentyp des im Baum verwendeten Objekts
 */
public final class DistanzMatrixInt<T> extends DreiecksMatrix {

	/** Distanzen, mit dem Spaltenindex und dem Zeilenindex als Koordinaten **/
	protected int[] distanzen;

	/** Liste der hinterlegten Objekte **/
	protected List<T> objekte;

	/**
	 * Konstruiert eine Distanzmatrix von gegebener Liste von Objekten. Die
	 * Distanzen zwischen den Objekte sind erst einmal unbekannt und müssen über
	 * setDistanz nachgetragen werden.
	 * 
	 * @param objekte
	 *            Liste von Objekten
	 */
	public DistanzMatrixInt(final List<T> objekte) {
		super(objekte.size());
		this.objekte = new ArrayList<T>(objekte);
		// New int arrays start at 0, so every distance not set later reads as 0.
		distanzen = new int[getLengthOfArray()];
	}

	/**
	 * Fügt eine Map von Matrizen zusammen
	 * 
	 * @param map
	 *            Zusammenzuführende Matrizen
	 * @param list
	 *            Set aus Bezeichnern der zusammenzuführenden Matrizen
	 * @return Zusammengefügte Matrix
	 */
	public static <T, S> DistanzMatrixInt<T> addFromMap(
			final Map<S, DistanzMatrixInt<T>> map, final Set<S> list) {
		// The result takes its objects from whichever matrix the set iterates first. All matrices
		// need the same size, because each array is read up to the result's length. An empty set
		// throws NoSuchElementException.
		DistanzMatrixInt<T> erg = new DistanzMatrixInt<T>(map.get(list
				.iterator().next()).objekte);

		for (int i = 0; i < erg.distanzen.length; i++) {
			erg.distanzen[i] = 0;
		}

		for (S curr : list) {
			int[] dists = map.get(curr).distanzen;
			for (int i = 0; i < erg.distanzen.length; i++) {
				// Sums are int and wrap around silently on overflow.
				erg.distanzen[i] += dists[i];
			}
		}
		return erg;
	}

	/**
	 * Fügt eine Map von Matrizen zusammen
	 * 
	 * @param map
	 *            Zusammenzuführende Matrizen
	 * @param list
	 *            Liste aus Bezeichnern der zusammenzuführenden Matrizen
	 * @return Zusammengefügte Matrix
	 */
	public static <T, S> DistanzMatrixInt<T> addFromMap(
			final Map<S, DistanzMatrixInt<T>> map, final List<S> list) {
		// An empty list throws IndexOutOfBoundsException. A key missing from the map yields null
		// and then a NullPointerException.
		DistanzMatrixInt<T> erg = new DistanzMatrixInt<T>(map.get(list.get(0)).objekte);

		int msize = list.size();
		for (int i = 0; i < erg.distanzen.length; i++) {
			erg.distanzen[i] = 0;
		}

		for (int m = 0; m < msize; m++) {
			int[] dists = map.get(list.get(m)).distanzen;
			for (int i = 0; i < erg.distanzen.length; i++) {
				erg.distanzen[i] += dists[i];
			}
		}
		return erg;
	}

	/**
	 * Fügt eine Liste von Matrizen zusammen
	 * 
	 * @param mats
	 *            Liste aus Matrizen
	 * @return Zusammengefügte Matrix
	 */
	public static <T> DistanzMatrixInt<T> addFromList(
			final List<DistanzMatrixInt<T>> mats) {
		DistanzMatrixInt<T> erg = new DistanzMatrixInt<T>(mats.get(0).objekte);

		int msize = mats.size();
		for (int i = 0; i < erg.distanzen.length; i++) {
			erg.distanzen[i] = 0;
		}

		for (int m = 0; m < msize; m++) {
			int[] dists = mats.get(m).distanzen;
			for (int i = 0; i < erg.distanzen.length; i++) {
				erg.distanzen[i] += dists[i];
			}
		}
		return erg;
	}

	/**
	 * Fügt eine Liste von Matrizen zusammen
	 * 
	 * @param mats
	 *            Liste aus Matrizen
	 * @return Zusammengefügte Matrix
	 */
	public static <T> DistanzMatrixInt<T> addFromList(
			final DistanzMatrixInt<T>... mats) {
		// Called with no arguments, mats[0] throws ArrayIndexOutOfBoundsException.
		DistanzMatrixInt<T> erg = new DistanzMatrixInt<T>(mats[0].objekte);

		int msize = mats.length;
		for (int i = 0; i < erg.distanzen.length; i++) {
			erg.distanzen[i] = 0;
		}

		for (int m = 0; m < msize; m++) {
			int[] dists = mats[m].distanzen;
			for (int i = 0; i < erg.distanzen.length; i++) {
				erg.distanzen[i] += dists[i];
			}
		}
		return erg;
	}

	/**
	 * Addtiion zweier Matrizen
	 * 
	 * @param a
	 *            erster Summand
	 * @param b
	 *            zweiter Summand
	 * @return Summe von a und b
	 */
	public static <T> DistanzMatrixInt<T> plus(final DistanzMatrixInt<T> a,
			final DistanzMatrixInt<T> b) {
		// A null first operand returns a copy of b, so a running sum can start from null. b itself
		// must not be null.
		if (a == null) {
			DistanzMatrixInt<T> erg = new DistanzMatrixInt<T>(b.objekte);
			erg.distanzen = Arrays.copyOf(b.distanzen, b.distanzen.length);
			return erg;
		}
		// The objects and the size come from a, and b needs at least as many entries.
		DistanzMatrixInt<T> erg = new DistanzMatrixInt<T>(a.objekte);
		for (int i = 0; i < erg.distanzen.length; i++) {
			erg.distanzen[i] = a.distanzen[i] + b.distanzen[i];
		}
		return erg;
	}

	/**
	 * Subtraktion zweier Matrizen
	 * 
	 * @param a
	 *            Minuend
	 * @param b
	 *            Subtrahend
	 * @return Differenz von a und b
	 */
	public static <T> DistanzMatrixInt<T> minus(final DistanzMatrixInt<T> a,
			final DistanzMatrixInt<T> b) {
		DistanzMatrixInt<T> erg = new DistanzMatrixInt<T>(a.objekte);
		for (int i = 0; i < erg.distanzen.length; i++) {
			// Entries can become negative.
			erg.distanzen[i] = a.distanzen[i] - b.distanzen[i];
		}
		return erg;
	}

	/**
	 * Konstruiert eine Distanzmatrix von gegebenem Array von Objekten. Die
	 * Distanzen zwischen den Objekte sind erst einmal unbekannt und müssen über
	 * setDistanz nachgetragen werden.
	 * 
	 * @param objekte
	 *            Array von Objekten
	 */
	public DistanzMatrixInt(final T[] objekte) {
		// Arrays.asList is a view of the array; the delegated constructor copies it into its own
		// list.
		this(Arrays.asList(objekte));
	}

	/**
	 * Tägt die Distanz zwischen zwei Objekten in die Matrix ein
	 * 
	 * @param z
	 *            Zeile der Distanz
	 * @param s
	 *            Spalte der Distanz
	 * @param val
	 *            Distanz
	 */
	public void setDistanz(final int z, final int s, final int val) {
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
	public void setDistanz(final T a, final T b, final int val) {
		// indexOf searches linearly with equals and the first match wins. An object not in the
		// list gives -1.
		int z = objekte.indexOf(a);
		int s = objekte.indexOf(b);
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
	public int getDistanz(final int z, final int s) {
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
	public int getDistanz(final T a, final T b) {
		// Same lookup as setDistanz, so the pairs (a,b) and (b,a) read the same slot.
		int z = objekte.indexOf(a);
		int s = objekte.indexOf(b);
		return getDistanz(z, s);
	}

	public int[] getDistanzenAsArray() {
		return distanzen;
	}

	/**
	 * Every int converts exactly to double. The new matrix builds its own index map from objekte.
	 */
	public DistanzMatrixDouble<T> toDoubleMatrix() {
		DistanzMatrixDouble<T> erg = new DistanzMatrixDouble<T>(objekte);
		for (int i = 0; i < distanzen.length; i++) {
			erg.distanzen[i] = distanzen[i];
		}
		return erg;
	}

}
