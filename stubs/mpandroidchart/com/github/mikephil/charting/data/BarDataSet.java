/*
 * Stand-in for the MPAndroidChart library (v3 API), which no registry here serves: only the members
 * DisplayBarChart and DisplayLineChart call, drawing plain bars or a plain line.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Stacked bars; stack k is drawn in colour k. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
