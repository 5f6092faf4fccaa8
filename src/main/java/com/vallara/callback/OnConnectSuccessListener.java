package com.vallara.callback;

import com.vallara.main.GolfTrackerDevice;

/**
 * Given the connected bracelet, ready for commands.
 */
public interface OnConnectSuccessListener {
    void onSuccess(GolfTrackerDevice golfTrackerDevice);
}
