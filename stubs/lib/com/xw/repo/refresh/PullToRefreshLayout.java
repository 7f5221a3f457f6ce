// Stand-in for com.xw.repo.refresh.PullToRefreshLayout (not served on Maven Central): a layout around
// one scrolling child. Pulling the child down at its top past a threshold calls onRefresh, pulling it
// up at its bottom calls onLoadMore; the child stays pulled aside until refreshFinish/loadMoreFinish.
package com.xw.repo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private final int touchSlop;
    private float downY;
    private float offset;
    private boolean busy;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeLabel(context, Gravity.TOP);
        footer = makeLabel(context, Gravity.BOTTOM);
    }

    private TextView makeLabel(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity));
        return label;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(boolean succeed) {
        reset();
    }

    public void loadMoreFinish(boolean succeed) {
        reset();
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private void reset() {
        busy = false;
        offset = 0;
        content().setTranslationY(0);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        return !busy && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ((dy > touchSlop && !content().canScrollVertically(-1))
                || (dy < -touchSlop && !content().canScrollVertically(1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = (ev.getY() - downY) / 2;
                content().setTranslationY(offset);
                TextView label = offset > 0 ? header : footer;
                label.setVisibility(VISIBLE);
                label.setText(Math.abs(offset) >= threshold ? "Release to refresh" : "Pull to refresh");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= threshold && listener != null) {
                    busy = true;
                    content().setTranslationY(threshold);
                    header.setText("Refreshing...");
                    listener.onRefresh(this);
                } else if (offset <= -threshold && listener != null) {
                    busy = true;
                    content().setTranslationY(-threshold);
                    footer.setText("Loading...");
                    listener.onLoadMore(this);
                } else {
                    reset();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
