/*
 * A progress window that a set-finding search reports to through the SetFindingCallback status
 * method. Each call updates a bar scaled to 1000 steps and a done/total count. It also shows the
 * current and maximum length, an end time extrapolated from elapsed time, and the best rating so
 * far. The button only sets a flag; the search learns of it from the false return of the next
 * status call. That call also hides and disposes the window, which happens as well once done
 * equals the total.
 */
package oezy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import oezy.calmod.finder.helper.SetFindingCallback;

public class ProgressForm extends JFrame implements SetFindingCallback {
    /**
     * Set by the button handler and read in status; volatile makes the change visible to whatever
     * thread calls status.
     */
    private volatile boolean cancel;
    private JLabel bestR;
    private JLabel endl;
    private JButton jButton1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JProgressBar jProgressBar1;
    private JLabel ss;
    private long start;

    /** Creates new form ProgressForm */
    public ProgressForm() {
        initComponents();
        // The clock starts when the form is created, so the end estimate is most accurate when the
        // form is created just before the search begins.
        this.start = new Date().getTime();
        this.cancel = false;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        this.jLabel1 = new JLabel();
        this.ss = new JLabel();
        this.jLabel2 = new JLabel();
        this.endl = new JLabel();
        this.jProgressBar1 = new JProgressBar();
        this.jLabel3 = new JLabel();
        this.bestR = new JLabel();
        this.jButton1 = new JButton();

        // Closing the window is ignored, so the search is stopped through the button and not by
        // closing the window.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The title and every initial label text come from this bundle; a missing key throws
        // MissingResourceException.
        final ResourceBundle bundle = ResourceBundle.getBundle("oezy/resources/ProgressForm");
        setTitle(bundle.getString("ProgressForm.title"));

        this.jLabel1.setText(bundle.getString("ProgressForm.jLabel1.text"));

        this.ss.setText(bundle.getString("ProgressForm.ss.text"));

        this.jLabel2.setText(bundle.getString("ProgressForm.jLabel2.text"));

        this.endl.setText(bundle.getString("ProgressForm.endl.text"));

        // A maximum of 1000 lets the bar move in tenths of a percent, and status scales
        // done/cntAll into this range.
        this.jProgressBar1.setMaximum(1000);
        this.jProgressBar1.setToolTipText(bundle.getString("ProgressForm.jProgressBar1.toolTipText"));
        this.jProgressBar1.setString(bundle.getString("ProgressForm.jProgressBar1.string"));
        this.jProgressBar1.setStringPainted(true);

        this.jLabel3.setText(bundle.getString("ProgressForm.jLabel3.text"));

        this.bestR.setText(bundle.getString("ProgressForm.bestR.text"));

        this.jButton1.setText(bundle.getString("ProgressForm.jButton1.text"));
        this.jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Labels sit in a left column with their value labels beside them, the bar spans the full
        // width below, and the button is right-aligned under the bar.
        final GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(this.jLabel3)
                            .addComponent(this.jLabel2)
                            .addComponent(this.jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(this.bestR)
                            .addComponent(this.endl)
                            .addComponent(this.ss))
                        .addGap(0, 369, Short.MAX_VALUE))
                    .addComponent(this.jProgressBar1, GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(this.jButton1)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel1)
                    .addComponent(this.ss))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel2)
                    .addComponent(this.endl))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(this.jLabel3)
                    .addComponent(this.bestR))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(this.jProgressBar1, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(this.jButton1)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pack();
    }

    private void jButton1ActionPerformed(final ActionEvent evt) {
        this.cancel = true;
    }

    @Override
    public boolean status(final long cntAll, final long done, final int currLen, final int maxlen,
            final double bestRating) {
		// The window is hidden and disposed once the work is complete or cancelled, yet the
		// updates below still run on it.
		if ((cntAll == done) || this.cancel) {
            setVisible(false);
            dispose();
        }
        // For example, 250 of 1000 done sets the bar to 250. The product is computed in double, so
        // large long counts are not truncated before the division.
        this.jProgressBar1.setValue((int) (1000.0 * done / cntAll));
        this.jProgressBar1.setString(done + " / " + cntAll);
        final long now = new Date().getTime();
        // Projects the total time linearly from elapsed time. For example, 30 s elapsed with 250
        // of 1000 done gives start + 30 s × 4, so the end is 120 s after start.
        final long end = (long) (this.start + (now - this.start) * (cntAll / (double) done));
        // A zero in either length blanks the length label instead of showing 0.
        if ((currLen == 0)||(maxlen == 0)) {
            this.ss.setText("");
        } else {
            this.ss.setText(currLen + "/" + maxlen);
        }
        this.endl.setText("" + new Date(end));
        // A best rating of exactly 0 counts as no rating yet and blanks the label.
        if (bestRating != 0) {
            this.bestR.setText("" + bestRating);
        } else {
            this.bestR.setText("");
        }
        // Returning false tells the search to stop.
        return !this.cancel;
    }
}
