package com.vallara.callback;

import com.vallara.main.HRModel;

import java.util.ArrayList;

/**
 * Given the heart-rate records read from the bracelet, oldest first.
 */
public interface OnReadHRDataSuccessListener {
    void onSuccess(ArrayList<HRModel> arrHRdata);
}
