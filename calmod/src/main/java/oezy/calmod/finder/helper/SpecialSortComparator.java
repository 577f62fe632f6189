package oezy.calmod.finder.helper;

import java.util.Comparator;
import java.util.Set;

import oezy.calmod.rating.helper.RatingType;
import oezy.calmod.topn.helper.Entry;
import oezy.calmod.topn.helper.RatingComparator;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.Rated;
import oezy.matrix.RatedComparator;

/**
 * Comparator zum absteigenden Sortieren auf Rating. Bei gleichem Rating wird auf die
 * Setgroesse abgesteigend Sortiert
 * 
 * 
 */
public class SpecialSortComparator<Enz, Spec> implements
		Comparator<Rated<Entry<Set<Enz>, DistanzMatrixInt<Spec>>>> {
	private RatingComparator<Rated<?>> rs;

	/**
	 * Haendelt erzeugen fuer gegebenen RatingType
	 * 
	 * @param rt
	 *            Der Rating Type
	 */
	public SpecialSortComparator(final RatingType rt) {
		// The primary order comes from the rating comparison for the given rating type.
		rs = new RatingComparator<>(new RatedComparator(), rt);
	}

	@Override
	public int compare(final Rated<Entry<Set<Enz>, DistanzMatrixInt<Spec>>> o1,
			final Rated<Entry<Set<Enz>, DistanzMatrixInt<Spec>>> o2) {
		int erg = rs.compare(o1, o2);
		if (erg == 0) {
			// On equal rating the larger enzyme set sorts first, hence the negated size
			// comparison.
			erg = -Integer.compare(o1.getObj().getK().size(), o2.getObj().getK().size());
		}
		return erg;
	}
}
