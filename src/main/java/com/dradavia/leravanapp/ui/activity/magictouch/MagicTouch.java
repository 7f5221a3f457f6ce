/*
 * Runs a screen that drives up to five connected Bluetooth devices through one shared set of
 * controls, giving each device a numbered slot: a player button with a countdown, a time wheel and
 * a strength wheel per slot, and four body-part pages. The receiver bleReceiver takes local
 * broadcasts from the Bluetooth manager and the countdown helper, plus system Bluetooth-state
 * broadcasts. It connects found devices, files each into the next slot, and keeps each slot's run
 * state, remaining time, position and body part in the static fields of MTConstant, with
 * MTConstant.flag naming the slot on screen (0 for none). The player button and the drop path send
 * start or stop commands through playActionStart and playActionStop, which write to currenDevice,
 * so callers set that field to the slot's device first. switchAction and a fan-out menu move the
 * screen between slots, and setWheelViewState shows only that slot's wheels; setup runs in a fixed
 * order from onCreate through initTool and initView.
 */
package com.dradavia.leravanapp.ui.activity.magictouch;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.adapter.StrNumberAdapter;
import com.dradavia.leravanapp.adapter.StrNumberAdapterFive;
import com.dradavia.leravanapp.adapter.StrNumberAdapterFour;
import com.dradavia.leravanapp.adapter.StrNumberAdapterThree;
import com.dradavia.leravanapp.adapter.StrNumberAdapterTwo;
import com.dradavia.leravanapp.adapter.TimeNumberAdapter;
import com.dradavia.leravanapp.adapter.TimeNumberAdapterFive;
import com.dradavia.leravanapp.adapter.TimeNumberAdapterFour;
import com.dradavia.leravanapp.adapter.TimeNumberAdapterThree;
import com.dradavia.leravanapp.adapter.TimeNumberAdapterTwo;
import com.dradavia.leravanapp.ble.MTBleManager;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTConstant;
import com.dradavia.leravanapp.ui.activity.InstructionsAct;
import com.dradavia.leravanapp.ui.fragment.magictouch.BackFM;
import com.dradavia.leravanapp.ui.fragment.magictouch.LimbsFM;
import com.dradavia.leravanapp.ui.fragment.magictouch.ShoulderFM;
import com.dradavia.leravanapp.ui.fragment.magictouch.WaistFM;
import com.dradavia.leravanapp.utils.MTBleWriteDataUtil;
import com.dradavia.leravanapp.utils.MTCountDownTimer;
import com.dradavia.leravanapp.utils.SwitchDeviceUtils;
import com.dradavia.leravanapp.utils.ToastUtil;
import com.dradavia.leravanapp.weight.TosWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A single onClick serves the header icons, the player text, the menu button and the menu images,
 * dispatching on the clicked view's id. The body-part tab buttons and the dialog radios use their
 * own anonymous listeners instead.
 */
