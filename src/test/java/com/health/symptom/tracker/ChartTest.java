package com.health.symptom.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.health.symptom.tracker.ui.view_chart.ViewChartFragment;

import org.joda.time.LocalDate;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Job 8, the chart page: records entered through the app, drawn as the user sees them. */
public class ChartTest extends AppTest {

    /** What the chart draws: its circles, texts and paths, each with the paint's colour. */
    static class Drawn extends Canvas {
        final List<float[]> circles = new ArrayList<>(); // x, y, colour
        final List<String> texts = new ArrayList<>();
        final List<float[]> textAt = new ArrayList<>(); // x, y, colour, size
        final List<float[]> dashedLines = new ArrayList<>(); // y, colour

        Drawn() { super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)); }

        @Override public void drawCircle(float x, float y, float radius, Paint p) {
            circles.add(new float[] { x, y, p.getColor() });
        }
        @Override public void drawText(String t, float x, float y, Paint p) {
            texts.add(t);
            textAt.add(new float[] { x, y, p.getColor(), p.getTextSize() });
        }
        @Override public void drawPath(Path path, Paint p) {
            RectF b = new RectF();
            path.computeBounds(b, true);
            if (p.getPathEffect() != null && b.height() == 0) dashedLines.add(new float[] { b.top, p.getColor() });
        }
        float[] at(String text) { return textAt.get(texts.indexOf(text)); }
        /** y of each red point, left to right (the hole is drawn over each point, same centre). */
        List<Float> pointYs() {
            List<Float> ys = new ArrayList<>();
            for (int i = 0; i < circles.size(); i += 2) {
                assertEquals(Color.RED, (int) circles.get(i)[2]);
                ys.add(circles.get(i)[1]);
            }
            return ys;
        }
    }

    /** Enters a record on the day daysAgo through the enter page; levels are by bar position. */
    private void enterRecord(int daysAgo, int... levels) {
        click(R.id.enter_data);
        View root = page().getView();
        LayoutSeekBar bars = find(root, LayoutSeekBar.class);
        for (int i = 0; i < levels.length; i++) bars.seekBarList.get(i).setProgress(levels[i]);
        pickDate(find(root, LayoutDatePickerTwo.class).buttonTo, daysAgo);
        click(root.findViewById(R.id.submitButtonEnter));
    }

    private Drawn drawChart() {
        Drawn d = new Drawn();
        find(page().getView(), LayoutChart.class).getChart().draw(d);
        return d;
    }

    /** The view shown after the date card's label with the given string. */
    private View after(int labelId) {
        TextView label = findText(page().getView(), activity.getString(labelId));
        ViewGroup row = (ViewGroup) label.getParent();
        return row.getChildAt(row.indexOfChild(label) + 1);
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private void assertCounts(String days, String records, int averageIcon) {
        assertEquals(days, ((TextView) after(R.string.days_date_picker_string)).getText().toString());
        assertEquals(records, ((TextView) after(R.string.records_string)).getText().toString());
        ImageView icon = (ImageView) after(R.string.average_date_picker_string);
        assertEquals(averageIcon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The y a level has on the chart, from the first two points' levels and y. */
    private static float yOf(float level, List<Float> ys, int l0, int l1) {
        return ys.get(0) + (level - l0) * (ys.get(1) - ys.get(0)) / (l1 - l0);
    }

    @Test
    public void chartPageDrawsDefaultSymptomLevelsAndAverageLine() throws Exception {
        start(true);
        enterRecord(3, 3);
        enterRecord(2, 5);
        enterRecord(1, 9);

        click(R.id.navigation_view_chart);
        assertTrue(page() instanceof ViewChartFragment);
        Drawn d = drawChart();

        // One red point per record at its level; its value as a whole number above it.
        List<Float> ys = d.pointYs();
        assertEquals(3, ys.size());
        assertEquals(yOf(9, ys, 3, 5), ys.get(2), 0.5f);
        for (int i = 0; i < 3; i++) {
            float[] value = d.at(new String[] { "3", "5", "9" }[i]);
            assertEquals(d.circles.get(2 * i)[0], value[0], 0.5f);
            assertTrue(value[1] < ys.get(i));
        }
        // The dashed blue average line at the rounded average: (3 + 5 + 9) / 3 = 5.67 -> 6.
        assertEquals(1, d.dashedLines.size());
        assertEquals(Color.BLUE, (int) d.dashedLines.get(0)[1]);
        assertEquals(yOf(6, ys, 3, 5), d.dashedLines.get(0)[0], 0.5f);
        // Right-axis labels 0..10 span the same scale; the left axis has none.
        float[] zero = d.at("0"), ten = d.at("10");
        assertEquals(yOf(10, ys, 3, 5) - yOf(0, ys, 3, 5), ten[1] - zero[1], 0.5f);
        assertTrue(zero[0] > d.circles.get(4)[0]);
        // x labels are days ("MMM d") at 8dp; the legend names the symptom and the average.
        assertXLabels(d, "MMM d", 0, 3);
        assertTrue(d.texts.contains(activity.getString(R.string.sym_overall)));
        assertTrue(d.texts.contains(activity.getString(R.string.average_chart_layout_string)));

        assertCounts("4", "3", R.drawable.thumb6);
        screenshot(activity.getWindow().getDecorView(), "chart");
        screenshot(find(page().getView(), LayoutChart.class), "chart_view");

        // Drawn again without the average, the chart keeps neither the line nor its legend entry.
        find(page().getView(), LayoutChart.class).drawChart(0, noon(3), noon(1), false);
        d = drawChart();
        assertEquals(3, d.pointYs().size());
        assertEquals(0, d.dashedLines.size());
        assertFalse(d.texts.contains(activity.getString(R.string.average_chart_layout_string)));
    }

    @Test
    public void spinnerAndPickersRedrawChartCountsAndAverage() throws Exception {
        start(true);
        enterRecord(3, 2, 1);
        enterRecord(2, 3, 7);
        enterRecord(1, 9, 7);
        click(R.id.navigation_view_chart);

        // Another active symptom: its levels, its name in the legend, its average.
        Spinner spinner = page().getView().findViewById(R.id.spinnerSymptomId);
        spinner.setSelection(1);
        idle();
        Drawn d = drawChart();
        List<Float> ys = d.pointYs();
        assertEquals(ys.get(1), ys.get(2));
        assertEquals(yOf(5, ys, 1, 7), d.dashedLines.get(0)[0], 0.5f);
        assertTrue(d.texts.contains(activity.getString(R.string.sym_abdominal_pain)));
        assertFalse(d.texts.contains(activity.getString(R.string.sym_overall)));
        assertCounts("4", "3", R.drawable.thumb5);

        // From two days ago: two points, both at 7, the average line on them.
        pickDate(find(page().getView(), LayoutDatePicker.class).buttonFrom, 2);
        d = drawChart();
        ys = d.pointYs();
        assertEquals(2, ys.size());
        assertEquals(ys.get(0), d.dashedLines.get(0)[0], 0.5f);
        assertCounts("3", "2", R.drawable.thumb7);

        // To two days ago as well: one point, one record.
        pickDate(find(page().getView(), LayoutDatePicker.class).buttonTo, 2);
        assertEquals(1, drawChart().pointYs().size());
        assertCounts("1", "1", R.drawable.thumb7);
    }

    @Test
    public void rangeWithoutRecordsShowsRedNoDataText() throws Exception {
        start(true);
        enterRecord(3, 4);
        click(R.id.navigation_view_chart);

        pickDate(find(page().getView(), LayoutDatePicker.class).buttonFrom, 0);
        Drawn d = drawChart();
        assertTrue(d.circles.isEmpty());
        assertEquals(1, d.texts.size());
        assertEquals(activity.getString(R.string.no_data_to_display_string), d.texts.get(0));
        assertEquals(Color.RED, (int) d.textAt.get(0)[2]);
        assertCounts("1", "0", R.drawable.thumb_blank);
        screenshot(activity.getWindow().getDecorView(), "chart_nodata");
    }

    @Test
    public void dayLabelsUpTo31DaysThenMonthLabels() throws Exception {
        start(true);
        enterRecord(31, 4);
        enterRecord(30, 6);
        enterRecord(29, 5);
        click(R.id.navigation_view_chart);
        LayoutDatePicker picker = find(page().getView(), LayoutDatePicker.class);

        // From 30 days ago to today is 31 days: "MMM d"; from 31 days ago, 32 days: "MMM yyyy".
        pickDate(picker.buttonFrom, 30);
        assertXLabels(drawChart(), "MMM d", 29, 30);
        pickDate(picker.buttonFrom, 31);
        assertXLabels(drawChart(), "MMM yyyy", 29, 31);
    }

    /** Every x label (the 8dp texts) is a day from fromDaysAgo to toDaysAgo in the format. */
    private void assertXLabels(Drawn d, String format, int fromDaysAgo, int toDaysAgo) {
        Set<String> days = new HashSet<>();
        for (int i = fromDaysAgo; i <= toDaysAgo; i++)
            days.add(new SimpleDateFormat(format).format(LocalDate.now().minusDays(i).toDate()));
        float eightDp = 8 * activity.getResources().getDisplayMetrics().density;
        int n = 0;
        for (int i = 0; i < d.texts.size(); i++) {
            if (d.textAt.get(i)[3] != eightDp) continue;
            assertTrue(d.texts.get(i), days.contains(d.texts.get(i)));
            n++;
        }
        assertTrue(n >= 1);
    }
}
