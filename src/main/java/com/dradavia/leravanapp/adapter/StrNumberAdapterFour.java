/*
 * Drives a seven-step strength wheel for the fourth device and pushes the chosen strength over
 * BLE. initView registers a local broadcast receiver, fills the wheel with the values 1 to 7, and
 * attaches the adapter and the selection listener, so it must run before the wheel responds. The
 * receiver records the device flag, the timer run state and the massage position. Each pick goes
 * through formatStrData into the shared MTConstant gear and strength values, and when the timer
 * state is 1 it is sent to the fourth entry of MTConstant.deviceList. Picks at positions 4 to 6
 * first raise a confirmation dialog.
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

public class StrNumberAdapterFour {
	private MTBleManager bleManager;
	private Activity activity;
	private TosWheelView strWheelView;
	private BluetoothDevice currenDevice = null;
	private boolean isShowEver = false;
	private boolean isDialogShow = false;
	/**
	 * Wheel labels 1 to 7, filled in initView, so wheel position p shows strength p + 1.
	 */
	private List<Integer> mDataStr = new ArrayList<Integer>();
	private MTCountDownTimer mCountDownTimer;
	/**
	 * Massage position from the last ACTION_SENDPOSITION; 0 means none yet and is swapped for
	 * MTConstant.nPositionFour just before sending.
	 */
	private int nPosition;
	/**
	 * Defaults to 1; only the value 4 resyncs the wheel on broadcast and lets formatStrData touch
	 * the timer.
	 */
	private int deviceFlag = 1;
	/**
	 * Stays false until formatStrData first runs with flag 4 and state 0 or 1; while false, a
	 * running state counts as the first start and the timer is not reset.
	 */
	private boolean nBoolean = false;

	public StrNumberAdapterFour(Activity activity,TosWheelView strWheelView,MTBleManager bleManager,
			MTCountDownTimer countDownTimer,int strNumFour) {
		super();
		this.activity = activity;
		this.strWheelView=strWheelView;
		this.bleManager = bleManager;
		this.mCountDownTimer = countDownTimer;
		// The initial strength goes straight into shared MTConstant.strNumFour, visible before any
		// wheel pick.
		MTConstant.strNumFour = strNumFour;
	}

	//定时相关广播的注册
	public void initView() {
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_CURRENTDEVICE_FLAG");
		intentFilter.addAction("ACTION_TIMESTATEFOUR");
		intentFilter.addAction("ACTION_SENDPOSITION");
		LocalBroadcastManager.getInstance(activity).registerReceiver(bleReceiver, intentFilter);
		new UnregisterOnDestroy(activity, bleReceiver).watch();

		for (int i = 1; i <= 7; i++) {
			mDataStr.add(i);
		}
		// Wheel position is 0-based, so the adapter's label and the stored strength are both
		// position + 1.
		strWheelView.setAdapter(new StrNumberAdapterOne());
		strWheelView.setOnItemSelectedListener(mListener_effect);
	}
	/**
	 * 接收当前设备、定时状态和按摩部位的广播
	 */
	private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("ACTION_CURRENTDEVICE_FLAG")) {
				// A missing extra yields 1, which never matches 4.
				int deviceStates = intent.getIntExtra("deviceFlag", 1);
				deviceFlag = deviceStates;
				if (deviceFlag == 4) {
					// Restores the gear last saved by formatStrData when the fourth device becomes
					// current.
					strWheelView.setSelection(MTConstant.AnmoGearNumFour, true);
				}
				currenDevice = intent.getParcelableExtra("mCurrenDevice");
			}

			if (intent.getAction().equals("ACTION_TIMESTATEFOUR")) {
				// A missing extra yields 1, which the listener treats as running and sends on.
				int scrollPositionFour = intent.getIntExtra("stateFour", 1);
				MTConstant.nTimeRunStateFour = scrollPositionFour;
			}

			if (intent.getAction().equals("ACTION_SENDPOSITION")) {
				int posiontFour = intent.getIntExtra("massagePosition", 1);
				nPosition = posiontFour;
			}
		}
	};

	private TosAdapterView.OnItemSelectedListener mListener_effect = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {

			// The dialog appears only when the user has not confirmed and none is open; otherwise
			// every position updates and sends directly.
			if (!isShowEver && !isDialogShow) {
				// Positions 4, 5 and 6 show strengths 5, 6 and 7; nothing is stored or sent until
				// Yes is tapped.
				if (position == 4) {
					showTipDialog();
				} else if (position == 5) {
					showTipDialog();
				} else if (position == 6) {
					showTipDialog();
				} else {
					// Example: position 2 stores AnmoGearNumFour 2 and strNumFour 3.
					formatStrData();
					if (MTConstant.nTimeRunStateFour == 1) {
						//发送电流
						currenDevice = MTConstant.deviceList.get(3);
						if (nPosition==0){
							nPosition=MTConstant.nPositionFour;
						}
						MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, deviceFlag, nPosition, MTConstant.strNumFour);
					}
				}
			} else {
				formatStrData();
				if (MTConstant.nTimeRunStateFour == 1) {
					//发送电流
					currenDevice = MTConstant.deviceList.get(3);
					if (nPosition==0){
						nPosition=MTConstant.nPositionFour;
					}
					MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, deviceFlag, nPosition, MTConstant.strNumFour);
				}
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
		
		private void showTipDialog() {
			isDialogShow = true;
			final Dialog dialog = new Dialog(activity, R.style.MyDialog_Styles);
			dialog.setContentView(R.layout.dialog_model);

			TextView titleView = (TextView) dialog.findViewById(R.id.title);
			titleView.setText(activity.getResources().getString(R.string.addStrength));
			TextView cancelView = (TextView) dialog.findViewById(R.id.cancel);
			cancelView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isDialogShow = false;
					isShowEver = false;
					// Moves the wheel back to position 3, strength 4, the top value that needs no
					// confirmation; formatStrData stores it here without a BLE send.
					strWheelView.setSelection(3, true);
					formatStrData();
					dialog.cancel();
				}
			});
			TextView sureView = (TextView) dialog.findViewById(R.id.sure);
			sureView.setText(activity.getResources().getString(R.string.Yes));
			sureView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops later high picks from prompting again; isDialogShow is left true,
					// which has the same effect.
					isShowEver = true;

					formatStrData();
					if (MTConstant.nTimeRunStateFour == 1) {
						//发送电流
						currenDevice = MTConstant.deviceList.get(3);
						if (nPosition==0){
							nPosition=MTConstant.nPositionFour;
						}
						MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, deviceFlag, nPosition, MTConstant.strNumFour);
					}

					dialog.cancel();
				}
			});
			// Neither the Back key nor outside touches can dismiss it, so one of the two buttons
			// always runs and resets the flags.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	};

	/**
	 * 根据滚轮选择更新强度档位，定时运行中时重置定时
	 */
	private void formatStrData() {
		// 0-based wheel index, so 0 to 6.
		int strNum = strWheelView.getSelectedItemPosition();
		MTConstant.AnmoGearNumFour = strNum;
		MTConstant.strNumFour = strNum + 1;

		// Timer handling applies only while the fourth device is current.
		if (deviceFlag == 4) {
			// State 0 arms nBoolean so a later change during state 1 restarts the timer; state 2
			// does nothing.
			if (MTConstant.nTimeRunStateFour == 0) {
				nBoolean = true;
			} else if (MTConstant.nTimeRunStateFour == 2) {

			} else if (MTConstant.nTimeRunStateFour == 1) {

				if (!nBoolean) {
					/** 第一次选择时间,第一次启动定时*/
					nBoolean = true;
				} else {
					// A strength change during a running timer after the first one restarts the
					// timer.
					mCountDownTimer.reTimerFour();
				}
			}
		}
	}

	public class StrNumberAdapterOne extends BaseAdapter {

		int mWide = 40;

		public StrNumberAdapterOne() {
			// Converts the base width 40 with TosUtils.pixelToDp; each cell uses it as its width.
			mWide = (int) TosUtils.pixelToDp(activity, mWide);
		}

		@Override
		public int getCount() {
			// Counts 0 until initView fills the list, then 7.
			return (mDataStr != null) ? mDataStr.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Labels come only through getView, so callers must work from the position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textview = null;
			// Only a fresh cell is styled; a recycled cell keeps its style and gets just new text.
			if (convertView == null) {
				convertView = new TextView(activity);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWide, ViewGroup.LayoutParams.MATCH_PARENT));
				textview = (TextView) convertView;
				textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.0f);
				textview.setTextColor(0xff6bd8a2);
				textview.setGravity(android.view.Gravity.CENTER);
			}

			String content = String.valueOf(mDataStr.get(position));
			if (textview == null) {
				// A recycled view is cast, so it must be a TextView made by this adapter.
				textview = (TextView) convertView;
			}
			textview.setText(content);
			return convertView;
		}
	}
}
