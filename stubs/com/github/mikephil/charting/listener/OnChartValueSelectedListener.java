// Stand-in for MPAndroidChart's OnChartValueSelectedListener (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** Implemented by ExpenseStats; this stand-in's PieChart never calls it (no setter is used). */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
