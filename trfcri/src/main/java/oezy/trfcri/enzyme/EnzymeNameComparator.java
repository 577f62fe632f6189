/*
 * Orders enzymes by name, case-sensitively, using String.compareTo.
 */
package oezy.trfcri.enzyme;

import java.util.Comparator;

public class EnzymeNameComparator implements Comparator<Enzyme> {

	@Override
	public int compare(Enzyme o1, Enzyme o2) {
		return o1.name.compareTo(o2.name);
	}

}
