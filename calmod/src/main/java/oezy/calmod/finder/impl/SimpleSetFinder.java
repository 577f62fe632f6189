/*
 * Tries every subset of enzymes with 1 up to setsize members and keeps the best count of them. For
 * each subset it merges the enzymes' distance matrices into one, rates it with the rating
 * algorithm and adds it to a TopNStack. Before that, sort orders the enzymes by their rating as
 * single enzymes, and SubSetIterator draws the subsets from that ordered list. The callback
 * reports progress while the search runs. A false return from it ends the current subset size, and
 * the call made after each size decides whether the whole search stops.
 */
package oezy.calmod.finder.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oezy.calmod.finder.helper.SetFindingCallback;
import oezy.calmod.finder.helper.SubSetIterator;
import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.topn.TopNStack;
import oezy.calmod.topn.TopStack;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.Rated;

public class SimpleSetFinder<Enzyme, Species>
		extends FullSearchSetFinder<Enzyme, Species> {

	/**
	 * Sortiert alle Enzyme nach ihrer Güte als einzelnes Enzym
	 */
	public static <Enzyme, Species> List<Enzyme> sort(
			Map<Enzyme, DistanzMatrixInt<Species>> enzymeMatrices,
			ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> ratingAlgorithm) {
		// The stack uses the inverse of the algorithm's rating type, and getItems returns the
		// enzymes in the order this stack gives them.
		TopStack<Enzyme> enzReihenfolge = new TopStack<>(
				ratingAlgorithm.getRatingType().inverse());
		for (Map.Entry<Enzyme, DistanzMatrixInt<Species>> e : enzymeMatrices
				.entrySet()) {
			enzReihenfolge.add(e.getKey(), ratingAlgorithm.rate(e.getValue()));
		}
		List<Rated<Enzyme>> items = enzReihenfolge.getItems();
		List<Enzyme> enzs = new ArrayList<>();
		for (Rated<Enzyme> re : items) {
			enzs.add(re.getObj());
		}
		return enzs;
	}

	@Override
	public List<Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>> findBestN(
			Map<Enzyme, DistanzMatrixInt<Species>> enzymeMatrices,
			ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> ratingAlgorithm,
			int setsize, int count, SetFindingCallback cb) {

		// stack mit algorithm anlegen
		TopNStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> topN = new TopNStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>(
				ratingAlgorithm.getRatingType(), count);
		// Enzyme sortieren
		List<Enzyme> enzsort = SimpleSetFinder.sort(enzymeMatrices,
				ratingAlgorithm);
		// Setsize prüfen
		if (setsize > enzsort.size())
			setsize = enzsort.size();

		long cnt = 0;
		// Gives the total number of sets for the clamped setsize and is used only as the progress
		// total passed to the callback.
		long cntAll = FullSearchSetFinder.nrOfSets(enzsort.size(), setsize);
		// von 1 bis setsize gehen
		for (int currSetSize = 1; currSetSize <= setsize; currSetSize++) {
			// für alle combinationen der gesammtliste gehen
			for (Set<Enzyme> x : new SubSetIterator<>(enzsort, currSetSize)) {
				// erstelle Matrix
				DistanzMatrixInt<Species> set = DistanzMatrixInt
						.addFromMap(enzymeMatrices, x);
				// füge es zum stack hinzu
				topN.add(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(x,
						set), ratingAlgorithm.rate(set));
				// status an alle
				cnt++;
				// The callback is called at cnt 10000, 20000 and so on, so it is not called for
				// every single set.
				if (cnt % 10000 == 0) {
					if (!cb.status(cntAll, cnt, currSetSize, setsize,
							topN.getBestRating()))
						break;
				}
			}
			if (!cb.status(cntAll, cnt, currSetSize, setsize,
					topN.getBestRating()))
				break;
		}
		// The final report always gives setsize as the current size, even when the search stopped
		// early, and its return value is ignored.
		cb.status(cntAll, cnt, setsize, setsize, topN.getBestRating());

		// stack.getItems zurückgeben
		return topN.getItems();
	}

}
