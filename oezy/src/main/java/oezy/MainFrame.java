/*
 * Builds the main window where the user loads marked species from ARB, sets primer positions and
 * search numbers, picks enzymes, a rating and a finder, and starts the search. Load replaces the
 * ARB instance in Gui and stores its marked species in marked, which Start needs. Start turns the
 * inputs into one TrfCut per selected enzyme, a SpeciesGroup, a rating with the group's reference
 * and a finder, then runs the finder on a worker thread with a ProgressForm as its callback. The
 * results come back on the event thread and open in a ResultsFrame; every input or run error is
 * shown in a message dialog.
 */
package oezy;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import oezy.arbal.Arb;
import oezy.arbal.Species;
import oezy.arbal.SpeciesGroup;
import oezy.arbal.lowlevelaccess.arb.ArbConfiguration;
import oezy.calmod.finder.SetFinder;
import oezy.calmod.finder.impl.BVStepSetFinder;
import oezy.calmod.finder.impl.BVTolStepSetFinder;
import oezy.calmod.finder.impl.MoreOptimalSetFinder;
import oezy.calmod.finder.impl.SimpleSetFinder;
import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.algos.CosineSimilarity;
import oezy.calmod.rating.algos.PearsonCorrelation;
import oezy.calmod.rating.algos.Score1;
import oezy.calmod.rating.algos.Score2;
import oezy.calmod.rating.algos.Score3;
import oezy.calmod.rating.algos.SpearmanCorrelation;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.Rated;
import oezy.trfcri.PrimerType;
import oezy.trfcri.TrfCut;
import oezy.trfcri.enzyme.Enzyme;

/**
 * Main window: loads the marked species from ARB, takes the primers, enzymes, rating and finder,
 * and starts the search.
 */
@SuppressWarnings("serial")
public class MainFrame extends JFrame {

    /** Names of the number fields: the eight arguments of TrfCut, then those of the search. */
    private static final String[] NUMBERS = { "posPrimerF1", "posPrimerF2", "posPrimerR1", "posPrimerR2",
            "lengthPrimerF", "lengthPrimerR", "posFirstBaseAfterPrimerF", "posLastBaseBeforePrimerR", "setSize",
            "count", "rounds", "nrps", "tol" };

    /**
     * Every visible text comes from this bundle: field defaults under "MainFrame.<name>.text",
     * labels under "MainFrame.<name>Label.text".
     */
    private final ResourceBundle bundle = ResourceBundle.getBundle("oezy/resources/MainFrame");
    private JTextField database;
    private JButton chooseDatabase;
    private JTextField fieldSeq;
    private JButton load;
    private JLabel speciesCount;
    /**
     * Indexed like NUMBERS: 0 to 7 go to TrfCut, 8 is setSize, 9 count, 10 rounds, 11 nrps, 12
     * tol.
     */
    private JTextField[] numbers;
    private JComboBox<PrimerType> primerType;
    private JList<Enzyme> enzymes;
    private JComboBox<String> rating;
    private JComboBox<String> finder;
    private JButton start;
    /**
     * Species name to the value of the chosen sequence field; null until a load succeeds.
     */
    private Map<String, String> marked;

    /** Creates new form MainFrame */
    public MainFrame() {
        initComponents();
    }

