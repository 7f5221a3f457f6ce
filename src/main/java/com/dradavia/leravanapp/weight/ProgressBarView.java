/*
 * Draws a 270° ring gauge whose filled arc and thumb follow progress, and lets a drag set progress
 * from the touch angle. toDegrees turns a touch point into an angle along the arc, snapped to 18°
 * steps. onTouchEvent scales that angle by max/270 and passes it to setProgress, which clamps it
 * to 0..max. On release a drag reports the snapped angle to onRotateAction; a touch with no
 * drag-enabled move calls onClickCir instead, so with dragging off every touch ends as a click.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可拖动的圆形进度条：270°的圆弧，拖动时按18°一档吸附，
 * 松手后通过onRotate报告角度(0~270)，点按圆圈(未拖动)时回调onClickCir。
 */
public class ProgressBarView extends View {
    /** 圆弧起点(左下)，顺时针扫过270° */
    private static final float START_ANGLE = 135f;
    /**
     * 270° in 18° steps gives 16 snap positions, counting 0.
     */
    private static final float SWEEP_ANGLE = 270f;
    private static final float STEP = 18f;

    private int max = 100;
    /**
     * Held within 0..max by setProgress.
     */
    private float progress = 0;
    /**
     * Gates only the move handling; any single move while enabled counts as a drag, with no slop.
     */
    private boolean draggingEnabled = false;
    private boolean dragged = false;
    private onRotateAction action;
    private onTouchAction touchAction;

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public interface onRotateAction {
        void onRotate(float degrees);
    }

    public interface onTouchAction {
        void onClickCir();
    }

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(8 * density);
        bgPaint.setColor(Color.parseColor("#55FFFFFF"));
        fgPaint.setStyle(Paint.Style.STROKE);
        fgPaint.setStrokeWidth(8 * density);
        fgPaint.setColor(Color.parseColor("#38C976"));
        thumbPaint.setColor(Color.WHITE);
    }

    public void setDraggingEnabled(boolean draggingEnabled) {
        this.draggingEnabled = draggingEnabled;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        // Clamps against the max in effect at the time of the call; setMax doesn't revisit the
        // stored value.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setAction(onRotateAction action) {
        this.action = action;
    }

    public void setTouchAction(onTouchAction touchAction) {
        this.touchAction = touchAction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = bgPaint.getStrokeWidth();
        // Side of the square is the smaller dimension minus two stroke widths. This keeps the
        // stroke, and the thumb whose radius is one stroke width, inside the view.
        float size = Math.min(getWidth(), getHeight()) - stroke * 2;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        // e.g. progress 50 of max 100 gives a 135° sweep.
        float sweep = SWEEP_ANGLE * progress / max;
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
        canvas.drawArc(oval, START_ANGLE, sweep, false, fgPaint);
        // Puts the thumb at the end of the filled arc. Canvas angles run clockwise from +x because
        // y points down, so cos/sin of the same angle land on the arc.
        double rad = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(oval.centerX() + (float) (size / 2 * Math.cos(rad)),
                oval.centerY() + (float) (size / 2 * Math.sin(rad)), stroke, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingEnabled) {
                    dragged = true;
                    // e.g. 90° with max 100 gives progress 33.33.
                    setProgress(toDegrees(event.getX(), event.getY()) * max / SWEEP_ANGLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    // Recomputes from the release point, so the reported angle matches the final
                    // progress.
                    float degrees = toDegrees(event.getX(), event.getY());
                    setProgress(degrees * max / SWEEP_ANGLE);
                    if (action != null) {
                        action.onRotate(degrees);
                    }
                } else if (touchAction != null) {
                    touchAction.onClickCir();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** 触点相对圆弧起点的角度，吸附到18°一档，限制在0~270 */
    private float toDegrees(float x, float y) {
        // atan2 in screen coordinates gives -180..180 degrees, clockwise from the right, about the
        // view centre.
        double a = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // The double modulo brings the angle into 0..360 measured from the arc start. Straight up
        // (a = -90) gives (-225 % 360 + 360) % 360 = 135.
        double rel = ((a - START_ANGLE) % 360 + 360) % 360;
        if (rel > SWEEP_ANGLE) {
            // Touches in the 90° gap below the arc go to the nearer end: past 315 snaps to 0,
            // otherwise to 270.
            rel = rel > (360 + SWEEP_ANGLE) / 2 ? 0 : SWEEP_ANGLE;
        }
        // e.g. 135 / 18 = 7.5 rounds to 8, giving 144.
        return Math.round(rel / STEP) * STEP;
    }
}
