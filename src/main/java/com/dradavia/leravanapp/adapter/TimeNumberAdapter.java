/*
 * Shows a wheel of values 1 to 15 for the device whose flag is 1 and publishes each pick as a
 * local ACTION_TIMENUM broadcast. The constructor builds the helper tied to the receiver, and
 * initView registers the receiver and attaches the adapter and selection listener. The receiver
 * updates deviceFlag and the shared MTConstant.nTimeRunState. The listener's formatTimeData writes
 * the picked index into MTConstant.AnmoTimeNum and broadcasts index+1. Once nBoolean is armed, it
 * also calls the countdown's reTimer for picks made in run state 1.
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

public class TimeNumberAdapter {

    private Activity activity;
    private TosWheelView timeWheelView;

    /**
     * Holds the last value sent in the broadcast, index+1; the constructor argument only gives it
     * a starting value.
     */
    private int timeNum;
    private MTCountDownTimer mCountDownTimer;

    /**
     * Index n shows n+1, which matches the +1 in formatTimeData.
     */
    private int[] mDataTime ={1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};

    public TimeNumberAdapter(Activity activity, TosWheelView timeWheelView,MTCountDownTimer mCountDownTimer,int timeNums) {
        this.activity = activity;
        this.timeWheelView = timeWheelView;
        this.mCountDownTimer = mCountDownTimer;
        timeNum = timeNums;
        // bleReceiver is a field initializer and runs before the constructor body even though it
        // is declared below, so the helper gets a non-null receiver.
        releaseOnDestroy = new UnregisterOnDestroy(activity, bleReceiver);
    }

    /**设备连接的标记符*/
    private int deviceFlag = 1;

    public void initView() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CURRENTDEVICE_FLAG");
        filter.addAction("ACTION_TIMESTATE");
        // Unregistering first means calling initView again still leaves one registration of this
        // receiver.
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
                // The default of 1 means an intent without the extra counts as this adapter's
                // device and moves the wheel.
                int state = intent.getIntExtra("deviceFlag", 1);
                deviceFlag = state;
                if(deviceFlag == 1){
                    // Moves the wheel back, animated, to the index that formatTimeData last
                    // stored.
                    timeWheelView.setSelection(MTConstant.AnmoTimeNum,true);
                }
            }
            if(intent.getAction().equals("ACTION_TIMESTATE")) {
                // A missing extra counts as state 1, the state in which reTimer may be called.
                int state = intent.getIntExtra("state", 1);
                MTConstant.nTimeRunState = state;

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

            // Only a new TextView is styled; a recycled view keeps its style and only has its text
            // replaced.
            if (convertView == null) {
                convertView = new TextView(activity);
                ViewGroup.LayoutParams params = new TosGallery.LayoutParams(mWide, ViewGroup.LayoutParams.MATCH_PARENT);
                convertView.setLayoutParams(params);

                txt = (TextView) convertView;
                txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                txt.setTextColor(activity.getResources().getColor(R.color.skin_wheelview_textcolor));
                txt.setGravity(Gravity.CENTER);
            }


            // For example, position 14 shows "15".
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
     * Armed by the first formatTimeData call in state 0 or state 1; nothing here sets it back to
     * false.
     */
    private boolean nBoolean = false;
    private void formatTimeData() {
        MTConstant.AnmoTimeNum = timeWheelView.getSelectedItemPosition();
        // For example, index 9 stores AnmoTimeNum 9 and broadcasts 10.
        timeNum = MTConstant.AnmoTimeNum +1;
        if(deviceFlag == 1){
            // The broadcast goes out before the run-state check, so receivers get the new value
            // even when reTimer is not called.
            broadcastTimeNum("ACTION_TIMENUM",timeNum);
            if(MTConstant.nTimeRunState == 0){
                nBoolean = true;
            }else if (MTConstant.nTimeRunState == 2){

            }else if(MTConstant.nTimeRunState == 1){
                // In state 1 the first unarmed call only sets the flag; each later call in state 1
                // calls reTimer.
                if(!nBoolean){
                    nBoolean =true;
                }else{
                    mCountDownTimer.reTimer();
                }

            }

        }
    }


    /**
     * Sends the value under the extra "timeNum" through LocalBroadcastManager, so only receivers
     * registered in this app process get it.
     */
    private void broadcastTimeNum(String action, int timeFlag){
        Intent itent = new Intent(action);
        itent.putExtra("timeNum",timeFlag);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(itent);
    }


}
