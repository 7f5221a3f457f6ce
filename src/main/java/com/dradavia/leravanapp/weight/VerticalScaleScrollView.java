/*
 * Draws a vertical ruler whose content height is one mScaleMargin per unit from mMin to mMax, and
 * lets the user drag it under a fixed red pointer. The base class is expected to call initVar,
 * onMeasure and the three onDraw hooks. onTouchEvent turns finger movement into smoothScrollBy
 * calls on mScroller. onDrawPointer reads the scroller's final Y to work out mCountScale and
 * reports it to mScrollListener. On release, the scroller's target is snapped so the pointer rests
 * exactly on a whole unit.
 */
package com.dradavia.leravanapp.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 垂直方式
 *
 */

public class VerticalScaleScrollView extends BaseScaleView {
    @TargetApi(21)
    public VerticalScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public VerticalScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScaleScrollView(Context context) {
        super(context);
    }

    public VerticalScaleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initVar() {
        // Content height is the unit count times the margin, e.g. mMin 0, mMax 100, margin 10
        // gives 1000 px; width is eight short ticks, and long ticks are twice a short one.
        mRectHeight = (mMax - mMin) * mScaleMargin;
        mRectWidth = 8 * mScaleHeight;
        mScaleMaxHeight = 2 * mScaleHeight;
        setLayoutParams(new ViewGroup.MarginLayoutParams(mRectWidth, mRectHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is the visible window, and half of it in units plus mMin is the
        // value under the pointer with no scroll, e.g. height 400 and margin 10 give mMin + 20;
        // mMidCountScale stays fixed as the snapping origin, while mTempScale is updated on each
        // move.
        mScaleScrollViewRange = getMeasuredHeight();
        //计算中间刻度值
        mTempScale = mScaleScrollViewRange / mScaleMargin / 2 + mMin;
        mMidCountScale = mScaleScrollViewRange / mScaleMargin / 2 + mMin;
    }


    @Override
    protected void onDrawLine(Canvas canvas, Paint paint) {
        //画中线
        canvas.drawLine(0, 0, 0, mRectHeight, paint);
    }

    @Override
    protected void onDrawScale(Canvas canvas, Paint paint) {
        paint.setTextSize(mRectWidth / 6);
        int text = mMin;
        // Every unit gets a tick, and every fifth gets a long tick and a label; text grows by 5 so
        // labels read mMin, mMin+5 and so on, with the baseline lowered a third of the text size
        // to sit beside the tick.
        for (int i = 0; i <= mMax - mMin; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(0, i * mScaleMargin, mScaleMaxHeight, i * mScaleMargin, paint);
                canvas.drawText(String.valueOf(text), mScaleMaxHeight / 2+50,
                        i * mScaleMargin + paint.getTextSize() / 3, paint);
                text += 5;
            } else {
                canvas.drawLine(0, i * mScaleMargin, mScaleHeight, i * mScaleMargin, paint);
            }
        }
    }

    @Override
    protected void onDrawPointer(Canvas canvas, Paint paint) {
        paint.setColor(Color.RED);
        // The scroller's final Y (its target, not its current position) is converted to units with
        // rint, e.g. index 20, offset 55, margin 10 gives rint(5.5)=6, so mMin+26; the listener
        // hears this on every redraw.
        int index = mScaleScrollViewRange / mScaleMargin / 2;
        int offsetY = mScroller.getFinalY();
        mCountScale = index + (int) Math.rint((double) offsetY / (double) mScaleMargin) + mMin;
        //监听滑动的数值
        if (mScrollListener != null) {
            mScrollListener.onScaleScroll(mCountScale);
        }
        canvas.drawLine(0, index * mScaleMargin + offsetY,  mScaleMaxHeight/ 2+mScaleHeight, index * mScaleMargin + offsetY, paint);
    }

    @Override
    public void scrollToScale(int scale) {
        // Scrolls by the difference in units from the current value, converted back to pixels.
        smoothScrollBy(0, (scale - mCountScale) * mScaleMargin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mScroller != null) {
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }
                }
                // mScrollLastX holds the last Y coordinate here.
                mScrollLastX = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dY = mScrollLastX - y;
                // A positive dY raises the value; comparing with mTempScale, the value at the
                // previous move, shows which way it last changed, and dragging past mMin or mMax
                // is handed to super without scrolling.
                if (mCountScale - mTempScale < 0) {
                    if (mCountScale <= mMin && dY <= 0) {
                        return super.onTouchEvent(event);
                    }
                } else if (mCountScale - mTempScale > 0) {
                    if (mCountScale >= mMax && dY >= 0) {
                        return super.onTouchEvent(event);
                    }
                }
                smoothScrollBy(0, dY);
                mScrollLastX = y;
                postInvalidate();
                mTempScale = mCountScale;
                break;
            case MotionEvent.ACTION_UP:
                if (mCountScale < mMin) {
                    mCountScale = mMin;
                }
                if (mCountScale > mMax) {
                    mCountScale = mMax;
                }
                // Since mMidCountScale equals index + mMin, this offset makes the pointer formula
                // give exactly the clamped mCountScale; only the scroller's target changes, and
                // the redraw reads it.
                int finalY = (mCountScale - mMidCountScale) * mScaleMargin;
                mScroller.setFinalY(finalY);
                postInvalidate();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

}
