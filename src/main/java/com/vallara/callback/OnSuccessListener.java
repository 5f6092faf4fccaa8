package com.vallara.callback;

/**
 * Told that a call completed; false when the bracelet answered that it did not do it.
 */
public interface OnSuccessListener {
    void onSuccess(boolean isSuccess);
}
