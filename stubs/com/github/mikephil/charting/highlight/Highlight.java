// Stand-in for MPAndroidChart's Highlight (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.highlight;

/** Only used as a parameter type of OnChartValueSelectedListener. */
public class Highlight {
}
