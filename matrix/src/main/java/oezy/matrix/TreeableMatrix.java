package oezy.matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oezy.matrix.tree.AbstractTreeNode;
import oezy.matrix.tree.TreeBlatt;
import oezy.matrix.tree.TreeNode;

/**
 * Klasse mit Matrizen zum Erstellen eines AbstractTreeNode.
 * 
 * @param <T>
 *            Objekttyp
 */
public final class TreeableMatrix<T> extends DreiecksMatrix {

	/** Die Matrix der Distanzen **/
	private double[] distanzen;

	/**
	 * Die Matrix der Objekte/Bäume, welche auch zuweisen können, welches Feld
	 * welche Indizes in der Distanzmatrix hat
	 **/
	private List<AbstractTreeNode<T>> nodes;

	/**
	 * Anzahl der Elemente jeder Zelle der Matrix, wird für
	 * mittlere/mittelwertige Distanzberechnungen verwendet
	 **/
	private List<Integer> cnts;

	/**
	 * Referenzmatrix, zur Berechnung der UPGMA_Middle und zum Verhindern des
	 * Chaining Effekts
	 **/
	private DistanzMatrixDouble<T> ref;

	/**
	 * Konstruiert oben genannte Klasse
	 * 
	 * @param dm
	 *            DistanzMatrixDouble, von der die Bäume erzeugt werden sollen
	 */
	public TreeableMatrix(final DistanzMatrixDouble<T> dm) {
		// Without a reference matrix, the first of several equal distances found is kept.
		this(dm, null);
	}

