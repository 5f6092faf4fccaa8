package com.vallara.callback;

import com.vallara.main.GolfTrackerDevice;

/**
 * Told of each bracelet a scan finds, once per scan.
 */
public interface OnScanSuccessListener {
    void onSuccess(GolfTrackerDevice golfTrackerDevice);
}
