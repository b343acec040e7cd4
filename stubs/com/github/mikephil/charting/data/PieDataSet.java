// Stand-in for MPAndroidChart's PieDataSet (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.data;

import java.util.List;

/** The slice values with their colours. Getters are for PieChart. */
public class PieDataSet {
    private final List<Entry> entries;
    private final String label;
    private int[] colors = {0xFF888888};
    private float sliceSpace;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setSliceSpace(float dp) { sliceSpace = dp; }

    public void setColors(int[] colors) { this.colors = colors; }

    public List<Entry> getEntries() { return entries; }

    public int[] getColors() { return colors; }

    public float getSliceSpace() { return sliceSpace; }
}
