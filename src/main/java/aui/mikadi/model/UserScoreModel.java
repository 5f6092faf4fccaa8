/*
 * A plain holder in which every field is a String, numbers included, so callers convert what they
 * chart. DisplayLineChart reads heartRate with Float.parseFloat, so the stored text must be
 * numeric there. No getter or setter checks or converts its value.
 */
package aui.mikadi.model;

/**
 * A UserScore row, or the sums or averages of one hour of them.
 */
public class UserScoreModel {
    /**
     * User id and MAC are stored exactly as given; nothing here validates or trims them.
     */
    private String userid;
    private String steps;
    private String calories;
    private String distance;
    /**
     * Parsed with Float.parseFloat by the day chart, so "72" and "71.5" work, while null throws a
     * NullPointerException and non-numeric text throws a NumberFormatException.
     */
    private String heartRate;
    /**
     * time and date are separate Strings; nothing here combines or checks them.
     */
    private String time;
    private String macAddress;
    private String date;
    /**
     * startTime and endTime can be set here but have no getter in this class.
     */
    private String startTime;
    private String endTime;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
