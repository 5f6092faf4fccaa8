package com.vallara.callback;

import com.vallara.main.PedoMeterModel;

import java.util.ArrayList;

/**
 * Given the pedometer records read from the bracelet, oldest first.
 */
public interface OnReadPedoMeterSuccessListener {
    void onSuccess(ArrayList<PedoMeterModel> arrPedoMeter);
}
