/*
 * Builds a frame around a table of search results and wires a popup menu on the table and a save
 * button to file and viewer actions. The table model is filled once in the constructor. Every
 * popup action first reads the result in the table's selected row through selected(). It then
 * opens a fragment window, writes a PhyloXML tree, opens the tree in Forester through a temporary
 * file, or marks species in the ARB held in Gui.arb. All file writing goes through save(), which
 * skips a null file name and turns an IOException into an error dialog. The decimals spinner
 * pushes its value into the table model on each change.
 */
package oezy;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the results of one search, best first. The list can be saved; the popup menu of the table
 * acts on the chosen result.
 */
@SuppressWarnings("serial")
public class ResultsFrame extends JFrame {

    /**
     * Loaded once when the class initializes; all labels, titles and error texts below are looked
     * up by keys that start with "ResultsFrame.".
     */
    public static final ResourceBundle resultsFrame = ResourceBundle.getBundle("oezy/resources/ResultsFrame");

    /**
     * Built from the result list before initComponents runs, because initComponents hands it to
     * the table and sets its decimals.
     */
    private final ResultListTableModel model;
    private KomischeTabelle table;
    private JScrollPane tableScroll;
    private JLabel decimalsLabel;
    private JSpinner decimals;
    private JButton save;
    private JPopupMenu popup;

    /** Writes a file; the file chooser's answer is handed to {@link ResultsFrame#save}. */
    interface Saver {
        /**
         * The lambdas in saveList, saveTree and saveFragments implement this; save turns only an
         * IOException into a dialog, so any other exception leaves the call.
         */
        void save(String filename) throws IOException;
    }

    /** Creates new form ResultsFrame */
    public ResultsFrame(final List<MultiRatedResult> results) {
        this.model = new ResultListTableModel(results);
        initComponents();
    }

    private void initComponents() {

        setName("resultsFrame");
        this.table = new KomischeTabelle();
        this.tableScroll = new JScrollPane(this.table);
        this.decimalsLabel = new JLabel();
        // Starts at 3 decimals and allows 0 to 15 in steps of 1; the int arguments make the model
        // hold Integer values, which the change listener casts back.
        this.decimals = new JSpinner(new SpinnerNumberModel(3, 0, 15, 1));
        this.save = new JButton();
        this.popup = new JPopupMenu();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resultsFrame.getString("ResultsFrame.title"));

