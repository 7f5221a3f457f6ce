/*
 * Lays out one child per adapter item in a horizontal row and scrolls so the selected child sits
 * in the middle. onLayout centres cell 0 at scroll 0 and places later cells to its right, so
 * offsetOf(i), the summed widths before i, is the scroll for cell i. positionAt maps a scroll back
 * to a cell. Touch moves scrollX directly, and on release a drag or tap selects through
 * setSelection; cancel returns to the current selection.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * 横向画廊: the adapter's cells stand in one row and the selected cell sits in the middle.
 * Dragging moves the row; on release the cell nearest the middle (or the tapped cell) is selected.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

    /**
     * Cell size: the width is the cell's width in the row, the height usually MATCH_PARENT.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * The drag scroll is computed from the down point and down scroll, not step by step.
     */
    private float mDownX;
    private int mDownScrollX;
    private boolean mDragging;
    /**
     * Distance in pixels a finger must move before the touch counts as a drag.
     */
    private final int mTouchSlop;

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(SpinnerAdapter adapter) {
        mAdapter = adapter;
        // Children are rebuilt from scratch, one per item, with a null convertView.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // Without layout params a child gets WRAP_CONTENT width and MATCH_PARENT height.
                addViewInLayout(child, i, lp != null ? lp : generateDefaultLayoutParams(), true);
            }
        }
        // Resets the selection without notifying the listener.
        mSelectedPosition = 0;
        requestLayout();
        invalidate();
    }

    /**
     * 选中第position项 (programmatic selections are reported to the listener as well).
     */
    public void setSelection(int position, boolean animate) {
        // fireSelection clamps the position first, so the scroll uses the clamped index; the
        // listener hears only of a change.
        fireSelection(position);
        scrollTo(offsetOf(mSelectedPosition), 0);
        updateSelectedState();
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    private int cellWidth(int i) {
        View child = getChildAt(i);
        // A fixed width in the layout params wins over the measured width; a missing child counts
        // as 0.
        return child == null ? 0 : child.getLayoutParams().width > 0 ? child.getLayoutParams().width : child.getMeasuredWidth();
    }

    /** Scroll position that centres cell i. */
    private int offsetOf(int i) {
        // Places cell i exactly at the middle when it has cell 0's width.
        int x = 0;
        for (int k = 0; k < i; k++) {
            x += cellWidth(k);
        }
        return x;
    }

    /**
     * Returns the first cell whose midpoint, measured from cell 0's left, lies past scrollX. With
     * 100px cells, scroll 120 gives 1. Beyond the end it returns the last cell, and with no
     * children 0.
     */
    private int positionAt(int scrollX) {
        int x = 0;
        for (int k = 0; k < getChildCount(); k++) {
            int w = cellWidth(k);
            if (scrollX < x + w / 2) {
                return k;
            }
            x += w;
        }
        return Math.max(0, getChildCount() - 1);
    }

    /**
     * Drives each child's selected drawable state.
     */
    private void updateSelectedState() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == mSelectedPosition);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Fixed-width children are measured exactly; the rest are unconstrained and report
            // their natural width.
            int ws = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // MATCH_PARENT children get the parent's height exactly, unless that height is
            // unspecified.
            int hs = lp.height == ViewGroup.LayoutParams.MATCH_PARENT && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(ws, hs);
            childHeight = Math.max(childHeight, child.getMeasuredHeight());
        }
        // Takes the width offered; the height is the tallest child plus padding, resolved against
        // the spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(childHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cell 0 starts at the middle, so scrollX = offsetOf(i) centres cell i.
        int left = (r - l) / 2 - cellWidth(0) / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = cellWidth(i);
            child.layout(left, getPaddingTop(), left + w, getPaddingTop() + child.getMeasuredHeight());
            left += w;
        }
        // Reapplies the scroll after every layout so size changes keep the selection in place.
        scrollTo(offsetOf(mSelectedPosition), 0);
        updateSelectedState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownScrollX = getScrollX();
                mDragging = false;
                // Stops parents from intercepting for the rest of this gesture, so a scrolling
                // parent can't take the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward later cells.
                int dx = (int) (mDownX - event.getX());
                // Once past the slop, the touch stays a drag until the gesture ends; shorter moves
                // remain taps.
                if (Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Scroll stays between the offsets of the first and last cells.
                    scrollTo(Math.max(0, Math.min(mDownScrollX + dx, offsetOf(getChildCount() - 1))), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    setSelection(positionAt(getScrollX()), true);
                } else {
                    // 点击某格: select the cell under the finger
                    int x = (int) event.getX() + getScrollX() - (getWidth() / 2 - cellWidth(0) / 2);
                    // Taps before cell 0 or past the last cell select nothing.
                    if (x >= 0 && x < offsetOf(getChildCount())) {
                        setSelection(positionAt(x - cellWidth(0) / 2), true);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Restores the scroll of the current selection without selecting anything new.
                scrollTo(offsetOf(mSelectedPosition), 0);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
