package com.vallara.callback;

import com.vallara.main.PersonalInfoModel;

/**
 * Given the personal info the bracelet holds.
 */
public interface OnReadPersonalInfoSuccessListener {
    void onSuccess(PersonalInfoModel personalInfoModel);
}
