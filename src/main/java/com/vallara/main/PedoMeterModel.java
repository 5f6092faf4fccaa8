package com.vallara.main;

/**
 * A pedometer record read from the bracelet.
 */
public class PedoMeterModel {
    private final long timestamp;
    private final int step;
    private final int distanceInMetres;
    private final int calories;

    PedoMeterModel(long timestamp, int step, int distanceInMetres, int calories) {
        this.timestamp = timestamp;
        this.step = step;
        this.distanceInMetres = distanceInMetres;
        this.calories = calories;
    }

    /** Epoch seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The record's day, "MM/dd/yyyy" in GMT+8. */
    public String getDatetime() {
        return Utils.toDatetime(timestamp);
    }

    public int getStep() {
        return step;
    }

    public float getDistanceInKm() {
        return distanceInMetres / 1000f;
    }

    /** As the bracelet sends them; the charts divide by 1000. */
    public int getCalories() {
        return calories;
    }
}
