/*
 * Works as a single static slot: showDialog dismisses any open dialog, builds one from dialog_task
 * and caches its views in static fields, which the setters then fill with button texts and one of
 * two content blocks. Every setter needs a prior showDialog.
 */
package com.dradavia.leravanapp.weight;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavia.leravanapp.R;

/**
 * 番茄钟结果对话框（完成/失败），同一时间只有一个；先 showDialog 再设置按钮和内容
 */
public class CustomTaskDialog {

    static Dialog mDialog;
    static TextView id_tv_taskMessage;
    static LinearLayout id_ll_taskSuccess;
    static TextView id_tv_taskMinutes;
    static TextView id_tv_taskCount;
    static LinearLayout id_ll_taskFail;
    static TextView id_tv_taskSlogan;
    static TextView id_tv_taskAuthor;
    static TextView id_tv_cancel;
    static TextView id_tv_ok;

    public static void showDialog(Activity activity) {
        closeDialog();
        mDialog = new Dialog(activity, R.style.MyDialog_Styles);
        mDialog.setContentView(R.layout.dialog_task);
        mDialog.setCanceledOnTouchOutside(false);
        // Together with the line above, neither the back key nor an outside touch dismisses the
        // dialog; closeDialog does.
        mDialog.setCancelable(false);
        id_tv_taskMessage = mDialog.findViewById(R.id.id_tv_taskMessage);
        id_ll_taskSuccess = mDialog.findViewById(R.id.id_ll_taskSuccess);
        id_tv_taskMinutes = mDialog.findViewById(R.id.id_tv_taskMinutes);
        id_tv_taskCount = mDialog.findViewById(R.id.id_tv_taskCount);
        id_ll_taskFail = mDialog.findViewById(R.id.id_ll_taskFail);
        id_tv_taskSlogan = mDialog.findViewById(R.id.id_tv_taskSlogan);
        id_tv_taskAuthor = mDialog.findViewById(R.id.id_tv_taskAuthor);
        id_tv_cancel = mDialog.findViewById(R.id.id_tv_cancel);
        id_tv_ok = mDialog.findViewById(R.id.id_tv_ok);
        // Over a finishing activity the dialog is built but not shown; the setters still update
        // its views.
        if (!activity.isFinishing()) {
            mDialog.show();
        }
    }

    /**
     * visibility：取消按钮是否显示（0 显示，View.GONE 隐藏）
     */
    public static void setCanel(int visibility, String strCancel, View.OnClickListener onCancel) {
        id_tv_cancel.setVisibility(visibility);
        // Unlike the centre dialog's setCanel, the text is always set, so the caller supplies it
        // each time.
        id_tv_cancel.setText(strCancel);
        id_tv_cancel.setOnClickListener(onCancel);
    }

    public static void setOk(String strOK, View.OnClickListener onOK) {
        id_tv_ok.setText(strOK);
        id_tv_ok.setOnClickListener(onOK);
    }

    /**
     * 完成：提示语、本次分钟数、获得番茄数
     */
    public static void setTaskSuccess(String message, String minutes, String count) {
        id_tv_taskMessage.setText(message);
        // minutes and count are formatted into string resources, e.g. "25" into
        // tomato_task_minutes, using the dialog's own context.
        id_tv_taskMinutes.setText(mDialog.getContext().getString(R.string.tomato_task_minutes, minutes));
        id_tv_taskCount.setText(mDialog.getContext().getString(R.string.tomato_task_count, count));
        // Showing one block and hiding the other lets the same dialog switch between success and
        // failure without leftovers.
        id_ll_taskSuccess.setVisibility(View.VISIBLE);
        id_ll_taskFail.setVisibility(View.GONE);
    }

    /**
     * 失败：标题、标语、作者
     */
    public static void setTaskFail(String title, String slogan, String author) {
        id_tv_taskMessage.setText(title);
        id_tv_taskSlogan.setText(slogan);
        id_tv_taskAuthor.setText(mDialog.getContext().getString(R.string.tomato_task_author, author));
        id_ll_taskFail.setVisibility(View.VISIBLE);
        id_ll_taskSuccess.setVisibility(View.GONE);
    }

    public static void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            // An IllegalArgumentException from dismiss is logged and swallowed rather than passed
            // to the caller.
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
