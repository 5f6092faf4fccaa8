/*
 * A plain holder for either one day's totals or one month's sums. Steps and heart rate are ints
 * and calories and distance floats. date names a day row, while startDateForYear and
 * endDateForYear bound the month of a summed row, which the year chart uses to count that month's
 * readings.
 */
package aui.mikadi.model;

/**
 * A PerDayGoal row, or the sums of one month of them.
 */
public class PerWeekModel {
    private int totalSteps;
    private float totalCalories;
    /**
     * In DisplayLineChart this is a sum of readings divided there by a count, not an average; a
     * sum of 720 over 10 readings charts as 72.
     */
    private int heartRate;
    private float distance;
    private String date;
    /**
     * Both are date Strings that the year view passes to the month count query for that row.
     */
    private String startDateForYear;
    private String endDateForYear;

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public float getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(float totalCalories) {
        this.totalCalories = totalCalories;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartDateForYear() {
        return startDateForYear;
    }

    public void setStartDateForYear(String startDateForYear) {
        this.startDateForYear = startDateForYear;
    }

    public String getEndDateForYear() {
        return endDateForYear;
    }

    public void setEndDateForYear(String endDateForYear) {
        this.endDateForYear = endDateForYear;
    }
}
