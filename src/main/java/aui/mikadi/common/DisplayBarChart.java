/*
 * Builds an MPAndroidChart bar chart of steps, distance or calories for a day, week, month or
 * year, using rows read from DBHelper and the goal stored for the device key kept in preferences.
 * Each display method clears the running total, styles both axes and then builds the bar entries.
 * The day chart draws one plain value per bar. The week, month and year charts split each bar into
 * three stacks: the value above the goal, the value within the goal, and the goal still remaining.
 * While building, each method leaves the period's summed value and goal in fields that callers
 * read through getters. The week and month charts pad the database rows to one per calendar date
 * and keep that list, so onValueSelected can turn a tapped bar into a date for FitnessActivity.
 * After one selection or deselection, touch stays off until the next week or month call.
 */
package aui.mikadi.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import aui.mikadi.dbhelper.DBHelper;
import aui.mikadi.fitness.FitnessActivity;
import aui.mikadi.fitness.GolfApplication;
import aui.mikadi.fitness.R;
import aui.mikadi.model.GoalsModel;
import aui.mikadi.model.PerWeekModel;
import aui.mikadi.model.UserScoreModel;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds one chart and keeps per-call results in fields, so each display call overwrites the total,
 * the goal and the selection lists left by the previous call.
 */
public class DisplayBarChart implements OnChartValueSelectedListener {
    BarChart barChart;
    ArcProgress arcProgress;
    GolfApplication golfApplication;
    DBHelper dbHelper;
    Context context;
    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    String TAG = this.getClass().getSimpleName();
    /**
     * Sum of every bar value in the latest display call; each display method resets it to 0 before
     * summing.
     */
    float totalValueForArc = 0f;
    /**
     * Goal for the whole displayed period. The week, month and year methods overwrite it inside
     * their loops, so it only holds its final value once the loop is done.
     */
    float goal = 0f;
    /**
     * Date-ordered rows behind the week chart, indexed like the bars; set to null by the month
     * chart so onValueSelected falls through to the month list.
     */
    ArrayList<PerWeekModel> arrPerWeekDataForValueSelected;
    /**
     * Date-ordered rows behind the month chart; set to null by the week chart. At most one of the
     * two lists is filled by the most recent week or month call.
     */
    ArrayList<PerWeekModel> arrPerMonthModelForValueSelected;
    /**
     * Short month-name pattern used only by getMonth; it formats in the default locale.
     */
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

    /**
     * Keeps the chart and arc views and gets the database helper from the application object.
     */
    public DisplayBarChart(Context context, BarChart barChart, ArcProgress arcProgress) {
        this.context = context;
        this.barChart = barChart;
        this.arcProgress = arcProgress;
        // The cast requires the application context to be a GolfApplication, otherwise
        // construction throws ClassCastException.
        golfApplication = (GolfApplication) context.getApplicationContext();
        dbHelper = golfApplication.getDbHelper();
    }

