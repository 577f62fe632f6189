/*
 * Rates a candidate distance matrix by the cosine of the angle between its distance array and the
 * reference's distance array. This is the dot product divided by the product of the two lengths.
 * setReference must be called before rate.
 */
package oezy.calmod.rating.algos;

import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.helper.RatingType;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;

/**
 * Berechnet die COSINUS-Ähnlichkeit. Sind vl1 und vl2 egal und führen in jedem
 * Fall zu dem selben Ergebnis.
 * 
 * 
 *          Mog. Max.: 1<br>
 *          Mog. Min.: 0
 * 
 */
public class CosineSimilarity<T>
		implements ComparativeRatingAlgorithm<DistanzMatrixDouble<T>, DistanzMatrixInt<T>> {

	private DistanzMatrixDouble<T> ref;

	@Override
	public double rate(DistanzMatrixInt<T> comp) {
		double[] refValues = ref.getDistanzenAsArray();
		int[] compValues = comp.getDistanzenAsArray();

		double sumOben = 0;
		double sumUnten1 = 0, sumUnten2 = 0;
		// The loop runs over the reference's length, so both arrays must hold the same species
		// pairs in the same order. For example, ref [1,2] and comp [2,4] give 10 / sqrt(5*20) = 1.
		for (int i = 0; i < refValues.length; i++) {
			sumOben += refValues[i] * compValues[i];
			sumUnten1 += refValues[i] * refValues[i];
			sumUnten2 += compValues[i] * compValues[i];
		}

		// If either array is all zeros, the result is 0/0, which gives NaN.
		return sumOben / Math.sqrt(sumUnten1 * sumUnten2);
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
		return "Cosine Similarity";
	}
}
