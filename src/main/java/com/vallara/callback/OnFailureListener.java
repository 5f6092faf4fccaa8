package com.vallara.callback;

/**
 * Told why a call failed: a code from GolfTrackerManager or GolfTrackerDevice and its message.
 */
public interface OnFailureListener {
    void onFailure(int errorCode, String errorMsg);
}
