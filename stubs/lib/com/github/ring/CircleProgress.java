/*
 * Stand-in for the ring progress view of the com.github.ring library (not served by Maven Central):
 * a ring whose arc shows progress against maxProgress, with the members the app calls.
 */
package com.github.ring;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradavia.leravanapp.R;

public class CircleProgress extends View {

    public interface OnCircleProgressInter {
        void progress(int progress, int maxProgress);
    }

    private int maxProgress = 100;
    private int progress = 0;
    private OnCircleProgressInter inter;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
            maxProgress = a.getInt(R.styleable.CircleProgress_maxProgress, maxProgress);
            a.recycle();
        }
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#38C976"));
    }

    public void setOnCircleProgressInter(OnCircleProgressInter inter) {
        this.inter = inter;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
        if (inter != null) {
            inter.progress(progress, maxProgress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (maxProgress > 0) {
            float sweep = 360f * Math.max(0, Math.min(progress, maxProgress)) / maxProgress;
            canvas.drawArc(oval, -90, sweep, false, arcPaint);
        }
    }
}
