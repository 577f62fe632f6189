/*
 * Runs ArbExecutable and MacroExecutable against the ARB programs under ../stubs/arb, with a copy
 * of the tab-separated database demo.tsv in a temporary folder. Each test gets a fresh copy and
 * configuration before it and has ARB and any macro stopped after it. Marks and sequences are
 * checked by reading the database file directly through column and marked, and remote commands by
 * reading the file next to it with suffix .remote.
 */
package oezy.arbal.lowlevelaccess.arb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oezy.arbal.lowlevelaccess.macro.MacroExecutable;

/** Runs ArbExecutable and MacroExecutable against the ARB stand-in in stubs/arb. */
public class ArbStandInTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File db;
	private ArbExecutable arb;
	private MacroExecutable macro;

	@Before
	public void startArb() throws IOException {
		db = new File(tmp.getRoot(), "demo.tsv");
		// Working on a copy keeps the checked-in file unchanged as tests change its marks.
		Files.copy(new File("../stubs/arb/demo.tsv").toPath(), db.toPath());
		// The ARB directory is given canonical with a trailing "/", as
		// arbThatWritesMuchStillStarts also does.
		arb = new ArbExecutable(new ArbConfiguration(new File("../stubs/arb").getCanonicalPath() + "/",
				db.getPath(), "ali_16s/data"));
	}

	@After
	public void stopArb() {
		if (macro != null) {
			macro.stop();
		}
		arb.stop();
	}

	private Map<String, String> column(final int col, final boolean markedOnly) throws IOException {
		final Map<String, String> erg = new HashMap<>();
		final List<String> lines = Files.readAllLines(db.toPath());
		final int seq = Arrays.asList(lines.get(0).split("\t")).indexOf("ali_16s/data");
		for (final String l : lines.subList(1, lines.size())) {
			final String[] f = l.split("\t");
			if (!markedOnly || f[1].equals("1")) {
				erg.put(f[0], f[col < 0 ? seq : col]);
			}
		}
		return erg;
	}

	private Set<String> marked() throws IOException {
		return new HashSet<>(column(0, true).keySet());
	}

	@Test
	public void readsAndMarksSpeciesInTheRunningArb() throws IOException {
		arb.run();
		assertTrue(arb.isRunning());
		macro = arb.macro();
		macro.run();

		// Six marked species with their sequences, read straight from the file.
		final Map<String, String> expected = column(-1, true);
		assertEquals(6, expected.size());
		assertEquals(expected, macro.listMarked("ali_16s/data"));

		macro.unmarkAll();
		assertEquals(Set.of(), marked());
		macro.markSpecies("LacAcido");
		// Marks every species whose genus field is Bacillus; two of them here.
		macro.markSpecies("genus", "Bacillus");
		assertEquals(Set.of("LacAcido", "BacSubti", "BacCereu"), marked());
		try {
			// An unknown name must throw a RuntimeException naming it, and the marks must stay as
			// they were.
			macro.markSpecies("NoSuchSpecies");
			fail();
		} catch (final RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NoSuchSpecies"));
		}
		assertEquals(Set.of("LacAcido", "BacSubti", "BacCereu"), marked());

		macro.action("refresh");
		macro.set("tmp/oezy", "5");
		// Each remote command is one tab-separated line in the .remote file, in call order.
		assertEquals(Arrays.asList("action\tARB_NT\trefresh", "awar\tARB_NT\ttmp/oezy\t5"),
				Files.readAllLines(new File(db.getPath() + ".remote").toPath()));

		// The server file is named after the user and the socket's process id; it must exist while
		// ARB runs and be gone after stop.
		final File server = new File("/tmp/arb_db_" + System.getenv("USER") + "_" + arb.getSocketPid());
		assertTrue(server.exists());
		macro.stop();
		assertFalse(macro.isRunning());
		arb.stop();
		assertFalse(arb.isRunning());
		assertFalse(server.exists());
	}

	@Test(timeout = 30000)
	public void arbThatWritesMuchStillStarts() throws IOException {
		// Builds an ARB home whose lib links to the real one and whose arb_ntree writes 200000
		// bytes to stdout and to stderr before handing over to the real program; the 30-second
		// timeout fails the test if run does not return.
		final File stand = new File("../stubs/arb").getCanonicalFile();
		final File home = tmp.newFolder("arbhome");
		Files.createSymbolicLink(new File(home, "lib").toPath(), new File(stand, "lib").toPath());
		final File ntree = new File(tmp.newFolder("arbhome", "bin"), "arb_ntree");
		Files.writeString(ntree.toPath(), "#!/bin/sh\nhead -c 200000 /dev/zero\nhead -c 200000 /dev/zero >&2\nexec " + stand
				+ "/bin/arb_ntree \"$@\"\n");
		assertTrue(ntree.setExecutable(true));
		arb = new ArbExecutable(new ArbConfiguration(home.getPath() + "/", db.getPath(), "ali_16s/data"));
		arb.run();
		assertTrue(arb.isRunning());
	}

	@Test(expected = ArbException.class)
	public void missingDatabase() {
		// With the database gone, run must throw ArbException.
		assertTrue(db.delete());
		arb.run();
	}

	@Test(expected = ArbException.class)
	public void macroWithoutArb() {
		// No ARB is running, so the macro must fail to start.
		macro = arb.macro();
		macro.run();
	}
}