    /*-------------------Display One day data------------------------------*/
    public void displayOneDayBarChart(final ArrayList<String> labels, String stepsTypeSelected, String todayDate) {
        // The fetched rows become one bar each in list order, so bar x equals the row index.
        ArrayList<UserScoreModel> arrDayModel = dbHelper.getPerDayData(todayDate, "bar");

        // Resets the total so values from an earlier call are not added in.
        totalValueForArc = 0f;
        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.resetZoom();
        barChart.setDoubleTapToZoomEnabled(false);
        // Detaching the listener and turning touch off makes the day chart non-interactive, even
        // after a week or month chart attached this object as listener.
        barChart.setOnChartValueSelectedListener(null);
        barChart.setTouchEnabled(false);


        YAxis leftAxis = barChart.getAxisLeft();
        // The distance axis uses a separate formatter class from the steps and calorie axes.
        if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
            leftAxis.setValueFormatter(new DecimalValueFormatter());
        } else {
            leftAxis.setValueFormatter(new MyAxisValueFormatter());
        }
        // With granularity 1 and a forced count of 6, the left axis always shows six evenly spaced
        // labels that are at least one unit apart.
        leftAxis.setGranularity(1f);
        leftAxis.setLabelCount(6, true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setTextColor(context.getResources().getColor(R.color.white));
        leftAxis.setGranularityEnabled(true);
        leftAxis.setStartAtZero(true);
        // Clears any fixed maximum left by an earlier call, so the axis scales to the data unless
        // a maximum is set again below.
        leftAxis.resetAxisMaximum();


        barChart.getAxisRight().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(context.getResources().getColor(R.color.white));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setLabelCount(5);
        // A granularity of 5 keeps x labels at least five bars apart, which thins the labels on
        // this denser chart.
        xAxis.setGranularity(5f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String returnValue = "";
                try {
                    // Maps the float x position to a label by truncating it. Negative positions
                    // and positions past the list give an empty label, so a value of 2.7 shows
                    // labels[2].
                    if (value >= 0 && labels.size() > (int) value) {
                        return labels.get((int) value);
                    } else {
                        return returnValue;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return returnValue;
            }
        });
        // Ends the axis just past the last bar. With 24 labels the maximum is 23.25, so the last
        // bar at x=23 stays inside.
        xAxis.setAxisMaximum(labels.size() - 0.75f);
        barChart.animateY(1500);

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Reads the goals saved for the device key stored in preferences under the mac string
        // resource.
        GoalsModel goalsModel = dbHelper.getGoal(Utils.getStringFromPref(context, context.getString(R.string.mac)));
        float maxValue = 0;
        // Seeds goal and maxValue from the first row, so this branch expects arrDayModel to hold
        // at least one row. If the selected type matches none of the three names, goal keeps the
        // previous call's value and maxValue stays 0.
        if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
            goal = Float.parseFloat(goalsModel.getStepGoal());
            maxValue = Float.parseFloat(arrDayModel.get(0).getSteps());
        } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
            goal = goalsModel.getDistanceGoal();
            maxValue = Float.parseFloat(arrDayModel.get(0).getDistance());
        } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
            goal = Float.parseFloat(goalsModel.getCaloriesGoal());
            maxValue = Float.parseFloat(arrDayModel.get(0).getCalories());
            // Calories are shown in thousands: a stored 2500 becomes 2.5. The zero check leaves 0
            // untouched.
            if (maxValue != 0)
                maxValue = maxValue / 1000;
        }

        if (arrDayModel != null && arrDayModel.size() > 0) {
            for (int i = 0; i < arrDayModel.size(); i++) {
                UserScoreModel userScoreModel = arrDayModel.get(i);
                if (userScoreModel != null) {
                    float value = 0;
                    if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
                        value = Float.parseFloat(userScoreModel.getSteps());
                        goal = Float.parseFloat(goalsModel.getStepGoal());
                        // Reads the same steps as value, so maxValue ends as the largest step
                        // count in the list.
                        float stepValueMax = Float.parseFloat(arrDayModel.get(i).getSteps());
                        if (stepValueMax > maxValue) {
                            maxValue = stepValueMax;
                        }
                    } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
                        float distanceValueForMax = Float.parseFloat(arrDayModel.get(i).getDistance());
                        if (distanceValueForMax > maxValue) {
                            maxValue = distanceValueForMax;
                        }
                        value = Float.parseFloat(userScoreModel.getDistance());
                        goal = goalsModel.getDistanceGoal();
                    } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
                        value = Float.parseFloat(userScoreModel.getCalories());
                        // Scales each calorie value by 1000 before it is added to the total and
                        // compared with maxValue, so both stay in thousands.
                        if (value != 0)
                            value = value / 1000;
                        goal = Float.parseFloat(goalsModel.getCaloriesGoal());
                        float calValueMax = value;
                        if (calValueMax > maxValue) {
                            maxValue = calValueMax;
                        }
                    }
                    // The arc total gets the scaled value: the sum of all bars in the units drawn
                    // on the chart.
                    totalValueForArc += value;
                    // A one-element stack array gives a single bar segment per entry; the x
                    // position is the row index.
                    yVals1.add(new BarEntry(i, new float[]{value}));
                }
            }

            if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
                // For a distance maximum below 1 the axis is fixed at maxValue + 0.5, so 0.3 gives
                // 0.8. Larger values keep the automatic maximum.
                if (maxValue < 1) {
                    float axisMax = (float) (maxValue + 0.5);
                    leftAxis.setAxisMaximum(axisMax);
                }
            } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
                // If every step value is 0, the axis is fixed at 5 so the chart still has a
                // visible scale; otherwise it stays automatic.
                if (maxValue == 0) {
                    maxValue = maxValue + 5;
                    leftAxis.setAxisMaximum(maxValue);
                }
            } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
                if (maxValue == 0) {
                    maxValue = maxValue + 5;
                    leftAxis.setAxisMaximum(maxValue);
                }
            }

            // The data set has no label; the legend is turned off below anyway.
            BarDataSet set1 = new BarDataSet(yVals1, null);

            set1.setColor(context.getResources().getColor(R.color.lightGreen));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            // Bar width is a fraction of one x unit, so 0.5 leaves a half-unit gap between bars.
            data.setBarWidth(0.5f);
            data.setValueFormatter(new MyValueFormatter());
            data.setDrawValues(false);
            data.setValueTextSize(12);
            barChart.setData(data);
            barChart.setFitBars(true);

            barChart.getLegend().setTextColor(context.getResources().getColor(R.color.white));
            barChart.getLegend().setEnabled(false);
            // Lets between 1 and 25 x units show at once, so the whole label range fits without
            // scrolling when labels.size() is at most 25.
            barChart.setVisibleXRange(1f, 25f);
            barChart.invalidate();

        }
    }

    /*-------------------Display One week data------------------------------*/
    public void displayOneWeekBarChart(final ArrayList<String> labels, String stepsTypeSelected, String startDate, String endDate) {
        // Starts the week total from zero and then pads the rows so that each date from startDate
        // to endDate has exactly one entry in order.
        totalValueForArc = 0f;
        ArrayList<PerWeekModel> arrDb = dbHelper.getPerWeekData(startDate, endDate, "bar");
        ArrayList<PerWeekModel> arrWeekData = setNullValueToDefaultWeekData(startDate, endDate, arrDb);
        // The week list is copied for tap lookups and the month list is cleared, so
        // onValueSelected resolves bars against this week's dates.
        arrPerMonthModelForValueSelected = null;
        arrPerWeekDataForValueSelected = new ArrayList<>();
        arrPerWeekDataForValueSelected.addAll(arrWeekData);

        barChart.getDescription().setEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.resetZoom();
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDoubleTapToZoomEnabled(false);
        // Touch and this listener are turned on so a tapped bar reaches onValueSelected.
        barChart.setTouchEnabled(true);
        barChart.setOnChartValueSelectedListener(this);
        // Forgets the highlight from the last tap and clears any drawn highlight, so a tap on the
        // same bar as before counts as a new selection instead of toggling it off.
        barChart.getOnTouchListener().setLastHighlighted(null);
        barChart.highlightValues(null);

        YAxis leftAxis = barChart.getAxisLeft();
        if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
            leftAxis.setValueFormatter(new DecimalValueFormatter());
        } else {
            leftAxis.setValueFormatter(new MyAxisValueFormatter());
        }
        leftAxis.setGranularity(1f);
        leftAxis.setLabelCount(6, true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(false);

        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setTextColor(context.getResources().getColor(R.color.white));
        leftAxis.setGranularityEnabled(true);
        // The maximum is reset before the data is built; the fixed maxima further down only apply
        // in the low-value cases.
        leftAxis.resetAxisMaximum();
        leftAxis.setStartAtZero(true);

        barChart.getAxisRight().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(context.getResources().getColor(R.color.white));
        xAxis.setLabelCount(7);
        // A granularity of 1 with a count of 7 allows one label per day across a seven-day week.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String returnValue = "";
                try {
                    if (value >= 0 && labels.size() > (int) value) {
                        return labels.get((int) value);
                    } else {
                        return returnValue;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return returnValue;
            }
        });

        // With seven labels the axis ends at 6.25, just past the bar at x=6.
        xAxis.setAxisMaximum(labels.size() - 0.75f);
        barChart.animateY(1500);

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        GoalsModel goalsModel = dbHelper.getGoal(Utils.getStringFromPref(context, context.getString(R.string.mac)));
        float maxValue = 0;
        if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
            goal = Float.parseFloat(goalsModel.getStepGoal());
            // Seeds maxValue from the first padded day. The padding always gives at least one row
            // when startDate is not after endDate.
            maxValue = arrWeekData.get(0).getTotalSteps();
        } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
            goal = goalsModel.getDistanceGoal();
            maxValue = arrWeekData.get(0).getDistance();
        } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
            goal = Float.parseFloat(goalsModel.getCaloriesGoal());
            maxValue = arrWeekData.get(0).getTotalCalories();
            if (maxValue != 0)
                maxValue = maxValue / 1000;
        }

        // The padded list has no null rows, so unlike the day chart this loop needs no per-row
        // null check.
        if (arrWeekData != null && arrWeekData.size() > 0) {
            for (int i = 0; i < arrWeekData.size(); i++) {
                float value = 0;
                float goalForEachDay = 0;
                if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
                    value = arrWeekData.get(i).getTotalSteps();
                    // The per-day goal is only read when the model and its string are present;
                    // otherwise it stays 0 and every positive value counts as above the goal.
                    if (goalsModel != null && goalsModel.getStepGoal() != null)
                        goalForEachDay = Float.parseFloat(goalsModel.getStepGoal());
                    if (value > maxValue) {
                        maxValue = value;
                    }
                } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
                    value = arrWeekData.get(i).getDistance();
                    // For distance, a goal of 0 counts as "no goal" and leaves goalForEachDay at
                    // 0.
                    if (goalsModel != null && goalsModel.getDistanceGoal() != 0)
                        goalForEachDay = goalsModel.getDistanceGoal();
                    if (value > maxValue) {
                        maxValue = value;
                    }
                } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
                    value = arrWeekData.get(i).getTotalCalories();
                    // Calories are scaled to thousands here as in the day chart, while the per-day
                    // calorie goal below is used as stored.
                    if (value != 0)
                        value = value / 1000;
                    if (goalsModel != null && goalsModel.getCaloriesGoal() != null)
                        goalForEachDay = Float.parseFloat(goalsModel.getCaloriesGoal());
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
                totalValueForArc += value;
                // The weekly goal is the daily goal times 7, so a 10000-step daily goal gives
                // 70000. It is reassigned with the same value on each pass.
                goal = goalForEachDay * 7;
                float valueExceed = 0;
                float remainingGoal = 0;
                // A value above the daily goal moves entirely into the first stack and the other
                // two become 0. With goal 10000, 12000 steps give {12000, 0, 0} and 7000 steps
                // give {0, 7000, 3000}.
                if (value > goalForEachDay) {
                    valueExceed = value;
                    value = 0;
                    remainingGoal = 0;
                } else {
                    remainingGoal = goalForEachDay - value;
                }

                // stacks: value above goal, value within goal, remaining goal
                yVals1.add(new BarEntry(i, new float[]{valueExceed, value, remainingGoal}));
            }

            // For a distance maximum below 1, a weekly goal of at least 6 sets the axis to goal +
            // 0.5 so the remaining-goal stacks fit. A daily goal of 1 gives a weekly goal of 7 and
            // an axis maximum of 7.5; otherwise the maximum is maxValue + 0.5.
            if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
                if (maxValue < 1) {
                    float axisMax = 0;
                    if (goal >= 6) {
                        axisMax = (float) (goal + 0.5);
                    } else {
                        axisMax = (float) (maxValue + 0.5);
                    }
                    leftAxis.setAxisMaximum(axisMax);
                }
            } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
                // When no steps were recorded, the axis is fixed at the weekly goal plus 2, for
                // example 70002, so the grey remaining-goal stacks fit. With no goal it falls to
                // 2.
                if (maxValue == 0) {
                    if (goal != 0)
                        maxValue = goal;
                    maxValue = maxValue + 2;
                    leftAxis.setAxisMaximum(maxValue);
                }
            } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
                // For calories the fixed maximum only applies when a goal exists and all values
                // are 0; the inner goal check always passes once inside.
                if (goal != 0 && maxValue == 0) {
                    if (goal != 0)
                        maxValue = goal;
                    maxValue = maxValue + 2;
                    leftAxis.setAxisMaximum(maxValue);
                }
            }

            BarDataSet set1 = new BarDataSet(yVals1, null);
            // The set gets a color list from Utils instead of one color, so each of the three
            // stacks can be drawn in its own color.
            set1.setColors(Utils.getColors(context));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setBarWidth(0.4f);
            data.setValueFormatter(new MyValueFormatter());
            data.setDrawValues(false);
            data.setValueTextSize(12);

            barChart.setData(data);
            barChart.setFitBars(true);
            barChart.getLegend().setTextColor(context.getResources().getColor(R.color.white));
            barChart.getLegend().setEnabled(false);
            // Up to seven x units are visible at once, matching one bar per day.
            barChart.setVisibleXRange(1f, 7f);
            barChart.invalidate();

        }
    }

    /**
     * Returns one row per date from startDate to endDate inclusive, in date order. Each row is the
     * first database row whose date matches, ignoring case, or a new row with zeros and that date.
     * The result's length is the number of dates, so bar index i always refers to date i, which
     * onValueSelected relies on. A null or empty arrDb gives an all-zero list.
     */
    static ArrayList<PerWeekModel> setNullValueToDefaultWeekData(String startDate, String endDate, ArrayList<PerWeekModel> arrDb) {
        ArrayList<String> arrDates = getDates(startDate, endDate);
        ArrayList<PerWeekModel> arrPerWeekData = new ArrayList<>();

        for (int i = 0; i < arrDates.size(); i++) {
            PerWeekModel perWeekModel = null;
            String currentDate = arrDates.get(i);
            boolean entryBooleanValue = false;
            if (arrDb != null && arrDb.size() > 0) {
                for (int j = 0; j < arrDb.size(); j++) {
                    // Matching compares the strings produced by convertDate with getDate(), so
                    // rows only match when their date text uses the same yyyy-MM-dd form.
                    if (currentDate.equalsIgnoreCase(arrDb.get(j).getDate())) {
                        entryBooleanValue = true;
                        perWeekModel = arrDb.get(j);
                        break;
                    }
                }
            }
            if (!entryBooleanValue) {
                perWeekModel = new PerWeekModel();
                perWeekModel.setTotalSteps(0);
                perWeekModel.setTotalCalories(0);
                perWeekModel.setHeartRate(0);
                perWeekModel.setDistance(0);
                perWeekModel.setDate(currentDate);
            }
            arrPerWeekData.add(perWeekModel);
        }
        return arrPerWeekData;
    }

    /**
     * Lists every date from d1 to d2 inclusive as yyyy-MM-dd strings. Two equal dates give one
     * entry, and dates six days apart give seven. Both inputs must use the yyyy-MM-dd pattern.
     */
    private static ArrayList<String> getDates(String d1, String d2) {
        ArrayList<String> dates = new ArrayList<>();
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = formatter.parse(d1);
            date2 = formatter.parse(d2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // The loop runs while cal1 is not after cal2, so the end date is included. If d1 is later
        // than d2 the list is empty.
        while (!cal1.after(cal2)) {
            String convertedDate = convertDate(cal1.getTime());
            dates.add(convertedDate);
            // Adding one DATE unit lets Calendar roll over month and year ends, so the last day of
            // a month is followed by the first day of the next.
            cal1.add(Calendar.DATE, 1);
        }
        return dates;
    }

    /**
     * Formats with the same yyyy-MM-dd pattern that getDates parses, so a parsed date comes back
     * in the same text form.
     */
    public static String convertDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(date);
    }

    /*-------------------Display One month data------------------------------*/
    public void displayOneMonthBarChart(final ArrayList<String> labels, String stepsTypeSelected, String startDate, String endDate) {
        // The month chart pads rows to one per date exactly as the week chart does, then keeps
        // them in the month list and clears the week list for tap lookups.
        totalValueForArc = 0f;
        ArrayList<PerWeekModel> arrDb = dbHelper.getPerMonthData(startDate, endDate, "bar");

        // Logs the label count at error level.
        Log.e(TAG, "arrList:" + labels.size());
        ArrayList<PerWeekModel> arrWeekData = setNullValueToDefaultWeekData(startDate, endDate, arrDb);
        arrPerWeekDataForValueSelected = null;
        arrPerMonthModelForValueSelected = new ArrayList<>();
        arrPerMonthModelForValueSelected.addAll(arrWeekData);

        barChart.getDescription().setEnabled(false);
        barChart.resetZoom();
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setTouchEnabled(true);
        barChart.setOnChartValueSelectedListener(this);
        barChart.getOnTouchListener().setLastHighlighted(null);
        barChart.highlightValues(null);

        YAxis leftAxis = barChart.getAxisLeft();
        if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
            leftAxis.setValueFormatter(new DecimalValueFormatter());
        } else {
            leftAxis.setValueFormatter(new MyAxisValueFormatter());
        }
        leftAxis.setGranularity(1f);
        leftAxis.setLabelCount(6, true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setTextColor(context.getResources().getColor(R.color.white));
        leftAxis.setGranularityEnabled(true);
        leftAxis.setStartAtZero(true);
        leftAxis.resetAxisMaximum();


        barChart.getAxisRight().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(context.getResources().getColor(R.color.white));
        xAxis.setLabelCount(7);
        xAxis.setGranularity(1f);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String returnValue = "";
                try {
                    if (value >= 0 && labels.size() > (int) value) {
                        return labels.get((int) value);
                    } else {
                        return returnValue;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return returnValue;
            }
        });

        // This first maximum of labels.size() - 1.1 is replaced further down by bounds taken from
        // the data once it is set.
        xAxis.setAxisMaximum(labels.size() - 1.1f);
        barChart.animateY(1500);

        GoalsModel goalsModel = dbHelper.getGoal(Utils.getStringFromPref(context, context.getString(R.string.mac)));
        float maxValue = 0;
        if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
            goal = Float.parseFloat(goalsModel.getStepGoal());
            maxValue = arrWeekData.get(0).getTotalSteps();
        } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
            goal = goalsModel.getDistanceGoal();
            maxValue = arrWeekData.get(0).getDistance();
        } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
            goal = Float.parseFloat(goalsModel.getCaloriesGoal());
            maxValue = arrWeekData.get(0).getTotalCalories();
            // Uses a greater-than test where the other methods test for non-zero; for the
            // non-negative values stored here both give the same result.
            if (maxValue > 0)
                maxValue = maxValue / 1000;
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        if (arrWeekData != null && arrWeekData.size() > 0) {
            for (int i = 0; i < arrWeekData.size(); i++) {
                float value = 0;
                float goalForEachDay = 0;
                if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
                    value = arrWeekData.get(i).getTotalSteps();
                    if (goalsModel != null && goalsModel.getStepGoal() != null)
                        goalForEachDay = Float.parseFloat(goalsModel.getStepGoal());
                    if (value > maxValue) {
                        maxValue = value;
                    }
                } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
                    value = arrWeekData.get(i).getDistance();
                    // A distance goal of 0 leaves goalForEachDay at 0, so any positive distance
                    // falls into the above-goal stack.
                    if (goalsModel != null && goalsModel.getDistanceGoal() != 0) {
                        goalForEachDay = goalsModel.getDistanceGoal();
                    }
                    if (value > maxValue)
                        maxValue = value;
                } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
                    value = arrWeekData.get(i).getTotalCalories();
                    if (value != 0)
                        value = value / 1000;
                    if (goalsModel != null && goalsModel.getCaloriesGoal() != null)
                        goalForEachDay = Float.parseFloat(goalsModel.getCaloriesGoal());
                    if (value > maxValue)
                        maxValue = value;
                }
                totalValueForArc += value;
                float valueExceed = 0;
                float remainingGoal = 0;
                // Same three-way split as the week chart: the whole value goes to the first stack
                // once it passes the daily goal.
                if (value > goalForEachDay) {
                    valueExceed = value;
                    value = 0;
                    remainingGoal = 0;
                } else {
                    remainingGoal = goalForEachDay - value;
                }
                // The month goal is the label count times the daily goal, so 30 labels at 10000
                // steps give 300000. It depends on labels.size(), not on the number of padded
                // dates.
                goal = labels.size() * goalForEachDay;
                // stacks: value above goal, value within goal, remaining goal
                yVals1.add(new BarEntry(i, new float[]{valueExceed, value, remainingGoal}));
            }

            if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
                if (maxValue < 1) {
                    float axisMax = 0;
                    if (goal >= 6) {
                        axisMax = (float) (goal + 0.5);
                    } else {
                        axisMax = (float) (maxValue + 0.5);
                    }
                    leftAxis.setAxisMaximum(axisMax);
                }
            } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
                // Unlike the week chart, the steps axis here only gets a fixed maximum when a goal
                // exists and every value is 0.
                if (goal != 0 && maxValue == 0) {
                    if (goal != 0)
                        maxValue = goal;
                    maxValue = maxValue + 2;
                    leftAxis.setAxisMaximum(maxValue);
                }
            } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
                if (goal != 0 && maxValue == 0) {
                    if (goal != 0)
                        maxValue = goal;
                    maxValue = maxValue + 2;
                    leftAxis.setAxisMaximum(maxValue);
                }
            }

            BarDataSet set1 = new BarDataSet(yVals1, null);
            set1.setColors(Utils.getColors(context));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setBarWidth(0.5f);
            data.setValueFormatter(new MyValueFormatter());
            data.setDrawValues(false);
            data.setValueTextSize(12);

            barChart.setData(data);
            barChart.setFitBars(true);

            barChart.getLegend().setTextColor(context.getResources().getColor(R.color.white));
            barChart.getLegend().setEnabled(false);

            // Sets the x bounds a quarter unit beyond the first and last bars, replacing the
            // earlier label-based maximum so that no empty slot is added at either end.
            barChart.getXAxis().setAxisMaximum(data.getXMax() + 0.25f);
            barChart.getXAxis().setAxisMinimum(data.getXMin() - 0.25f);

            // Scrolls so the view's left edge sits three units before today's day number. On day
            // 15 the view starts at x=12, and with seven units visible the bars around today are
            // on screen.
            int dayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            dayOfMonth = dayOfMonth - 3;
            Log.e(TAG, "dayOFMonth===" + dayOfMonth);
            barChart.moveViewToX(dayOfMonth);
            // This call comes after moveViewToX; it caps the visible width at seven bars.
            barChart.setVisibleXRange(1f, 7f);
            barChart.invalidate();
        }
    }

    /*-------------------Display One Year data------------------------------*/
    public void displayOneYearBarChart(final ArrayList<String> labels, String stepsTypeSelected, int curYear) {
        // The year rows are not padded, so the bar count and the month of each bar follow the
        // order of the rows returned by getPerYearData.
        totalValueForArc = 0f;
        ArrayList<PerWeekModel> arrMonthModel = dbHelper.getPerYearData(curYear, "bar");
        barChart.getDescription().setEnabled(false);
        barChart.resetZoom();
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setDrawBarShadow(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBarShadow(false);
        // Only the listener is detached here; touch is left as the previous call set it, so taps
        // on year bars go unhandled.
        barChart.setOnChartValueSelectedListener(null);

        YAxis leftAxis = barChart.getAxisLeft();
        if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
            leftAxis.setValueFormatter(new DecimalValueFormatter());
        } else {
            leftAxis.setValueFormatter(new MyAxisValueFormatter());
        }
        leftAxis.setGranularity(1f);
        leftAxis.setLabelCount(6, true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setTextColor(context.getResources().getColor(R.color.white));
        leftAxis.setGranularityEnabled(true);
        leftAxis.setStartAtZero(true);
        leftAxis.resetAxisMaximum();
        barChart.getAxisRight().setEnabled(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextColor(context.getResources().getColor(R.color.white));
        xAxis.setLabelCount(7);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String returnValue = "";
                try {
                    if (value >= 0 && labels.size() > (int) value) {
                        return labels.get((int) value);
                    } else {
                        return returnValue;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return returnValue;
            }
        });

        barChart.animateY(1500);

        GoalsModel goalsModel = dbHelper.getGoal(Utils.getStringFromPref(context, context.getString(R.string.mac)));
        float maxValue = 0;
        if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
            goal = Float.parseFloat(goalsModel.getStepGoal());
            // Reads the first month's row to seed maxValue, so arrMonthModel must hold at least
            // one row.
            maxValue = arrMonthModel.get(0).getTotalSteps();
        } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
            goal = goalsModel.getDistanceGoal();
            maxValue = arrMonthModel.get(0).getDistance();
        } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
            goal = Float.parseFloat(goalsModel.getCaloriesGoal());
            maxValue = arrMonthModel.get(0).getTotalCalories();
            if (maxValue != 0)
                maxValue = maxValue / 1000;
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        if (arrMonthModel != null && arrMonthModel.size() > 0) {
            for (int i = 0; i < arrMonthModel.size(); i++) {
                float value = 0, goalForEachDay = 0;
                if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
                    value = arrMonthModel.get(i).getTotalSteps();
                    if (goalsModel != null && goalsModel.getStepGoal() != null)
                        goalForEachDay = Float.parseFloat(goalsModel.getStepGoal());
                    if (value > maxValue) {
                        maxValue = value;
                    }
                    Log.e(TAG, "goal steps:" + goalForEachDay);
                } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
                    value = arrMonthModel.get(i).getDistance();
                    if (goalsModel != null && goalsModel.getDistanceGoal() != 0) {
                        goalForEachDay = goalsModel.getDistanceGoal();
                    }
                    if (value > maxValue) {
                        maxValue = value;
                    }
                } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
                    value = arrMonthModel.get(i).getTotalCalories();
                    if (value != 0)
                        value = value / 1000;
                    if (goalsModel != null && goalsModel.getCaloriesGoal() != null)
                        goalForEachDay = Float.parseFloat(goalsModel.getCaloriesGoal());
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }

                // pos treats bar i as calendar month i+1, so the first row is taken as January.
                int pos = i + 1;

                // Scales the daily goal to a month goal by the day count of month pos. Even months
                // get 30 days, except February (28 or 29), August, October and December (31). Odd
                // months get 31, except September and November (30). For example, pos 4 with a
                // daily goal of 10000 gives 300000.
                if ((pos % 2) == 0) {
                    if (pos == 2) {
                        if (isLeapYear(curYear))
                            goalForEachDay = goalForEachDay * 29;
                        else
                            goalForEachDay = goalForEachDay * 28;
                    } else if (pos == 8) {
                        goalForEachDay = goalForEachDay * 31;  //get Goal values for Aug Month
                    } else if (pos == 10) {
                        goalForEachDay = goalForEachDay * 31;   //get Goal values for Oct Month
                    } else if (pos == 12) {
                        goalForEachDay = goalForEachDay * 31;    //get Goal values for Dec Month
                    } else {
                        goalForEachDay = goalForEachDay * 30;   //get Goal values for even months(April,June)
                    }
                } else {
                    if (pos == 9) {
                        goalForEachDay = goalForEachDay * 30;   //get Goal values for Sep Month
                    } else if (pos == 11) {
                        goalForEachDay = goalForEachDay * 30;   //get Goal values for Nov Month
                    } else {
                        goalForEachDay = goalForEachDay * 31;   //get Goal values for odd months(Jan,March,May,July,)
                    }
                }

                // The arc total adds the raw month value before the split, so a month above its
                // goal still counts in full.
                totalValueForArc += value;
                float valueExceed = 0;
                float remainingGoal = 0;
                // Compares the month's value with the scaled month goal, not the daily goal; a
                // month at 320000 against 310000 goes fully into the above-goal stack.
                if (value > goalForEachDay) {
                    valueExceed = value;
                    value = 0;
                    remainingGoal = 0;
                } else {
                    remainingGoal = goalForEachDay - value;
                }

                // goalForEachDay has already been scaled to a month here, and the year goal is the
                // sum of the months. With a daily goal of 10000 it becomes 3650000, or 3660000 in a
                // leap year.
                goal = i == 0 ? goalForEachDay : goal + goalForEachDay;
                // Logs the running total at error level on every pass.
                Log.e(TAG, "Total Value:=" + totalValueForArc);
                // stacks: value above goal, value within goal, remaining goal
                yVals1.add(new BarEntry(i, new float[]{valueExceed, value, remainingGoal}));
            }

            if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.distance))) {
                if (maxValue < 1) {
                    float axisMax = 0;
                    if (goal >= 6) {
                        axisMax = (float) (goal + 0.5);
                    } else {
                        axisMax = (float) (maxValue + 0.5);
                    }
                    leftAxis.setAxisMaximum(axisMax);
                }
            } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.steps))) {
                // With no recorded steps, the axis is fixed at the summed year goal plus 2, so the
                // remaining-goal stacks fit.
                if (maxValue == 0) {
                    if (goal != 0)
                        maxValue = goal;
                    maxValue = maxValue + 2;
                    leftAxis.setAxisMaximum(maxValue);
                }
            } else if (stepsTypeSelected.equalsIgnoreCase(context.getString(R.string.calories))) {
                if (maxValue == 0) {
                    if (goal != 0)
                        maxValue = goal;
                    maxValue = maxValue + 2;
                    leftAxis.setAxisMaximum(maxValue);
                }
            }
            BarDataSet set1 = new BarDataSet(yVals1, null);
            set1.setColors(Utils.getColors(context));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setBarWidth(0.5f);
            data.setValueFormatter(new MyValueFormatter());
            data.setDrawValues(false);
            data.setValueTextSize(12);

            barChart.setData(data);
            barChart.setFitBars(true);

            barChart.getLegend().setTextColor(context.getResources().getColor(R.color.white));
            barChart.getLegend().setEnabled(false);

            // Pads the x range by a quarter unit at each end, as in the month chart.
            barChart.getXAxis().setAxisMaximum(data.getXMax() + 0.25f);
            barChart.getXAxis().setAxisMinimum(data.getXMin() - 0.25f);

            // Calendar.MONTH counts from 0, so in the sixth month the value is 5 and the view's
            // left edge moves to bar 2, with six months visible after it.
            int curMonth = Calendar.getInstance().get(Calendar.MONTH);
            curMonth = curMonth - 3;
            Log.e(TAG, "month===" + curMonth);
            barChart.moveViewToX(curMonth);
            barChart.setVisibleXRange(1f, 6f);

            barChart.invalidate();
        }
    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. 8 and 400 are leap
     * years; 300 is not.
     */
    private boolean isLeapYear(int year) {
        return ((year % 4 == 0 && !(year % 100 == 0))
                || (year % 400 == 0));
    }

    /**
     * Builds one row per month label by matching the label against the short month name of each
     * database row's date. Because of the break, the totals written are those of the first
     * matching row only, and they are written back into that same arrDb object. Labels with no
     * match get a new zeroed row whose date field holds the label text, not a yyyy-MM-dd date.
     */
    private ArrayList<PerWeekModel> setNullValueToDefaultYearData(ArrayList<String> lables, ArrayList<PerWeekModel> arrDb) {
        ArrayList<PerWeekModel> arrPerWeekData = new ArrayList<PerWeekModel>();

        for (int k = 0; k < lables.size(); k++) {
            PerWeekModel perWeekModel = null;
            int sumOfSteps = 0;
            float sumOfTotalCalories = 0;
            float sumOfTotalDistance = 0;
            boolean entryBooleanValue = false;

            String month = lables.get(k);

            if (arrDb != null && arrDb.size() > 0) {
                for (int j = 0; j < arrDb.size(); j++) {
                    String newMonth = getMonth(arrDb.get(j).getDate());      // "yyyy-MM-dd" to short month name
                    // The comparison ignores case, but it depends on the labels using the same
                    // default-locale short month names that monthFormat produces.
                    if (month.equalsIgnoreCase(newMonth)) {
                        perWeekModel = arrDb.get(j);
                        sumOfSteps += arrDb.get(j).getTotalSteps();
                        sumOfTotalCalories += arrDb.get(j).getTotalCalories();
                        sumOfTotalDistance += arrDb.get(j).getDistance();
                        perWeekModel.setDistance(sumOfTotalDistance);
                        perWeekModel.setTotalSteps(sumOfSteps);
                        perWeekModel.setTotalCalories(sumOfTotalCalories);
                        entryBooleanValue = true;
                        break;
                    }
                }
            }
            if (!entryBooleanValue) {
                perWeekModel = new PerWeekModel();
                perWeekModel.setTotalCalories(0);
                perWeekModel.setDistance(0);
                perWeekModel.setTotalSteps(0);
                perWeekModel.setDate(month);
            }
            arrPerWeekData.add(perWeekModel);
        }
        return arrPerWeekData;
    }

    /**
     * Parses a yyyy-MM-dd string and returns its short month name through the shared monthFormat.
     * A parse failure is only printed, and null is then passed on to format.
     */
    private String getMonth(String dbDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date newDate = null;
        try {
            newDate = df.parse(dbDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return monthFormat.format(newDate);
    }

    /**
     * Holds the value left by the latest display call, so read it after a display method returns.
     */
    public float getTotalValueForArc() {
        return totalValueForArc;
    }

    public void setTotalValueForArc(float totalValueForArc) {
        this.totalValueForArc = totalValueForArc;
    }

    /**
     * Returns the period goal from the latest display call: daily goal × 7 for a week, × label
     * count for a month, and the sum of the month goals for a year.
     */
    public float getGoal() {
        return goal;
    }

    public void setGoal(float goal) {
        this.goal = goal;
    }

    /**
     * Turns a tapped bar into a date and opens that day in the activity. The week list is checked
     * first and the month list second; at most one of them is filled by the latest week or month
     * call. The bar's x value is used directly as the list index, which is valid because the
     * padded lists have one row per bar. The context must be a FitnessActivity for the cast to
     * succeed.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.e("BarChart", "onValueSelected");
        int position = (int) e.getX();
        String date = "";
        if (arrPerWeekDataForValueSelected != null && arrPerWeekDataForValueSelected.size() > 0) {
            date = arrPerWeekDataForValueSelected.get(position).getDate();
        } else {
            if (arrPerMonthModelForValueSelected != null && arrPerMonthModelForValueSelected.size() > 0) {
                date = arrPerMonthModelForValueSelected.get(position).getDate();
            }
        }
        Log.e(TAG, "date==" + date);
        // An empty or null date, for example when neither list is filled, skips the activity call.
        if (date != null && !date.equalsIgnoreCase("")) {
            ((FitnessActivity) context).setDataForSpecificDate(date);
        }
        // Clears the highlight and turns off touch and the listener, so only one tap per display
        // is handled; the next week or month call turns them back on.
        barChart.getOnTouchListener().setLastHighlighted(null);
        barChart.highlightValues(null);
        barChart.setTouchEnabled(false);
        barChart.setOnChartValueSelectedListener(null);
    }

    @Override
    public void onNothingSelected() {

        // A deselect also ends interaction: the highlight is cleared and touch stays off until the
        // chart is redrawn by a week or month call.
        barChart.getOnTouchListener().setLastHighlighted(null);
        barChart.highlightValues(null);
        barChart.setTouchEnabled(false);
        barChart.setOnChartValueSelectedListener(null);
        Log.e("BarChart", "onNothingSelected");
    }
}
