// Stand-in for MPAndroidChart's DefaultValueFormatter (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Writes the value with a fixed number of decimals. */
public class DefaultValueFormatter implements ValueFormatter {
    private final int digits;

    public DefaultValueFormatter(int digits) {
        this.digits = Math.max(0, digits);
    }

    @Override
    public String getFormattedValue(float value) {
        return String.format(Locale.getDefault(), "%." + digits + "f", value);
    }
}
