// Stand-in for MPAndroidChart's Legend (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.components;

/** Legend settings; PieChart draws one coloured square and label per entry on its right side. */
public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART_INSIDE }

    public enum LegendForm { SQUARE }

    private LegendPosition position = LegendPosition.RIGHT_OF_CHART_INSIDE;
    private LegendForm form = LegendForm.SQUARE;

    public void setPosition(LegendPosition position) { this.position = position; }

    public void setForm(LegendForm form) { this.form = form; }
}
