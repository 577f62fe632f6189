/*
 * Loads the enzyme table from the classpath resource "enztab" once, when the class initialises.
 * Each line splits on runs of spaces into a name, a cutoff and a pattern. Enzymes that share a
 * pattern are merged: the dropped one's name becomes a synonym of the one kept, and its lowercase
 * key is remapped to it. getForName then returns the same object for either name, and the list
 * without doublets ends sorted by name.
 */
package oezy.trfcri.enzyme;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Enzyme {
	String name;
	int cutoff;
	String pattern;
	List<String> synonyms;
	private static Map<String, Enzyme> all;
	private static List<Enzyme> allNoDoublets;

	static {
		readAll();
	}

	private Enzyme(String name, int cutoff, String pattern) {
		this.name = name;
		this.cutoff = cutoff;
		this.pattern = pattern;
		synonyms = new ArrayList<String>();
	}

	public int getCutoff() {
		return cutoff;
	}

	public String getPattern() {
		return pattern;
	}

	public String getName() {
		return name;
	}

	public boolean hasSynonyms() {
		return synonyms.size() > 0;
	}

	public String getSynonyms() {
		String erg = synonyms.toString();
		// Strips the brackets from List.toString, so "[X, Y]" becomes "X, Y" and an empty list
		// gives "".
		return erg.substring(1, erg.length() - 1);
	}

	@Override
	public String toString() {
		return getName();
	}

	public static Iterable<Enzyme> getAllWithoutDoublets() {
		return allNoDoublets;
	}

	public static Enzyme getForName(String name) {
		// Keys are stored lowercase, so the lookup ignores case; an unknown name yields null.
		return all.get(name.toLowerCase());
	}

	private static void readAll() {
		all = new HashMap<String, Enzyme>();
		BufferedReader enztab = new BufferedReader(new InputStreamReader(
				Enzyme.class.getResourceAsStream("enztab")));
		try {
			String line;
			while ((line = enztab.readLine()) != null) {
				String[] elems = line.split(" +");
				// A name repeated, ignoring case, replaces the earlier entry.
				all.put(
						elems[0].toLowerCase(),
						new Enzyme(elems[0], Integer.parseInt(elems[1]),
								elems[2]));
			}
		} catch (IOException ex) {
			throw new RuntimeException("Enzymtabelle wurde nicht gefunden.");
		} finally {
			try {
				enztab.close();
			} catch (IOException ex) {
			}
		}

		allNoDoublets = new ArrayList<Enzyme>(all.values());
		// Sorting by pattern places identical patterns next to each other, so one pass can merge
		// them.
		Collections.sort(allNoDoublets, new EnzymeSeqComparator());
		int i = 1;
		while (i < allNoDoublets.size()) {
			if (allNoDoublets.get(i).pattern
					.equals(allNoDoublets.get(i - 1).pattern)) {
				// i is not advanced after a removal, so a third identical pattern also merges into
				// the same survivor.
				String doublette = allNoDoublets.remove(i).name;
				allNoDoublets.get(i - 1).synonyms.add(doublette);
				all.put(doublette.toLowerCase(), allNoDoublets.get(i - 1));

			} else {
				i++;
			}
		}
		Collections.sort(allNoDoublets, new EnzymeNameComparator());
	}

}
