// Stand-in for MPAndroidChart's Chart: a small working replacement written for this project;
// the base android View of a chart: no-data text (drawn in the info paint), description, legend,
// x axis, offsets, touch flags, a default height when unconstrained, and getChartBitmap() which
// draws the chart into a new Bitmap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart extends View {
    public static final int PAINT_INFO = 7;
    public static final int PAINT_DESCRIPTION = 11;

    /** Size (dp) used when the view is unconstrained or not laid out yet. */
    protected static final int DEFAULT_WIDTH_DP = 360, DEFAULT_HEIGHT_DP = 300;

    protected final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String noDataText = "No chart data available.";
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected float extraLeft, extraTop, extraRight, extraBottom; // dp
    protected boolean touchEnabled = true, dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true,
            pinchZoom = false;

    public Chart(Context context) { this(context, null); }
    public Chart(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        infoPaint.setColor(Color.DKGRAY);
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12));
        descPaint.setTextAlign(Paint.Align.RIGHT);
        setWillNotDraw(false);
    }

    /** True when there is something to plot; otherwise the no-data text is drawn. */
    protected abstract boolean hasData();
    /** Draws the plot into a canvas of the given size (chart parts, axes, data, legend). */
    protected abstract void drawChart(Canvas canvas, int width, int height);

    public Paint getPaint(int which) {
        switch (which) {
            case PAINT_INFO: return infoPaint;
            case PAINT_DESCRIPTION: return descPaint;
            default: return null;
        }
    }
    public void setPaint(Paint p, int which) {
        Paint target = getPaint(which);
        if (target != null && p != null) target.set(p);
    }

    public void setNoDataText(String text) { noDataText = text; }
    public String getNoDataText() { return noDataText; }
    public void setNoDataTextColor(int color) { infoPaint.setColor(color); }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left; extraTop = top; extraRight = right; extraBottom = bottom;
    }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleXEnabled = enabled; scaleYEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public boolean isScaleXEnabled() { return scaleXEnabled; }
    public boolean isScaleYEnabled() { return scaleYEnabled; }

    /** No animation here: the chart is shown in its final state at once. */
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }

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
        if (!hasData()) {
            if (noDataText != null && !noDataText.isEmpty())
                canvas.drawText(noDataText, width / 2f, height / 2f, infoPaint);
            return;
        }
        drawChart(canvas, width, height);
        if (description.isEnabled() && !description.getText().isEmpty()) {
            descPaint.setTextSize(dp(description.getTextSize()));
            descPaint.setColor(description.getTextColor());
            canvas.drawText(description.getText(), width - dp(description.getXOffset()),
                    height - dp(description.getYOffset()), descPaint);
        }
    }

    /**
     * The chart as drawn, in a new bitmap of the view's size (or DEFAULT_WIDTH_DP x
     * DEFAULT_HEIGHT_DP when not laid out), on the view's background or on white. Drawn even
     * when the view is hidden.
     */
    public Bitmap getChartBitmap() {
        int w = getWidth() > 0 ? getWidth() : (int) dp(DEFAULT_WIDTH_DP);
        int h = getHeight() > 0 ? getHeight() : (int) dp(DEFAULT_HEIGHT_DP);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = getBackground();
        canvas.drawColor(Color.WHITE);
        if (background != null) {
            background.setBounds(0, 0, w, h);
            background.draw(canvas);
        }
        render(canvas, w, h);
        return bitmap;
    }
}
