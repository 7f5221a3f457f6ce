/*
 * Screen that drives a lifting desk over Bluetooth: a local broadcast receiver gets discovery,
 * connect, disconnect and characteristic-value events, rebuilds 30-character hex status frames
 * from split packets, and StatedataProcessing turns each frame into battery icon, memory height,
 * current height and error handling. User actions send commands through LTBleWriteDataUtil, and
 * each command disables the four bottom buttons until a later frame or reply calls setInitUISelect
 * to re-enable them. State shared with other screens lives in static fields (LT_CONNECT_STATE,
 * LT_BLUETOOTHDEVICE, adjustUIState, tableBean), so a new instance restores the panel from them.
 * After a connect or an unlock, a progress dialog stays up and version queries repeat every 6 s
 * until a reply containing "AABC" cancels the timer and closes the dialog.
 */
package com.dradavia.leravanapp.ui.activity.liftingtable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.adapter.AutoLocateHorizontalViewAdapter;
import com.dradavia.leravanapp.ble.LTBleManager;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.LTBleConstant;
import com.dradavia.leravanapp.constant.LTConstant;
import com.dradavia.leravanapp.httpservice.ActivateServer;
import com.dradavia.leravanapp.httpservice.LTUserUseInfoServer;
import com.dradavia.leravanapp.httpservice.LTVerServer;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.utils.LTBleWriteDataUtil;
import com.dradavia.leravanapp.utils.ToastUtil;
import com.dradavia.leravanapp.weight.AutoLocateHorizontalView;
import com.dradavia.leravanapp.weight.BaseScaleView;
import com.dradavia.leravanapp.weight.CustomBottomDialog;
import com.dradavia.leravanapp.weight.CustomCentreDialog;
import com.dradavia.leravanapp.weight.ProgressDialog;
import com.dradavia.leravanapp.weight.SlideUnlockView;
import com.dradavia.leravanapp.weight.VerticalScaleScrollView;
import com.dradavia.leravanapp.wheelView.WheelView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import static com.dradavia.leravanapp.constant.LTBleConstant.LT_BLUETOOTHDEVICE;
import static com.dradavia.leravanapp.constant.LTBleConstant.LT_CONNECT_STATE;
import static com.dradavia.leravanapp.constant.LTConstant.adjustUIState;
import static com.dradavia.leravanapp.constant.LTConstant.tableBean;

@ContentView(R.layout.lt_activity_main)
public class LiftingTable extends AppCompatActivity implements View.OnClickListener {

    /**
     * 成员变量
     */
    static boolean isMuteSwitchConfigure;
    /**
     * Built anew on each tap of the right icon, taking roundFlag so the menu knows whether the
     * version matches.
     */
    PopupMenu ltPopupMenu;
    Vibrator vibrator;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    LTBleManager bleManager;
    LTBleWriteDataUtil bleWriteDataUtil;
    /**
     * Queried with the token and device address after every successful connect.
     */
    ActivateServer activateServer = new ActivateServer();
    AutoLocateHorizontalViewAdapter LTHorizontalViewAdapter;
    /**
     * Receives desk height, sex, people height and desk height when the user leaves the SUB panel
     * through the adjust button.
     */
    LTUserUseInfoServer userUseInfoServer = new LTUserUseInfoServer();
    /**
     * Read from the "AccountInfo" preferences under "USER_Token"; empty when no token is stored.
     */
    private String nToken;
    /**
     * 1 when mCurrentVersion equals mLatestVersion, else 0; set together with id_iv_round's
     * visibility in the receiver and onResume.
     */
    int roundFlag = 0;
    /**
     * Last USB/power byte that was not "FF"; starts at "00" so the battery-level icons apply until
     * a frame reports otherwise.
     */
    String USBState = "00";
    /**
     * Last scale reported by each vertical ruler, so repeated callbacks at the same scale do not
     * recompute the desk height.
     */
    int peopleHeightTAG = 0;
    int deskHeightTAG = 0;
    /**
     * Partial-frame buffer: SplicingStr holds a short packet that carries the frame marker, and
     * SplicingInt is how many characters are still needed to reach 30.
     */
    int SplicingInt = 0;
    String SplicingStr = "";
    /**
     * Gates the maximum-height toast for AbnormalState "01"; see the trace in StatedataProcessing.
     */
    boolean isRepeatData =true;
    /**
     * Holds the most recently created dialog; each showProgressDialog call result replaces it, so
     * only the latest one gets dismissed.
     */
    ProgressDialog progressDialog;
    Dialog popupDialog;

    /**
     * Repeating version-query timer; it is cancelled before rescheduling, when an "AABC" reply
     * arrives, and in onDestroy, so at most one poll runs.
     */
    Timer timerVer;

