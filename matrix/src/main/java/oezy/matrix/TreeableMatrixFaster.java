package oezy.matrix;

import java.util.ArrayList;
import java.util.List;

import oezy.matrix.tree.AbstractTreeNode;
import oezy.matrix.tree.TreeBlatt;
import oezy.matrix.tree.TreeNode;

/**
 * Same merging as TreeableMatrix without a reference matrix. Distances are kept as a jagged lower
 * triangle with a cached minimum per row, so finding the minimum scans rows, not all pairs.
 */
public final class TreeableMatrixFaster<T> {

	private double[][] distanzen;
	/**
	 * zeilenminis[z] and zeilenminipos[z] hold the smallest entry of row z and its column. Every
	 * write to distanzen must keep them current.
	 */
	private double[] zeilenminis;
	private int[] zeilenminipos;
	private int size;

	private final List<AbstractTreeNode<T>> nodes;
	private final List<Integer> cnts;

	public TreeableMatrixFaster(final DistanzMatrixDouble<T> dm) {
		// Größe mit nehmen
		size = dm.getSize();
		// Daten von Distanzmatrix in Arrays laden
		fillInitial(dm.distanzen);
		nodes = new ArrayList<AbstractTreeNode<T>>();
		cnts = new ArrayList<Integer>();
		// Füllen mit initialen Knoten und Zählern
		for (int i = 0; i < dm.objekte.size(); i++) {
			nodes.add(new TreeBlatt<T>(dm.objekte.get(i)));
			cnts.add(1);
		}
	}

	/**
	 * Sucht in einer Zeile des Arrays sukzessive das Minimum
	 * heraus und speichert es ab
	 * 
	 * @param z
	 *            Die zu durchsuchende Zeile
	 */
	private void getZeilenMini(final int z) {
		// Minimum, dessen Spalte
		int ms = 0;
		// Row 0 has no entries, so its minimum stays Double.MAX_VALUE. The strict < keeps the
		// leftmost of equal values and skips NaN.
		double mind = Double.MAX_VALUE;
		for (int s = 0; s < z; s++) {
			if (distanzen[z][s] < mind) {
				ms = s;
				mind = distanzen[z][s];
			}
		}
		zeilenminis[z] = mind;
		zeilenminipos[z] = ms;
	}

	public int getSize() {
		return size;
	}

	public void setSize(final int size) {
		this.size = size;
	}

	/**
	 * Befüllt den Speichervektor
	 * 
	 * @param d
	 *            DistanzMatrixDouble-Speicherung
	 */
	private void fillInitial(final double[] d) {
		// index Index im Vektor
		int index = 0;
		// Dreiecksmatrix und Arrays von Minima initialisiern
		distanzen = new double[size][];
		zeilenminis = new double[size];
		zeilenminipos = new int[size];
		// Untere Dreiecksmatrix: Zeile z hat z Einträge
		for (int z = 0; z < size; z++) {
			distanzen[z] = new double[z];
		}
		// Füllen von Distanzen aus DistanzMatrix-Speicherung
		for (int z = 0; z < size; z++) {
			for (int s = z + 1; s < size; s++) {
				// Reads the row-by-row upper-triangle order of DreiecksMatrix into
				// [larger][smaller]. For size 3, d = [d01,d02,d12] fills [1][0], [2][0], [2][1].
				distanzen[s][z] = d[index++];
			}
		}
		// Minima der Zeilen bestimmen
		for (int z = 0; z < size; z++) {
			getZeilenMini(z);
		}

	}

