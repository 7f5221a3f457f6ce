/*
 * A three-position slide switch whose background is split into equal thirds labelled ring, vibrate
 * and mute. init loads the bitmaps, caches their sizes and registers the view as its own touch
 * listener. onTouch updates nowX while the finger drags and sets onSlip. On release it snaps nowX
 * to the start of the chosen third, stores nowStatus and notifies the listener. onDraw derives the
 * label and slider position from nowX, nowStatus and onSlip, so every state change is followed by
 * invalidate.
 */
package com.dradavia.leravanapp.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradavia.leravanapp.R;

public class WiperSwitch extends View implements View.OnTouchListener {
    private Bitmap bg_on;
    private Bitmap bg_shock;
    private Bitmap bg_off;
    private Bitmap slipper_btn;

    //用于计算滑动的位置
    private int nowStatus = 0;
    //按下的x坐标
    private float downX, nowX;
    //滑钮的点击事件,判断是否可以滑动
    private boolean onSlip = false;

    /**
     * Cached from the bitmaps in init; the three backgrounds decode the same resource, so their
     * sizes match.
     */
    private float bg_onWidth, bg_shockWidth, bg_offWidth;
    private float bg_onHeight, bg_shockHeight, bg_offHeight;
    private float slipper_btnWidth, slipper_btnHeight;

    private OnChangedListener listener;

    private String drawText = "铃声";

    public WiperSwitch(Context context) {
        super(context);
        init();
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        bg_on = BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_remind);
        bg_shock = BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_remind);
        bg_off = BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_remind);
        slipper_btn = BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_remind_greedstate);


        bg_onWidth = bg_on.getWidth();
        bg_shockWidth = bg_shock.getWidth();
        bg_offWidth = bg_off.getWidth();
        slipper_btnWidth = slipper_btn.getWidth();

        bg_onHeight = bg_on.getHeight();
        bg_shockHeight = bg_shock.getHeight();
        bg_offHeight = bg_off.getHeight();
        slipper_btnHeight = slipper_btn.getHeight();

        //监听
        setOnTouchListener(this);
    }

    // 当使用自定义view时重写此方法
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        Paint paint2 = new Paint();
        paint2.setColor(Color.WHITE);
        paint2.setTextSize(42f);


        //根据当前位置设置文本值，按bg宽度划分 1/3 刻度分别对应一段自定义的文字
        //铃声
        if(nowX<bg_onWidth/3f){
            drawText = "铃声";
            canvas.drawBitmap(bg_off, matrix, paint);
        // 震动
        }else if(bg_onWidth/3f <= nowX && nowX < bg_onWidth/3f*2f){
            drawText = "震动";
            canvas.drawBitmap(bg_shock, matrix, paint);
        // 静音
        }else {
            drawText = "静音";
            canvas.drawBitmap(bg_on, matrix, paint);
        }


        float x;
        // While dragging, the slider follows the finger, shifted left by a third of its own width;
        // otherwise it is placed from the committed nowStatus.
        if (onSlip) {
            if (nowX >= bg_onWidth) {
                x = bg_onWidth - slipper_btnWidth / 3f;
            } else {
                x = nowX - slipper_btnWidth /3f ;
            }
        } else {
            if (nowStatus == 0) {
                x = 0;
            } else if(nowStatus == 1) {
                x = bg_onWidth/3f;
            }else {
                x = bg_onWidth - slipper_btnWidth;
            }


        }

        // Keeps the slider inside the background, e.g. width 300, slider 90 and nowX 250 give 220,
        // which is clamped to 210.
        if (x < 0) {
            x = 0;
        } else if (x > bg_onWidth - slipper_btnWidth) {
            x = bg_onWidth - slipper_btnWidth;
        }
        canvas.drawBitmap(slipper_btn, x, 0, paint);
        // The label rides on the slider, offset by fixed fractions of the background height.
        canvas.drawText(drawText, x+bg_onHeight/5.2f, bg_onHeight/1.7f, paint2);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the background bitmap returns false before invalidate, so this
                // view does not take the rest of that gesture.
                if (event.getX() > bg_offWidth || event.getY() > bg_onHeight) {
                    return false;
                } else {
                    onSlip = true;
                    downX = event.getX();

                    nowX = downX;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                nowX = event.getX();

                break;
            case MotionEvent.ACTION_CANCEL:
                onSlip = false;
                // A cancelled gesture restores nowX from the last committed state.
                setChecked(nowStatus);
                break;
            case MotionEvent.ACTION_UP:
                onSlip = false;
                // The release point picks a third and moves nowX to its start, e.g. 150 on width
                // 300 gives status 1 and nowX 100; the listener is told on every release, even if
                // the state is unchanged.
                if (event.getX() < bg_onWidth / 3f) {//左
                    nowStatus = 0;
                    nowX = 0;
                } else if (bg_onWidth/3f <= event.getX() && event.getX() < bg_onWidth/3f*2f) {
                    nowStatus = 1;
                    nowX = bg_onWidth/3f;
                } else { //右
                    nowStatus = 2;
                    nowX = bg_onWidth;
                }

                if (listener != null) {
                    listener.OnChanged(WiperSwitch.this, nowStatus);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    public void setOnChangedListener(OnChangedListener ls) {
        listener = ls;
    }

    public interface OnChangedListener {
        abstract public void OnChanged(WiperSwitch wiperSwitch, int checkState);
    }

    /**
     * Only moves nowX and stores the state; the view is redrawn on the next invalidate, which
     * onTouch issues after a cancel.
     */
    public void setChecked(int nowStatus){
        if (nowStatus == 0) {
            nowX = 0;
        } else if(nowStatus == 1) {
            nowX = bg_offWidth/3f;
        }else {
            nowX = bg_offWidth;
        }
        this.nowStatus = nowStatus;
    }
}
