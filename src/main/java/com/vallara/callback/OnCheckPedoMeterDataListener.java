package com.vallara.callback;

/**
 * Given the number of pedometer records the bracelet holds.
 */
public interface OnCheckPedoMeterDataListener {
    void onSuccess(int count);
}
