/*
 * Drives a 1-to-15 number wheel for the third device slot and reports its selection through local
 * broadcasts. initView registers bleReceiver for the device-flag and third run-state actions,
 * hands it to a new UnregisterOnDestroy, and then attaches the inner adapter and selection
 * listener. The receiver keeps deviceFlag current, moves the wheel to the saved
 * MTConstant.AnmoTimeNumThree when device 3 becomes current, and stores the third run state in
 * MTConstant. formatTimeData saves every selection, and only for device 3 broadcasts the one-based
 * number and, in run state 1, may call reTimerThree.
 */
package com.dradavia.leravanapp.adapter;

import android.app.Activity;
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
import com.dradavia.leravanapp.constant.MTConstant;
import com.dradavia.leravanapp.utils.MTCountDownTimer;
import com.dradavia.leravanapp.utils.TosUtils;
import com.dradavia.leravanapp.utils.UnregisterOnDestroy;
import com.dradavia.leravanapp.weight.TosAdapterView;
import com.dradavia.leravanapp.weight.TosGallery;
import com.dradavia.leravanapp.weight.TosWheelView;

public class TimeNumberAdapterThree {

    private Activity activity;
    private TosWheelView timeWheelView;
    private MTCountDownTimer mCountDownTimer;
    private int timeNum;
    /**
     * Item at position p displays mDataTime[p], one more than p, which is the same value
     * formatTimeData derives from the selected position.
     */
    private int[] mDataTime = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    /**
     * Initial value 1 keeps this wheel from broadcasting until a flag broadcast names device 3.
     */
    private int deviceFlag = 1;
    /**
     * Records whether a selection has already been seen in run state 0 or 1; only after that does
     * a selection in state 1 restart the third timer.
     */
    private boolean nBoolean = false;

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ACTION_CURRENTDEVICE_FLAG")) {
                 // When the extra is absent, the flag becomes 1 and this wheel stops broadcasting.
                 int flag = intent.getIntExtra("deviceFlag",1);
                deviceFlag=flag;
                if(deviceFlag == 3){
                    // Puts the wheel back on the position last stored for device 3 by
                    // formatTimeData.
                    timeWheelView.setSelection(MTConstant.AnmoTimeNumThree, true);
                }
               }

            if (intent.getAction().equals("ACTION_TIMESTATETHREE")) {
                // Defaults to 1 when the extra is absent, the state in which a repeated selection
                // restarts the timer.
                MTConstant.nTimeRunStateThree = intent.getIntExtra("stateThree", 1);
               }


        }
    };

    public TimeNumberAdapterThree(Activity mContext, TosWheelView mTosWheelView, MTCountDownTimer mCountDownTimer, int mTimeNum) {
        this.activity = mContext;
        this.timeWheelView = mTosWheelView;
        this.mCountDownTimer = mCountDownTimer;
        this.timeNum = mTimeNum;
    }

    public void initView() {

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("ACTION_CURRENTDEVICE_FLAG");
        mFilter.addAction("ACTION_TIMESTATETHREE");

        LocalBroadcastManager.getInstance(activity).registerReceiver(bleReceiver, mFilter);
        // A new UnregisterOnDestroy is created and watched on each initView call, each tied to the
        // same receiver.
        new UnregisterOnDestroy(activity, bleReceiver).watch();

        timeWheelView.setAdapter(new TimeNumberAdapterOne());
        timeWheelView.setOnItemSelectedListener(mListener_time);
    }


    private TosAdapterView.OnItemSelectedListener mListener_time = new TosAdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(TosAdapterView<?> parent, View view,
                                   int position, long id) {
            formatTimeData();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> parent) {
        }
    };

    public class TimeNumberAdapterOne extends BaseAdapter {
        int mWide = 40;

        public TimeNumberAdapterOne() {
            // Width 40 is converted through TosUtils.pixelToDp once, when the adapter is built,
            // and reused for every item.
            mWide = (int) TosUtils.pixelToDp(activity, mWide);
        }

        public int getCount() {
            return ((mDataTime != null) ? mDataTime.length : 0);
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {

            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // Only a freshly created TextView gets size, color and gravity; a recycled one is just
            // cast and relabeled.
            if (convertView == null) {
                convertView = new TextView(activity);
                convertView.setLayoutParams(new TosGallery.LayoutParams(mWide, ViewGroup.LayoutParams.MATCH_PARENT));
                textView = (TextView) convertView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                textView.setTextColor(activity.getResources().getColor(R.color.skin_wheelview_textcolor));
                textView.setGravity(Gravity.CENTER);
            }
            String text = String.valueOf(mDataTime[position]);
            if (textView == null) {
                textView = (TextView) convertView;
            }
            textView.setText(text);
            return convertView;
        }
    }

    private void formatTimeData() {
        // Example: the first item has position 0, so AnmoTimeNumThree becomes 0 and timeNum
        // becomes 1.
        MTConstant.AnmoTimeNumThree =timeWheelView.getSelectedItemPosition();
        timeNum =   MTConstant.AnmoTimeNumThree +1;

        if(deviceFlag == 3){
            broadcastTimeNum("ACTION_TIMENUMTHREE",timeNum);

            // Run state 0 sets nBoolean, run state 1 sets it the first time and calls reTimerThree
            // after that, and run state 2 or any other value changes nothing.
            if (MTConstant.nTimeRunStateThree == 0) {
                nBoolean = true;
            } else if (MTConstant.nTimeRunStateThree != 2) {
                if (MTConstant.nTimeRunStateThree == 1) {
                    if (nBoolean == false) {
                        nBoolean = true;
                    } else {
                        mCountDownTimer.reTimerThree();
                    }
                }
            }

        }



        //获取选择的时间 和 广播通知计时界面更改时间
    }

    private void broadcastTimeNum(String mAction,int mTestStr){
        Intent mIntent = new Intent(mAction);
        // The selected number is carried as an int extra named timeNum.
        mIntent.putExtra("timeNum",mTestStr);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(mIntent);
    }

}
