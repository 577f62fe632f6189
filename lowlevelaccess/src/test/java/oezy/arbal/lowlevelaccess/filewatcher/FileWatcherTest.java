/*
 * Checks that FileWatcher.exists returns false once its first argument's wait has passed with no
 * file, and returns true soon after a file appears while it is still waiting.
 */
package oezy.arbal.lowlevelaccess.filewatcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileWatcherTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findsAFileThatAppearsAndGivesUpAfterTheTimeout() throws Exception {
		final File f = new File(tmp.getRoot(), "socket");
		// No file exists yet, so this must give up after the 300 ms wait.
		assertFalse(new FileWatcher(f).exists(300, 50));
		// Creates the file 200 ms later from another thread.
		new Thread(() -> {
			try {
				Thread.sleep(200);
				f.createNewFile();
			} catch (final Exception e) {
			}
		}).start();
		final long start = System.currentTimeMillis();
		assertTrue(new FileWatcher(f).exists(10000, 50));
		// The file shows up well before the 10000 ms limit, so exists must return long before it.
		assertTrue(System.currentTimeMillis() - start < 5000);
	}
}
