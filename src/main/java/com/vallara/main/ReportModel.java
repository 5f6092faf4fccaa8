/*
 * Holds one golf report field as an action, a report kind, a numeric value, a vibration and a
 * char, exposed only through getters.
 */
package com.vallara.main;

import com.vallara.enums.Action;
import com.vallara.enums.Report;
import com.vallara.enums.Vibration;

/**
 * A golf report field for the 0xA2 frames RequestClass builds.
 */
public class ReportModel {
    private Action action;
    private Report report;
    private int fieldValue;
    private Vibration vibration;
    private char latter;

    public Action getAction() {
        return action;
    }

    public Report getReport() {
        return report;
    }

    public int getFieldValue() {
        return fieldValue;
    }

    public Vibration getVibration() {
        return vibration;
    }

    public char getLatter() {
        return latter;
    }
}
