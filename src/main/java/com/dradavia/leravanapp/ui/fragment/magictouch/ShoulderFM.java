/*
 * Shows five shoulder massage-mode buttons (auto, press, kneading, massage, beat) and keeps at
 * most one of them selected, syncing that choice with other parts of the app over local
 * broadcasts. onCreateView inflates the layout, intView registers the receiver and wires the
 * clicks, and initMain restores the saved selection from static MTConstant fields. A click, or a
 * matching incoming shoulder broadcast, selects one button and calls broadcastUpdate, which sends
 * ACTION_SENDPOSITION with the body part, a combined position number and the flag "000". The
 * receiver is registered in intView and unregistered in onDestroy.
 */
package com.dradavia.leravanapp.ui.fragment.magictouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.MTConstant;

public class ShoulderFM extends Fragment implements View.OnClickListener {
	
	private View rootView;
	
	private Button id_btn_auto;
	private Button id_btn_press;
	private Button id_btn_kneading;
	private Button id_btn_massage;
	private Button id_btn_beat;
	
	/**
	 * With bodyPart 0 the combined position in broadcastUpdate is 5*0 + position, so the five
	 * modes go out as 1 to 5 unchanged.
	 */
	private final int bodyPart = 0;
	private final int autoPosition = 1;
	private final int pressPosition = 2;
	private final int kneadPosition = 3;
	private final int massagePosition = 4;
	private final int beatPosition = 5;
	/**
	 * Every outgoing position broadcast carries "000". The receiver also hears ACTION_SENDPOSITION
	 * but clears only on "111", "222" or "333", so this fragment's own broadcasts never clear its
	 * buttons.
	 */
	private final String flag = "000";
	/**
	 * Both fields only hold the last value read inside the receiver and are not read anywhere
	 * else.
	 */
	private int nAutoModel;
	private String nFlag;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fr_anmo_pattern, container, false);
		
		// Must run before initMain, because setButtonState uses the button fields that intView
		// assigns.
		intView();
		
		initMain();
		
		return rootView;
	}
	
	
	
	private void intView(){
		/**
		 * 动态注册广播接收器
		 */
		IntentFilter filterDynamic = new IntentFilter();
		filterDynamic.addAction("ACTION_AUTOMODEL");
		filterDynamic.addAction("ACTION_SENDPOSITION");
		filterDynamic.addAction("android.intent.action.Recovery");
		filterDynamic.addAction("android.intent.action.ShoulderAuto");
		filterDynamic.addAction("android.intent.action.ShoulderPress");
		filterDynamic.addAction("android.intent.action.ShoulderKneading");
		filterDynamic.addAction("android.intent.action.ShoulderMassage");
		filterDynamic.addAction("android.intent.action.ShoulderBeat");
		// Unregistering first means a repeated onCreateView on the same fragment leaves one
		// registration, so each broadcast is not delivered twice.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mbleReceiver);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mbleReceiver, filterDynamic);
		
		id_btn_kneading = (Button) rootView.findViewById(R.id.id_btn_kneading);
		id_btn_beat = (Button) rootView.findViewById(R.id.id_btn_beat);
		id_btn_auto = (Button) rootView.findViewById(R.id.id_btn_auto);
		id_btn_press = (Button) rootView.findViewById(R.id.id_btn_press);
		id_btn_massage = (Button) rootView.findViewById(R.id.id_btn_massage);
		
		id_btn_kneading.setOnClickListener(this);
		id_btn_beat.setOnClickListener(this);
		id_btn_auto.setOnClickListener(this);
		id_btn_press.setOnClickListener(this);
		id_btn_massage.setOnClickListener(this);
	}
	
	private void initMain(){
		// MTConstant.flag chooses which of the five static fields holds the saved position. For
		// example, flag 3 with nPositionThree 4 selects massage. A flag or position outside 1 to 5
		// leaves every button unselected.
		if(MTConstant.flag == 1){
			if(MTConstant.nPosition == 1){
				setButtonState(1);
			}else if(MTConstant.nPosition == 2){
				setButtonState(2);
			}else if(MTConstant.nPosition == 3){
				setButtonState(3);
			}else if(MTConstant.nPosition == 4){
				setButtonState(4);
			}else if(MTConstant.nPosition == 5){
				setButtonState(5);
			}
			
		}else if(MTConstant.flag == 2){
			if(MTConstant.nPositionTwo == 1){
				setButtonState(1);
			}else if(MTConstant.nPositionTwo == 2){
				setButtonState(2);
			}else if(MTConstant.nPositionTwo == 3){
				setButtonState(3);
			}else if(MTConstant.nPositionTwo == 4){
				setButtonState(4);
			}else if(MTConstant.nPositionTwo == 5){
				setButtonState(5);
			}
			
		}else if(MTConstant.flag == 3){
			if(MTConstant.nPositionThree == 1){
				setButtonState(1);
			}else if(MTConstant.nPositionThree == 2){
				setButtonState(2);
			}else if(MTConstant.nPositionThree == 3){
				setButtonState(3);
			}else if(MTConstant.nPositionThree == 4){
				setButtonState(4);
			}else if(MTConstant.nPositionThree == 5){
				setButtonState(5);
			}
			
		}else if(MTConstant.flag == 4){
			if(MTConstant.nPositionFour == 1){
				setButtonState(1);
			}else if(MTConstant.nPositionFour == 2){
				setButtonState(2);
			}else if(MTConstant.nPositionFour == 3){
				setButtonState(3);
			}else if(MTConstant.nPositionFour == 4){
				setButtonState(4);
			}else if(MTConstant.nPositionFour == 5){
				setButtonState(5);
			}
			
		}else if(MTConstant.flag == 5){
			if(MTConstant.nPositionFive == 1){
				setButtonState(1);
			}else if(MTConstant.nPositionFive == 2){
				setButtonState(2);
			}else if(MTConstant.nPositionFive == 3){
				setButtonState(3);
			}else if(MTConstant.nPositionFive == 4){
				setButtonState(4);
			}else if(MTConstant.nPositionFive == 5){
				setButtonState(5);
			}
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in intView. From here on the receiver gets no more
		// broadcasts.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mbleReceiver);
	}
	

	
	@Override
	public void onClick(View v) {
		// Only the auto case uses this intent.
		Intent intent = null;
		
		switch (v.getId()) {
		case R.id.id_btn_auto:
			id_btn_kneading.setSelected(false);
			id_btn_beat.setSelected(false);
			id_btn_auto.setSelected(true);
			id_btn_press.setSelected(false);
			id_btn_massage.setSelected(false);
			// Auto sends two broadcasts: the full position broadcast, then a bare
			// ACTION_SENDPOSITION that carries only the flag and no bodyPart or massagePosition
			// extras.
			broadcastUpdate("ACTION_SENDPOSITION", bodyPart, autoPosition, flag);
			
			intent = new Intent("ACTION_SENDPOSITION");
			intent.putExtra("flag", "000");
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			
			break;
		case R.id.id_btn_press:
			id_btn_kneading.setSelected(false);
			id_btn_beat.setSelected(false);
			id_btn_auto.setSelected(false);
			id_btn_press.setSelected(true);
			id_btn_massage.setSelected(false);
			//发送广播
			broadcastUpdate("ACTION_SENDPOSITION", bodyPart, pressPosition, flag);
			break;
		case R.id.id_btn_kneading:
			id_btn_kneading.setSelected(true);
			id_btn_beat.setSelected(false);
			id_btn_auto.setSelected(false);
			id_btn_press.setSelected(false);
			id_btn_massage.setSelected(false);
			//发送广播
			broadcastUpdate("ACTION_SENDPOSITION", bodyPart, kneadPosition, flag);
			break;
		case R.id.id_btn_massage:
			id_btn_kneading.setSelected(false);
			id_btn_beat.setSelected(false);
			id_btn_auto.setSelected(false);
			id_btn_press.setSelected(false);
			id_btn_massage.setSelected(true);
			//发送广播
			broadcastUpdate("ACTION_SENDPOSITION", bodyPart, massagePosition, flag);
			break;
		case R.id.id_btn_beat:
			id_btn_kneading.setSelected(false);
			id_btn_beat.setSelected(true);
			id_btn_auto.setSelected(false);
			id_btn_press.setSelected(false);
			id_btn_massage.setSelected(false);
			//发送广播
			broadcastUpdate("ACTION_SENDPOSITION", bodyPart, beatPosition, flag);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Numbering is 1 auto, 2 press, 3 kneading, 4 massage, 5 beat, matching the position fields.
	 * Any other value matches no branch and leaves the current selection as it was.
	 */
	private void setButtonState(int position){
		if(position == 1){
			id_btn_kneading.setSelected(false);
			id_btn_beat.setSelected(false);
			id_btn_auto.setSelected(true);
			id_btn_press.setSelected(false);
			id_btn_massage.setSelected(false);
		}else if(position == 2){
			id_btn_kneading.setSelected(false);
			id_btn_beat.setSelected(false);
			id_btn_auto.setSelected(false);
			id_btn_press.setSelected(true);
			id_btn_massage.setSelected(false);
		}else if(position == 3){
			id_btn_kneading.setSelected(true);
			id_btn_beat.setSelected(false);
			id_btn_auto.setSelected(false);
			id_btn_press.setSelected(false);
			id_btn_massage.setSelected(false);
		}else if(position == 4){
			id_btn_kneading.setSelected(false);
			id_btn_beat.setSelected(false);
			id_btn_auto.setSelected(false);
			id_btn_press.setSelected(false);
			id_btn_massage.setSelected(true);
		}else if(position == 5){
			id_btn_kneading.setSelected(false);
			id_btn_beat.setSelected(true);
			id_btn_auto.setSelected(false);
			id_btn_press.setSelected(false);
			id_btn_massage.setSelected(false);
		}
	}
	
	/*
	 * 广播发送部位和位置
	 */
	private void broadcastUpdate(final String action, int bodyPart, int position, String flag) {
		final Intent intent = new Intent(action);
		intent.putExtra("bodyPart", bodyPart);
		// Packs part and mode into one int, a block of five per body part. For example, beat on
		// the shoulder gives 5*0 + 5 = 5.
		intent.putExtra("massagePosition", 5 * bodyPart + position);
		intent.putExtra("flag", flag);
		//发送广播
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
	
	/**
	 * Each action is tested in turn, and for each one the receiver either clears all buttons or
	 * selects one and re-announces it.
	 */
	private BroadcastReceiver mbleReceiver = new BroadcastReceiver() {
		@Override  
        public void onReceive(Context context, Intent intent) {

			//恢复：取消所有按钮选中
    		if(intent.getAction().equals("android.intent.action.Recovery")){
    			String nRecovery = intent.getStringExtra("nRecovery");
    			// Only the exact code "123456" clears the buttons. A missing or different extra is
    			// ignored.
    			if("123456".equals(nRecovery)){
    				id_btn_kneading.setSelected(false);
    				id_btn_beat.setSelected(false);
    				id_btn_auto.setSelected(false);
    				id_btn_press.setSelected(false);
					id_btn_massage.setSelected(false);
    			}
    		}
        	//全身自动按钮
			if(intent.getAction().equals("ACTION_AUTOMODEL")){
				// A missing extra defaults to 1, so only an explicit 111111 selects auto.
				nAutoModel = intent.getIntExtra("shoulderAutoModel", 1);
				if(nAutoModel == 111111){
					id_btn_kneading.setSelected(false);
					id_btn_beat.setSelected(false);
					id_btn_auto.setSelected(true);
					id_btn_press.setSelected(false);
					id_btn_massage.setSelected(false);
					// The re-broadcast carries "000", so the ACTION_SENDPOSITION branch below will
					// not clear the button just selected.
					broadcastUpdate("ACTION_SENDPOSITION", bodyPart, autoPosition, flag);
				}
			}
			//标志为111、222、333时取消所有按钮选中
			if(intent.getAction().equals("ACTION_SENDPOSITION")){
				nFlag = intent.getStringExtra("flag");
				// Any other flag, including this fragment's "000" or a missing extra, leaves the
				// selection unchanged.
				if("111".equals(nFlag) || "222".equals(nFlag) || "333".equals(nFlag)){
					id_btn_kneading.setSelected(false);
					id_btn_beat.setSelected(false);
					id_btn_auto.setSelected(false);
					id_btn_press.setSelected(false);
					id_btn_massage.setSelected(false);
				}
			}
			//肩部位置信息
			if(intent.getAction().equals("android.intent.action.ShoulderAuto")){
				String nAuto = intent.getStringExtra("ShoulderAuto");
				if("111".equals(nAuto)){
					setButtonState(1);
					broadcastUpdate("ACTION_SENDPOSITION", bodyPart, autoPosition, flag);
				}
			}else if(intent.getAction().equals("android.intent.action.ShoulderPress")){
				String nPress = intent.getStringExtra("ShoulderPress");
				if("222".equals(nPress)){
					// Press maps to setButtonState(2) and pressPosition 2, so the broadcast value
					// is 2.
					setButtonState(2);
					broadcastUpdate("ACTION_SENDPOSITION", bodyPart, pressPosition, flag);
				}
			}else if(intent.getAction().equals("android.intent.action.ShoulderKneading")){
				String nKneading = intent.getStringExtra("ShoulderKneading");
				if("333".equals(nKneading)){
					setButtonState(3);
					broadcastUpdate("ACTION_SENDPOSITION", bodyPart, kneadPosition, flag);
				}
			}else if(intent.getAction().equals("android.intent.action.ShoulderMassage")){
				String nMassage = intent.getStringExtra("ShoulderMassage");
				if("444".equals(nMassage)){
					setButtonState(4);
					// Sends massagePosition, the mode number 4 (not the extra name used in
					// broadcastUpdate), so the broadcast value is 5*0 + 4 = 4.
					broadcastUpdate("ACTION_SENDPOSITION", bodyPart, massagePosition, flag);
				}
			}else if(intent.getAction().equals("android.intent.action.ShoulderBeat")){
				String nBeat = intent.getStringExtra("ShoulderBeat");
				if("555".equals(nBeat)){
					// Beat is position 5, the last of the shoulder block.
					setButtonState(5);
					broadcastUpdate("ACTION_SENDPOSITION", bodyPart, beatPosition, flag);
				}
			}
		}
	};

}
