/*
 * Stand-in for the MPAndroidChart library (v3 API), which no registry here serves: only the members
 * DisplayBarChart and DisplayLineChart call, drawing plain bars or a plain line.
 */
package com.github.mikephil.charting.components;

/** A vertical axis; the plain renderer always starts it at zero. */
public class YAxis extends AxisBase {

    public void setLabelCount(int count, boolean force) {
    }

    public void setStartAtZero(boolean startAtZero) {
    }
}
