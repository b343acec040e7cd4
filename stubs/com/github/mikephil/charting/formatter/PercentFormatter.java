// Stand-in for MPAndroidChart's PercentFormatter (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Writes a percent (PieChart converts values when setUsePercentValues(true)) with one decimal. */
public class PercentFormatter implements ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
