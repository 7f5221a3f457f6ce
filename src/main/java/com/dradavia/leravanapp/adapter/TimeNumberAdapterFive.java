/*
 * Shows a wheel of values 1 to 15 for the device whose flag is 5 and publishes each pick as a
 * local ACTION_TIMENUMFIVE broadcast. The constructor builds the destroy-time helper for the
 * receiver, and initView registers the receiver and attaches the adapter and selection listener.
 * The receiver tracks deviceFlag and the shared MTConstant.nTimeRunStateFive. formatTimeData
 * stores the picked index in MTConstant.AnmoTimeNumFive and broadcasts index+1. Once nBoolean is
 * armed, it also calls the countdown's reTimerFive for picks made while the run state is 1.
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

public class TimeNumberAdapterFive {

    private Activity activity;
    private TosWheelView timeWheelView;


    private MTCountDownTimer mCountDownTimer;

    /**
     * Holds the value most recently broadcast, index+1; the constructor argument only gives it a
     * starting value.
     */
    private int timeNum;

    /**
     * Index n shows n+1, which matches the +1 in formatTimeData.
     */
    private int[] mDataTime ={1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};

    public TimeNumberAdapterFive(Activity activity, TosWheelView timeWheelView, MTCountDownTimer mCountDownTimer, int timeNums) {
        this.activity = activity;
        this.timeWheelView = timeWheelView;
        this.mCountDownTimer = mCountDownTimer;
        timeNum = timeNums;
        // The bleReceiver field initializer runs before this constructor body, so the helper
        // receives a non-null receiver despite the declaration order.
        releaseOnDestroy = new UnregisterOnDestroy(activity, bleReceiver);
    }

    /**设备连接的标记符*/
    private int deviceFlag = 1;

    public void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CURRENTDEVICE_FLAG");
        filter.addAction("ACTION_TIMESTATEFIVE");
        // Unregistering before registering keeps a single registration if initView runs more than
        // once.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(bleReceiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(bleReceiver, filter);
        releaseOnDestroy.watch();


        timeWheelView.setAdapter(new TimeNumberAdapterOne());
        timeWheelView.setOnItemSelectedListener(mListener_time);
    }

    private final UnregisterOnDestroy releaseOnDestroy;

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("ACTION_CURRENTDEVICE_FLAG")) {
                // The default of 1 means an intent without the extra is treated as another device,
                // so the wheel is not moved.
                int state = intent.getIntExtra("deviceFlag", 1);
                deviceFlag = state;
                if(deviceFlag == 5){
                    // Moves the wheel back, animated, to the index that formatTimeData last stored
                    // for device 5.
                    timeWheelView.setSelection(MTConstant.AnmoTimeNumFive,true);
                }
            }
            if(intent.getAction().equals("ACTION_TIMESTATEFIVE")) {
                // The state comes from the extra "stateFive"; if it is missing, the state counts
                // as 1.
                int state = intent.getIntExtra("stateFive", 1);
                MTConstant.nTimeRunStateFive = state;
            }
        }
    };

    public class TimeNumberAdapterOne extends BaseAdapter {
        int mWide = 40;
        public TimeNumberAdapterOne() {
            // The fixed 40 goes through TosUtils.pixelToDp and is truncated to an int, then used
            // as each cell's width.
            mWide = (int) TosUtils.pixelToDp(activity, mWide);
        }

        @Override
        public int getCount() {
            return mDataTime != null ? mDataTime.length : 0;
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

            // Styling is applied only when a new TextView is created; recycled views keep it and
            // only get new text.
            if (convertView == null) {
                convertView = new TextView(activity);
                ViewGroup.LayoutParams params = new TosGallery.LayoutParams(mWide, ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(params);

                txt = (TextView) convertView;
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                txt.setTextColor(activity.getResources().getColor(R.color.skin_wheelview_textcolor));
                txt.setGravity(Gravity.CENTER);
            }


            // For example, position 0 shows "1".
            String val = String.valueOf(mDataTime[position]);
            if (txt == null) {
                txt = (TextView) convertView;
            }

            txt.setText(val);

            return convertView;
        }
    }

    private TosAdapterView.OnItemSelectedListener mListener_time = new TosAdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(TosAdapterView<?> arg0, View arg1, int position, long arg3) {
            formatTimeData();
        }

        @Override
        public void onNothingSelected(TosAdapterView<?> arg0) {
        }
    };

    /**
     * Armed by the first formatTimeData call in state 0 or state 1; nothing here clears it.
     */
    private boolean nBoolean = false;
    private void formatTimeData() {
        MTConstant.AnmoTimeNumFive = timeWheelView.getSelectedItemPosition();
        // For example, index 2 stores AnmoTimeNumFive 2 and broadcasts 3.
        timeNum = MTConstant.AnmoTimeNumFive +1;
        // For any other device flag, the index is still stored but no broadcast is sent and the
        // timer is left alone.
        if(deviceFlag == 5){
            broadcastTimeNum("ACTION_TIMENUMFIVE",timeNum);
            if(MTConstant.nTimeRunStateFive == 0){
                nBoolean = true;
            }else if (MTConstant.nTimeRunStateFive == 2){

            }else if(MTConstant.nTimeRunStateFive == 1){
                // The first unarmed call in state 1 only sets the flag; each later call in state 1
                // calls reTimerFive.
                if(!nBoolean){
                    nBoolean =true;
                }else{
                    mCountDownTimer.reTimerFive();
                }

            }

        }
    }


    /**
     * Puts the value under the extra "timeNum" and sends it through LocalBroadcastManager within
     * this app process.
     */
    private void broadcastTimeNum(String action, int timeFlag){
        Intent itent = new Intent(action);
        itent.putExtra("timeNum",timeFlag);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(itent);
    }


}
