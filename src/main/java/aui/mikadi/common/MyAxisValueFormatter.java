package aui.mikadi.common;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Left-axis labels for steps and calories: whole numbers with thousands separators.
 */
public class MyAxisValueFormatter implements IAxisValueFormatter {
    private final DecimalFormat format = new DecimalFormat("#,##0");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return format.format(value);
    }
}
