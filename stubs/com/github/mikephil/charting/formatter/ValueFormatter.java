// Stand-in for MPAndroidChart's value formatter type (not served by any registry here): only what ExpenseStats needs.
package com.github.mikephil.charting.formatter;

/** Common type of the formatters ExpenseStats passes to PieData.setValueFormatter. */
public interface ValueFormatter {
    /** value is the raw value, or its percent of the total when the chart uses percent values. */
    String getFormattedValue(float value);
}
