/*
 * Gives each thread its own zero-filled double array, sized at construction and created on first
 * get.
 */
package oezy.calmod.rating.helper;

public class ThreadLocalDoubleArray extends ThreadLocal<double[]> {

    private int len;

    public ThreadLocalDoubleArray(int len) {
        this.len = len;
    }

    @Override
    protected double[] initialValue() {
        return new double[len];
    }
}
