// Stand-in for MPAndroidChart's Chart: a small working replacement written for this project;
// the base android View of a chart: no-data text (drawn in the info paint), description, legend,
// x axis, a default size when unconstrained, and getChartBitmap() which draws the chart into a
// new Bitmap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {
    public static final int PAINT_INFO = 7;

    /** Size (dp) used when the view is unconstrained or not laid out yet. */
    private static final int DEFAULT_WIDTH_DP = 360, DEFAULT_HEIGHT_DP = 300;

    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private final Description description = new Description();
    protected final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public Chart(Context context) {
        super(context);
        infoPaint.setColor(Color.DKGRAY);
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12));
        setWillNotDraw(false);
    }

    /** True when there is something to plot; otherwise the no-data text is drawn. */
    protected abstract boolean hasData();
    /** Draws the plot into a canvas of the given size (axes, data, limit lines, legend). */
    protected abstract void drawChart(Canvas canvas, int width, int height);

    /** The paint of the given kind; only PAINT_INFO (the no-data text) is kept here. */
    public Paint getPaint(int which) { return which == PAINT_INFO ? infoPaint : null; }

    public void setNoDataText(String text) { noDataText = text; }
    /** Holds only the enabled flag: this chart never draws a description text. */
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }

    /** No touch gestures here (the chart is always drawn whole), so zoom flags are not kept. */
    public void setScaleXEnabled(boolean enabled) { }
    public void setScaleYEnabled(boolean enabled) { }

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) dp(DEFAULT_WIDTH_DP), widthMeasureSpec),
                resolveSize((int) dp(DEFAULT_HEIGHT_DP), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas, getWidth(), getHeight());
    }

    private void render(Canvas canvas, int width, int height) {
        viewPortHandler.setChartDimens(width, height);
        if (hasData()) drawChart(canvas, width, height);
        else if (noDataText != null && !noDataText.isEmpty())
            canvas.drawText(noDataText, width / 2f, height / 2f, infoPaint);
    }

    /**
     * The chart as drawn, on white, in a new bitmap of the view's size (or DEFAULT_WIDTH_DP x
     * DEFAULT_HEIGHT_DP when not laid out). Drawn even when the view is hidden.
     */
    public Bitmap getChartBitmap() {
        int w = getWidth() > 0 ? getWidth() : (int) dp(DEFAULT_WIDTH_DP);
        int h = getHeight() > 0 ? getHeight() : (int) dp(DEFAULT_HEIGHT_DP);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        render(canvas, w, h);
        return bitmap;
    }
}
