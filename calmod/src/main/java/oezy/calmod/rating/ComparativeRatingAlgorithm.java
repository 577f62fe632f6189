package oezy.calmod.rating;

import oezy.calmod.rating.helper.RatingType;

/**
 * In the shown implementations, rate reads state stored by setReference, so setReference has to be
 * called first.
 */
public interface ComparativeRatingAlgorithm<ReferenceClass, CompareClass> {
	/**
	 * setzt die vergleichsquelle
	 */
	public void setReference(ReferenceClass ref);

	/**
	 * rated ein vergleichsobjekt
	 */
	public double rate(CompareClass val2);

	/**
	 * Gibt zurück, ob es sich um ein Minimum- oder einen Maximum-typ handelt
	 */
	public RatingType getRatingType();

	/**
	 * Gibt den namen des algorithmus wieder
	 */
	public String getName();
}
