/*
 * A plain holder of one bracelet's goal row, with no checks or conversion. Only the distance goal
 * is numeric; the step and calorie goals are Strings, so callers parse them before comparing or
 * charting.
 */
package aui.mikadi.model;

/**
 * A row of the Goals table: the daily goals saved for one bracelet.
 */
public class GoalsModel {
    /**
     * User id, MAC and date are stored as given; none is validated or trimmed.
     */
    private String userid;
    private String macAddress;
    private String date;
    /**
     * Unset, this float reads 0, while the String fields read null.
     */
    private float distanceGoal;
    private String stepGoal;
    private String caloriesGoal;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public float getDistanceGoal() {
        return distanceGoal;
    }

    public void setDistanceGoal(float distanceGoal) {
        this.distanceGoal = distanceGoal;
    }

    public String getStepGoal() {
        return stepGoal;
    }

    public void setStepGoal(String stepGoal) {
        this.stepGoal = stepGoal;
    }

    public String getCaloriesGoal() {
        return caloriesGoal;
    }

    public void setCaloriesGoal(String caloriesGoal) {
        this.caloriesGoal = caloriesGoal;
    }
}
