/*
 * Shows five one-of-five mode buttons for one body part and keeps their selection in step with
 * local broadcasts. onCreateView inflates the layout, registers mbleReceiver, wires the buttons,
 * and then initMain restores a selection from the shared MTConstant fields. A tap, or one of the
 * five Limbs* broadcasts, selects a single button and sends ACTION_SENDPOSITION through
 * broadcastUpdate with body part 3 and that mode's offset. A Recovery broadcast, or certain
 * ACTION_SENDPOSITION flags, can clear every button. The receiver stays registered from view
 * creation until onDestroy.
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

public class LimbsFM extends Fragment implements View.OnClickListener {

    private View rootView;
    /**
     * Body part code sent with every position broadcast. broadcastUpdate multiplies it by 5, so
     * the five modes of this fragment come out as 16 to 20.
     */
    private final int bodyPart = 3;
    /**
     * Mode offsets 1 to 5 are added to 5 * bodyPart. They equal the tags setButtonState takes, so
     * press is 2 in both places and beat is 5 in both.
     */
    private final int autoPosition = 1;
    private final int pressPosition = 2;
    private final int kneadPosition = 3;
    private final int massagePosition = 4;
    private final int beatPosition = 5;
    private Button id_btn_kneading, id_btn_beat, id_btn_auto, id_btn_press, id_btn_massage;
    private int nAutoModel;
    /**
     * Flag this fragment attaches to its own ACTION_SENDPOSITION broadcasts.
     */
    private final String flag = "333";
    /**
     * Last flag received on ACTION_SENDPOSITION. Only the receiver writes it.
     */
    private String nFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fr_anmo_pattern, container,false);

        // intView must run before initMain, because setButtonState dereferences the button fields
        // that intView assigns.
        intView();
        initMain();

        return rootView;
    }

    private void intView() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SENDPOSITION");
        intentFilter.addAction("android.intent.action.Recovery");
        intentFilter.addAction("android.intent.action.LimbsAuto");
        intentFilter.addAction("android.intent.action.LimbsPress");
        intentFilter.addAction("android.intent.action.LimbsKneading");
        intentFilter.addAction("android.intent.action.LimbsMassage");
        intentFilter.addAction("android.intent.action.LimbsBeat");
        // Unregistering first means a repeated onCreateView on the same fragment instance does not
        // leave the receiver registered twice and get each broadcast twice.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mbleReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mbleReceiver, intentFilter);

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

    private void initMain() {

        // MTConstant.flag (1 to 5) picks which of five stored positions is read. Any other flag
        // value leaves the buttons as inflated. A stored position of 16 to 20 maps to tag position
        // − 15, which undoes broadcastUpdate for body part 3. For example, 18 gives tag 3, which
        // selects kneading. Positions outside 16 to 20 select nothing.
        if (MTConstant.flag == 1) {

            if (MTConstant.nPosition == 16) {

                setButtonState(1);

            } else if (MTConstant.nPosition == 17) {

                setButtonState(2);

            } else if (MTConstant.nPosition == 18) {

                setButtonState(3);

            } else if (MTConstant.nPosition == 19) {

                setButtonState(4);

            } else if (MTConstant.nPosition == 20) {

                setButtonState(5);

            }

        } else if (MTConstant.flag == 2) {

            if (MTConstant.nPositionTwo == 16) {

                setButtonState(1);

            } else if (MTConstant.nPositionTwo == 17) {

                setButtonState(2);

            } else if (MTConstant.nPositionTwo == 18) {

                setButtonState(3);

            } else if (MTConstant.nPositionTwo == 19) {

                setButtonState(4);

            } else if (MTConstant.nPositionTwo == 20) {

                setButtonState(5);

            }

        } else if (MTConstant.flag == 3) {

            if (MTConstant.nPositionThree == 16) {

                setButtonState(1);

            } else if (MTConstant.nPositionThree == 17) {

                setButtonState(2);

            } else if (MTConstant.nPositionThree == 18) {

                setButtonState(3);

            } else if (MTConstant.nPositionThree == 19) {

                setButtonState(4);

            } else if (MTConstant.nPositionThree == 20) {

                setButtonState(5);

            }

        } else if (MTConstant.flag == 4) {

            if (MTConstant.nPositionFour == 16) {

                setButtonState(1);

            } else if (MTConstant.nPositionFour == 17) {

                setButtonState(2);

            } else if (MTConstant.nPositionFour == 18) {

                setButtonState(3);

            } else if (MTConstant.nPositionFour == 19) {

                setButtonState(4);

            } else if (MTConstant.nPositionFour == 20) {

                setButtonState(5);

            }

        } else if (MTConstant.flag == 5) {

            if (MTConstant.nPositionFive == 16) {

                setButtonState(1);

            } else if (MTConstant.nPositionFive == 17) {

                setButtonState(2);

            } else if (MTConstant.nPositionFive == 18) {

                setButtonState(3);

            } else if (MTConstant.nPositionFive == 19) {

                setButtonState(4);

            } else if (MTConstant.nPositionFive == 20) {

                setButtonState(5);

            }

        }
    }

    /**
     * The Recovery and ACTION_SENDPOSITION checks are separate ifs. The five Limbs actions form
     * one else-if chain, so each intent reaches at most one of those branches.
     */
    private BroadcastReceiver mbleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.Recovery")) {

                if (intent.getStringExtra("nRecovery") == "123456") {

                    id_btn_kneading.setSelected(false);
                    id_btn_beat.setSelected(false);
                    id_btn_auto.setSelected(false);
                    id_btn_press.setSelected(false);
                    id_btn_massage.setSelected(false);

                }

            }

            // This fragment's own broadcasts arrive here too, carrying flag 333. That value is not
            // among the three tested below, so the echo of a tap does not undo the selection.
            if (intent.getAction().equals("ACTION_SENDPOSITION")) {

                String flag = intent.getStringExtra("flag");
                // The value is kept in the field as well as the local variable. Later code can
                // read it only through the field.
                nFlag = flag;

                if (nFlag == "000" || nFlag == "111" || nFlag == "222") {

                    id_btn_kneading.setSelected(false);
                    id_btn_beat.setSelected(false);
                    id_btn_auto.setSelected(false);
                    id_btn_press.setSelected(false);
                    id_btn_massage.setSelected(false);


                }

            }

            // Each Limbs action carries an extra of the same name. A matching value selects the
            // button and rebroadcasts the position exactly as a tap would, so listeners cannot
            // tell the two apart.
            if (intent.getAction().equals("android.intent.action.LimbsAuto")) {

                String strType = intent.getStringExtra("LimbsAuto");
                if (strType == "111111") {

                    setButtonState(1);

                    broadcastUpdate("ACTION_SENDPOSITION", bodyPart, autoPosition, flag);

                }

            } else if (intent.getAction().equals("android.intent.action.LimbsPress")) {

                String strType = intent.getStringExtra("LimbsPress");
                if (strType == "222222") {

                    setButtonState(2);

                    broadcastUpdate("ACTION_SENDPOSITION", bodyPart, pressPosition, flag);

                }

            } else if (intent.getAction().equals("android.intent.action.LimbsKneading")) {

                String strType = intent.getStringExtra("LimbsKneading");
                if (strType == "333333") {

                    setButtonState(3);

                    broadcastUpdate("ACTION_SENDPOSITION", bodyPart, kneadPosition, flag);

                }

            } else if (intent.getAction().equals("android.intent.action.LimbsMassage")) {

                String strType = intent.getStringExtra("LimbsMassage");
                if (strType == "444444") {

                    setButtonState(4);

                    broadcastUpdate("ACTION_SENDPOSITION", bodyPart, massagePosition, flag);

                }

            } else if (intent.getAction().equals("android.intent.action.LimbsBeat")) {

                String strType = intent.getStringExtra("LimbsBeat");
                if (strType == "555555") {

                    setButtonState(5);

                    broadcastUpdate("ACTION_SENDPOSITION", bodyPart, beatPosition, flag);

                }

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in intView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mbleReceiver);

    }


    /**
     * Selects exactly one button and deselects the other four: 1 auto, 2 press, 3 kneading, 4
     * massage, 5 beat. Any other value changes nothing.
     */
    private void setButtonState(int nChooseTag) {

        if (nChooseTag == 1) {

            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(true);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(false);

        } else if (nChooseTag == 2) {

            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(true);
            id_btn_massage.setSelected(false);

        } else if (nChooseTag == 3) {

            id_btn_kneading.setSelected(true);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(false);

        } else if (nChooseTag == 4) {

            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(false);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(true);

        } else if (nChooseTag == 5) {

            id_btn_kneading.setSelected(false);
            id_btn_beat.setSelected(true);
            id_btn_auto.setSelected(false);
            id_btn_press.setSelected(false);
            id_btn_massage.setSelected(false);

        }
    }


    /**
     * The position sent is 5 * body part + mode offset. For beat that is 5 * 3 + 5 = 20, the same
     * value initMain maps back to tag 5. The raw body part and the flag go in separate extras, and
     * delivery stays inside this process.
     */
    private void broadcastUpdate(final String action, int nBodyPart, int nMassagePosition, String nFlag) {
        final Intent intent = new Intent(action);
        intent.putExtra("bodyPart", nBodyPart);
        intent.putExtra("massagePosition", 5 * nBodyPart + nMassagePosition);
        intent.putExtra("flag", nFlag);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Each case does what setButtonState does for that button's tag, then broadcasts its
        // position. For example, kneading sets only that button and sends 5 * 3 + 3 = 18.
        switch (v.getId()) {
            case R.id.id_btn_beat:
                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(true);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(false);

                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, beatPosition, flag);

                break;

            case R.id.id_btn_kneading:

                id_btn_kneading.setSelected(true);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(false);

                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, kneadPosition, flag);

                break;

            case R.id.id_btn_auto:

                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(true);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(false);

                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, autoPosition, flag);

                break;

            case R.id.id_btn_press:

                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(true);
                id_btn_massage.setSelected(false);

                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, pressPosition, flag);

                break;

            case R.id.id_btn_massage:

                id_btn_kneading.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_auto.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_massage.setSelected(true);

                broadcastUpdate("ACTION_SENDPOSITION", bodyPart, massagePosition, flag);

                break;

        }
    }
}
