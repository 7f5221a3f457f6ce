/*
 * Holds what every ruler shares, the min and max range, tick spacing and tick length read from the
 * BaseScaleView attributes plus a Scroller, and leaves orientation-specific drawing and scrolling
 * to subclasses. Each onDraw passes one fresh grey paint to the line, scale and pointer steps in
 * that order; scroll animation runs through the Scroller and is applied in computeScroll.
 */
package com.dradavia.leravanapp.weight;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.dradavia.leravanapp.R;

/**
 * 刻度尺基类：子类决定方向(initVar、三个绘制方法、scrollToScale)，
 * 本类保存刻度范围与间距，用 Scroller 记录滚动偏移。
 */
public abstract class BaseScaleView extends View {

    protected int mMin;                  // 最小刻度
    protected int mMax;                  // 最大刻度
    protected int mCountScale;           // 指针所指刻度
    protected int mScaleScrollViewRange; // 可见长度
    protected int mScaleMargin;          // 刻度间距
    protected int mScaleHeight;          // 短刻度线长度
    protected int mScaleMaxHeight;       // 长刻度线长度
    protected int mRectWidth;            // 刻度尺宽
    protected int mRectHeight;           // 刻度尺高
    protected Scroller mScroller;
    protected int mScrollLastX;          // 上次触摸坐标
    protected int mTempScale;            // 上次刻度(判断滑动方向)
    protected int mMidCountScale;        // 未滚动时中间刻度
    protected OnScrollListener mScrollListener;

    public BaseScaleView(Context context) {
        super(context);
        init(null);
    }

    public BaseScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BaseScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(21)
    public BaseScaleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BaseScaleView);
        mMin = ta.getInteger(R.styleable.BaseScaleView_scale_min, 0);
        mMax = ta.getInteger(R.styleable.BaseScaleView_scale_max, 100);
        // The defaults of 15 and 20 are raw pixels, not dp, when the attribute is absent.
        mScaleMargin = ta.getDimensionPixelOffset(R.styleable.BaseScaleView_scale_margin, 15);
        mScaleHeight = ta.getDimensionPixelOffset(R.styleable.BaseScaleView_scale_height, 20);
        ta.recycle();
        mScroller = new Scroller(getContext());
        // initVar runs inside this constructor, before any subclass field initialisers or
        // constructor body, so it can rely only on the fields set above.
        initVar();
    }

    protected abstract void initVar();

    protected abstract void onDrawLine(Canvas canvas, Paint paint);

    protected abstract void onDrawScale(Canvas canvas, Paint paint);

    protected abstract void onDrawPointer(Canvas canvas, Paint paint);

    public abstract void scrollToScale(int val);

    @Override
    protected void onDraw(Canvas canvas) {
        // The same paint goes to all three steps, so a setting changed in one step carries into
        // the next.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2);
        onDrawLine(canvas, paint);
        onDrawScale(canvas, paint);
        onDrawPointer(canvas, paint);
        super.onDraw(canvas);
    }

    /**
     * 从当前终点再滚动 dx、dy
     */
    public void smoothScrollBy(int dx, int dy) {
        // Starting from the final position makes calls add up: from rest at 0, two calls of dx 30
        // end at 60 even if the second comes mid-animation.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs; each frame moves the view and
        // requests another draw, which calls computeScroll again until it ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public interface OnScrollListener {
        void onScaleScroll(int scale);
    }
}
