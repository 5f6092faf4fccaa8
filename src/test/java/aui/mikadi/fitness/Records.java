package aui.mikadi.fitness;

import aui.mikadi.dbhelper.DBHelper;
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
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static UserScoreModel row(String date, String time, String steps, String km, String calories, String heartRate) {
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

    static void steps(String date, String time, int steps, float km, float calories) {
        UserScoreModel model = row(date, time, String.valueOf(steps), String.valueOf(km), String.valueOf(calories), "0");
        db().insertDataIntoUserScore(model, "pedo");
        db().insertPerDayData(model, "pedometer", 0);
    }

    static void heartRate(String date, String time, int rate) {
        UserScoreModel model = row(date, time, "0", "0", "0", String.valueOf(rate));
        db().insertDataIntoUserScore(model, "hr");
        db().insertPerDayData(model, "hr", 1);
    }
}