	private void setDistanz(final int z, final int s, final double val) {
		// z == s von selber
		if (z != s) {
			// Entries live at [larger][smaller], so the arguments may come in either order;
			// diagonal writes are ignored.
			if (z > s) {
				distanzen[z][s] = val;
				// Ist der neue Wert kleiner als das Minimum?
				if (val < zeilenminis[z]) {
					// A smaller value replaces the cached minimum directly. If the cached position
					// was overwritten with a value that is not smaller, the row is rescanned,
					// because the old minimum may be gone.
					zeilenminis[z] = val;
					zeilenminipos[z] = s;
				} else if (zeilenminipos[z] == s) {
					// Dann suche erneut das Mimimum (n=z)
					getZeilenMini(z);
				}
			} else {
				distanzen[s][z] = val;
				if (val < zeilenminis[s]) {
					zeilenminis[s] = val;
					zeilenminipos[s] = z;
				} else if (zeilenminipos[s] == z) {
					// Dann suche erneut das Mimimum (n=s)
					getZeilenMini(s);
				}
			}
		}// z == s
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
	private void setDistanz(final AbstractTreeNode<T> a,
			final AbstractTreeNode<T> b, final double val) {
		setDistanz(nodes.indexOf(a), nodes.indexOf(b), val);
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
		if (z != s) {
			if (z > s) {
				return distanzen[z][s];
			}
			return distanzen[s][z];
		}
		return 0;
	}

	/**
	 * Findet die minimale Distanz anhand der gespeicherten Zeilenminima
	 * 
	 * @return die Koordinaten der minimalen Distanz
	 */
	private Koordinate getMinimum() {
		// ministelle
		int mz = 0;
		double mind = Double.MAX_VALUE;
		for (int z = 0; z < size; z++) {
			if (zeilenminis[z] < mind) {
				mz = z;
				mind = zeilenminis[z];
			}
		}
		// Zeile is the larger index and Spalte the smaller, the opposite of TreeableMatrix. Ties
		// go to the lowest row.
		return new Koordinate(mz, zeilenminipos[mz]);
	}

	/**
	 * Füllt die Zeile/Spalte unter dem Level der Löschung mit Daten, welche den
	 * UPGMA-Werten zwischen dem neuen Cluster und dem bereits vorhandenen
	 * Cluster entspricht
	 * 
	 * @param newCluster
	 *            Zeile des neuen Clusters
	 * @param ignoreUnused
	 *            Jetzt ungenutzte Zeile des bereits vorhandenen Clusters
	 */
	private void fillmid(final int newCluster, final int ignoreUnused) {
		// cnt's für schnelleren Zugriff
		int cntNC = cnts.get(newCluster);
		// Weights are the sizes of both clusters before the merge, so grow updates cnts only
		// afterwards.
		int cntIP = cnts.get(ignoreUnused);
		for (int i = 0; i < getSize(); i++) {
			if (i != newCluster && i != ignoreUnused) {
				// Berechnung mittlere Distanz
				double mid2 = (getDistanz(newCluster, i) * cntNC + getDistanz(
						ignoreUnused, i) * cntIP)
						/ (cntNC + cntIP);
				setDistanz(newCluster, i, mid2);
			}
		}
	}

	/**
	 * Eliminiert die gewählte Zeile und Spalte
	 * 
	 * @param todel
	 *            Zu entfernende Reihe
	 */
	private void elimRow(final int todel) {
		// Zeilen mit größerem Index als todel
		for (int z = todel + 1; z < size; z++) {
			// Einträge rechts von Spalte todel um eins nach links verschieben
			for (int s = todel + 1; s < z; s++) {
				// Only rows below todel contain column todel.
				distanzen[z][s - 1] = distanzen[z][s];
			}
			// Letzter Eintrag der Zeile ist danach ungültig
			distanzen[z][z - 1] = Double.NaN;
			// NaN marks the freed last slot, and getZeilenMini never picks it. If the cached
			// minimum was in the removed column the row is rescanned; positions to its right shift
			// left with the entries.
			if (zeilenminipos[z] == todel) {
				getZeilenMini(z);
			} else if (zeilenminipos[z] > todel) {
				zeilenminipos[z]--;
			}
		}
		// Zeilen nach todel rücken um eine Position nach oben
		for (int z = todel + 1; z < size; z++) {
			// Row arrays move by reference and keep their length, one slot longer than needed. The
			// array of row todel is dropped.
			distanzen[z - 1] = distanzen[z];
			zeilenminipos[z - 1] = zeilenminipos[z];
			zeilenminis[z - 1] = zeilenminis[z];
		}
		setSize(size - 1);
	}

	/**
	 * Fügt verknüpft am engsten verbundene TreeNode<T> zusammen, bis die zweite
	 * Dimension der Matrix auf 1 Eintrag reduziert wurde
	 */
	public void grow() {
		// Bis Matrix 1 Eintrag hat...
		while (getSize() > 1) {
			// Lies Koordinaten des minimalen
			Koordinate min = getMinimum();
			// und die zugehörige Distanz
			double abst = getDistanz(min.getZeile(), min.getSpalte());
			// Daten setzen
			nodes.set(min
					.getSpalte(), new TreeNode<T>(nodes.get(min.getZeile()),
					nodes.get(min.getSpalte()), abst));
			// Fülle die Zeile Spalte unter diesem Cluster mit den UPGMA-Werten
			// des vorhandenen und neuen Clusters
			fillmid(min.getSpalte(), min.getZeile());
			// Anzahl der Elemente aus min.Zeile+min.Spalte in min.Spalte
			// speichern
			cnts.set(min.getSpalte(), cnts.get(min.getSpalte())
					+ cnts.get(min.getZeile()));
			// Eliminiere "jetzt ungenutzte" Zeile
			elimRow(min.getZeile());
			// Spalte is the smaller index here, so removing Zeile leaves the merged cluster in
			// place.
			nodes.remove(min.getZeile());
			// Removal must be by position; an Integer argument would select List.remove(Object).
			cnts.remove(min.getZeile());

		}
	}

	public AbstractTreeNode<T> getRoot() {
		// A root exists only once grow has reduced the matrix to one cluster.
		if (getSize() == 1) {
			return nodes.get(0);
		}
		throw new RuntimeException("Baum wurde noch nicht erzeugt.");
	}

}
