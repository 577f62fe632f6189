/*
 * Says whether higher or lower ratings count as better; inverse swaps the two.
 */
package oezy.calmod.rating.helper;

public enum RatingType {
    MaximumBest,
    MinimumBest,
    ;

    public RatingType inverse() {
        if (this==MaximumBest) {
            return MinimumBest;
        } else {
            return MaximumBest;
        }
    }
}
