package com.vallara.callback;

/**
 * Given the number of heart-rate records the bracelet holds.
 */
public interface OnCheckHRDataListener {
    void onSuccess(int count);
}
