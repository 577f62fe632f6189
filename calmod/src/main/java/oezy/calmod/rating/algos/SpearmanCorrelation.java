/*
 * Computes the Spearman rank correlation between the reference distances and a candidate's integer
 * distances. The reference ranks are computed once in setReference by sorting. Candidate ranks
 * come from a counting pass that uses per-thread buffers, sized from maxIntValue and from the
 * reference length. Tied values share the average of their ranks. setReference must be called
 * before rate, because it creates the rank buffer.
 */
package oezy.calmod.rating.algos;

import java.util.Arrays;

import oezy.calmod.rating.ComparativeRatingAlgorithm;
import oezy.calmod.rating.helper.RatingType;
import oezy.calmod.rating.helper.ThreadLocalDoubleArray;
import oezy.calmod.rating.helper.ThreadLocalIntArray;
import oezy.matrix.DistanzMatrixDouble;
import oezy.matrix.DistanzMatrixInt;

public class SpearmanCorrelation<T>
		implements ComparativeRatingAlgorithm<DistanzMatrixDouble<T>, DistanzMatrixInt<T>> {

	private double[] refRanks;

	private final ThreadLocalIntArray tl_cnts;
	private final ThreadLocalDoubleArray tl_savedRanks;
	private ThreadLocalDoubleArray tl_vglRanks;

	/**
	 * cnts is indexed by the distance value itself, so every candidate value must lie between 0
	 * and maxIntValue.
	 */
	public SpearmanCorrelation(int maxIntValue) {
		tl_cnts = new ThreadLocalIntArray(maxIntValue + 1);
		tl_savedRanks = new ThreadLocalDoubleArray(maxIntValue + 1);
	}

	public double[] getRefRanks() {
		return refRanks;
	}

	private double[] convertIntoRanks(int[] values) {
		int[] cnts = tl_cnts.get();
		double[] savedRanks = tl_savedRanks.get();
		double[] vglRanks = tl_vglRanks.get();

		int i;
		for (i = 0; i < cnts.length; i++)
			cnts[i] = 0;
		for (i = 0; i < values.length; i++) {
			cnts[values[i]]++;
		}
		int lastSum = 0;
		for (i = 0; i < cnts.length; i++) {
			// Each value gets 1 plus the number of smaller values plus half its tie count minus
			// one. For [3,1,3], this gives savedRanks[1]=1 and savedRanks[3]=1+1+0.5=2.5, so the
			// ranks are [2.5,1,2.5].
			savedRanks[i] = 1 + lastSum + ((cnts[i] - 1) / 2.);
			lastSum += cnts[i];
		}

		for (i = 0; i < values.length; i++) {
			vglRanks[i] = savedRanks[values[i]];
		}
		// The returned array is the thread's shared buffer, and the next call on the same thread
		// overwrites it.
		return vglRanks;
	}

	private double[] convertIntoRanks(double[] values) {
		double[] ranks = new double[values.length];
		double[] sorted = Arrays.copyOf(values, values.length);
		Arrays.sort(sorted);

		for (int i = 0; i < values.length; i++) {
			// erste updirection nach unten schwimmen
			int lastpos;
			// binarySearch can land on any of several equal entries, so the code scans both ways
			// to find the whole run. For [5,2,5] the sorted array is [2,5,5], and the value 5
			// spans positions 1 to 2, which gives rank 2.5.
			int firstpos = lastpos = Arrays.binarySearch(sorted, values[i]);
			while (firstpos > 0 && sorted[firstpos - 1] == values[i])
				firstpos--;

			// danach updirection nach oben schwimmen
			while (lastpos < values.length - 1 && sorted[lastpos + 1] == values[i])
				lastpos++;

			ranks[i] = (firstpos + lastpos) / 2. + 1.;
		}
		return ranks;
	}

	private double calculate(int[] val2) {
		double[] r1 = refRanks;
		double[] r2 = convertIntoRanks(val2);
		// With average ranks for ties, the ranks always add up to n(n+1)/2, so their mean is
		// (n+1)/2 without summing them.
		double rm = (val2.length + 1) / 2.;

		double osum = 0;
		double u1sum = 0, u2sum = 0;
		for (int i = 0; i < val2.length; i++) {
			osum += (r1[i] - rm) * (r2[i] - rm);
			u1sum += (r1[i] - rm) * (r1[i] - rm);
			u2sum += (r2[i] - rm) * (r2[i] - rm);
		}
		// If all values in either array are equal, a sum of squares is 0 and the result is NaN.
		return osum / Math.sqrt(u1sum * u2sum);
	}

	@Override
	public double rate(DistanzMatrixInt<T> val2) {
		return calculate(val2.getDistanzenAsArray());
	}

	@Override
	public RatingType getRatingType() {
		return RatingType.MaximumBest;
	}

	@Override
	public void setReference(DistanzMatrixDouble<T> ref) {
		// The reference ranks are computed here, and the per-thread buffer is then recreated to
		// match the reference length.
		refRanks = convertIntoRanks(ref.getDistanzenAsArray());

		// resize ThreadLocals
		tl_vglRanks = new ThreadLocalDoubleArray(refRanks.length);
	}

	@Override
	public String getName() {
		return "Spearman Correlation";
	}
}
