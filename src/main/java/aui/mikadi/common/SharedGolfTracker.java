/*
 * Enum singleton that holds one GolfTrackerDevice shared through INSTANCE; it stays null until
 * setGolfTrackerDevice is called.
 */
package aui.mikadi.common;

import com.vallara.main.GolfTrackerDevice;

public enum SharedGolfTracker {

    INSTANCE;
    GolfTrackerDevice golfTrackerDevice;

    public GolfTrackerDevice getGolfTrackerDevice() {
        return golfTrackerDevice;
    }

    public void setGolfTrackerDevice(GolfTrackerDevice golfTrackerDevice) {
        this.golfTrackerDevice = golfTrackerDevice;
    }
}
