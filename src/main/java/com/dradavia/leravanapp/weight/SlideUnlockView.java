/*
 * Draws a rounded track with a caption and a round thumb whose diameter is the view height, and
 * the thumb can be dragged along the track. A drag must start on the thumb, and moves keep the
 * thumb centred on the finger within 0..maxThumbX. On release the listener gets true if the thumb
 * reached the right end. Otherwise it gets false and the thumb returns to the left; reset also
 * returns it there.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradavia.leravanapp.R;

/**
 * 滑动解锁条：按住左端滑块拖到右端松手即解锁，中途松手滑块回到左端。
 */
public class SlideUnlockView extends View {

    /**
     * Ranges over 0..maxThumbX.
     */
    private float thumbX;          // 滑块左边位置
    /**
     * True only during a gesture that began on the thumb.
     */
    private boolean dragging;
    private OnUnLockListener onUnLockListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideUnlockView(Context context) {
        super(context);
    }

    public SlideUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideUnlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnUnLockListener(OnUnLockListener listener) {
        onUnLockListener = listener;
    }

    /**
     * 滑块回到起点
     */
    public void reset() {
        thumbX = 0;
        dragging = false;
        invalidate();
    }

    private float maxThumbX() {
        // The thumb is as wide as the view is high, so its left edge can reach width - height. A
        // 600x100 view gives 500; the result is 0 when the view is taller than wide.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false when the press misses the thumb declines the gesture, so no
                // moves or up follow.
                dragging = x >= thumbX && x <= thumbX + getHeight();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Subtracting half the height keeps the thumb centred on the finger.
                    thumbX = Math.max(0, Math.min(x - getHeight() / 2f, maxThumbX()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return true;
                }
                dragging = false;
                // Only reaching the right end counts, which takes the finger at or past width -
                // height/2. Any earlier release snaps the thumb back.
                boolean unLocked = thumbX >= maxThumbX();
                if (!unLocked) {
                    thumbX = 0;
                }
                invalidate();
                if (onUnLockListener != null) {
                    onUnLockListener.setUnLocked(unLocked);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        paint.setColor(0xff636569);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), h), h / 2, h / 2, paint);
        paint.setColor(0xffffffff);
        paint.setTextSize(h * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of descent + ascent centres the caption vertically.
        canvas.drawText(getContext().getString(R.string.lt_slide_unlock), getWidth() / 2f,
                h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(0xff87c442);
        canvas.drawCircle(thumbX + h / 2, h / 2, h / 2, paint);
    }

    public interface OnUnLockListener {
        void setUnLocked(boolean unLocked);
    }
}
