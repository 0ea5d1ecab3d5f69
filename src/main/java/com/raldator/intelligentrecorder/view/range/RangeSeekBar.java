/*
 * Draws a gray track, a blue filled part and a blue circle at the progress point. All of it spans
 * the view's width less padding, centred on half the height.
 */
package com.raldator.intelligentrecorder.view.range;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress track from 0 to 100 with a thumb. It only shows the progress it is given.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Clamped to 0–100: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Inset by the radius at both ends so the thumb stays inside the view.
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        // For example, left 10, right 210 and progress 25 give x = 60.
        float x = left + (right - left) * progress / 100f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, radius, right, radius, paint);
        paint.setColor(0xFF3A7BFF);
        canvas.drawLine(left, radius, x, radius, paint);
        canvas.drawCircle(x, radius, radius * 0.8f, paint);
    }
}
