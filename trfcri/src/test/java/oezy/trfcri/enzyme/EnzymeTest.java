/*
 * Checks the enzyme table: names are looked up regardless of case, and unknown names give null.
 * Enzymes cutting the same pattern are merged into one object that carries the other names as
 * synonyms. getAllWithoutDoublets lists each pattern once, sorted by name.
 */
package oezy.trfcri.enzyme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class EnzymeTest {

	@Test
	public void tableLoadsWithIsoschizomersMerged() {
		final Enzyme alu = Enzyme.getForName("alui");
		assertEquals("AluI", alu.getName());
		// AG^CT cuts after the second base of AGCT, hence 2.
		assertEquals(2, alu.getCutoff());
		assertEquals("AGCT", alu.getPattern());
		assertFalse(alu.hasSynonyms());
		assertNull(Enzyme.getForName("NoSuchI"));

		// MboI, Sau3AI and DpnII cut GATC: one enzyme under three names
		final Enzyme gatc = Enzyme.getForName("MboI");
		assertSame(gatc, Enzyme.getForName("SAU3AI"));
		assertSame(gatc, Enzyme.getForName("dpnii"));
		final Set<String> names = new HashSet<>();
		names.add(gatc.getName());
		// Synonyms come as one string joined by a comma and a space.
		for (final String s : gatc.getSynonyms().split(", ")) {
			names.add(s);
		}
		assertEquals(Set.of("MboI", "Sau3AI", "DpnII"), names);

		final List<Enzyme> all = new ArrayList<>();
		final Set<String> patterns = new HashSet<>();
		for (final Enzyme e : Enzyme.getAllWithoutDoublets()) {
			// Set.add returns false on a repeat, so any duplicate pattern fails here.
			assertTrue("pattern twice: " + e.getPattern(), patterns.add(e.getPattern()));
			// Each name must compare strictly greater than the one before it, which proves both
			// sorting and no repeated names.
			assertTrue(all.isEmpty() || all.get(all.size() - 1).getName().compareTo(e.getName()) < 0);
			all.add(e);
		}
		assertTrue(all.contains(gatc));
	}
}
