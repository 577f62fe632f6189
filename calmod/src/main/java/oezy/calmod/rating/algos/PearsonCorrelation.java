package oezy.calmod.rating.algos;

import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.helper.RatingType;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;

/**
 * Berechnet die PEARSON Translations-Korrelation. Sind vl1 und vl2 egal und
 * führen in jedem Fall zu dem selben Ergebnis.
 * 
 * 
 *          Mog. Max.: 1<br>
 *          Mog. Min.: -1
 * 
 */
public class PearsonCorrelation<T>
		implements ComparativeRatingAlgorithm<DistanzMatrixDouble<T>, DistanzMatrixInt<T>> {

	private double[] ref;

	/**
	 * Means divide by each array's own length, while the loops run over r1's length. If either
	 * input is constant, u1sum or u2sum is 0 and the result is NaN.
	 */
	private double calculate(double[] r1, int[] r2) {
		double r1m = 0, r2m = 0;
		for (int i = 0; i < r1.length; i++) {
			r1m += r1[i];
			r2m += r2[i];
		}
		r1m /= r1.length;
		r2m /= r2.length;

		double osum = 0;
		double u1sum = 0, u2sum = 0;
		for (int i = 0; i < r1.length; i++) {
			osum += (r1[i] - r1m) * (r2[i] - r2m);
			u1sum += (r1[i] - r1m) * (r1[i] - r1m);
			u2sum += (r2[i] - r2m) * (r2[i] - r2m);
		}
		// Example: [1,2,3] against [2,4,6] gives 4 / sqrt(2*8) = 1.
		return osum / Math.sqrt(u1sum * u2sum);
	}

	@Override
	public double rate(DistanzMatrixInt<T> val2) {
		return calculate(ref, val2.getDistanzenAsArray());
	}

	@Override
	public RatingType getRatingType() {
		return RatingType.MaximumBest;
	}

	@Override
	public void setReference(DistanzMatrixDouble<T> ref) {
		// The reference is turned into an array once here instead of on every rate call.
		this.ref = ref.getDistanzenAsArray();
	}

	@Override
	public String getName() {
		return "Pearson Correlation";
	}
}
