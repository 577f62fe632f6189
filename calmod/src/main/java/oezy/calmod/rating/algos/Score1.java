/*
 * Rates a candidate matrix by growing a tree from it together with the reference and comparing it
 * with the reference's own tree. The result is the root's minCorrectDepth against the candidate
 * tree, divided by the depth of the reference tree.
 */
package oezy.calmod.rating.algos;

import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.helper.RatingType;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;
import oezy.matrix.TreeableMatrix;

/**
 * Berechnet die Score1-Bewertung
 */
public class Score1<T> implements ComparativeRatingAlgorithm<DistanzMatrixDouble<T>, DistanzMatrixInt<T>> {

	private DistanzMatrixDouble<T> ref;
	private TreeableMatrix<T> reft;

	@Override
	public double rate(DistanzMatrixInt<T> val2) {

		TreeableMatrix<T> tm = new TreeableMatrix<T>(val2.toDoubleMatrix(), ref);
		tm.grow();
		return reft.getRoot().minCorrectDepth(tm.getRoot()) / reft.getRoot().getDepth();
	}

	@Override
	public RatingType getRatingType() {
		return RatingType.MaximumBest;
	}

	@Override
	public void setReference(DistanzMatrixDouble<T> ref) {
		this.ref = ref;
		// The reference tree is built and grown only once here, so rate does not rebuild it on
		// each call. rate therefore fails until this method has run.
		reft = new TreeableMatrix<>(ref);
		reft.grow();
	}

	@Override
	public String getName() {
		return "Score 1";
	}
}
