/*
 * Builds and shows a bottom-anchored dialog with a message, then lets the caller attach handlers
 * to its close icon and confirm text through the static setters. The view fields are static and
 * are replaced on each DialogBottom call, so setDelect and setOK act on the most recently built
 * dialog and need DialogBottom to have run first.
 */
package com.dradavia.leravanapp.weight;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;

public class CustomBottomDialog {

    /**
     * Shared by every dialog this class builds; they hold null until DialogBottom runs, and
     * calling a setter before that throws NullPointerException.
     */
    static TextView id_tv_massage;
    static TextView id_tv_ok;
    static ImageView id_iv_delect;


    public static Dialog DialogBottom(Activity mActivity, String strMassage) {

        Dialog mDialog = new Dialog(mActivity, R.style.MyDialog_Styles);

        mDialog.setContentView(R.layout.dialog_bottom);
        mDialog.setCanceledOnTouchOutside(false);

        //设置dialog背景颜色透明
        mDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        //设置dialog位置
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        //设置dialog充满屏幕
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置进入退出动画
        mDialog.getWindow().setWindowAnimations(R.style.dialogStyle);

        id_tv_massage = mDialog.findViewById(R.id.id_tv_massage);
        id_tv_massage.setText(strMassage);

        id_tv_ok = mDialog.findViewById(R.id.id_tv_ok);
        id_iv_delect = mDialog.findViewById(R.id.id_iv_delect);

        if (mDialog != null && mDialog.isShowing() && !mActivity.isFinishing()) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The dialog is shown only while the activity is still alive, so the returned dialog may
        // never have been shown.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }

        return mDialog;
    }

    public static void setDelect(View.OnClickListener onDelect) {
        id_iv_delect.setOnClickListener(onDelect);
    }

    /**
     * The button text and listener are both set here, so a caller can change the label per dialog.
     */
    public static void setOK(String strOK, View.OnClickListener onOK) {
        id_tv_ok.setText(strOK);
        id_tv_ok.setOnClickListener(onOK);
    }


}
