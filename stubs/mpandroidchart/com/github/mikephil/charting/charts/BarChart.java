/*
 * Stand-in for the MPAndroidChart library (v3 API), which no registry here serves: only the members
 * DisplayBarChart and DisplayLineChart call, drawing plain bars or a plain line.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a bar of its stacked values, stack k in the data set's colour k. */
public class BarChart extends Chart<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    public void setFitBars(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = slotWidth() * data.getBarWidth() / 2;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float center = slotCenter(entry.getX());
                float sum = 0;
                float[] stacks = entry.getYVals();
                for (int k = 0; k < stacks.length; k++) {
                    paint.setColor(set.getColor(k));
                    canvas.drawRect(center - half, yPixel(sum + stacks[k]), center + half, yPixel(sum), paint);
                    sum += stacks[k];
                }
            }
        }
    }
}