public class MagicTouch extends AppCompatActivity implements View.OnClickListener {
    /**
     * id_iv_item1 to id_iv_item5 are the menu icons for slots 1 to 5. Each is repainted with its
     * slot's chosen body part and, when clicked, switches the screen to that slot.
     */
    private ImageView id_iv_left, id_iv_right, id_iv_item1, id_iv_item2, id_iv_item3, id_iv_item4, id_iv_item5;
    private Button id_btn_menu;
    private TextView id_tv_title, id_tv_player;
    /**
     * Built once in initTool with this activity and shown from the right header icon; its item
     * listener starts one of four other activities.
     */
    private PopupMenu popupMenu;
    private Button id_btn_shoulder, id_btn_back, id_btn_waist, id_btn_limbs;
    /**
     * Indicator under the tab buttons; its width is one tab's share of the display and it slides
     * as the pager scrolls.
     */
    private ImageView id_view_line;
    private ViewPager id_viewPager;
    /**
     * The order of this list fixes the page index used everywhere else: 0 shoulder, 1 back, 2
     * waist, 3 limbs. That index matches the last argument of each sendAction call and each
     * setCurrentItem call.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Width in pixels of one tab's share of the indicator track, the display width divided by the
     * page count; for example 1080 / 4 = 270.
     */
    private int line_width;
    /**
     * Time wheels, one per slot; setWheelViewState shows one of the five and hides the other four.
     */
    private TosWheelView timeWheelView;
    private TosWheelView timeWheelViewTwo;
    private TosWheelView timeWheelViewThree;
    private TosWheelView timeWheelViewFour;
    private TosWheelView timeWheelViewFive;
    /**
     * Strength wheels, one per slot, shown and hidden in step with the time wheel of the same
     * slot.
     */
    private TosWheelView strWheelView;
    private TosWheelView strWheelViewTwo;
    private TosWheelView strWheelViewThree;
    private TosWheelView strWheelViewFour;
    private TosWheelView strWheelViewFive;
    /**
     * Target of the commands written by playActionStop, playActionStart and the position resend in
     * bleReceiver. Before those writes it is reassigned to the slot's entry in
     * MTConstant.deviceList, and it starts as null until a device connects.
     */
    private BluetoothDevice currenDevice = null;
    /**
     * Starting value, 1, handed to each of the five time-wheel adapters in initWheelView.
     */
    private int timeNum = 1;
    /**
     * Shared countdown helper from MTCountDownTimer.getInstance. Its methods come in five
     * variants, the plain one and those ending in Two to Five, one per slot; this class calls the
     * variant of the slot it is acting on.
     */
    private MTCountDownTimer mCountDownTimer;
    /**
     * Shared manager from MTBleManager.getInstance, used for scanning, connecting and as the
     * channel for every command write.
     */
    private MTBleManager bleManager;
    /**
     * Overlay that is shown while the slot menu is open, and hidden when the menu closes or a slot
     * icon is picked.
     */
    private RelativeLayout id_rl_bottom_copy;
    /**
     * Display width in pixels, read in initMenu and passed to the menu open and close animations.
     */
    private int width;
    /**
     * Kept so that onDestroy can unregister bleReceiver from the same local manager it was
     * registered with.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * View ids of the six menu images, item0 through item5. initMenu looks each one up, attaches
     * this activity as its click listener and adds it to imgList in this order.
     */
    private int[] resID = {R.id.id_iv_item0, R.id.id_iv_item1, R.id.id_iv_item2, R.id.id_iv_item3, R.id.id_iv_item4, R.id.id_iv_item5};
    /**
     * Views that the menu animations move, in resID order, so index 0 is item0 and index 5 is
     * item5.
     */
    private List<View> imgList = new ArrayList<>();
    /**
     * True while the slot menu is closed; the menu button opens the menu when this is true and
     * closes it otherwise. The animation helpers return the new value, and it is stored back here
     * after each open or close.
     */
    private boolean isStop = true;
    /**
     * Angle of 30 degrees in radians, about 0.5236, handed to the menu open and close animations.
     */
    double arc = Math.toRadians(30);
    /**
     * Public and static, so it outlives this activity and other classes can read it. This class
     * only writes it, setting 1 whenever a device-connected broadcast arrives.
     */
    public static int ExitFlag = 0;
    /**
     * Compared with the shown slot's remaining time when a new time arrives or after a disconnect.
     * It starts at 0, so with that value the player is deselected once the shown slot's countdown
     * reads zero.
     */
    private long distination_total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTool runs, because initView inside it looks up every
        // view by id and the receivers it registers update those views.
        setContentView(R.layout.activity_main);
        initTool();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // A result for request code 1 restarts scanning; results for other request codes are
            // ignored.
            MTBleManager.getInstance(MagicTouch.this).scanDevice(true);
        }
    }

    /**
     * Does the one-time setup: registers the activity with SysApplication, makes the system bars
     * translucent, starts the device scan, registers bleReceiver twice and builds the views.
     */
    private void initTool() {
        SysApplication.getInstance().addActivity(this);

        // The two translucent flags let the layout extend under the status bar and the navigation
        // bar.
        Window window = this.getWindow();
        // 设置系统栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 透明导航栏
        popupMenu = new PopupMenu(this);
        // bleManager keeps the shared manager. The next call starts scanning right away, and
        // devices it finds come back as ACTION_FINDDEVICE broadcasts, which bleReceiver turns into
        // connect requests.
        bleManager = MTBleManager.getInstance(MagicTouch.this);
        MTBleManager.getInstance(MagicTouch.this).scanDevice(true);
        // Actions delivered inside the app through LocalBroadcastManager: device found, connected,
        // disconnected and dropped, a new position, and slot 1's run state and remaining time.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_FINDDEVICE");
        filter.addAction("ACTION_DEVICECONNECT");
        filter.addAction("ACTION_DEVICEDISCONNECT");
        filter.addAction("ACTION_DROPDEVICE");
        filter.addAction("ACTION_SENDPOSITION");
        filter.addAction("ACTION_TIMESTATE");
        filter.addAction("ACTION_CURRENTTIMES");

        // The same run-state and remaining-time pair for slots 2 to 5; each slot has its own
        // action names and its own extra keys.
        filter.addAction("ACTION_TIMESTATETWO");
        filter.addAction("ACTION_CURRENTTIMESTWO");
        filter.addAction("ACTION_TIMESTATETHREE");
        filter.addAction("ACTION_CURRENTTIMESTHREE");
        filter.addAction("ACTION_TIMESTATEFOUR");
        filter.addAction("ACTION_CURRENTTIMESFOUR");
        filter.addAction("ACTION_TIMESTATEFIVE");
        filter.addAction("ACTION_CURRENTTIMESFIVE");

        filter.addAction("ACTION_CURRENTDEVICE_FLAG");//设备标志位
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // 动态注册广播接收者
        broadcastManager.registerReceiver(bleReceiver, filter);
        // Adapter state changes are broadcast by the system and do not pass through
        // LocalBroadcastManager, so the same receiver object is also registered with the Context.
        // onDestroy undoes both registrations.
        IntentFilter bluetooth = new IntentFilter();
        bluetooth.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(bleReceiver, bluetooth);
        initView();
    }

    /**
     * Resumes the scan that onPause stops, each time the activity comes back from the stopped
     * state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        MTBleManager.getInstance(MagicTouch.this).scanDevice(true);
    }

    //广播接收者
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {

        // Every action arrives here. The action string is compared with each known name in turn,
        // and because the names all differ, at most one branch does work for each broadcast.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("ACTION_FINDDEVICE")) {
                BluetoothDevice device = intent.getParcelableExtra("findDevices");
                // The found-address list keeps each address once, so repeated scan results for one
                // device lead to a single connect request. The address leaves the list again on
                // disconnect or when Bluetooth turns off.
                if (!MTConstant.mFindDeviceList.contains(device.getAddress())) {
                    MTConstant.mFindDeviceList.add(device.getAddress());
                    bleManager.connectDevice(device);
                }
            }

            if (intent.getAction().equals("ACTION_DEVICECONNECT")) {
                // Set on every connect broadcast, including one for an address that is already
                // connected.
                ExitFlag = 1;
                BluetoothDevice device = intent.getParcelableExtra("devices");
                // Only a new address is handled. Scanning pauses while the slot dialog for the new
                // device is open, and the dialog's confirm button starts it again.
                if (!MTConstant.mConnectDeviceList.contains(device.getAddress())) {
                    MTConstant.mConnectDeviceList.add(device.getAddress());
                    bleManager.scanDevice(false);
                    // The device's slot is its position in deviceList after the append: size 1
                    // means slot 1 and size 5 means slot 5. A sixth device is added to the list
                    // but gets no dialog.
                    MTConstant.deviceList.add(device);
                    if (MTConstant.deviceList.size() == 1) {
                        // The first device also becomes current at once, and slot 1 is put on
                        // screen by setting flag to 1 before its dialog appears.
                        currenDevice = MTConstant.deviceList.get(0);
                        MTConstant.flag = 1;
                        popWindowSetNickItem1();
                    } else if (MTConstant.deviceList.size() == 2) {
                        popWindowSetNickItem2();
                    } else if (MTConstant.deviceList.size() == 3) {
                        popWindowSetNickItem3();
                    } else if (MTConstant.deviceList.size() == 4) {
                        popWindowSetNickItem4();
                    } else if (MTConstant.deviceList.size() == 5) {
                        popWindowSetNickItem5();
                    }

                }
            } else if (intent.getAction().equals("ACTION_DEVICEDISCONNECT")) {
                // Removes the device from all three shared lists so a later scan can find and
                // connect it again. It then either resets the screen, when no device remains, or
                // falls back to slot 1.
                BluetoothDevice device = intent.getParcelableExtra("devices");
                for (int i = 0; i < MTConstant.deviceList.size(); i++) {
                    // An entry matches when its address string contains the disconnected device's
                    // address; for two addresses of the same format this means the addresses are
                    // equal.
                    if (MTConstant.deviceList.get(i).getAddress().contains(device.getAddress() + "")) {
                        // The Intent's device object is removed from deviceList by equals, while
                        // the two address lists are cleared of the address string.
                        MTConstant.deviceList.remove(device);
                        MTConstant.mConnectDeviceList.remove(device.getAddress());
                        MTConstant.mFindDeviceList.remove(device.getAddress());
                        // The last device is gone. Slot 1's countdown is stopped if it still has
                        // time, its state is set to 2 and handed to the timer helper, and the
                        // player is deselected. flag 0 then makes the player button report only
                        // that no device is present.
                        if (MTConstant.deviceList.size() == 0) {
                            setWheelViewState(1);
                            MTConstant.flag = 0;
                            // A remaining time of zero means there is no running countdown to
                            // stop.
                            if (MTConstant.nCurrentTime != 0) {
                                mCountDownTimer.stopCountDown();
                            }
                            MTConstant.nTimeRunState = 2;
                            mCountDownTimer.sendState("ACTION_TIMESTATE", MTConstant.nTimeRunState);
                            id_tv_player.setSelected(false);
                            ToastUtil.ToastView(MagicTouch.this, getString(R.string.disconnect));
                        } else if (MTConstant.deviceList.size() >= 1) {
                            // The session of the slot whose device left (i + 1) is stopped, and so is
                            // each later one: their devices moved down a slot, so a timer left running
                            // there would end on another device, or on an index that is gone.
                            if (i == 0) {
                                setWheelViewState(1);
                                if (MTConstant.nCurrentTime != 0) {
                                    mCountDownTimer.stopCountDown();
                                }
                                MTConstant.nTimeRunState = 2;
                                mCountDownTimer.sendState("ACTION_TIMESTATE", MTConstant.nTimeRunState);
                                id_tv_player.setSelected(false);
                            }
                            // Worked case for the cascade: with i = 1 the i == 0 block is skipped,
                            // and this block plus the three after it run. Slots 2 to 5 end in
                            // state 2, while slot 1 keeps its state and time.
                            if (i <= 1) {
                                setWheelViewState(2);
                                if (MTConstant.nCurrentTimeTwo != 0) {
                                    mCountDownTimer.stopCountDownTwo();
                                }
                                MTConstant.nTimeRunStateTwo = 2;
                                mCountDownTimer.sendStateTwo("ACTION_TIMESTATETWO", MTConstant.nTimeRunStateTwo);
                                id_tv_player.setSelected(false);
                            }
                            if (i <= 2) {
                                setWheelViewState(3);
                                if (MTConstant.nCurrentTimeThree != 0) {
                                    mCountDownTimer.stopCountDownThree();
                                }
                                MTConstant.nTimeRunStateThree = 2;
                                mCountDownTimer.sendStateThree("ACTION_TIMESTATETHREE", MTConstant.nTimeRunStateThree);
                                id_tv_player.setSelected(false);
                            }
                            if (i <= 3) {
                                setWheelViewState(4);
                                if (MTConstant.nCurrentTimeFour != 0) {
                                    mCountDownTimer.stopCountDownFour();
                                }
                                MTConstant.nTimeRunStateFour = 2;
                                mCountDownTimer.sendStateFour("ACTION_TIMESTATEFOUR", MTConstant.nTimeRunStateFour);
                                id_tv_player.setSelected(false);
                            }
                            if (i <= 4) {
                                setWheelViewState(5);
                                if (MTConstant.nCurrentTimeFive != 0) {
                                    mCountDownTimer.stopCountDownFive();
                                }
                                MTConstant.nTimeRunStateFive = 2;
                                mCountDownTimer.sendStateFive("ACTION_TIMESTATEFIVE", MTConstant.nTimeRunStateFive);
                                id_tv_player.setSelected(false);
                            }

                            // In this branch slot 1 is put on screen, whatever slot was shown
                            // before the disconnect.
                            setWheelViewState(1);
                            MTConstant.flag = 1;
                            // Example: with devices A, B and C and B gone, the list becomes A, C.
                            // A stays at index 0 and becomes current, and C now sits in slot 2.
                            currenDevice = MTConstant.deviceList.get(0);
                            ToastUtil.ToastView(MagicTouch.this, getString(R.string.switch_device_toast));
                            // The player shows slot 1's remaining time. It is selected for states
                            // 0 and 1 and deselected for state 2, the same rule switchAction
                            // applies.
                            id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTime));
                            if (MTConstant.nTimeRunState == 1 || MTConstant.nTimeRunState == 0) {
                                id_tv_player.setSelected(true);
                            } else if (MTConstant.nTimeRunState == 2) {
                                id_tv_player.setSelected(false);
                            }
                            // This check runs after the state check, so a zero time overrides a
                            // running or not-started state and leaves the player deselected.
                            if (MTConstant.nCurrentTime == distination_total) {
                                id_tv_player.setSelected(false);
                            }
                            // Sends the same recovery broadcast as switchAction, with the same
                            // payload, before the mode is selected again.
                            broadcastRecovery("android.intent.action.Recovery", "123456");
                            // Re-sends slot 1's saved mode action so that the pages match the
                            // device now on screen.
                            setPositionSelectState();
                        }
                    }

                }
            }
            // A dropped device is compared with the list entries in slot order, and the first
            // equal entry decides which slot's dialog, timer and state are affected.
            if (intent.getAction().equals("ACTION_DROPDEVICE")) {
                BluetoothDevice device = intent.getParcelableExtra("devices");
                // Each branch sets currenDevice before playActionStop, because that method writes
                // the stop command to currenDevice. The slot's timer is stopped, and its state
                // becomes 2 and goes to the timer helper; for example, a drop of the third list
                // entry affects slot 3 only.
                if (device.equals(MTConstant.deviceList.get(0))) {
                    currenDevice = MTConstant.deviceList.get(0);
                    MTBleWriteDataUtil.BleDropDialog(MagicTouch.this);
                    mCountDownTimer.stopCountDown();
                    MTConstant.nTimeRunState = playActionStop(2);
                    mCountDownTimer.sendState("ACTION_TIMESTATE", MTConstant.nTimeRunState);
                } else if (device.equals(MTConstant.deviceList.get(1))) {
                    currenDevice = MTConstant.deviceList.get(1);
                    MTBleWriteDataUtil.BleDropDialog(MagicTouch.this);
                    mCountDownTimer.stopCountDownTwo();
                    MTConstant.nTimeRunStateTwo = playActionStop(2);
                    mCountDownTimer.sendStateTwo("ACTION_TIMESTATETWO", MTConstant.nTimeRunStateTwo);
                } else if (device.equals(MTConstant.deviceList.get(2))) {
                    currenDevice = MTConstant.deviceList.get(2);
                    MTBleWriteDataUtil.BleDropDialog(MagicTouch.this);
                    mCountDownTimer.stopCountDownThree();
                    MTConstant.nTimeRunStateThree = playActionStop(2);
                    mCountDownTimer.sendStateThree("ACTION_TIMESTATETHREE", MTConstant.nTimeRunStateThree);
                } else if (device.equals(MTConstant.deviceList.get(3))) {
                    currenDevice = MTConstant.deviceList.get(3);
                    MTBleWriteDataUtil.BleDropDialog(MagicTouch.this);
                    mCountDownTimer.stopCountDownFour();
                    MTConstant.nTimeRunStateFour = playActionStop(2);
                    mCountDownTimer.sendStateFour("ACTION_TIMESTATEFOUR", MTConstant.nTimeRunStateFour);
                } else if (device.equals(MTConstant.deviceList.get(4))) {
                    currenDevice = MTConstant.deviceList.get(4);
                    MTBleWriteDataUtil.BleDropDialog(MagicTouch.this);
                    mCountDownTimer.stopCountDownFive();
                    MTConstant.nTimeRunStateFive = playActionStop(2);
                    mCountDownTimer.sendStateFive("ACTION_TIMESTATEFIVE", MTConstant.nTimeRunStateFive);
                }
            }
            if (intent.getAction().equals("ACTION_TIMESTATE")) {
                // Run states reported back for each slot are stored as sent; a broadcast without
                // the extra stores 1.
                MTConstant.nTimeRunState = intent.getIntExtra("state", 1);
            } else if (intent.getAction().equals("ACTION_TIMESTATETWO")) {
                MTConstant.nTimeRunStateTwo = intent.getIntExtra("stateTwo", 1);
            } else if (intent.getAction().equals("ACTION_TIMESTATETHREE")) {
                MTConstant.nTimeRunStateThree = intent.getIntExtra("stateThree", 1);
            } else if (intent.getAction().equals("ACTION_TIMESTATEFOUR")) {
                MTConstant.nTimeRunStateFour = intent.getIntExtra("stateFour", 1);
            } else if (intent.getAction().equals("ACTION_TIMESTATEFIVE")) {
                MTConstant.nTimeRunStateFive = intent.getIntExtra("stateFive", 1);
            }

            try {
                // Remaining times for all slots are stored on every update, but only the slot
                // named by flag changes the player text, so slots off screen keep counting without
                // touching it. Any exception in this block is printed, and the receiver goes on to
                // the later actions.
                if (intent.getAction().equals("ACTION_CURRENTTIMES")) {
                    // A missing extra stores 1.
                    MTConstant.nCurrentTime = intent.getLongExtra("currentTime", 1);
                    long a = MTConstant.nCurrentTime;
                    long b = distination_total;
                    // Example: a slot 3 time that arrives while flag is 1 is stored in
                    // nCurrentTimeThree but not shown. When the screen later switches to slot 3,
                    // switchAction passes the stored value on.
                    if (MTConstant.flag == 1) {
                        if (MTConstant.nCurrentTime == distination_total) {
                            id_tv_player.setSelected(false);
                        }
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTime));
                    }
                } else if (intent.getAction().equals("ACTION_CURRENTTIMESTWO")) {
                    MTConstant.nCurrentTimeTwo = intent.getLongExtra("currentTimeTwo", 1);
                    long a = MTConstant.nCurrentTimeTwo;
                    long b = distination_total;
                    if (MTConstant.flag == 2) {
                        if (MTConstant.nCurrentTimeTwo == distination_total) {
                            id_tv_player.setSelected(false);
                        }
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeTwo));
                    }
                } else if (intent.getAction().equals("ACTION_CURRENTTIMESTHREE")) {
                    MTConstant.nCurrentTimeThree = intent.getLongExtra("currentTimeThree", 1);
                    long a = MTConstant.nCurrentTimeThree;
                    long b = distination_total;
                    if (MTConstant.flag == 3) {
                        if (MTConstant.nCurrentTimeThree == distination_total) {
                            id_tv_player.setSelected(false);
                        }
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeThree));
                    }
                } else if (intent.getAction().equals("ACTION_CURRENTTIMESFOUR")) {
                    MTConstant.nCurrentTimeFour = intent.getLongExtra("currentTimeFour", 1);
                    long a = MTConstant.nCurrentTimeFour;
                    long b = distination_total;
                    if (MTConstant.flag == 4) {
                        if (MTConstant.nCurrentTimeFour == distination_total) {
                            id_tv_player.setSelected(false);
                        }
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFour));
                    }
                } else if (intent.getAction().equals("ACTION_CURRENTTIMESFIVE")) {
                    MTConstant.nCurrentTimeFive = intent.getLongExtra("currentTimeFive", 1);
                    long a = MTConstant.nCurrentTimeFive;
                    long b = distination_total;
                    if (MTConstant.flag == 5) {
                        if (MTConstant.nCurrentTimeFive == distination_total) {
                            id_tv_player.setSelected(false);
                        }
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFive));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (intent.getAction().equals("ACTION_SENDPOSITION")) {
                //设备切换保存位置
                if (MTConstant.flag == 1) {
                    // The new position and body part are stored in the fields of the slot named by
                    // flag, so a mode chosen while slot 2 is shown belongs to slot 2. Both extras
                    // default to 1 when missing.
                    int position = intent.getIntExtra("massagePosition", 1);
                    int bodypart = intent.getIntExtra("bodyPart", 1);
                    MTConstant.nPosition = position;
                    MTConstant.nBodyPart = bodypart;
                } else if (MTConstant.flag == 2) {
                    int position = intent.getIntExtra("massagePosition", 1);
                    int bodypart = intent.getIntExtra("bodyPart", 1);
                    MTConstant.nPositionTwo = position;
                    MTConstant.nBodyPartTwo = bodypart;
                } else if (MTConstant.flag == 3) {
                    int position = intent.getIntExtra("massagePosition", 1);
                    int bodypart = intent.getIntExtra("bodyPart", 1);
                    MTConstant.nPositionThree = position;
                    MTConstant.nBodyPartThree = bodypart;
                } else if (MTConstant.flag == 4) {
                    int position = intent.getIntExtra("massagePosition", 1);
                    int bodypart = intent.getIntExtra("bodyPart", 1);
                    MTConstant.nPositionFour = position;
                    MTConstant.nBodyPartFour = bodypart;
                } else if (MTConstant.flag == 5) {
                    int position = intent.getIntExtra("massagePosition", 1);
                    int bodypart = intent.getIntExtra("bodyPart", 1);
                    MTConstant.nPositionFive = position;
                    MTConstant.nBodyPartFive = bodypart;
                }

                // Only a slot that is both on screen and running (state 1) gets the new mode at
                // once, together with its current strength, and currenDevice is set to that slot's
                // device first. A stopped slot keeps the stored position, and the player button
                // sends it on the next start.
                if (MTConstant.nTimeRunState == 1 && MTConstant.flag == 1) {
                    currenDevice = MTConstant.deviceList.get(0);
                    MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, MTConstant.flag, MTConstant.nPosition, MTConstant.strNum);
                }
                if (MTConstant.nTimeRunStateTwo == 1 && MTConstant.flag == 2) {
                    currenDevice = MTConstant.deviceList.get(1);
                    MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, MTConstant.flag, MTConstant.nPositionTwo, MTConstant.strNumTwo);
                }
                if (MTConstant.nTimeRunStateThree == 1 && MTConstant.flag == 3) {
                    currenDevice = MTConstant.deviceList.get(2);
                    MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, MTConstant.flag, MTConstant.nPositionThree, MTConstant.strNumThree);
                }
                if (MTConstant.nTimeRunStateFour == 1 && MTConstant.flag == 4) {
                    currenDevice = MTConstant.deviceList.get(3);
                    MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, MTConstant.flag, MTConstant.nPositionFour, MTConstant.strNumFour);
                }
                if (MTConstant.nTimeRunStateFive == 1 && MTConstant.flag == 5) {
                    currenDevice = MTConstant.deviceList.get(4);
                    MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, MTConstant.flag, MTConstant.nPositionFive, MTConstant.strNumFive);
                }
            }

            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
// 状态发生变化receiver 蓝牙状态监听
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Only STATE_ON and STATE_OFF act; the two turning states are ignored.
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.blue_open_toast));
                        // Scanning restarts as soon as the adapter is on.
                        bleManager.scanDevice(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    // Turning Bluetooth off stops the scan and empties all three device lists so
                    // every device can be found and connected again later. flag 0 leaves no slot
                    // on screen.
                    case BluetoothAdapter.STATE_OFF:
                        ToastUtil.ToastView(MagicTouch.this,getString(R.string.blue_close_toast));
                        bleManager.scanDevice(false);
                        MTConstant.deviceList.clear();
                        MTConstant.mFindDeviceList.clear();
                        MTConstant.mConnectDeviceList.clear();
                        MTConstant.flag = 0;
                        break;

                }
            }
        }
    };

    /**
     * Re-sends the action for slot 1's saved mode. Positions 1 to 20 come in groups of five per
     * page, with page = (position - 1) / 5, and each group runs Auto, Press, Kneading, Massage,
     * Beat; for example 13 gives (13 - 1) / 5 = 2, the waist page, and WaistKneading. Any other
     * value, such as 0 before a mode is picked, sends nothing.
     */
    private void setPositionSelectState() {
        if (MTConstant.nPosition == 1) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderAuto", "ShoulderAuto", "111", id_viewPager, 0);
        } else if (MTConstant.nPosition == 2) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderPress", "ShoulderPress", "222", id_viewPager, 0);
        } else if (MTConstant.nPosition == 3) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderKneading", "ShoulderKneading", "333", id_viewPager, 0);
        } else if (MTConstant.nPosition == 4) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderMassage", "ShoulderMassage", "444", id_viewPager, 0);
        } else if (MTConstant.nPosition == 5) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderBeat", "ShoulderBeat", "555", id_viewPager, 0);
        } else if (MTConstant.nPosition == 6) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackAuto", "BackAuto", "1111", id_viewPager, 1);
        } else if (MTConstant.nPosition == 7) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackPress", "BackPress", "2222", id_viewPager, 1);
        } else if (MTConstant.nPosition == 8) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackKneading", "BackKneading", "3333", id_viewPager, 1);
        } else if (MTConstant.nPosition == 9) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackMassage", "BackMassage", "4444", id_viewPager, 1);
        } else if (MTConstant.nPosition == 10) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackBeat", "BackBeat", "5555", id_viewPager, 1);
        } else if (MTConstant.nPosition == 11) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistAuto", "WaistAuto", "11111", id_viewPager, 2);
        } else if (MTConstant.nPosition == 12) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistPress", "WaistPress", "22222", id_viewPager, 2);
        } else if (MTConstant.nPosition == 13) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistKneading", "WaistKneading", "33333", id_viewPager, 2);
        } else if (MTConstant.nPosition == 14) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistMassage", "WaistMassage", "44444", id_viewPager, 2);
        } else if (MTConstant.nPosition == 15) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistBeat", "WaistBeat", "55555", id_viewPager, 2);
        } else if (MTConstant.nPosition == 16) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsAuto", "LimbsAuto", "111111", id_viewPager, 3);
        } else if (MTConstant.nPosition == 17) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsPress", "LimbsPress", "222222", id_viewPager, 3);
        } else if (MTConstant.nPosition == 18) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsKneading", "LimbsKneading", "333333", id_viewPager, 3);
        } else if (MTConstant.nPosition == 19) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsMassage", "LimbsMassage", "444444", id_viewPager, 3);
        } else if (MTConstant.nPosition == 20) {
            MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsBeat", "LimbsBeat", "555555", id_viewPager, 3);
        }
    }

    /**
     * Looks up the header, tab buttons, indicator and player, then builds the rest in an order
     * with dependencies. initTimer reads and sets id_tv_player, and initWheelView hands the timer
     * from initTimer to each adapter. initMain uses the pager from initTitle, the wheels from
     * initWheelView, and the menu views and width from initMenu.
     */
    private void initView() {
        id_rl_bottom_copy = (RelativeLayout) findViewById(R.id.id_rl_bottom_copy);
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_gray);
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getResources().getString(R.string.title_name));
        id_tv_title.setTextColor(getResources().getColor(R.color.skin_title_color));
        id_iv_right = (ImageView) findViewById(R.id.id_iv_right);
        id_iv_right.setBackgroundResource(R.mipmap.icon_right_more);
        id_iv_right.setOnClickListener(this);
        id_btn_shoulder = (Button) findViewById(R.id.id_btn_shoulder);
        id_btn_back = (Button) findViewById(R.id.id_btn_back);
        id_btn_waist = (Button) findViewById(R.id.id_btn_waist);
        id_btn_limbs = (Button) findViewById(R.id.id_btn_limbs);
        id_view_line = (ImageView) findViewById(R.id.id_view_line);
        id_tv_player = (TextView) findViewById(R.id.id_tv_player);
        // Player clicks go to onClick, which starts or stops the slot on screen.
        id_tv_player.setOnClickListener(this);
        initTitle();
        initTimer();
        initWheelView();
        initMenu();
        //初始化首页数据
        initMain();
    }

    /**
     * 初始化当前设备首页数据
     */
    private void initMain() {
        // Restores the screen for the slot that was shown before; this works because MTConstant's
        // static fields outlive an activity instance. flag maps to list index flag - 1, so flag 3
        // switches to index 2 and shows the slot-3 wheels. With no devices, or with flag 0,
        // nothing is switched.
        if (MTConstant.deviceList.size() >= 1) {
            if (MTConstant.flag == 1) {
                switchAction(0);
                setWheelViewState(1);
            }
            if (MTConstant.flag == 2) {
                switchAction(1);
                setWheelViewState(2);
            }
            if (MTConstant.flag == 3) {
                switchAction(2);
                setWheelViewState(3);
            }
            if (MTConstant.flag == 4) {
                switchAction(3);
                setWheelViewState(4);
            }
            if (MTConstant.flag == 5) {
                switchAction(4);
                setWheelViewState(5);
            }
        }
    }

    /**
     * Builds the four pages and ties together the tab buttons, the pager and the sliding
     * indicator.
     */
    private void initTitle() {
        // The shoulder button starts stretched by 1.2 in width, with no animation time, because
        // the first page is the one selected.
        ViewPropertyAnimator.animate(id_btn_shoulder).scaleX(1.2f).setDuration(0);
        fragments = new ArrayList<Fragment>();
        fragments.add(new ShoulderFM());
        fragments.add(new BackFM());
        fragments.add(new WaistFM());
        fragments.add(new LimbsFM());
        // Example: a 1080-pixel display gives 1080 / 4 / 1 = 270 pixels.
        line_width = getWindowManager().getDefaultDisplay().getWidth() / fragments.size() / 1;
        // The indicator's width is set to that one-tab width, 270 in the example, and
        // requestLayout applies it.
        id_view_line.getLayoutParams().width = (int) (line_width / 1.0f);
        id_view_line.requestLayout();
        id_viewPager = (ViewPager) findViewById(R.id.id_viewPager);
        // A limit of 3 keeps the other three pages attached next to the current one, so all four
        // stay alive while the user swipes.
        id_viewPager.setOffscreenPageLimit(3);
        // The adapter serves pages straight from the fragments list, so the list order is the page
        // order.
        id_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int pos) {
                return fragments.get(pos);
            }
        });
        // The indicator's offset is line_width times the page index, plus the pixel scroll offset
        // divided by the page count in integer division. With line_width 270, page 1 and a
        // 540-pixel offset, x = 270 + 540 / 4 = 405, so scrolling one full page width moves the
        // indicator about one tab.
        id_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This method will be invoked when the current page is scrolled  当前的页面被滚动时调用此方法
            @Override
            public void onPageScrolled(int position, // Current page index 当前页下标
                                       float positionOffset, // The percentage of the current page has been scrolling 当前滚动页面的百分
                                       int positionOffsetPixels) { // The page offset value of the pixel units 页面偏移值像素单位
                // Changing the view provides animation position tab 改变视图位置提供动画
                float x = line_width * position + positionOffsetPixels / fragments.size();
                // Setting view offset as translation animation, the animation time is zero
                // 设置横向偏移作为平移动画，动画时间为零
                ViewPropertyAnimator.animate(id_view_line).translationX((float) (x / 1.0)).setDuration(0);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                // Called when the scroll state changes
                // 滚动状态改变时调用
            }

            // Selecting a page, by swiping or through a tab button, highlights its tab through
            // changeState.
            @Override
            public void onPageSelected(int position) {
                // This method will be invoked when a currently selected page
                // 此方法将在选中页面调用
                changeState(position); // Change the label color 改变标题颜色
            }
        });
        // Each tab button only moves the pager; the highlight then follows from onPageSelected.
        id_btn_shoulder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id_viewPager.setCurrentItem(0);
            }
        });
        id_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id_viewPager.setCurrentItem(1);
            }
        });

        id_btn_waist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id_viewPager.setCurrentItem(2);
            }
        });
        id_btn_limbs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                id_viewPager.setCurrentItem(3);
            }
        });
        // Page 0 and the shoulder button are set explicitly as the starting state.
        id_viewPager.setCurrentItem(0);
        id_btn_shoulder.setSelected(true);
        id_btn_back.setSelected(false);
        id_btn_waist.setSelected(false);
        id_btn_limbs.setSelected(false);
    }

    /**
     * 改变当前标题状态
     */
    private void changeState(int position) {
        // For positions 0 to 3 exactly one tab button ends up selected; any other position leaves
        // the buttons as they were.
        if (position == 0) {
            id_btn_shoulder.setSelected(true);
            id_btn_back.setSelected(false);
            id_btn_waist.setSelected(false);
            id_btn_limbs.setSelected(false);
        } else if (position == 1) {
            id_btn_shoulder.setSelected(false);
            id_btn_back.setSelected(true);
            id_btn_waist.setSelected(false);
            id_btn_limbs.setSelected(false);
        } else if (position == 2) {
            id_btn_shoulder.setSelected(false);
            id_btn_back.setSelected(false);
            id_btn_waist.setSelected(true);
            id_btn_limbs.setSelected(false);
        } else if (position == 3) {
            id_btn_shoulder.setSelected(false);
            id_btn_back.setSelected(false);
            id_btn_waist.setSelected(false);
            id_btn_limbs.setSelected(true);
        }
    }

    /**
     * 初始化倒计时状态
     */
    private void initTimer() {
        // Fetches the shared timer. For the slot on screen it then either marks the player as
        // running, when the state is 1, or calls that slot's initTimerStatus variant; with flag 0
        // neither happens.
        mCountDownTimer = MTCountDownTimer.getInstance(MagicTouch.this);
        if (MTConstant.flag == 1) {
            if (MTConstant.nTimeRunState == 1) {
                id_tv_player.setSelected(true);
            } else {
                mCountDownTimer.initTimerStatus();
            }
        }
        if (MTConstant.flag == 2) {
            if (MTConstant.nTimeRunStateTwo == 1) {
                id_tv_player.setSelected(true);
            } else {
                mCountDownTimer.initTimerStatusTwo();
            }
        }
        if (MTConstant.flag == 3) {
            if (MTConstant.nTimeRunStateThree == 1) {
                id_tv_player.setSelected(true);
            } else {
                mCountDownTimer.initTimerStatusThree();
            }
        }
        if (MTConstant.flag == 4) {
            if (MTConstant.nTimeRunStateFour == 1) {
                id_tv_player.setSelected(true);
            } else {
                mCountDownTimer.initTimerStatusFour();
            }
        }
        if (MTConstant.flag == 5) {
            if (MTConstant.nTimeRunStateFive == 1) {
                id_tv_player.setSelected(true);
            } else {
                mCountDownTimer.initTimerStatusFive();
            }
        }
    }

    /**
     * Creates one time adapter and one strength adapter per slot and runs initView on each against
     * its wheel at once; the adapters are not kept in fields.
     */
    private void initWheelView() {
        timeWheelView = (TosWheelView) findViewById(R.id.id_timeWheelView);
        // Each time adapter gets the shared timer and the start value timeNum.
        new TimeNumberAdapter(this, timeWheelView, mCountDownTimer, timeNum).initView();
        timeWheelViewTwo = (TosWheelView) findViewById(R.id.id_timeWheelViewTWo);
        new TimeNumberAdapterTwo(this, timeWheelViewTwo, mCountDownTimer, timeNum).initView();
        timeWheelViewThree = (TosWheelView) findViewById(R.id.id_timeWheelViewThree);
        new TimeNumberAdapterThree(this, timeWheelViewThree, mCountDownTimer, timeNum).initView();
        timeWheelViewFour = (TosWheelView) findViewById(R.id.id_timeWheelViewFour);
        new TimeNumberAdapterFour(this, timeWheelViewFour, mCountDownTimer, timeNum).initView();
        timeWheelViewFive = (TosWheelView) findViewById(R.id.id_timeWheelViewFive);
        new TimeNumberAdapterFive(this, timeWheelViewFive, mCountDownTimer, timeNum).initView();

        strWheelView = (TosWheelView) findViewById(R.id.id_strWheelView);
        // strNum and its slot variants are ints, so each adapter receives the slot's strength as
        // it stands now, and later writes to those MTConstant fields do not change this argument.
        // Strength adapters also get bleManager so they can reach the device.
        new StrNumberAdapter(this, strWheelView, bleManager, mCountDownTimer, MTConstant.strNum).initView();
        strWheelViewTwo = (TosWheelView) findViewById(R.id.id_strWheelViewTwo);
        new StrNumberAdapterTwo(this, strWheelViewTwo, bleManager, mCountDownTimer, MTConstant.strNumTwo).initView();
        strWheelViewThree = (TosWheelView) findViewById(R.id.id_strWheelViewThree);
        new StrNumberAdapterThree(this, strWheelViewThree, bleManager, mCountDownTimer, MTConstant.strNumThree).initView();
        strWheelViewFour = (TosWheelView) findViewById(R.id.id_strWheelViewFour);
        new StrNumberAdapterFour(this, strWheelViewFour, bleManager, mCountDownTimer, MTConstant.strNumFour).initView();
        strWheelViewFive = (TosWheelView) findViewById(R.id.id_strWheelViewFive);
        new StrNumberAdapterFive(this, strWheelViewFive, bleManager, mCountDownTimer, MTConstant.strNumFive).initView();
    }

    /*
     * 广播倒计时跟硬件清空同步
     */
    private void broadcastRecovery(String action, String recovery) {
        // Builds an Intent with the given action and an "nRecovery" string extra, and sends it
        // through LocalBroadcastManager so only receivers in this app get it.
        Intent intent = new Intent(action);
        intent.putExtra("nRecovery", recovery);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Wires the menu button and the six menu images to this activity, fills imgList in resID
     * order, and records the display width for the animations.
     */
    private void initMenu() {
        id_btn_menu = (Button) findViewById(R.id.id_btn_menu);
        id_iv_item1 = (ImageView) findViewById(R.id.id_iv_item1);
        id_iv_item2 = (ImageView) findViewById(R.id.id_iv_item2);
        id_iv_item3 = (ImageView) findViewById(R.id.id_iv_item3);
        id_iv_item4 = (ImageView) findViewById(R.id.id_iv_item4);
        id_iv_item5 = (ImageView) findViewById(R.id.id_iv_item5);

        id_btn_menu.setOnClickListener(this);
        // The loop covers all six ids, including item0, which has no field of its own and is
        // reached only through imgList. onClick has no case for item0, so a click on it does
        // nothing.
        for (int i = 0; i < resID.length; i++) {
            ImageView img = (ImageView) findViewById(resID[i]);
            img.setOnClickListener(this);
            imgList.add(img);
        }
        //设置的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // widthPixels is the full display width in pixels, as filled in by getMetrics.
        width = dm.widthPixels;
    }

    /**
     * Shows the slot-1 dialog after the first device connects; it cannot be cancelled, so it
     * closes only through its confirm button. Each radio stores a code in pointFlagItem1 (1
     * shoulder, 2 back, 3 waist, 4 limbs) and lets SwitchDeviceUtils update the four radios.
     */
    private void popWindowSetNickItem1() {
        final Dialog dialog = new Dialog(MagicTouch.this, R.style.MyDialog_Styles);
        dialog.setContentView(R.layout.dialog_connect);
        dialog.setCancelable(false);
        RadioButton radio_shoulder1 = (RadioButton) dialog.findViewById(R.id.id_rb_shoulder);
        RadioButton radio_back1 = (RadioButton) dialog.findViewById(R.id.id_rb_back);
        RadioButton radio_waist1 = (RadioButton) dialog.findViewById(R.id.id_rb_waist);
        RadioButton radio_limbs1 = (RadioButton) dialog.findViewById(R.id.id_rb_limbs);
        radio_shoulder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem1 = 1;
                SwitchDeviceUtils.popActionShoulder(MagicTouch.this, radio_shoulder1, radio_back1, radio_waist1,
                        radio_limbs1);
            }
        });
        radio_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem1 = 2;
                SwitchDeviceUtils.popActionBack(MagicTouch.this, radio_shoulder1, radio_back1, radio_waist1,
                        radio_limbs1);
            }
        });
        radio_waist1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem1 = 3;
                SwitchDeviceUtils.popActionWaist(MagicTouch.this, radio_shoulder1, radio_back1, radio_waist1,
                        radio_limbs1);
            }
        });
        radio_limbs1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem1 = 4;
                SwitchDeviceUtils.popActionLimbs(MagicTouch.this, radio_shoulder1, radio_back1, radio_waist1,
                        radio_limbs1);
            }
        });
        //开始
        TextView confirm = (TextView) dialog.findViewById(R.id.sure);
        // Confirm shows slot 1's wheels and falls back to shoulder when nothing was picked. It
        // then puts slot 1 on screen, sends the Auto action for the chosen body part, paints the
        // slot-1 menu icon, opens that page, and resumes the scan that was paused at connect.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWheelViewState(1);
                // A code of 0 means no radio was tapped, so 1, shoulder, is used.
                if (MTConstant.pointFlagItem1 == 0) {
                    MTConstant.pointFlagItem1 = 1;
                }
                if (MTConstant.pointFlagItem1 == 1) {
                    MTConstant.flag = 1;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderAuto",
                            "ShoulderAuto", "111", id_viewPager, 0);
                    // A slot with no remaining time shows zero on a deselected player; a slot with
                    // time left keeps what the player already shows.
                    if (MTConstant.nCurrentTime == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTime));
                    }
                    id_iv_item1.setBackgroundResource(R.mipmap.icon_shoulder01);
                    // The pager moves to the chosen body part's page, 0 to 3 as in fragments.
                    id_viewPager.setCurrentItem(0);
                } else if (MTConstant.pointFlagItem1 == 2) {
                    MTConstant.flag = 1;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackAuto", "BackAuto",
                            "1111", id_viewPager, 1);
                    if (MTConstant.nCurrentTime == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTime));
                    }
                    id_iv_item1.setBackgroundResource(R.mipmap.icon_back01);
                    id_viewPager.setCurrentItem(1);
                } else if (MTConstant.pointFlagItem1 == 3) {
                    MTConstant.flag = 1;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistAuto",
                            "WaistAuto", "11111", id_viewPager, 2);
                    if (MTConstant.nCurrentTime == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTime));
                    }
                    id_iv_item1.setBackgroundResource(R.mipmap.icon_waist01);
                    id_viewPager.setCurrentItem(2);
                } else if (MTConstant.pointFlagItem1 == 4) {
                    MTConstant.flag = 1;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsAuto",
                            "LimbsAuto", "111111", id_viewPager, 3);
                    if (MTConstant.nCurrentTime == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTime));
                    }
                    id_iv_item1.setBackgroundResource(R.mipmap.icon_limbs01);
                    id_viewPager.setCurrentItem(3);
                }
                // The scan paused in the connect branch of bleReceiver resumes here so that
                // further devices can be found.
                bleManager.scanDevice(true);
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The same dialog for slot 2, with codes 11 to 14 in pointFlagItem2 in the same body-part
     * order as slot 1.
     */
    private void popWindowSetNickItem2() {
        final Dialog dialog = new Dialog(MagicTouch.this, R.style.MyDialog_Styles);
        dialog.setContentView(R.layout.dialog_connect);
        dialog.setCancelable(false);
        RadioButton radio_shoulder2 = (RadioButton) dialog.findViewById(R.id.id_rb_shoulder);
        RadioButton radio_back2 = (RadioButton) dialog.findViewById(R.id.id_rb_back);
        RadioButton radio_waist2 = (RadioButton) dialog.findViewById(R.id.id_rb_waist);
        RadioButton radio_limbs2 = (RadioButton) dialog.findViewById(R.id.id_rb_limbs);
        radio_shoulder2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem2 = 11;
                SwitchDeviceUtils.popActionShoulder(MagicTouch.this, radio_shoulder2, radio_back2, radio_waist2,
                        radio_limbs2);
            }
        });
        radio_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem2 = 12;
                SwitchDeviceUtils.popActionBack(MagicTouch.this, radio_shoulder2, radio_back2, radio_waist2,
                        radio_limbs2);
            }
        });
        radio_waist2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem2 = 13;
                SwitchDeviceUtils.popActionWaist(MagicTouch.this, radio_shoulder2, radio_back2, radio_waist2,
                        radio_limbs2);
            }
        });
        radio_limbs2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem2 = 14;
                SwitchDeviceUtils.popActionLimbs(MagicTouch.this, radio_shoulder2, radio_back2, radio_waist2,
                        radio_limbs2);
            }
        });
        //开始
        TextView confirm = (TextView) dialog.findViewById(R.id.sure);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second device may have disconnected while the dialog was open. With fewer
                // than two devices the dialog just closes and scanning resumes, leaving flag and
                // the screen unchanged.
                if (MTConstant.deviceList.size() < 2) {
                    bleManager.scanDevice(true);
                    dialog.dismiss();
                    return;
                }
                // Slot 2's wheels are shown before the device-flag broadcast and the mode action.
                setWheelViewState(2);
                // the wheels of slot 2 act on their own slot from now on
                SwitchDeviceUtils.sendCurrentDeviceFlag(MagicTouch.this, "ACTION_CURRENTDEVICE_FLAG", 2,
                        MTConstant.deviceList.get(1));
                // No radio tapped leaves code 0, which becomes 11, shoulder.
                if (MTConstant.pointFlagItem2 == 0) {
                    MTConstant.pointFlagItem2 = 11;
                }
                if (MTConstant.pointFlagItem2 == 11) {
                    // From here flag is 2, so later position broadcasts go into slot 2's fields,
                    // and slot 2's remaining-time updates reach the player.
                    MTConstant.flag = 2;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderAuto",
                            "ShoulderAuto", "111", id_viewPager, 0);
                    // Same zero-time rule as slot 1, applied to nCurrentTimeTwo.
                    if (MTConstant.nCurrentTimeTwo == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeTwo));
                    }
                    id_iv_item2.setBackgroundResource(R.mipmap.icon_shoulder01);
                    id_viewPager.setCurrentItem(0);
                } else if (MTConstant.pointFlagItem2 == 12) {
                    MTConstant.flag = 2;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackAuto", "BackAuto",
                            "1111", id_viewPager, 1);
                    if (MTConstant.nCurrentTimeTwo == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeTwo));
                    }
                    id_iv_item2.setBackgroundResource(R.mipmap.icon_back01);
                    id_viewPager.setCurrentItem(1);
                } else if (MTConstant.pointFlagItem2 == 13) {
                    MTConstant.flag = 2;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistAuto",
                            "WaistAuto", "11111", id_viewPager, 2);
                    if (MTConstant.nCurrentTimeTwo == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeTwo));
                    }
                    id_iv_item2.setBackgroundResource(R.mipmap.icon_waist01);
                    id_viewPager.setCurrentItem(2);
                } else if (MTConstant.pointFlagItem2 == 14) {
                    MTConstant.flag = 2;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsAuto",
                            "LimbsAuto", "111111", id_viewPager, 3);
                    if (MTConstant.nCurrentTimeTwo == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeTwo));
                    }
                    id_iv_item2.setBackgroundResource(R.mipmap.icon_limbs01);
                    id_viewPager.setCurrentItem(3);
                }
                // Resumes the scan paused at connect, as the slot-1 dialog does.
                bleManager.scanDevice(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The same dialog for slot 3, with codes 111 to 114 in pointFlagItem3.
     */
    private void popWindowSetNickItem3() {
        final Dialog dialog = new Dialog(MagicTouch.this, R.style.MyDialog_Styles);
        dialog.setContentView(R.layout.dialog_connect);
        dialog.setCancelable(false);
        RadioButton radio_shoulder3 = (RadioButton) dialog.findViewById(R.id.id_rb_shoulder);
        RadioButton radio_back3 = (RadioButton) dialog.findViewById(R.id.id_rb_back);
        RadioButton radio_waist3 = (RadioButton) dialog.findViewById(R.id.id_rb_waist);
        RadioButton radio_limbs3 = (RadioButton) dialog.findViewById(R.id.id_rb_limbs);
        radio_shoulder3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem3 = 111;
                SwitchDeviceUtils.popActionShoulder(MagicTouch.this, radio_shoulder3, radio_back3, radio_waist3,
                        radio_limbs3);
            }
        });
        radio_back3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem3 = 112;
                SwitchDeviceUtils.popActionBack(MagicTouch.this, radio_shoulder3, radio_back3, radio_waist3,
                        radio_limbs3);
            }
        });
        radio_waist3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem3 = 113;
                SwitchDeviceUtils.popActionWaist(MagicTouch.this, radio_shoulder3, radio_back3, radio_waist3,
                        radio_limbs3);
            }
        });
        radio_limbs3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem3 = 114;
                SwitchDeviceUtils.popActionLimbs(MagicTouch.this, radio_shoulder3, radio_back3, radio_waist3,
                        radio_limbs3);
            }
        });
        //开始
        TextView confirm = (TextView) dialog.findViewById(R.id.sure);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than three devices means the third one left while the dialog was open, so
                // the dialog closes without switching.
                if (MTConstant.deviceList.size() < 3) {
                    bleManager.scanDevice(true);
                    dialog.dismiss();
                    return;
                }
                setWheelViewState(3);
                // the wheels of slot 3 act on their own slot from now on
                SwitchDeviceUtils.sendCurrentDeviceFlag(MagicTouch.this, "ACTION_CURRENTDEVICE_FLAG", 3,
                        MTConstant.deviceList.get(2));
                // No radio tapped leaves code 0, which becomes 111, shoulder.
                if (MTConstant.pointFlagItem3 == 0) {
                    MTConstant.pointFlagItem3 = 111;
                }
                if (MTConstant.pointFlagItem3 == 111) {
                    // flag 3 routes later position broadcasts and slot 3's remaining-time updates
                    // to slot 3.
                    MTConstant.flag = 3;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderAuto",
                            "ShoulderAuto", "111", id_viewPager, 0);
                    if (MTConstant.nCurrentTimeThree == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeThree));
                    }
                    id_iv_item3.setBackgroundResource(R.mipmap.icon_shoulder01);
                    id_viewPager.setCurrentItem(0);
                } else if (MTConstant.pointFlagItem3 == 112) {
                    MTConstant.flag = 3;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackAuto", "BackAuto",
                            "1111", id_viewPager, 1);
                    if (MTConstant.nCurrentTimeThree == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeThree));
                    }
                    id_iv_item3.setBackgroundResource(R.mipmap.icon_back01);
                    id_viewPager.setCurrentItem(1);
                } else if (MTConstant.pointFlagItem3 == 113) {
                    MTConstant.flag = 3;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistAuto",
                            "WaistAuto", "11111", id_viewPager, 2);
                    if (MTConstant.nCurrentTimeThree == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeThree));
                    }
                    id_iv_item3.setBackgroundResource(R.mipmap.icon_waist01);
                    id_viewPager.setCurrentItem(2);
                } else if (MTConstant.pointFlagItem3 == 114) {
                    MTConstant.flag = 3;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsAuto",
                            "LimbsAuto", "111111", id_viewPager, 3);
                    if (MTConstant.nCurrentTimeThree == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeThree));
                    }
                    id_iv_item3.setBackgroundResource(R.mipmap.icon_limbs01);
                    id_viewPager.setCurrentItem(3);
                }
                bleManager.scanDevice(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The same dialog for slot 4, with codes 1111 to 1114 in pointFlagItem4.
     */
    private void popWindowSetNickItem4() {
        final Dialog dialog = new Dialog(MagicTouch.this, R.style.MyDialog_Styles);
        dialog.setContentView(R.layout.dialog_connect);
        dialog.setCancelable(false);
        RadioButton radio_shoulder4 = (RadioButton) dialog.findViewById(R.id.id_rb_shoulder);
        RadioButton radio_back4 = (RadioButton) dialog.findViewById(R.id.id_rb_back);
        RadioButton radio_waist4 = (RadioButton) dialog.findViewById(R.id.id_rb_waist);
        RadioButton radio_limbs4 = (RadioButton) dialog.findViewById(R.id.id_rb_limbs);
        radio_shoulder4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem4 = 1111;
                SwitchDeviceUtils.popActionShoulder(MagicTouch.this, radio_shoulder4, radio_back4, radio_waist4,
                        radio_limbs4);
            }
        });
        radio_back4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem4 = 1112;
                SwitchDeviceUtils.popActionBack(MagicTouch.this, radio_shoulder4, radio_back4, radio_waist4,
                        radio_limbs4);
            }
        });
        radio_waist4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem4 = 1113;
                SwitchDeviceUtils.popActionWaist(MagicTouch.this, radio_shoulder4, radio_back4, radio_waist4,
                        radio_limbs4);
            }
        });
        radio_limbs4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem4 = 1114;
                SwitchDeviceUtils.popActionLimbs(MagicTouch.this, radio_shoulder4, radio_back4, radio_waist4,
                        radio_limbs4);
            }
        });
        //开始
        TextView confirm = (TextView) dialog.findViewById(R.id.sure);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than four devices means the fourth one left while the dialog was open, so
                // the dialog closes without switching.
                if (MTConstant.deviceList.size() < 4) {
                    bleManager.scanDevice(true);
                    dialog.dismiss();
                    return;
                }
                setWheelViewState(4);
                // the wheels of slot 4 act on their own slot from now on
                SwitchDeviceUtils.sendCurrentDeviceFlag(MagicTouch.this, "ACTION_CURRENTDEVICE_FLAG", 4,
                        MTConstant.deviceList.get(3));
                // No radio tapped leaves code 0, which becomes 1111, shoulder.
                if (MTConstant.pointFlagItem4 == 0) {
                    MTConstant.pointFlagItem4 = 1111;
                }
                if (MTConstant.pointFlagItem4 == 1111) {
                    MTConstant.flag = 4;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderAuto",
                            "ShoulderAuto", "111", id_viewPager, 0);
                    if (MTConstant.nCurrentTimeFour == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFour));
                    }
                    id_iv_item4.setBackgroundResource(R.mipmap.icon_shoulder01);
                    id_viewPager.setCurrentItem(0);
                } else if (MTConstant.pointFlagItem4 == 1112) {
                    MTConstant.flag = 4;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackAuto", "BackAuto",
                            "1111", id_viewPager, 1);
                    if (MTConstant.nCurrentTimeFour == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFour));
                    }
                    id_iv_item4.setBackgroundResource(R.mipmap.icon_back01);
                    id_viewPager.setCurrentItem(1);
                } else if (MTConstant.pointFlagItem4 == 1113) {
                    MTConstant.flag = 4;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistAuto",
                            "WaistAuto", "11111", id_viewPager, 2);
                    if (MTConstant.nCurrentTimeFour == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFour));
                    }
                    id_iv_item4.setBackgroundResource(R.mipmap.icon_waist01);
                    id_viewPager.setCurrentItem(2);
                } else if (MTConstant.pointFlagItem4 == 1114) {
                    MTConstant.flag = 4;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsAuto",
                            "LimbsAuto", "111111", id_viewPager, 3);
                    if (MTConstant.nCurrentTimeFour == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFour));
                    }
                    id_iv_item4.setBackgroundResource(R.mipmap.icon_limbs01);
                    id_viewPager.setCurrentItem(3);
                }
                bleManager.scanDevice(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The same dialog for slot 5, with codes 11111 to 11114 in pointFlagItem5.
     */
    private void popWindowSetNickItem5() {
        final Dialog dialog = new Dialog(MagicTouch.this, R.style.MyDialog_Styles);
        dialog.setContentView(R.layout.dialog_connect);
        dialog.setCancelable(false);
        RadioButton radio_shoulder5 = (RadioButton) dialog.findViewById(R.id.id_rb_shoulder);
        RadioButton radio_back5 = (RadioButton) dialog.findViewById(R.id.id_rb_back);
        RadioButton radio_waist5 = (RadioButton) dialog.findViewById(R.id.id_rb_waist);
        RadioButton radio_limbs5 = (RadioButton) dialog.findViewById(R.id.id_rb_limbs);
        radio_shoulder5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem5 = 11111;
                SwitchDeviceUtils.popActionShoulder(MagicTouch.this, radio_shoulder5, radio_back5, radio_waist5,
                        radio_limbs5);
            }
        });
        radio_back5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem5 = 11112;
                SwitchDeviceUtils.popActionBack(MagicTouch.this, radio_shoulder5, radio_back5, radio_waist5,
                        radio_limbs5);
            }
        });
        radio_waist5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem5 = 11113;
                SwitchDeviceUtils.popActionWaist(MagicTouch.this, radio_shoulder5, radio_back5, radio_waist5,
                        radio_limbs5);
            }
        });
        radio_limbs5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTConstant.pointFlagItem5 = 11114;
                SwitchDeviceUtils.popActionLimbs(MagicTouch.this, radio_shoulder5, radio_back5, radio_waist5,
                        radio_limbs5);
            }
        });
        //开始
        TextView confirm = (TextView) dialog.findViewById(R.id.sure);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than five devices means the fifth one left while the dialog was open, so
                // the dialog closes without switching.
                if (MTConstant.deviceList.size() < 5) {
                    bleManager.scanDevice(true);
                    dialog.dismiss();
                    return;
                }
                setWheelViewState(5);
                // the wheels of slot 5 act on their own slot from now on
                SwitchDeviceUtils.sendCurrentDeviceFlag(MagicTouch.this, "ACTION_CURRENTDEVICE_FLAG", 5,
                        MTConstant.deviceList.get(4));
                // No radio tapped leaves code 0, which becomes 11111, shoulder.
                if (MTConstant.pointFlagItem5 == 0) {
                    MTConstant.pointFlagItem5 = 11111;
                }
                if (MTConstant.pointFlagItem5 == 11111) {
                    MTConstant.flag = 5;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.ShoulderAuto",
                            "ShoulderAuto", "111", id_viewPager, 0);
                    if (MTConstant.nCurrentTimeFive == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFive));
                    }
                    id_iv_item5.setBackgroundResource(R.mipmap.icon_shoulder01);
                    id_viewPager.setCurrentItem(0);
                } else if (MTConstant.pointFlagItem5 == 11112) {
                    MTConstant.flag = 5;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.BackAuto", "BackAuto",
                            "1111", id_viewPager, 1);
                    if (MTConstant.nCurrentTimeFive == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFive));
                    }
                    id_iv_item5.setBackgroundResource(R.mipmap.icon_back01);
                    id_viewPager.setCurrentItem(1);
                } else if (MTConstant.pointFlagItem5 == 11113) {
                    MTConstant.flag = 5;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.WaistAuto",
                            "WaistAuto", "11111", id_viewPager, 2);
                    if (MTConstant.nCurrentTimeFive == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFive));
                    }
                    id_iv_item5.setBackgroundResource(R.mipmap.icon_waist01);
                    id_viewPager.setCurrentItem(2);
                } else if (MTConstant.pointFlagItem5 == 11114) {
                    MTConstant.flag = 5;
                    MTBleWriteDataUtil.sendAction(MagicTouch.this, "android.intent.action.LimbsAuto",
                            "LimbsAuto", "111111", id_viewPager, 3);
                    if (MTConstant.nCurrentTimeFive == 0) {
                        id_tv_player.setSelected(false);
                        id_tv_player.setText(mCountDownTimer.formateTimer(MTConstant.nCurrentTimeFive));
                    }
                    id_iv_item5.setBackgroundResource(R.mipmap.icon_limbs01);
                    id_viewPager.setCurrentItem(3);
                }
                // Resumes scanning once slot 5 is set up, as the other dialogs do.
                bleManager.scanDevice(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Cases: back icon, right icon, player, menu button and menu items 1 to 5. Any other id,
        // item0 included, matches no case.
        switch (v.getId()) {
            case R.id.id_iv_left:
                // finish closes this screen, and the lifecycle then reaches onDestroy, which
                // unregisters both receivers.
                finish();
                break;
            case R.id.id_iv_right:
                // The popup is shown from the right icon's id, and its item listener is attached
                // on each open. Items 1 to 4 each start one activity; any other item does nothing.
                popupMenu.showLocation(R.id.id_iv_right);
                popupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
                    @Override
                    public void onClick(PopupMenu.MENUITEM wContentName, String contentName) {
                        switch (wContentName) {
                            case ITEM1:
                                Intent item1 = new Intent();
                                item1.setClass(MagicTouch.this, GuidancesAct.class);
                                startActivity(item1);
                                break;
                            case ITEM2:
                                Intent item2 = new Intent();
                                item2.setClass(MagicTouch.this, CommonProblemAct.class);
                                startActivity(item2);
                                break;
                            case ITEM3:
                                Intent item3 = new Intent();
                                item3.setClass(MagicTouch.this, InstructionsAct.class);
                                startActivity(item3);
                                break;
                            case ITEM4:
                                Intent item4 = new Intent();
                                item4.setClass(MagicTouch.this, AboutAct.class);
                                startActivity(item4);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            // Starts or stops the slot on screen. With flag 0 it only reports when no device is
            // connected. For slots 1 to 5 the device at index flag - 1 becomes current and the
            // device flag is broadcast again before any command; a slot with no chosen position
            // only gets a prompt.
            case R.id.id_tv_player:
                if (MTConstant.flag == 0) {
                    if (MTConstant.deviceList.size() == 0) {
                        ToastUtil.ToastView(this, getString(R.string.not_device));
                    }
                } else if (MTConstant.flag == 1) {
                    currenDevice = MTConstant.deviceList.get(0);
                    // The device flag is sent on every click, so whatever listens for
                    // ACTION_CURRENTDEVICE_FLAG is told the current slot and device before the
                    // command goes out.
                    SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", MTConstant
                            .flag, currenDevice);

                    // nPosition 0 means no mode has been picked for slot 1 yet, so nothing is
                    // started.
                    if (MTConstant.nPosition == 0) {
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.selection_mode));
                    } else if (MTConstant.nPosition != 0) {
                        // 0 未开始, 1 运行中, 2 已停止
                        switch (MTConstant.nTimeRunState) {
                            // Cases 0 and 2 (not started and stopped) start the same way: timer
                            // first, then the start command with position and strength, with state
                            // 1 handed to the timer helper. Case 1 does the reverse. Example:
                            // state 2 with nPosition 7 and strNum 3 starts slot 1 on position 7 at
                            // strength 3, and the next click stops it. A state outside 0 to 2
                            // matches no case.
                            case 0:
                                mCountDownTimer.startTimer();
                                MTConstant.nTimeRunState = playActionStart(1,
                                        MTConstant.nPosition, MTConstant.strNum);
                                mCountDownTimer.sendState("ACTION_TIMESTATE", MTConstant.nTimeRunState);
                                break;
                            case 1:
                                mCountDownTimer.stopCountDown();
                                MTConstant.nTimeRunState = playActionStop(2);
                                mCountDownTimer.sendState("ACTION_TIMESTATE", MTConstant.nTimeRunState);
                                break;
                            case 2:
                                mCountDownTimer.startTimer();
                                MTConstant.nTimeRunState = playActionStart(1,
                                        MTConstant.nPosition, MTConstant.strNum);
                                mCountDownTimer.sendState("ACTION_TIMESTATE", MTConstant.nTimeRunState);
                                break;
                        }

                    }

                } else if (MTConstant.flag == 2) {
                    if (MTConstant.deviceList.size() == 0) {
                        ToastUtil.ToastView(this, getString(R.string.not_device));
                    }

                    // Slot 2 uses list index 1. The steps below mirror slot 1, using the Two
                    // variant of every field and timer method.
                    currenDevice = MTConstant.deviceList.get(1);
                    SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", MTConstant
                            .flag, currenDevice);
                    if (MTConstant.nPositionTwo == 0) {
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.selection_mode));
                    } else if (MTConstant.nPositionTwo != 0) {
                        switch (MTConstant.nTimeRunStateTwo) {
                            case 0:
                                mCountDownTimer.startTimerTwo();
                                MTConstant.nTimeRunStateTwo = playActionStart(1,
                                        MTConstant.nPositionTwo, MTConstant.strNumTwo);
                                mCountDownTimer.sendStateTwo("ACTION_TIMESTATETWO", MTConstant
                                        .nTimeRunStateTwo);
                                break;
                            case 1:
                                mCountDownTimer.stopCountDownTwo();
                                MTConstant.nTimeRunStateTwo = playActionStop(2);
                                mCountDownTimer.sendStateTwo("ACTION_TIMESTATETWO", MTConstant
                                        .nTimeRunStateTwo);

                                break;
                            case 2:
                                mCountDownTimer.startTimerTwo();
                                MTConstant.nTimeRunStateTwo = playActionStart(1,
                                        MTConstant.nPositionTwo, MTConstant.strNumTwo);
                                mCountDownTimer.sendStateTwo("ACTION_TIMESTATETWO", MTConstant
                                        .nTimeRunStateTwo);
                                break;
                        }

                    }
                } else if (MTConstant.flag == 3) {
                    if (MTConstant.deviceList.size() == 0) {
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.not_device));
                    }
                    // Slot 3 uses list index 2 and the Three variants, in the same steps as slot
                    // 1.
                    currenDevice = MTConstant.deviceList.get(2);
                    SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", MTConstant
                            .flag, currenDevice);
                    if (MTConstant.nPositionThree == 0) {
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.selection_mode));
                    } else if (MTConstant.nPositionThree != 0) {
                        switch (MTConstant.nTimeRunStateThree) {
                            case 0:
                                mCountDownTimer.startTimerThree();
                                MTConstant.nTimeRunStateThree = playActionStart(1,
                                        MTConstant.nPositionThree, MTConstant.strNumThree);
                                mCountDownTimer.sendStateThree("ACTION_TIMESTATETHREE", MTConstant
                                        .nTimeRunStateThree);
                                break;
                            case 1:
                                mCountDownTimer.stopCountDownThree();
                                MTConstant.nTimeRunStateThree = playActionStop(2);
                                mCountDownTimer.sendStateThree("ACTION_TIMESTATETHREE", MTConstant
                                        .nTimeRunStateThree);
                                break;
                            case 2:
                                mCountDownTimer.startTimerThree();
                                MTConstant.nTimeRunStateThree = playActionStart(1,
                                        MTConstant.nPositionThree, MTConstant.strNumThree);
                                mCountDownTimer.sendStateThree("ACTION_TIMESTATETHREE", MTConstant
                                        .nTimeRunStateThree);
                                break;
                        }

                    }

                } else if (MTConstant.flag == 4) {

                    if (MTConstant.deviceList.size() == 0) {
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.not_device));
                    }
                    // Slot 4 uses list index 3 and the Four variants, in the same steps as slot 1.
                    currenDevice = MTConstant.deviceList.get(3);
                    SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", MTConstant
                            .flag, currenDevice);
                    if (MTConstant.nPositionFour == 0) {
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.selection_mode));
                    } else if (MTConstant.nPositionFour != 0) {
                        switch (MTConstant.nTimeRunStateFour) {
                            case 0:
                                mCountDownTimer.startTimerFour();
                                MTConstant.nTimeRunStateFour = playActionStart(1,
                                        MTConstant.nPositionFour, MTConstant.strNumFour);
                                mCountDownTimer.sendStateFour("ACTION_TIMESTATEFOUR", MTConstant
                                        .nTimeRunStateFour);
                                break;
                            case 1:
                                mCountDownTimer.stopCountDownFour();
                                MTConstant.nTimeRunStateFour = playActionStop(2);
                                mCountDownTimer.sendStateFour("ACTION_TIMESTATEFOUR", MTConstant
                                        .nTimeRunStateFour);

                                break;
                            case 2:
                                mCountDownTimer.startTimerFour();
                                MTConstant.nTimeRunStateFour = playActionStart(1,
                                        MTConstant.nPositionFour, MTConstant.strNumFour);
                                mCountDownTimer.sendStateFour("ACTION_TIMESTATEFOUR", MTConstant
                                        .nTimeRunStateFour);
                                break;
                        }

                    }

                } else if (MTConstant.flag == 5) {
                    if (MTConstant.deviceList.size() == 0) {
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.not_device));
                    }

                    // Slot 5 uses list index 4 and the Five variants, in the same steps as slot 1.
                    currenDevice = MTConstant.deviceList.get(4);
                    SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", MTConstant
                            .flag, currenDevice);
                    if (MTConstant.nPositionFive == 0) {
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.selection_mode));
                    } else if (MTConstant.nPositionFive != 0) {
                        switch (MTConstant.nTimeRunStateFive) {
                            case 0:
                                mCountDownTimer.startTimerFive();
                                MTConstant.nTimeRunStateFive = playActionStart(1,
                                        MTConstant.nPositionFive, MTConstant.strNumFive);
                                mCountDownTimer.sendStateFive("ACTION_TIMESTATEFIVE", MTConstant
                                        .nTimeRunStateFive);
                                break;
                            case 1:
                                mCountDownTimer.stopCountDownFive();
                                MTConstant.nTimeRunStateFive = playActionStop(2);
                                mCountDownTimer.sendStateFive("ACTION_TIMESTATEFIVE", MTConstant
                                        .nTimeRunStateFive);
                                break;
                            case 2:
                                mCountDownTimer.startTimerFive();
                                MTConstant.nTimeRunStateFive = playActionStart(1,
                                        MTConstant.nPositionFive, MTConstant.strNumFive);
                                mCountDownTimer.sendStateFive("ACTION_TIMESTATEFIVE", MTConstant
                                        .nTimeRunStateFive);
                                break;
                        }

                    }

                }
                break;
            case R.id.id_btn_menu:
                // isStop true means the menu is closed, so this click opens it. Each connected
                // slot's icon is first repainted from its pointFlagItem code, and then the overlay
                // and the icons are shown.
                if (isStop == true) {
                    // The repaint covers slots 1 up to the device count. With 3 devices, for
                    // example, items 1 to 3 get the shoulder, back, waist or limbs icon that
                    // matches codes 1-4, 11-14 and 111-114, and a code of 0 leaves an icon as it
                    // is.
                    if (MTConstant.deviceList.size() == 1) {
                        if (MTConstant.pointFlagItem1 == 1) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem1 == 2) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem1 == 3) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem1 == 4) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                    } else if (MTConstant.deviceList.size() == 2) {
                        if (MTConstant.pointFlagItem1 == 1) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem1 == 2) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem1 == 3) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem1 == 4) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem2 == 11) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem2 == 12) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem2 == 13) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem2 == 14) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                    } else if (MTConstant.deviceList.size() == 3) {
                        if (MTConstant.pointFlagItem1 == 1) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem1 == 2) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem1 == 3) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem1 == 4) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem2 == 11) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem2 == 12) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem2 == 13) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem2 == 14) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem3 == 111) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem3 == 112) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem3 == 113) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem3 == 114) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                    } else if (MTConstant.deviceList.size() == 4) {
                        if (MTConstant.pointFlagItem1 == 1) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem1 == 2) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem1 == 3) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem1 == 4) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem2 == 11) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem2 == 12) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem2 == 13) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem2 == 14) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem3 == 111) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem3 == 112) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem3 == 113) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem3 == 114) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem4 == 1111) {
                            id_iv_item4.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem4 == 1112) {
                            id_iv_item4.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem4 == 1113) {
                            id_iv_item4.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem4 == 1114) {
                            id_iv_item4.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                    } else if (MTConstant.deviceList.size() == 5) {
                        if (MTConstant.pointFlagItem1 == 1) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem1 == 2) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem1 == 3) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem1 == 4) {
                            id_iv_item1.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem2 == 11) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem2 == 12) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem2 == 13) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem2 == 14) {
                            id_iv_item2.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem3 == 111) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem3 == 112) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem3 == 113) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem3 == 114) {
                            id_iv_item3.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem4 == 1111) {
                            id_iv_item4.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem4 == 1112) {
                            id_iv_item4.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem4 == 1113) {
                            id_iv_item4.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem4 == 1114) {
                            id_iv_item4.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                        if (MTConstant.pointFlagItem5 == 11111) {
                            id_iv_item5.setBackgroundResource(R.mipmap.icon_shoulder01);
                        } else if (MTConstant.pointFlagItem5 == 11112) {
                            id_iv_item5.setBackgroundResource(R.mipmap.icon_back01);
                        } else if (MTConstant.pointFlagItem5 == 11113) {
                            id_iv_item5.setBackgroundResource(R.mipmap.icon_waist01);
                        } else if (MTConstant.pointFlagItem5 == 11114) {
                            id_iv_item5.setBackgroundResource(R.mipmap.icon_limbs01);
                        }
                    }

                    // With no devices there is only a toast; the loop below does not run, so the
                    // overlay stays hidden and isStop stays true.
                    if (MTConstant.deviceList.size() == 0) {
                        ToastUtil.ToastView(MagicTouch.this, getString(R.string.not_device));
                    }
                    for (BluetoothDevice list : MTConstant.deviceList) {
                        // Items beyond the device count are set to GONE, so only slots that have a
                        // device can be picked; five or more devices show all five.
                        id_rl_bottom_copy.setVisibility(View.VISIBLE);
                        if (MTConstant.deviceList.size() == 1) {
                            // The open animation's return value replaces isStop, which is how the
                            // next click knows to close the menu.
                            isStop = SwitchDeviceUtils.startMyAnimation(id_tv_player, imgList, width, arc, isStop);
                            id_iv_item1.setVisibility(View.VISIBLE);
                            id_iv_item2.setVisibility(View.GONE);
                            id_iv_item3.setVisibility(View.GONE);
                            id_iv_item4.setVisibility(View.GONE);
                            id_iv_item5.setVisibility(View.GONE);
                        } else if (MTConstant.deviceList.size() == 2) {
                            isStop = SwitchDeviceUtils.startMyAnimation(id_tv_player, imgList, width, arc, isStop);
                            id_iv_item1.setVisibility(View.VISIBLE);
                            id_iv_item2.setVisibility(View.VISIBLE);
                            id_iv_item3.setVisibility(View.GONE);
                            id_iv_item4.setVisibility(View.GONE);
                            id_iv_item5.setVisibility(View.GONE);
                        } else if (MTConstant.deviceList.size() == 3) {
                            isStop = SwitchDeviceUtils.startMyAnimation(id_tv_player, imgList, width, arc, isStop);
                            id_iv_item1.setVisibility(View.VISIBLE);
                            id_iv_item2.setVisibility(View.VISIBLE);
                            id_iv_item3.setVisibility(View.VISIBLE);
                            id_iv_item4.setVisibility(View.GONE);
                            id_iv_item5.setVisibility(View.GONE);
                        } else if (MTConstant.deviceList.size() == 4) {
                            isStop = SwitchDeviceUtils.startMyAnimation(id_tv_player, imgList, width, arc, isStop);
                            id_iv_item1.setVisibility(View.VISIBLE);
                            id_iv_item2.setVisibility(View.VISIBLE);
                            id_iv_item3.setVisibility(View.VISIBLE);
                            id_iv_item4.setVisibility(View.VISIBLE);
                            id_iv_item5.setVisibility(View.GONE);
                        } else if (MTConstant.deviceList.size() >= 5) {
                            isStop = SwitchDeviceUtils.startMyAnimation(id_tv_player, imgList, width, arc, isStop);
                            id_iv_item1.setVisibility(View.VISIBLE);
                            id_iv_item2.setVisibility(View.VISIBLE);
                            id_iv_item3.setVisibility(View.VISIBLE);
                            id_iv_item4.setVisibility(View.VISIBLE);
                            id_iv_item5.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Closing hides the overlay first, then runs the close animation and stores
                    // the isStop it returns.
                    id_rl_bottom_copy.setVisibility(View.GONE);
                    isStop = SwitchDeviceUtils.stopMyAnimation(id_tv_player, imgList, width, arc, isStop);
                }
                break;
            // Picking slot 1 shows its wheels and hides the overlay; switchDevice with type 1 then
            // switches straight to list index 0. The other four cases do the same for indexes 1 to
            // 4.
            case R.id.id_iv_item1:
                setWheelViewState(1);
                id_rl_bottom_copy.setVisibility(View.GONE);
                switchDevice(1, 0);
                break;
            case R.id.id_iv_item2:
                setWheelViewState(2);
                id_rl_bottom_copy.setVisibility(View.GONE);
                switchDevice(1, 1);
                break;
            case R.id.id_iv_item3:
                setWheelViewState(3);
                id_rl_bottom_copy.setVisibility(View.GONE);
                switchDevice(1, 2);
                break;
            case R.id.id_iv_item4:
                setWheelViewState(4);
                id_rl_bottom_copy.setVisibility(View.GONE);
                switchDevice(1, 3);
                break;
            case R.id.id_iv_item5:
                setWheelViewState(5);
                id_rl_bottom_copy.setVisibility(View.GONE);
                switchDevice(1, 4);
                break;
        }
    }

    /*
     * 按设备序号(1-5)只显示对应的时间和强度滚轮
     */
    private void setWheelViewState(int type) {
        // Shows the time and strength wheels of slot type (1 to 5) and hides the other eight; any
        // other value leaves all ten as they are.
        if (type == 1) {
            timeWheelView.setVisibility(View.VISIBLE);
            timeWheelViewTwo.setVisibility(View.GONE);
            timeWheelViewThree.setVisibility(View.GONE);
            timeWheelViewFour.setVisibility(View.GONE);
            timeWheelViewFive.setVisibility(View.GONE);
            strWheelView.setVisibility(View.VISIBLE);
            strWheelViewTwo.setVisibility(View.GONE);
            strWheelViewThree.setVisibility(View.GONE);
            strWheelViewFour.setVisibility(View.GONE);
            strWheelViewFive.setVisibility(View.GONE);
        } else if (type == 2) {
            timeWheelView.setVisibility(View.GONE);
            timeWheelViewTwo.setVisibility(View.VISIBLE);
            timeWheelViewThree.setVisibility(View.GONE);
            timeWheelViewFour.setVisibility(View.GONE);
            timeWheelViewFive.setVisibility(View.GONE);
            strWheelView.setVisibility(View.GONE);
            strWheelViewTwo.setVisibility(View.VISIBLE);
            strWheelViewThree.setVisibility(View.GONE);
            strWheelViewFour.setVisibility(View.GONE);
            strWheelViewFive.setVisibility(View.GONE);
        } else if (type == 3) {
            timeWheelView.setVisibility(View.GONE);
            timeWheelViewTwo.setVisibility(View.GONE);
            timeWheelViewThree.setVisibility(View.VISIBLE);
            timeWheelViewFour.setVisibility(View.GONE);
            timeWheelViewFive.setVisibility(View.GONE);
            strWheelView.setVisibility(View.GONE);
            strWheelViewTwo.setVisibility(View.GONE);
            strWheelViewThree.setVisibility(View.VISIBLE);
            strWheelViewFour.setVisibility(View.GONE);
            strWheelViewFive.setVisibility(View.GONE);
        } else if (type == 4) {
            timeWheelView.setVisibility(View.GONE);
            timeWheelViewTwo.setVisibility(View.GONE);
            timeWheelViewThree.setVisibility(View.GONE);
            timeWheelViewFour.setVisibility(View.VISIBLE);
            timeWheelViewFive.setVisibility(View.GONE);
            strWheelView.setVisibility(View.GONE);
            strWheelViewTwo.setVisibility(View.GONE);
            strWheelViewThree.setVisibility(View.GONE);
            strWheelViewFour.setVisibility(View.VISIBLE);
            strWheelViewFive.setVisibility(View.GONE);
        } else if (type == 5) {
            timeWheelView.setVisibility(View.GONE);
            timeWheelViewTwo.setVisibility(View.GONE);
            timeWheelViewThree.setVisibility(View.GONE);
            timeWheelViewFour.setVisibility(View.GONE);
            timeWheelViewFive.setVisibility(View.VISIBLE);
            strWheelView.setVisibility(View.GONE);
            strWheelViewTwo.setVisibility(View.GONE);
            strWheelViewThree.setVisibility(View.GONE);
            strWheelViewFour.setVisibility(View.GONE);
            strWheelViewFive.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes a stop command to currenDevice, deselects the player, and returns its argument
     * unchanged, so callers can assign the new run state in the same statement. Every caller
     * passes 2.
     */
    private int playActionStop(int time_stop) {
        MTBleWriteDataUtil.BLEsendStop(bleManager, currenDevice);
        id_tv_player.setSelected(false);
        return time_stop;

    }

    /**
     * Writes the slot state to currenDevice, passing MTConstant.flag with the given position and
     * strength, selects the player, and returns time_state. Every caller passes 1, the running
     * state.
     */
    private int playActionStart(int time_state, int position, int str) {
        MTBleWriteDataUtil.BLEsendState(bleManager, currenDevice, MTConstant.flag, position, str);
        id_tv_player.setSelected(true);
        return time_state;

    }

    /**
     * @param type  type=0 按已连接设备个数切换, =1 点击图片切换
     * @param index index=0 1号设备,=1 2号设备,=2 3号设备,=3 4号设备,=4 5号设备,
     */
    private void switchDevice(int type, int index) {
        // Type 0 switches only when one to five devices are connected; type 1 switches
        // unconditionally. In both cases index picks the list entry, and the calls here all use
        // type 1.
        if (type == 0) {
            //设备List已经添加完成，可以直接传设备个数进行判断，
            if (MTConstant.deviceList.size() == 1) {
                switchAction(index);
            } else if (MTConstant.deviceList.size() == 2) {
                switchAction(index);
            } else if (MTConstant.deviceList.size() == 3) {
                switchAction(index);
            } else if (MTConstant.deviceList.size() == 4) {
                switchAction(index);
            } else if (MTConstant.deviceList.size() == 5) {
                switchAction(index);
            }
        } else if (type == 1) {
            switchAction(index);
        }
    }

    /**
     * 切换不同设备
     */

    public void switchAction(int index) {
        // Closes the menu animation, makes the list entry at index current and sends the recovery
        // broadcast. Then, for slot index + 1, it broadcasts the device flag, sets flag, sets the
        // player from the slot's run state, and lets getSwitchDevice restore the slot's time,
        // position and page. Example: index 2 gives flag 3 and the Three fields.
        isStop = SwitchDeviceUtils.stopMyAnimation(id_tv_player, imgList, width, arc, isStop);
        // An index outside the list makes get throw IndexOutOfBoundsException, and by then the
        // menu animation has already run.
        currenDevice = MTConstant.deviceList.get(index);
        //发送hardrecovery
        broadcastRecovery("android.intent.action.Recovery", "123456");
        if (index == 0) {
            SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", 1, currenDevice);
            MTConstant.flag = 1;
            // States 0 and 1 select the player and state 2 deselects it; any other state leaves
            // the selection as it is.
            if (MTConstant.nTimeRunState == 1 || MTConstant.nTimeRunState == 0) {
                id_tv_player.setSelected(true);
            } else if (MTConstant.nTimeRunState == 2) {
                id_tv_player.setSelected(false);
            }
            SwitchDeviceUtils.getSwitchDevice(this, index, id_tv_player, mCountDownTimer, MTConstant.nCurrentTime,
                    MTConstant.nPosition, id_viewPager);
        } else if (index == 1) {
            SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", 2, currenDevice);
            MTConstant.flag = 2;
            if (MTConstant.nTimeRunStateTwo == 1 || MTConstant.nTimeRunStateTwo == 0) {
                id_tv_player.setSelected(true);
            } else if (MTConstant.nTimeRunStateTwo == 2) {
                id_tv_player.setSelected(false);
            }
            SwitchDeviceUtils.getSwitchDevice(this, index, id_tv_player, mCountDownTimer, MTConstant.nCurrentTimeTwo,
                    MTConstant.nPositionTwo, id_viewPager);
        } else if (index == 2) {
            SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", 3, currenDevice);
            MTConstant.flag = 3;
            if (MTConstant.nTimeRunStateThree == 1 || MTConstant.nTimeRunStateThree == 0) {
                id_tv_player.setSelected(true);
            } else if (MTConstant.nTimeRunStateThree == 2) {
                id_tv_player.setSelected(false);
            }
            SwitchDeviceUtils.getSwitchDevice(this, index, id_tv_player, mCountDownTimer, MTConstant
                    .nCurrentTimeThree, MTConstant.nPositionThree, id_viewPager);
        } else if (index == 3) {
            SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", 4, currenDevice);
            MTConstant.flag = 4;
            if (MTConstant.nTimeRunStateFour == 1 || MTConstant.nTimeRunStateFour == 0) {
                id_tv_player.setSelected(true);
            } else if (MTConstant.nTimeRunStateFour == 2) {
                id_tv_player.setSelected(false);
            }
            SwitchDeviceUtils.getSwitchDevice(this, index, id_tv_player, mCountDownTimer,
                    MTConstant.nCurrentTimeFour, MTConstant.nPositionFour, id_viewPager);
        } else if (index == 4) {
            SwitchDeviceUtils.sendCurrentDeviceFlag(this, "ACTION_CURRENTDEVICE_FLAG", 5, currenDevice);
            MTConstant.flag = 5;
            if (MTConstant.nTimeRunStateFive == 1 || MTConstant.nTimeRunStateFive == 0) {
                id_tv_player.setSelected(true);
            } else if (MTConstant.nTimeRunStateFive == 2) {
                id_tv_player.setSelected(false);
            }
            SwitchDeviceUtils.getSwitchDevice(this, index, id_tv_player, mCountDownTimer, MTConstant
                    .nCurrentTimeFive, MTConstant.nPositionFive, id_viewPager);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops while the screen is paused, and onRestart starts it again.
        bleManager.scanDevice(false);
    }

    @Override
    protected void onDestroy() {
        // Both registrations from initTool are undone: the local manager first, then the Context
        // registration used for adapter state changes.
        broadcastManager.unregisterReceiver(bleReceiver);
        unregisterReceiver(bleReceiver);
        finish();
        super.onDestroy();
    }
}
