package oezy;

import java.util.List;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the results of one search, best first.
 */
@SuppressWarnings("serial")
public class ResultsFrame extends JFrame {

    public static final ResourceBundle resultsFrame = ResourceBundle.getBundle("oezy/resources/ResultsFrame");

    private final ResultListTableModel model;
    private KomischeTabelle table;
    private JScrollPane tableScroll;
    private JLabel decimalsLabel;
    private JSpinner decimals;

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
        this.decimals = new JSpinner(new SpinnerNumberModel(3, 0, 15, 1));

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(resultsFrame.getString("ResultsFrame.title"));

        this.table.setName("table");
        this.model.setNrNKS(3);
        this.table.setModel(this.model);
        this.decimalsLabel.setName("decimalsLabel");
        this.decimalsLabel.setText(resultsFrame.getString("ResultsFrame.decimalsLabel.text"));
        this.decimals.setName("decimals");
        this.decimals.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent evt) {
                ResultsFrame.this.model.setNrNKS((Integer) ResultsFrame.this.decimals.getValue());
            }
        });

        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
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
                                GroupLayout.PREFERRED_SIZE)))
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
                            GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        pack();
    }
}
