/*
 * Checks that Settings reads a defaults file and a user file keyed by an enum, with user values
 * winning. It creates the user file when it is absent, writes every key on save, and rereads the
 * user file on open. A missing defaults file yields empty strings.
 */
package oezy.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest {

	enum Keys implements ConfigurationKeys {
		ArbDir, Other
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void userFileOverridesDefaultsAndIsSaved() throws Exception {
		final File def = tmp.newFile("default.conf");
		// Only the first '=' splits a line, so Other keeps a=b. The unknown key and the line
		// without a separator must not stop loading.
		Files.write(def.toPath(), Arrays.asList("ArbDir=/opt/arb", "Other=a=b", "Unknown=x", "no separator"));
		// The home/.oezy directories do not exist yet, so the constructor must create them along
		// with the file.
		final File user = new File(tmp.getRoot(), "home/.oezy/oezy.conf");

		Settings<Keys> s = new Settings<>(def, user, Keys.class);
		assertTrue("the user's file is created", user.isFile());
		assertEquals("/opt/arb", s.get(Keys.ArbDir));
		assertEquals("a=b", s.get(Keys.Other));

		// The user file now sets only ArbDir, so Other still falls back to the default a=b.
		Files.write(user.toPath(), Arrays.asList("ArbDir=/home/me/arb"));
		s = new Settings<>(def, user, Keys.class);
		assertEquals("/home/me/arb", s.get(Keys.ArbDir));
		assertEquals("a=b", s.get(Keys.Other));

		s.set(Keys.Other, "c");
		s.save();
		final List<String> saved = Files.readAllLines(user.toPath());
		// Exactly two lines means one per enum key, and the unknown default key is not written
		// out.
		assertEquals(2, saved.size());
		assertTrue(saved.containsAll(Arrays.asList("ArbDir=/home/me/arb", "Other=c")));

		Files.write(user.toPath(), Arrays.asList("Other=d"));
		// open rereads the user file on the same instance, without building a new Settings.
		s.open();
		assertEquals("d", s.get(Keys.Other));
	}

	@Test
	public void missingDefaultsGiveEmptyValues() throws Exception {
		// Neither file exists, and get returns an empty string rather than null.
		final Settings<Keys> s = new Settings<>(new File(tmp.getRoot(), "none.conf"), new File(tmp.getRoot(), "u.conf"),
				Keys.class);
		assertEquals("", s.get(Keys.ArbDir));
	}
}
