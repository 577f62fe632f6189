/*
 * Drives the whole program through its Swing windows: setup points user.home at a temporary
 * folder, copies a demo database there, starts Gui.main and waits for the main window. The tests
 * share static state and run in name order, which the later ones need. test2 loads species and so
 * sets Gui.arb, test3 leaves its last ResultsFrame in results, and tests 4 to 7 work on that
 * frame. Helpers poll for windows, find components by their names depth-first and run UI calls on
 * the event dispatch thread. Clicks that open modal dialogs are queued with invokeLater so the
 * test thread can close the dialog.
 */
package oezy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import oezy.arbal.Arb;
import oezy.arbal.Species;
import oezy.trfcri.enzyme.Enzyme;

/**
 * Runs the program as its users do: Gui.main with the ARB stand-in as ARBHOME (set by the build),
 * then the main window's buttons. One program run for all tests, in the order of their names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuiTest {

	/**
	 * Created before startProgram and deleted after the last test, so the settings file and the
	 * database copy last only for one run.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	static MainFrame main;
	static File db;
	static ResultsFrame results;

	@BeforeClass
	public static void startProgram() throws Exception {
		// Set before Gui.main so the program writes its settings under this folder, where test1
		// reads .oezy/oezy.conf.
		System.setProperty("user.home", tmp.getRoot().getPath());
		db = new File(tmp.getRoot(), "demo.tsv");
		// The source path is relative to the working directory; test7 reads the marks back from
		// this copy.
		Files.copy(new File("../stubs/arb/demo.tsv").toPath(), db.toPath());
		Gui.main(new String[0]);
		// Returns once a MainFrame is showing; waitFor gives it up to about 60 seconds.
		main = waitFor(() -> first(MainFrame.class));
	}

	@AfterClass
	public static void stopArb() {
		// Gui.arb is null if loading never succeeded.
		if (Gui.arb != null) {
			Gui.arb.stop();
		}
	}

	static <T> T waitFor(final Supplier<T> s) throws InterruptedException {
		// 600 tries with 100 ms sleeps bound the wait at about 60 seconds; a null from the
		// supplier means not ready yet.
		for (int i = 0; i < 600; i++) {
			final T t = s.get();
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	static <T extends Window> List<T> windows(final Class<T> c) {
		final List<T> l = new ArrayList<>();
		for (final Window w : Window.getWindows()) {
			// Only showing windows count, so disposed frames and closed dialogs drop out.
			if (c.isInstance(w) && w.isShowing()) {
				l.add(c.cast(w));
			}
		}
		return l;
	}

	static <T extends Window> T first(final Class<T> c) {
		// Returns null when none is showing, which keeps waitFor polling.
		return windows(c).isEmpty() ? null : windows(c).get(0);
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(final Container c, final String name) {
		// Depth-first over children; the first component with the name wins and null means no
		// match. Because of the unchecked cast, a wrong type fails only where the result is used.
		for (final Component child : c.getComponents()) {
			if (name.equals(child.getName())) {
				return (T) child;
			}
			if (child instanceof Container) {
				final T t = find((Container) child, name);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	static void onEdt(final Runnable r) throws Exception {
		// Blocks until r has run on the event dispatch thread; an exception or failed assertion
		// inside comes back wrapped in InvocationTargetException, which still fails the test.
		SwingUtilities.invokeAndWait(r);
	}

	static void set(final String field, final String text) throws Exception {
		onEdt(() -> GuiTest.<JTextComponent>find(main, field).setText(text));
	}

	static void click(final Container c, final String button) throws Exception {
		onEdt(() -> GuiTest.<AbstractButton>find(c, button).doClick());
	}

	/** Clicks a button that opens a message dialog, closes it and returns its message. */
	static Object message(final Container c, final String button) throws Exception {
		// invokeLater rather than onEdt, because the message dialog is modal and waiting for the
		// click would block until the dialog is closed.
		SwingUtilities.invokeLater(() -> GuiTest.<AbstractButton>find(c, button).doClick());
		final JDialog d = waitFor(() -> first(JDialog.class));
		// Relies on the JOptionPane being the first component of the dialog's content pane.
		final Object message = ((JOptionPane) d.getContentPane().getComponent(0)).getMessage();
		onEdt(d::dispose);
		return message;
	}

	@Test
	public void test1_startsAndSavesTheArbDirectory() throws Exception {
		assertTrue(main.isShowing());
		final File arb = new File("../stubs/arb").getCanonicalFile();
		// Both sides are made canonical so that different spellings of the same directory compare
		// equal.
		assertEquals(arb, new File(Gui.settings.get(SettingsKeys.ArbDir)).getCanonicalFile());
		final String conf = Files.readString(new File(tmp.getRoot(), ".oezy/oezy.conf").toPath());
		assertTrue(conf, conf.startsWith("ArbDir="));
		// "ArbDir=" has 7 characters, so substring(7) leaves the stored directory.
		assertEquals(arb, new File(conf.trim().substring(7)).getCanonicalFile());
	}

	@Test
	public void test2_loadsTheMarkedSpeciesFromArb() throws Exception {
		// Starting a search before any species are loaded must be refused with this message.
		assertEquals("Load the marked species from ARB first.", message(main, "start"));
		set("database", db.getPath() + ".missing");
		assertEquals("Die angegebene Datenbank existiert nicht.", message(main, "load"));
		set("database", db.getPath());
		// The assertion right after relies on loading having finished inside the click handler,
		// which onEdt waits for.
		click(main, "load");
		assertEquals("6 species loaded", GuiTest.<JLabel>find(main, "speciesCount").getText());
		assertNotNull(Gui.arb);
	}

	@Test
	public void test3_searchesWithEachFinder() throws Exception {
		assertEquals("Choose at least one enzyme.", message(main, "start"));
		// Values for the eight fields named below, paired by index, for example "posPrimerF1" gets
		// "1" and "posPrimerR2" gets "120".
		final String[] cut = { "1", "10", "111", "120", "10", "10", "11", "110" };
		final String[] names = { "posPrimerF1", "posPrimerF2", "posPrimerR1", "posPrimerR2", "lengthPrimerF",
				"lengthPrimerR", "posFirstBaseAfterPrimerF", "posLastBaseBeforePrimerR" };
		for (int i = 0; i < cut.length; i++) {
			set(names[i], cut[i]);
		}
		onEdt(() -> {
			final JList<Enzyme> list = find(main, "enzymes");
			for (final String e : new String[] { "AluI", "HaeIII", "MspI", "RsaI", "HhaI", "TaqI" }) {
				// Adding a one-row interval per enzyme keeps the earlier selections; index throws
				// if a name is missing from the list.
				list.addSelectionInterval(index(list, e), index(list, e));
			}
			assertEquals(6, list.getSelectedValuesList().size());
		});
		set("posPrimerF2", "x");
		assertEquals("Every position, length and number must be a number.", message(main, "start"));
		set("posPrimerF2", "0");
		// With posPrimerF1 at 1, a second forward position of 0 breaks the order the program
		// checks; 10 is restored right after.
		assertEquals("Primer positions have to in correct order.", message(main, "start"));
		set("posPrimerF2", "10");

		// Finders 0 to 3, each with rating index finder + 1, for example finder 2 with rating 3.
		for (int f = 0; f < 4; f++) {
			final int finder = f;
			onEdt(() -> {
				GuiTest.<JComboBox<?>>find(main, "finder").setSelectedIndex(finder);
				GuiTest.<JComboBox<?>>find(main, "rating").setSelectedIndex(finder + 1);
			});
			// Counting the ResultsFrames first lets the wait below pick the one this click opens,
			// at index before; this relies on Window.getWindows listing windows in creation order.
			// After the loop, results holds the frame of finder 3.
			final int before = windows(ResultsFrame.class).size();
			click(main, "start");
			results = waitFor(
					() -> windows(ResultsFrame.class).size() > before ? windows(ResultsFrame.class).get(before) : null);
			final JTable table = find(results, "table");
			// Between 1 and 20 rows, and the progress window must be gone once the results show.
			assertTrue(table.getRowCount() > 0 && table.getRowCount() <= 20);
			assertTrue(windows(ProgressForm.class).isEmpty());
		}
	}

	static int index(final JList<Enzyme> list, final String name) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			// Compared by identity, so this relies on getForName returning the same instance the
			// list holds.
			if (list.getModel().getElementAt(i) == Enzyme.getForName(name)) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	static MultiRatedResult chooseFirst() throws Exception {
		// Selecting row 0 on the event thread makes ResultsFrame.selected() return this row when a
		// popup item is clicked.
		onEdt(() -> GuiTest.<JTable>find(results, "table").setRowSelectionInterval(0, 0));
		return ((ResultListTableModel) GuiTest.<JTable>find(results, "table").getModel()).getObjectOnLine(0);
	}

	@Test
	public void test4_showsAndSavesTheResultList() throws Exception {
		final JTable table = find(results, "table");
		onEdt(() -> GuiTest.<JSpinner>find(results, "decimals").setValue(1));
		// With 1 decimal, the score must show as one digit, optionally followed by a point and one
		// digit.
		assertTrue(String.valueOf(table.getValueAt(0, 1)).matches("\\d(\\.\\d)?"));
		final File csv = new File(tmp.getRoot(), "list.csv");
		// Called directly with a path, which skips the file chooser.
		onEdt(() -> results.saveList(csv.getPath()));
		final List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals("Enzymes;Score2;Score1;Score2;SpearmanCorrelation;SpeciesWithGaps", lines.get(0));
		assertEquals(table.getRowCount() + 1, lines.size());
		// saved in the list's order, shown best first
		assertEquals(table.getValueAt(0, 0), lines.get(lines.size() - 1).split(";")[0]);

		// closing the overwrite question keeps the file
		Files.writeString(csv.toPath(), "old");
		// The chooser is modal, hence invokeLater.
		SwingUtilities.invokeLater(() -> GuiTest.<AbstractButton>find(results, "save").doClick());
		final JDialog chooser = waitFor(() -> first(JDialog.class));
		onEdt(() -> {
			final JFileChooser fc = (JFileChooser) chooser.getContentPane().getComponent(0);
			// Choosing the file that now holds "old" makes the program ask about overwriting.
			fc.setSelectedFile(csv);
			fc.approveSelection();
		});
		final JDialog question = waitFor(() -> first(JDialog.class));
		// Closing the question window answers neither yes nor no; the program must then report the
		// cancellation.
		SwingUtilities.invokeLater(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
		// Waits until a dialog other than the question shows, that is, until the question has
		// closed and the next message has opened.
		final JDialog cancelled = waitFor(() -> first(JDialog.class) == question ? null : first(JDialog.class));
		assertEquals("Saving cancelled.", ((JOptionPane) cancelled.getContentPane().getComponent(0)).getMessage());
		onEdt(cancelled::dispose);
		assertEquals("old", Files.readString(csv.toPath()));
	}

	@Test
	public void test5_showsAndSavesTheFragmentLengths() throws Exception {
		final MultiRatedResult mrr = chooseFirst();
		// Clicks the popup item without opening the menu; the window is then found by the name
		// showFragments gives it.
		onEdt(() -> GuiTest.<AbstractButton>find(GuiTest.<JTable>find(results, "table").getComponentPopupMenu(),
				"fragments").doClick());
		final JFrame frame = waitFor(() -> {
			for (final JFrame f : windows(JFrame.class)) {
				if ("fragmentsFrame".equals(f.getName())) {
					return f;
				}
			}
			return null;
		});
		final JTable fragments = (JTable) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
		// Six rows, one for each species loaded in test2.
		assertEquals(6, fragments.getRowCount());
		// One column more than the result has enzymes.
		assertEquals(mrr.getEnzymes().size() + 1, fragments.getColumnCount());
		final File csv = new File(tmp.getRoot(), "fragments.csv");
		onEdt(() -> results.saveFragments((FragmentListTableModel) fragments.getModel(), csv.getPath()));
		final List<String> lines = Files.readAllLines(csv.toPath());
		// Header line plus six rows.
		assertEquals(7, lines.size());
		final String[] first = lines.get(1).split(";");
		assertEquals(fragments.getValueAt(0, 0).toString(), first[0]);
		assertEquals(fragments.getValueAt(0, 1).toString(), first[1]);
		onEdt(frame::dispose);
	}

	@Test
	public void test6_savesAndShowsTheTree() throws Exception {
		final MultiRatedResult mrr = chooseFirst();
		final File xml = new File(tmp.getRoot(), "tree.xml");
		// Direct call with a path, bypassing the chooser.
		onEdt(() -> results.saveTree(mrr, xml.getPath()));
		final String tree = Files.readString(xml.toPath());
		assertTrue(tree.startsWith("<?xml"));
		// Each species of the result tree must appear as a PhyloXML name element.
		for (final Species s : mrr.getTree().getAllElements()) {
			assertTrue(tree.contains("<name>" + s + "</name>"));
		}
		// run from the classes folder, no forester.jar lies beside the program
		assertEquals("Forester (forester.jar) was not found beside the program.",
				message(GuiTest.<JTable>find(results, "table").getComponentPopupMenu(), "showTree"));
	}

	@Test
	public void test7_marksTheSpeciesWithGapsInArb() throws Exception {
		final MultiRatedResult mrr = chooseFirst();
		// In the demo data, only CloBotul has gaps for the first result.
		assertEquals("[CloBotul]", mrr.getWithGaps().toString());
		final JPopupMenu popup = GuiTest.<JTable>find(results, "table").getComponentPopupMenu();
		// markGaps shows no dialog when it succeeds, so onEdt can wait for it.
		onEdt(() -> GuiTest.<AbstractButton>find(popup, "markGaps").doClick());
		final List<String> marked = new ArrayList<>();
		for (final String l : Files.readAllLines(db.toPath())) {
			// A "1" in the second tab-separated column means marked, so after marking only the
			// species with gaps should be found.
			if (l.split("\t")[1].equals("1")) {
				marked.add(l.split("\t")[0]);
			}
		}
		assertEquals(List.of("CloBotul"), marked);

		final Arb arb = Gui.arb;
		// With Gui.arb cleared, markGaps must refuse with a message; the old value is put back so
		// stopArb can still stop ARB.
		Gui.arb = null;
		assertEquals("No species were loaded from ARB.", message(popup, "markGaps"));
		Gui.arb = arb;
	}
}
