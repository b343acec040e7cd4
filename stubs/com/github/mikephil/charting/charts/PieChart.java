// Stand-in for MPAndroidChart's PieChart (not served by any registry here): only what ExpenseStats calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws one slice per entry (sweep value/sum*360), its label and formatted value, the hole with
 * the centre text, and a legend on the right. Touch handling is View's own, so clicks reach
 * setOnClickListener.
 */
public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius;
    private String description;
    private float descriptionX;
    private float descriptionY;
    private String centerText;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) { this.data = data; invalidate(); }

    /**
     * Settings made on this legend are never read by onDraw, which always draws its own legend at
     * the right. In MPAndroidChart they change the legend that is drawn.
     */
    public Legend getLegend() { return legend; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; invalidate(); }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; invalidate(); }

    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

    /**
     * The value is stored but never drawn, whereas MPAndroidChart draws a translucent ring of this
     * radius around the hole.
     */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public void setCenterText(String text) { centerText = text; invalidate(); }

    /**
     * The description is stored but never drawn, unlike MPAndroidChart, which draws it on the
     * chart.
     */
    public void setDescription(String text) { description = text; }

    public void setDescriptionPosition(float x, float y) { descriptionX = x; descriptionY = y; }

    /**
     * Only redraws at once and ignores both durations, where MPAndroidChart animates the chart in
     * over those times.
     */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        int[] colors = set.getColors();
        float sum = 0f;
        for (Entry e : entries) {
            sum += e.getVal();
        }

        float legendTextSize = 12f * density;
        paint.setTextSize(legendTextSize);
        float legendWidth = 0f;
        for (Entry e : entries) {
            legendWidth = Math.max(legendWidth, paint.measureText(label(e)));
        }
        legendWidth += legendTextSize * 2.5f;
        float cx = (getWidth() - legendWidth) / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 4f * density;
        if (r <= 0f) {
            return;
        }
        float inner = drawHole ? r * holeRadius / 100f : 0f;
        oval.set(cx - r, cy - r, cx + r, cy + r);

        // Slices, starting at the top and going clockwise, with a gap of sliceSpace dp.
        paint.setStyle(Paint.Style.FILL);
        float gap = entries.size() > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / r) : 0f;
        float angle = 270f;
        for (int i = 0; sum > 0f && i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / sum * 360f;
            paint.setColor(colors[i % colors.length]);
            canvas.drawArc(oval, angle + gap / 2f, Math.max(sweep - gap, 0f), true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, inner, paint);
        }

        // Label and value in the middle of each slice.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * density);
        paint.setColor(data.getValueTextColor());
        float textR = (r + inner) / 2f;
        angle = 270f;
        for (int i = 0; sum > 0f && i < entries.size(); i++) {
            float val = entries.get(i).getVal();
            float sweep = val / sum * 360f;
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + textR * (float) Math.cos(mid);
                float y = cy + textR * (float) Math.sin(mid);
                String text = data.getValueFormatter().getFormattedValue(usePercentValues ? val / sum * 100f : val);
                canvas.drawText(label(entries.get(i)), x, y, paint);
                canvas.drawText(text, x, y + paint.getTextSize(), paint);
            }
            angle += sweep;
        }

        if (centerText != null) {
            paint.setTextSize(14f * density);
            paint.setColor(Color.BLACK);
            String[] lines = centerText.split("\n");
            float lineHeight = paint.getTextSize() * 1.2f;
            float y = cy - lineHeight * (lines.length - 1) / 2f + paint.getTextSize() / 3f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += lineHeight;
            }
        }

        // Legend: a coloured square and label per entry, top right inside the view.
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(legendTextSize);
        float lx = getWidth() - legendWidth + legendTextSize * 0.5f;
        float ly = legendTextSize;
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(colors[i % colors.length]);
            canvas.drawRect(lx, ly, lx + legendTextSize, ly + legendTextSize, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(label(entries.get(i)), lx + legendTextSize * 1.5f, ly + legendTextSize * 0.85f, paint);
            ly += legendTextSize * 1.5f;
        }
    }

    private String label(Entry e) {
        List<String> xVals = data.getXVals();
        int i = e.getXIndex();
        return xVals != null && i >= 0 && i < xVals.size() ? xVals.get(i) : "";
    }
}
