/*
 * Filter that TopStack consults before inserting; returning false silently drops the entry.
 */
package oezy.calmod.topn.helper;

public interface Callback<Entry> {

    boolean isAcceptable(Entry e);
}
