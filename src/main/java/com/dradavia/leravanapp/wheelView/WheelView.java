/*
 * A vertical picker that shows the selected string with up to two neighbours above and below,
 * changes the selection as the finger drags, and reports the choice when the finger lifts. Touch
 * handling moves a pixel offset and the selected index together, and onDraw lays the rows out from
 * those two fields, so the offset is always the remainder of a drag that has not yet reached half
 * a row. Each row is a fifth of the view's height.
 */
package com.dradavia.leravanapp.wheelView;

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
 * 竖直滚轮：显示选中项及上下各两项，上下拖动换项，松手时回调选中项。
 */
public class WheelView extends View {

    /**
     * Rows drawn on each side of the centre row. The row height divides the view's height by twice
     * this plus one, which is five rows.
     */
    private static final int VISIBLE_HALF = 2;

    /**
     * Replaced by a copy in setItems, so later changes to the caller's list do not reach the
     * wheel.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Kept within 0 to size minus 1 by setItems and by the drag loops. An empty list leaves it at
     * 0, so every read of items is guarded by a size or emptiness check.
     */
    private int selectedIndex;
    /**
     * Pixels the rows are shifted from their rest position. Negative means dragged up. It is reset
     * to 0 on set and on release.
     */
    private float offsetY;   // 拖动中未满一项的偏移
    private float lastY;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItems(List<String> list, int initialIndex) {
        items = new ArrayList<>(list);
        // Clamps the start index. With 10 items, 12 becomes 9 and -3 becomes 0. With no items,
        // min(…, -1) gives -1 and max brings it back to 0.
        selectedIndex = Math.max(0, Math.min(initialIndex, items.size() - 1));
        offsetY = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private float itemHeight() {
        // Falls back to 1 before layout, when the height is 0, so the drag loops divide and
        // subtract by a positive step. A 200 px tall view gives rows of 40 px.
        return Math.max(1, getHeight() / (2f * VISIBLE_HALF + 1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Returning true here is what makes the view receive the later MOVE and UP events of
            // the gesture.
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds only the change since the last event, so the offset is the running total of
                // the drag.
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // 上拖一整项 → 下一项，下拖 → 上一项
                while (offsetY <= -itemHeight() / 2 && selectedIndex < items.size() - 1) {
                    selectedIndex++;
                    offsetY += itemHeight();
                }
                while (offsetY >= itemHeight() / 2 && selectedIndex > 0) {
                    selectedIndex--;
                    offsetY -= itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps the rows back to rest, then reports the index the drag ended on. An empty
                // list reports nothing.
                offsetY = 0;
                invalidate();
                if (onItemSelectedListener != null && !items.isEmpty()) {
                    onItemSelectedListener.onItemSelected(selectedIndex, items.get(selectedIndex));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f + offsetY;
        paint.setTextAlign(Paint.Align.CENTER);
        // Goes one row past the visible half on each side, so rows sliding in from the edges
        // during a drag are drawn too. Indices outside the list are skipped.
        for (int i = selectedIndex - VISIBLE_HALF - 1; i <= selectedIndex + VISIBLE_HALF + 1; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            boolean selected = i == selectedIndex;
            paint.setColor(selected ? 0xff87c442 : Color.GRAY);
            // Text height follows the row height: 70 % of it for the selected row and 50 % for the
            // others.
            paint.setTextSize(selected ? h * 0.7f : h * 0.5f);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down, centring the glyphs vertically on the row's middle.
            float y = centerY + (i - selectedIndex) * h - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(i), getWidth() / 2f, y, paint);
        }
        paint.setColor(0xff87c442);
        // The two lines sit half a row above and below the view's centre. They ignore offsetY, so
        // they stay still while the text moves.
        canvas.drawLine(0, getHeight() / 2f - h / 2, getWidth(), getHeight() / 2f - h / 2, paint);
        canvas.drawLine(0, getHeight() / 2f + h / 2, getWidth(), getHeight() / 2f + h / 2, paint);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex, String item);
    }
}
