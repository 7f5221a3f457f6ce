/*
 * Configures two horizontal pickers that write the user's choice into shared MTHotConstant fields
 * and announce it by broadcast. The time picker lists 1 to 15 and sets TIMENUM plus the maximum of
 * a progress view in milliseconds; the strength picker lists 1 to 20, sets STRNUM and swaps an
 * intensity image. Each setup method stores a flag that, when true, lets the next selection
 * callback skip its broadcast, after which the flag is cleared so later selections broadcast
 * again. The adapter and the strength view live in static fields, so the latest setup call
 * replaces what an earlier one stored.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.adapter.AutoLocateHorizontalViewAdapter;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.weight.AutoLocateHorizontalView;
import com.dradavia.leravanapp.weight.TasksCompletedView;

import java.util.ArrayList;
import java.util.List;

public class MTHotSetHorizontalViewData {

    private Activity activity;
    /**
     * Shared by both setup methods and all instances; each setup call overwrites it with a new
     * adapter.
     */
    static AutoLocateHorizontalViewAdapter horizontalViewAdapter;

    private boolean isStrSendBro = false;
    // 是否自动发送广播

    private boolean isTimeSendBro = false;
    // 是否自动发送广播


    public MTHotSetHorizontalViewData(Activity activity){
        this.activity = activity;
    }

    /**
     *  设置时间选择器的滑动控件
     * @param timeHorizontalView 时间选择器的滑动控件
     * @param timeShowPercentView 时间选择器的百分比显示控件
     */
    public void timeHorizontalView(AutoLocateHorizontalView timeHorizontalView, final TasksCompletedView timeShowPercentView, boolean isTimeSendBro){

        this.isTimeSendBro = isTimeSendBro;
        horizontalViewAdapter = new AutoLocateHorizontalViewAdapter(activity, getTimeData());
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        timeHorizontalView.setLayoutManager(layout);
        timeHorizontalView.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int index) {
                // Positions are zero-based while the values start at 1; example: index 4 sets
                // TIMENUM 5 and a maximum of 5 * 60 * 1000 = 300000 ms.
                MTHotConstant.TIMENUM = index + 1;
                timeShowPercentView.setMaxProgree(MTHotConstant.TIMENUM * 60 * 1000);
                // 发送一个广播兴十能的索引号
                if(!MTHotSetHorizontalViewData.this.isTimeSendBro) {
                    Intent intent = new Intent();
                    intent.setAction(MTHotConstant.ACTION_TIMENUM);
                    intent.putExtra("timeNum", MTHotConstant.TIMENUM);
                    BroadCastManager.getInstance().sendBroadCast(activity, intent);
                }
                // Cleared whether or not the broadcast was skipped, so the suppression covers one
                // callback only.
                MTHotSetHorizontalViewData.this.isTimeSendBro = false;
            }
        });

        // Preselects the item matching the current TIMENUM, converted back to a zero-based
        // position.
        timeHorizontalView.setInitPos(MTHotConstant.TIMENUM - 1);
        timeHorizontalView.setItemCount(3);
        timeHorizontalView.setAdapter(horizontalViewAdapter);

    }

    /**
     * Holds the strength view from the latest strHorizontalView call, shared across instances.
     */
    private static AutoLocateHorizontalView HorizontalView;
    /**
     *  设置强度选择器的滑动控件
     * @param strHorizontalView 强度选择器的滑动控件
     * @param strShowPercentView 强度选择器的百分比显示控件
     * @param isStrSendBro 是否自动发送广播
     */
    public void strHorizontalView(AutoLocateHorizontalView strHorizontalView, final ImageView strShowPercentView, boolean isStrSendBro){
        HorizontalView = strHorizontalView;
        this.isStrSendBro = isStrSendBro;
        horizontalViewAdapter = new AutoLocateHorizontalViewAdapter(activity, getStrData());
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        HorizontalView.setLayoutManager(layout);
        HorizontalView.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int index) {
                // Updates the image first, using the same index + 1 value that is stored in STRNUM
                // next.
                strShowPercentView(index + 1, strShowPercentView);
                MTHotConstant.STRNUM = index + 1;
                // 发送一个广播兴十能的索引号
                if(!MTHotSetHorizontalViewData.this.isStrSendBro) {
                    Intent intent = new Intent();
                    intent.setAction(MTHotConstant.ACTION_STRNMU);
                    intent.putExtra("strNum", MTHotConstant.STRNUM);
                    BroadCastManager.getInstance().sendBroadCast(activity, intent);
                }
                // As with the time picker, the flag is reset after every callback, so only one
                // broadcast is ever skipped.
                MTHotSetHorizontalViewData.this.isStrSendBro = false;
            }
        });

        // Starts on the position of the stored STRNUM, e.g. STRNUM 1 gives position 0.
        HorizontalView.setInitPos(MTHotConstant.STRNUM - 1);
        HorizontalView.setItemCount(3);
        HorizontalView.setAdapter(horizontalViewAdapter);
    }

    /**
     * Maps strength 1 to 20 onto the matching icon_intensity drawable, e.g. 7 selects
     * icon_intensity07; any other value leaves the current background unchanged.
     */
    public static void strShowPercentView(int strNum, ImageView view ){
        if(strNum == 1){
            view.setBackgroundResource(R.mipmap.icon_intensity01);
        }else if(strNum == 2){
            view.setBackgroundResource(R.mipmap.icon_intensity02);
        }else if(strNum == 3){
            view.setBackgroundResource(R.mipmap.icon_intensity03);
        }else if(strNum == 4){
            view.setBackgroundResource(R.mipmap.icon_intensity04);
        }else if(strNum == 5){
            view.setBackgroundResource(R.mipmap.icon_intensity05);
        }else if(strNum == 6){
            view.setBackgroundResource(R.mipmap.icon_intensity06);
        }else if(strNum == 7){
            view.setBackgroundResource(R.mipmap.icon_intensity07);
        }else if(strNum == 8){
            view.setBackgroundResource(R.mipmap.icon_intensity08);
        }else if(strNum == 9){
            view.setBackgroundResource(R.mipmap.icon_intensity09);
        }else if(strNum == 10){
            view.setBackgroundResource(R.mipmap.icon_intensity10);
        }else if(strNum == 11){
            view.setBackgroundResource(R.mipmap.icon_intensity11);
        }else if(strNum == 12){
            view.setBackgroundResource(R.mipmap.icon_intensity12);
        }else if(strNum == 13){
            view.setBackgroundResource(R.mipmap.icon_intensity13);
        }else if(strNum == 14){
            view.setBackgroundResource(R.mipmap.icon_intensity14);
        }else if(strNum == 15){
            view.setBackgroundResource(R.mipmap.icon_intensity15);
        }else if(strNum == 16){
            view.setBackgroundResource(R.mipmap.icon_intensity16);
        }else if(strNum == 17){
            view.setBackgroundResource(R.mipmap.icon_intensity17);
        }else if(strNum == 18){
            view.setBackgroundResource(R.mipmap.icon_intensity18);
        }else if(strNum == 19){
            view.setBackgroundResource(R.mipmap.icon_intensity19);
        }else if(strNum == 20){
            view.setBackgroundResource(R.mipmap.icon_intensity20);
        }
    }

    /**
     * Returns the labels 1 to 15 as strings, matching the TIMENUM values for positions 0 to 14.
     */
    public static List<String> getTimeData() {
        List<String> tempData = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            tempData.add(i + "");
        }
        return tempData;
    }

    /**
     * Returns the labels 1 to 20 as strings, one per strength accepted by strShowPercentView.
     */
    public static List<String> getStrData() {
        List<String> tempData = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            tempData.add(i+"");
        }
        return tempData;
    }



}