        this.table.setName("table");
        // Matches the spinner's start value of 3, so the table shows the same precision before the
        // spinner is first touched.
        this.model.setNrNKS(3);
        this.table.setModel(this.model);
        // Right-clicking the table opens this menu; each item added below gets its name as
        // component name, so it can be found by name.
        this.table.setComponentPopupMenu(this.popup);
        addMenuItem("fragments", new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                showFragments(selected());
            }
        });
        addMenuItem("saveTree", new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // The file chooser runs before saveTree; if it yields null, save writes nothing.
                saveTree(selected(), Utils.inputFilename(resultsFrame.getString("ResultsFrame.phyloxml"), "xml",
                        ResultsFrame.this));
            }
        });
        addMenuItem("showTree", new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                showTree(selected());
            }
        });
        addMenuItem("markGaps", new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                markGaps(selected());
            }
        });
        this.save.setName("save");
        this.save.setText(resultsFrame.getString("ResultsFrame.save.text"));
        this.save.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // This frame is the chooser's parent; the chosen name, or null, goes straight to
                // saveList.
                saveList(Utils.inputFilename(resultsFrame.getString("ResultsFrame.csv"), "csv", ResultsFrame.this));
            }
        });
        this.decimalsLabel.setName("decimalsLabel");
        this.decimalsLabel.setText(resultsFrame.getString("ResultsFrame.decimalsLabel.text"));
        this.decimals.setName("decimals");
        this.decimals.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent evt) {
                // Each change reformats the table at once; the spinner model keeps the value
                // between 0 and 15.
                ResultsFrame.this.model.setNrNKS((Integer) ResultsFrame.this.decimals.getValue());
            }
        });

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The table sits on top at full width; the row below holds the label, the spinner and,
        // pushed to the right, the save button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(this.tableScroll, GroupLayout.DEFAULT_SIZE, 800, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(this.decimalsLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(this.decimals, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(this.save)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(this.tableScroll, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.decimalsLabel)
                    .addComponent(this.decimals, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                            GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.save))
                .addContainerGap())
        );

        // Sizes the frame from the preferred sizes above, so the table area opens at about 800 by
        // 300.
        pack();
    }

    private void addMenuItem(final String name, final ActionListener action) {
        // The text comes from key "ResultsFrame." + name + ".text", for example "markGaps" reads
        // "ResultsFrame.markGaps.text".
        final JMenuItem item = new JMenuItem(resultsFrame.getString("ResultsFrame." + name + ".text"));
        item.setName(name);
        item.addActionListener(action);
        this.popup.add(item);
    }

    /**
     * @return the result in the row chosen with the right mouse button
     */
    private MultiRatedResult selected() {
        // The popup handlers call this when an item is clicked, so it reflects the row selected at
        // that moment.
        return this.model.getObjectOnLine(this.table.getSelectedRow());
    }

    private void error(final String message) {
        // Modal dialog parented on this frame, with the bundle's error title.
        JOptionPane.showMessageDialog(this, message, resultsFrame.getString("ResultsFrame.error.title"),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Writes the file unless no file name was chosen.
     */
    void save(final String filename, final Saver saver) {
        // A null name writes nothing and shows nothing.
        if (filename != null) {
            try {
                saver.save(filename);
            } catch (final IOException ex) {
                // The dialog shows the exception's own message; the method then returns normally.
                error(ex.getMessage());
            }
        }
    }

    void saveList(final String filename) {
        // Writes the whole result list with ';' between fields.
        save(filename, f -> this.model.saveToFile(f, ';'));
    }

    void saveTree(final MultiRatedResult mrr, final String filename) {
        // Writes both the result's tree and its reference tree into one PhyloXML file.
        save(filename, f -> TreePersisterPhylXml.persist(mrr.getTree(), mrr.getRefTree(), f));
    }

    void saveFragments(final FragmentListTableModel fragments, final String filename) {
        save(filename, f -> fragments.saveToFile(f, ';'));
    }

    /**
     * Opens a window with the fragment lengths of each species.
     */
    void showFragments(final MultiRatedResult mrr) {
        // Each call builds a new model and window; the save button below captures this model, so
        // it writes what this window shows.
        final FragmentListTableModel fragments = new FragmentListTableModel(mrr);
        final JFrame frame = new JFrame(MessageFormat.format(resultsFrame.getString("ResultsFrame.fragments.title"),
                Utils.setToString(mrr.getEnzymes())));
        frame.setName("fragmentsFrame");
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        final JButton saveButton = new JButton(resultsFrame.getString("ResultsFrame.save.text"));
        saveButton.setName("saveFragments");
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                // The fragment window, not this frame, is the chooser's parent.
                saveFragments(fragments,
                        Utils.inputFilename(resultsFrame.getString("ResultsFrame.csv"), "csv", frame));
            }
        });
        frame.add(new JScrollPane(new JTable(fragments)), BorderLayout.CENTER);
        frame.add(saveButton, BorderLayout.SOUTH);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Writes the tree into a temporary PhyloXML file and opens it in Forester.
     */
    void showTree(final MultiRatedResult mrr) {
        try {
            // The temporary name has prefix "oezy" and suffix ".xml"; deleteOnExit removes the
            // file only when the JVM ends, so the viewer can still read it.
            final File f = File.createTempFile("oezy", ".xml");
            f.deleteOnExit();
            // saveTree reports its own IOException in a dialog and returns, and Forester.run is
            // still called afterwards.
            saveTree(mrr, f.getPath());
            Forester.run(f.getPath());
        } catch (final IOException ex) {
            error(ex.getMessage());
        } catch (final RuntimeException ex) {
            error(resultsFrame.getString("ResultsFrame.noForester"));
        }
    }

    /**
     * Marks in ARB just the species of the result that have gaps.
     */
    void markGaps(final MultiRatedResult mrr) {
        // Gui.arb is null until species have been loaded from ARB.
        if (Gui.arb == null) {
            error(resultsFrame.getString("ResultsFrame.noArb"));
            return;
        }
        try {
            // Arb.mark unmarks every species first, so afterwards only the species with gaps are
            // marked.
            Gui.arb.mark(mrr.getWithGaps());
        } catch (final RuntimeException ex) {
            error(ex.getMessage());
        }
    }
}
