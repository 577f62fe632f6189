/*
 * Shows the fragment lengths of one MultiRatedResult as a Swing table and writes them to a
 * delimited text file. There is one row per species, taken from the result's tree, and column 0
 * holds the species. Each further column is one enzyme. The enzyme set is copied into a list once,
 * at construction, so that getColumnName, getValueAt and saveToFile all use the same fixed column
 * order.
 */
package oezy;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import oezy.arbal.Species;
import oezy.trfcri.enzyme.Enzyme;

public class FragmentListTableModel extends AbstractTableModel {

	private final MultiRatedResult mrr;

	private final List<Species> orderedList;

	private final List<Enzyme> orderedEnzymes;

	public FragmentListTableModel(final MultiRatedResult mrr) {
		this.mrr = mrr;
		this.orderedList = mrr.getTree().getAllElements();
		this.orderedEnzymes = new ArrayList<>(mrr.getEnzymes());
	}

	@Override
	public int getRowCount() {
		return this.orderedList.size();
	}

	@Override
	public int getColumnCount() {
		// Reads the size of the live enzyme set, which matches the copied list as long as the set
		// is left unchanged after construction.
		return 1 + this.mrr.getEnzymes().size();
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {
		if (columnIndex == 0) {
			return this.orderedList.get(rowIndex);
		} else {
			// Column c maps to enzyme c-1. For example, column 3 shows the fragment length for the
			// third enzyme in orderedEnzymes.
			return this.orderedList.get(rowIndex).getFragmentLength(this.orderedEnzymes.get(columnIndex - 1));
		}
	}

	@Override
	public String getColumnName(final int column) {
		if (column == 0) {
			return "Species";
		} else {
			return this.orderedEnzymes.get(column - 1).getName();
		}
	}

	/**
	 * Writes one header line and then one line per species, in the same row and column order as
	 * the table, with values separated by sep.
	 */
	public void saveToFile(final String filename, final char sep) throws IOException {
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(filename));
			bw.append("Species");
			for (final Enzyme e : this.orderedEnzymes) {
				bw.append(sep);
				bw.append(e.getName());
			}
			bw.newLine();
			for (final Species s : this.orderedList) {
				bw.append(s.toString());
				for (final Enzyme e : this.orderedEnzymes) {
					bw.append(sep);
					bw.append("" + s.getFragmentLength(e));
				}
				bw.newLine();
			}
			// Flushed here, so a failed write reaches the caller and not only the silent close.
			bw.flush();
		} finally {
			try {
				bw.close();
			} catch (final Exception e) {
			}
		}
	}
}
