// Stand-in for MPAndroidChart's LineChart: a small working replacement written for this project;
// draws grid, axis lines and labels (through the axes' IAxisValueFormatter), the zero lines, the
// left and right axes' limit lines (dashed if asked), each data set's line, circles and value
// texts (through the data's IValueFormatter), and the legend. Data sets are plotted against the
// left axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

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
    // Looks of the parts the app does not set (sizes in dp).
    private static final int GRID_COLOR = Color.rgb(220, 220, 220), LINE_COLOR = Color.GRAY,
            TEXT_COLOR = Color.BLACK;
    private static final float LINE_WIDTH = 1f, Y_LABEL_OFFSET = 6f, X_LABEL_OFFSET = 4f,
            VALUE_TEXT_SIZE = 9f, CIRCLE_HOLE_RADIUS = 2f,
            LEGEND_FORM_SIZE = 8f, LEGEND_TEXT_SIZE = 10f, LEGEND_FORM_TO_TEXT = 5f, LEGEND_OFFSET = 5f;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) { super(context); }

    public void setData(LineData data) { this.data = data; invalidate(); }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    @Override
    protected boolean hasData() { return data != null && data.getEntryCount() > 0; }

    private float textHeight(float sizeDp) {
        text.setTextSize(dp(sizeDp));
        Paint.FontMetrics fm = text.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float yLabelWidth(YAxis axis) {
        if (!axis.isDrawLabelsEnabled()) return 0;
        text.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (float v : axis.getLabelValues()) w = Math.max(w, text.measureText(axis.getFormattedLabel(v)));
        return w + dp(Y_LABEL_OFFSET);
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
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet s : data.getDataSets()) {
            for (Entry e : s.getValues()) {
                xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY());
            }
        }
        // Both y axes get one range, taken from all data sets together; MPAndroidChart gives each
        // axis the range of the sets that depend on it.
        xAxis.calculate(xMin, xMax);
        axisLeft.calculate(yMin, yMax);
        axisRight.calculate(yMin, yMax);

        // Offsets: padding + room for the value texts, the axis labels and the legend.
        boolean xOnTop = xAxis.getPosition() == XAxisPosition.TOP;
        float xLabelRoom = textHeight(xAxis.getTextSize()) + dp(X_LABEL_OFFSET);
        float legendRoom = Math.max(dp(LEGEND_FORM_SIZE), textHeight(LEGEND_TEXT_SIZE)) + 2 * dp(LEGEND_OFFSET);
        float base = dp(8);
        float left = getPaddingLeft() + base + yLabelWidth(axisLeft);
        float right = getPaddingRight() + base + yLabelWidth(axisRight);
        float top = getPaddingTop() + base + textHeight(VALUE_TEXT_SIZE) + (xOnTop ? xLabelRoom : 0);
        float bottom = getPaddingBottom() + base + legendRoom + (xOnTop ? 0 : xLabelRoom);
        viewPortHandler.restrainViewPort(left, top, right, bottom);
        RectF r = viewPortHandler.getContentRect();

        // Grid lines at label positions, zero lines, axis lines.
        stroke(GRID_COLOR, LINE_WIDTH);
        for (float v : xAxis.getLabelValues()) canvas.drawLine(px(v), r.top, px(v), r.bottom, paint);
        for (float v : axisLeft.getLabelValues()) canvas.drawLine(r.left, py(v, axisLeft), r.right, py(v, axisLeft), paint);
        stroke(LINE_COLOR, LINE_WIDTH);
        for (YAxis axis : new YAxis[] { axisLeft, axisRight }) {
            if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() <= 0 && axis.getAxisMinimum() + axis.getAxisRange() >= 0)
                canvas.drawLine(r.left, py(0, axis), r.right, py(0, axis), paint);
        }
        float xLineY = xOnTop ? r.top : r.bottom;
        canvas.drawLine(r.left, xLineY, r.right, xLineY, paint);
        canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
        canvas.drawLine(r.right, r.top, r.right, r.bottom, paint);

        for (LineDataSet s : data.getDataSets()) drawDataSet(canvas, s, data.getDataSets().indexOf(s));
        for (YAxis axis : new YAxis[] { axisLeft, axisRight }) drawLimitLines(canvas, axis);

        // Axis labels.
        text.setTextSize(dp(xAxis.getTextSize()));
        text.setColor(TEXT_COLOR);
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
            if (xOnTop) canvas.drawText(label, x, r.top - dp(X_LABEL_OFFSET) - fm.descent, text);
            else canvas.drawText(label, x, r.bottom + dp(X_LABEL_OFFSET) - fm.ascent, text);
        }
        drawYLabels(canvas, axisLeft, r.left - dp(Y_LABEL_OFFSET), Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, r.right + dp(Y_LABEL_OFFSET), Paint.Align.LEFT);

        drawLegend(canvas, height);
    }

    private void stroke(int color, float widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(widthDp));
        paint.setPathEffect(null);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        if (!axis.isDrawLabelsEnabled()) return;
        text.setTextSize(dp(axis.getTextSize()));
        text.setColor(TEXT_COLOR);
        text.setTextAlign(align);
        Paint.FontMetrics fm = text.getFontMetrics();
        for (float v : axis.getLabelValues())
            canvas.drawText(axis.getFormattedLabel(v), x, py(v, axis) - (fm.ascent + fm.descent) / 2, text);
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        RectF r = viewPortHandler.getContentRect();
        for (LimitLine l : axis.getLimitLines()) {
            stroke(l.getLineColor(), l.getLineWidth());
            paint.setPathEffect(l.getDashPathEffect(dp(1)));
            float y = py(l.getLimit(), axis);
            Path path = new Path();
            path.moveTo(r.left, y);
            path.lineTo(r.right, y);
            canvas.drawPath(path, paint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int setIndex) {
        // A sorted copy is drawn, so entries in any x order make one left-to-right line;
        // MPAndroidChart does not sort and expects entries added in ascending x.
        List<Entry> entries = new ArrayList<>(set.getValues());
        Collections.sort(entries, (a, b) -> Float.compare(a.getX(), b.getX()));
        // Every set is placed on the left axis's scale, unlike MPAndroidChart, which uses the axis
        // named by each set's axis dependency, so a set assigned to the right axis is still drawn
        // against the left one here.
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
        float radius = dp(set.getCircleRadius()), hole = dp(CIRCLE_HOLE_RADIUS);
        for (Entry e : entries) {
            float x = px(e.getX()), y = py(e.getY(), axis);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, radius, paint);
            if (hole < radius) {
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, hole, paint);
            }
        }
        text.setTextSize(dp(VALUE_TEXT_SIZE));
        text.setColor(TEXT_COLOR);
        text.setTextAlign(Paint.Align.CENTER);
        float above = radius + dp(3) + text.getFontMetrics().descent;
        IValueFormatter f = data.getValueFormatter();
        for (Entry e : entries) {
            String label = f != null ? f.getFormattedValue(e.getY(), e, setIndex, viewPortHandler)
                    : AxisBase.plainNumber(e.getY());
            canvas.drawText(label, px(e.getX()), py(e.getY(), axis) - above, text);
        }
    }

    private void drawLegend(Canvas canvas, int height) {
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (LineDataSet s : data.getDataSets()) { colors.add(s.getColor()); labels.add(s.getLabel()); }
        int[] extraColors = legend.getExtraColors();
        for (int i = 0; i < extraColors.length; i++) { colors.add(extraColors[i]); labels.add(legend.getExtraLabels()[i]); }
        float form = dp(LEGEND_FORM_SIZE);
        float rowHeight = Math.max(form, textHeight(LEGEND_TEXT_SIZE));
        float centerY = height - getPaddingBottom() - dp(LEGEND_OFFSET) - rowHeight / 2;
        text.setColor(TEXT_COLOR);
        text.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = text.getFontMetrics();
        float x = getPaddingLeft() + dp(LEGEND_OFFSET);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawRect(x, centerY - form / 2, x + form, centerY + form / 2, paint);
            x += form + dp(LEGEND_FORM_TO_TEXT);
            canvas.drawText(labels.get(i), x, centerY - (fm.ascent + fm.descent) / 2, text);
            x += text.measureText(labels.get(i)) + dp(legend.getXEntrySpace());
        }
    }
}
