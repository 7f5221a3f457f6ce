/*
 * Shows a wheel of strength levels 1 to 7 for the device whose flag is 2 and turns each pick into
 * a write through MTBleWriteDataUtil.BLEsendState. The constructor stores its collaborators and
 * seeds the shared MTConstant.strNumTwo. initView must then run to register the local broadcast
 * receiver, fill the level list and attach the adapter and selection listener. The receiver keeps
 * deviceFlag, currenDevice, nPosition and MTConstant.nTimeRunStateTwo current, and the listener
 * reads them on every pick. Levels 5 to 7 pass through a confirmation dialog until it has been
 * accepted, and formatStrData copies the pick into MTConstant and may call the countdown's
 * reTimerTwo.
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

public class StrNumberAdapterTwo {

    private Activity activity;
    private TosWheelView strWheelView;
    private BluetoothDevice currenDevice = null;

    /**
     * Set when the dialog's sure button is pressed and cleared by its cancel button; while true,
     * levels 5 to 7 are sent without asking.
     */
    private boolean isShowEver = false;
    /**
     * True from the moment the dialog is built; cancel clears it but accepting leaves it set, so
     * after an accept both flags are true.
     */
    private boolean isDialogShow = false;
    private MTBleManager bleManager;

    private MTCountDownTimer mCountDownTimer;

    /**
     * Filled by initView so that index i holds level i+1; before that the list is empty and
     * getCount returns 0.
     */
    private List<Integer> mDataStr = new ArrayList<Integer>();

    /**
     * Zero until the first ACTION_SENDPOSITION broadcast arrives.
     */
    private int nPosition;

    public StrNumberAdapterTwo(Activity activity, TosWheelView strWheelView,MTBleManager bleManager,MTCountDownTimer mCountDownTimer,int strNum) {
        this.activity = activity;
        this.strWheelView = strWheelView;
        this.bleManager = bleManager;
        this.mCountDownTimer = mCountDownTimer;
        // This is a static shared field, so the most recently constructed instance sets the
        // starting level seen by every reader of it.
        MTConstant.strNumTwo = strNum;
    }

    /**设备连接的标记符*/
    private int deviceFlag = 2;

    public void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CURRENTDEVICE_FLAG");
        filter.addAction("ACTION_TIMESTATETWO");
        //获取按摩头的位置
        filter.addAction("ACTION_SENDPOSITION");
        LocalBroadcastManager.getInstance(activity).registerReceiver(bleReceiver, filter);
        new UnregisterOnDestroy(activity, bleReceiver).watch();

        // Wheel index n shows level n+1, which matches the +1 applied in formatStrData.
        for (int i =1;i<=7;i++){
            mDataStr.add(i);
        }

        strWheelView.setAdapter(new StrNumberAdapterOne());
        strWheelView.setOnItemSelectedListener(mListener_effect);


    }

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("ACTION_CURRENTDEVICE_FLAG")) {
                // The default of 1 means an intent without the extra counts as another device and
                // leaves the wheel where it is.
                int state = intent.getIntExtra("deviceFlag", 1);
                deviceFlag = state;
                if(deviceFlag == 2){

                    // Moves the wheel back, animated, to the index that formatStrData last stored.
                    strWheelView.setSelection(MTConstant.AnmoGearNumTwo,true);
                }
                // Each send path replaces this with MTConstant.deviceList.get(1), so the broadcast
                // value does not reach BLEsendState.
                currenDevice = intent.getParcelableExtra("mCurrenDevice");
            }
            if(intent.getAction().equals("ACTION_TIMESTATETWO")) {
                // A missing extra counts as state 1, which is the only state in which the send
                // paths write to the device.
                int stateTwo = intent.getIntExtra("stateTwo", 1);
                MTConstant.nTimeRunStateTwo = stateTwo;
            }
            if(intent.getAction().equals("ACTION_SENDPOSITION")) {
                int massagePosition = intent.getIntExtra("massagePosition", 1);
                 nPosition = massagePosition;


            }
        }
    };

    public class StrNumberAdapterOne extends BaseAdapter {
        int mWide = 40;

        public StrNumberAdapterOne() {
            // The fixed 40 goes through TosUtils.pixelToDp and is truncated to an int, then used
            // as each cell's width.
            mWide = (int) TosUtils.pixelToDp(activity, mWide);
        }

        @Override
        public int getCount() {
            return mDataStr != null ? mDataStr.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView txt = null;

            // Only a newly created TextView gets its size, color and gravity; a recycled view
            // keeps them, so only its text is set.
            if (convertView == null) {
                convertView = new TextView(activity);
                ViewGroup.LayoutParams params = new TosGallery.LayoutParams(mWide, ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(params);

                txt = (TextView) convertView;
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                txt.setTextColor(0xff6bd8a2);
                txt.setGravity(Gravity.CENTER);
            }


            // For example, position 4 shows "5".
            String val = String.valueOf(mDataStr.get(position));
            if (txt == null) {
                txt = (TextView) convertView;
            }
            txt.setText(val);

            return convertView;
        }
    }

    private TosAdapterView.OnItemSelectedListener mListener_effect = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(TosAdapterView<?> arg0, View arg1, int position, long arg3) {
            //未确认过时，选择第5至7档先弹框确认
            if (isShowEver||isDialogShow) {
                // This branch runs after an accept, or while the dialog is still open, so no
                // second dialog appears; the level is stored and sent straight away.
                formatStrData();
                if(MTConstant.nTimeRunStateTwo == 1){

                    // Index 1 of the shared device list is taken as this wheel's target; the list
                    // must hold at least two entries.
                    currenDevice = MTConstant.deviceList.get(1);
                    if(nPosition == 0){
                        nPosition = MTConstant.nPositionTwo;
                    }
                    MTBleWriteDataUtil.BLEsendState(bleManager,currenDevice,deviceFlag,nPosition,MTConstant.strNumTwo);

                }
            } else {
                // Positions 4 to 6 are levels 5 to 7. Nothing is stored or sent until the sure
                // button is pressed.
                if (position ==4) {//第五档
                    showTipDialog();
                } else if (position ==5) {//第六档
                    showTipDialog();
                } else if (position ==6) {//第七档
                    showTipDialog();
                } else {
                    formatStrData();
                    if(MTConstant.nTimeRunStateTwo == 1){

                        currenDevice = MTConstant.deviceList.get(1);
                        // 0 means no position has arrived yet, so nPositionTwo is used.
                        if(nPosition == 0){
                            nPosition = MTConstant.nPositionTwo;
                        }
                        MTBleWriteDataUtil.BLEsendState(bleManager,currenDevice,deviceFlag,nPosition,MTConstant.strNumTwo);

                    }
                }
            }
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> arg0) {
        }

        // isDialogShow is set before the dialog opens, so picks made while it is open take the
        // first branch of onItemSelected.
        private void showTipDialog() {
            isDialogShow = true;
            final Dialog dialog = new Dialog(activity, R.style.MyDialog_Styles);
            dialog.setContentView(R.layout.dialog_model);
            TextView get_more = (TextView) dialog.findViewById(R.id.title);
            get_more.setText(activity.getResources().getString(R.string.addStrength));
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Both flags are cleared before the wheel moves to index 3 (level 4). Any
                    // selection callback from that move takes the normal branch, and a later pick
                    // of 5 to 7 asks again.
                    isDialogShow = false;
                    isShowEver = false;
                    strWheelView.setSelection(3, true);
                    formatStrData();
                    dialog.cancel();
                }
            });



            TextView sure = (TextView) dialog.findViewById(R.id.sure);
            sure.setText(activity.getResources().getString(R.string.Yes));
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Accepting repeats the normal store-and-send steps for the current pick and
                    // leaves both flags true.
                    isShowEver = true;
                    formatStrData();
                    if(MTConstant.nTimeRunStateTwo == 1){
                        currenDevice = MTConstant.deviceList.get(1);
                        if(nPosition == 0){
                            nPosition = MTConstant.nPositionTwo;
                        }
                        MTBleWriteDataUtil.BLEsendState(bleManager,currenDevice,deviceFlag,nPosition,MTConstant.strNumTwo);

                    }
                    dialog.cancel();
                }
            });

            // With back and outside taps disabled, only the two buttons can close the dialog and
            // set the flags.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    };

    /**
     * Armed by the first formatStrData call in state 0 or state 1; nothing here sets it back to
     * false.
     */
    private boolean nBoolean = false;
    private void formatStrData() {
        // For example, index 4 stores AnmoGearNumTwo 4 and strNumTwo 5.
        MTConstant.AnmoGearNumTwo = strWheelView.getSelectedItemPosition();
        MTConstant.strNumTwo = MTConstant.AnmoGearNumTwo +1;
        if(deviceFlag == 2){

            if(MTConstant.nTimeRunStateTwo == 0){
                nBoolean = true;
            }else if (MTConstant.nTimeRunStateTwo == 2){

            }else if(MTConstant.nTimeRunStateTwo == 1){
                // The first call in state 1 only arms the flag unless a state-0 call already armed
                // it; every later call in state 1 calls reTimerTwo.
                if(!nBoolean){
                    nBoolean =true;
                }else{
                    mCountDownTimer.reTimerTwo();
                }
            }
        }

    }

}
