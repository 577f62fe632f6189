/*
 * Bounds a TopStack to count entries: items stay sorted worst-first, so a newcomer enters only
 * below capacity or when it beats the worst at index 0.
 */
package oezy.calmod.topn;

import oezy.calmod.rating.helper.RatingType;
import oezy.matrix.Rated;

public class TopNStack<Entry> extends TopStack<Entry> {

    private final int count; // maximum number to keep in list

    public TopNStack(RatingType rt, int count) {
        super(rt);
        this.count = count;
    }

    @Override
    public void add(Rated<Entry> newelem) {
        if (items.size() < count || comp.compare(items.get(0), newelem) < 0) {
            super.add(newelem);
            // super.add may reject duplicates or callback-refused entries, so size is rechecked
            // before dropping the worst.
            if (items.size() > count) {
                items.remove(0);
            }
        }
    }


    public int getCount() {
        return count;
    }
}
