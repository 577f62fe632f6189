package oezy.matrix;

/**
 * Speicherklasse für Dreicksmatrizen, ein Wert für jedes zweielementige Paar
 * von Werten
 * 
 */
public class DreiecksMatrix {

	/** Größe der Matrix **/
	private int size;

	/**
	 * 
	 * @param size
	 *            Größe der Matrix
	 */
	protected DreiecksMatrix(final int size) {
		this.size = size;
	}

	/**
	 * Die Übersetzungsmethode eines Koordinatenpaares im Arrayindex.
	 * Keine Überprüfung auf Fehler im Index 
	 * (Zeile=Spalte nicht, Zeile > Spalte möglich)
	 * @param z
	 *            Zeile
	 * 
	 * @param s
	 *            Spalte
	 * @return Index
	 */
	protected int getIndex(final int z, final int s) {
		// There is no slot for the diagonal, and -1 makes an array access throw if used.
		if (z == s) {
			return -1;
		}
		if (z < s) {
			// The upper triangle is stored row by row. For size 4: (0,1)->0, (0,2)->1, (0,3)->2,
			// (1,2)->3, (1,3)->4, (2,3)->5. Swapped arguments give the same slot.
			return (z * (2 * size - 3 - z) + (2 * s - 2)) / 2;
		}
		return (s * (2 * size - 3 - s) + 2 * z - 2) / 2;
	}

	/**
	 * Übersetzungsmethode von Koordinaten in Array-Index
	 * 
	 * @param stelle
	 *            Koordinaten
	 * @return Array-Index
	 */
	protected int getIndex(final Koordinate stelle) {
		return getIndex(stelle.getZeile(), stelle.getSpalte());
	}

	/** Gibt die Größe des Distanz-Arrays aus **/
	protected int getLengthOfArray() {
		// This is the index of the last pair plus one, n(n-1)/2. Size 4 gives 6; sizes 0 and 1
		// give 0.
		return getIndex(size - 2, size - 1) + 1;
	}

	/**
	 * Berechnet aus dem Array-Index der Distanzen dessen Koordinaten.
	 * Bei Übergabe eines Index, welcher der Koordinate Zeile=Spalte entspricht, 
	 * ist die berechnete Koordinate falsch
	 * 
	 * @param i
	 *            Distanz-Array-Index
	 * @return Koordinate (größer -> Spalte)
	 */
	protected Koordinate getKoord(final int i) {
		// Inverse of getIndex. For size 4 and i=3: sqrt(25)=5, z=(7-5)/2=1, s=2.
		int z = (int) Math
				.floor(((2.0 * (size) - 1) - Math
						.sqrt(4 * (size) * (size) - 4 * (size) + 1 - 8 * i)) / 2);
		int s = i - ((z) * (2 * size - 3 - z) - 2) / 2;
		return new Koordinate(z, s);
	}

	public int getSize() {
		return size;
	}

	/**
	 * The size may only shrink. getIndex then maps to the smaller layout.
	 */
	protected void setSize(int size) {
		if (size > this.size) {
			throw new RuntimeException(
					"Matrix darf nicht vergrößert werden");
		}
		this.size = size;
	}

}
