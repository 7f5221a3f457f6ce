/*
 * Each showDialog dismisses the previous dialog, builds a fresh one from dialog_centre and stores
 * its views in static fields that the setters then change. setOk and setCanel therefore need a
 * prior showDialog, or the fields are still null.
 */
package com.dradavia.leravanapp.weight;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dradavia.leravanapp.R;

/**
 * One centred message dialog kept in static fields: setOk, setCanel and closeDialog act on the
 * dialog last shown by showDialog.
 */
public class CustomCentreDialog {

    static Dialog mDialog;
    static TextView id_tv_message;
    static TextView id_tv_ok;
    static TextView id_tv_cancel;

    public static Dialog showDialog(Activity mActivity, String strMessage) {
        closeDialog();
        mDialog = new Dialog(mActivity, R.style.MyDialog_Styles);
        mDialog.setContentView(R.layout.dialog_centre);
        mDialog.setCanceledOnTouchOutside(false);
        id_tv_message = mDialog.findViewById(R.id.id_tv_message);
        id_tv_ok = mDialog.findViewById(R.id.id_tv_ok);
        id_tv_cancel = mDialog.findViewById(R.id.id_tv_cancel);
        id_tv_message.setText(strMessage);
        // Over a finishing activity the dialog is built and returned but not shown; it still
        // becomes the one the setters change.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
        return mDialog;
    }

    public static void setOk(String strOk, View.OnClickListener onOk) {
        id_tv_ok.setText(strOk);
        id_tv_ok.setOnClickListener(onOk);
    }

    // visibility: View.VISIBLE / View.GONE; text null keeps the default word
    public static void setCanel(int visibility, String strCancel, View.OnClickListener onCancel) {
        id_tv_cancel.setVisibility(visibility);
        if (strCancel != null) {
            id_tv_cancel.setText(strCancel);
        }
        id_tv_cancel.setOnClickListener(onCancel);
    }

    public static void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            // An IllegalArgumentException from dismiss is logged rather than thrown, so closing
            // does not crash the caller over it.
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
