// Stand-in for MPAndroidChart's LineChart: a small working replacement written for this project;
// draws grid, axis lines and labels (through the axes' IAxisValueFormatter), the zero line, the
// limit lines (dashed if asked, with label), each data set's line, circles and value texts
// (through its IValueFormatter), and the legend. Data sets are plotted against the left axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChart extends Chart {
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private LineData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setData(LineData data) { this.data = data; invalidate(); }
    public LineData getData() { return data; }
    public void clear() { setData(null); }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public YAxis getAxis(YAxis.AxisDependency which) { return which == YAxis.AxisDependency.LEFT ? axisLeft : axisRight; }

    @Override
    protected boolean hasData() { return data != null && data.getEntryCount() > 0; }

    private List<LineDataSet> visibleSets() {
        List<LineDataSet> sets = new ArrayList<>();
        for (LineDataSet s : data.getDataSets()) if (s.isVisible() && s.getEntryCount() > 0) sets.add(s);
        return sets;
    }

    private float textHeight(float sizeDp) {
        text.setTextSize(dp(sizeDp));
        Paint.FontMetrics fm = text.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0;
        text.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (float v : axis.getLabelValues()) w = Math.max(w, text.measureText(axis.getFormattedLabel(v)));
        return w + dp(axis.getXOffset());
    }

    private float px(float x) {
        RectF r = viewPortHandler.getContentRect();
        return r.left + (x - xAxis.getAxisMinimum()) / xAxis.getAxisRange() * r.width();
    }

    private float py(float y, YAxis axis) {
        RectF r = viewPortHandler.getContentRect();
        return r.bottom - (y - axis.getAxisMinimum()) / axis.getAxisRange() * r.height();
    }

    @Override
    protected void drawChart(Canvas canvas, int width, int height) {
        List<LineDataSet> sets = visibleSets();
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        float topRoom = 0;
        for (LineDataSet s : sets) {
            for (Entry e : s.getValues()) {
                xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY());
            }
            if (s.isDrawValuesEnabled()) topRoom = Math.max(topRoom, textHeight(s.getValueTextSize()));
        }
        if (sets.isEmpty()) { xMin = yMin = 0; xMax = yMax = 1; }
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);

        // Offsets: padding + extra offsets + room for labels and the legend.
        XAxisPosition pos = xAxis.getPosition();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float xLabelRoom = xLabels ? textHeight(xAxis.getTextSize()) + dp(xAxis.getYOffset()) : 0;
        float legendRoom = legend.isEnabled() ? Math.max(dp(legend.getFormSize()), textHeight(legend.getTextSize()))
                + 2 * dp(legend.getYOffset()) : 0;
        float base = dp(8);
        float left = getPaddingLeft() + dp(extraLeft) + base + yLabelWidth(axisLeft);
        float right = getPaddingRight() + dp(extraRight) + base + yLabelWidth(axisRight);
        float top = getPaddingTop() + dp(extraTop) + base + topRoom
                + (xLabels && (pos == XAxisPosition.TOP || pos == XAxisPosition.BOTH_SIDED) ? xLabelRoom : 0);
        float bottom = getPaddingBottom() + dp(extraBottom) + base + legendRoom
                + (xLabels && (pos == XAxisPosition.BOTTOM || pos == XAxisPosition.BOTH_SIDED) ? xLabelRoom : 0);
        viewPortHandler.restrainViewPort(left, top, right, bottom);
        RectF r = viewPortHandler.getContentRect();

        // Grid lines at label positions.
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            stroke(xAxis.getGridColor(), xAxis.getGridLineWidth());
            for (float v : xAxis.getLabelValues()) canvas.drawLine(px(v), r.top, px(v), r.bottom, paint);
        }
        for (YAxis axis : new YAxis[] { axisLeft, axisRight }) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
            stroke(axis.getGridColor(), axis.getGridLineWidth());
            for (float v : axis.getLabelValues()) canvas.drawLine(r.left, py(v, axis), r.right, py(v, axis), paint);
        }
        // Zero lines.
        for (YAxis axis : new YAxis[] { axisLeft, axisRight }) {
            if (!axis.isEnabled() || !axis.isDrawZeroLineEnabled()) continue;
            if (axis.getAxisMinimum() > 0 || axis.getAxisMaximum() < 0) continue;
            stroke(axis.getZeroLineColor(), axis.getZeroLineWidth());
            canvas.drawLine(r.left, py(0, axis), r.right, py(0, axis), paint);
        }
        // Axis lines.
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            stroke(xAxis.getAxisLineColor(), xAxis.getAxisLineWidth());
            if (pos != XAxisPosition.TOP && pos != XAxisPosition.TOP_INSIDE)
                canvas.drawLine(r.left, r.bottom, r.right, r.bottom, paint);
            if (pos == XAxisPosition.TOP || pos == XAxisPosition.TOP_INSIDE || pos == XAxisPosition.BOTH_SIDED)
                canvas.drawLine(r.left, r.top, r.right, r.top, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            stroke(axisLeft.getAxisLineColor(), axisLeft.getAxisLineWidth());
            canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            stroke(axisRight.getAxisLineColor(), axisRight.getAxisLineWidth());
            canvas.drawLine(r.right, r.top, r.right, r.bottom, paint);
        }

        drawLimitLines(canvas, true);
        for (int i = 0; i < sets.size(); i++) drawDataSet(canvas, sets.get(i), data.getDataSets().indexOf(sets.get(i)));
        drawLimitLines(canvas, false);

        // Axis labels.
        if (xLabels) {
            text.setTextSize(dp(xAxis.getTextSize()));
            text.setColor(xAxis.getTextColor());
            text.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = text.getFontMetrics();
            float[] values = xAxis.getLabelValues();
            for (int i = 0; i < values.length; i++) {
                String label = xAxis.getFormattedLabel(values[i]);
                float x = px(values[i]);
                if (xAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == values.length - 1)) {
                    float half = text.measureText(label) / 2;
                    x = Math.max(half, Math.min(width - half, x));
                }
                if (pos == XAxisPosition.BOTTOM || pos == XAxisPosition.BOTH_SIDED)
                    canvas.drawText(label, x, r.bottom + dp(xAxis.getYOffset()) - fm.ascent, text);
                if (pos == XAxisPosition.TOP || pos == XAxisPosition.BOTH_SIDED)
                    canvas.drawText(label, x, r.top - dp(xAxis.getYOffset()) - fm.descent, text);
                if (pos == XAxisPosition.BOTTOM_INSIDE)
                    canvas.drawText(label, x, r.bottom - dp(xAxis.getYOffset()) - fm.descent, text);
                if (pos == XAxisPosition.TOP_INSIDE)
                    canvas.drawText(label, x, r.top + dp(xAxis.getYOffset()) - fm.ascent, text);
            }
        }
        drawYLabels(canvas, axisLeft, r.left - dp(axisLeft.getXOffset()), Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, r.right + dp(axisRight.getXOffset()), Paint.Align.LEFT);

        if (legend.isEnabled()) drawLegend(canvas, sets, height);
    }

    private void stroke(int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(widthDp));
        paint.setPathEffect(null);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return;
        text.setTextSize(dp(axis.getTextSize()));
        text.setColor(axis.getTextColor());
        text.setTextAlign(align);
        Paint.FontMetrics fm = text.getFontMetrics();
        for (float v : axis.getLabelValues())
            canvas.drawText(axis.getFormattedLabel(v), x, py(v, axis) - (fm.ascent + fm.descent) / 2, text);
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        RectF r = viewPortHandler.getContentRect();
        for (AxisBase axis : new AxisBase[] { xAxis, axisLeft, axisRight }) {
            if (!axis.isEnabled() || axis.isDrawLimitLinesBehindDataEnabled() != behindData) continue;
            for (LimitLine l : axis.getLimitLines()) {
                if (!l.isEnabled()) continue;
                stroke(l.getLineColor(), l.getLineWidth());
                paint.setPathEffect(l.getDashPathEffect(dp(1)));
                Path path = new Path();
                float x = 0, y = 0;
                if (axis == xAxis) {
                    x = px(l.getLimit());
                    path.moveTo(x, r.top); path.lineTo(x, r.bottom);
                } else {
                    y = py(l.getLimit(), (YAxis) axis);
                    path.moveTo(r.left, y); path.lineTo(r.right, y);
                }
                canvas.drawPath(path, paint);
                paint.setPathEffect(null);
                String label = l.getLabel();
                if (label == null || label.isEmpty()) continue;
                text.setTextSize(dp(l.getTextSize()));
                text.setColor(l.getTextColor());
                if (axis == xAxis) {
                    text.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label, x + dp(l.getXOffset()), r.top + textHeight(l.getTextSize()), text);
                } else {
                    text.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label, r.right - dp(l.getXOffset()), y - dp(l.getLineWidth()) - dp(2), text);
                }
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int setIndex) {
        List<Entry> entries = new ArrayList<>(set.getValues());
        Collections.sort(entries, (a, b) -> Float.compare(a.getX(), b.getX()));
        YAxis axis = axisLeft;
        if (entries.size() > 1) {
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = px(entries.get(i).getX()), y = py(entries.get(i).getY(), axis);
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            stroke(set.getColor(), set.getLineWidth());
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        float radius = dp(set.getCircleRadius()), hole = dp(set.getCircleHoleRadius());
        for (Entry e : entries) {
            if (!set.isDrawCirclesEnabled()) break;
            float x = px(e.getX()), y = py(e.getY(), axis);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (set.isDrawCircleHoleEnabled() && hole > 0 && hole < radius) {
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, hole, paint);
            }
        }
        if (!set.isDrawValuesEnabled()) return;
        text.setTextSize(dp(set.getValueTextSize()));
        text.setColor(set.getValueTextColor());
        text.setTextAlign(Paint.Align.CENTER);
        float above = (set.isDrawCirclesEnabled() ? radius : 0) + dp(3);
        IValueFormatter f = set.getValueFormatter();
        for (Entry e : entries) {
            String label = f != null ? f.getFormattedValue(e.getY(), e, setIndex, viewPortHandler)
                    : AxisBase.plainNumber(e.getY());
            if (label == null) continue;
            canvas.drawText(label, px(e.getX()), py(e.getY(), axis) - above - text.getFontMetrics().descent, text);
        }
    }

    private void drawLegend(Canvas canvas, List<LineDataSet> sets, int height) {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (legend.isLegendCustom()) {
            add(colors, labels, legend.getCustomColors(), legend.getCustomLabels());
        } else {
            for (LineDataSet s : sets) { colors.add(s.getColor()); labels.add(s.getLabel()); }
            add(colors, labels, legend.getExtraColors(), legend.getExtraLabels());
        }
        float form = dp(legend.getFormSize());
        float rowHeight = Math.max(form, textHeight(legend.getTextSize()));
        float centerY = height - getPaddingBottom() - dp(legend.getYOffset()) - rowHeight / 2;
        text.setColor(legend.getTextColor());
        text.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = text.getFontMetrics();
        float x = getPaddingLeft() + dp(legend.getXOffset());
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, centerY - form / 2, x + form, centerY + form / 2, paint);
            x += form + dp(legend.getFormToTextSpace());
            String label = labels.get(i);
            if (label != null && !label.isEmpty()) {
                canvas.drawText(label, x, centerY - (fm.ascent + fm.descent) / 2, text);
                x += text.measureText(label);
            }
            x += dp(legend.getXEntrySpace());
        }
    }

    private static void add(List<Integer> colors, List<String> labels, int[] c, String[] l) {
        for (int i = 0; i < c.length; i++) { colors.add(c[i]); labels.add(i < l.length ? l[i] : null); }
    }
}
