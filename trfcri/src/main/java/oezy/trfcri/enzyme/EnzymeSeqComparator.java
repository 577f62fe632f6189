/*
 * Orders enzymes by pattern text, so identical patterns sort next to each other.
 */
package oezy.trfcri.enzyme;

import java.util.Comparator;

class EnzymeSeqComparator implements Comparator<Enzyme> {

	@Override
	public int compare(Enzyme o1, Enzyme o2) {
		return o1.pattern.compareTo(o2.pattern);
	}

}
