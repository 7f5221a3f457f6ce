/*
 * Shows a short custom toast built from an inflated layout that holds a fixed icon and the given
 * message. The last toast is kept in a static field, so each call cancels the previous toast
 * before showing its own.
 */
package com.dradavia.leravanapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavia.leravanapp.R;

public class ToastUtil {
    /**
     * Shared by every call so the next call can find and cancel the toast that is still showing.
     */
    private static Toast toast;

    public static void ToastView(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast_style, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv);
        iv.setBackgroundResource(R.mipmap.icon_loginlogo);
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(msg);
        // Cancelling first lets a new message replace the visible one at once instead of waiting
        // behind it in the toast queue.
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context);
        toast.setGravity(17, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
