/*
 * Runs the control screen for a Bluetooth device that has four body positions, four modes, a
 * strength wheel, a session countdown and a heating slider. It sends commands through
 * MTHotBleWriteDataUtil and redraws buttons, timers and wave animations from the hex strings the
 * device reports back. Startup runs onCreate, then initMain, initView and initBle. It then calls
 * connectEvent if MTHotConstant.CONNECTSTATE is already "CONNECTED", or shows a connect prompt
 * that starts a scan. Device events, timer ticks and wheel choices all arrive as broadcasts in
 * bleReceiver, which matches replies by hex marker and updates the static fields of MTHotConstant
 * and MTHotBleConstant. After a connect, MyThread sends a fixed query sequence on its own thread,
 * then starts the timerSCMState status poll; use time is kept per device address in
 * SharedPreferences.
 */
package com.dradavia.leravanapp.ui.activity.magictouch_hot;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.ble.MTHotBleManager;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTHotBleConstant;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.httpservice.ActivateServer;
import com.dradavia.leravanapp.httpservice.MTHotUserUseInfoServer;
import com.dradavia.leravanapp.httpservice.MTHotVerServer;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.ui.activity.InstructionsAct;
import com.dradavia.leravanapp.ui.activity.magictouch.AboutAct;
import com.dradavia.leravanapp.ui.activity.magictouch.CommonProblemAct;
import com.dradavia.leravanapp.ui.activity.magictouch.GuidancesAct;
import com.dradavia.leravanapp.utils.MTHotBleWriteDataUtil;
import com.dradavia.leravanapp.utils.MTHotCountDownTimer;
import com.dradavia.leravanapp.utils.MTHotSetHorizontalViewData;
import com.dradavia.leravanapp.utils.MTHotTimer;
import com.dradavia.leravanapp.utils.ToastUtil;
import com.dradavia.leravanapp.weight.AutoLocateHorizontalView;
import com.dradavia.leravanapp.weight.CustomBottomDialog;
import com.dradavia.leravanapp.weight.CustomCentreDialog;
import com.dradavia.leravanapp.weight.ProgressDialog;
import com.dradavia.leravanapp.weight.TasksCompletedView;
import com.dradavia.leravanapp.weight.WaveView;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the click listener and the seek-bar listener. Every view registered in
 * initView reaches onClick, which branches on the view id, and the heating slider reaches
 * onProgressChanged. Most state lives in static fields of MTHotConstant and MTHotBleConstant
 * rather than here, so a new instance of this screen picks up the connection, timer and heating
 * state where the last one left it.
 */
