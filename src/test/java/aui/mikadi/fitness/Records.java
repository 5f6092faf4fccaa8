/*
 * Test helpers that write rows into the app's database through the DBHelper held by the
 * application that Phone.app() returns, cast to GolfApplication. Pedometer and heart-rate readings
 * each become UserScore rows, and each call also adds a per-day summary row; goals go to the goals
 * table. Dates are yyyy-MM-dd strings counted from today.
 */
package aui.mikadi.fitness;

import aui.mikadi.dbhelper.DBHelper;
import aui.mikadi.model.GoalsModel;
import aui.mikadi.model.UserScoreModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Rows put in the database as a sync puts them: a UserScore record and its day's PerDayGoal row. */
final class Records {

    private Records() {
    }

    static DBHelper db() {
        return ((GolfApplication) Phone.app()).getDbHelper();
    }

    static String today() {
        return day(0);
    }

    /** yyyy-MM-dd, days from today. */
    static String day(int offset) {
        // Calendar.add rolls the month and year over, so day(-1) on 1 March gives the last day of
        // February.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Every value is stored as a string, the user id is always "3" and the MAC is Phone.MAC; goals
     * instead uses the MAC saved in preferences, which can differ.
     */
    static UserScoreModel row(String date, String time, String steps, String km, String calories, String heartRate) {
        UserScoreModel model = new UserScoreModel();
        model.setUserid("3");
        model.setMacAddress(Phone.MAC);
        model.setDate(date);
        model.setTime(time);
        model.setSteps(steps);
        model.setDistance(km);
        model.setCalories(calories);
        model.setHeartRate(heartRate);
        return model;
    }

    /**
     * One pedometer reading is stored as a "pedo" row and then added to the day's "pedometer"
     * summary with a count of 0; String.valueOf(1.5f) stores "1.5", and the heart rate is "0".
     */
    static void steps(String date, String time, int steps, float km, float calories) {
        UserScoreModel model = row(date, time, String.valueOf(steps), String.valueOf(km), String.valueOf(calories), "0");
        db().insertDataIntoUserScore(model, "pedo");
        db().insertPerDayData(model, "pedometer", 0);
    }

    /** A day's heart-rate readings, the i-th at hour:(10 * (i + 1)). */
    static void heartRates(String date, int hour, int... rates) {
        // For example, rates 70 and 80 at hour 9 give rows at 09:10:00 and 09:20:00, then a day
        // row holding 150 with a count of 2.
        int sum = 0;
        for (int i = 0; i < rates.length; i++) {
            String time = String.format("%02d:%02d:00", hour, 10 * (i + 1));
            db().insertDataIntoUserScore(row(date, time, "0", "0", "0", String.valueOf(rates[i])), "hr");
            sum += rates[i];
        }
        // The summary row has no time, and its heart-rate field holds the sum, with rates.length
        // as the count; with no rates it holds "0" and a count of 0.
        db().insertPerDayData(row(date, null, "0", "0", "0", String.valueOf(sum)), "hr", rates.length);
    }

    /**
     * The goals are keyed by the MAC saved under R.string.mac, not by Phone.MAC as the score rows
     * are.
     */
    static void goals(float distance, String steps, String calories) {
        GoalsModel goals = new GoalsModel();
        goals.setMacAddress(Phone.pref(R.string.mac));
        goals.setDistanceGoal(distance);
        goals.setStepGoal(steps);
        goals.setCaloriesGoal(calories);
        db().insertDataIntoGoalsTable(goals);
    }
}
