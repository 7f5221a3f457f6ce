/*
 * Draws a dimmed circle with centred skip text and, while running, an arc that shrinks clockwise
 * from the top as time passes. start records an uptime start and schedules the tick every 50 ms;
 * each tick redraws or, once the duration has passed, calls finish, which clears running, removes
 * pending ticks and notifies the listener. The running check in stop keeps a second stop, or a
 * stop after timeout, from notifying again.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dradavia.leravanapp.R;

/**
 * Round "skip" button over the splash ad: an arc runs down for the ad's time. onStartCount fires
 * when it starts, onFinishCount when the time is up or stop() skips it (once per start).
 */
public class AdCountDownView extends View {

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }

    private static final long TICK_MS = 50;

    private CountDownTimerListener listener;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final String skipText;
    private long startAt;
    private long duration;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once finish has cleared the flag, so no further redraw or rescheduling
            // happens.
            if (!running) {
                return;
            }
            if (SystemClock.uptimeMillis() - startAt >= duration) {
                finish();
            } else {
                invalidate();
                postDelayed(this, TICK_MS);
            }
        }
    };

    public AdCountDownView(Context context) {
        this(context, null);
    }

    public AdCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setColor(0x99000000);
        arcPaint.setColor(0xff8fc31f);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(13 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        skipText = context.getString(R.string.ad_skip);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start(int millis) {
        // Removing a pending tick first keeps a restart from running two tick loops at once.
        removeCallbacks(tick);
        duration = millis;
        startAt = SystemClock.uptimeMillis();
        running = true;
        if (listener != null) {
            listener.onStartCount();
        }
        invalidate();
        postDelayed(tick, TICK_MS);
    }

    // 停止倒计时 (跳过)
    public void stop() {
        if (running) {
            finish();
        }
    }

    private void finish() {
        running = false;
        removeCallbacks(tick);
        invalidate();
        if (listener != null) {
            listener.onFinishCount();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float stroke = arcPaint.getStrokeWidth();
        float r = Math.min(w, h) / 2f;
        canvas.drawCircle(w / 2f, h / 2f, r, bgPaint);
        // Fraction of time left, clamped to 0..1: 1200 ms into a 3000 ms run gives 1 - 0.4 = 0.6,
        // a 216-degree arc; a zero duration gives 0 without dividing.
        float left = duration <= 0 ? 0 : 1f - Math.min(1f, (SystemClock.uptimeMillis() - startAt) / (float) duration);
        if (running) {
            // The arc's box is inset by one stroke width so the stroke stays inside the background
            // circle.
            arcRect.set(w / 2f - r + stroke, h / 2f - r + stroke, w / 2f + r - stroke, h / 2f + r - stroke);
            canvas.drawArc(arcRect, -90, 360 * left, false, arcPaint);
        }
        // Shifting the baseline by half of descent plus ascent (ascent is negative) centres the
        // text vertically.
        float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(skipText, w / 2f, y, textPaint);
    }
}
