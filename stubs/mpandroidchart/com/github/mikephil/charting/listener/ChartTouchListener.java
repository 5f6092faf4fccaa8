/*
 * Stand-in for the MPAndroidChart library (v3 API), which no registry here serves: only the members
 * DisplayBarChart and DisplayLineChart call, drawing plain bars or a plain line.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.highlight.Highlight;

/** Remembers the last entry a tap picked, so a second tap on it clears the pick. */
public class ChartTouchListener {
    private Highlight lastHighlighted;

    public void setLastHighlighted(Highlight highlight) {
        lastHighlighted = highlight;
    }

    public Highlight getLastHighlighted() {
        return lastHighlighted;
    }
}
