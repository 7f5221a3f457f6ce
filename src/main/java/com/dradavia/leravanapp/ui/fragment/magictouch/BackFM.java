/*
 * Shows five mode buttons for one massage target and keeps their selected state in step with local
 * broadcasts. On creation it registers a receiver, wires the buttons and restores the selection
 * from static positions stored in MTConstant. A tap selects one button and sends
 * ACTION_SENDPOSITION with body part 1 and a combined position from 6 to 10. The receiver clears
 * the selection on some recovery and position broadcasts, and selects and re-sends a mode when one
 * of the five Back actions arrives. It stays registered until onDestroy.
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
 * The fragment is its own click listener, so one onClick serves all five buttons and tells them
 * apart by view id.
 */
public class BackFM extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Bound in intView; every selection path sets all five, so at most one shows as selected at a
     * time.
     */
    private Button id_btn_kneading, id_btn_beat, id_btn_auto, id_btn_press, id_btn_massage;
    //defining the type of massage
    private final int bodyPart = 1;
    /**
     * Mode codes from 1 to 5, used both to pick a button in setButtonState and as the PositionMode
     * term of the broadcast position.
     */
    private final int autoPosition = 1;
    private final int pressPosition = 2;
    private final int kneadPosition = 3;
    private final int massagePosition = 4;
    private final int beatPosition = 5;

    /**
     * Sent as the flag extra of every position broadcast from this fragment; the receiver clears
     * only for other flag values, so these broadcasts leave the selection alone.
     */
    private final String flag = "111";
    /**
     * Holds the flag of the last ACTION_SENDPOSITION received, kept only for the check that
     * follows.
     */
    private String nFlag;
    private int nAutoModel;
    /**
     * Builds the view from fr_anmo_pattern and returns it unattached, leaving the container to the
     * fragment manager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fr_anmo_pattern, container, false);
        // Must run before initMain, which calls setButtonState on the buttons that intView looks
        // up.
        intView();
        initMain();
        return rootView;
    }

    private void intView() {
        // 注册所有需要接收的消息
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("ACTION_SENDPOSITION");
        mIntentFilter.addAction("android.intent.action.Recovery");
        mIntentFilter.addAction("android.intent.action.BackAuto");
        mIntentFilter.addAction("android.intent.action.BackPress");
        mIntentFilter.addAction("android.intent.action.BackKneading");
        mIntentFilter.addAction("android.intent.action.BackMassage");
        mIntentFilter.addAction("android.intent.action.BackBeat");
        // Unregistering first means a second onCreateView on the same instance does not register
        // the receiver twice and get each broadcast twice.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mbleReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mbleReceiver, mIntentFilter);

        // These ids must exist in fr_anmo_pattern, or the setOnClickListener calls below fail on a
        // null view.
        id_btn_kneading = rootView.findViewById(R.id.id_btn_kneading);
        id_btn_beat = rootView.findViewById(R.id.id_btn_beat);
        id_btn_auto = rootView.findViewById(R.id.id_btn_auto);
        id_btn_press = rootView.findViewById(R.id.id_btn_press);
        id_btn_massage = rootView.findViewById(R.id.id_btn_massage);

        id_btn_kneading.setOnClickListener(this);
        id_btn_beat.setOnClickListener(this);
        id_btn_auto.setOnClickListener(this);
        id_btn_press.setOnClickListener(this);
        id_btn_massage.setOnClickListener(this);

    }

    /**
     * Restores the selection shown before: MTConstant.flag picks which of five stored positions to
     * read, and that stored value maps to a button.
     */
    private void initMain() {
        // Each stored value is the combined position, so 6 to 10 stand for auto, press, knead,
        // massage and beat with body part 1; any other value or flag leaves every button
        // unselected.
        if (MTConstant.flag == 1) {
            if (MTConstant.nPosition == 6) {
                setButtonState(autoPosition);
            } else if (MTConstant.nPosition == 7) {
                setButtonState(pressPosition);
            } else if (MTConstant.nPosition == 8) {
                setButtonState(kneadPosition);
            } else if (MTConstant.nPosition == 9) {
                setButtonState(massagePosition);
            } else if (MTConstant.nPosition == 10) {
                setButtonState(beatPosition);
            }
        } else if (MTConstant.flag == 2) {
            if (MTConstant.nPositionTwo == 6) {
                setButtonState(autoPosition);
            } else if (MTConstant.nPositionTwo == 7) {
                setButtonState(pressPosition);
            } else if (MTConstant.nPositionTwo == 8) {
                setButtonState(kneadPosition);
            } else if (MTConstant.nPositionTwo == 9) {
                setButtonState(massagePosition);
            } else if (MTConstant.nPositionTwo == 10) {
                setButtonState(beatPosition);
            }
        } else if (MTConstant.flag == 3) {
            if (MTConstant.nPositionThree == 6) {
                setButtonState(autoPosition);
            } else if (MTConstant.nPositionThree == 7) {
                setButtonState(pressPosition);
            } else if (MTConstant.nPositionThree == 8) {
                setButtonState(kneadPosition);
            } else if (MTConstant.nPositionThree == 9) {
                setButtonState(massagePosition);
            } else if (MTConstant.nPositionThree == 10) {
                setButtonState(beatPosition);
            }
        } else if (MTConstant.flag == 4) {
            if (MTConstant.nPositionFour == 6) {
                setButtonState(autoPosition);
            } else if (MTConstant.nPositionFour == 7) {
                setButtonState(pressPosition);
            } else if (MTConstant.nPositionFour == 8) {
                setButtonState(kneadPosition);
            } else if (MTConstant.nPositionFour == 9) {
                setButtonState(massagePosition);
            } else if (MTConstant.nPositionFour == 10) {
                setButtonState(beatPosition);
            }
        } else if (MTConstant.flag == 5) {
            if (MTConstant.nPositionFive == 6) {
                setButtonState(autoPosition);
            } else if (MTConstant.nPositionFive == 7) {
                setButtonState(pressPosition);
            } else if (MTConstant.nPositionFive == 8) {
                setButtonState(kneadPosition);
            } else if (MTConstant.nPositionFive == 9) {
                setButtonState(massagePosition);
            } else if (MTConstant.nPositionFive == 10) {
                setButtonState(beatPosition);
            }
        }
    }

    /**
     * The receiver is released here, not when the view is destroyed, so it can outlive the view
     * and still act on the last bound buttons.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mbleReceiver);

    }

    /**
     * Setting the state of the Button
     */
    private void setButtonState(int nPosition) {
        // Values outside 1 to 5 match no branch and leave the current selection as it is.
        if (nPosition == autoPosition) {
            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(true);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(false);
        } else if (nPosition == pressPosition) {
            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(true);
            id_btn_massage.setSelected(false);
        } else if (nPosition == kneadPosition) {
            id_btn_kneading.setSelected(true);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(false);
        } else if (nPosition == massagePosition) {
            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(true);
        } else if (nPosition == beatPosition) {
            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(true);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(false);
        }
    }

    /**
     * Broadcasts the body part, the combined massage position and the flag
     */
    private void broadcastUpdate(String action, int nbodyPart, int PositionMode, String nFlay) {
        final Intent intent = new Intent(action);

        intent.putExtra("bodyPart", nbodyPart);
        // Folds the body part into the position: with body part 1, auto (1) gives 1 + 5 = 6 and
        // beat (5) gives 10, the same range that initMain reads back.
        intent.putExtra("massagePosition", PositionMode + 5 * nbodyPart);
        intent.putExtra("flag", nFlay);

        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Each case first updates the buttons locally and then announces the choice; a click on
        // any other view id does nothing.
        switch (v.getId()) {
            case R.id.id_btn_auto:
                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(true);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(false);

                // The fragment is also registered for ACTION_SENDPOSITION, so it receives this
                // broadcast itself; flag 111 keeps its receiver from clearing the new selection.
                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, autoPosition,flag);
                break;
            case R.id.id_btn_beat:
                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(true);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(false);

                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, beatPosition,flag);
                break;
            case R.id.id_btn_kneading:
                id_btn_kneading.setSelected(true);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(false);

                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, kneadPosition,flag);
                break;
            case R.id.id_btn_massage:
                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(true);

                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, massagePosition,flag);
                break;
            case R.id.id_btn_press:
                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(true);
                id_btn_massage.setSelected(false);

                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, pressPosition,flag);
                break;
        }

    }
    //receive broadcast
    private BroadcastReceiver mbleReceiver = new BroadcastReceiver() {
        // Field initializers run at construction, so the receiver exists before intView registers
        // it.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A recovery broadcast whose nRecovery extra matches the expected value clears all
            // five buttons without sending anything.
            if (intent.getAction().equals("android.intent.action.Recovery")) {
                if (intent.getStringExtra("nRecovery") == "123456") {
                    id_btn_kneading.setSelected(false);
                    id_btn_beat.setSelected(false);
                    id_btn_auto.setSelected(false);
                    id_btn_press.setSelected(false);
                    id_btn_massage.setSelected(false);
                }
            }
            // Position broadcasts may come from other pages; flags 000, 222 and 333 clear this
            // page so only one page shows a selection.
            if (intent.getAction().equals("ACTION_SENDPOSITION")) {
                nFlag = intent.getStringExtra("flag");
                // for these flags no button of this page stays selected
                if(nFlag == "000" || nFlag=="222" || nFlag == "333"){
                    id_btn_kneading.setSelected(false);
                    id_btn_beat.setSelected(false);
                    id_btn_auto.setSelected(false);
                    id_btn_press.setSelected(false);
                    id_btn_massage.setSelected(false);
                }
            }
            // Each Back action carries its own extra and expected value; on a match the button is
            // selected and the choice is sent on, as if the user had tapped it.
            if (intent.getAction().equals("android.intent.action.BackAuto")) {
                if (intent.getStringExtra("BackAuto") == "1111") {
                    setButtonState(autoPosition);
                    // Passes the literal 1 as body part, the same as the bodyPart field, so the
                    // position extra is 6 here.
                    broadcastUpdate("ACTION_SENDPOSITION", 1, autoPosition,flag);
                }
            } else if (intent.getAction().equals("android.intent.action.BackPress")) {
                if (intent.getStringExtra("BackPress") == "2222") {
                    setButtonState(pressPosition);
                    // Same path as above with press, so the broadcast position is 1 + 5 = 7.
                    broadcastUpdate("ACTION_SENDPOSITION", 1, pressPosition,flag);
                }
            } else if (intent.getAction().equals("android.intent.action.BackKneading")) {
                if (intent.getStringExtra("BackKneading") == "3333") {
                    setButtonState(kneadPosition);
                    // Kneading gives a position of 3 + 5 = 8 in the broadcast.
                    broadcastUpdate("ACTION_SENDPOSITION", 1, kneadPosition,flag);
                }
            } else if (intent.getAction().equals("android.intent.action.BackMassage")) {
                if (intent.getStringExtra("BackMassage") == "4444") {
                    setButtonState(massagePosition);
                    // Massage gives a position of 4 + 5 = 9 in the broadcast.
                    broadcastUpdate("ACTION_SENDPOSITION", 1, massagePosition,flag);
                }
            } else if (intent.getAction().equals("android.intent.action.BackBeat")) {
                if (intent.getStringExtra("BackBeat") == "5555") {
                    setButtonState(beatPosition);
                    // Beat gives 5 + 5 = 10; since this is the last branch of the chain, a Back
                    // action that was not matched above changes nothing.
                    broadcastUpdate("ACTION_SENDPOSITION", 1, beatPosition,flag);
                }
            }
        }
    };
}
