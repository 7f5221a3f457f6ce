/*
 * Base for adapter-backed ViewGroups: it holds the adapter and the selected index for subclasses
 * and reports selection changes. Subclasses set mAdapter and call fireSelection. getSelectedView
 * returns the child at the selected index, which fits subclasses that add one child per adapter
 * item in order.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 适配器视图基类: holds the adapter and the selected position, and reports each selection to
 * its OnItemSelectedListener.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    protected T mAdapter;
    /**
     * Subclasses may set this directly, which doesn't notify the listener.
     */
    protected int mSelectedPosition = 0;
    private OnItemSelectedListener mOnItemSelectedListener;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public View getSelectedView() {
        return getChildAt(mSelectedPosition);
    }

    /**
     * 选中某项; the listener hears of it only when the selection changes, as with AdapterView.
     */
    protected void fireSelection(int position) {
        // With no adapter or no items, the stored selection stays as it is and nothing is
        // reported.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        int old = mSelectedPosition;
        // Clamps to the item range, e.g. 9 with 5 items becomes 4.
        mSelectedPosition = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        if (mSelectedPosition != old && mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), mSelectedPosition,
                    mAdapter.getItemId(mSelectedPosition));
        }
    }
}
