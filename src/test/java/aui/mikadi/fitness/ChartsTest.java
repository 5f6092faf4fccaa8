/*
 * Drives the fitness dashboard under Robolectric and checks what its bar chart, heart-rate line,
 * top totals and arc progress show after metric icons, period tabs, arrows, date picks and chart
 * taps. Each test stores records and goals through Records, builds the dashboard through Phone,
 * then acts through click, Phone.pick or tap. Each of these idles the main looper, so the
 * dashboard's posted redraws have run before an assertion reads a view. Period tabs are walked in
 * the order of TABS: day, week, month, year.
 */
package aui.mikadi.fitness;

import static aui.mikadi.fitness.FitnessActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import aui.mikadi.common.ArcProgress;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /**
     * Reads a text view inside the top summary block, whose first text holds the period total or
     * average and whose second holds the goal in parentheses.
     */
    private static String top(FitnessActivity dashboard, int id) {
        return text(dashboard.findViewById(R.id.fitness_linear_top), id);
    }

    /**
     * Only the first data set of the bar chart is checked.
     */
    private static IBarDataSet bars(FitnessActivity dashboard) {
        return ((BarChart) dashboard.findViewById(R.id.fitness_barchart)).getData().getDataSets().get(0);
    }

    /**
     * Idles after the click so that work the click posts to the main looper has finished before
     * the caller asserts.
     */
    private static void click(FitnessActivity dashboard, int id) {
        dashboard.findViewById(id).performClick();
        Phone.idle();
    }

    /**
     * Order matters: the tests index their expected arrays by the position in this array.
     */
    private static final int[] TABS = {R.id.fitness_tv_1d, R.id.fitness_tv_1w, R.id.fitness_tv_1m, R.id.fitness_tv_1y};

    /** Steps, distance and calories per period: the bars, the total against the goal, the arc. */
    @Test
    public void barChartsShowPeriodTotalsAgainstGoals() {
        Phone.ready();
        // Goals are 5 km, 8000 steps and 500 calories; the two step records fall on the picked day
        // and the day after it, so the day tab sees only the first while the week, month and year
        // tabs see both.
        Records.goals(5f, "8000", "500");
        Records.steps("2026-03-11", "10:30:00", 2000, 1.5f, 90000);
        Records.steps("2026-03-12", "08:30:00", 9000, 6f, 600000);
        FitnessActivity dashboard = Phone.dashboard(null);

        // Bars per tab: 24 hours, 7 week days, 31 days of the picked month and 12 months.
        int[] entries = {24, 7, 31, 12};
        int[] goalDays = {1, 7, 31, 365};
        int[] metrics = {R.id.fitness_iv_palm, R.id.fitness_iv_person, R.id.fitness_iv_fire};
        // One row per metric, with column 0 for the day tab and column 1 for the wider tabs;
        // calories stored as 90000 and 600000 are expected as 90 and 690, a division by 1000.
        float[][] totals = {{2000, 11000}, {1.5f, 7.5f}, {90, 690}};
        float[] dailyGoals = {8000, 5, 500};
        String[] totalTexts = {"2000", "11000", "1.5", "7.5", "90", "690"};
        for (int m = 0; m < metrics.length; m++) {
            // The metric is selected before the tab loop, so every tab is checked for that metric.
            click(dashboard, metrics[m]);
            for (int p = 0; p < TABS.length; p++) {
                click(dashboard, TABS[p]);
                // Month index 2 is March, since DatePickerDialog counts months from 0.
                Phone.pick(dashboard, 2026, 2, 11);
                assertEquals(entries[p], bars(dashboard).getEntryCount());
                // the last bar lies inside the x axis
                BarChart chart = dashboard.findViewById(R.id.fitness_barchart);
                float lastX = bars(dashboard).getEntryForIndex(entries[p] - 1).getX();
                // The axis must reach at least half a bar width past the last bar's centre, or the
                // last bar would be cut off at the right edge.
                assertTrue(chart.getXAxis().getAxisMaximum() >= lastX + chart.getData().getBarWidth() / 2);
                float total = totals[m][p == 0 ? 0 : 1];
                // The goal scales with the period's days: steps on the week tab give 8000 × 7 =
                // 56000, so the arc expects 100 × 11000 / 56000 ≈ 19.64.
                float goal = dailyGoals[m] * goalDays[p];
                assertEquals(totalTexts[2 * m + (p == 0 ? 0 : 1)], top(dashboard, R.id.linear_top_tv_one));
                // Distance goals keep two decimals and a km suffix, for example 5 × 7 = 35 becomes
                // "35.00 km"; step and calorie goals are cut to whole numbers.
                String goalText = m == 1 ? new DecimalFormat("#.00").format(goal) + " km" : String.valueOf((int) goal);
                assertEquals("(" + goalText + ")", top(dashboard, R.id.linear_top_tv_two));
                assertEquals(100 * total / goal, ((ArcProgress) dashboard.findViewById(R.id.arc_progress)).getProgress(), 0.01f);
            }
            // the week's bars: a day under its goal shows value and goal left, a day over it the excess
            click(dashboard, R.id.fitness_tv_1w);
            Phone.pick(dashboard, 2026, 2, 11);
            // Each week bar stacks three values; the picked day at index 3 is under its goal, so
            // for steps it reads {0, 2000, 6000}: nothing in the first slot, then the value, then
            // 8000 − 2000 left.
            assertArrayEquals(new float[]{0, totals[m][0], dailyGoals[m] - totals[m][0]}, bars(dashboard).getEntryForIndex(3).getYVals(), 0.001f);
            // The following day is over its goal and puts its whole value, 11000 − 2000 = 9000
            // steps, in the first slot, with both other slots zero.
            assertArrayEquals(new float[]{totals[m][1] - totals[m][0], 0, 0}, bars(dashboard).getEntryForIndex(4).getYVals(), 0.001f);
        }
    }

    /** The arrows step the period back and forth; the date label picks a date. */
    @Test
    public void arrowsAndDatePickerChangePeriod() {
        Phone.ready();
        Records.steps("2026-03-10", "09:15:00", 500, 0.4f, 20000);
        Records.steps("2026-03-11", "10:30:00", 2000, 1.5f, 90000);
        FitnessActivity dashboard = Phone.dashboard(null);

        // After the pick, the day tab shows the picked day's 2000 steps; back moves one day
        // earlier to the 500-step record, and next returns.
        Phone.pick(dashboard, 2026, 2, 11);
        assertEquals("Wednesday 11, March, 2026", text(dashboard.getWindow().getDecorView(), R.id.fitness_chart_tv_selected_time));
        assertEquals("2000", top(dashboard, R.id.linear_top_tv_one));
        click(dashboard, R.id.fitness_chart_iv_back);
        assertEquals("Tuesday 10, March, 2026", text(dashboard.getWindow().getDecorView(), R.id.fitness_chart_tv_selected_time));
        assertEquals("500", top(dashboard, R.id.linear_top_tv_one));
        click(dashboard, R.id.fitness_chart_iv_next);
        assertEquals("2000", top(dashboard, R.id.linear_top_tv_one));

        // On the month tab the total is 500 + 2000 = 2500; the previous month has no records and
        // shows 0.
        click(dashboard, R.id.fitness_tv_1m);
        Phone.pick(dashboard, 2026, 2, 11);
        assertEquals("2500", top(dashboard, R.id.linear_top_tv_one));
        click(dashboard, R.id.fitness_chart_iv_back);
        assertEquals("February, 2026", text(dashboard.getWindow().getDecorView(), R.id.fitness_chart_tv_selected_time));
        assertEquals("0", top(dashboard, R.id.linear_top_tv_one));
        click(dashboard, R.id.fitness_chart_iv_next);
        assertEquals("March, 2026", text(dashboard.getWindow().getDecorView(), R.id.fitness_chart_tv_selected_time));
        assertEquals("2500", top(dashboard, R.id.linear_top_tv_one));

        // a week back, the current week again (by the day tab), then next: the week after the current one, Sunday to Saturday
        click(dashboard, R.id.fitness_tv_1w);
        click(dashboard, R.id.fitness_chart_iv_back);
        click(dashboard, R.id.fitness_tv_1d);
        click(dashboard, R.id.fitness_tv_1w);
        // Clicking the day tab and then the week tab brings the week back to the current one, so
        // next lands on the week after today's; the expected label is built from the clock, not
        // from the records.
        click(dashboard, R.id.fitness_chart_iv_next);
        // The Sunday on or before today plus one week starts that week; the label joins its month
        // and day, the day of month six days later, and the year.
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY)).plusWeeks(1);
        assertEquals(sunday.format(DateTimeFormatter.ofPattern("MMMM d-", Locale.US)) + sunday.plusDays(6).getDayOfMonth()
                + sunday.format(DateTimeFormatter.ofPattern(", yyyy")), text(dashboard.getWindow().getDecorView(), R.id.fitness_chart_tv_selected_time));
        // a week back, a date picked, then next
        click(dashboard, R.id.fitness_chart_iv_back);
        Phone.pick(dashboard, 2026, 2, 11);
        // Picking a date replaces the stepped week, so next moves one week past the picked day's
        // week.
        click(dashboard, R.id.fitness_chart_iv_next);
        assertEquals("March 15-21, 2026", text(dashboard.getWindow().getDecorView(), R.id.fitness_chart_tv_selected_time));
    }

    /** The heart-rate line per period, and the period's average as the big number. */
    @Test
    public void heartRateLineShowsAverages() {
        Phone.ready();
        Records.heartRates("2026-01-05", 8, 100);
        Records.heartRates("2026-03-10", 9, 90);
        // Each call stores readings at one hour of one day: a single reading in January, one on
        // the day before the picked day and two on the picked day.
        Records.heartRates("2026-03-11", 10, 60, 80);
        FitnessActivity dashboard = Phone.dashboard(null);
        click(dashboard, R.id.fitness_iv_heart);
        LineChart line = dashboard.findViewById(R.id.fitness_linechart);
        assertEquals(View.VISIBLE, line.getVisibility());

        // Points per tab: 24 hours, 7 week days, 31 days of the month and 12 months.
        int[] entries = {24, 7, 31, 12};
        // The big number is the average over all readings in the period, cut to a whole number:
        // day (60 + 80) / 2 = 70; week and month (90 + 60 + 80) / 3 ≈ 76.7, shown as 76; year (100
        // + 90 + 60 + 80) / 4 = 82.5, shown as 82.
        String[] averages = {"70", "76", "76", "82"};
        // Index 10 is the hour of the picked day's readings; week indexes 2 and 3 and month
        // indexes 9 and 10 are the day before and the picked day; year indexes 0 and 2 are January
        // and March.
        int[][] indexes = {{10}, {2, 3}, {9, 10}, {0, 2}};
        // Week and month points average each day (the picked day gives 70), while the March point
        // averages every reading of the month, 230 / 3, not the two daily averages.
        float[][] points = {{70}, {90, 70}, {90, 70}, {100, 230 / 3f}};
        for (int p = 0; p < TABS.length; p++) {
            click(dashboard, TABS[p]);
            Phone.pick(dashboard, 2026, 2, 11);
            ILineDataSet set = line.getData().getDataSets().get(0);
            assertEquals(entries[p], set.getEntryCount());
            for (int i = 0; i < indexes[p].length; i++) {
                assertEquals(points[p][i], set.getEntryForIndex(indexes[p][i]).getY(), 0.01f);
            }
            assertEquals(averages[p], top(dashboard, R.id.linear_top_tv_one));
        }
    }

    /**
     * Taps the centre of the slot at index when the chart's width is split into count equal slots;
     * for example, index 2 of 7 on a 700-pixel chart gives x = 250, and a down and an up at the
     * same point make the tap.
     */
    private static void tap(View chart, int index, int count) {
        float x = (index + 0.5f) * chart.getWidth() / count;
        float y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Phone.idle();
    }

    /** A tap on a week or month bar opens that day. */
    @Test
    public void tapOnBarOpensDay() {
        Phone.ready();
        Records.steps("2026-03-10", "09:15:00", 500, 0.4f, 20000);
        Records.steps("2026-03-20", "10:30:00", 3000, 2f, 90000);
        FitnessActivity dashboard = Phone.dashboard(null);
        View chart = dashboard.findViewById(R.id.fitness_barchart);

        click(dashboard, R.id.fitness_tv_1w);
        Phone.pick(dashboard, 2026, 2, 11);
        // Slot 2 of the week is the day before the picked day, which holds the 500-step record;
        // the tap also switches the dashboard to the day tab.
        tap(chart, 2, 7);
        assertEquals("Tuesday 10, March, 2026", text(dashboard.getWindow().getDecorView(), R.id.fitness_chart_tv_selected_time));
        assertTrue(dashboard.findViewById(R.id.fitness_tv_1d).isSelected());
        assertEquals("500", top(dashboard, R.id.linear_top_tv_one));

        click(dashboard, R.id.fitness_tv_1m);
        Phone.pick(dashboard, 2026, 2, 11);
        // Slot 19 of the month is its 20th day, where the 3000-step record lies.
        tap(chart, 19, 31);
        assertEquals("Friday 20, March, 2026", text(dashboard.getWindow().getDecorView(), R.id.fitness_chart_tv_selected_time));
        assertEquals("3000", top(dashboard, R.id.linear_top_tv_one));
    }
}
