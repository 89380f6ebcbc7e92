/*
 * Wraps a line chart in a white vertical layout and fills it with one symptom's levels over a date
 * range. drawChart reads the records and the label through SymptomRepo. It plots each record's
 * time in minutes against its level on a fixed 0 to 10 scale, and picks the x-axis label mode from
 * the length of the span. With showAverage it also draws a dashed blue line at the average level
 * and adds a matching legend entry. Each call replaces the chart's data, and an empty result
 * clears the chart and shows the no-data text instead.
 */
package com.health.symptom.tracker;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LayoutChart extends LinearLayout 
{

	private LineChart chart;

	private HelperPixel myPixelHelper;

	public LayoutChart(Context context) 
	{
		super(context);

		myPixelHelper = new HelperPixel(context);

		setOrientation(VERTICAL);

		setBackgroundColor(ContextCompat.getColor(context, R.color.white));

		// The wrapper fills its parent with 5 dp side margins converted to pixels. The chart below
		// fills the wrapper with no margins or padding.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		layoutParams.setMargins(
				myPixelHelper.convertDptoPx(5),
				0, 
				myPixelHelper.convertDptoPx(5),
				0);

		setLayoutParams(layoutParams);

		chart = new LineChart(context);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		layoutParams.setMargins(
				0,
				0, 
				0,
				0);

		chart.setLayoutParams(layoutParams);

		chart.setPadding(0, 
				0, 
				0, 
				0 );

		addView (chart);


	}

    public void drawChart(int symptomID, long startDate, long endDate, boolean showAverage){

        SymptomRepo symptomRepo = new SymptomRepo(getContext());

        ArrayList<Symptom> mySymptomList = symptomRepo.getRecordsByIdFromDateToDate (symptomID, startDate, endDate);

        //exit with No records
        if (mySymptomList.size() == 0){
            chart.getPaint(Chart.PAINT_INFO).setColor(Color.RED);
            chart.setNoDataText(getResources().getString(R.string.no_data_to_display_string));
            // Setting the data to null makes the chart draw the red no-data text instead of any
            // earlier plot.
            chart.setData(null);
            chart.invalidate();
            return;
        }

        //adjust start date to the first record
        long firstDate = symptomRepo.getDateOfFirstRecord();
        // The start is moved up to the first record's date when that date is later, so the day
        // count and the average cover only the span from that point.
        if (firstDate > startDate) startDate = firstDate;

        //check to see how many days present, switch the axis mode if days > 31
        int daysPresent = (int) TimeUnit.MILLISECONDS.toDays(endDate - startDate) + 1;

        DayAxisValueFormatter dayAxisFormatter = new DayAxisValueFormatter();

        // The span is counted as whole days plus one. A span of 9.5 days gives 9 + 1 = 10 and mode
        // 0, while a 40-day span gives mode 1.
        if (daysPresent <= 31) dayAxisFormatter.setMode(0); else {
            dayAxisFormatter.setMode(1);
        }


        List<Entry> entries = new ArrayList<Entry>();

        for (Symptom symptom: mySymptomList){

            // Each x value is the record time in minutes since the epoch, which is why the axis
            // granularity below is 1440, the number of minutes in a day.
            entries.add(new Entry(
                    TimeUnit.MILLISECONDS.toMinutes(symptom.getDate()), symptom.getLevel() ));

        }

        LineDataSet dataSet = new LineDataSet(entries, symptomRepo.getSymptomLabel(symptomID));
        dataSet.setColor(Color.RED);
        dataSet.setCircleColor(Color.RED);
        dataSet.setLineWidth(1.5f);
        dataSet.setCircleRadius(4f);
        dataSet.setCircleColorHole(Color.RED);

        LineData lineData = new LineData(dataSet);
        lineData.setHighlightEnabled(false);
        lineData.setValueFormatter(new PointValueFormatter());
        chart.setData(lineData);
        
        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawZeroLine(true);
        rightAxis.setDrawZeroLine(true);
        // Both y axes are fixed to the range 0 to 10, whatever levels the records hold.
        leftAxis.setAxisMaximum(10);
        leftAxis.setAxisMinimum(0);
        rightAxis.setAxisMaximum(10);
        rightAxis.setAxisMinimum(0);

        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter (dayAxisFormatter);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(4);
        xAxis.setAvoidFirstLastClipping(true);
        // Leaves 5 minutes of empty space before the first point, in the same minute units as the
        // entries.
        xAxis.setSpaceMin(5f);
        xAxis.setTextSize(8);
        xAxis.setGranularity(1440f);

        // Cleared first so that repeated drawChart calls do not stack average lines on the same
        // axis, or keep an earlier average line and its legend entry when it is off.
        leftAxis.removeAllLimitLines();
        chart.getLegend().setExtra(new int[0], new String[0]);

        if (showAverage){
            // The average uses the adjusted start date, so it covers the same days as the plotted
            // span.
            float myAverage = symptomRepo.getAverageByIdFromDateToDate (symptomID, startDate, endDate);

            //draw a dashed line at the average on the left axis
            LimitLine limitLine = new LimitLine(myAverage);
            limitLine.setLineWidth(1);
            limitLine.enableDashedLine(10, 10, 0);
            limitLine.setLineColor(Color.BLUE);

            leftAxis.addLimitLine(limitLine);

            Legend chartLegend = chart.getLegend();
            chartLegend.setXEntrySpace(30);
            chartLegend.setExtra( new int[] { Color.BLUE }, new String[] { getResources().getString(R.string.average_chart_layout_string ) })  ;

        }



        chart.setScaleXEnabled(showAverage);
        chart.setScaleYEnabled(false);

        chart.getDescription().setEnabled(false);
        chart.invalidate();

    }

	public Chart getChart(){
		return chart;
	}

	public void setChartInvisible (){
		// INVISIBLE keeps the chart's space in the layout. Only the inner chart is hidden, not
		// this wrapper.
		chart.setVisibility(INVISIBLE);

	}

}
