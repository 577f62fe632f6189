/*
 * Orders Rated objects by ascending rating alone, ignoring the wrapped object.
 */
package oezy.matrix;

import java.util.Comparator;

public class RatedComparator implements Comparator<Rated<?>> {

	@Override
	public int compare(Rated<?> o1, Rated<?> o2) {
		// Double.compare sorts NaN last and -0.0 before 0.0.
		return Double.compare(o1.getRating(), o2.getRating());
	}

}
