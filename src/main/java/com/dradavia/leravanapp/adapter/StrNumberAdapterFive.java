/*
 * Binds a seven-entry strength wheel (values 1 to 7) to the "Five" set of shared MTConstant fields
 * and to BLE writes for the device at index 4 of MTConstant.deviceList. initView registers a local
 * broadcast receiver for the device flag, ACTION_TIMESTATEFIVE and massage position, then installs
 * the adapter and selection listener; it must run before the wheel is used. Accepted selections go
 * through formatStrData, which stores strNumFive and AnmoGearNumFive and may call reTimerFive,
 * then send the state when nTimeRunStateFive is 1. Strengths 5 to 7 need confirmation in a dialog
 * the first time; after Yes, the dialog is not shown again by this object.
 */
package com.dradavia.leravanapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.ble.MTBleManager;
import com.dradavia.leravanapp.constant.MTConstant;
import com.dradavia.leravanapp.utils.MTBleWriteDataUtil;
import com.dradavia.leravanapp.utils.MTCountDownTimer;
import com.dradavia.leravanapp.utils.TosUtils;
import com.dradavia.leravanapp.utils.UnregisterOnDestroy;
import com.dradavia.leravanapp.weight.TosAdapterView;
import com.dradavia.leravanapp.weight.TosGallery;
import com.dradavia.leravanapp.weight.TosWheelView;

import java.util.ArrayList;
import java.util.List;

public class StrNumberAdapterFive {
    private Activity activity;
    // 当前连接的蓝牙
    private BluetoothDevice currenDevice = null;
    // 是否永久生效
    private boolean isShowEver = false;
    /**
     * Position sent with each write; it comes from the same ACTION_SENDPOSITION broadcast as the
     * other wheel, and while still 0 it is filled from MTConstant.nPositionFive before a send.
     */
    private int nPosition;
    private MTBleManager bleManager;
    /**
     * True from the moment the dialog opens until Cancel is pressed; while true, positions 4 to 6
     * are sent without confirmation.
     */
    private boolean isDialogShow = false;

    /**
     * Index p holds p+1 once initView has run, so position p always means strength p+1.
     */
    private List<Integer> mDataStr = new ArrayList<Integer>();

    private TosWheelView strWheelView = null;
    private MTCountDownTimer mCountDownTimer;
    /**
     * Targeted device from ACTION_CURRENTDEVICE_FLAG; here value 5 is the one that makes the timer
     * logic and the wheel restore apply.
     */
    private int deviceFlag = 1;

    /**
     * Set once formatStrData sees run state 0 or 1 for device 5; later changes while running then
     * restart the countdown.
     */
    private boolean nBoolean = false;

    public StrNumberAdapterFive(Activity activity, TosWheelView strWheelView, MTBleManager bleManager,
                                MTCountDownTimer mCountDownTimer, int strNumFive) {
        this.activity = activity;
        this.strWheelView = strWheelView;
        this.bleManager = bleManager;
        this.mCountDownTimer = mCountDownTimer;
        // The initial strength is written to the shared MTConstant.strNumFive; the wheel itself is
        // not moved to it.
        MTConstant.strNumFive = strNumFive;
    }

    /**
     * 初始化 6、强度、臀部数据
     */
    public void initView() {
        // Registration happens before the adapter is installed, so state broadcasts are tracked
        // from the first selection.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CURRENTDEVICE_FLAG");
        filter.addAction("ACTION_TIMESTATEFIVE");
        filter.addAction("ACTION_SENDPOSITION");
        LocalBroadcastManager.getInstance(activity).registerReceiver(bleReceiver,
                filter);
        new UnregisterOnDestroy(activity, bleReceiver).watch();

        // Nothing clears this list, so calling initView again would add seven more entries.
        for (int i = 1; i <= 7; i++) {
            mDataStr.add(i);
        }
        strWheelView.setAdapter(new StrNumberAdapterOne());
        strWheelView.setOnItemSelectedListener(mListener_effect);

    }

    /**
     * 6、强度 adapter
     */
    public class StrNumberAdapterOne extends BaseAdapter {
        int mWide = 40;//dp

        public StrNumberAdapterOne() {
            // Width is 40 converted through TosUtils.pixelToDp with the activity.
            mWide = (int) TosUtils.pixelToDp(activity, mWide);
        }

        @Override
        public int getCount() {
            return mDataStr != null ? mDataStr.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are addressed only by position; formatStrData reads getSelectedItemPosition
            // rather than item objects.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New TextViews get width mWide, full height and 26 dip centred green text; recycled
            // views are only re-labelled.
            TextView textView = null;
            if (convertView == null) {
                convertView = new TextView(activity);
                TosGallery.LayoutParams params = new TosGallery.LayoutParams(mWide,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(params);
                textView = (TextView) convertView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                textView.setTextColor(0xff6bd8a2);
                textView.setGravity(Gravity.CENTER);

            } else {
                textView = (TextView) convertView;
            }

            // Position p shows p+1, so position 6 shows "7".
            String str = String.valueOf(mDataStr.get(position));
            if (textView == null) {
                ((TextView) convertView).setText(str);
            } else {
                textView.setText(str);
            }
            return convertView;
        }

    }

