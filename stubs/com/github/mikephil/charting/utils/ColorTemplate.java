// Stand-in for MPAndroidChart's ColorTemplate (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.utils;

/** Colour set for slices. */
public class ColorTemplate {
    /** Five pastel colours chosen for this stand-in. */
    public static final int[] VORDIPLOM_COLORS = {
            0xFFFFB7B2, 0xFFFFDAC1, 0xFFFFF5BA, 0xFFB5EAD7, 0xFFC7CEEA
    };
}
