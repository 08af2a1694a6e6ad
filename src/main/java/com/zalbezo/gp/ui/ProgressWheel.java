/*
 * Draws a white 3 dp arc a quarter-circle long that turns while spinning is set. startSpinning and
 * stopSpinning flip the flag and ask for a redraw. Each onDraw then moves the angle on and
 * schedules the next frame, so the animation keeps itself going until the flag is cleared. Nothing
 * is drawn while stopped.
 */
package com.zalbezo.gp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalbezo.gp.utils.DisplayUtil;

/**
 * Spinning arc shown while a request runs (placed in layouts as progress_wheel).
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private float angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DisplayUtil.dpToPx(context, 3));
        paint.setColor(Color.WHITE);
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!spinning) return;
        // The arc is inset by the full stroke width on every side, so the stroke stays inside the
        // view's bounds.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 90, false, paint);
        // Moves 8 degrees per frame and wraps at 360, so 356 becomes 4.
        angle = (angle + 8) % 360;
        postInvalidateOnAnimation();
    }
}
