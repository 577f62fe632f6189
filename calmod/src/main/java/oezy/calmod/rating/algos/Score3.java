package oezy.calmod.rating.algos;

import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.helper.RatingType;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.TreeableMatrix;

/**
 * Berechnet die Score3-Bewertung
 */
public class Score3<T> implements ComparativeRatingAlgorithm<DistanzMatrixDouble<T>, DistanzMatrixInt<T>> {

	private DistanzMatrixDouble<T> ref;

	@Override
	public double rate(DistanzMatrixInt<T> val2) {
		TreeableMatrix<T> tm = new TreeableMatrix<>(val2.toDoubleMatrix(), ref);
		tm.grow();
		// The cast forces floating-point division. If the root has no elements, the result is 0/0,
		// which gives NaN.
		return (double) tm.getRoot().cntUnterscheidbareSpezies() / tm.getRoot().getAllElements().size();
	}

	@Override
	public RatingType getRatingType() {
		return RatingType.MaximumBest;
	}

	@Override
	public void setReference(DistanzMatrixDouble<T> ref) {
		this.ref = ref;
	}

	@Override
	public String getName() {
		return "Score 3";
	}
}