public class MagictouchHot extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Preferences file "AccountInfo". It holds the user token under USER_Token and, keyed by each
     * device's Bluetooth address, the total use time in ms that setCachePatchUseTimeData
     * accumulates.
     */
    private SharedPreferences sp;
    /**
     * One editor, taken once in initMain and reused for every commit in setCachePatchUseTimeData.
     */
    private SharedPreferences.Editor editor;
    /**
     * Built in setProgressDialog while a scan runs. It can't be cancelled by touch; any key event
     * on it stops the scan and finishes the screen.
     */
    private ProgressDialog scanDialog;
    /**
     * Replaces any open progress dialog in connectEvent and shows the connecting message. It is
     * not cancelable by the user.
     */
    private ProgressDialog connectDialog;
    /**
     * Receives the token and the device address once per confirmed connect.
     */
    private ActivateServer activateServer=new ActivateServer();

    /**
     * id_tv_time shows the session countdown from MTHotConstant.mCurrentTime, id_tv_patch the
     * remaining use budget for the connected address. Both go through
     * myCountDownTimer.formateTimer, which takes milliseconds.
     */
    private TextView id_tv_title, id_tv_patch, id_tv_time;

    private ImageView id_iv_left, id_iv_right;
    /**
     * Sends every command this screen issues, such as queries, position and mode, timing, heating
     * level, pause and stop. Device data is parsed in bleReceiver under
     * ACTION_CHARACTERISTICVALUE.
     */
    private MTHotBleWriteDataUtil hBleWriteDate;
    /**
     * Shared instance from getInstance, used here only to start and stop scans and to connect a
     * found device.
     */
    private MTHotBleManager hotBleManager;
    /**
     * Shared session countdown. This screen starts, stops and resets it, and uses formateTimer to
     * print ms values for the time, patch and heating labels.
     */
    private MTHotCountDownTimer myCountDownTimer;
    /**
     * Shared heating countdown. MTHotConstant.HMODECURRENTTIME is set just before each startTimer
     * call, and the timer is cancelled whenever heating is reported off or the device disconnects.
     */
    private MTHotTimer HTModeTimer;
    /**
     * Position layouts and, on the next lines, the matching buttons. setChangeState indexes them 0
     * shoulder, 1 back, 2 waist, 3 limbs.
     */
    private RelativeLayout id_rl_shoulder, id_rl_back, id_rl_waist, id_rl_limbs;
    /**
     * Mode buttons with their labels on the next line. setAnMoState indexes them 1 auto, 2 beat, 3
     * press, 4 kneading.
     */
    private Button id_btn_auto, id_btn_beat, id_btn_press, id_btn_kneading;
    private TextView id_tv_auto, id_tv_beat, id_tv_press, id_tv_kneading;
    private Button id_btn_shoulder, id_btn_waist, id_btn_back, id_btn_limbs;
    /**
     * Two ripple views. They run white while heating is off and in "#FDE3C3" while heating is on
     * and the session runs, and they are stopped when the session pauses.
     */
    private WaveView id_waterWaveView_first, id_waterWaveView_second;
    private ImageView piv_power_icon;
    private ImageView strShowPercentView;
    private TasksCompletedView timeShowPercentView;
    /**
     * Rings behind the ripples, green_round while heating is off and brown_round while it is on.
     */
    private View id_v1_roundlet, id_v2_roundlet;
    /**
     * Overlay images. They become visible when heating is on but the session isn't running, and
     * are hidden while the ripples themselves carry the heating colour.
     */
    private ImageView id_View_first, id_View_second;
    /**
     * Minute count from the last ACTION_TIMENUM broadcast, 1 when the extra is missing.
     */
    private int nTimeNum;
    /**
     * Horizontal wheels for session minutes and strength. Position N on a wheel stands for value N
     * + 1, which is why every moveToPositionToView call subtracts 1.
     */
    private AutoLocateHorizontalView timeWheelView, strWheelView;

    /**
     * Heating level labels for off, low, middle and high, plus the heating countdown text.
     * setHotingStrengthState keeps exactly one of the four level labels selected.
     */
    private TextView id_tv_player, id_tv_shut, id_tv_low, id_tv_middle, id_tv_high, id_tv_hottime;
    private MTHotSetHorizontalViewData horizontalViewUtils;
    /**
     * Heating slider whose progress 0 to 3 matches the four level labels.
     */
    private SeekBar id_hoting_seekbar;
    /**
     * Update dot. It stays hidden until a version reply shows the device version below
     * MTHotConstant.DOUBLE_NEWVERSION_NUM.
     */
    private ImageView id_iv_round;
    /**
     * Passed to PopupMenu. It is 1 when the device version is equal to or above the newest
     * version, and 0 otherwise.
     */
    private int roundFlag = 0;
    /**
     * Token read from preferences in initMain, an empty string when none is stored. It is sent
     * with the activation and the usage upload.
     */
    private String nToken;
    private MTHotUserUseInfoServer HTUserUseInfoServer=new MTHotUserUseInfoServer();
    /**
     * Usage record fields filled by setUploadingUserData. The defaults "3" and "2" are what the
     * upload maps the shoulder position and auto mode to.
     */
    private String duration="1";
    private String massage_typeinfo_id="3";
    private String massage_program_id="2";
    /**
     * Both stamps start as the construction time. start_time is renewed when a session starts or
     * the timing is changed while connected; end_time is renewed at each upload.
     */
    private String start_time=setCheckSimpleDateFormat();
    private String end_time=setCheckSimpleDateFormat();
    /**
     * Session length in minutes as last reported by the device, 15 by default and whenever the
     * device reports 0. The running-time reply measures used time against it.
     */
    private int currentMin=15;

    /**
     * Rebuilt on every tap of the right-hand icon, so it always reflects the current roundFlag.
     */
    private PopupMenu HT_PopupMenu;

    /**
     * Order matters here. initMain obtains the preferences, singletons and helpers that initView
     * and initBle use, and initView binds the views before connectEvent, setAnMoState or
     * setChangeState touch them. The receiver is registered before any connect, so no reply is
     * lost.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h_activity);
        initMain();
        initView();
        initBle();
        // An existing connection from an earlier screen skips the prompt and goes straight to the
        // query sequence. Otherwise auto mode and the shoulder position are selected as defaults
        // and the connect prompt opens.
        if (MTHotConstant.CONNECTSTATE.equals("CONNECTED")) {
            connectEvent();
        } else {
            setAnMoState(1);
            setChangeState(0);
            showDialog();
        }
    }


    /**
     * Bottom prompt shown at start without a connection and after every disconnect. Confirm closes
     * it and starts a scan with its progress dialog; the second button only closes it.
     */
    public void showDialog() {
        final Dialog dialog = CustomBottomDialog.DialogBottom(MagictouchHot.this, getResources().getString(R.string.not_connectState));
        CustomBottomDialog.setOK(getResources().getString(R.string.immediate_connection), new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                setProgressDialog();
            }
        });
        CustomBottomDialog.setDelect(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Any key event closes the prompt, including back. Returning false lets the event go on to
        // normal handling as well, so back can also leave the screen.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                dialogInterface.dismiss();
                return false;
            }
        });
    }

    /**
     * The scan starts before the dialog is built. A found device comes back as ACTION_FINDDEVICE
     * and is connected in the receiver, and the scan stops only once ACTION_DEVICECONNECT arrives.
     */
    private void setProgressDialog() {
        hotBleManager.scanDevice(true);
        scanDialog = ProgressDialog.createDialog(this);
        scanDialog.setMessage(getString(R.string.scandevice));
        scanDialog.setCancelable(false);
        // The key listener is the only way out of the scan dialog. It stops the scan, shows a
        // toast, cancels the dialog and finishes the screen, so leaving the scan also leaves this
        // screen.
        scanDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                hotBleManager.scanDevice(false);
                ToastUtil.ToastView(getApplication(), getResources().getString(R.string.stopdevice));
                scanDialog.cancel();
                finish();
                return false;
            }
        });
    }

    /**
     * Registers the screen with SysApplication and makes the status and navigation bars
     * translucent. It loads the token and obtains the shared BLE manager, the two shared timers
     * and new wheel and write helpers. Every later step uses these fields, so this must run first.
     */
    private void initMain() {
        SysApplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        sp = getSharedPreferences("AccountInfo", MODE_PRIVATE);
        editor = sp.edit();
        nToken=sp.getString("USER_Token","");
        hotBleManager = MTHotBleManager.getInstance(MagictouchHot.this);
        horizontalViewUtils = new MTHotSetHorizontalViewData(this);
        hBleWriteDate = new MTHotBleWriteDataUtil(this);
        myCountDownTimer = MTHotCountDownTimer.getInstance(this);
        HTModeTimer=MTHotTimer.getInstance(this);
    }

    /**
     * Binds every view and registers this activity as click listener. The wheels are linked to
     * their progress views through MTHotSetHorizontalViewData.
     */
    private void initView() {
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_gray);
        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getResources().getString(R.string.h_title_name));
        id_tv_title.setTextColor(getResources().getColor(R.color.skin_title_color));
        id_iv_right = (ImageView) findViewById(R.id.id_iv_right);
        id_iv_right.setBackgroundResource(R.mipmap.icon_right_more);
        id_iv_right.setOnClickListener(this);
        id_iv_round=(ImageView)findViewById(R.id.id_iv_round);
        // Hidden until a version reply has been compared with the newest version.
        id_iv_round.setVisibility(View.GONE);



        id_rl_shoulder = (RelativeLayout) findViewById(R.id.id_rl_shoulder);
        id_rl_back = (RelativeLayout) findViewById(R.id.id_rl_back);
        id_rl_waist = (RelativeLayout) findViewById(R.id.id_rl_waist);
        id_rl_limbs = (RelativeLayout) findViewById(R.id.id_rl_limbs);


        id_btn_shoulder = (Button) findViewById(R.id.id_btn_shoulder);
        id_btn_back = (Button) findViewById(R.id.id_btn_back);
        id_btn_waist = (Button) findViewById(R.id.id_btn_waist);
        id_btn_limbs = (Button) findViewById(R.id.id_btn_limbs);



        id_btn_kneading = (Button) findViewById(R.id.id_btn_kneading);
        id_btn_beat = (Button) findViewById(R.id.id_btn_beat);
        id_btn_auto = (Button) findViewById(R.id.id_btn_auto);
        id_btn_press = (Button) findViewById(R.id.id_btn_press);
        id_tv_kneading = (TextView) findViewById(R.id.id_tv_kneading);
        id_tv_beat = (TextView) findViewById(R.id.id_tv_beat);
        id_tv_auto = (TextView) findViewById(R.id.id_tv_auto);
        id_tv_press = (TextView) findViewById(R.id.id_tv_press);


        id_btn_shoulder.setOnClickListener(this);
        id_btn_back.setOnClickListener(this);
        id_btn_waist.setOnClickListener(this);
        id_btn_limbs.setOnClickListener(this);
        id_btn_kneading.setOnClickListener(this);
        id_btn_beat.setOnClickListener(this);
        id_btn_auto.setOnClickListener(this);
        id_btn_press.setOnClickListener(this);


        id_waterWaveView_first = (WaveView) findViewById(R.id.id_waterWaveView_first);
        id_waterWaveView_first.setOnClickListener(this);
        id_waterWaveView_second = (WaveView) findViewById(R.id.id_waterWaveView_second);
        id_waterWaveView_second.setOnClickListener(this);
        id_v1_roundlet = (View) findViewById(R.id.id_v1_roundlet);
        id_v2_roundlet = (View) findViewById(R.id.id_v2_roundlet);

        id_View_first=(ImageView) findViewById(R.id.id_View_first);
        id_View_second=(ImageView) findViewById(R.id.id_View_second);

        //电量图标
        piv_power_icon = (ImageView) findViewById(R.id.piv_power_icon);
        //开关
        id_tv_player = (TextView) findViewById(R.id.id_tv_player);
        id_tv_player.setOnClickListener(this);


        //计时时间
        timeShowPercentView = (TasksCompletedView) findViewById(R.id.timeShowPercentView);
        // Maximum progress is TIMENUM minutes in ms, for example 900000 with TIMENUM 15.
        timeShowPercentView.setMaxProgree(1000 * MTHotConstant.TIMENUM * 60);
        //强度显示
        strShowPercentView = (ImageView) findViewById(R.id.strShowPercentView);
        //设置时间跑马灯效果
        timeWheelView = (AutoLocateHorizontalView) findViewById(R.id.id_timeWheelView);
        // Links the minute wheel to the circular time view; the strength wheel is linked to its
        // image view the same way just below.
        horizontalViewUtils.timeHorizontalView(timeWheelView, timeShowPercentView, true);
        //设置强弱跑马灯效果
        strWheelView = (AutoLocateHorizontalView) findViewById(R.id.id_strWheelView);
        horizontalViewUtils.strHorizontalView(strWheelView, strShowPercentView, true);

        //倒计时时间
        id_tv_time = (TextView) findViewById(R.id.id_tv_time);
        //剩余使用时间
        id_tv_patch = (TextView) findViewById(R.id.id_tv_patch);
        // The budget label is clickable and opens PatchAct.
        id_tv_patch.setOnClickListener(this);
        //加热档位----0-3
        id_tv_shut = (TextView) findViewById(R.id.id_tv_shut);
        id_tv_low = (TextView) findViewById(R.id.id_tv_low);
        id_tv_middle = (TextView) findViewById(R.id.id_tv_middle);
        id_tv_high = (TextView) findViewById(R.id.id_tv_high);
        //加热剩余时间
        id_tv_hottime = (TextView) findViewById(R.id.id_tv_hottime);
        //加热拖动条
        id_hoting_seekbar = (SeekBar) findViewById(R.id.id_hoting_seekbar);
        // The slider reports moves to onProgressChanged, which acts only on moves made by the
        // user.
        id_hoting_seekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * Registers bleReceiver through BroadCastManager for adapter state changes, the four device
     * events, the session timer ticks and end, the wheel choices and the heating timer ticks and
     * end. onDestroy unregisters it with the same manager.
     */
    private void initBle() {
        IntentFilter filterBlue = new IntentFilter();
        filterBlue.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filterBlue.addAction("ACTION_FINDDEVICE");
        filterBlue.addAction("ACTION_DEVICECONNECT");
        filterBlue.addAction("ACTION_DEVICEDISCONNECT");
        filterBlue.addAction("ACTION_CHARACTERISTICVALUE");
        filterBlue.addAction(MTHotConstant.ACTION_CURRENTTIME);
        filterBlue.addAction(MTHotConstant.ACTION_ENDTIME);
        filterBlue.addAction(MTHotConstant.ACTION_TIMENUM);
        filterBlue.addAction(MTHotConstant.ACTION_STRNMU);
        filterBlue.addAction("ACTION_HOTINGMODETIMER_CURRENT");
        filterBlue.addAction("ACTION_HOTINGMODETIMER_FINISH");
        BroadCastManager.getInstance().registerReceiver(MagictouchHot.this, bleReceiver, filterBlue);
    }

    /**
     * Every action is tested in turn against the intent. Under ACTION_CHARACTERISTICVALUE, most
     * hex markers are tested with contains, so one reply can trigger several blocks. A return
     * inside a block also skips every block after it for that reply.
     */
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // Only STATE_OFF is handled; every other adapter state leaves the screen as it is.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    // With Bluetooth off, the scan stops, the device list opens with tag
                    // "fromMain", a long toast is shown and this screen finishes.
                    case BluetoothAdapter.STATE_OFF:
                        hotBleManager.scanDevice(false);
                        Intent intent1 = new Intent();
                        intent1.putExtra("tag", "fromMain");
                        intent1.setClass(MagictouchHot.this, DeviceListAct.class);
                        startActivity(intent1);
                        Toast.makeText(MagictouchHot.this, getString(R.string.blue_close_toast), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                }
            }
            if (intent.getAction().equals("ACTION_FINDDEVICE")) {
                // The first device reported is connected at once; no choice is offered.
                BluetoothDevice cb = intent.getParcelableExtra("devices");
                hotBleManager.connectDevice(cb);
            }
            if (intent.getAction().equals("ACTION_DEVICECONNECT")) {
                BluetoothDevice cb = intent.getParcelableExtra("devices");
                // Connection state goes into the static fields before connectEvent, because
                // connectEvent looks up the stored use time under STR_BLEADRESS.
                MTHotConstant.cBluetoothDevice = cb;
                MTHotConstant.STR_BLEADRESS = cb.getAddress();
                MTHotConstant.CONNECTSTATE = "CONNECTED";
                connectEvent();
                //连接--->发送蓝牙地址
                activateServer.getActivateServer(MagictouchHot.this,nToken,cb.getAddress());


                // The scan stops only after the connect is confirmed, so a failed connect leaves
                // scanning on.
                hotBleManager.scanDevice(false);
            }
            if (intent.getAction().equals("ACTION_DEVICEDISCONNECT")) {
                // timerSCMState exists only after MyThread reaches its last step. A disconnect
                // that arrives before then has no poll to cancel, and MyThread then starts none.
                if(timerSCMState!=null){
                    timerSCMState.cancel();
                }
                // Closes any progress dialog before the connect prompt reopens.
                ProgressDialog.setDismiss(MagictouchHot.this);
                ProgressDialog.setDismiss(MagictouchHot.this);
                showDialog();
                // The countdown stops first, so mCurrentTime still holds the remaining time that
                // the upload and the cache step below subtract from.
                myCountDownTimer.stopTimer();
                // A running session is reported before its counters are reset. This also has to
                // happen before cBluetoothDevice is set to null, because the upload reads its
                // address.
                if (MTHotConstant.nTimeRunState == 1) {
                    setUploadingUserData();
                }
                // This must run before STR_BLEADRESS is set to "null" further down, because
                // setCachePatchUseTimeData() does nothing once the address is "null". It must also
                // run before initTimerStatus() resets mCurrentTime. Example: TIMENUM 15 with
                // 300000 ms left adds 900000 - 300000 = 600000 ms of use.
                setCachePatchUseTimeData(MTHotConstant.STR_BLEADRESS, MTHotConstant.TIMENUM * 1000 * 60 - (int) MTHotConstant.mCurrentTime);
                myCountDownTimer.initTimerStatus();
                id_tv_player.setSelected(false);
                id_tv_hottime.setText(null);
                HTModeTimer.cancelTimer();
                MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
                BluetoothDevice cb = intent.getParcelableExtra("devices");
                // mCurrentTime is zeroed after initTimerStatus, and the time label shows
                // formateTimer(0).
                MTHotConstant.mCurrentTime = 0;
                id_tv_time.setText(myCountDownTimer.formateTimer(MTHotConstant.mCurrentTime));
                MTHotConstant.STR_BLEADRESS = "null";
                MTHotConstant.cBluetoothDevice = null;

                // Mode and position go back to 65 and 83, which equal 0x41 and 0x53, the codes the
                // auto and shoulder buttons send. They match the UI selection made just below.
                MTHotBleConstant.ANMO_MODEL=65;
                MTHotBleConstant.ANMO_POSITION=83;
                setChangeState(0);
                setAnMoState(1);
                // Minutes and strength go back to 1, so both wheels return to position 0.
                MTHotConstant.TIMENUM = 1;
                MTHotConstant.STRNUM = 1;
                strWheelView.moveToPositionToView(MTHotConstant.TIMENUM - 1);
                timeWheelView.moveToPositionToView(MTHotConstant.STRNUM - 1);
                // A version of 0.0 below 1.0 makes the next menu open with roundFlag 0 until a
                // fresh version reply arrives.
                MTHotConstant.dbVerNum = 0.0;
                MTHotConstant.DOUBLE_NEWVERSION_NUM = 1.0;
                id_iv_round.setVisibility(View.GONE);

                // USB state "00" makes the slider refuse every heating level until the device
                // reports another state.
                MTHotConstant.Electricity=0;
                MTHotConstant.mStrUSBState="00";

                // The battery icon is reset to full and the rings to green. The ripples turn white
                // and stop.
                piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_100);
                id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));

                id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                id_waterWaveView_first.stop();
                id_waterWaveView_second.stop();
            }
            // The extra is a hex string of the reply bytes, two characters per byte. The checks
            // below take bytes by character offset, so byte 5 sits at characters 8 to 10.
            if (intent.getAction().equals("ACTION_CHARACTERISTICVALUE")) {
                String strVals = intent.getStringExtra("strVals");
                Log.e("strVals", "回调数据" + strVals);
                // Exact match of this six-character reply. The stored device version resets to 0.0
                // and the server version check runs at once. If the status poll exists, it is
                // cancelled, DEVICEERR_FLAG becomes 1 and a dialog offers the upgrade screen or a
                // return to the device list.
                if (strVals.equals("455252")) {
                    MTHotConstant.dbVerNum = 0.0;
                    MTHotVerServer hVerServer = new MTHotVerServer();
                    //下面进行版本检测
                    hVerServer.getVersionInfo(MagictouchHot.this);

                    // Before the poll exists, this return ends onReceive. A six-character reply
                    // could not pass the length check below anyway.
                    if(timerSCMState==null){
                        return;
                    }
                    timerSCMState.cancel();
                    ProgressDialog.setDismiss(MagictouchHot.this);
                    MTHotConstant.DEVICEERR_FLAG = 1;
                    CustomCentreDialog.showDialog(MagictouchHot.this, getResources().getString(R.string.h_firm_corrupt));
                    CustomCentreDialog.setOk(getResources().getString(R.string.determine), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCentreDialog.closeDialog();
                            Intent intent = new Intent(MagictouchHot.this, OTAUpgradeAct.class);
                            startActivity(intent);
                        }
                    });
                    // Cancel opens the device list with tag "fromMain" and finishes this screen,
                    // in the same way as the Bluetooth-off path.
                    CustomCentreDialog.setCanel(0, getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCentreDialog.closeDialog();
                            Intent intent = new Intent();
                            intent.putExtra("tag","fromMain");
                            intent.setClass(MagictouchHot.this, DeviceListAct.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

                // Replies of 10 characters or more go on; 10 characters are five bytes. Every
                // later block reads characters up to index 10, and substring(0, 6) and
                // substring(0, 8) need at least that many.
                if (strVals.length() >= 10) {

                    Log.e("错误日志", "UUUUU" + strVals);
                    // This marker anywhere in the reply pauses the screen: nTimeRunState becomes
                    // 2, the countdown stops and the play button is cleared. The ripples stop and
                    // turn white. With heating on, the overlays also appear and the ripples become
                    // fully transparent.
                    if (strVals.contains("484D000000")) {
                        MTHotConstant.nTimeRunState = 2;
                        myCountDownTimer.stopTimer();
                        id_tv_player.setSelected(false);
                        if (MTHotConstant.HEATING_FLAG == 0) {
                            id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_first.stop();
                            id_waterWaveView_second.stop();
                        } else {
                            id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_first.stop();
                            id_waterWaveView_second.stop();

                            id_View_first.setVisibility(View.VISIBLE);
                            id_View_second.setVisibility(View.VISIBLE);

                            id_waterWaveView_first.setAlpha(0);
                            id_waterWaveView_second.setAlpha(0);
                        }
                    }
                    // The same pause handling as the block above, but only once the status poll
                    // exists, which is then cancelled together with the progress dialog. Before
                    // the poll exists, the return skips every later block for this reply.
                    if (strVals.contains("484DFF0000")) {
                        if(timerSCMState==null){
                            return;
                        }
                        timerSCMState.cancel();
                        ProgressDialog.setDismiss(MagictouchHot.this);
                        MTHotConstant.nTimeRunState = 2;
                        myCountDownTimer.stopTimer();
                        id_tv_player.setSelected(false);
                        if (MTHotConstant.HEATING_FLAG == 0) {
                            id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_first.stop();
                            id_waterWaveView_second.stop();
                        } else {
                            id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_first.stop();
                            id_waterWaveView_second.stop();

                            id_View_first.setVisibility(View.VISIBLE);
                            id_View_second.setVisibility(View.VISIBLE);

                            id_waterWaveView_first.setAlpha(0);
                            id_waterWaveView_second.setAlpha(0);
                        }
                    }
                    // Running-time reply, with minutes at characters 6 to 8 and seconds at 8 to
                    // 10, both hex. Example: currentMin 15 with bytes 05 and 1E gives 5*60000 +
                    // 30*1000 = 330000 ms used, so mCurrentTime becomes 900000 - 330000 = 570000
                    // ms.
                    if (strVals.contains("485254")) {
                        String strHH = strVals.substring(6, 8);
                        String strSS = strVals.substring(8, 10);
                        int HH = Integer.parseInt(strHH.substring(0, 2), 16);
                        int SS = Integer.parseInt(strSS.substring(0, 2), 16);
                        int currentHH = currentMin * 1000 * 60;
                        int currentSS = (HH * 1000 * 60) + (SS * 1000);
                        // More time used than the session length means the session is over. The
                        // countdown stops, the stop command goes out and the counter is reset
                        // before the label is redrawn.
                        if (currentHH < currentSS) {
                            MTHotConstant.nTimeRunState = 2;
                            myCountDownTimer.stopTimer();
                            id_tv_player.setSelected(false);
                            hBleWriteDate.sendStopData();
                            myCountDownTimer.initTimerStatus();
                            id_tv_time.setText(myCountDownTimer.formateTimer(MTHotConstant.mCurrentTime));
                        } else {
                            MTHotConstant.mCurrentTime = currentMin * 1000 * 60 - currentSS;
                            // The countdown restarts from the new remaining time only if it was
                            // running. Otherwise it stays paused and the label just shows the
                            // remaining time.
                            if (MTHotConstant.nTimeRunState == 1) {
                                MTHotConstant.nTimeRunState = 1;
                                myCountDownTimer.stopTimer();
                                myCountDownTimer.startTimer();
                                id_tv_player.setSelected(true);
                            } else {
                                MTHotConstant.nTimeRunState = 2;
                                myCountDownTimer.stopTimer();
                                id_tv_player.setSelected(false);
                                id_tv_time.setText(myCountDownTimer.formateTimer(MTHotConstant.mCurrentTime));
                            }
                        }
                    }
                    // The same pause and ripple reset as the first pause reply, plus a toast with
                    // the h_ble_drop message.
                    if (strVals.contains("4855425300")) {
                        MTHotConstant.nTimeRunState = 2;
                        myCountDownTimer.stopTimer();
                        id_tv_player.setSelected(false);
                        ToastUtil.ToastView(context, getString(R.string.h_ble_drop));

                        if (MTHotConstant.HEATING_FLAG == 0) {
                            id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_first.stop();
                            id_waterWaveView_second.stop();
                        } else {
                            id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                            id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                            id_waterWaveView_first.stop();
                            id_waterWaveView_second.stop();

                            id_View_first.setVisibility(View.VISIBLE);
                            id_View_second.setVisibility(View.VISIBLE);

                            id_waterWaveView_first.setAlpha(0);
                            id_waterWaveView_second.setAlpha(0);
                        }
                    }
                    // This reply only triggers a fresh timing query through chackTiming.
                    if (strVals.contains("48575354")) {
                        strVals.substring(8, 10);
                        hBleWriteDate.chackTiming();
                    }
                    // Timing reply with the session length in minutes as byte 5. 0 becomes 15.
                    // Example: 0A gives TIMENUM 10 and currentMin 10, and the minute wheel moves
                    // to position 9.
                    if (strVals.contains("4853544D")) {
                        int HOTtime = Integer.parseInt(strVals.substring(8, 10).substring(0, 2), 16);
                        if (HOTtime == 0) {
                            MTHotConstant.TIMENUM = 15;
                            currentMin=15;
                        }else{
                            MTHotConstant.TIMENUM = HOTtime;
                            currentMin=HOTtime;
                        }
                        MTHotConstant.TIMENUM=currentMin;
                        timeWheelView.moveToPositionToView(MTHotConstant.TIMENUM - 1);
                    }
                    //静音模式
                    if (strVals.contains("48534E4F")) {
                        // "00" turns the static mute flag off and "01" turns it on; any other byte
                        // leaves it unchanged.
                        String muteStr = strVals.substring(8, 10);
                        if (muteStr.equals("00")) {
                            isMuteSwitchConfigure = false;
                        } else if (muteStr.equals("01")) {
                            isMuteSwitchConfigure = true;

                        }
                    }
                    // USB state reply. A 10-character reply carries the state as byte 5; a longer
                    // reply carries it at characters 18 to 20, where only "02" is acted on.
                    if (strVals.contains("48555342")) {
                        String substring = strVals.substring(8, 10);
                        if(strVals.length()==10){
                            MTHotConstant.mStrUSBState =substring;
                            if (substring.equals("00")) {
                                // "00" counts as heating off. The battery icon is redrawn from
                                // Electricity, the heating timer and label are cleared and the
                                // slider returns to 0. The ripples keep running only while the
                                // session runs.
                                MTHotConstant.HEATING_FLAG = 0;
                                setBatteryState();
                                id_tv_hottime.setText(null);
                                HTModeTimer.cancelTimer();
                                id_hoting_seekbar.setProgress(0);
                                setHotingStrengthState(0);
                                id_tv_shut.setText(getString(R.string.h_off_heating));
                                if (MTHotConstant.nTimeRunState == 1) {
                                    id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                    id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                    id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                                    id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                                    id_View_first.setVisibility(View.GONE);
                                    id_View_second.setVisibility(View.GONE);
                                } else {
                                    id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                    id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                    id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                                    id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                                    id_waterWaveView_first.stop();
                                    id_waterWaveView_second.stop();
                                    id_View_first.setVisibility(View.GONE);
                                    id_View_second.setVisibility(View.GONE);
                                }
                            } else if (substring.equals("01")) {

                                // "01" shows the full-battery icon and schedules two queries on
                                // separate Timer threads, the heating state after 1000 ms and the
                                // heating running time after 1300 ms, so they go out 300 ms apart.
                                piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_full);
                                TimerTask task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        hBleWriteDate.chackHeatingState();
                                    }
                                };
                                Timer timer = new Timer();
                                timer.schedule(task, 1000);
                                TimerTask task1 = new TimerTask() {
                                    @Override
                                    public void run() {
                                        hBleWriteDate.chackHeatingRunningTime();
                                    }
                                };
                                Timer timer1 = new Timer();
                                timer1.schedule(task1, 1300);
                            }else if(substring.equals("02")){
                                // "02" only shows the low-power toast; the icon and heating state
                                // stay as they are.
                                ToastUtil.ToastView(MagictouchHot.this,getString(R.string.h_low_battery_power));
                            }

                        }else{
                            String substring_1 = strVals.substring(18, 20);
                            MTHotConstant.mStrUSBState =substring_1;
                            if(substring_1.equals("02")){
                                ToastUtil.ToastView(MagictouchHot.this,getString(R.string.h_low_battery_power));
                            }
                        }
                    }
                    // Heating level reply. "00" is off, "01" to "03" set the slider and the labels
                    // to that level, and "04" shows the preheating label with the slider at 0
                    // while still counting as heating on.
                    if (strVals.contains("48485453")) {
                        String substring = strVals.substring(8, 10);
                        if (substring.equals("00")) {
                            id_tv_hottime.setText(null);
                            HTModeTimer.cancelTimer();
                            id_tv_shut.setText(getString(R.string.h_off_heating));
                            // ISFIRSTTIMER true lets the next heating-on reply below start a fresh
                            // 900000 ms heating countdown.
                            MTHotConstant.ISFIRSTTIMER = true;
                            MTHotConstant.HEATING_FLAG = 0;
                            id_hoting_seekbar.setProgress(0);
                            setHotingStrengthState(0);
                            if (MTHotConstant.nTimeRunState == 1) {
                                id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                                id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));

                                id_View_first.setVisibility(View.GONE);
                                id_View_second.setVisibility(View.GONE);
                            } else {
                                id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                                id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));

                                id_waterWaveView_first.stop();
                                id_waterWaveView_second.stop();

                                id_View_first.setVisibility(View.GONE);
                                id_View_second.setVisibility(View.GONE);
                            }

                        } else if (substring.equals("01")) {
                            // Each active level also schedules a heating running-time query 1300
                            // ms later, then marks heating on and redraws the rings through
                            // setHotingStateVISIBLE.
                            checkHotinginfo();
                            id_tv_shut.setText(getString(R.string.h_off_heating));
                            MTHotConstant.HEATING_FLAG = 1;
                            id_hoting_seekbar.setProgress(1);
                            setHotingStrengthState(1);
                            setHotingStateVISIBLE();
                        } else if (substring.equals("02")) {
                            checkHotinginfo();
                            id_tv_shut.setText(getString(R.string.h_off_heating));
                            MTHotConstant.HEATING_FLAG = 1;
                            id_hoting_seekbar.setProgress(2);
                            setHotingStrengthState(2);
                            setHotingStateVISIBLE();
                        } else if (substring.equals("03")) {
                            checkHotinginfo();
                            id_tv_shut.setText(getString(R.string.h_off_heating));
                            MTHotConstant.HEATING_FLAG = 1;
                            id_hoting_seekbar.setProgress(3);
                            setHotingStrengthState(3);
                            setHotingStateVISIBLE();
                        } else if(substring.equals("04")){
                            id_tv_shut.setText(getString(R.string.h_preheating));
                            MTHotConstant.HEATING_FLAG = 1;
                            id_hoting_seekbar.setProgress(0);
                            setHotingStrengthState(0);
                            setHotingStateVISIBLE();
                        }
                    }
                    // Heating-on reply. The level is byte 5 of a 10-character reply or characters
                    // 18 to 20 of a longer one, and "00" resets heating just like the level reply.
                    if (strVals.contains("48574F4E")) {
                        String substring;
                        if(strVals.length()==10){
                            substring = strVals.substring(8, 10);
                        }else{
                            substring = strVals.substring(18, 20);
                        }
                        if (substring.equals("00")) {
                            id_tv_hottime.setText(null);
                            HTModeTimer.cancelTimer();
                            id_tv_shut.setText(getString(R.string.h_off_heating));
                            MTHotConstant.ISFIRSTTIMER = true;
                            MTHotConstant.HEATING_FLAG = 0;
                            if (MTHotConstant.nTimeRunState == 1) {
                                id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                                id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
                            } else {
                                id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                                id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));

                                id_waterWaveView_first.stop();
                                id_waterWaveView_second.stop();

                                id_View_first.setVisibility(View.GONE);
                                id_View_second.setVisibility(View.GONE);
                            }
                        } else if (substring.equals("01")) {
                            // Only the first on-report after heating was off starts the heating
                            // countdown, at 15*60*1000 = 900000 ms. Later reports see ISFIRSTTIMER
                            // false and leave the running countdown alone.
                            if (MTHotConstant.ISFIRSTTIMER) {
                                MTHotConstant.HMODECURRENTTIME = 15*60*1000;
                                HTModeTimer.cancelTimer();
                                HTModeTimer.startTimer();
                                MTHotConstant.ISFIRSTTIMER = false;
                            }
                            id_tv_shut.setText(getString(R.string.h_off_heating));
                            MTHotConstant.HEATING_FLAG = 1;
                            setHotingStateVISIBLE();
                        } else if (substring.equals("02")) {
                            if (MTHotConstant.ISFIRSTTIMER) {
                                MTHotConstant.HMODECURRENTTIME = 15*60*1000;
                                HTModeTimer.cancelTimer();
                                HTModeTimer.startTimer();
                                MTHotConstant.ISFIRSTTIMER = false;
                            }
                            id_tv_shut.setText(getString(R.string.h_off_heating));
                            MTHotConstant.HEATING_FLAG = 1;
                            setHotingStateVISIBLE();
                        } else if (substring.equals("03")) {
                            if (MTHotConstant.ISFIRSTTIMER) {
                                MTHotConstant.HMODECURRENTTIME = 15*60*1000;
                                HTModeTimer.cancelTimer();
                                HTModeTimer.startTimer();
                                MTHotConstant.ISFIRSTTIMER = false;
                            }
                            id_tv_shut.setText(getString(R.string.h_off_heating));
                            MTHotConstant.HEATING_FLAG = 1;
                            setHotingStateVISIBLE();
                        }
                    }
                    // Heating running-time reply, with minutes at characters 6 to 8 and seconds at
                    // 8 to 10. If both are zero, nothing changes. Example: 0A and 00 give 600000
                    // ms used, so the countdown restarts from 900000 - 600000 = 300000 ms.
                    if (strVals.contains("48544D")) {
                        int strHH = Integer.parseInt(strVals.substring(6, 8), 16);
                        int strSS = Integer.parseInt(strVals.substring(8, 10), 16);
                        if (strHH != 0 || strSS != 0) {
                            int heatingUsedTime = strHH * 1000 * 60 + (strSS * 1000);
                            int heatingModeCurrentTime = 1000 * 60 * 15;
                            // More than 900000 ms used resets the slider and the labels and stops
                            // the heating countdown.
                            if (heatingModeCurrentTime < heatingUsedTime) {
                                id_hoting_seekbar.setProgress(0);
                                setHotingStrengthState(0);
                                id_tv_hottime.setText(null);
                                HTModeTimer.cancelTimer();
                            } else {
                                // ISFIRSTTIMER false keeps a later heating-on reply from
                                // restarting this countdown at the full 900000 ms.
                                MTHotConstant.ISFIRSTTIMER = false;
                                MTHotConstant.HMODECURRENTTIME = heatingModeCurrentTime - heatingUsedTime;
                                HTModeTimer.cancelTimer();
                                HTModeTimer.startTimer();
                            }
                        }
                    }

                    // Unlike the contains checks above, this marker is searched only in the first
                    // four bytes.
                    String str = strVals.substring(0, 8);
                    if (str.contains("48554850")) {
                        String substring = strVals.substring(8, 10);
                        // Only "00" is handled. It shows a toast with the h_ble_drop message and
                        // resets heating as the heating-off replies above do.
                        switch (substring) {
                            case "00":
                                ToastUtil.ToastView(MagictouchHot.this, getString(R.string.h_ble_drop));
                                id_tv_hottime.setText(null);
                                HTModeTimer.cancelTimer();
                                id_tv_shut.setText(getString(R.string.h_off_heating));
                                MTHotConstant.ISFIRSTTIMER = true;
                                MTHotConstant.HEATING_FLAG = 0;
                                id_hoting_seekbar.setProgress(0);
                                setHotingStrengthState(0);
                                if (MTHotConstant.nTimeRunState == 1) {
                                    id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                    id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                    id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                                    id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));

                                    id_View_first.setVisibility(View.GONE);
                                    id_View_second.setVisibility(View.GONE);
                                } else {
                                    id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                    id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
                                    id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
                                    id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));

                                    id_waterWaveView_first.stop();
                                    id_waterWaveView_second.stop();

                                    id_View_first.setVisibility(View.GONE);
                                    id_View_second.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }
                    // Battery reply with the level as byte 5. Example: 50 gives 80, which selects
                    // the 80 icon. The icon changes here only while the USB state is "00", because
                    // "01" shows the full-battery icon instead.
                    if (strVals.contains("48425156")) {
                        String substring = strVals.substring(8, 10);
                        int Electricity=Integer.parseInt(substring,16);
                        MTHotConstant.Electricity =Electricity;
                        if(MTHotConstant.mStrUSBState.equals("00")){
                            setBatteryState();
                        }
                    }
                    //硬件版本，已是最新则不提醒
                    if (strVals.contains("48435643")) {
                        // The device version is byte 5 read as an integer. The server check starts
                        // at once, and 2000 ms later the stored version is compared with
                        // DOUBLE_NEWVERSION_NUM.
                        String versionStr = strVals.substring(8, 10);
                        String substring = versionStr.substring(0, 2);
                        int dbVerNum_ = Integer.parseInt(substring, 16);
                        MTHotConstant.dbVerNum =dbVerNum_;
                        MTHotVerServer hVerServer = new MTHotVerServer();
                        hVerServer.getVersionInfo(MagictouchHot.this);
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the timer's own thread, so the view change is
                                // posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // equals boxes dbVerNum and compares values. Equal or
                                        // higher device versions hide the dot, and only a lower
                                        // one shows it.
                                        if (MTHotConstant.DOUBLE_NEWVERSION_NUM.equals(MTHotConstant.dbVerNum) || (MTHotConstant.DOUBLE_NEWVERSION_NUM < MTHotConstant.dbVerNum)) {
                                            id_iv_round.setVisibility(View.GONE);
                                        }else{
                                            id_iv_round.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(task, 2 * 1000);
                    }
                    //SCM
                    String subScar = strVals.substring(0, 6);
                    if (subScar.equals("484D53") || subScar.equals("484D42") || subScar.equals("484D57") || subScar.equals("484D4C")) {
                        if(timerSCMState==null){
                            return;
                        }
                        // The first status reply ends polling and closes the progress dialog, so
                        // the poll runs only until one such reply arrives.
                        timerSCMState.cancel();
                        ProgressDialog.setDismiss(MagictouchHot.this);
                        // The device counts as running. The countdown restarts only if
                        // ISDEVICEDATA_FLAG was already true. Most user commands set it false, so
                        // the first status reply after such a command only re-arms the flag.
                        MTHotConstant.nTimeRunState = 1;
                        if (MTHotConstant.ISDEVICEDATA_FLAG) {
                            id_tv_player.setSelected(true);
                            myCountDownTimer.stopTimer();
                            myCountDownTimer.startTimer();
                        }
                        MTHotConstant.ISDEVICEDATA_FLAG = true;
                        // The position byte maps to the same code and index the position buttons
                        // use: 53 gives index 0, 42 gives 1, 57 gives 2 and 4C gives 3. Other
                        // bytes leave the position as it is.
                        String positionStr = strVals.substring(4, 6);

                        switch (positionStr) {
                            case "53":
                                MTHotBleConstant.ANMO_POSITION=0x53;
                                setChangeState(0);
                                MTHotBleConstant.INT_ANMO_POSITION=0;
                                break;
                            case "42":
                                MTHotBleConstant.ANMO_POSITION=0x42;
                                setChangeState(1);
                                MTHotBleConstant.INT_ANMO_POSITION=1;
                                break;
                            case "57":
                                MTHotBleConstant.ANMO_POSITION=0x57;
                                setChangeState(2);
                                MTHotBleConstant.INT_ANMO_POSITION=2;
                                break;
                            case "4C":
                                MTHotBleConstant.ANMO_POSITION=0x4C;
                                setChangeState(3);
                                MTHotBleConstant.INT_ANMO_POSITION=3;
                                break;
                        }
                        // The mode byte maps to the same code and index the mode buttons use. Each
                        // case also restarts the ripples in the colours for the current heating
                        // state.
                        String modelStr = strVals.substring(6, 8);

                        switch (modelStr) {
                            case "41":
                                setAnMoState(1);
                                MTHotBleConstant.ANMO_MODEL = 0x41;
                                setHotingStateGONE();
                                MTHotBleConstant.INT_ANMO_MODEL=1;
                                break;
                            case "42":
                                setAnMoState(2);
                                MTHotBleConstant.ANMO_MODEL = 0x42;
                                setHotingStateGONE();
                                MTHotBleConstant.INT_ANMO_MODEL=2;
                                break;
                            case "50":
                                setAnMoState(3);
                                MTHotBleConstant.ANMO_MODEL = 0x50;
                                setHotingStateGONE();
                                MTHotBleConstant.INT_ANMO_MODEL=3;
                                break;
                            case "4B":
                                setAnMoState(4);
                                MTHotBleConstant.ANMO_MODEL = 0x4B;
                                setHotingStateGONE();
                                MTHotBleConstant.INT_ANMO_MODEL=4;
                                break;
                        }
                        // Strength is byte 5. Example: 03 gives STRNUM 3, wheel position 2 and the
                        // matching percentage image.
                        int str_ = Integer.parseInt(strVals.substring(8, 10).substring(0, 2), 16);
                        MTHotConstant.STRNUM = str_;
                        strWheelView.moveToPositionToView(MTHotConstant.STRNUM - 1);
                        horizontalViewUtils.strShowPercentView(MTHotConstant.STRNUM, strShowPercentView);
                    }

                }
            }
            // Session end. The full length is added to the stored use time, e.g. TIMENUM 15 adds
            // 900000 ms. The upload reads mCurrentTime before initTimerStatus resets it, and then
            // the stop command is sent.
            if (intent.getAction().equals(MTHotConstant.ACTION_ENDTIME)) {
                setCachePatchUseTimeData(MTHotConstant.STR_BLEADRESS, MTHotConstant.TIMENUM * 1000 * 60);
                setUploadingUserData();
                myCountDownTimer.initTimerStatus();
                id_tv_player.setSelected(false);
                hBleWriteDate.sendStopData();
            }
            // Countdown tick. The label and the circular progress both take mCurrentTime in ms.
            if (intent.getAction().equals(MTHotConstant.ACTION_CURRENTTIME)) {
                id_tv_time.setText(myCountDownTimer.formateTimer(MTHotConstant.mCurrentTime));
                timeShowPercentView.setProgress(MTHotConstant.mCurrentTime);
            }
            // A minute choice from the wheel. mCurrentTime becomes that many minutes in ms, 1
            // minute when the extra is missing. Only while connected is the timing sent from
            // MTHotConstant.TIMENUM and start_time renewed.
            if (intent.getAction().equals(MTHotConstant.ACTION_TIMENUM)) {
                nTimeNum = intent.getIntExtra("timeNum", 1);
                MTHotConstant.mCurrentTime = nTimeNum * 1000 * 60;
                if (MTHotConstant.CONNECTSTATE.equals("CONNECTED")) {
                    hBleWriteDate.writeTiming(MTHotConstant.TIMENUM);
                    start_time=setCheckSimpleDateFormat();
                }
            }
            // A strength choice. The five-byte command is two header bytes, then position, mode
            // and strength from the static fields, and it goes out only while the session runs.
            if (intent.getAction().equals(MTHotConstant.ACTION_STRNMU)) {
                int str = intent.getIntExtra("strNum", 1);
                byte[] anSoModelinfo_interval;
                anSoModelinfo_interval = new byte[]{0x48, 0x4D, MTHotBleConstant.ANMO_POSITION, MTHotBleConstant.ANMO_MODEL,(byte)MTHotConstant.STRNUM};
                if (MTHotConstant.nTimeRunState == 1) {
                    hBleWriteDate.sendAlllData(anSoModelinfo_interval);
                }
            }

            // The heating tick carries remaining seconds. Up to 59, they print as two spaces plus
            // 00:ss, e.g. 7 becomes "  00:07". Larger values are multiplied by 1000 for
            // formateTimer.
            if (intent.getAction().equals("ACTION_HOTINGMODETIMER_CURRENT") ) {
                long currentTimer = intent.getLongExtra("strTime", 1);
                if(currentTimer<=59){
                    String strInfo=String.format("  00:%02d", currentTimer);
                    id_tv_hottime.setText(strInfo);
                }else{
                    id_tv_hottime.setText(myCountDownTimer.formateTimer(currentTimer*1000));
                }

            }
            // The heating countdown has finished. The label, flags and slider are reset, and
            // ISFIRSTTIMER true lets the next heating-on reply start a fresh countdown.
            if (intent.getAction().equals("ACTION_HOTINGMODETIMER_FINISH")) {
                id_tv_hottime.setText(null);
                id_tv_shut.setText(getString(R.string.h_off_heating));
                MTHotConstant.HEATING_FLAG = 0;
                MTHotConstant.ISFIRSTTIMER = true;


                id_hoting_seekbar.setProgress(0);
                setHotingStrengthState(0);
            }
        }
    };

    /**
     * Routes every registered view by its id. Each command button changes the UI and the static
     * state before sending, so the command carries the new values.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_iv_left:
                finish();
                break;
            case R.id.id_iv_right:
                // An up-to-date device, with a version equal to or above the newest, builds the
                // menu with roundFlag 1.
                if ((MTHotConstant.DOUBLE_NEWVERSION_NUM.equals(MTHotConstant.dbVerNum)) || (MTHotConstant.DOUBLE_NEWVERSION_NUM < MTHotConstant.dbVerNum)) {
                    roundFlag = 1;
                }else{
                    roundFlag = 0;
                }
                // A new menu is built on every tap and anchored to the right-hand icon. Each item
                // opens its own screen.
                HT_PopupMenu =new PopupMenu(this, roundFlag);
                HT_PopupMenu.showLocation(R.id.id_iv_right);
                HT_PopupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
                    @Override
                    public void onClick(PopupMenu.MENUITEM index, String title) {
                        switch (index) {
                            case ITEM://使用指导
                                Intent intent = new Intent();
                                intent.setClass(MagictouchHot.this, GuidancesAct.class);
                                startActivity(intent);
                                break;
                            case ITEM1://固件升級
                                Intent intent1 = new Intent();
                                intent1.setClass(MagictouchHot.this, OTAUpgradeAct.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                                break;
                            case ITEM2://常见问题
                                Intent intent2 = new Intent();
                                intent2.setClass(MagictouchHot.this, CommonProblemAct.class);
                                startActivity(intent2);
                                break;
                            case ITEM3://安全须知
                                Intent intent3 = new Intent();
                                intent3.setClass(MagictouchHot.this, InstructionsAct.class);
                                startActivity(intent3);
                                break;
                            case ITEM4://关于我们
                                Intent intent4 = new Intent();
                                intent4.setClass(MagictouchHot.this, AboutAct.class);
                                startActivity(intent4);
                                break;
                        }
                    }
                });
                break;
            // Mode buttons select the mode, store its index and code and send position plus mode
            // in one command. Auto alone leaves ISDEVICEDATA_FLAG as it was; the other three set
            // it false.
            case R.id.id_btn_auto:
                setAnMoState(1);
                MTHotBleConstant.INT_ANMO_MODEL=1;
                MTHotBleConstant.ANMO_MODEL = 0x41;
                hBleWriteDate.sendANMOPosionModelDate();
                break;
            case R.id.id_btn_beat:
                setAnMoState(2);
                MTHotBleConstant.INT_ANMO_MODEL=2;
                MTHotBleConstant.ANMO_MODEL = 0x42;
                hBleWriteDate.sendANMOPosionModelDate();
                MTHotConstant.ISDEVICEDATA_FLAG = false;
                break;
            case R.id.id_btn_press:
                setAnMoState(3);
                MTHotBleConstant.INT_ANMO_MODEL=3;
                MTHotBleConstant.ANMO_MODEL = 0x50;
                hBleWriteDate.sendANMOPosionModelDate();
                MTHotConstant.ISDEVICEDATA_FLAG = false;
                break;
            case R.id.id_btn_kneading:
                setAnMoState(4);
                MTHotBleConstant.INT_ANMO_MODEL=4;
                MTHotBleConstant.ANMO_MODEL = 0x4B;
                hBleWriteDate.sendANMOPosionModelDate();
                MTHotConstant.ISDEVICEDATA_FLAG = false;
                break;
            // Position buttons also reset strength to 1 and the strength wheel to position 0
            // before sending, then set ISDEVICEDATA_FLAG false.
            case R.id.id_btn_back:
                setChangeState(1);
                MTHotBleConstant.INT_ANMO_POSITION=1;
                MTHotBleConstant.ANMO_POSITION=0x42;
                MTHotConstant.STRNUM=1;
                strWheelView.moveToPositionToView(0);
                horizontalViewUtils.strShowPercentView(MTHotConstant.STRNUM, strShowPercentView);
                hBleWriteDate.sendANMOPosionModelDate();
                MTHotConstant.ISDEVICEDATA_FLAG = false;
                break;
            case R.id.id_btn_limbs:
                setChangeState(3);
                MTHotBleConstant.INT_ANMO_POSITION=3;
                MTHotBleConstant.ANMO_POSITION=0x4C;
                MTHotConstant.STRNUM=1;
                strWheelView.moveToPositionToView(0);
                horizontalViewUtils.strShowPercentView(MTHotConstant.STRNUM, strShowPercentView);
                hBleWriteDate.sendANMOPosionModelDate();
                MTHotConstant.ISDEVICEDATA_FLAG = false;
                break;
            case R.id.id_btn_shoulder:
                setChangeState(0);
                MTHotBleConstant.INT_ANMO_POSITION=0;
                MTHotBleConstant.ANMO_POSITION=0x53;
                MTHotConstant.STRNUM=1;
                strWheelView.moveToPositionToView(0);
                horizontalViewUtils.strShowPercentView(MTHotConstant.STRNUM, strShowPercentView);
                hBleWriteDate.sendANMOPosionModelDate();
                MTHotConstant.ISDEVICEDATA_FLAG = false;
                break;
            case R.id.id_btn_waist:
                setChangeState(2);
                MTHotBleConstant.INT_ANMO_POSITION=2;
                MTHotBleConstant.ANMO_POSITION=0x57;
                MTHotConstant.STRNUM=1;
                strWheelView.moveToPositionToView(0);
                horizontalViewUtils.strShowPercentView(MTHotConstant.STRNUM, strShowPercentView);
                hBleWriteDate.sendANMOPosionModelDate();
                MTHotConstant.ISDEVICEDATA_FLAG = false;
                break;
            // Without a connection, it shows a toast and does nothing else. States 0 (idle) and 2
            // (paused) both start the countdown, send the current position and mode and renew
            // start_time. State 1 pauses and sends the pause command.
            case R.id.id_tv_player:
                if (MTHotConstant.CONNECTSTATE.equals("NOTCONNECTED")) {
                    ToastUtil.ToastView(MagictouchHot.this, getString(R.string.h_not_device));
                    return;
                }
                switch (MTHotConstant.nTimeRunState) {
                    case 0:
                        MTHotConstant.ISDEVICEDATA_FLAG = false;
                        MTHotConstant.nTimeRunState = 1;
                        myCountDownTimer.startTimer();
                        id_tv_player.setSelected(true);
                        hBleWriteDate.sendANMOPosionModelDate();
                        start_time=setCheckSimpleDateFormat();
                        break;
                    case 1:
                        MTHotConstant.nTimeRunState = 2;
                        myCountDownTimer.stopTimer();
                        id_tv_player.setSelected(false);
                        hBleWriteDate.sendPauseData();
                        break;
                    case 2:
                        MTHotConstant.ISDEVICEDATA_FLAG = false;
                        MTHotConstant.nTimeRunState = 1;
                        myCountDownTimer.startTimer();
                        id_tv_player.setSelected(true);
                        hBleWriteDate.sendANMOPosionModelDate();
                        start_time=setCheckSimpleDateFormat();
                        break;
                }
                break;
            // Opens PatchAct.
            case R.id.id_tv_patch:
                startActivity(new Intent(MagictouchHot.this,PatchAct.class));
                break;
        }
    }
    /**
     * Builds the usage record. Duration in seconds is the length minus the remaining time, e.g.
     * TIMENUM 15 with 420000 ms left gives (900000 - 420000) / 1000 = 480. Position and mode codes
     * map to server ids, and an unknown code keeps the previous id.
     */
    public void setUploadingUserData(){
        end_time=setCheckSimpleDateFormat();
        long time=(MTHotConstant.TIMENUM*1000*60-MTHotConstant.mCurrentTime)/1000;
        duration=String.valueOf(time);
        switch (MTHotBleConstant.ANMO_POSITION){
            case 0x53:
                massage_typeinfo_id="3";
                break;
            case 0x57:
                massage_typeinfo_id="2";
                break;
            case 0x42:
                massage_typeinfo_id="1";
                break;
            case 0x4C:
                massage_typeinfo_id="4";
                break;
            default:
                break;
        }
        switch (MTHotBleConstant.ANMO_MODEL){
            case 0x41:
                massage_program_id="2";
                break;
            case 0x42:
                massage_program_id="4";
                break;
            case 0x50:
                massage_program_id="5";
                break;
            case 0x4B:
                massage_program_id="3";
                break;
            default:
                break;
        }
        // Sessions shorter than 59 s are not sent. The upload reads cBluetoothDevice's address, so
        // callers run it while the device field is still set.
        if(time>=59){
            HTUserUseInfoServer.getUserUseInfoServer(MagictouchHot.this,nToken,MTHotConstant.cBluetoothDevice.getAddress(),massage_typeinfo_id,massage_program_id,String.valueOf(MTHotConstant.STRNUM),duration,start_time,end_time);
        }

    }

    /**
     * Selects one position, 0 shoulder, 1 back, 2 waist or 3 limbs, on both its layout and its
     * button, and clears the other three. Any other number changes nothing.
     */
    private void setChangeState(int number) {
        switch (number) {
            case 0:
                id_rl_shoulder.setSelected(true);
                id_rl_back.setSelected(false);
                id_rl_waist.setSelected(false);
                id_rl_limbs.setSelected(false);

                id_btn_shoulder.setSelected(true);
                id_btn_back.setSelected(false);
                id_btn_waist.setSelected(false);
                id_btn_limbs.setSelected(false);
                break;
            case 1:
                id_rl_shoulder.setSelected(false);
                id_rl_back.setSelected(true);
                id_rl_waist.setSelected(false);
                id_rl_limbs.setSelected(false);

                id_btn_shoulder.setSelected(false);
                id_btn_back.setSelected(true);
                id_btn_waist.setSelected(false);
                id_btn_limbs.setSelected(false);
                break;
            case 2:
                id_rl_shoulder.setSelected(false);
                id_rl_back.setSelected(false);
                id_rl_waist.setSelected(true);
                id_rl_limbs.setSelected(false);

                id_btn_shoulder.setSelected(false);
                id_btn_back.setSelected(false);
                id_btn_waist.setSelected(true);
                id_btn_limbs.setSelected(false);
                break;
            case 3:
                id_rl_shoulder.setSelected(false);
                id_rl_back.setSelected(false);
                id_rl_waist.setSelected(false);
                id_rl_limbs.setSelected(true);

                id_btn_shoulder.setSelected(false);
                id_btn_back.setSelected(false);
                id_btn_waist.setSelected(false);
                id_btn_limbs.setSelected(true);
                break;
        }
    }

    /**
     * Selects one mode button and label: 1 auto, 2 beat, 3 press, 4 kneading. 5 clears all four,
     * and any other number changes nothing.
     */
    private void setAnMoState(int number) {
        switch (number) {
            case 1:
                id_btn_auto.setSelected(true);
                id_btn_beat.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_kneading.setSelected(false);

                id_tv_auto.setSelected(true);
                id_tv_beat.setSelected(false);
                id_tv_press.setSelected(false);
                id_tv_kneading.setSelected(false);
                break;
            case 2:
                id_btn_auto.setSelected(false);
                id_btn_beat.setSelected(true);
                id_btn_press.setSelected(false);
                id_btn_kneading.setSelected(false);

                id_tv_auto.setSelected(false);
                id_tv_beat.setSelected(true);
                id_tv_press.setSelected(false);
                id_tv_kneading.setSelected(false);
                break;
            case 3:
                id_btn_auto.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_press.setSelected(true);
                id_btn_kneading.setSelected(false);

                id_tv_auto.setSelected(false);
                id_tv_beat.setSelected(false);
                id_tv_press.setSelected(true);
                id_tv_kneading.setSelected(false);
                break;
            case 4:
                id_btn_auto.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_kneading.setSelected(true);

                id_tv_auto.setSelected(false);
                id_tv_beat.setSelected(false);
                id_tv_press.setSelected(false);
                id_tv_kneading.setSelected(true);
                break;
            case 5:
                id_btn_auto.setSelected(false);
                id_btn_beat.setSelected(false);
                id_btn_press.setSelected(false);
                id_btn_kneading.setSelected(false);

                id_tv_auto.setSelected(false);
                id_tv_beat.setSelected(false);
                id_tv_press.setSelected(false);
                id_tv_kneading.setSelected(false);
                break;
        }
    }

    /**
     * Only moves by the user act, so the setProgress calls in the receiver and below don't send
     * commands back. While the USB state is "00", every level is refused with a toast and the
     * slider snaps back to 0. Otherwise level 0 to 3 is written with writeHeating.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (b) {

            if (i == 0) {
                setHotingStrengthState(0);
                if(MTHotConstant.mStrUSBState.equals("00")){
                    ToastUtil.ToastView(MagictouchHot.this,getString(R.string.h_connect_usb));
                    id_hoting_seekbar.setProgress(0);
                    setHotingStrengthState(0);
                }else{
                    hBleWriteDate.writeHeating(0);
                }
            } else if (i == 1) {
                setHotingStrengthState(1);
                if(MTHotConstant.mStrUSBState.equals("00")){
                    ToastUtil.ToastView(MagictouchHot.this,getString(R.string.h_connect_usb));
                    id_hoting_seekbar.setProgress(0);
                    setHotingStrengthState(0);
                }else{
                    hBleWriteDate.writeHeating(1);
                }
            } else if (i == 2) {
                setHotingStrengthState(2);
                if(MTHotConstant.mStrUSBState.equals("00")){
                    ToastUtil.ToastView(MagictouchHot.this,getString(R.string.h_connect_usb));
                    id_hoting_seekbar.setProgress(0);
                    setHotingStrengthState(0);
                }else{
                    hBleWriteDate.writeHeating(2);
                }
            } else if (i == 3) {
                setHotingStrengthState(3);
                if(MTHotConstant.mStrUSBState.equals("00")){
                    ToastUtil.ToastView(MagictouchHot.this,getString(R.string.h_connect_usb));
                    id_hoting_seekbar.setProgress(0);
                    setHotingStrengthState(0);
                }else{
                    hBleWriteDate.writeHeating(3);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows the remaining budget, 15*60*1000*25 = 22500000 ms minus the use stored under
     * STR_BLEADRESS. Example: 2700000 stored leaves 19800000 ms. A new device starts at 22500000.
     */
    public void connectEvent() {
        int b = sp.getInt(MTHotConstant.STR_BLEADRESS, 0);
        int surplusTime = 15 * 60 * 1000 * 25 - b;
        id_tv_patch.setText(myCountDownTimer.formateTimer(surplusTime));
        // Any earlier progress dialog is closed before the connecting dialog replaces it.
        ProgressDialog.setDismiss(MagictouchHot.this);
        connectDialog = ProgressDialog.createDialog(this);
        connectDialog.setMessage(getString(R.string.h_connect));
        connectDialog.setCancelable(false);
        // The query sequence runs on a plain thread, so the 2000 ms and 700 ms waits don't block
        // the UI.
        new Thread(new MyThread()).start();
    }

    /**
     * Selects one heating label for level 0 to 3. Any other number leaves the labels as they are.
     */
    private void setHotingStrengthState(int number) {
        if (number == 0) {
            id_tv_shut.setSelected(true);
            id_tv_low.setSelected(false);
            id_tv_middle.setSelected(false);
            id_tv_high.setSelected(false);
        } else if (number == 1) {
            id_tv_shut.setSelected(false);
            id_tv_low.setSelected(true);
            id_tv_middle.setSelected(false);
            id_tv_high.setSelected(false);
        } else if (number == 2) {
            id_tv_shut.setSelected(false);
            id_tv_low.setSelected(false);
            id_tv_middle.setSelected(true);
            id_tv_high.setSelected(false);
        } else if (number == 3) {
            id_tv_shut.setSelected(false);
            id_tv_low.setSelected(false);
            id_tv_middle.setSelected(false);
            id_tv_high.setSelected(true);
        }
    }
    /**
     * Each call creates a new Timer thread that sends one heating running-time query after 1300
     * ms.
     */
    private void checkHotinginfo() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                hBleWriteDate.chackHeatingRunningTime();
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 1300);
    }

    /**
     * The query sequence after a connect. It waits 2 s, then asks for version, timing, running
     * time, charge, USB state and mute, 700 ms apart. Finally, if the screen and the connection
     * are still there, it creates the status poll: first after 700 ms, then every 6 s until a
     * status reply, a disconnect or onDestroy() cancels it.
     * Runs on its own thread, so replies arrive later through the receiver.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            // The loop with a switch runs the six queries and the poll setup strictly in order on
            // this thread.
            for (int i = 0; i < 7; i++) {
                switch (i) {
                    case 0:
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            // An interrupt only prints the trace, and the sequence goes on with
                            // the next query.
                            e.printStackTrace();
                        }
                        hBleWriteDate.readVer();
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        hBleWriteDate.chackTiming();
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        hBleWriteDate.chackRunningTime();
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        hBleWriteDate.chackElectric();
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 4:
                        hBleWriteDate.readUSBState();
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        hBleWriteDate.CheckMute();
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        // No poll once the screen is gone or the device left meanwhile.
                        if (isDestroyed() || !"CONNECTED".equals(MTHotConstant.CONNECTSTATE)) {
                            break;
                        }
                        timerSCMState=new Timer();
                        // The first poll fires 700 ms after this step and then every 6000 ms; each
                        // poll sends readSCMState.
                        timerSCMState.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                hBleWriteDate.readSCMState();
                            }
                        },700,6000);
                        break;
                }
            }
        }
    }

    /**
     * Picks the icon bucket: up to 20, 21 to 40, 41 to 60, 61 to 80 and 81 to 100. Values above
     * 100 leave the icon unchanged, and zero or negative values get the 20 icon.
     */
    public void setBatteryState(){
        if(MTHotConstant.Electricity<=20){
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_20);
        }else if((20 < MTHotConstant.Electricity) && (MTHotConstant.Electricity <= 40)){
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_40);
        }else if((40 < MTHotConstant.Electricity) && (MTHotConstant.Electricity <= 60)){
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_60);
        }else if((60 < MTHotConstant.Electricity) && (MTHotConstant.Electricity <= 80)){
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_80);
        }else if((80 < MTHotConstant.Electricity) && (MTHotConstant.Electricity <= 100)){
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_100);
        }
    }

    /**
     * Local time as yyyy-MM-dd HH:mm:ss, with a new formatter for each call. The field
     * initializers above also call it, so both stamps hold a time from the start.
     */
    private String setCheckSimpleDateFormat(){
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return mSimpleDateFormat.format(System.currentTimeMillis());
    }


    /**
     * Adds changeTime ms to the total under the address and commits at once. The label shows
     * 22500000 minus the new total, held at 0. Example: 21600000 stored plus 900000 gives
     * 22500000, so it shows 0.
     */
    private void setCachePatchUseTimeData(String bleAddress, int changeTime) {
        // The guard checks STR_BLEADRESS, not the parameter. After a disconnect sets it to "null",
        // nothing is stored or shown.
        if (!MTHotConstant.STR_BLEADRESS.equals("null")) {
            int time_ = sp.getInt(bleAddress, 0) + changeTime;
            editor.putInt(bleAddress, time_);
            editor.commit();

            // Without a connection, the label shows 0 instead of the remaining budget.
            if (MTHotConstant.CONNECTSTATE.equals("CONNECTED")) {
                int b = 15 * 60 * 1000 * 25 - time_;
                if (b <= 0) {
                    id_tv_patch.setText(myCountDownTimer.formateTimer(0));
                } else {
                    id_tv_patch.setText(myCountDownTimer.formateTimer(b));
                }
            } else {
                id_tv_patch.setText(myCountDownTimer.formateTimer(0));
            }

        }
    }



    /**
     * Restarts the first ripple in white: full opacity, stroke style, initial radius 5, duration
     * 4000, speed 500 and an accelerating interpolator. stop comes before the setters, so the new
     * values apply to a fresh start.
     */
    private void setWaterWaveView_white_first() {
        id_waterWaveView_first.setAlpha((float) 1.0);
        id_waterWaveView_first.stop();
        id_waterWaveView_first.setInitialRadius(5);
        id_waterWaveView_first.setDuration(4000);
        id_waterWaveView_first.setStyle(Paint.Style.STROKE);
        id_waterWaveView_first.setSpeed(500);
        id_waterWaveView_first.setColor(Color.parseColor("#ffffff"));
        id_waterWaveView_first.setInterpolator(new AccelerateInterpolator());
        id_waterWaveView_first.start();
    }

    /**
     * The same white restart for the second ripple.
     */
    private void setWaterWaveView_white_second() {
        id_waterWaveView_second.setAlpha((float) 1.0);
        id_waterWaveView_second.stop();
        id_waterWaveView_second.setInitialRadius(5);
        id_waterWaveView_second.setDuration(4000);
        id_waterWaveView_second.setStyle(Paint.Style.STROKE);
        id_waterWaveView_second.setSpeed(500);
        id_waterWaveView_second.setColor(Color.parseColor("#ffffff"));
        id_waterWaveView_second.setInterpolator(new AccelerateInterpolator());
        id_waterWaveView_second.start();
    }

    /**
     * The same settings as the white helpers, but in "#FDE3C3", the colour used while heating is
     * on.
     */
    private void setWaterWaveView_red_first() {

        id_waterWaveView_first.setAlpha((float) 1.0);
        id_waterWaveView_first.stop();
        id_waterWaveView_first.setInitialRadius(5);
        id_waterWaveView_first.setDuration(4000);
        id_waterWaveView_first.setStyle(Paint.Style.STROKE);
        id_waterWaveView_first.setSpeed(500);
        id_waterWaveView_first.setColor(Color.parseColor("#FDE3C3"));
        id_waterWaveView_first.setInterpolator(new AccelerateInterpolator());
        id_waterWaveView_first.start();
    }

    private void setWaterWaveView_red_second() {
        id_waterWaveView_second.setAlpha((float) 1.0);
        id_waterWaveView_second.stop();
        id_waterWaveView_second.setInitialRadius(5);
        id_waterWaveView_second.setDuration(4000);
        id_waterWaveView_second.setStyle(Paint.Style.STROKE);
        id_waterWaveView_second.setSpeed(500);
        id_waterWaveView_second.setColor(Color.parseColor("#FDE3C3"));
        id_waterWaveView_second.setInterpolator(new AccelerateInterpolator());
        id_waterWaveView_second.start();
    }

    /**
     * Heating on. While the session runs, the rings turn brown, the ripples restart in the heating
     * colour and the overlays hide. Otherwise only the overlays appear, and the ripples and rings
     * stay as they are.
     */
    private void setHotingStateVISIBLE(){
        if (MTHotConstant.nTimeRunState == 1) {
            id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.brown_round));
            id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.brown_round));
            setWaterWaveView_red_first();
            setWaterWaveView_red_second();
            id_View_first.setVisibility(View.GONE);
            id_View_second.setVisibility(View.GONE);
        } else {
            id_View_first.setVisibility(View.VISIBLE);
            id_View_second.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Used after every mode update in a status reply. It always restarts both ripples and hides
     * the overlays, white with green rings when HEATING_FLAG is 0, and in the heating colour with
     * brown rings otherwise.
     */
    private void setHotingStateGONE(){
        if (MTHotConstant.HEATING_FLAG == 0) {
            id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
            id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.green_round));
            setWaterWaveView_white_first();
            setWaterWaveView_white_second();
            id_View_first.setVisibility(View.GONE);
            id_View_second.setVisibility(View.GONE);
        } else {
            id_v1_roundlet.setBackground(getResources().getDrawable(R.mipmap.brown_round));
            id_v2_roundlet.setBackground(getResources().getDrawable(R.mipmap.brown_round));
            setWaterWaveView_red_first();
            setWaterWaveView_red_second();
            id_View_first.setVisibility(View.GONE);
            id_View_second.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so the last mute report outlives this screen. Only the mute reply in bleReceiver
     * sets it.
     */
    static boolean isMuteSwitchConfigure=false;

    /**
     * Unregisters the receiver first, so no reply reaches a destroyed screen. The status poll is
     * cancelled only if MyThread has created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadCastManager.getInstance().unregisterReceiver(MagictouchHot.this, bleReceiver);
        if(timerSCMState==null){
            return;
        }
        timerSCMState.cancel();
    }
    /**
     * The status poll timer, created only in MyThread's last step. Before that it is null, so
     * every use checks for null first.
     */
    Timer timerSCMState;

}
