/*
 * Checks DBHelper's bucketing and storage rules directly, through the db that Records provides. It
 * covers the hourly buckets of one day, how per-day rows combine across record kinds, goals keyed
 * by bracelet address, and the twelve monthly buckets of a year. Each test inserts rows and reads
 * them back through the same queries the charts use.
 */
package aui.mikadi.fitness;

import static org.junit.Assert.assertEquals;

import aui.mikadi.dbhelper.DBHelper;
import aui.mikadi.model.GoalsModel;
import aui.mikadi.model.PerWeekModel;
import aui.mikadi.model.UserScoreModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules of DBHelper that the charts and the sync rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private final DBHelper db = Records.db();

    private static UserScoreModel row(String date, String time, String steps, String km, String calories, String heartRate) {
        return Records.row(date, time, steps, km, calories, heartRate);
    }

    /**
     * Asks for a one-day week range and takes its only entry, the day's stored per-day row.
     */
    private PerWeekModel day(String date) {
        return db.getPerWeekData(date, date, "bar").get(0);
    }

    @Test
    public void dayHasTwentyFourHourBuckets() {
        // The first four rows share one day and the last lies on the next day, so the bucketing
        // must keep it out.
        db.insertDataIntoUserScore(row("2026-03-11", "09:30:00", "100", "0.1", "0", "0"), "pedo");
        db.insertDataIntoUserScore(row("2026-03-11", "10:30:00", "200", "0.2", "0", "60"), "pedo");
        db.insertDataIntoUserScore(row("2026-03-11", "10:45:00", "400", "0.4", "0", "80"), "pedo");
        db.insertDataIntoUserScore(row("2026-03-11", "23:30:00", "300", "0.3", "0", "0"), "pedo");
        db.insertDataIntoUserScore(row("2026-03-12", "09:30:00", "999", "0.9", "0", "0"), "pedo");

        ArrayList<UserScoreModel> sums = db.getPerDayData("2026-03-11", "bar");
        // Hour 10 sums 200 + 400 = 600; hours with no row, such as hour 0, read "0"; the next
        // day's 999 is not counted.
        assertEquals(24, sums.size());
        assertEquals("100", sums.get(9).getSteps());
        assertEquals("600", sums.get(10).getSteps());
        assertEquals("300", sums.get(23).getSteps());
        assertEquals("0", sums.get(0).getSteps());
        // In line mode, hour 10 averages the heart rates 60 and 80 to 70, while the per-day
        // average query returns 140, their sum, and still has 24 buckets.
        assertEquals("70", db.getPerDayData("2026-03-11", "line").get(10).getHeartRate());
        assertEquals("140", db.getPerDayDataAvg("2026-03-11").get(10).getHeartRate());
        assertEquals(24, db.getPerDayDataAvg("2026-03-11").size());
    }

    @Test
    public void perDayInsertAccumulatesHeartRateRecordsAndOverwritesOtherwise() {
        // Rows of kind pedometer overwrite the day: 100 then 50 leaves 50.
        db.insertPerDayData(row("2026-03-11", null, "100", "1.0", "10", "0"), "pedometer", 0);
        db.insertPerDayData(row("2026-03-11", null, "50", "0.5", "5", "0"), "pedometer", 0);
        assertEquals(50, day("2026-03-11").getTotalSteps());

        // Rows of kind hr add to the day instead: steps 50 + 5 = 55, distance 0.5 + 0.25 = 0.75,
        // calories 5 + 1 = 6, and their last argument adds to the day's heart-rate count, 2 + 1 =
        // 3.
        db.insertPerDayData(row("2026-03-11", null, "5", "0.25", "1", "140"), "hr", 2);
        db.insertPerDayData(row("2026-03-11", null, "0", "0", "0", "70"), "hr", 1);
        PerWeekModel day = day("2026-03-11");
        assertEquals(55, day.getTotalSteps());
        assertEquals(0.75f, day.getDistance(), 0.001f);
        assertEquals(6f, day.getTotalCalories(), 0.001f);
        assertEquals(70, day.getHeartRate());
        assertEquals(3, db.getCountOfPerDayHR("2026-03-11"));

        // A later pedometer row overwrites the summed values and sets the heart-rate count back to
        // 0.
        db.insertPerDayData(row("2026-03-11", null, "80", "0.8", "8", "0"), "pedometer", 0);
        assertEquals(80, day("2026-03-11").getTotalSteps());
        assertEquals(0, db.getCountOfPerDayHR("2026-03-11"));
    }

    /**
     * Stores a goal for one bracelet address with fixed calorie and distance goals, so only the
     * step goal tells the rows apart.
     */
    private void goal(String mac, String steps) {
        GoalsModel goal = new GoalsModel();
        goal.setMacAddress(mac);
        goal.setStepGoal(steps);
        goal.setCaloriesGoal("500");
        goal.setDistanceGoal(5f);
        db.insertDataIntoGoalsTable(goal);
    }

    @Test
    public void goalsAreKeptPerBracelet() {
        goal("C4:7C:8D:6A:12:34", "8000");
        goal("C4:7C:8D:6A:12:35", "6000");
        // A second goal for the same address replaces the first; an address with no goal reads a
        // step goal of "0".
        goal("C4:7C:8D:6A:12:34", "9000");
        assertEquals("9000", db.getGoal("C4:7C:8D:6A:12:34").getStepGoal());
        assertEquals("6000", db.getGoal("C4:7C:8D:6A:12:35").getStepGoal());
        assertEquals("0", db.getGoal("C4:7C:8D:6A:12:36").getStepGoal());
    }

    @Test
    public void yearHasTwelveMonthsFromJanuary() {
        // The previous year's December row must stay out of the year, and January's last day and
        // February's first must each land in their own month.
        db.insertPerDayData(row("2025-12-31", null, "999", "0", "0", "0"), "pedometer", 0);
        db.insertPerDayData(row("2026-01-31", null, "100", "0", "0", "0"), "pedometer", 0);
        db.insertPerDayData(row("2026-02-01", null, "200", "0", "0", "0"), "pedometer", 0);
        db.insertPerDayData(row("2026-12-31", null, "300", "0", "0", "0"), "pedometer", 0);

        ArrayList<PerWeekModel> months = db.getPerYearData(2026, "bar");
        assertEquals(12, months.size());
        assertEquals(100, months.get(0).getTotalSteps());
        assertEquals(200, months.get(1).getTotalSteps());
        // A month with no rows reads 0 steps; each month entry carries its short name and the
        // first day of the month as its start date.
        assertEquals(0, months.get(5).getTotalSteps());
        assertEquals(300, months.get(11).getTotalSteps());
        assertEquals("Dec", months.get(11).getDate());
        assertEquals("2026-12-01", months.get(11).getStartDateForYear());
    }
}