	/**
	 * Konstruiert oben genannte Klasse mit eigener UPGMA
	 * 
	 * @param dm
	 *            DistanzMatrixDouble, von der die Bäume erzeugt werden sollen
	 * @param ref
	 *            Referenzmatrixt für die UPGMA
	 */
	public TreeableMatrix(final DistanzMatrixDouble<T> dm,
			final DistanzMatrixDouble<T> ref) {
		super(dm.getSize());
		this.ref = ref;
		nodes = new ArrayList<AbstractTreeNode<T>>();
		cnts = new ArrayList<Integer>();
		// Listen mit erzeugen neuer skalarer Knoten und Anzahlen
		// abfüllen
		for (int i = 0; i < dm.objekte.size(); i++) {
			// Each object starts as a leaf of count 1. nodes and cnts stay index-aligned with the
			// matrix rows.
			nodes.add(new TreeBlatt<T>(dm.objekte.get(i)));
			cnts.add(1);
		}
		// Und Distanzmatrix füllen
		distanzen = Arrays.copyOf(dm.distanzen, dm.distanzen.length);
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
	public void setDistanz(final int z, final int s, final double val) {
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
	public void setDistanz(final AbstractTreeNode<T> a,
			final AbstractTreeNode<T> b, final double val) {
		distanzen[getIndex(nodes.indexOf(a), nodes.indexOf(b))] = val;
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
		if (z == s) {
			return 0;
		}
		return distanzen[getIndex(z, s)];
	}

	/**
	 * Finde minimale Distanz oder bestimme anhand der Referenzmatrix und dem
	 * UPGMA_Mittel die sonst gefundene minimale Distanz nachdem diese bereits
	 * gefunden wurde
	 * 
	 * @return die Koordinaten der minimalen Distanz
	 */
	private Koordinate getMinimum() {
		// Indizes minimaler Distanz oder Subminimaler Distanz
		boolean reffing = (ref != null);
		// Index 0 is the pair (0,1), so at least two clusters are required.
		int mini = 0; // Index der Koordinate
		double mind = distanzen[0]; // Wert der minimalen Distanz
		// "besonderer" UPGMA-Wert der minimalen Distanz (Index 0 = Koordinate 0/1)
		double minrefd = reffing ? upgma_middle(nodes.get(1).getAllElements(),
				nodes.get(0).getAllElements(), ref) : 0;
		// Minimumssuche
		int lengthOfArray = getLengthOfArray();
		// Only the first lengthOfArray slots are valid; after elimRow the tail of the array holds
		// stale values.
		for (int i = 0; i < lengthOfArray; i++) {
			// Ist Distanz kleiner als die minimale?
			if (distanzen[i] < mind) {
				mini = i;
				mind = distanzen[i];
				Koordinate k = getKoord(i);
				// Sollte UPGMA_Mittel berechnet werden?
				minrefd = reffing ? upgma_middle(nodes.get(k.getSpalte())
						.getAllElements(), nodes.get(k.getZeile())
						.getAllElements(), ref) : 0;
			} else if (distanzen[i] == mind) {
				// Wenn gleich
				if (reffing) {
					// Wenn UPGMA-Mittel kleiner ist, ersetze Minimum
					Koordinate k = getKoord(i);
					double newrefd = upgma_middle(nodes.get(k.getSpalte())
							.getAllElements(), nodes.get(k.getZeile())
							.getAllElements(), ref);
					// With a reference matrix, among equal distances the pair with the smallest
					// mean reference distance between their leaves wins. On a further tie the
					// earlier pair stays.
					if (newrefd < minrefd) {
						minrefd = newrefd;
						mini = i;
					}
				}
			}
		}
		// getKoord returns the smaller index as Zeile and the larger as Spalte.
		return getKoord(mini);
	}
	
	/**
	 * Berechnet UPGMA-Mittel für zwei Listen
	 * 
	 * @param As
	 *            Erste Liste
	 * @param Bs
	 *            Zweite Liste
	 * @param matrix
	 *            Distanzmatrix für die Werte
	 * @return UPGMA-Mittel
	 */
	private double upgma_middle(final List<T> As, final List<T> Bs,
			final DistanzMatrixDouble<T> matrix) {
		// This is the mean over all cross pairs. Distances 2 and 4 between {a1,a2} and {b} give
		// 6/2 = 3. All elements must be objects of the reference matrix.
		double sum = 0;
		for (T a : As) {
			for (T b : Bs) {
				sum += matrix.getDistanz(a, b);
			}
		}
		return sum / (As.size() * Bs.size());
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
		// afterwards. For counts 3 and 1 with distances 4 and 8: (12+8)/4 = 5.
		int cntIP = cnts.get(ignoreUnused);
		for (int i = 0; i < getSize(); i++) {
			if (i != newCluster && i != ignoreUnused) {
				// Berechnung mittlere Distanz
				double mid2 = (getDistanz(newCluster, i) * cntNC + getDistanz(
						ignoreUnused, i) * cntIP)
						/ (cntNC + cntIP);
				// Only the pair (newCluster,i) is written, so later iterations still read the
				// unchanged distances of ignoreUnused.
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
		// Compaction happens in place. newIndex never passes oldIndex, so no slot is overwritten
		// before it is read. For size 4 and todel 1, the pairs (0,2),(0,3),(2,3) move to slots
		// 0,1,2, their indices for size 3.
		int newIndex = 0;
		int oldIndex = 0;
		int size = getSize();
		for (int z = 0; z < size; z++) {
			for (int s = z + 1; s < size; s++) {
				// Einträge der zu löschenden Zeile/Spalte überspringen, alle
				// übrigen nach vorne verschieben
				if (z != todel && s != todel) {
					distanzen[newIndex++] = distanzen[oldIndex++];
				} else {
					oldIndex++;
				}
			}
		}
		// The compacted layout matches getIndex only once the size is reduced.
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
			// The merged cluster sits at Spalte, the larger index, so it shifts down by one
			// together with the matrix. fillmid has to run before elimRow because it reads the
			// Zeile distances.
			nodes.remove(min.getZeile());
			// Removal must be by position; an Integer argument would select List.remove(Object).
			cnts.remove(min.getZeile());

		}
	}

	public AbstractTreeNode<T> getRoot() {
		// A root exists only once grow has reduced the matrix to one cluster. A single object
		// needs no grow, and an empty matrix never qualifies.
		if (getSize() == 1) {
			return nodes.get(0);
		}
		throw new RuntimeException("Baum wurde noch nicht erzeugt.");
	}

}
