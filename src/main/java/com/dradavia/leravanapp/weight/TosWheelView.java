/*
 * Draws two vertical lines over the gallery's children, one on each side of the view's middle.
 * They are spaced by the selected child's width so they frame the middle cell.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮: a TosGallery that marks the middle cell, the one selected, with two lines.
 */
public class TosWheelView extends TosGallery {

    /**
     * Colour and 2dp stroke width are set in the constructor.
     */
    private final Paint mLinePaint = new Paint();

    public TosWheelView(Context context) {
        this(context, null);
    }

    public TosWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(0xff6bd8a2);
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getSelectedView() == null) {
            return;
        }
        // Half the selected child's width sets each line's distance from the middle.
        int half = getSelectedView().getWidth() / 2;
        // The canvas is already shifted by the scroll, so adding getScrollX keeps the lines fixed
        // on screen while the row moves.
        float mid = getScrollX() + getWidth() / 2f;
        canvas.drawLine(mid - half, 0, mid - half, getHeight(), mLinePaint);
        canvas.drawLine(mid + half, 0, mid + half, getHeight(), mLinePaint);
    }
}
