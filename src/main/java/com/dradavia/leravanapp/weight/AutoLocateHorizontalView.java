/*
 * Sizes each child to width / itemCount and pads both sides so any item, first and last included,
 * can sit in the centre slot. selectPos stays -1 until the first measure and layout with a known
 * item width and a non-empty adapter, which scroll to and select the clamped initPos; later
 * moveToPosition and the idle-scroll snap change it through setSelect.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向滚动选择控件：一屏显示 itemCount 项，停在中间的一项为选中项。
 * 选中项变化（含第一次布局时的初始项）时回调 OnSelectedPositionChangedListener。
 */
public class AutoLocateHorizontalView extends RecyclerView {

    private int itemCount = 3;       // 一屏显示的项数
    private int initPos = 0;         // 初始选中项
    private int selectPos = -1;      // 当前选中项，-1 为尚未布局
    private int itemWidth = 0;
    private OnSelectedPositionChangedListener listener;

    public AutoLocateHorizontalView(Context context) {
        super(context);
    }

    public AutoLocateHorizontalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLocateHorizontalView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnSelectedPositionChangedListener {
        void selectedPositionChanged(int index);
    }

    public void setOnSelectedPositionChangedListener(OnSelectedPositionChangedListener listener) {
        this.listener = listener;
    }

    public void setInitPos(int initPos) {
        this.initPos = initPos;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * 滚动到指定项并选中它
     */
    public void moveToPosition(int position) {
        // A missing adapter or an out-of-range position is ignored without scrolling or notifying.
        if (getAdapter() == null || position < 0 || position >= getAdapter().getItemCount()) {
            return;
        }
        if (selectPos == -1) {
            // 尚未布局：作为初始项，布局时定位并回调
            initPos = position;
            return;
        }
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        setSelect(position);
    }

    public void moveToPositionToView(int position) {
        moveToPosition(position);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        // Recomputes only when the item size changes; e.g. w = 1080 with itemCount 3 gives
        // itemWidth 360 and side padding (1080 - 360) / 2 = 360.
        if (w > 0 && itemCount > 0 && itemWidth != w / itemCount) {
            // 两侧各留出半屏，让首尾项也能停在中间
            itemWidth = w / itemCount;
            int side = (w - itemWidth) / 2;
            setClipToPadding(false);
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
            // Children laid out before the width was known get the new width here; later ones get
            // it in onChildAttachedToWindow.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).getLayoutParams().width = itemWidth;
            }
        }
        // The layout manager must be a LinearLayoutManager for this cast; offset 0 counts from the
        // start padding, so the initial item lands in the centre slot.
        if (selectPos == -1 && itemWidth > 0 && getAdapter() != null && getAdapter().getItemCount() > 0) {
            // 第一次布局前先定位到初始项
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(firstPos(), 0);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    private int firstPos() {
        // Clamps initPos into the adapter's range, e.g. initPos 7 with 5 items gives 4.
        return Math.max(0, Math.min(initPos, getAdapter().getItemCount() - 1));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (selectPos == -1 && itemWidth > 0 && getAdapter() != null && getAdapter().getItemCount() > 0) {
            setSelect(firstPos());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Re-applies the selected state after each layout so views bound or attached during
            // layout match selectPos.
            child.setSelected(getChildAdapterPosition(child) == selectPos);
        }
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (itemWidth > 0) {
            child.getLayoutParams().width = itemWidth;
        }
        child.setSelected(getChildAdapterPosition(child) == selectPos);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Snapping waits for the idle state; an empty list has nothing to align.
        if (state != SCROLL_STATE_IDLE || getChildCount() == 0) {
            return;
        }
        // 停止滚动后把离中心最近的一项对齐到中心
        int center = getWidth() / 2;
        View nearest = null;
        int dx = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int d = (child.getLeft() + child.getRight()) / 2 - center;
            // Keeps the child whose centre is nearest the view centre; dx is its signed distance,
            // positive when it lies right of centre.
            if (nearest == null || Math.abs(d) < Math.abs(dx)) {
                nearest = child;
                dx = d;
            }
        }
        // A nonzero offset starts a smooth scroll that ends in another idle state; selection is
        // set on that later pass, when dx is 0.
        if (dx != 0) {
            smoothScrollBy(dx, 0);
        } else {
            setSelect(getChildAdapterPosition(nearest));
        }
    }

    private void setSelect(int position) {
        // Repeats and NO_POSITION, a child without an adapter position, are dropped, so the
        // listener fires only on a real change.
        if (position == selectPos || position == NO_POSITION) {
            return;
        }
        selectPos = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(getChildAdapterPosition(child) == selectPos);
        }
        if (listener != null) {
            listener.selectedPositionChanged(position);
        }
    }
}
