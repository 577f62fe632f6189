/*
 * Enumerates enzyme sets of size 1 to setsize best-first. Single enzymes are ranked first. Then a
 * priority stack of partial sets is drained, and each popped set is recorded in the top-N and
 * extended only with enzymes ranked after its last one. That index rule generates each combination
 * at most once, so a full run pops up to nrOfSets sets. The list is returned as getItems gives it,
 * with no further sort.
 */
package oezy.calmod.finder.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oezy.calmod.finder.helper.SetFindingCallback;
import oezy.calmod.finder.helper.ToDoElement;
import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.topn.TopNStack;
import oezy.calmod.topn.TopStack;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.Rated;

/**
 * {@link SetFinder} Implementierung, die eine vollsuche durchfuehrt.
 * 
 * 
 */
public class MoreOptimalSetFinder<Enzyme, Species> extends FullSearchSetFinder<Enzyme, Species> {

	@Override
	public List<Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>> findBestN(
			final Map<Enzyme, DistanzMatrixInt<Species>> mats,
			final ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> ratingAlgorithm, final int setsize,
			final int count, final SetFindingCallback cb) {

		long cnt = 0L;
		final long cntAll = nrOfSets(mats.keySet().size(), setsize);

		// Ranked with the inverse rating type. The resulting list order fixes which enzymes each
		// set may still add.
		final TopStack<Enzyme> enzReihenfolge = new TopStack<>(ratingAlgorithm.getRatingType().inverse());
		final TopStack<ToDoElement<Enzyme, Species>> todo = new TopNStack<>(ratingAlgorithm.getRatingType(), 1000000);

		for (final Map.Entry<Enzyme, DistanzMatrixInt<Species>> e : mats.entrySet()) {
			enzReihenfolge.add(e.getKey(), ratingAlgorithm.rate(e.getValue()));
		}

		// Push Sets
		final List<Rated<Enzyme>> items = enzReihenfolge.getItems();
		for (int i = 0; i < items.size(); i++) {
			final Rated<Enzyme> re = items.get(i);
			final Set<Enzyme> oneEnzyme = new HashSet<Enzyme>();
			oneEnzyme.add(re.getObj());
			// restIndex i+1 marks the first enzyme this set may still add. For example, items
			// [a,b,c] with setsize 2 give {a},{a,b},{a,c},{b},{b,c},{c}, which is six sets.
			todo.add(new ToDoElement<Enzyme, Species>(oneEnzyme, i + 1, mats.get(re.getObj())), re.getRating());
		}

		final TopNStack<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>> topN = new TopNStack<>(ratingAlgorithm.getRatingType(), count);

		Rated<ToDoElement<Enzyme, Species>> t;
		while ((t = todo.takeBest()) != null) {
			final ToDoElement<Enzyme, Species> te = t.getObj();
			topN.add(new Entry<Set<Enzyme>, DistanzMatrixInt<Species>>(te.getSet(), te.getMat()), t.getRating());
			cnt++;
			// Reports status every 1000 sets, with -1 as the current length. A false return stops
			// the search and keeps the partial top-N.
			if (((cnt % 1000) == 0) && !cb.status(cntAll, cnt, -1, setsize, topN.getBestRating())) {
				break;
			}

			if ((te.getSet().size() < setsize) && (te.getRestIndex() != items.size())) {
				for (int i = te.getRestIndex(); i < items.size(); i++) {

					final Set<Enzyme> setEnzyme = new HashSet<Enzyme>(te.getSet());
					setEnzyme.add(items.get(i).getObj());
					// The child matrix is built from the parent's matrix and the added enzyme's
					// matrix, not from all members.
					final DistanzMatrixInt<Species> newMat = DistanzMatrixInt.addFromList(te.getMat(),
							mats.get(items.get(i).getObj()));

					todo.add(new ToDoElement<Enzyme, Species>(setEnzyme, i + 1, newMat), ratingAlgorithm.rate(newMat));
				}
			}

		}

		// A final report; its return value is ignored.
		cb.status(cntAll, cnt, setsize, setsize, topN.getBestRating());

		return topN.getItems();
	}

}
