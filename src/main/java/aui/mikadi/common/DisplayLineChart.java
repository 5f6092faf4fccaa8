package aui.mikadi.common;

import android.content.Context;

import aui.mikadi.dbhelper.DBHelper;
import aui.mikadi.fitness.GolfApplication;
import aui.mikadi.fitness.R;
import aui.mikadi.model.PerWeekModel;
import aui.mikadi.model.UserScoreModel;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

/**
 * Draws the heart-rate line for a day, week, month or year on one shared LineChart and keeps the
 * period's average heart rate for the big number. A PerDayGoal row holds the summed heart rate of
 * a day's readings and their count, so a day's rate is HeartRate over count; a count of 0 gives 0.
 */
public class DisplayLineChart {
    LineChart lineChart;
    ArcProgress arcProgress;
    DBHelper dbHelper;
    Context context;
    /**
     * The average heart rate of the last view.
     */
    float totalValueForArc = 0f;

    public DisplayLineChart(Context context, LineChart lineChart, ArcProgress arcProgress) {
        this.context = context;
        this.lineChart = lineChart;
        this.arcProgress = arcProgress;
        dbHelper = ((GolfApplication) context.getApplicationContext()).getDbHelper();
    }

    /*-------------------One day: the average of each hour's readings------------------------------*/
    public void displayOneDayLineChart(ArrayList<String> labels, String stepsTypeSelected, String todayDate) {
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<UserScoreModel> arrHours = dbHelper.getPerDayData(todayDate, "line");
        for (int i = 0; i < arrHours.size(); i++) {
            entries.add(new Entry(i, Float.parseFloat(arrHours.get(i).getHeartRate())));
        }
        float sum = 0;
        for (UserScoreModel hour : dbHelper.getPerDayDataAvg(todayDate)) {
            sum += Float.parseFloat(hour.getHeartRate());
        }
        totalValueForArc = average(sum, dbHelper.getCountOfPerDayHR(todayDate));
        drawLine(labels, entries);
    }

    /*-------------------One week: a point per day------------------------------*/
    public void displayOneWeekLineChart(ArrayList<String> labels, String stepsTypeSelected, String startDate, String endDate) {
        ArrayList<PerWeekModel> arrDays = dbHelper.getPerWeekData(startDate, endDate, "line");
        totalValueForArc = average(sumOfHeartRate(arrDays), dbHelper.getCountOfWeekHR(startDate, endDate));
        drawLine(labels, getPerDayEntries(startDate, endDate, arrDays));
    }

    /*-------------------One month: a point per day------------------------------*/
    public void displayOneMonthLineChart(ArrayList<String> labels, String stepsTypeSelected, String startDate, String endDate) {
        ArrayList<PerWeekModel> arrDays = dbHelper.getPerMonthData(startDate, endDate, "line");
        totalValueForArc = average(sumOfHeartRate(arrDays), dbHelper.getCountOfMonth(startDate, endDate));
        drawLine(labels, getPerDayEntries(startDate, endDate, arrDays));
    }

    /*-------------------One year: a point per month------------------------------*/
    public void displayOneYearLineChart(ArrayList<String> labels, String stepsTypeSelected, int curYear) {
        ArrayList<PerWeekModel> arrMonths = dbHelper.getPerYearData(curYear, "line");
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < arrMonths.size(); i++) {
            PerWeekModel month = arrMonths.get(i);
            int count = dbHelper.getCountOfMonth(month.getStartDateForYear(), month.getEndDateForYear());
            entries.add(new Entry(i, average(month.getHeartRate(), count)));
        }
        totalValueForArc = average(sumOfHeartRate(arrMonths), dbHelper.getCountOfYear(curYear + "-01-01", curYear + "-12-31"));
        drawLine(labels, entries);
    }

    /**
     * One entry per calendar day from startDate to endDate, both included, so entry i is day i of
     * the range; a day without a row is 0.
     */
    private ArrayList<Entry> getPerDayEntries(String startDate, String endDate, ArrayList<PerWeekModel> arrDays) {
        ArrayList<PerWeekModel> arrAllDays = DisplayBarChart.setNullValueToDefaultWeekData(startDate, endDate, arrDays);
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < arrAllDays.size(); i++) {
            PerWeekModel day = arrAllDays.get(i);
            entries.add(new Entry(i, average(day.getHeartRate(), dbHelper.getCountOfPerDayHR(day.getDate()))));
        }
        return entries;
    }

    private static float sumOfHeartRate(ArrayList<PerWeekModel> rows) {
        float sum = 0;
        for (PerWeekModel row : rows) {
            sum += row.getHeartRate();
        }
        return sum;
    }

    private static float average(float sum, int count) {
        return count == 0 ? 0 : sum / count;
    }

    private void drawLine(final ArrayList<String> labels, ArrayList<Entry> entries) {
        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.getLegend().setEnabled(false);
        lineChart.getAxisRight().setEnabled(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setValueFormatter(new MyAxisValueFormatter());
        leftAxis.setTextColor(context.getResources().getColor(R.color.white));
        leftAxis.setStartAtZero(true);
        leftAxis.resetAxisMaximum();

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(context.getResources().getColor(R.color.white));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                return index >= 0 && index < labels.size() ? labels.get(index) : "";
            }
        });

        LineDataSet set = new LineDataSet(entries, null);
        set.setColor(context.getResources().getColor(R.color.redTextColor));
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        lineChart.setData(new LineData(dataSets));
        lineChart.invalidate();
    }

    /**
     * The average heart rate of the last display call, 0 before any.
     */
    public float getTotalValueForArc() {
        return totalValueForArc;
    }
}
