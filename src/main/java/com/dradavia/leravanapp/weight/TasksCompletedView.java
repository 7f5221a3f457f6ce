/*
 * Draws a faint full ring, then a white arc over it starting at the top and running clockwise for
 * mProgress/mTotalProgress of the circle. The setters store values and call postInvalidate, so
 * they can be called off the UI thread. Drawing clamps progress to 0..total and skips the arc when
 * the total isn't positive.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 倒计时圆环：按 剩余时间/总时间 画出圆弧
 */
public class TasksCompletedView extends View {

    /**
     * Stays 100 until setMaxProgree changes it.
     */
    private long mTotalProgress = 100;   // 总进度
    private long mProgress = 0;          // 当前进度
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public TasksCompletedView(Context context) {
        this(context, null);
    }

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(6 * density);
        mRingPaint.setColor(Color.parseColor("#55FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(6 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setMaxProgree(long totalProgress) {
        mTotalProgress = totalProgress;
        postInvalidate();
    }

    public void setProgress(long progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the centred square by half the stroke so the stroke stays inside it.
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mOval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        if (mTotalProgress > 0) {
            // e.g. 30 of 120 gives 90°. Negative progress draws no arc, and progress past the
            // total draws a full circle.
            float sweep = 360f * Math.max(0, Math.min(mProgress, mTotalProgress)) / mTotalProgress;
            canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
        }
    }
}
