/*
 * Table model over a list of MultiRatedResult that shows the list reversed, so the last element
 * appears in row 0. Its six columns are the enzyme set, the rating, score 1, score 2, a fifth
 * column holding score 3 or the Spearman value, and the count of species with gaps. The rating
 * name of element 0 decides the rating column title and the content of the fifth column for every
 * row. setNrNKS must be called before numeric cells are shown, because it creates the number
 * format. saveToFile writes the same figures unformatted and in list order.
 */
package oezy;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

import oezy.arbal.Species;

@SuppressWarnings("serial")
public class ResultListTableModel extends AbstractTableModel {

    private static final ResourceBundle resultsFrame
            = ResourceBundle.getBundle("oezy/resources/ResultsFrame");

    private final List<MultiRatedResult> elems;
    private DecimalFormat df;

    public ResultListTableModel(final List<MultiRatedResult> elems) {
        this.elems = elems;
    }

    /**
     * Builds a pattern with nrNKS optional decimals. For example, 3 gives 0.###, so 0.12345 shows
     * as 0.123 and 0.5 as 0.5.
     */
    public void setNrNKS(final int nrNKS) {
        String formatString = "0.";
        for (int i = 0; i < nrNKS; i++) {
            formatString += "#";
        }
        this.df = new DecimalFormat(formatString);
        // Redraws all rows with the new precision.
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return this.elems.size();
    }

    @Override
    public int getColumnCount() {
        return 6;
    }

    public MultiRatedResult getObjectOnLine(int rowIndex) {
        // Rows count from the end: with 5 elements, row 0 is element 4 and row 4 is element 0.
        rowIndex = this.elems.size() - 1 - rowIndex;
        return this.elems.get(rowIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, final int columnIndex) {
        // Uses the same reversed mapping as getObjectOnLine, so a selected row and its cells refer
        // to the same result.
        rowIndex = this.elems.size() - 1 - rowIndex;
        String res;
        switch (columnIndex) {
            case 0:
                res = Utils.setToString(this.elems.get(rowIndex).getEnzymes());
                break;
            case 1:
                res = this.df.format(this.elems.get(rowIndex).getRating());
                break;
            case 2:
                res = this.df.format(this.elems.get(rowIndex).getScore1());
                break;
            case 3:
                res = this.df.format(this.elems.get(rowIndex).getScore2());
                break;
            case 4:
                // When the rating itself is the Spearman correlation, this column shows score 3 so
                // the rating is not repeated. Only element 0 is checked.
                res = this.df.format(this.elems.get(0).getRatingName().equals("Spearman Correlation")
                        ? this.elems.get(rowIndex).getScore3()
                        : this.elems.get(rowIndex).getSpearman());
                break;
            case 5:
                res = this.elems.get(rowIndex).getWithGaps().size() + "";
                break;
            default:
                res = resultsFrame.getString("FEHLER");
                break;
        }
        return res;
    }

    @Override
    public String getColumnName(final int column) {
        String res;
        switch (column) {
            case 0:
                res = resultsFrame.getString("ENZYMSET");
                break;
            case 1:
                // With an empty list the title falls back to "?" instead of reading element 0.
                res = this.elems.size() > 0 ? this.elems.get(0).getRatingName() : "?";
                break;
            case 2:
                res = resultsFrame.getString("SCORE 1");
                break;
            case 3:
                res = resultsFrame.getString("SCORE 2");
                break;
            case 4:
                // The size check keeps get(0) from running on an empty list, which then gets the
                // Spearman title.
                res = this.elems.size() > 0 && this.elems.get(0).getRatingName().equals("Spearman Correlation")
                        ? resultsFrame.getString("SCORE 3")
                        : resultsFrame.getString("SPEARMAN");
                break;
            case 5:
                res = resultsFrame.getString("SPWSG");
                break;
            default:
                res = resultsFrame.getString("FEHLER");
                break;
        }
        return res;
    }

    /**
     * Every species is followed by a comma, including the last one, so the species a and b give
     * "a,b,". An empty list gives an empty string.
     */
    private String listToStringS(final List<Species> k) {
        String erg = "";
        for (final Species e : k) {
            erg += e + ",";
        }
        return erg;
    }

    /**
     * Removes every space so the name can serve as a single header field; for example, "Spearman
     * Correlation" becomes SpearmanCorrelation.
     */
    private String ratingNameWithoutSpaces() {
        final StringBuilder name = new StringBuilder(this.elems.get(0).getRatingName());
        int pos;
        while ((pos = name.indexOf(" ")) != -1) {
            name.deleteCharAt(pos);
        }
        return name.toString();
    }

    /**
     * The header reads element 0, so the list must not be empty. Rows are written in list order
     * rather than the reversed table order, with full unformatted doubles.
     */
    public void saveToFile(final String filename, final char sep) throws IOException {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(filename));
            bw.append("Enzymes");
            bw.append(sep);
            bw.append(ratingNameWithoutSpaces());
            bw.append(sep);
            bw.append("Score1");
            bw.append(sep);
            bw.append("Score2");
            bw.append(sep);
            if (this.elems.get(0).getRatingName().equals("Spearman Correlation")) {
                bw.append("Score3");
            } else {
                bw.append("SpearmanCorrelation");
            }
            bw.append(sep);
            bw.append("SpeciesWithGaps");
            bw.newLine();
            for (final MultiRatedResult mrr : this.elems) {
                bw.append(Utils.setToString(mrr.getEnzymes()));
                bw.append(sep);
                bw.append(mrr.getRating() + "");
                bw.append(sep);
                bw.append(mrr.getScore1() + "");
                bw.append(sep);
                bw.append(mrr.getScore2() + "");
                bw.append(sep);
                if (this.elems.get(0).getRatingName().equals("Spearman Correlation")) {
                    bw.append(mrr.getScore3() + "");
                } else {
                    bw.append(mrr.getSpearman() + "");
                }
                bw.append(sep);
                bw.append(listToStringS(mrr.getWithGaps()));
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
