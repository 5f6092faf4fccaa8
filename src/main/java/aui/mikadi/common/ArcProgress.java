/*
 * Draws a round gauge in two passes: a full 270 degree background arc in goalLeftColor, then a
 * second arc over it whose sweep is the stored share of 270 degrees, in a colour that starts as
 * barColor and can be replaced. setProgress and setFinishedStrokeColor only store a value and call
 * invalidate, so the change shows on the next onDraw.
 */
package aui.mikadi.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import aui.mikadi.fitness.R;

/**
 * The goal arc of the dashboard: a 270 degree track with the reached percentage drawn over it in
 * the finished-stroke colour.
 */
public class ArcProgress extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so 135 starts at lower left and a 270 sweep
     * ends at 405, lower right, leaving a 90 degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private int finishedStrokeColor;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        finishedStrokeColor = getResources().getColor(R.color.barColor);
    }

    /** Percent of the goal, from 0 to 100. */
    public void setProgress(float progress) {
        // Out-of-range input is clamped, so 150 is stored as 100 and -5 as 0, keeping the drawn
        // sweep between 0 and 270.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 280 by 280 view gets a stroke of 20 and bounds 20 to 260, so the stroke and its round
        // caps stay inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 14f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(getResources().getColor(R.color.goalLeftColor));
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(finishedStrokeColor);
        // A progress of 50 gives a sweep of 135 degrees.
        canvas.drawArc(bounds, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, paint);
    }
}
