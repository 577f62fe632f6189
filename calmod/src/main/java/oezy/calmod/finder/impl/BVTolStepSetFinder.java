/*
 * Explores enzyme sets best-first from a start set. It expands every set whose rating stays within
 * a tolerance of the round's best rating so far, not just strict improvements. Each expansion
 * gathers forward and backward neighbours into a stack capped at nrps, skips sets already expanded
 * in the round, and queues the acceptable ones. The first round starts from the empty set and
 * later rounds start from random sets. Each round's local top-N is merged into the overall result,
 * which is sorted at the end.
 */
package oezy.calmod.finder.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oezy.calmod.finder.SetFinder;
import oezy.calmod.finder.helper.MyWarSchonCallback;
import oezy.calmod.finder.helper.SetFindingCallback;
import oezy.calmod.finder.helper.SpecialSortComparator;
import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.helper.RatingType;
import oezy.calmod.topn.TopNStack;
import oezy.calmod.topn.TopStack;
import oezy.calmod.topn.helper.Callback;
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
public class BVTolStepSetFinder<Enzyme, Species> implements SetFinder<Enzyme, Species> {

	private Map<Enzyme, DistanzMatrixInt<Species>> enzymeMatrices;
	private ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> ratingAlgorithm;
	private int setsize;
	private int runden;
	private double tol;
	/**
	 * The cap on how many neighbours are kept per expanded set.
	 */
	private int nrps;
	/**
	 * Enzyme order from SimpleSetFinder.sort. Forward steps try enzymes in this order, and random
	 * sets draw from it.
	 */
	private List<Enzyme> enzsort;

	/**
	 * Konstruktor
	 * 
	 * @param NrOfRndRnds
	 *            Anzahl der Random Durchlaeufe
	 * @param nrps
	 *            Wieviele Einzelschritte maximal nochmal gegangen werden
	 * @param tol
	 *            Bereich wo immoch nachgedacht wird
	 */
	public BVTolStepSetFinder(final int NrOfRndRnds, final int nrps, final double tol) {
		runden = NrOfRndRnds;
		this.nrps = nrps;
		this.tol = tol;
	}

	/**
	 * The threshold is best*(1+tol), shifted by tol against the preferred direction. For example,
	 * with tol 0.1 and best 0.8, r must lie above 0.78 for MaximumBest, or below 0.98 otherwise.
	 * Both comparisons are strict.
	 */
	public boolean ratingOK(final double r, final double best) {
		if (ratingAlgorithm.getRatingType() == RatingType.MaximumBest) {
			return r > ((best * (1d + tol)) - tol);
		}
		return r < ((best * (1d + tol)) + tol);
	}

