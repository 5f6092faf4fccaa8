/*
 * Stand-in for the MPAndroidChart library (v3 API), which no registry here serves: only the members
 * DisplayBarChart and DisplayLineChart call, drawing plain bars or a plain line.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A chart view that keeps the data it is given and draws it plainly: each x position from the
 * data's smallest to its largest gets an equal slot across the whole width, values scale from zero
 * at the bottom to the largest value (or the left axis maximum) at the top, and the x axis labels
 * sit under the slots. Zoom, scrolling and animation are options it does not have.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private static final float LABEL_SPACE = 24f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ChartTouchListener touchListener = new ChartTouchListener();
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T data;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(20f);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public ChartTouchListener getOnTouchListener() {
        return touchListener;
    }

    /** Picked entries are not marked in the plain drawing, so this only redraws. */
    public void highlightValues(Highlight[] highlights) {
        invalidate();
    }

    /** Draws at once, without the animation. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void resetZoom() {
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
    }

    public void moveViewToX(float xValue) {
    }

    protected boolean hasEntries() {
        return data != null && !data.getDataSets().isEmpty() && data.getXMax() >= data.getXMin();
    }

    protected float slotWidth() {
        return getWidth() / (data.getXMax() - data.getXMin() + 1);
    }

    protected float slotCenter(float x) {
        return (x - data.getXMin() + 0.5f) * slotWidth();
    }

    /** The value at the top of the plot: the largest value, or the left axis maximum if larger. */
    private float scaleTop() {
        float max = axisLeft.getAxisMaximum();
        return Float.isNaN(max) ? data.getYMax() : Math.max(data.getYMax(), max);
    }

    /** The pixel row of a value, zero at the bottom of the plot. */
    protected float yPixel(float value) {
        float top = scaleTop();
        float bottom = getHeight() - LABEL_SPACE;
        return top <= 0 ? bottom : bottom - value / top * (bottom - LABEL_SPACE);
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            return;
        }
        drawData(canvas);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        IAxisValueFormatter labels = xAxis.getValueFormatter();
        int slots = (int) (data.getXMax() - data.getXMin()) + 1;
        float widest = 0;
        for (int i = 0; labels != null && i < slots; i++) {
            widest = Math.max(widest, paint.measureText(labels.getFormattedValue(data.getXMin() + i, xAxis)));
        }
        // labels are spaced so that they do not overlap
        int step = (int) Math.ceil((widest + 8f) / slotWidth());
        for (int i = 0; labels != null && i < slots; i += step) {
            float x = data.getXMin() + i;
            canvas.drawText(labels.getFormattedValue(x, xAxis), slotCenter(x), getHeight() - 4f, paint);
        }
        if (axisLeft.getValueFormatter() != null) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(scaleTop(), axisLeft), 4f, LABEL_SPACE - 4f, paint);
        }
    }

    /**
     * With touch enabled and a listener set, a tap reports the entry in the slot under it, or
     * nothing when the slot holds none or holds the entry picked last.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && selectionListener != null) {
            Entry entry = entryAt(event.getX());
            Highlight highlight = entry == null ? null : new Highlight(entry.getX(), 0);
            if (highlight == null || highlight.equalTo(touchListener.getLastHighlighted())) {
                touchListener.setLastHighlighted(null);
                selectionListener.onNothingSelected();
            } else {
                touchListener.setLastHighlighted(highlight);
                selectionListener.onValueSelected(entry, highlight);
            }
        }
        return true;
    }

    private Entry entryAt(float pixelX) {
        if (!hasEntries() || pixelX < 0 || pixelX >= getWidth()) {
            return null;
        }
        float x = data.getXMin() + (float) Math.floor(pixelX / slotWidth());
        IDataSet<? extends Entry> set = data.getDataSets().get(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }
}