    private void initComponents() {

        setName("mainFrame");
        this.database = new JTextField(30);
        this.chooseDatabase = new JButton();
        this.fieldSeq = new JTextField(12);
        this.load = new JButton();
        this.speciesCount = new JLabel();
        this.numbers = new JTextField[NUMBERS.length];
        this.primerType = new JComboBox<>(PrimerType.values());
        final List<Enzyme> all = new ArrayList<>();
        // Copied into a list only to get the array the JList constructor takes.
        for (final Enzyme e : Enzyme.getAllWithoutDoublets()) {
            all.add(e);
        }
        this.enzymes = new JList<>(all.toArray(new Enzyme[0]));
        // The combo items come from comma-separated bundle strings; their order must match the
        // switch indices in createRating and createFinder.
        this.rating = new JComboBox<>(this.bundle.getString("MainFrame.rating.items").split(","));
        this.finder = new JComboBox<>(this.bundle.getString("MainFrame.finder.items").split(","));
        this.start = new JButton();

        // The application exits, and stops ARB, when this window closes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent evt) {
                // With DO_NOTHING_ON_CLOSE the window stays open until Gui's exit handles the
                // close.
                Gui.getApplication().exit(evt);
            }
        });
        setTitle(this.bundle.getString("MainFrame.title"));

        this.database.setName("database");
        // Started from ARB, the program works on ARB's open database.
        this.database.setEnabled(!Gui.startedFromArb());
        this.chooseDatabase.setName("chooseDatabase");
        this.chooseDatabase.setText(this.bundle.getString("MainFrame.chooseDatabase.text"));
        // The chooser is disabled along with the path field, since neither may change ARB's
        // database.
        this.chooseDatabase.setEnabled(!Gui.startedFromArb());
        this.chooseDatabase.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                chooseDatabaseActionPerformed(evt);
            }
        });
        this.fieldSeq.setName("fieldSeq");
        this.fieldSeq.setText(this.bundle.getString("MainFrame.fieldSeq.text"));
        this.load.setName("load");
        this.load.setText(this.bundle.getString("MainFrame.load.text"));
        this.load.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                loadActionPerformed(evt);
            }
        });
        this.speciesCount.setName("speciesCount");
        this.speciesCount.setText(this.bundle.getString("MainFrame.speciesCount.none"));
        for (int i = 0; i < NUMBERS.length; i++) {
            this.numbers[i] = new JTextField(6);
            this.numbers[i].setName(NUMBERS[i]);
            // The bundle needs a default for every entry of NUMBERS, or getString throws while the
            // window is built.
            this.numbers[i].setText(this.bundle.getString("MainFrame." + NUMBERS[i] + ".text"));
        }
        this.primerType.setName("primerType");
        this.enzymes.setName("enzymes");
        this.enzymes.setVisibleRowCount(8);
        this.enzymes.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
                    final boolean isSelected, final boolean cellHasFocus) {
                // Only the display text changes; the list's selected values stay Enzyme objects
                // for startActionPerformed.
                final Enzyme e = (Enzyme) value;
                return super.getListCellRendererComponent(list,
                        e.hasSynonyms() ? e.getName() + " (" + e.getSynonyms() + ")" : e.getName(), index, isSelected,
                        cellHasFocus);
            }
        });
        this.rating.setName("rating");
        this.finder.setName("finder");
        this.start.setName("start");
        this.start.setText(this.bundle.getString("MainFrame.start.text"));
        this.start.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                startActionPerformed(evt);
            }
        });

        // one row a setting: its label, then its components
        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        final GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        final GroupLayout.ParallelGroup inputs = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        final GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        addRow(layout, labels, inputs, rows, "database", this.database, this.chooseDatabase);
        addRow(layout, labels, inputs, rows, "fieldSeq", this.fieldSeq, this.load, this.speciesCount);
        for (int i = 0; i < NUMBERS.length; i++) {
            // Before setSize (index 8) the choice rows go in, so TrfCut's eight numbers come first
            // and the search numbers last.
            if (i == 8) {
                addRow(layout, labels, inputs, rows, "primerType", this.primerType);
                addRow(layout, labels, inputs, rows, "enzymes", new JScrollPane(this.enzymes));
                addRow(layout, labels, inputs, rows, "rating", this.rating);
                addRow(layout, labels, inputs, rows, "finder", this.finder);
            }
            addRow(layout, labels, inputs, rows, NUMBERS[i], this.numbers[i]);
        }
        // The start button goes in the inputs column and forms a row of its own with no label.
        inputs.addComponent(this.start);
        rows.addComponent(this.start);
        // Two columns: labels aligned right, inputs aligned left.
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labels).addGroup(inputs));
        layout.setVerticalGroup(rows);

        pack();
    }

    /**
     * Adds one row to each of the three groups: its label to labels, the components side by side
     * at preferred size to inputs, and label and components aligned on their baseline to rows.
     */
    private void addRow(final GroupLayout layout, final GroupLayout.ParallelGroup labels,
            final GroupLayout.ParallelGroup inputs, final GroupLayout.SequentialGroup rows, final String name,
            final JComponent... components) {
        final JLabel label = new JLabel(this.bundle.getString("MainFrame." + name + "Label.text"));
        label.setName(name + "Label");
        labels.addComponent(label);
        final GroupLayout.SequentialGroup row = layout.createSequentialGroup();
        final GroupLayout.ParallelGroup line = layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(label);
        for (final JComponent c : components) {
            row.addComponent(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE);
            line.addComponent(c);
        }
        inputs.addGroup(row);
        rows.addGroup(line);
    }

    private void chooseDatabaseActionPerformed(final ActionEvent evt) {
        // The dialog opens at the path now in the field.
        final JFileChooser chooser = new JFileChooser(this.database.getText());
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            this.database.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Starts or attaches ARB anew and reads its marked species.
     */
    private void loadActionPerformed(final ActionEvent evt) {
        try {
            if (Gui.arb != null) {
                // Stops the running ARB and clears the field first, so a failing constructor
                // leaves Gui.arb null rather than holding a stopped instance.
                Gui.arb.stop();
                Gui.arb = null;
            }
            Gui.arb = new Arb(new ArbConfiguration(Gui.settings.get(SettingsKeys.ArbDir), this.database.getText(),
                    this.fieldSeq.getText()));
            this.marked = Gui.arb.listMarked();
            this.speciesCount.setText(MessageFormat.format(this.bundle.getString("MainFrame.speciesCount.text"),
                    this.marked.size()));
        } catch (final RuntimeException ex) {
            // Any RuntimeException from starting ARB or listing shows its message in the error
            // dialog.
            error(ex.getMessage());
        }
    }

    private void error(final String message) {
        JOptionPane.showMessageDialog(this, message, this.bundle.getString("MainFrame.error.title"),
                JOptionPane.ERROR_MESSAGE);
    }

    private ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> createRating(
            final int nrSpecies) {
        // Indices 0 to 4 each pick their rating; default covers index 5.
        switch (this.rating.getSelectedIndex()) {
            case 0:
                return new CosineSimilarity<>();
            case 1:
                return new PearsonCorrelation<>();
            case 2:
                // sized by the number of species, as MultiRatedResult does
                return new SpearmanCorrelation<>(nrSpecies);
            case 3:
                return new Score1<>();
            case 4:
                return new Score2<>();
            default:
                return new Score3<>();
        }
    }

    private SetFinder<Enzyme, Species> createFinder() {
        switch (this.finder.getSelectedIndex()) {
            case 0:
                return new SimpleSetFinder<>();
            case 1:
                return new MoreOptimalSetFinder<>();
            case 2:
                // The step finders read rounds from field 10, and the tolerant one also nrps from
                // 11 and tol from 12; a NumberFormatException reaches the handler in
                // startActionPerformed.
                return new BVStepSetFinder<>(number(10));
            default:
                return new BVTolStepSetFinder<>(number(10), number(11), Double.parseDouble(this.numbers[12].getText()));
        }
    }

    private int number(final int i) {
        // Surrounding spaces are allowed; an empty or non-numeric field throws
        // NumberFormatException.
        return Integer.parseInt(this.numbers[i].getText().trim());
    }

    /**
     * Builds the cuts and the species group, then runs the finder off the event thread with a
     * progress window; its results open in a ResultsFrame.
     */
    private void startActionPerformed(final ActionEvent evt) {
        // Declared outside the try so the worker thread's anonymous class can use them as finals
        // once all are assigned.
        final SpeciesGroup group;
        final ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> rater;
        final SetFinder<Enzyme, Species> setFinder;
        final int setSize;
        final int count;
        try {
            if (this.marked == null || this.marked.isEmpty()) {
                throw new IllegalArgumentException(this.bundle.getString("MainFrame.noSpecies"));
            }
            if (this.enzymes.isSelectionEmpty()) {
                throw new IllegalArgumentException(this.bundle.getString("MainFrame.noEnzyme"));
            }
            final List<TrfCut> cuts = new ArrayList<>();
            // One cut per selected enzyme, all with the same primer positions and primer type.
            for (final Enzyme e : this.enzymes.getSelectedValuesList()) {
                cuts.add(new TrfCut(e, number(0), number(1), number(2), number(3), number(4), number(5), number(6),
                        number(7), (PrimerType) this.primerType.getSelectedItem()));
            }
            group = new SpeciesGroup(this.marked, cuts);
            // The rating is sized by the group's species count and compares against the group's
            // own reference.
            rater = createRating(group.getAll().length);
            rater.setReference(group.getReference());
            setFinder = createFinder();
            setSize = number(8);
            count = number(9);
        } catch (final NumberFormatException ex) {
            error(this.bundle.getString("MainFrame.notANumber"));
            return;
        } catch (final RuntimeException ex) {
            error(ex.getMessage());
            return;
        }
        // The progress window is also the callback that findBestN reports to and asks whether to
        // go on.
        final ProgressForm progress = new ProgressForm();
        progress.setVisible(true);
        // The search runs off the event thread so the window stays responsive; results return
        // through invokeLater because Swing components belong to the event thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<MultiRatedResult> results = new ArrayList<>();
                    for (final Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> r : setFinder
                            .findBestN(group.getMatrices(), rater, setSize, count, progress)) {
                        // Each result is wrapped with the reference, rating and group for the
                        // results window.
                        results.add(new MultiRatedResult(r, group.getReference(), rater, group));
                    }
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            progress.dispose();
                            new ResultsFrame(results).setVisible(true);
                        }
                    });
                } catch (final RuntimeException ex) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            progress.dispose();
                            // toString adds the exception class to the message, unlike the dialogs
                            // for input errors.
                            error(ex.toString());
                        }
                    });
                }
            }
        }).start();
    }
}
