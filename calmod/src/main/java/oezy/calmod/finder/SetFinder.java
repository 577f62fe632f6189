package oezy.calmod.finder;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oezy.calmod.finder.helper.SetFindingCallback;
import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.topn.helper.Entry;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.Rated;

/**
 * Interface zum finden des bestens Enzymsets.
 * 
 * 
 */
public interface SetFinder<Enzyme, Species> {

	/**
	 * Findet die n besten Sets.
	 * 
	 * @param mats
	 *            Die DistanzMatrixes. Aus allen DistanzMatrixInt<Species>
	 *            muessen die Enzym-Namen entfernt sein
	 * @param ratingAlgorithm
	 *            Bewertungsalgorithmus
	 * @param setsize
	 *            Maximale Groesse der Sets
	 * @param count
	 *            n
	 * @param cb
	 *            Abbruch-Moeglichkeit
	 * @return Die n besten Sets
	 */
	List<Rated<Entry<Set<Enzyme>, DistanzMatrixInt<Species>>>> findBestN(
			Map<Enzyme, DistanzMatrixInt<Species>> mats,
			ComparativeRatingAlgorithm<DistanzMatrixDouble<Species>, DistanzMatrixInt<Species>> ratingAlgorithm, int setsize,
			int count, SetFindingCallback cb);
}
