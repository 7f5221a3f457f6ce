/*
 * Animates expanding, fading circles from the view centre; each circle is stored only as its
 * creation time in mCircleTimes. While running, mCreateCircle adds a time and reposts itself every
 * mSpeed ms. onDraw derives each circle's radius and alpha from its age over mDuration and drops
 * finished ones. It redraws every 10 ms while any circle remains.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹控件：运行时每隔 speed 毫秒从中心放出一个圆，圆在 duration 毫秒内由 initialRadius
 * 扩到控件半径并逐渐变淡
 */
public class WaveView extends View {

    private float mInitialRadius = 0;   // 初始半径
    private long mDuration = 2000;      // 一个波纹从出现到消失的时间
    /**
     * Milliseconds between circles, and also the minimum gap newCircle enforces.
     */
    private int mSpeed = 500;           // 波纹出现的间隔
    private Interpolator mInterpolator = new LinearInterpolator();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Creation times in ms, oldest first.
     */
    private List<Long> mCircleTimes = new ArrayList<Long>();  // 每个波纹的出现时间
    private long mLastCreateTime;
    /**
     * Keeps start from launching a second timer chain while one is running.
     */
    private boolean mIsRunning;

    private Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                // Reposting keeps the chain alive until stop clears mIsRunning and removes the
                // pending run.
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setInitialRadius(float radius) {
        mInitialRadius = radius;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // Runs the first step right away, so a circle appears at once.
            mCreateCircle.run();
        }
    }

    /**
     * 停止放出新波纹，已有的波纹继续扩散直到消失
     */
    public void stop() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // Refuses a circle sooner than mSpeed after the previous one, so a quick stop and start
        // doesn't emit two back to back.
        if (now - mLastCreateTime < mSpeed) {
            return;
        }
        mCircleTimes.add(now);
        mLastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int color = mPaint.getColor();
        Iterator<Long> iterator = mCircleTimes.iterator();
        while (iterator.hasNext()) {
            // Age as a fraction of the duration, e.g. 500ms old with 2000ms duration gives 0.25.
            float percent = (System.currentTimeMillis() - iterator.next()) * 1f / mDuration;
            if (percent >= 1f) {
                iterator.remove();
                continue;
            }
            // With the linear default, initial 0, max 100 and percent 0.25, this gives radius 25
            // and alpha 191.
            float radius = mInitialRadius + mInterpolator.getInterpolation(percent) * (maxRadius - mInitialRadius);
            mPaint.setAlpha((int) (255 * (1f - mInterpolator.getInterpolation(percent))));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
        // setAlpha overwrote the paint's alpha, so restoring the colour keeps the original alpha
        // for the next frame.
        mPaint.setColor(color);
        if (mCircleTimes.size() > 0) {
            // The self-scheduled redraw stops once the list empties; newCircle's invalidate starts
            // it again.
            postInvalidateDelayed(10);
        }
    }
}
