package com.vallara.main;

/**
 * A heart-rate record read from the bracelet.
 */
public class HRModel {
    private final long timestamp;
    private final int heartRate;

    HRModel(long timestamp, int heartRate) {
        this.timestamp = timestamp;
        this.heartRate = heartRate;
    }

    /** Epoch seconds. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The record's day, "MM/dd/yyyy" in GMT+8. */
    public String getDatetime() {
        return Utils.toDatetime(timestamp);
    }

    public int getHeartRate() {
        return heartRate;
    }
}
