/*
 * Gives each thread its own zero-filled int array, sized at construction and created on first get.
 */
package oezy.calmod.rating.helper;

public class ThreadLocalIntArray extends ThreadLocal<int[]> {

    private int len;

    public ThreadLocalIntArray(int len) {
        this.len = len;
    }

    @Override
    protected int[] initialValue() {
        return new int[len];
    }
}
