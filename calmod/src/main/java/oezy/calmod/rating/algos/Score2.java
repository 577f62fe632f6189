/*
 * Grows a tree from the candidate matrix together with the stored reference. It returns the root's
 * lenAeste divided by its cntAeste.
 */
package oezy.calmod.rating.algos;

import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.helper.RatingType;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.TreeableMatrix;

/**
 * Berechnet die Score2-Bewertung
 */
public class Score2<T> implements ComparativeRatingAlgorithm<DistanzMatrixDouble<T>, DistanzMatrixInt<T>> {

	private DistanzMatrixDouble<T> ref;

	@Override
	public double rate(DistanzMatrixInt<T> val2) {
		// A new tree is built on every call, because setReference only stores the reference and
		// grows nothing.
		TreeableMatrix<T> tm = new TreeableMatrix<>(val2.toDoubleMatrix(), ref);
		tm.grow();
		return tm.getRoot().lenAeste() / tm.getRoot().cntAeste();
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
		return "Score 2";
	}
}
