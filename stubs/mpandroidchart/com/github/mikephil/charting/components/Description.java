/*
 * Stand-in for the MPAndroidChart library (v3 API), which no registry here serves: only the members
 * DisplayBarChart and DisplayLineChart call, drawing plain bars or a plain line.
 */
package com.github.mikephil.charting.components;

/** The chart's description text. */
public class Description extends ComponentBase {
}
