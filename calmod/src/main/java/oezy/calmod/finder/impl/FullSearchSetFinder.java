/*
 * Counting helpers for exhaustive set search; for example, nrOfSets(4, 2) = 4 + 6 = 10 non-empty
 * sets.
 */
package oezy.calmod.finder.impl;

import oezy.calmod.finder.SetFinder;

/**
 * {@link SetFinder} Implementierung, die eine vollsuche durchfuehrt.
 * 
 * 
 * @param <Enzyme>
 *            Enzymnamen
 * @param <Species>
 *            Spezienens
 */
public abstract class FullSearchSetFinder<Enzyme, Species> implements SetFinder<Enzyme, Species> {

	/**
	 * Uses the larger of k and n-k to shorten the loop, and each division is exact. For example,
	 * n=5 and k=2 gives 5, then 5*4/2 = 10.
	 */
	private static long binomialCoefficient(final int n, int k) {
		if (k > n) {
			return 0L;
		}
		long bin = 1L;
		int m = n - k;
		int i = n;
		int j = 1;
		if (k < m) {
			k = m;
		}
		while (i > k) {
			bin = (bin * i) / j;
			i--;
			j++;
		}
		return bin;
	}

	protected static long nrOfSets(final int cntEnz, final int maxSetSize) {
		long cntAll = 0;
		for (int i = 1; i <= maxSetSize; i++) {
			cntAll += binomialCoefficient(cntEnz, i);
		}
		return cntAll;
	}
}
