/*
 * Axis labels with a fixed two-decimal pattern and no grouping, so 3 shows as 3.00 and 12.5 as
 * 12.50; the decimal mark follows the default locale.
 */
package aui.mikadi.common;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Left-axis labels for distance in km, with two decimals.
 */
public class DecimalValueFormatter implements IAxisValueFormatter {
    private final DecimalFormat format = new DecimalFormat("0.00");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value);
    }
}
