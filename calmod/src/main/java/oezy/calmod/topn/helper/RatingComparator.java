package oezy.calmod.topn.helper;

import java.util.Comparator;

import oezy.calmod.rating.helper.RatingType;
import oezy.matrix.Rated;

public class RatingComparator<T extends Rated<?>> implements Comparator<T> {
    private final RatingType type;
    private final Comparator<T> orig;

    public RatingComparator(Comparator<T> orig, RatingType type) {
        this.type = type;
        this.orig = orig;
    }

    @Override
    public int compare(T o1, T o2) {
        // NaN values would break the comparison contract, so they are ordered by hand before orig
        // is used.
        if (Double.isNaN(o1.getRating()) && Double.isNaN(o2.getRating())) {
            return 0; // does not matter
        }
        if (Double.isNaN(o1.getRating())) {
            // first is NaN: lower, the worst end for either type
            return -1;
        }
        if (Double.isNaN(o2.getRating())) {
            // second is NaN: lower, the worst end for either type
            return 1;
        }

        if (type==RatingType.MaximumBest) {
            return orig.compare(o1, o2);
        }else {
            // MinimumBest swaps the arguments, which reverses orig's order.
            return orig.compare(o2, o1);
        }
    }

}
