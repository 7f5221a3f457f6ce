/*
 * Shows a full-width share sheet anchored to the bottom of the screen, with option rows and a
 * cancel label whose click handlers the caller supplies. Each showDialog call builds a new dialog,
 * binds every view field from the inflated layout, shows it, and starts a bounce on the header and
 * a staggered rise of the list rows. The listener setters and closeDialog use those fields, so the
 * setters need showDialog to have run first, and closeDialog does nothing before it.
 */
package com.dradavia.leravanapp.weight;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavia.leravanapp.R;

public class SharePopDialog {

    private LinearLayout ll_weixin;
    private LinearLayout ll_weixinpengyouquan;
    private LinearLayout ll_save;
    private TextView tv_cancel;
    private TextView share_title;
    private RelativeLayout ll_up;
    private Dialog dialog;
    private LinearLayout popListView;
    private View dialogView;
    //动画时长
    private int animDuration = 500;

    public void showDialog(Activity activity) {

        dialog = new Dialog(activity, R.style.ProgressDialogStyle);
        // Inflating without a parent leaves the root's layout size unapplied, which is why the
        // window width is set explicitly below.
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop, null);
        popListView = (LinearLayout) dialogView.findViewById(R.id.popListView);
        ll_up = (RelativeLayout) dialogView.findViewById(R.id.ll_up);
        share_title = (TextView) dialogView.findViewById(R.id.share_title);
        ll_weixin = (LinearLayout) dialogView.findViewById(R.id.ll_weixin);
        ll_weixinpengyouquan = (LinearLayout) dialogView.findViewById(R.id.ll_weixinpengyouquan);
        ll_save = (LinearLayout) dialogView.findViewById(R.id.ll_save);
        tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams dialogParams = window.getAttributes();
            dialogParams.gravity = Gravity.BOTTOM;
            // Width comes from the display metrics in pixels, so the sheet spans the full screen
            // width.
            dialogParams.width = getScreenPixelsWidth(activity);
            window.setWindowAnimations(R.style.popwindow_anim_style);
        }
        dialog.show();
        startAnimLayout();
        startAnim();
    }

    /**
     * These setters work only after showDialog has assigned the row fields. A later showDialog
     * rebinds the fields to new views, so the listeners must be set again.
     */
    public void setWeixin(View.OnClickListener weixin) {
        ll_weixin.setOnClickListener(weixin);
    }

    public void setWeixinpengyouquan(View.OnClickListener weixinpengyouquan) {
        ll_weixinpengyouquan.setOnClickListener(weixinpengyouquan);
    }

    public void setSave(View.OnClickListener save) {
        ll_save.setOnClickListener(save);
    }

    public void setCancel(View.OnClickListener cancel) {
        tv_cancel.setOnClickListener(cancel);
    }

    public void closeDialog() {
        if (dialog == null)
            return;
        dialog.dismiss();
    }

    /**
     * 获得屏幕宽度
     */
    private int getScreenPixelsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 弹窗的动画效果
     */
    private void startAnimLayout() {
        // The value goes from 1 to 0 and back to 1 over 500 ms, giving a header offset of 0, then
        // 20 pixels down, then 0. The overshoot interpolator can carry it briefly past the end;
        // for example, a value of 1.1 gives an offset of -2 pixels.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f, 1f);
        valueAnimator.setDuration(animDuration);
        valueAnimator.setInterpolator(new OvershootInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ll_up.setTranslationY((1 - value) * 20);
            }
        });
        valueAnimator.start();
    }

    /**
     * 拉取列表的动画效果
     */
    private void startAnim() {
            /*
             * 逐一执行每一个item的移动动画
             */
        int count = popListView.getChildCount();
        // Every row is hidden and moved 600 pixels down before any animator starts, so rows
        // waiting on a delay do not show at their rest position.
        for (int i = 0; i < count; i++) {
            View child = popListView.getChildAt(i);
            child.setTranslationY(600f);
            child.setAlpha(0f);
        }
        long startDelay = 0;
        for (int i = 0; i < count; i++) {
            final View child = popListView.getChildAt(i);
            // The value runs from 1 to 0: at 0.5 a row sits 300 pixels down at half opacity, and
            // at 0 it rests in place fully opaque.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
            valueAnimator.setDuration(animDuration);
            valueAnimator.setInterpolator(new OvershootInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    child.setTranslationY(600f * value);
                    child.setAlpha(1f - value);
                }
            });
            valueAnimator.setStartDelay(startDelay);
            valueAnimator.start();
            // Each row starts 100 ms after the previous one, so with three rows the last starts at
            // 200 ms and settles by 700 ms.
            startDelay += 100;
        }
    }
}
