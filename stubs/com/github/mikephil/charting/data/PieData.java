// Stand-in for MPAndroidChart's PieData (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** Labels (x values), one data set and how its values are written. Getters are for PieChart. */
public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;
    private ValueFormatter formatter = new DefaultValueFormatter(1);
    private float valueTextSize = 12f;
    private int valueTextColor = 0xFF000000;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) { this.formatter = formatter; }

    public void setValueTextSize(float dp) { valueTextSize = dp; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public List<String> getXVals() { return xVals; }

    public PieDataSet getDataSet() { return dataSet; }

    public ValueFormatter getValueFormatter() { return formatter; }

    public float getValueTextSize() { return valueTextSize; }

    public int getValueTextColor() { return valueTextColor; }
}
