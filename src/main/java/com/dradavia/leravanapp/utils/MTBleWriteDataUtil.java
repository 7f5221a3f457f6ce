/*
 * Static helpers for the MT device screens. One broadcasts a local intent and switches the pager,
 * two write command bytes to a device through MTBleManager.writeDateMT, and one shows a brief
 * notice dialog.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.ble.MTBleManager;

import java.util.Timer;
import java.util.TimerTask;

public class MTBleWriteDataUtil {

    /**
     * The broadcast stays inside this app and carries name under key; then vp_main moves to page
     * i.
     */
    public static void sendAction(Activity mActivity, String action, String key, String name, ViewPager vp_main, int i) {
        Intent intent = new Intent(action);
        intent.putExtra(key, name);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        vp_main.setCurrentItem(i);
    }

    public static void BLEsendState(MTBleManager mtBleManager, BluetoothDevice device, int rawValue, int secondValue, int thirdValue) {
        byte[] sendCmd = new byte[]{};
        // Only rawValue 1 to 5 writes anything; any other value sends nothing.
        if (rawValue == 1) {
            mtBleManager.writeDateMT(sendCmd,  device);
        } else if (rawValue == 2) {
            mtBleManager.writeDateMT(sendCmd,device);
        } else if (rawValue == 3) {
            mtBleManager.writeDateMT(sendCmd, device);
        } else if (rawValue == 4) {
            mtBleManager.writeDateMT(sendCmd, device);
        } else if (rawValue == 5) {
            mtBleManager.writeDateMT(sendCmd, device);
        }
    }

    public static void BLEsendStop(MTBleManager mtBleManager, BluetoothDevice device) {
        byte[] sendCmd = new byte[]{};
            mtBleManager.writeDateMT(sendCmd, device);
    }

    public static void BleDropDialog(Activity activity) {
        final Dialog dropDialog = new Dialog(activity, R.style.MyDialog_Styles);
        dropDialog.setContentView(R.layout.dialog_bledrop);
        TextView title = (TextView) dropDialog.findViewById(R.id.title);
        title.setText(activity.getResources().getString(R.string.ble_drop));
        // Touching outside does not close the dialog; the timer below cancels it.
        dropDialog.setCanceledOnTouchOutside(false);
        dropDialog.show();
        // The Timer fires once after 2000 ms on its own background thread, and that thread runs
        // dropDialog.cancel().
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dropDialog.cancel();
            }
        }, 2000L);
    }
}
