// Stand-in for MPAndroidChart's Entry (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.data;

/** One value of a data set, tied to the label at xIndex of the chart data's x values. */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() { return val; }

    public int getXIndex() { return xIndex; }
}
