/*
 * setVolume only stores a target. Each run() moves the shown volume a third of the way toward that
 * target, advances the wave's phase, redraws and schedules itself again 50 ms later. onDraw then
 * traces a sine across the width from those two values.
 */
package com.raldator.intelligentrecorder.view.voiceLineView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving wave whose height follows the last volume (0 to 100) it was given. run() starts the
 * redraw, about 20 frames a second, while the view is attached.
 */
public class VoiceLineView extends View implements Runnable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float volume;
    private float shownVolume;
    private float phase;

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF3A7BFF);
    }

    public void setVolume(int volume) {
        // Clamped to 0–100; the wave catches up gradually on later frames.
        this.volume = Math.max(0, Math.min(100, volume));
    }

    @Override
    public void run() {
        // Easing from 0 toward 90 gives 30, then 50, then about 63.
        shownVolume += (volume - shownVolume) / 3;
        phase += 0.3f;
        invalidate();
        // Removing first keeps a single pending post even when run() is also called from outside.
        removeCallbacks(this);
        postDelayed(this, 50);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the redraw loop once the view leaves the window.
        removeCallbacks(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        // At least 2% of half the height, so silence still shows a small wave.
        float amplitude = middle * Math.max(0.02f, shownVolume / 100f);
        path.reset();
        path.moveTo(0, middle);
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, middle + amplitude * (float) Math.sin(x / 30f + phase));
        }
        canvas.drawPath(path, paint);
    }
}
