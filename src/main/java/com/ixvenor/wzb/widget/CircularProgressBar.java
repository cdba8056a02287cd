/*
 * Draws a full LTGRAY ring with an arc in #ff76a8 over it. The arc starts at the top and sweeps
 * clockwise by progress over max. Setting max or progress notifies the listener with the rate
 * progress/max, then redraws.
 */
package com.ixvenor.wzb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/** A ring that fills clockwise from the top as progress goes from 0 to max. */
public class CircularProgressBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChanged(int max, int progress, float rate);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;
    private OnProgressChangeListener listener;

    public CircularProgressBar(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        // Re-sending the current progress reports the rate under the new max and redraws.
        setProgress(progress);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (listener != null) {
            // A max of 0 or less gives rate 0 instead of dividing by zero. Progress is not
            // clamped, so 150 of 100 reports 1.5.
            listener.onProgressChanged(max, progress, max > 0 ? (float) progress / max : 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth() / 2;
        // Insetting by half the stroke width keeps the 6-pixel stroke inside the view's bounds.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#ff76a8"));
        // -90 degrees is the top. For example, progress 25 of 100 sweeps 90 degrees, ending at
        // three o'clock.
        canvas.drawArc(oval, -90, max > 0 ? 360f * progress / max : 0, false, paint);
    }
}
