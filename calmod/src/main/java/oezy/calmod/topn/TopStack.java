package oezy.calmod.topn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oezy.calmod.rating.helper.RatingType;
import oezy.calmod.topn.helper.Callback;
import oezy.calmod.topn.helper.RatingComparator;
import oezy.matrix.Rated;
import oezy.matrix.RatedComparator;

/**
 * Items stay sorted by comp with the worst first and the best last, so the insert and take methods
 * rely on both ends.
 */
public class TopStack<Entry> {
    protected Comparator<Rated<?>> comp;
    protected List<Rated<Entry>> items = new ArrayList<Rated<Entry>>();
    private boolean checkContains;
    private Callback<Entry> callback;

    public void setCallback(Callback<Entry> callback) {
        this.callback = callback;
    }

    public boolean isCheckContains() {
        return checkContains;
    }

    public void setCheckContains(boolean checkContains) {
        this.checkContains = checkContains;
    }

    public TopStack(RatingType rt) {
        comp = new RatingComparator<Rated<?>>(new RatedComparator(), rt);
        checkContains = false;
    }



    /**
     * The boxed rating is unboxed, so a null r throws NullPointerException.
     */
    public void add(Entry e, Double r) {
        add(new Rated<Entry>(e, r.doubleValue()));
    }

    protected int getPos(Rated<Entry> newelem) {
        int pos = Collections.binarySearch(items, newelem, comp);
        // not found: convert to insertion point
        if (pos < 0) {
            // binarySearch returns -(insertion point)-1 when nothing matches, e.g. -3 becomes 2.
            // Among equal ratings the chosen slot is not fixed.
            pos = -pos-1;
        }
        return pos;
    }

    /** Add an element. It is inserted such that sort order is maintained.
     * If it is better than all in the stack it will be added to the last position.  */
    public void add(Rated<Entry> newelem) {
        // Uses a linear equals() scan, so each add costs O(n) while this check is on.
        if (checkContains && items.contains(newelem)) { // ignore duplicates
            return;
        }
        if (callback != null) {
            if (!callback.isAcceptable(newelem.getObj())) {
                return;
            }
        }
        items.add(getPos(newelem), newelem);
    }

    /** Add all elements of given stack. */
    public void addAll(TopStack<Entry> ts) {
        // Each element goes through add, so this stack's duplicate check, callback and size limit
        // all apply.
        for (Rated<Entry> e: ts.items) {
            add(e);
        }
    }

    /** The rating of the best entry. */
    public double getBestRating() {
        if (items.isEmpty()) {
            // An empty stack reports 0, which looks the same as a real rating of 0.
            return 0;
        } else {
            return items.get(items.size()-1).getRating();
        }
    }

    /** The rating of the worst entry. */
    public double getWorstRating() {
        if (items.isEmpty()) {
            return 0;
        } else {
            return items.get(0).getRating();
        }
    }

    /**
     * Returns the live list, so outside edits can break the sort order.
     */
    public List<Rated<Entry>> getItems() {
        return items;
    }

    /** Get number of items in stack. */
    public int size() {
        return items.size();
    }

    /** Get the best entry. It is removed from the stack. */
    public Rated<Entry> takeBest() {
        if (items.isEmpty()) {
            return null;
        }
        return items.remove(items.size() - 1);
    }

}
