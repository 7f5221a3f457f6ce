/*
 * Shows a centered loading dialog with an optional message line, whose image plays a frame
 * animation when the window's focus changes. A static reference holds the latest dialog:
 * createDialog replaces and shows it, setMessage edits it, and setDismiss hides it. The instance
 * methods act on that reference rather than on their receiver, so createDialog must run before
 * setMessage.
 */
package com.dradavia.leravanapp.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradavia.leravanapp.R;

/**
 * Loading dialog. All methods act on the one static instance, so only one is tracked at a time,
 * and each createDialog call dismisses the previous dialog and replaces its reference.
 */
public class ProgressDialog extends Dialog {
    private static Activity activity = null;
    private static ProgressDialog progressDialog = null;

    public ProgressDialog(Activity paramActivity) {
        super(paramActivity);
        activity = paramActivity;
    }

    public ProgressDialog(Activity paramActivity, int paramInt) {
        super(paramActivity, paramInt);
    }

    protected ProgressDialog(Activity paramActivity, boolean paramBoolean, DialogInterface.OnCancelListener paramOnCancelListener) {
        super(paramActivity, paramBoolean, paramOnCancelListener);
    }

    public static ProgressDialog createDialog(Activity paramActivity) {
        // An older dialog is dismissed only while it is showing and the activity is not finishing.
        // An IllegalArgumentException from dismiss is printed, and the new dialog is still built.
        if (progressDialog != null && progressDialog.isShowing() && !paramActivity.isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        progressDialog = new ProgressDialog(paramActivity, R.style.ProgressDialogStyle);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setContentView(R.layout.progressdialog);
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // If the activity is finishing, the dialog is still built and stored but returned unshown.
        if (!paramActivity.isFinishing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * Starts the loading image's background animation on any focus change, gained or lost. That
     * background must be an AnimationDrawable or the cast fails.
     */
    @Override
    public void onWindowFocusChanged(boolean paramBoolean) {
        if (progressDialog == null) {
            return;
        }
        ((AnimationDrawable) ((ImageView) progressDialog.findViewById(R.id.loadingImageView)).getBackground()).start();
    }

    public ProgressDialog setTitle(String paramString) {
        // Leaves the dialog unchanged and only returns the shared instance.
        return progressDialog;
    }

    public ProgressDialog setMessage(String paramString) {
        // If the layout has no such view the text is left unchanged; the shared instance is
        // returned either way for chaining.
        TextView localTextView = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        if (localTextView != null)
            localTextView.setText(paramString);
        return progressDialog;
    }

    public static void setDismiss(Activity ac) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        } else {
            if (!ac.isFinishing()) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