    /**
     * view成员变量
     */
    @ViewInject(R.id.id_rl_pairing)
    private RelativeLayout id_rl_pairing;
    /**
     * Two alternative panels; exactly one is VISIBLE, matching adjustUIState ("SUB" shows this
     * one, "MAIN" the host one).
     */
    @ViewInject(R.id.id_activity_sub_main)
    private View id_activity_sub_main;
    @ViewInject(R.id.id_activity_host_main)
    private View id_activity_host_main;
    @ViewInject(R.id.verticalScale_peopleHeight)
    private VerticalScaleScrollView verticalScale_peopleHeight;
    @ViewInject(R.id.verticalScale_deskHeight)
    private VerticalScaleScrollView verticalScale_deskHeight;
    @ViewInject(R.id.id_hv_liftingTableHeight)
    private AutoLocateHorizontalView id_hv_liftingTableHeight;
    @ViewInject(R.id.id_wheel_view)
    private WheelView id_wheel_view;
    @ViewInject(R.id.id_iv_peopleIcon)
    private ImageView id_iv_peopleIcon;
    @ViewInject(R.id.id_tv_peopleHeight)
    private TextView id_tv_peopleHeight;
    @ViewInject(R.id.id_iv_deskIcon)
    private ImageView id_iv_deskIcon;
    @ViewInject(R.id.id_tv_deskHeight)
    private TextView id_tv_deskHeight;
    @ViewInject(R.id.id_tv_memoryHeight)
    private TextView id_tv_memoryHeight;
    @ViewInject(R.id.piv_powerIcon)
    private ImageView piv_powerIcon;
    @ViewInject(R.id.id_sex_icon)
    private ImageView id_sex_icon;
    @ViewInject(R.id.id_iv_manIcon)
    private ImageView id_iv_manIcon;
    @ViewInject(R.id.id_iv_girlIcon)
    private ImageView id_iv_girlIcon;
    @ViewInject(R.id.id_iv_adjust)
    private ImageView id_iv_adjust;
    @ViewInject(R.id.id_iv_intelligent_adjustment)
    private ImageView id_iv_intelligent_adjustment;
    @ViewInject(R.id.id_iv_onekey_height)
    private ImageView id_iv_onekey_height;
    @ViewInject(R.id.id_iv_preservation)
    private ImageView id_iv_preservation;
    @ViewInject(R.id.id_rl_subBottom)
    private RelativeLayout id_rl_subBottom;
    @ViewInject(R.id.slideUnlockView)
    private SlideUnlockView slideUnlockView;
    @ViewInject(R.id.id_iv_left)
    private ImageView id_iv_left;
    @ViewInject(R.id.id_tv_title)
    private TextView id_tv_title;
    @ViewInject(R.id.id_iv_right)
    private ImageView id_iv_right;
    @ViewInject(R.id.id_iv_round)
    private ImageView id_iv_round;
    @ViewInject(R.id.id_iv_fanqie)
    private ImageView id_iv_fanqie;
    @ViewInject(R.id.id_rl_tomatoBell)
    private RelativeLayout id_rl_tomatoBell;
    @ViewInject(R.id.id_tv_adjust)
    private TextView id_tv_adjust;
    @ViewInject(R.id.id_tv_intelligent_adjustment)
    private TextView id_tv_intelligent_adjustment;
    @ViewInject(R.id.id_tv_onekey_height)
    private TextView id_tv_onekey_height;
    @ViewInject(R.id.id_tv_preservation)
    private TextView id_tv_preservation;