	@Override
	public List<Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>> findBestN(
			final Map<Enzyme, DistanzMatrixInt<Species>> mats,
			final ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> ratingAlgorithm, final int setsize,
			final int count, final SetFindingCallback cb) {
		this.ratingAlgorithm = ratingAlgorithm;
		enzymeMatrices = mats;

		enzsort = SimpleSetFinder.sort(mats, ratingAlgorithm);

		this.setsize = setsize;

		final TopNStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> topN = new TopNStack<>(ratingAlgorithm.getRatingType(), count);
		topN.setCheckContains(true);

		int i = 0;
		Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> currSet = emptySet();

		while (i < runden) {

			// Holds this round's results only; they are merged into topN after the round.
			final TopNStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> locTopN = new TopNStack<>(ratingAlgorithm.getRatingType(),
					count);
			locTopN.setCheckContains(true);

			// Forward- und Backward-Schritte
			final TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> todo = new TopStack<>(ratingAlgorithm.getRatingType());

			// Sets expanded in this round. The list is shared with wcb, so neighbours that were
			// already expanded are filtered out of the candidate stacks.
			final List<Set<Enzyme>> warschon = new ArrayList<>();

			final Callback<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> wcb = new MyWarSchonCallback<Enzyme, Species>(
					warschon);

			todo.add(currSet);
			int cnt = 0;
			while (true) {
				currSet = todo.takeBest();
				if (currSet == null) {
					break;
				}

				// Checked again on removal, because the local best may have improved since this
				// set was queued.
				if (!ratingOK(currSet.getRating(), locTopN.getBestRating())) {
					continue;
				}

				warschon.add(currSet.getObj().getK());

				// Forward and backward neighbours compete in one stack that holds at most nrps of
				// them.
				final TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> nextPossibilities = new TopNStack<>(
						ratingAlgorithm.getRatingType(), nrps);
				nextPossibilities.setCallback(wcb);

				FSchritt(currSet, nextPossibilities);
				BSchritt(currSet, nextPossibilities);

				for (final Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> best : nextPossibilities.getItems()) {
					if (ratingOK(best.getRating(), locTopN.getBestRating())) {
						// Auch aufnehmen, wenn nicht besser, solange innerhalb der Toleranz
						todo.add(best);
						locTopN.add(best);
					}
				}

				// cnt starts at 0, so the first expansion reports too. A false status here ends
				// only this round, and the status after the round is asked next.
				if (cnt % 1000 == 0) {
					System.out.println("#" + warschon.size() + " -- R: " + locTopN.getBestRating() + " -- TD: "
							+ todo.size());
					if (!cb.status(runden, i, setsize, setsize, topN.getBestRating())) {
						break;
					}
				}

				cnt++;
			}

			topN.addAll(locTopN);

			// Status Meldung und Abbruchmoeglichkeit (Rueckgabe = false)
			if (!cb.status(runden, i + 1, setsize, setsize, topN.getBestRating())) {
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

	private void FSchritt(final Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> currSet,
			final TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> res) {

		final Set<Enzyme> enzs = currSet.getObj().getK();

		// A full set gets no forward neighbours.
		if (enzs.size() >= setsize) {
			return;
		}

		for (final Enzyme e : enzsort) {
			if (!enzs.contains(e)) {
				// Enzym ist noch nicht im Set
				final Set<Enzyme> n = new HashSet<>(enzs);
				n.add(e);
				final DistanzMatrixInt<Species> dm = DistanzMatrixInt.plus(currSet.getObj().getV(),
						enzymeMatrices.get(e));
				final double rating = ratingAlgorithm.rate(dm);
				res.add(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(n, dm), rating);
			}
		}
	}

	private void BSchritt(final Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> currSet,
			final TopStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> res) {

		final Set<Enzyme> enzs = currSet.getObj().getK();

		// A set of one enzyme gets no backward neighbours, so no expansion produces an empty set.
		if (currSet.getObj().getK().size() <= 1) {
			return;
		}

		for (final Enzyme e : enzs) {
			// Enzym aus dem Set entfernen
			final Set<Enzyme> n = new HashSet<>(enzs);
			n.remove(e);
			final DistanzMatrixInt<Species> dm = DistanzMatrixInt.minus(currSet.getObj().getV(), enzymeMatrices.get(e));
			final double rating = ratingAlgorithm.rate(dm);
			res.add(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(n, dm), rating);
		}
	}

	private Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> emptySet() {
		return new Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(
				new HashSet<Enzyme>(), null), 0.0);
	}

	private Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> randomSet() {
		// Mindestens 2 Enzyme
		final List<Enzyme> all = new ArrayList<Enzyme>(enzsort);
		// Size lies in 2..setsize; with setsize 5 it is 2 to 5, where 2 and 5 are half as likely
		// as 3 and 4. There must be at least that many enzymes, or remove on the emptied list
		// throws.
		final int size = (int) Math.round((Math.random() * (setsize - 2)) + 2);
		final Set<Enzyme> set = new HashSet<Enzyme>();
		for (int i = 0; i < size; i++) {
			final int index = (int) (Math.random() * all.size());
			set.add(all.remove(index));
		}
		final DistanzMatrixInt<Species> dm = DistanzMatrixInt.addFromMap(enzymeMatrices, set);
		final double rating = ratingAlgorithm.rate(dm);
		return new Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(set,
				dm), rating);
	}

}
