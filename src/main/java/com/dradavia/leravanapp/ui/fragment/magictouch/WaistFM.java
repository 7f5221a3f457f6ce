/*
 * Shows the five massage-mode buttons for the waist body part and keeps exactly one of them
 * highlighted. onCreateView inflates the layout, then intView registers a local broadcast receiver
 * and wires the buttons, and initMain restores the last selection from the shared MTConstant
 * fields. A click, or a matching waist broadcast, highlights one button and sends an
 * ACTION_SENDPOSITION broadcast tagged with flag "222". Sibling fragments send the same action
 * with their own flags, and the receiver clears every button when another part's flag arrives. The
 * receiver stays registered from view creation until onDestroy.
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

/**
 * @Description 类描述: 腰椎
 */

public class WaistFM extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * The five mode buttons; each handler selects one of them and deselects the other four, so at
     * most one shows as selected.
     */
    private Button id_btn_kneading;
    private Button id_btn_beat;
    private Button id_btn_auto;
    private Button id_btn_press;
    private Button id_btn_massage;


    private int nAutoModel;

    /**
     * Body-part index sent as the "bodyPart" extra; broadcastUpdate also multiplies it by 5 to
     * build the combined massage code.
     */
    private final int bodyPart=2;//按摩位置:腰椎
    /**
     * Mode offsets 1 to 5; added to bodyPart*5 they give the codes 11 to 15 that initMain compares
     * against.
     */
    private final int autoPosition=1;//自动
    private final int pressPosition = 2;//指压
    private final int kneadPosition = 3;//揉捏
    private final int massagePosition = 4;//按摩
    private final int beatPosition=5;//捶打

    /**
     * Tag put in every broadcast this fragment sends, so the shared receiver can tell this
     * fragment's own ACTION_SENDPOSITION apart from a sibling's.
     */
    private final String flag="222";//标记 腰椎

    /**
     * The order matters: intView must look up the buttons before initMain calls setButtonState on
     * them, or the restore would hit null fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_anmo_pattern, container, false);
        intView();
        initMain();
        return rootView;
    }

    /**
     * Registers the receiver for the position, recovery and five waist actions, then finds the
     * five buttons and routes their clicks to onClick.
     */
    private void intView() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("ACTION_SENDPOSITION");
        mFilter.addAction("android.intent.action.Recovery");
        mFilter.addAction("android.intent.action.WaistAuto");
        mFilter.addAction("android.intent.action.WaistPress");
        mFilter.addAction("android.intent.action.WaistKneading");
        mFilter.addAction("android.intent.action.WaistMassage");
        mFilter.addAction("android.intent.action.WaistBeat");
        // Unregistering first means a repeated onCreateView on the same fragment instance ends
        // with a single registration rather than two receivers firing for each broadcast.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mbleReceiver);
        LocalBroadcastManager.getInstance(getActivity()).
                registerReceiver(mbleReceiver, mFilter);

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

    /*
     * 恢复显示
     */
    private void initMain() {
        // MTConstant.flag (1 to 5) picks which stored code to read. Codes 11 to 15 map to button
        // states 1 to 5, e.g. 13 = 2*5+3 selects kneading. Any other flag or code leaves every
        // button as the layout inflated it.
        if (MTConstant.flag == 1) {
            if (MTConstant.nPosition == 11) {
                setButtonState(1);
            } else if (MTConstant.nPosition == 12) {
                setButtonState(2);
            } else if (MTConstant.nPosition == 13) {
                setButtonState(3);
            } else if (MTConstant.nPosition == 14) {
                setButtonState(4);
            } else if (MTConstant.nPosition == 15) {
                setButtonState(5);
            }
        }else if (MTConstant.flag == 2) {
            if (MTConstant.nPositionTwo == 11) {
                setButtonState(1);
            } else if (MTConstant.nPositionTwo == 12) {
                setButtonState(2);
            } else if (MTConstant.nPositionTwo == 13) {
                setButtonState(3);
            } else if (MTConstant.nPositionTwo == 14) {
                setButtonState(4);
            } else if (MTConstant.nPositionTwo == 15) {
                setButtonState(5);
            }
        }else if (MTConstant.flag == 3) {
            if (MTConstant.nPositionThree == 11) {
                setButtonState(1);
            } else if (MTConstant.nPositionThree == 12) {
                setButtonState(2);
            } else if (MTConstant.nPositionThree == 13) {
                setButtonState(3);
            } else if (MTConstant.nPositionThree == 14) {
                setButtonState(4);
            } else if (MTConstant.nPositionThree == 15) {
                setButtonState(5);
            }
        }else if (MTConstant.flag == 4) {
            if (MTConstant.nPositionFour == 11) {
                setButtonState(1);
            } else if (MTConstant.nPositionFour == 12) {
                setButtonState(2);
            } else if (MTConstant.nPositionFour == 13) {
                setButtonState(3);
            } else if (MTConstant.nPositionFour == 14) {
                setButtonState(4);
            } else if (MTConstant.nPositionFour == 15) {
                setButtonState(5);
            }
        }else if (MTConstant.flag == 5) {
            if (MTConstant.nPositionFive == 11) {
                setButtonState(1);
            } else if (MTConstant.nPositionFive == 12) {
                setButtonState(2);
            } else if (MTConstant.nPositionFive == 13) {
                setButtonState(3);
            } else if (MTConstant.nPositionFive == 14) {
                setButtonState(4);
            } else if (MTConstant.nPositionFive == 15) {
                setButtonState(5);
            }
        }
    }

    /**
     * The receiver is removed only here, not when the view is destroyed, so broadcasts keep
     * reaching the button fields for as long as the fragment lives.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).
                unregisterReceiver(mbleReceiver);
    }

    /**
     * Maps 1 = auto, 2 = press, 3 = kneading, 4 = massage, 5 = beat, using the same numbering as
     * the Position constants. Each branch selects one button and clears the rest; any other value
     * changes nothing.
     */
    private void setButtonState(int position) {
        if (position == 1) {// 自动
            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(true);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(false);
        } else if (position == 2) { // 指压
            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(true);
            id_btn_massage.setSelected(false);
        } else if (position == 3) {// 揉捏
            id_btn_kneading.setSelected(true);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(false);
        } else if (position == 4) { // 按摩
            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(true);
        } else if (position == 5) {// 捶打
            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(true);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(false);
        }
    }

    /**
     * Holds the flag of the last ACTION_SENDPOSITION received, including this fragment's own
     * "222".
     */
    private String nFlag;//当前部位标记

    /**
     * Builds and sends a local broadcast carrying the body part, the combined mode code and the
     * sender's flag. Receivers registered for the action, including this fragment's own receiver,
     * get it.
     */
    private void broadcastUpdate(final String action, int bodyPartPosition, int positition, String flag) {
        final Intent intent = new Intent(action);
        intent.putExtra("bodyPart", bodyPartPosition);// 发送什么位置
        // The code is bodyPart*5+mode, so it is unique per part and mode: waist auto gives 2*5+1 =
        // 11 and waist beat gives 2*5+5 = 15.
        intent.putExtra("massagePosition",bodyPartPosition*5+positition);//发送什么按摩方式
        intent.putExtra("flag",flag);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    }

    /**
     * Each case sets the same selection as setButtonState would for that mode, then announces it.
     * The own broadcast returns to mbleReceiver with flag "222", which is not in the clearing
     * list, so the new selection survives.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_btn_auto:
                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(true);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(false);
              broadcastUpdate("ACTION_SENDPOSITION", bodyPart, autoPosition,flag);//腰椎  《自动
                break;
            case R.id.id_btn_beat://捶打
                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(true);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(false);
                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, beatPosition,flag);//腰椎  《捶打
                break;
            case R.id.id_btn_kneading://揉捏
                id_btn_kneading.setSelected(true);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(false);
                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, kneadPosition,flag);//腰椎  《揉捏
                break;
            case R.id.id_btn_massage://按摩
                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(true);
                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, massagePosition,flag);//腰椎  《按摩
                break;
            case R.id.id_btn_press://指压
                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(true);
                id_btn_massage.setSelected(false);
                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, pressPosition,flag);//腰椎  《指压
                break;
        }
    }

    /**
     * Handles three kinds of input: a recovery reset, sibling selections that clear this fragment,
     * and external commands that select a waist mode as if its button were clicked.
     */
    private BroadcastReceiver mbleReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            // 恢复初始状态
            if (intent.getAction().equals("android.intent.action.Recovery")) {
                // Only the exact extra "123456" triggers the reset; the same action with any other
                // or missing extra leaves the buttons alone.
                if ("123456".equals(intent.getStringExtra("nRecovery"))) {
                    id_btn_kneading.setSelected(false);
                    id_btn_beat.setSelected(false);
                    id_btn_auto.setSelected(false);
                    id_btn_press.setSelected(false);
                    id_btn_massage.setSelected(false);
                }
            }
            // 不同fragment之间的传值
            if (intent.getAction().equals("ACTION_SENDPOSITION")) {
              String  Flag = intent.getStringExtra("flag");
                nFlag = Flag;
                // Only flags "000", "111" and "333" clear the buttons, meaning another part's
                // fragment made a selection. This fragment's own "222" keeps the current state,
                // and any other flag is ignored.
                if ("000".equals(nFlag) || "111".equals(nFlag) || "333".equals(nFlag)) {
                    id_btn_kneading.setSelected(false);
                    id_btn_beat.setSelected(false);
                    id_btn_auto.setSelected(false);
                    id_btn_press.setSelected(false);
                    id_btn_massage.setSelected(false);
                }
            }
            // Each waist action acts only when its extra equals the expected string ("11111" to
            // "55555"). It then selects the matching button and rebroadcasts the code a click
            // would produce, e.g. 2,1 gives code 11 for auto.
            if ((intent.getAction().equals("android.intent.action.WaistAuto"))) {
                String bodyPart = intent.getStringExtra("WaistAuto");
                if ("11111".equals(bodyPart)) {
                    setButtonState(1);
                    // The literals equal bodyPart, autoPosition and flag, so listeners get the
                    // same broadcast as from a tap on the auto button.
                    broadcastUpdate("ACTION_SENDPOSITION",2,1,"222");

                }
            } else if ((intent.getAction().equals("android.intent.action.WaistPress"))) {
                String bodyPart = intent.getStringExtra("WaistPress");
                if ("22222".equals(bodyPart)) {
                    setButtonState(2);
                    broadcastUpdate("ACTION_SENDPOSITION", 2, 2,"222");
                }
            } else if ((intent.getAction().equals("android.intent.action.WaistKneading"))) {
                String bodyPart = intent.getStringExtra("WaistKneading");
                if ("33333".equals(bodyPart)) {
                    setButtonState(3);
                    broadcastUpdate("ACTION_SENDPOSITION", 2, 3, "222");
                }
            } else if ((intent.getAction().equals("android.intent.action.WaistMassage"))) {
                String bodyPart = intent.getStringExtra("WaistMassage");
                if ("44444".equals(bodyPart)) {
                    setButtonState(4);
                    broadcastUpdate("ACTION_SENDPOSITION",2,4,"222");
                }
            } else if ((intent.getAction().equals("android.intent.action.WaistBeat"))) {
                // Same check-select-rebroadcast pattern as the other four actions, here for beat,
                // code 2*5+5 = 15.
                String mNeckBack = intent.getStringExtra("WaistBeat");
                if ("55555".equals(mNeckBack)) {
                    setButtonState(5);
                    broadcastUpdate("ACTION_SENDPOSITION",2,5,"222");
                }
            }
        }
    };
}
