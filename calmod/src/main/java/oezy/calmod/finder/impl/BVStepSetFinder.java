/*
 * Searches for good enzyme sets by alternating two kinds of step. Forward steps add the one enzyme
 * whose combined matrix rates best, and backward steps drop one enzyme. A move is kept only if it
 * strictly improves the rating. Each round climbs until no forward step helps, then restarts from
 * a random set, and every accepted set goes into one top-N stack. findBestN stores its arguments
 * and the current set in fields that FSchritt, BSchritt and randomSet read, so those helpers work
 * only after it has set them.
 */
package oezy.calmod.finder.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oezy.calmod.finder.SetFinder;
import oezy.calmod.finder.helper.SetFindingCallback;
import oezy.calmod.finder.helper.SpecialSortComparator;
import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.helper.RatingType;
import oezy.calmod.topn.TopNStack;
import oezy.calmod.topn.TopStack;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.Rated;

/**
 * {@link SetFinder} Implemetionierung.
 * 
 * 
 * @param <Enzyme>
 * @param <Species>
 */
public class BVStepSetFinder<Enzyme, Species> implements SetFinder<Enzyme, Species> {

	private Map<Enzyme, DistanzMatrixInt<Species>> enzymeMatrices;
	private ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> ratingAlgorithm;
	private int setsize;
	/**
	 * The set being improved; its rating is the baseline that every step must beat.
	 */
	private Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> currSet;
	private int runden;

	public BVStepSetFinder(final int NrOfRndRnds) {
		runden = NrOfRndRnds;
	}

	@Override
	public List<Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>> findBestN(
			final Map<Enzyme, DistanzMatrixInt<Species>> mats,
			final ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> ratingAlgorithm, final int setsize,
			final int count, final SetFindingCallback cb) {
		this.ratingAlgorithm = ratingAlgorithm;
		this.enzymeMatrices = mats;
		this.setsize = setsize;

		final TopNStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> topN = new TopNStack<>(ratingAlgorithm.getRatingType(), count);
		// Turns on the stack's contains check, since a later round can climb to a set that is
		// already recorded.
		topN.setCheckContains(true);

		int i = 0;
		// The empty start has no matrix and is rated 0.0. In the first round a forward candidate
		// is therefore taken only if it beats 0.0 in the rating direction.
		currSet = emptySet();

		while (i < runden) {
			// Forward Schritt
			while (true) {
				final TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> nextPossibilities = FSchritt();
				final Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> best = nextPossibilities.takeBest();
				// The comparison is strict, so an equally rated neighbour ends the climb and
				// ratings rise monotonically within a round.
				if ((best != null) && (((ratingAlgorithm.getRatingType() == RatingType.MaximumBest) && (best.getRating() > currSet
						.getRating())) || ((ratingAlgorithm.getRatingType() == RatingType.MinimumBest) && (best.getRating() < currSet
								.getRating())))) {
					// Neues Set gefunden
					currSet = best;
					topN.add(best);

					// Backward Schritt
					while (true) {
						// After each accepted forward step, enzymes are dropped while that
						// strictly improves the rating. The loop ends when no removal helps or the
						// set has one enzyme.
						final TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> nextPossibilitiesB = BSchritt();
						final Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> bestB = nextPossibilitiesB.takeBest();
						if (bestB != null) {
							if (((ratingAlgorithm.getRatingType() == RatingType.MaximumBest) && (bestB.getRating() > currSet
									.getRating()))
									|| ((ratingAlgorithm.getRatingType() == RatingType.MinimumBest) && (bestB.getRating() < currSet
											.getRating()))) {
								// Neues Set gefunden
								currSet = bestB;
								topN.add(bestB);
							} else {
								break;
							}
						} else {
							break;
						}
					}
				} else {
					break;
				}

			}

			// Status Meldung und Abbruchmoeglichkeit (Rueckgabe = false)
			if (!cb.status(runden, i + 1, setsize, setsize, topN.getBestRating())) {
				// A false status ends all rounds. Progress is reported as rounds done out of
				// runden, with setsize as both the current and the maximum length.
				break;
			}

			// Neue Runde beginnen. Neue zufaellige Kombination
			i++;
			currSet = randomSet();
		}

		// Sortieren
		final List<Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>> items = topN.getItems();
		// Best rating comes first; on equal ratings, larger sets come first.
		Collections.sort(items, new SpecialSortComparator<>(ratingAlgorithm.getRatingType()));

		return items;
	}

	private TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> FSchritt() {
		final Set<Enzyme> enzs = currSet.getObj().getK();

		final TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> res = new TopStack<>(ratingAlgorithm.getRatingType());

		// Once the set has reached setsize, the stack comes back empty.
		if (enzs.size() < setsize) {
			for (final Enzyme e : enzymeMatrices.keySet()) {
				if (!enzs.contains(e)) {
					// Enzym ist noch nicht im Set
					final Set<Enzyme> n = new HashSet<>(enzs);
					n.add(e);
					// The new matrix is the current one plus the added enzyme's matrix, so no set
					// is rebuilt from scratch.
					final DistanzMatrixInt<Species> dm = DistanzMatrixInt.plus(currSet.getObj().getV(),
							enzymeMatrices.get(e));
					final double rating = ratingAlgorithm.rate(dm);
					res.add(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(n, dm), rating);
				}
			}
		}

		return res;
	}

	private TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> BSchritt() {
		final Set<Enzyme> enzs = currSet.getObj().getK();

		final TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> res = new TopStack<>(ratingAlgorithm.getRatingType());

		// A set with one enzyme is never reduced to empty.
		if (enzs.size() > 1) {
			for (final Enzyme e : enzs) {
				// Enzym aus dem Set entfernen
				final Set<Enzyme> n = new HashSet<>(enzs);
				n.remove(e);
				final DistanzMatrixInt<Species> dm = DistanzMatrixInt.minus(currSet.getObj().getV(), enzymeMatrices.get(e));
				final double rating = ratingAlgorithm.rate(dm);
				res.add(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(n, dm), rating);
			}
		}

		return res;
	}

	private Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> emptySet() {
		return new Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(
				new HashSet<Enzyme>(), null), 0.0);
	}

	private Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> randomSet() {
		// Mindestens 2 Enzyme
		final List<Enzyme> all = new ArrayList<Enzyme>(enzymeMatrices.keySet());
		// Size lies in 2..setsize. For example, with setsize 5 the value random*3+2 lies in [2,5)
		// and rounds to 2, 3, 4 or 5, where 2 and 5 are half as likely as 3 and 4.
		final int size = (int) Math.round((Math.random() * (setsize - 2)) + 2);
		final Set<Enzyme> set = new HashSet<Enzyme>();
		for (int i = 0; i < size; i++) {
			// Drawing by removal keeps the enzymes distinct. More draws than there are enzymes
			// would hit an empty list and throw.
			final int index = (int) (Math.random() * all.size());
			set.add(all.remove(index));
		}
		final DistanzMatrixInt<Species> dm = DistanzMatrixInt.addFromMap(enzymeMatrices, set);
		final double rating = ratingAlgorithm.rate(dm);
		return new Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(set,
				dm), rating);
	}

}