    /**
     * 6、强度TosWheelView监听
     */
    private TosAdapterView.OnItemSelectedListener mListener_effect = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {

        }

        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {

            // Once confirmed or while the dialog is open, any position, including 4 to 6, is
            // stored and possibly sent directly.
            if (isShowEver || isDialogShow) {
                formatStrData();
                if (MTConstant.nTimeRunStateFive == 1) {
                    // Writes always go to index 4 of the shared list, which therefore needs at
                    // least five entries in run state 1.
                    currenDevice = MTConstant.deviceList.get(4);
                    if (nPosition == 0) {
                        nPosition = MTConstant.nPositionFive;
                    }
                    MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, deviceFlag,
                            nPosition, MTConstant.strNumFive);
                }

            }else {

                // Strengths 5, 6 and 7 only open the dialog here; shared values change later in
                // the Yes or Cancel handler.
                if (position == 4) {
                    showTipDialog();
                }else if (position == 5) {
                    showTipDialog();
                }else if (position == 6) {
                    showTipDialog();
                }else{
                    formatStrData();
                    // Only run state 1 sends over BLE; other states just update the shared values
                    // and timer flag.
                    if (MTConstant.nTimeRunStateFive == 1) {
                        currenDevice = MTConstant.deviceList.get(4);
                        // 0 means no ACTION_SENDPOSITION has arrived yet, so the shared
                        // MTConstant.nPositionFive is used.
                        if (nPosition == 0) {
                            nPosition = MTConstant.nPositionFive;
                        }
                        MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, deviceFlag,
                                nPosition, MTConstant.strNumFive);
                    }
                }

            }

        }

        /**
         * 显示提示框
         */
        private void showTipDialog() {
            // Raised before the dialog is shown, so selections made while it is open skip the
            // confirmation branch.
            isDialogShow = true;
            final Dialog dialog = new Dialog(activity, R.style.MyDialog_Styles);
            dialog.setContentView(R.layout.dialog_model);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
            tvTitle.setText(activity.getResources().getString(R.string.addStrength));

            TextView tvCancel = (TextView) dialog.findViewById(R.id.cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isDialogShow = false;
                    isShowEver = false;
                    // Cancel puts the wheel back on position 3 (strength 4), the highest
                    // unconfirmed value, and stores it.
                    strWheelView.setSelection(3,true);
                    formatStrData();
                    dialog.cancel();
                }
            });

            TextView tvyes = (TextView) dialog.findViewById(R.id.sure);
            tvyes.setText(activity.getResources().getString(R.string.Yes));
            tvyes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isDialogShow stays true and isShowEver becomes true, so the dialog never
                    // reappears for this object; the chosen strength is stored and sent like a
                    // normal selection.
                    isShowEver = true;
                    formatStrData();
                    if (MTConstant.nTimeRunStateFive == 1) {
                        currenDevice = MTConstant.deviceList.get(4);
                        if (nPosition == 0) {
                            nPosition = MTConstant.nPositionFive;
                        }
                        MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, deviceFlag,
                                nPosition, MTConstant.strNumFive);
                    }
                    dialog.cancel();
                }
            });

            // Neither a touch outside nor the Back key dismisses the dialog. Cancel and Yes reset
            // or confirm the flags.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        }
    };

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_CURRENTDEVICE_FLAG")) {
                // With no extra, the flag defaults to 1, so this wheel is restored from
                // AnmoGearNumFive only when 5 is sent explicitly.
                deviceFlag = intent.getIntExtra("deviceFlag", 1);
                if (deviceFlag == 5) {
                    strWheelView.setSelection(MTConstant.AnmoGearNumFive,true);
                }
                // Overwritten with deviceList.get(4) before any write, so only the list entry is
                // used for sending.
                currenDevice = intent.getParcelableExtra("mCurrenDevice");
            }
            if (intent.getAction().equals("ACTION_TIMESTATEFIVE")) {
                // This wheel reads the "stateFive" extra of its own action, defaulting to 1, into
                // the shared nTimeRunStateFive.
                MTConstant.nTimeRunStateFive = intent.getIntExtra("stateFive", 1);
            }
            if (intent.getAction().equals("ACTION_SENDPOSITION")) {
                // Defaults to 1 when absent; an explicit 0 makes the next send fall back to
                // MTConstant.nPositionFive.
                int mPosition = intent.getIntExtra("massagePosition", 1);
                nPosition = mPosition;
            }
        }
    };

    /**
     * Stores position p as strNumFive p+1 and AnmoGearNumFive p, e.g. position 4 gives 5 and 4.
     * When device 5 is targeted, state 0 sets nBoolean, state 2 is ignored, and state 1 calls
     * reTimerFive only if nBoolean was already true. The first call in state 1 with no earlier 0
     * therefore just sets the flag.
     */
    private void formatStrData() {
        MTConstant.strNumFive = strWheelView.getSelectedItemPosition()+1;
        MTConstant.AnmoGearNumFive=strWheelView.getSelectedItemPosition();
        if (deviceFlag == 5) {
            if (MTConstant.nTimeRunStateFive == 0) {
                nBoolean = true;
            } else if (MTConstant.nTimeRunStateFive == 2) {

            } else if (MTConstant.nTimeRunStateFive == 1) {
                if (!nBoolean) {
                    nBoolean = true;
                } else {
                    // 正在运行时,修改模式后，重新开始倒计时
                    mCountDownTimer.reTimerFive();
                }
            }
        }

    }

}