    /**
     * 蓝牙通信广播接收器
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the five actions registered in initBle; onReceive runs on the main thread,
            // so views are updated directly here.
            final String action = intent.getAction();
            if (intent == null)
                return;
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            }
            // A device was found during scanning, so the pairing layout is shown.
            if (action.equals("ACTION_FINDDEVICE")) {
                id_rl_pairing.setVisibility(View.VISIBLE);
            }
            // The order matters: the scan progress dialog is closed before checkDeskState opens a
            // new one, scanning stops, and the global state and device are set before the
            // activation request reads the address.
            if (action.equals("ACTION_DEVICECONNECT")) {
                progressDialog.setDismiss(LiftingTable.this);
                id_rl_pairing.setVisibility(View.GONE);
                setInitUISelect();
                bleManager.scanDevice(false);
                LT_CONNECT_STATE = 1;
                // The "devices" extra must be present, because its address is read on the next
                // call.
                LT_BLUETOOTHDEVICE = intent.getParcelableExtra("devices");
                //获取激活状态
                activateServer.getActivateServer(LiftingTable.this, nToken, LT_BLUETOOTHDEVICE.getAddress());
                /**
                 * 检测桌体状态
                 */
                checkDeskState();
            }
            // Clearing the globals makes later button taps hit the "unconnected" toast in onClick;
            // the slide-unlock overlay is hidden and the reconnect dialog is offered.
            if (action.equals("ACTION_DEVICEDISCONNECT")) {
                LT_CONNECT_STATE = 0;
                BluetoothDevice device = intent.getParcelableExtra("devices");
                LT_BLUETOOTHDEVICE = null;
                ToastUtil.ToastView(getApplication(), getResources().getString(R.string.lt_Device_disconnect));
                id_rl_subBottom.setVisibility(View.GONE);
                setInitUISelect();
                showDialog();
            }
            if (action.equals("ACTION_CHARACTERISTICVALUE")) {
                // Hex text of one notification packet; a full status frame is 30 characters.
                String strVals = intent.getStringExtra("strVals");
                Log.e("STRVALS", "特性回调十六进制转十进制值：" + strVals);
                //分包处理
                if (strVals.equals(null)) {
                    return;
                }
                // Reassembly example: a 20-character packet with the marker is stored and
                // SplicingInt becomes 10; the next packet is appended and parsed only if its
                // length is exactly 10, then the buffer is cleared. A short packet of any other
                // length is not parsed as a frame.
                if (strVals.length() < 30) {
                    if (strVals.contains("5A010B")) {
                        SplicingStr = strVals;
                        SplicingInt = 30 - strVals.length();
                    } else {
                        if (SplicingInt == strVals.length()) {
                            SplicingStr = SplicingStr + strVals;
                            //解析数据
                            StatedataProcessing(SplicingStr);
                            SplicingStr = "";
                        }
                    }
                } else if (strVals.length() == 30) {
                    //解析数据
                    StatedataProcessing(strVals);
                } else if (strVals.contains("5A010B")) {
                    // For longer packets, everything before the first marker is dropped; with
                    // limit -1 the split keeps empty pieces, and index 1 stops at a second marker
                    // if there is one. Example: "00115A010BABCD" becomes "5A010BABCD".
                    strVals = "5A010B" + strVals.split("5A010B", -1)[1].toString();
                    //解析数据
                    StatedataProcessing(strVals);
                }
                // Command replies with these prefixes need no handling; because a 30-character
                // frame was already parsed above, returning here skips only the reply checks
                // below.
                if (strVals.contains("AAB100") || strVals.contains("AAB2") || strVals.contains("AAB3B3B3") ||
                        strVals.contains("AAB5B5B5") || strVals.contains("AAB400")) {
                    return;
                } else if (strVals.contains("AABD00")) {
                    //解析静音
                    String str = strVals.substring(6, 8);
                    if (str.equals("01")) {
                        isMuteSwitchConfigure = true;
                    } else if (str.equals("02")) {
                        isMuteSwitchConfigure = false;
                    }
                } else if (strVals.contains("AABA00")) {
                    String str = strVals.substring(6, 8);
                    if (str.equals("01")) {
                        isMuteSwitchConfigure = true;
                    } else if (str.equals("02")) {
                        isMuteSwitchConfigure = false;
                    }
                } else if (strVals.contains("AABC")) {
                    timerVer.cancel();
                    //获取桌体状态状态，并初始化上下调状态
                    bleWriteDataUtil.ReadState(LT_BLUETOOTHDEVICE);
                    setInitUISelect();
                    progressDialog.setDismiss(LiftingTable.this);
                    String str = strVals.substring(6, 8);
                    // The byte is turned into a decimal string, e.g. "1F" becomes "31"; two hex
                    // characters give 0–255, so one to three digits.
                    String hex = String.valueOf(Integer.parseInt(str, 16));
                    // A zero version offers an upgrade (OK sets a fixed version string and opens
                    // OTAUpgradeAct) or, on cancel, returns to the device list tagged "fromMain"
                    // and closes this screen.
                    if (hex.equals("0")) {
                        CustomCentreDialog.showDialog(LiftingTable.this, getResources().getString(R.string.lt_Out_of_the_factory));
                        CustomCentreDialog.setOk(getResources().getString(R.string.lt_Sure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomCentreDialog.closeDialog();
                                LTConstant.mCurrentVersion = "1.1.0_0000";
                                Intent intent = new Intent(LiftingTable.this, OTAUpgradeAct.class);
                                startActivity(intent);
                            }
                        });
                        CustomCentreDialog.setCanel(0, getResources().getString(R.string.lt_Cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CustomCentreDialog.closeDialog();
                                Intent intent = new Intent();
                                intent.putExtra("tag", "fromMain");
                                intent.setClass(LiftingTable.this, DeviceListAct.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else if (hex.length() == 1) {
                        LTConstant.mCurrentVersion = "1.1.0_000" + hex;
                    } else if (hex.length() == 2) {
                        LTConstant.mCurrentVersion = "1.1.0_00" + hex;
                    } else if (hex.length() == 3) {
                        LTConstant.mCurrentVersion = "1.1.0_0" + hex;
                    } else if (hex.length() == 4) {
                        LTConstant.mCurrentVersion = "1.1.0_" + hex;
                    }
                    // The red dot on the menu icon appears whenever the parsed version differs
                    // from the latest one.
                    if (LTConstant.mCurrentVersion.equals(LTConstant.mLatestVersion)) {
                        id_iv_round.setVisibility(View.GONE);
                        roundFlag = 1;
                    } else {
                        id_iv_round.setVisibility(View.VISIBLE);
                        roundFlag = 0;
                    }
                }
            }
        }
    };
    /**
     * Hex substrings of the last parsed frame; the processing below reads them right after
     * assigning.
     */
    String BatteryState;//电源(电量)状态
    String V_ChipState;//电机状态
    String MemoryHeightState;//记忆高度状态
    String RunningState;//运行状态
    String CurrentHeight;//当前升降高度状态
    String InfraredInductionState;//红外感应状态
    String AbnormalState;//异常状态
    /**
     * 0 means the next normal frame is the first since creation, unlock or a save command; see the
     * isRepeatData trace.
     */
    int initFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: initBle and initView both depend on the injected view fields.
        x.view().inject(this);
        SysApplication.getInstance().addActivity(this);
        //沉浸式效果
        Window window = getWindow();
        // Translucent status and navigation bars let the layout draw behind the system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        initBle();
        initView();
    }

    /**
     * 初始化蓝牙广播
     */
    private void initBle() {
        // The receiver gets only these actions and is registered through BroadCastManager, and
        // onDestroy unregisters it the same way.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_FINDDEVICE");
        intentFilter.addAction("ACTION_DEVICECONNECT");
        intentFilter.addAction("ACTION_DEVICEDISCONNECT");
        intentFilter.addAction("ACTION_CHARACTERISTICVALUE");
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        BroadCastManager.getInstance().registerReceiver(LiftingTable.this, mReceiver, intentFilter);
    }

    /**
     * 初始化View组件
     */
    @SuppressLint("CutPasteId")
    private void initView() {
        //点击事件
        id_iv_left.setOnClickListener(this);
        id_iv_right.setOnClickListener(this);
        id_iv_fanqie.setOnClickListener(this);
        id_iv_manIcon.setOnClickListener(this);
        id_iv_girlIcon.setOnClickListener(this);
        id_iv_adjust.setOnClickListener(this);
        id_iv_intelligent_adjustment.setOnClickListener(this);
        id_iv_onekey_height.setOnClickListener(this);
        id_iv_preservation.setOnClickListener(this);
        id_iv_adjust.setOnClickListener(this);
        // Used for a 100 ms buzz when the slider unlocks.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //获取SharedPreferences对象
        sp = LiftingTable.this.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        editor = sp.edit();
        nToken = sp.getString("USER_Token", "");
        //获取最新版本信息
        LTVerServer ltVerServer = new LTVerServer();
        // Asks the server for the latest version information.
        ltVerServer.getVersionInfo(this);
        //获取蓝牙操作实例
        bleManager = LTBleManager.getInstance(this);
        bleWriteDataUtil = new LTBleWriteDataUtil();
        bleWriteDataUtil.init(this);
        // Connection state is a static field, so a recreated screen either offers the connect
        // dialog or, if already connected, stops scanning, re-queries the desk and restores the
        // panel from adjustUIState.
        if (LT_CONNECT_STATE == 0) {
            id_activity_host_main.setVisibility(View.VISIBLE);
            id_activity_sub_main.setVisibility(View.GONE);
            adjustUIState = "MAIN";
            setInitUISelect();
            showDialog();
        } else {
            bleManager.scanDevice(false);
            checkDeskState();
            if (adjustUIState == "MAIN") {
                id_activity_host_main.setVisibility(View.VISIBLE);
                id_activity_sub_main.setVisibility(View.GONE);
                //上下调状态
                setAdjustIconSrate(1);
                //智能调节状态
                setIntelligentIconSrate(1);
                //一键升降高度状态
                setOneKeyHeightIconSrate(1);
                //保存升降高度状态
                setPreservationHeightIconSrate(1);
                adjustUIState = "MAIN";
            } else {
                id_activity_host_main.setVisibility(View.GONE);
                id_activity_sub_main.setVisibility(View.VISIBLE);
                //上下调状态
                setAdjustIconSrate(1);
                //智能调节状态
                setIntelligentIconSrate(0);
                //一键升降高度状态
                setOneKeyHeightIconSrate(0);
                //保存升降高度状态
                setPreservationHeightIconSrate(0);
                // Wheel index is height minus 7 because getNumbers starts at "7": a height of 25
                // selects index 18.
                id_wheel_view.setItems(getNumbers(), tableBean.getLiftingDeskHeight() - 7);
                if (tableBean.getSex() == 0) {
                    id_sex_icon.setSelected(true);
                } else {
                    id_sex_icon.setSelected(false);
                }
                id_tv_peopleHeight.setText(tableBean.getPeopleHeight() + "");
                id_tv_deskHeight.setText(tableBean.getDeskHeight() + "");
                id_tv_memoryHeight.setText(tableBean.getMemoryHeight() + "");
                adjustUIState = "SUB";
            }
        }
        //初始化上按钮
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_gray);
        id_tv_title.setText(getString(R.string.lt_appName));
        id_tv_title.setTextColor(getResources().getColor(R.color.skin_title_color));
        id_iv_right.setBackgroundResource(R.mipmap.icon_right_more);
        id_iv_round.setVisibility(View.GONE);
        //滚动view初始化
        verticalScale_peopleHeight.scrollToScale(20);
        verticalScale_deskHeight.scrollToScale(10);
        // Number of height items visible at once in the horizontal selector.
        id_hv_liftingTableHeight.setItemCount(3);
        LTHorizontalViewAdapter = new AutoLocateHorizontalViewAdapter(this, getNumbers());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        id_hv_liftingTableHeight.setLayoutManager(manager);
        // Same minus-7 mapping as the wheel, set before the adapter so the first layout starts at
        // the stored height.
        id_hv_liftingTableHeight.setInitPos(tableBean.getLiftingDeskHeight() - 7);
        id_hv_liftingTableHeight.setAdapter(LTHorizontalViewAdapter);
        // Scrolling a ruler stores the new value, recomputes the lifting height (kept only if it
        // stays in 7–40) and moves the selector to that height's index.
        verticalScale_peopleHeight.setOnScrollListener(new BaseScaleView.OnScrollListener() {
            @Override
            public void onScaleScroll(int scale) {
                if (peopleHeightTAG != scale) {
                    //记录数据
                    peopleHeightTAG = scale;
                    tableBean.setPeopleHeight(scale);
                    getLiftingDeskHeight(tableBean.getPeopleHeight(), tableBean.getDeskHeight());
                    tableBean.getLiftingDeskHeight();
                    id_hv_liftingTableHeight.moveToPosition(tableBean.getLiftingDeskHeight() - 7);
                }
            }
        });
        verticalScale_deskHeight.setOnScrollListener(new BaseScaleView.OnScrollListener() {
            @Override
            public void onScaleScroll(int scale) {
                if (deskHeightTAG != scale) {
                    //记录数据
                    deskHeightTAG = scale;
                    tableBean.setDeskHeight(scale);
                    getLiftingDeskHeight(tableBean.getPeopleHeight(), tableBean.getDeskHeight());
                    tableBean.getLiftingDeskHeight();
                    id_hv_liftingTableHeight.moveToPosition(tableBean.getLiftingDeskHeight() - 7);
                }
            }
        });
        id_hv_liftingTableHeight.setOnSelectedPositionChangedListener(new AutoLocateHorizontalView.OnSelectedPositionChangedListener() {
            @Override
            public void selectedPositionChanged(int position) {
                // Inverse of the minus-7 mapping: position 0 is height 7.
                tableBean.setLiftingDeskHeight(position + 7);
            }
        });
        //解锁数据同步
        slideUnlockView.setOnUnLockListener(new SlideUnlockView.OnUnLockListener() {
            @Override
            public void setUnLocked(boolean unLocked) {
                // On unlock, initFlag is reset, the phone vibrates, and the sync dialog opens; it
                // stays until an "AABC" reply.
                if (unLocked) {
                    initFlag = 0;
                    //震动效果
                    vibrator.vibrate(100);
                    progressDialog = showProgressDialog(getResources().getString(R.string.lt_Synchronous_data),
                            getResources().getString(R.string.lt_Synchronous_data_fail));
                    // TimerTask bodies run on a background Timer thread; they only send Bluetooth
                    // commands. The unlock command goes at 1.7 s and version polling starts at 2.5
                    // s.
                    TimerTask timerTaskHeight = new TimerTask() {
                        @Override
                        public void run() {
                            //发送解锁命令
                            bleWriteDataUtil.ChildLockSwitch(LT_BLUETOOTHDEVICE, 0);
                        }
                    };
                    Timer timerHeight = new Timer();
                    timerHeight.schedule(timerTaskHeight, 1700);
                    // The earlier poll is cancelled first, so repeated unlocks never leave two
                    // polls running.
                    if (timerVer != null) {
                        timerVer.cancel();
                    }
                    timerVer = new Timer();
                    timerVer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            bleWriteDataUtil.CheckVerNum(LT_BLUETOOTHDEVICE);
                        }
                    }, 2500, 6000);
                    // The slider is reset and the overlay hidden; a later frame with V_ChipState
                    // "01" shows it again.
                    slideUnlockView.reset();
                    id_rl_subBottom.setVisibility(View.GONE);
                }
            }
        });
        id_wheel_view.setItems(getNumbers(), tableBean.getLiftingDeskHeight() - 7);
        id_wheel_view.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                // Wheel selection also writes height = index + 7 into tableBean.
                tableBean.setLiftingDeskHeight(selectedIndex + 7);
            }
        });
    }

    /**
     * 检测桌体状态
     */
    private void checkDeskState() {
        // This dialog replaces any earlier reference in progressDialog and closes when the version
        // reply arrives.
        progressDialog = showProgressDialog(getResources().getString(R.string.lt_Synchronous_data),
                getResources().getString(R.string.lt_Synchronous_data_fail));
        TimerTask timerTaskMute = new TimerTask() {
            @Override
            public void run() {
                // Runs 1.7 s later on the timer thread, asking for the lock configuration; its
                // reply is parsed in the receiver.
                bleWriteDataUtil.CheckChildLockConfigureState(LT_BLUETOOTHDEVICE);
            }
        };
        Timer timerMute = new Timer();
        timerMute.schedule(timerTaskMute, 1700);
        if (timerVer != null) {
            timerVer.cancel();
        }
        // Version polling starts at 2.5 s and repeats every 6 s until the "AABC" handling in the
        // receiver cancels it.
        timerVer = new Timer();
        timerVer.schedule(new TimerTask() {
            @Override
            public void run() {
                bleWriteDataUtil.CheckVerNum(LT_BLUETOOTHDEVICE);
            }
        }, 2500, 6000);
    }


    /**
     * 数据状态解析
     */
    private void StatedataProcessing(final String strVals) {
        // Frame layout by character offset: 0–6 marker, 6–8 battery, 8–10 chip state, 10–12 USB,
        // 14–18 memory height, 18–20 running, 20–24 current height, 24–26 infrared, 26–28
        // abnormal; heights are in tenths.
        if (strVals.contains("5A010B")) {
            try {
                BatteryState = strVals.substring(6, 8);
                V_ChipState = strVals.substring(8, 10);
                // "01" shows the slide-unlock overlay and makes all four buttons unclickable; "00"
                // hides the overlay.
                if (V_ChipState.equals("01")) {
                    id_rl_subBottom.setVisibility(View.VISIBLE);
                    setViewClickable(1);
                } else if (V_ChipState.equals("00")) {
                    id_rl_subBottom.setVisibility(View.GONE);
                }
                // "FF" means no new USB value, so the previous USBState is kept.
                if (!strVals.substring(10, 12).equals("FF")) {
                    USBState = strVals.substring(10, 12);
                }
                if (USBState.equals("00")) {
                    // Battery byte is hex; "32" = 50 falls in 40–60 and picks the four-lattice
                    // icon. Values above 100 (e.g. "FF" = 255) leave the icon unchanged.
                    if (Integer.parseInt(BatteryState, 16) <= 10) {
                        piv_powerIcon.setBackgroundResource(R.mipmap.nav_icon_electricity_low);
                    } else if (10 < Integer.parseInt(BatteryState, 16) && Integer.parseInt(BatteryState, 16) <= 20) {
                        piv_powerIcon.setBackgroundResource(R.mipmap.nav_icon_electricity_two_lattice);
                    } else if (20 < Integer.parseInt(BatteryState, 16) && Integer.parseInt(BatteryState, 16) <= 40) {
                        piv_powerIcon.setBackgroundResource(R.mipmap.nav_icon_electricity_three_lattice);
                    } else if (40 < Integer.parseInt(BatteryState, 16) && Integer.parseInt(BatteryState, 16) <= 60) {
                        piv_powerIcon.setBackgroundResource(R.mipmap.nav_icon_electricity_four_lattice);
                    } else if (60 < Integer.parseInt(BatteryState, 16) && Integer.parseInt(BatteryState, 16) <= 80) {
                        piv_powerIcon.setBackgroundResource(R.mipmap.nav_icon_electricity_five_lattice);
                    } else if (80 < Integer.parseInt(BatteryState, 16) && Integer.parseInt(BatteryState, 16) <= 100) {
                        piv_powerIcon.setBackgroundResource(R.mipmap.nav_icon_electricity_full);
                    }

                } else if (USBState.equals("01")) {
                    piv_powerIcon.setBackgroundResource(R.mipmap.nav_icon_electricity_five_lattice);
                } else if (USBState.equals("03")) {
                    ToastUtil.ToastView(LiftingTable.this, getResources().getString(R.string.lt_LiftingTable_inversion));
                    setInitUISelect();
                }else if (USBState.equals("04")) {
                    setInitUISelect();
                }
                // Memory height example: "00FA" = 250 tenths, so 25 is stored; "FFFF" means none,
                // so the label and buttons are left as they are.
                MemoryHeightState = strVals.substring(14, 16) + strVals.substring(16, 18);
                if (!MemoryHeightState.equals("FFFF")){
                    tableBean.setMemoryHeight(Integer.parseInt(MemoryHeightState, 16) / 10);
                    id_tv_memoryHeight.setText(tableBean.getMemoryHeight() + "");
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // The Timer thread cannot touch views, so the button reset after 300
                            // ms is posted to the UI thread.
                            LiftingTable.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    setInitUISelect();
                                }
                            });
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(timerTask, 300);
                }
                RunningState = strVals.substring(18, 20);
                CurrentHeight = strVals.substring(20, 22) + strVals.substring(22, 24);
                // The wheel follows the desk only when running is "00" and the height is valid:
                // "0190" = 400 gives 40, index 33.
                if (RunningState.equals("00")&&!CurrentHeight.equals("FFFF")) {
                    tableBean.setLiftingDeskHeight(Integer.parseInt(CurrentHeight, 16) / 10);
                    id_wheel_view.setItems(getNumbers(), tableBean.getLiftingDeskHeight() - 7);
                }
                InfraredInductionState = strVals.substring(24, 26);
                AbnormalState = strVals.substring(26, 28);
                // "01" toast trace: after a reset, the first normal frame sets initFlag to 1, a
                // second normal frame clears isRepeatData, so the next "01" stays silent but sets
                // it true; a following "01" then shows the toast.
                if (AbnormalState.equals("01")) {
                    id_wheel_view.setItems(getNumbers(), tableBean.getLiftingDeskHeight() - 7);
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            LiftingTable.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (isRepeatData){
                                        ToastUtil.ToastView(LiftingTable.this,getResources().getString(R.string.lt_LiftingTable_maximum_height));
                                    }
                                    isRepeatData = true;
                                    setInitUISelect();
                                }
                            });
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(timerTask, 300);
                }else if (AbnormalState.equals("02")) {
                    id_wheel_view.setItems(getNumbers(), tableBean.getLiftingDeskHeight() - 7);
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            LiftingTable.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    setInitUISelect();
                                }
                            });
                        }
                    };
                    Timer timer = new Timer();
                    timer.schedule(timerTask, 300);
                }else {
                    if (initFlag!=0){
                        isRepeatData = false;
                    }
                    initFlag = 1;
                }
            } catch (Exception e) {
                setInitUISelect();
            }
        }
    }

    /**
     * 蓝牙弹窗提示
     */
    public void showDialog() {
        // Any pending sync or scan dialog is closed before the connect prompt appears.
        if (progressDialog != null) {
            progressDialog.setDismiss(this);
        }
        popupDialog = CustomBottomDialog.DialogBottom(this, getResources().getString(R.string.not_connectState));
        // Connecting starts a scan and a scanning dialog; the receiver's connect branch later
        // dismisses that dialog.
        CustomBottomDialog.setOK(getResources().getString(R.string.immediate_connection), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点开页面之后开始扫描外围设备
                bleManager.scanDevice(true);
                progressDialog = showProgressDialog(getString(R.string.scandevice), getString(R.string.stopdevice));
                popupDialog.dismiss();
            }
        });

        CustomBottomDialog.setDelect(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        // Any key event on the prompt stops scanning and closes it; returning false lets the event
        // continue.
        popupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                bleManager.scanDevice(false);
                popupDialog.dismiss();
                return false;
            }
        });
    }

    /**
     * Builds a dialog that cannot be cancelled the normal way; a key press instead stops scanning,
     * toasts cancelMsg, cancels the dialog and finishes the screen. Callers must store the
     * returned dialog themselves.
     */
    public ProgressDialog showProgressDialog(String message, final String cancelMsg) {

        final ProgressDialog progressDialog = ProgressDialog.createDialog(LiftingTable.this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                bleManager.scanDevice(false);
                ToastUtil.ToastView(LiftingTable.this.getApplication(), cancelMsg);
                progressDialog.cancel();
                LiftingTable.this.finish();
                return false;
            }
        });
        return progressDialog;
    }

    @Override
    public void onClick(View v) {
        // This check sits outside the else-if chain, so a tomato tap also goes on to the
        // connection check: when disconnected, the "unconnected" toast shows as well.
        if (v.getId() == R.id.id_iv_fanqie) {
            startActivity(new Intent(LiftingTable.this, TomatoAct.class));
        }
        if (v.getId() == R.id.id_iv_left) {
            finish();
        } else if (v.getId() == R.id.id_iv_right) {
            // roundFlag tells the menu whether the firmware version matches the latest.
            ltPopupMenu = new PopupMenu(this, roundFlag);
            ltPopupMenu.showLocation(R.id.id_iv_right);
            ltPopupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
                @Override
                public void onClick(PopupMenu.MENUITEM menuitem, String openOrCloseMusic) {
                    switch (menuitem) {
                        case ITEM1:
                            Intent intent = new Intent();
                            intent.setClass(LiftingTable.this, OTAUpgradeAct.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                    }
                }
            });
        } else if (v.getId() == R.id.id_iv_manIcon) {
            //设置男
            setSexState("man");
            tableBean.setSex(1);
        } else if (v.getId() == R.id.id_iv_girlIcon) {
            //设置女
            setSexState("girl");
            tableBean.setSex(0);
        } else if (LT_CONNECT_STATE == 0) {
            ToastUtil.ToastView(this, getResources().getString(R.string.lt_Device_unConnected));
        } else {
            switch (v.getId()) {
                // Both branches show the host panel, mark adjust selected, lock all buttons and
                // send the height; leaving SUB also refreshes the wheel and labels and reports the
                // values to the server.
                case R.id.id_iv_adjust://上下调状态
                    if (adjustUIState.equals("MAIN")) {
                        id_activity_host_main.setVisibility(View.VISIBLE);
                        id_activity_sub_main.setVisibility(View.GONE);
                        //上下调状态
                        setAdjustIconSrate(2);
                        //智能调节状态
                        setIntelligentIconSrate(1);
                        //一键升降高度状态
                        setOneKeyHeightIconSrate(1);
                        //保存升降高度状态
                        setPreservationHeightIconSrate(1);
                        setViewClickable(1);
                        //发送数据信息
                        sendSpecifiedHeight();
                        adjustUIState = "MAIN";
                    } else {
                        id_activity_host_main.setVisibility(View.VISIBLE);
                        id_activity_sub_main.setVisibility(View.GONE);
                        //上下调状态
                        setAdjustIconSrate(2);
                        //智能调节状态
                        setIntelligentIconSrate(1);
                        //一键升降高度状态
                        setOneKeyHeightIconSrate(1);
                        //保存升降高度状态
                        setPreservationHeightIconSrate(1);
                        setViewClickable(1);
                        id_wheel_view.setItems(getNumbers(), tableBean.getLiftingDeskHeight() - 7);
                        if (tableBean.getSex() == 0) {
                            id_sex_icon.setSelected(true);
                        } else {
                            id_sex_icon.setSelected(false);
                        }
                        id_tv_peopleHeight.setText(tableBean.getPeopleHeight() + "");
                        id_tv_deskHeight.setText(tableBean.getDeskHeight() + "");
                        id_tv_memoryHeight.setText(tableBean.getMemoryHeight() + "");
                        sendSpecifiedHeight();
                        userUseInfoServer.getUserUseInfoServer(this, nToken, LT_BLUETOOTHDEVICE.getAddress(),
                                tableBean.getLiftingDeskHeight() + "", tableBean.getSex() + "", tableBean.getPeopleHeight() + "",
                                tableBean.getDeskHeight() + "");
                        adjustUIState = "MAIN";
                    }
                    break;
                // Opens the SUB panel, where only the adjust button stays clickable, so it is the
                // way back to MAIN.
                case R.id.id_iv_intelligent_adjustment://智能调节
                    id_activity_host_main.setVisibility(View.GONE);
                    id_activity_sub_main.setVisibility(View.VISIBLE);
                    //上下调状态
                    setAdjustIconSrate(1);
                    //智能调节状态
                    setIntelligentIconSrate(0);
                    //一键升降高度状态
                    setOneKeyHeightIconSrate(0);
                    //保存升降高度状态
                    setPreservationHeightIconSrate(0);
                    setViewClickable(2);
                    id_iv_adjust.setClickable(true);
                    id_iv_intelligent_adjustment.setClickable(false);
                    id_iv_onekey_height.setClickable(false);
                    id_iv_preservation.setClickable(false);
                    adjustUIState = "SUB";
                    break;
                // Locks the buttons and sends the height command overload that takes no height
                // bytes.
                case R.id.id_iv_onekey_height://一键升降高度
                    //上下调状态
                    setAdjustIconSrate(1);
                    //智能调节状态
                    setIntelligentIconSrate(1);
                    //一键升降高度状态
                    setOneKeyHeightIconSrate(2);
                    //保存升降高度状态
                    setPreservationHeightIconSrate(1);
                    setViewClickable(1);
                    bleWriteDataUtil.SpecifiedHeight(LT_BLUETOOTHDEVICE);
                    break;
                // initFlag is reset so the isRepeatData logic starts fresh after saving.
                case R.id.id_iv_preservation://保存升降高度
                    initFlag=0;
                    //上下调状态
                    setAdjustIconSrate(1);
                    //智能调节状态
                    setIntelligentIconSrate(1);
                    //一键升降高度状态
                    setOneKeyHeightIconSrate(1);
                    //保存升降高度状态
                    setPreservationHeightIconSrate(2);
                    setViewClickable(1);
                    bleWriteDataUtil.PreservationHeight(LT_BLUETOOTHDEVICE);
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 发送指定升降高度
     */
    private void sendSpecifiedHeight() {
        // Height in tenths as 4 hex digits: 25 gives 250, "fa", "00fa", so byte1 0 and byte2 250;
        // 40 gives 400, "0190", so byte1 1 and byte2 144. The 7–40 range always yields two or
        // three digits.
        String HexStr = Integer.toHexString(Integer.parseInt(tableBean.getLiftingDeskHeight() + "") * 10);
        if (HexStr.length() == 2) {
            HexStr = "00" + HexStr;
        } else if (HexStr.length() == 3) {
            HexStr = "0" + HexStr;
        } else if (HexStr.length() == 4) {

        } else {
            HexStr = null;
        }
        int byte1 = Integer.parseInt(HexStr.substring(0, 2), 16);
        int byte2 = Integer.parseInt(HexStr.substring(2, 4).trim(), 16);
        bleWriteDataUtil.SpecifiedHeight(LT_BLUETOOTHDEVICE, byte1, byte2);
    }

    /**
     * 初始化上下调等状态选择
     */
    private void setInitUISelect() {
        // The connected device's name decides whether the tomato timer entry is shown.
        if (LTBleConstant.LT_DEVICE.contains("LF-LT001")) {
            id_rl_tomatoBell.setVisibility(View.GONE);
        } else if (LTBleConstant.LT_DEVICE.contains("LF-LT002")) {
            id_rl_tomatoBell.setVisibility(View.VISIBLE);
        }
        // MAIN enables all four buttons with default icons; SUB enables only adjust and greys out
        // the other three.
        if (adjustUIState == "MAIN") {
            //点击控制状态
            setViewClickable(0);
            //上下调状态
            setAdjustIconSrate(1);
            //智能调节状态
            setIntelligentIconSrate(1);
            //一键升降高度状态
            setOneKeyHeightIconSrate(1);
            //保存升降高度状态
            setPreservationHeightIconSrate(1);
        } else if (adjustUIState == "SUB") {
            //点击控制状态
            setViewClickable(2);
            //上下调状态
            setAdjustIconSrate(1);
            //智能调节状态
            setIntelligentIconSrate(0);
            //一键升降高度状态
            setOneKeyHeightIconSrate(0);
            //保存升降高度状态
            setPreservationHeightIconSrate(0);
        }
    }

    /**
     * 设置上下调状态
     */
    private void setAdjustIconSrate(int index) {
        // 0 is disabled, 1 default, 2 selected; other values change nothing. Only the look
        // changes, while setViewClickable controls the clicks. The three setters below work the
        // same way.
        switch (index) {
            case 0://不可点击
                id_iv_adjust.setImageResource(R.mipmap.tab_icon_adjust_disabled);
                id_tv_adjust.setTextColor(getResources().getColor(R.color.lt_gray));
                break;
            case 1://可点击
                id_iv_adjust.setImageResource(R.mipmap.tab_icon_adjust_default);
                id_tv_adjust.setTextColor(getResources().getColor(R.color.lt_black_text));
                break;
            case 2://选中
                id_iv_adjust.setImageResource(R.mipmap.tab_icon_adjust_selected);
                id_tv_adjust.setTextColor(getResources().getColor(R.color.lt_green_text));
                break;
            default:
                break;
        }
    }

    /**
     * 设置智能调节状态
     */
    private void setIntelligentIconSrate(int index) {
        switch (index) {
            case 0://不可点击
                id_iv_intelligent_adjustment.setImageResource(R.mipmap.tab_icon_intelligent_disable);
                id_tv_intelligent_adjustment.setTextColor(getResources().getColor(R.color.lt_gray));
                break;
            case 1://可点击
                id_iv_intelligent_adjustment.setImageResource(R.mipmap.tab_icon_intelligent_default);
                id_tv_intelligent_adjustment.setTextColor(getResources().getColor(R.color.lt_black_text));
                break;
            case 2://选中
                id_iv_intelligent_adjustment.setImageResource(R.mipmap.tab_icon_intelligent_selected);
                id_tv_intelligent_adjustment.setTextColor(getResources().getColor(R.color.lt_green_text));
                break;
            default:
                break;
        }
    }

    /**
     * 设置一键升降高度状态
     */
    private void setOneKeyHeightIconSrate(int index) {
        switch (index) {
            case 0://不可点击
                id_iv_onekey_height.setImageResource(R.mipmap.tab_icon_height_disable);
                id_tv_onekey_height.setTextColor(getResources().getColor(R.color.lt_gray));
                break;
            case 1://可点击
                id_iv_onekey_height.setImageResource(R.mipmap.tab_icon_height_default);
                id_tv_onekey_height.setTextColor(getResources().getColor(R.color.lt_black_text));
                break;
            case 2://选中
                id_iv_onekey_height.setImageResource(R.mipmap.tab_icon_height_selected);
                id_tv_onekey_height.setTextColor(getResources().getColor(R.color.lt_green_text));
                break;
            default:
                break;
        }
    }

    /**
     * 设置保存升降高度状态
     */
    private void setPreservationHeightIconSrate(int index) {
        switch (index) {
            case 0://不可点击
                id_iv_preservation.setImageResource(R.mipmap.tab_icon_preservation_disable);
                id_tv_preservation.setTextColor(getResources().getColor(R.color.lt_gray));
                break;
            case 1://可点击
                id_iv_preservation.setImageResource(R.mipmap.tab_icon_preservation_default);
                id_tv_preservation.setTextColor(getResources().getColor(R.color.lt_black_text));
                break;
            case 2://选中
                id_iv_preservation.setImageResource(R.mipmap.tab_icon_preservation_selected);
                id_tv_preservation.setTextColor(getResources().getColor(R.color.lt_green_text));
                break;
            default:
                break;
        }
    }

    /**
     * 开启和关闭view可点击功能
     */
    private void setViewClickable(int index) {
        // 0 enables all four, 1 disables all while a command runs, 2 leaves only adjust enabled;
        // other values change nothing.
        if (index == 0) {
            id_iv_adjust.setClickable(true);
            id_iv_intelligent_adjustment.setClickable(true);
            id_iv_onekey_height.setClickable(true);
            id_iv_preservation.setClickable(true);
        } else if (index == 1) {
            id_iv_adjust.setClickable(false);
            id_iv_intelligent_adjustment.setClickable(false);
            id_iv_onekey_height.setClickable(false);
            id_iv_preservation.setClickable(false);
        } else if (index == 2) {
            id_iv_adjust.setClickable(true);
            id_iv_intelligent_adjustment.setClickable(false);
            id_iv_onekey_height.setClickable(false);
            id_iv_preservation.setClickable(false);
        }
    }


    private void setSexState(String sex) {
        // Only "man" and "girl" change the icons; any other string does nothing.
        switch (sex) {
            case "man":
                id_iv_manIcon.setSelected(false);
                id_iv_girlIcon.setSelected(false);
                id_iv_peopleIcon.setSelected(false);
                break;
            case "girl":
                id_iv_manIcon.setSelected(true);
                id_iv_girlIcon.setSelected(true);
                id_iv_peopleIcon.setSelected(true);
                break;
        }
    }

    /**
     * 计算升降桌高度
     */
    public void getLiftingDeskHeight(int peopleHeight, int deskHeight) {
        // The result is cast toward zero and stored only inside 7–40: 0.64 × 100 − 30 = 34 is
        // stored, while 0.64 × 170 − 60 = 48.8 → 48 is outside the range, so the previous height
        // stays.
        double height = 0.64 * (peopleHeight) - (deskHeight);
        int heightTemp = (int) height;
        if (7 <= heightTemp && heightTemp <= 40) {
            tableBean.setLiftingDeskHeight(heightTemp);
        }
    }

    /**
     * Returns 34 strings "7" to "40"; index i stands for height i + 7, the mapping every selector
     * uses.
     */
    private ArrayList getNumbers() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 7; i < 41; i++) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * 摧毁自身
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from initBle and stops version polling; one-shot timers still
        // pending may fire once after this.
        BroadCastManager.getInstance().unregisterReceiver(LiftingTable.this, mReceiver);
        if (timerVer == null) {
            return;
        }
        timerVer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the version on every return, e.g. after the upgrade screen, using the same
        // rule as the "AABC" handling.
        if (LTConstant.mCurrentVersion.equals(LTConstant.mLatestVersion)) {
            id_iv_round.setVisibility(View.GONE);
            roundFlag = 1;
        } else {
            id_iv_round.setVisibility(View.VISIBLE);
            roundFlag = 0;
        }
    }

}
