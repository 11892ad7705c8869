package com.eltavik.voicememo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的波动动画: moving wave lines in the line colour, a flat line in the pause colour while
 * isPause. Each frame is drawn on the UI thread and asks for the next one.
 */
public class WaveLineView extends View {

    private static final int LINES = 3;

    public boolean isPause;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int lineColor;
    private int pauseLineColor;
    private boolean running;
    private float phase;

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setPauseLineColor(int color) {
        pauseLineColor = color;
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float middle = getHeight() / 2f;
        if (isPause) {
            paint.setColor(pauseLineColor);
            canvas.drawLine(0, middle, width, middle, paint);
        } else {
            paint.setColor(lineColor);
            for (int line = 0; line < LINES; line++) {
                float amplitude = middle * (LINES - line) / (LINES + 1);
                float lastY = middle;
                for (int x = 1; x <= width; x += 4) {
                    // The ends stay on the middle line; the wave is tallest in the centre.
                    double envelope = Math.sin(Math.PI * x / width);
                    float y = middle + (float) (amplitude * envelope
                            * Math.sin(2 * Math.PI * x / width * (line + 2) + phase * (line + 1)));
                    canvas.drawLine(x - 4, lastY, x, y, paint);
                    lastY = y;
                }
            }
            phase += 0.15f;
        }
        if (running) {
            postInvalidateDelayed(16);
        }
    }
}
