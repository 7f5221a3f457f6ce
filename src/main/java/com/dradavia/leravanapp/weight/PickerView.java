/*
 * Draws a vertical list of strings centred on the selected one, and a vertical drag steps the
 * selection one item per item height. onTouchEvent turns finger movement into mMoveLen, and moves
 * mCurrentSelected each time that offset passes half an item, keeping the remainder. onDraw places
 * every item from the same two fields. On release the offset snaps to zero, and the listener gets
 * the text only if the selection differs from the one at touch-down.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动数据选择器：上下拖动切换选项，松手后停在最近的一项，
 * 选中项变化时通过onSelect报告选中的文字
 */
public class PickerView extends View {

    /**
     * Private copy of the options: setData copies the caller's list, so later changes to that list
     * don't shift the indexes here.
     */
    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected = 0;   // 当前选中项
    private float mItemHeight;          // 每一项的高度(px)
    /**
     * Leftover drag offset in pixels; a positive value moves the items down. While there is
     * another item in the drag direction, it stays within half an item height of zero.
     */
    private float mMoveLen = 0;         // 手指拖动的偏移
    private float mLastDownY;
    /**
     * Selection at touch-down, compared with the selection on release to decide whether to report.
     */
    private int mDownSelected;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener mSelectListener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 40dp per item, e.g. 80px at density 2.
        mItemHeight = 40 * density;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.WHITE);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 设置选项，默认选中第一项
     */
    public void setData(List<String> datas) {
        mDataList = new ArrayList<String>(datas);
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 选中与文字相同的一项，没有相同的项时不变
     */
    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            mCurrentSelected = index;
            mMoveLen = 0;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on an empty list declines the gesture, so no later move or up events
        // arrive.
        if (mDataList.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                mDownSelected = mCurrentSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the change since the previous event, not since down, so mLastDownY is
                // updated on every move.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 向下拖动显示前一项，向上拖动显示后一项
                while (mMoveLen > mItemHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mItemHeight;
                }
                while (mMoveLen < -mItemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mItemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the leftover offset snaps the current item exactly to the centre.
                mMoveLen = 0;
                invalidate();
                if (mCurrentSelected != mDownSelected && mSelectListener != null) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        for (int i = 0; i < mDataList.size(); i++) {
            // Item i sits (i - selected) item heights from the centre, plus the drag offset. With
            // 80px items, selected 3, i = 5 and offset -10, y is centre + 150.
            float y = centerY + (i - mCurrentSelected) * mItemHeight + mMoveLen;
            // Skips items more than one item height outside the view.
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            // 离中心越远字越小越淡
            float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (getHeight() / 2f + mItemHeight));
            mPaint.setTextSize(mItemHeight * (0.4f + 0.3f * scale));
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent + descent centres the glyphs
            // vertically on y.
            canvas.drawText(mDataList.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }
}
