/*
 * Drives the control screen for a Bluetooth massage device. Four tabs (position, mode, timing,
 * strength) share one picker and one large ring, and each pick is stored in useBean and, while a
 * session runs, written to the device through MTGOBleWriteDataUtil. Device replies arrive as hex
 * strings on a local broadcast receiver, which rebuilds split 28-character status frames, parses
 * them in StatedataProcessing and updates useBean, the icons and the countdown. Static fields in
 * MTGOConstant and MTGOBleConstant (selected tab, run state, remaining time, connection flag)
 * connect the click handlers, the receiver and the timers.
 */
package com.dradavia.leravanapp.ui.activity.magictouch_go;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.bean.MTGoCharacteristicsBean;
import com.dradavia.leravanapp.ble.MTGOBleManager;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTGOBleConstant;
import com.dradavia.leravanapp.constant.MTGOConstant;
import com.dradavia.leravanapp.httpservice.MTGOVerServer;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.utils.MTGOBleWriteDataUtil;
import com.dradavia.leravanapp.utils.MTGOCountDownTimerView;
import com.dradavia.leravanapp.utils.MTGOUtil;
import com.dradavia.leravanapp.utils.ToastUtil;
import com.dradavia.leravanapp.weight.CustomBottomDialog;
import com.dradavia.leravanapp.weight.CustomCentreDialog;
import com.dradavia.leravanapp.weight.PickerView;
import com.dradavia.leravanapp.weight.ProgressDialog;
import com.dradavia.leravanapp.weight.TasksCompletedView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 按摩设备管理控制类
 */
public class MagicTouchGo extends AppCompatActivity implements View.OnClickListener
{

    /**
     * 头部标题控件
     */
    private ImageView id_iv_left; // 标题栏返回

    private TextView id_tv_title; // 标题栏标题

    private ImageView id_iv_right; // 标题栏更多

    /**
     * Small badge beside the more button. It starts hidden and is then shown or hidden by the
     * version comparison in the receiver and in onResume, with roundFlag updated in the same step.
     */
    private ImageView id_iv_round; // 标题栏更多小圆点

    /**
     * 控制模块按钮控件
     */
    private ImageView piv_power_icon; // 电量图标

    /**
     * The four tab layouts all route to onClick, which sets
     * MTGOConstant.FUNCTIONAL_CHARACTERISTICS to 0..3 and rebuilds the shared picker and ring for
     * that tab.
     */
    private RelativeLayout id_rl_tabPosition; //部位菜单

    private RelativeLayout id_rl_tabModel; // 模式菜单

    private RelativeLayout id_rl_tabTiming; // 计时菜单

    private RelativeLayout id_rl_tabStrength; // 强度菜单

    /**
     * The icon and text of each tab have their selected flag set together by onclickMainState, so
     * exactly one tab is marked for ids 1..4 and none for id 0.
     */
    private ImageView id_iv_strength; // 强度菜单ICON 根据当前的选择状态来改变颜色

    private ImageView id_iv_mode; // 模式菜单ICON

    private ImageView id_iv_position; // 部位菜单ICON

    private ImageView id_iv_timing;//计时菜单ICON

    private TextView id_tv_strength;// 强度菜单TV

    private TextView id_tv_mode; // 模式菜单TV

    private TextView id_tv_position; // 部位菜单TV

    private TextView id_tv_timing; // 计时菜单TV

    /**
     * 功能特性控件 当部位模式时序强度变化时显示的UI
     */
    private ImageView id_iv_position_characteristic;// 当前部位图ICON

    /**
     * Header icon for the current mode, replaced both by setModelState and by the mode bytes
     * parsed from device reports.
     */
    private ImageView id_iv_model_characteristic; //当前模式ICON

    /**
     * Shows the timing minutes as text taken from useBean, for example "15" after a status frame
     * whose timing byte is 0F.
     */
    private TextView id_tv_timing_characteristic_num; // 当前计时的时间样式以及字体大小

    private TextView id_tv_timing_characteristic_str; // 当前计时的单位

    /**
     * Shows the strength number text, set from the picker or from the strength byte in device
     * reports.
     */
    private TextView id_tv_strength_characteristic_num; // 当前强度样式以及字体大小

    private TextView id_tv_strength_characteristic_str; // 当前强度单位

    private TextView id_tv_position_characteristic; //当前部位TV 中文以及英文

    private TextView id_tv_model_characteristic; //当前模式TV 中文以及英文

    private TextView id_tv_timing_characteristic; // 当前计时TV 中文以及英文

    private TextView id_tv_strength_characteristic; // 当前强度TV 中文以及英文

    /**
     * 功能选择栏，当部位模式时序强度变化时显示的UI
     */
    private RelativeLayout id_rl_function_round_bg;//带数字大圆框背景

    /**
     * Heading on the ring, rewritten by each set*State method to name the tab being edited.
     */
    private TextView id_tv_function_title; // 当前选中的功能标题

    /**
     * Pairing area, made visible when ACTION_FINDDEVICE arrives and hidden again on
     * ACTION_DEVICECONNECT.
     */
    private RelativeLayout id_rl_pairing; // 蓝牙配对空间

    /**
     * Countdown progress view whose maximum is MTGOConstant.mTotalProgress in milliseconds and
     * whose progress is set from mCurrentTime on every ACTION_CURRENTTIME broadcast.
     */
    private TasksCompletedView timeShowPercentView; // 当前状态下的倒计时进度VIW

    /**
     * Shared countdown helper obtained through getInstance. This class starts, pauses and resets
     * it, and its ticks and end reach this screen as ACTION_CURRENTTIME and ACTION_ENDTIME
     * broadcasts.
     */
    private MTGOCountDownTimerView countDownTimerView; // 倒计时UTIL 用于倒计时功能

    /**
     * Remaining time text, formatted by countDownTimerView.formateTimer from mCurrentTime.
     */
    private TextView id_tv_time; // 倒计时显示区域

    /**
     * Countdown container shown in place of the ring. Every place in this class that shows one of
     * the two hides the other.
     */
    private RelativeLayout id_rl_time; // 当前的倒计时时间放置的布局文件

    /**
     * Single picker reused by all four tabs. Its data is replaced by each init* method, and its
     * selection listener writes back into useBean according to the current tab.
     */
    private PickerView id_pv_function_selector; // 数据选择器 可以用于显示当前PickerView 选择的功能

    /**
     * The selected state of this button tracks running: it is set true when a session starts or is
     * reported running, and false on stop.
     */
    private Button id_btn_player; // 开始运行按钮


    /**
     * 根据此变量决定当前的选中状态
     */
    public MTGoCharacteristicsBean useBean;

    /**
     * 蓝牙发送数据 模块
     */
    private MTGOBleWriteDataUtil bleWriteDataUtil;

    /**
     * 收到版本信息后置为 false，断开连接后恢复为 true
     */
    private boolean isSendSuccess = true;

    /**
     * 终端时序的初始值
     */
    private int intTiming = 15;


    /**
     * 判断静音
     */
    static boolean isMuteSwitchConfigure = false;

    /**
     * 1 表示已是最新版本，0 时显示小圆点
     */
    private int roundFlag = 0;

    /**
     * 扫描设备对话框
     */
    private ProgressDialog scanDialog;

    /**
     * 更多弹出菜单
     */
    private PopupMenu fdPopupMenu;

    /**
     * 蓝牙管理类
     */
    private MTGOBleManager bleManager;
    /**
     * 设备返回的数据较多，拼接数据
     */
    private String SplicingStr = "";
    /**
     * Number of hex characters still expected to complete a split status frame, computed when the
     * head of the frame arrives and compared against the length of the next short payload.
     */
    int SplicingInt = 0;

    /**
     * 版本查询定时器
     */
    private Timer readVerTimer;
    /**
     * 切换回倒计时显示的定时器
     */
    private Timer runningTimer;
    /**
     * The steps run in a fixed order. initView must find the views before initContext, because
     * initContext calls initPosition, which writes to them. The receiver is registered last, after
     * useBean and the BLE helpers exist.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fd_layout_activity);

        SysApplication.getInstance().addActivity(this);

        // Translucent status and navigation bars let the layout draw beneath the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 初始化头部
        initTitle();
        //初始化控件
        initView();

        // 初始化上下文
        initContext();
        //初始化蓝牙广播
        initBle();

    }

    /**
     * 初始化TITLE控件以及监听
     */
    private void initTitle()
    {
        id_iv_left = findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title = findViewById(R.id.id_tv_title);
        id_tv_title.setText(getResources().getString(R.string.fd_appName));
        id_tv_title.setTextColor(getResources().getColor(R.color.white));
        id_iv_right = findViewById(R.id.id_iv_right);
        id_iv_right.setBackgroundResource(R.mipmap.icon_right_more_white);
        id_iv_right.setOnClickListener(this);
        // The update badge stays hidden until a version comparison decides its visibility.
        id_iv_round = findViewById(R.id.id_iv_round);
        id_iv_round.setVisibility(View.GONE);
    }
    /**
     * 初始化控件
     */
    private void initView()
    {
        piv_power_icon = findViewById(R.id.piv_power_icon);//电池

        id_rl_tabPosition = findViewById(R.id.id_rl_tabPosition);//部位
        id_rl_tabModel = findViewById(R.id.id_rl_tabModel);//模式
        id_rl_tabTiming = findViewById(R.id.id_rl_tabTiming);//计时
        id_rl_tabStrength = findViewById(R.id.id_rl_tabStrength);//强度

        id_iv_strength = findViewById(R.id.id_iv_strength);//强度ICON
        id_iv_mode = findViewById(R.id.id_iv_model);//模式ICON
        id_iv_position = findViewById(R.id.id_iv_position);//部位ICON
        id_iv_timing = findViewById(R.id.id_iv_timing);//计时ICON

        id_tv_strength = findViewById(R.id.id_tv_strength);//强度TV
        id_tv_mode = findViewById(R.id.id_tv_model);//模式TV
        id_tv_position = findViewById(R.id.id_tv_position);//部位TV
        id_tv_timing = findViewById(R.id.id_tv_timing);//计时TV

        id_rl_tabPosition.setOnClickListener(this);//部位监听
        id_rl_tabModel.setOnClickListener(this);
        id_rl_tabTiming.setOnClickListener(this);
        id_rl_tabStrength.setOnClickListener(this);

        id_iv_position_characteristic = findViewById(R.id.id_iv_position_characteristic); // 当前部位ICON
        id_iv_model_characteristic = findViewById(R.id.id_iv_model_characteristic); //当前模式ICON

        id_tv_timing_characteristic_num = findViewById(R.id.id_tv_timing_characteristic_num); //当前时间数字
        id_tv_timing_characteristic_str = findViewById(R.id.id_tv_timing_characteristic_str); // 当前时间单位

        id_tv_strength_characteristic_num = findViewById(R.id.id_tv_strength_characteristic_num); //当前强度数字
        id_tv_strength_characteristic_str = findViewById(R.id.id_tv_strength_characteristic_str); // 当前强度单位

        id_tv_position_characteristic = findViewById(R.id.id_tv_position_characteristic); //当前部位TV
        id_tv_model_characteristic = findViewById(R.id.id_tv_model_characteristic);//当前模式TV
        id_tv_timing_characteristic = findViewById(R.id.id_tv_timing_characteristic); //当前计时TV
        id_tv_strength_characteristic = findViewById(R.id.id_tv_strength_characteristic); //当前强度TV

        id_rl_function_round_bg = findViewById(R.id.id_rl_function_round_bg);//大白环背景
        id_tv_function_title = findViewById(R.id.id_tv_function_title);//白环上显示的标题

        id_rl_pairing = findViewById(R.id.id_rl_pairing); //正在连接以及断开连接时显示的UI
        id_btn_player = findViewById(R.id.id_btn_player); // 开始暂停按钮
        id_btn_player.setOnClickListener(this);
        id_rl_time = findViewById(R.id.id_rl_time); //放置时间柱形图以及倒数进度的View

        timeShowPercentView = findViewById(R.id.timeShowPercentView);//按摩倒计时进度VIEW
        // Sets the progress ceiling from whatever total is current before any timing is picked.
        // The picker listener raises or lowers it when the user changes the timing.
        timeShowPercentView.setMaxProgree(MTGOConstant.mTotalProgress);  //按摩最大进度
        // 初始化UTILS 工具
        countDownTimerView = MTGOCountDownTimerView.getInstance(this);  //倒计时
        id_tv_time = findViewById(R.id.id_tv_time); //倒计时显示TV

        id_pv_function_selector = findViewById(R.id.id_pv_function_selector);// 数据选择器
        // A pick is applied to the tab recorded in FUNCTIONAL_CHARACTERISTICS (0 position, 1 mode,
        // 2 timing, 3 strength). A change is sent to the device only while nTimeRunState is 1;
        // when stopped it is only stored, and it goes out with the next start.
        id_pv_function_selector.setOnSelectListener(new PickerView.onSelectListener()
        {
            @Override
            public void onSelect(String text)
            {
                //取消切换回倒计时显示的定时
                if (runningTimer!=null){
                    // A pick cancels the pending ten-second switch back to the countdown, so the
                    // ring is not hidden while the user is choosing. No replacement timer is
                    // scheduled here.
                    runningTimer.cancel();
                }
                //如果当前选中的是第一个板块内容 那么所有的操作均跟选中的第一个板块 类型 绑定
                if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 0)
                {
                    // The text is stored first, then setPositionState turns it into the position
                    // instruction byte. That byte must be updated before the resend below reads
                    // it.
                    useBean.setPOSITION_INFO_CHARACTERISTICS(text);
                    setPositionState();
                    if (MTGOConstant.nTimeRunState == 1)
                    {
                        bleWriteDataUtil.writeANMODate(useBean.getPOSITION_INSTRUCTION(), useBean.getMODEL_INSTRUCTION(), useBean.getSTRENGTH_INSTRUCTION());
                    }
                }
                else if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 1)
                {
                    // As with position, setModelState derives the mode instruction byte from the
                    // stored text before the resend uses it.
                    useBean.setMODEL_INFO_CHARACTERISTICS(text);
                    setModelState();
                    if (MTGOConstant.nTimeRunState == 1)
                    {
                        bleWriteDataUtil.writeANMODate(useBean.getPOSITION_INSTRUCTION(), useBean.getMODEL_INSTRUCTION(), useBean.getSTRENGTH_INSTRUCTION());
                    }
                }
                else if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 2)
                {
                    useBean.setTIMING_INFO_CHARACTERISTICS(text);
                    setTimingState();
                    // Picker text is in minutes. For "20", both mCurrentTime and mTotalProgress
                    // become 20 * 60 * 1000 = 1,200,000 ms, so the countdown restarts from the
                    // full span and the progress view is rescaled.
                    MTGOConstant.mCurrentTime = Integer.parseInt(text) * 60 * 1000;
                    MTGOConstant.mTotalProgress = Integer.parseInt(text) * 60 * 1000;
                    timeShowPercentView.setMaxProgree(MTGOConstant.mTotalProgress);
                    if (MTGOConstant.nTimeRunState == 1)//运行时
                    {
                        //当前计时时间发生变更，重新计时
                        id_rl_function_round_bg.setVisibility(View.GONE);
                        // While running, a new timing brings the countdown back into view at once
                        // instead of waiting for the ten-second timer.
                        id_rl_time.setVisibility(View.VISIBLE);
                        // Only the timing is sent here, not the three-byte position/mode/strength
                        // command. The cast to byte keeps just the low 8 bits of the minute value.
                        bleWriteDataUtil.writeTiming((byte) Integer.parseInt(useBean.getTIMING_INFO_CHARACTERISTICS()));
                    }
                }
                else if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 3)
                {
                    useBean.setSTRENGTH_INFO_CHARACTERISTICS(text);
                    // Unlike position and mode, the strength instruction is the picked number
                    // itself, parsed from the text. For example, "7" gives instruction 7.
                    useBean.setSTRENGTH_INSTRUCTION(Integer.parseInt(text));
                    setStrengthState();
                    if (MTGOConstant.nTimeRunState == 1)
                    {
                        bleWriteDataUtil.writeANMODate(useBean.getPOSITION_INSTRUCTION(), useBean.getMODEL_INSTRUCTION(), useBean.getSTRENGTH_INSTRUCTION());
                    }
                }
            }
        });
    }
    /**
     * 初始化上下文
     */
    private void initContext()
    {
        // 检测版本是否过期
        MTGOVerServer fdVerServer = new MTGOVerServer();
        // Order matters in this method. bleManager and bleWriteDataUtil are needed by the dialogs
        // and timers below, and useBean must exist before initPosition reads and fills its
        // position fields.
        fdVerServer.getVersionInfo(MagicTouchGo.this);
        // 初始化蓝牙管理类
        bleManager = MTGOBleManager.getInstance(this);
        //初始化蓝牙写数据工具
        bleWriteDataUtil = new MTGOBleWriteDataUtil(MagicTouchGo.this);
        // 设备上报的状态数据
        useBean = new MTGoCharacteristicsBean();

        // 初始化位置信息
        initPosition();
        // 如果蓝牙没有连接的话，显示蓝牙连接界面，进行蓝牙连接
        if (MTGOBleConstant.FD_CONNECT_STATE == 0)
        {
            // 显示连接对话框
            showDialog();

        }
        //已连接时同步数据
        else
        {
            // Already connected when the screen opens: any old progress dialog is dropped, the
            // data-sync dialog is prepared, and version polling starts. The version reply handler
            // later dismisses the dialog and cancels the polling.
            ProgressDialog.setDismiss(this);
            setProgressDialog(getResources().getString(R.string.fd_Synchronous_data), getResources().getString(R.string.fd_Synchronous_data_fail));
            VerTimer(10000);
        }
    }


    /**
     * 设置位置信息
     */
    private void setPositionState()
    {
        // A stored value of "null" is replaced with the shoulder text first, so that case ends
        // with shoulder shown and byte 0x53. Comparisons use resource strings, so the text in
        // useBean must come from the same resources. Text matching none of the four leaves the
        // images and instruction byte unchanged.
        id_tv_function_title.setText(getResources().getString(R.string.fd_Location_selection));
        useBean.getPOSITION_INFO_CHARACTERISTICS();
        if (useBean.getPOSITION_INFO_CHARACTERISTICS().equals("null"))
        {
            useBean.setPOSITION_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Shoulder));
        }
        if (!useBean.getPOSITION_INFO_CHARACTERISTICS().equals("null"))
        {
            id_tv_position_characteristic.setText(useBean.getPOSITION_INFO_CHARACTERISTICS());
        }
        if (useBean.getPOSITION_INFO_CHARACTERISTICS().equals(getResources().getString(R.string.fd_Shoulder)))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_body_shoulder));
            id_iv_position_characteristic.setImageResource(R.drawable.selector_btn_click_position_shouler);
            useBean.setPOSITION_INSTRUCTION((byte) 0x53);
        }
        else if (useBean.getPOSITION_INFO_CHARACTERISTICS().equals(getResources().getString(R.string.fd_Back)))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_body_back));
            id_iv_position_characteristic.setImageResource(R.drawable.selector_btn_click_position_back);

            useBean.setPOSITION_INSTRUCTION((byte) 0x42);
        }
        else if (useBean.getPOSITION_INFO_CHARACTERISTICS().equals(getResources().getString(R.string.fd_Waist)))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_body_waist));
            id_iv_position_characteristic.setImageResource(R.drawable.selector_btn_click_position_waist);

            useBean.setPOSITION_INSTRUCTION((byte) 0x57);
        }
        else if (useBean.getPOSITION_INFO_CHARACTERISTICS().equals(getResources().getString(R.string.fd_Limbs)))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_body_arms_legs));
            id_iv_position_characteristic.setImageResource(R.drawable.selector_btn_click_position_limbs);

            useBean.setPOSITION_INSTRUCTION((byte) 0x4C);
        }
    }

    /**
     * 设置模式状态
     */
    private void setModelState()
    {
        // Same pattern as setPositionState for the mode. A stored "null" falls back to the auto
        // text and byte 0x41, and unmatched text leaves the previous images and byte in place.
        id_tv_function_title.setText(getResources().getString(R.string.fd_Pattern_selection));
        useBean.getMODEL_INFO_CHARACTERISTICS();
        if (useBean.getMODEL_INFO_CHARACTERISTICS().equals("null"))
        {
            useBean.setMODEL_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Auto));
        }
        if (!useBean.getMODEL_INFO_CHARACTERISTICS().equals("null"))
        {
            id_tv_model_characteristic.setText(useBean.getMODEL_INFO_CHARACTERISTICS());
        }
        if (useBean.getMODEL_INFO_CHARACTERISTICS().equals(getResources().getString(R.string.fd_Auto)))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_mode_auto));
            id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_auto);
            useBean.setMODEL_INSTRUCTION((byte) 0x41);
        }
        else if (useBean.getMODEL_INFO_CHARACTERISTICS().equals(getResources().getString(R.string.fd_Knocking)))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_mode_percussion));
            id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_percussion);
            useBean.setMODEL_INSTRUCTION((byte) 0x42);
        }
        else if (useBean.getMODEL_INFO_CHARACTERISTICS().equals(getResources().getString(R.string.fd_Press)))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_mode_shiastu));
            id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_shiatsu);

            useBean.setMODEL_INSTRUCTION((byte) 0x50);
        }
        else if (useBean.getMODEL_INFO_CHARACTERISTICS().equals(getResources().getString(R.string.fd_Knead)))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_mode_knead));
            id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_knead);

            useBean.setMODEL_INSTRUCTION((byte) 0x4B);
        }
    }

    /**
     * 设置计时状态
     */
    private void setTimingState()
    {
        // Timing needs no instruction byte; it only refreshes the heading, the minute number and
        // the timing background.
        id_tv_function_title.setText(getResources().getString(R.string.fd_Timing_selection));
        id_tv_timing_characteristic_num.setText(useBean.getTIMING_INFO_CHARACTERISTICS());
        id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_time));
    }

    /**
     * 设置强度状态
     */
    private void setStrengthState()
    {
        // Chooses one of twenty ring backgrounds by exact text match on "1" through "20". Any
        // other text, such as "0" or "21", keeps the previous background while the number view
        // still shows it.
        id_tv_function_title.setText(getResources().getString(R.string.fd_Strength_selection));
        id_tv_strength_characteristic_num.setText(useBean.getSTRENGTH_INFO_CHARACTERISTICS());

        if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("1"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_01));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("2"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_02));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("3"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_03));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("4"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_04));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("5"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_05));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("6"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_06));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("7"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_07));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("8"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_08));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("9"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_09));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("10"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_10));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("11"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_11));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("12"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_12));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("13"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_13));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("14"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_14));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("15"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_15));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("16"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_16));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("17"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_17));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("18"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_18));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("19"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_19));
        }
        else if (useBean.getSTRENGTH_INFO_CHARACTERISTICS().equals("20"))
        {
            id_rl_function_round_bg.setBackground(getResources().getDrawable(R.mipmap.set_intensity_20));
        }
    }

    //-------------------------------------------------------------页面模块切换的 状态切换 ------------------------

    /**
     * 初始化位置信息
     */
    private void initPosition()
    {
        // Shared order for all four init* methods: hide the countdown, mark the tab and the header
        // group, load the picker list, select the stored value, then apply the state.
        // StatedataProcessing and deviceStopState call these to refresh whichever tab is open.
        id_rl_function_round_bg.setVisibility(View.VISIBLE);
        id_rl_time.setVisibility(View.GONE);
        onclickMainState(1);
        setPositionCharacteristicState(1);// 设置顶部大图标信息
        MTGOUtil util = new MTGOUtil(MagicTouchGo.this);
        id_pv_function_selector.setData(util.getPositionData());
        // Selection uses the text stored in useBean, so device reports that change the bean appear
        // in the picker when the tab is rebuilt.
        id_pv_function_selector.setSelected(useBean.getPOSITION_INFO_CHARACTERISTICS());// 设置当前View 为选中状态，默认为肩颈状态
        setPositionState();
    }

    /**
     * 初始化模式
     */
    private void initModel()
    {
        // Mode tab version of initPosition: tab index 2 for both highlight methods, mode list,
        // stored mode text.
        id_rl_function_round_bg.setVisibility(View.VISIBLE);
        id_rl_time.setVisibility(View.GONE);
        onclickMainState(2);
        setPositionCharacteristicState(2);// 设置顶部大图标信息
        MTGOUtil util = new MTGOUtil(MagicTouchGo.this);
        id_pv_function_selector.setData(util.getModelData());
        id_pv_function_selector.setSelected(useBean.getMODEL_INFO_CHARACTERISTICS());
        setModelState();
    }

    /**
     * 初始化计时
     */
    private void initTiming()
    {
        // Timing tab version: tab index 3 and the minute list. setTimingState then shows the
        // stored minutes on the ring.
        id_rl_function_round_bg.setVisibility(View.VISIBLE);
        id_rl_time.setVisibility(View.GONE);
        onclickMainState(3);
        setPositionCharacteristicState(3);// 设置顶部大图标信息
        MTGOUtil util = new MTGOUtil(MagicTouchGo.this);
        id_pv_function_selector.setData(util.getTimingData());// 设置普通时间选项
        id_pv_function_selector.setSelected(useBean.getTIMING_INFO_CHARACTERISTICS());
        setTimingState();
    }

    /**
     * 初始化强度
     */
    private void initStrength()
    {
        // Strength tab version: tab index 4 and the strength list. setStrengthState picks the
        // numbered ring background.
        id_rl_function_round_bg.setVisibility(View.VISIBLE);
        id_rl_time.setVisibility(View.GONE);
        onclickMainState(4);
        setPositionCharacteristicState(4);// 设置顶部大图标信息
        MTGOUtil util = new MTGOUtil(MagicTouchGo.this);
        id_pv_function_selector.setData(util.getStrengthData());
        id_pv_function_selector.setSelected(useBean.getSTRENGTH_INFO_CHARACTERISTICS());// 设置当前View 为选中状态
        setStrengthState();
    }


    /**
     * 设置位置特性
     * @param i 0:都不选中 1:部位 2:模式 3:计时 4:强度
     */
    private void setPositionCharacteristicState(int i)
    {
        // Index 0 clears all header highlights and 1..4 light one group (position, mode, timing,
        // strength). Any other index changes nothing. The index must match the one passed to
        // onclickMainState.
        if (i == 0)
        {
            id_iv_position_characteristic.setSelected(false);
            id_tv_position_characteristic.setSelected(false);
            id_iv_model_characteristic.setSelected(false);
            id_tv_model_characteristic.setSelected(false);
            id_tv_timing_characteristic_num.setSelected(false);
            id_tv_timing_characteristic_str.setSelected(false);
            id_tv_timing_characteristic.setSelected(false);
            id_tv_strength_characteristic_num.setSelected(false);
            id_tv_strength_characteristic_str.setSelected(false);
            id_tv_strength_characteristic.setSelected(false);
        }
        else if (i == 1)
        {
            id_iv_position_characteristic.setSelected(true);
            id_tv_position_characteristic.setSelected(true);

            id_iv_model_characteristic.setSelected(false);
            id_tv_model_characteristic.setSelected(false);

            id_tv_timing_characteristic_num.setSelected(false);
            id_tv_timing_characteristic_str.setSelected(false);
            id_tv_timing_characteristic.setSelected(false);

            id_tv_strength_characteristic_num.setSelected(false);
            id_tv_strength_characteristic_str.setSelected(false);
            id_tv_strength_characteristic.setSelected(false);
        }
        else if (i == 2)
        {
            id_iv_position_characteristic.setSelected(false);
            id_tv_position_characteristic.setSelected(false);

            id_iv_model_characteristic.setSelected(true);
            id_tv_model_characteristic.setSelected(true);

            id_tv_timing_characteristic_num.setSelected(false);
            id_tv_timing_characteristic_str.setSelected(false);
            id_tv_timing_characteristic.setSelected(false);

            id_tv_strength_characteristic_num.setSelected(false);
            id_tv_strength_characteristic_str.setSelected(false);
            id_tv_strength_characteristic.setSelected(false);
        }
        else if (i == 3)
        {
            id_iv_position_characteristic.setSelected(false);
            id_tv_position_characteristic.setSelected(false);

            id_iv_model_characteristic.setSelected(false);
            id_tv_model_characteristic.setSelected(false);

            id_tv_timing_characteristic_num.setSelected(true);
            id_tv_timing_characteristic_str.setSelected(true);
            id_tv_timing_characteristic.setSelected(true);

            id_tv_strength_characteristic_num.setSelected(false);
            id_tv_strength_characteristic_str.setSelected(false);
            id_tv_strength_characteristic.setSelected(false);
        }
        else if (i == 4)
        {
            id_iv_position_characteristic.setSelected(false);
            id_tv_position_characteristic.setSelected(false);

            id_iv_model_characteristic.setSelected(false);
            id_tv_model_characteristic.setSelected(false);

            id_tv_timing_characteristic_num.setSelected(false);
            id_tv_timing_characteristic_str.setSelected(false);
            id_tv_timing_characteristic.setSelected(false);

            id_tv_strength_characteristic_num.setSelected(true);
            id_tv_strength_characteristic_str.setSelected(true);
            id_tv_strength_characteristic.setSelected(true);
        }
    }

    /**
     * 设置电池电量
     */
    private void setBatteryState()
    {
        // Five bands of 20. For example, a level of 60 fails the first two tests and matches 40 <
        // 60 <= 60, showing icon_battery_60. A level of 20 or below, including negatives, shows
        // the lowest icon; a level above 100 leaves the icon unchanged.
        if (useBean.getDEVICE_ELECTRICITY_INFO() <= 20)
        {
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_20);
        }
        else if (20 < useBean.getDEVICE_ELECTRICITY_INFO() && useBean.getDEVICE_ELECTRICITY_INFO() <= 40)
        {
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_40);
        }
        else if (40 < useBean.getDEVICE_ELECTRICITY_INFO() && useBean.getDEVICE_ELECTRICITY_INFO() <= 60)
        {
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_60);

        }
        else if (60 < useBean.getDEVICE_ELECTRICITY_INFO() && useBean.getDEVICE_ELECTRICITY_INFO() <= 80)
        {
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_80);
        }
        else if (80 < useBean.getDEVICE_ELECTRICITY_INFO() && useBean.getDEVICE_ELECTRICITY_INFO() <= 100)
        {
            piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_100);
        }
    }

    /**
     * 当设备点击停止或者时间到的情况
     */
    private void deviceStopState()
    {
        // Stops only on the phone side: run state 2, start button cleared, current tab rebuilt
        // (which brings the ring back), countdown paused. Nothing is sent to the device here; the
        // caller in onClick sends the stop command separately.
        MTGOConstant.nTimeRunState = 2;// 当前未运行状态
        id_btn_player.setSelected(false);
        if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 0)
        {
            initPosition();
        }
        else if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 1)
        {
            initModel();
        }
        else if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 2)
        {
            initTiming();
        }
        else if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 3)
        {
            initStrength();
        }
        // The countdown is paused, not reset. Callers that need a fresh countdown follow this with
        // initTimerStatus.
        countDownTimerView.pauseTimer(); // 暂停计时
    }

    /**
     * 设置当前主页菜单的选中状态
     * 0:什么都不选中
     * 1:选中按摩部位模块
     * 2:选中按摩模式模块
     * 3:选中按摩计时模块
     * 4:选中按摩强度模块
     *
     *
     * 对应状态的选中与不选中状态放置在此处，对应改变背景文字
     * 修改这个后，对应的规划控件类型也得变化 setPositionCharacteristicState（id）
     */
    private void onclickMainState(int id)
    {

        // Id 0 clears every tab and 1..4 select position, mode, timing or strength. Other ids
        // change nothing.
        if (id == 0)
        {
            id_iv_position.setSelected(false);
            id_tv_position.setSelected(false);

            id_iv_mode.setSelected(false);
            id_tv_mode.setSelected(false);

            id_iv_timing.setSelected(false);
            id_tv_timing.setSelected(false);

            id_iv_strength.setSelected(false);
            id_tv_strength.setSelected(false);
        }
        else if (id == 1)
        {
            id_iv_position.setSelected(true);
            id_tv_position.setSelected(true);

            id_iv_mode.setSelected(false);
            id_tv_mode.setSelected(false);

            id_iv_timing.setSelected(false);
            id_tv_timing.setSelected(false);

            id_iv_strength.setSelected(false);
            id_tv_strength.setSelected(false);

        }
        else if (id == 2)
        {
            id_iv_position.setSelected(false);
            id_tv_position.setSelected(false);

            id_iv_mode.setSelected(true);
            id_tv_mode.setSelected(true);

            id_iv_timing.setSelected(false);
            id_tv_timing.setSelected(false);

            id_iv_strength.setSelected(false);
            id_tv_strength.setSelected(false);
        }
        else if (id == 3)
        {
            id_iv_position.setSelected(false);
            id_tv_position.setSelected(false);

            id_iv_mode.setSelected(false);
            id_tv_mode.setSelected(false);

            id_iv_timing.setSelected(true);
            id_tv_timing.setSelected(true);

            id_iv_strength.setSelected(false);
            id_tv_strength.setSelected(false);

        }
        else if (id == 4)
        {
            id_iv_position.setSelected(false);
            id_tv_position.setSelected(false);

            id_iv_mode.setSelected(false);
            id_tv_mode.setSelected(false);

            id_iv_timing.setSelected(false);
            id_tv_timing.setSelected(false);

            id_iv_strength.setSelected(true);
            id_tv_strength.setSelected(true);

        }
    }

    /**
     * 需要链接设备提示对话框
     */
    public void showDialog()
    {
        // Offers to connect. OK starts a scan and shows the scanning dialog; the scan's result
        // reaches this screen as ACTION_FINDDEVICE and ACTION_DEVICECONNECT broadcasts.
        final Dialog dialog = CustomBottomDialog.DialogBottom(MagicTouchGo.this, getResources().getString(R.string.not_connectState));
        CustomBottomDialog.setOK(getResources().getString(R.string.immediate_connection), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bleManager.scanDevice(true);
                setProgressDialog(getString(R.string.scandevice), getString(R.string.stopdevice));
                dialog.dismiss();
            }
        });
        CustomBottomDialog.setDelect(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
            {
                // Any key event on this dialog closes it. Returning false lets the key go on to
                // normal handling as well.
                dialog.dismiss();
                return false;
            }
        });
    }
    /**
     * 扫描设备时进度框
     *
     * @param values
     */
    private void setProgressDialog(String values, final String failMessage)
    {
        // Each call builds a new dialog and stores it in scanDialog, and both the scan and the
        // data-sync flows reuse it. It cannot be cancelled normally, so the key listener is the
        // only way out.
        scanDialog = ProgressDialog.createDialog(MagicTouchGo.this);
        scanDialog.setMessage(values);
        scanDialog.setCancelable(false);
        scanDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // A key press while waiting ends the whole wait: the scan stops, the flow-specific
                // failure text is toasted, the dialog is cancelled and this screen finishes.
                bleManager.scanDevice(false);
                ToastUtil.ToastView(getApplication(), failMessage);
                scanDialog.cancel();
                finish();
                return false;
            }
        });
    }
    /**
     * 版本查询定时器
     */
    private void VerTimer(final long time)
    {
        try
        {
            // Any earlier version timer is cancelled first, so repeated connects do not stack
            // several polling loops.
            if (readVerTimer != null)
            {
                readVerTimer.cancel();
            }
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run()
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // TimerTask runs on a background thread, so the read request is posted
                            // to the UI thread.
                            bleWriteDataUtil.readVer();
                        }
                    });
                }
            };
            readVerTimer = new Timer();
            // The first read comes 2 s after scheduling, then one every `time` ms. With 10000,
            // reads go out at 2 s, 12 s, 22 s and so on, until a version reply or onDestroy
            // cancels the timer.
            readVerTimer.schedule(timerTask, 2 * 1000, time);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    //运行中切换菜单后，10秒后切换回倒计时显示
    private void initRunningTimer(){
        // Only schedules while running (nTimeRunState 1). When stopped, the ring shown by the tab
        // switch stays up.
        if (MTGOConstant.nTimeRunState==1){
            try
            {
                if (runningTimer != null)
                {
                    runningTimer.cancel();
                }
                TimerTask timerTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                id_rl_function_round_bg.setVisibility(View.GONE);
                                id_rl_time.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                };
                runningTimer = new Timer();
                // One-shot after ten seconds. It is cancelled by the next call, by a picker
                // selection, or in onDestroy.
                runningTimer.schedule(timerTask, 10*1000);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.id_iv_left)//返回
        {
            finish();
        }
        else
        {
            switch (v.getId())
            {
                case R.id.id_iv_right://弹框
                    // roundFlag tells the popup whether the latest version is installed (1) or not
                    // (0).
                    fdPopupMenu = new PopupMenu(this, roundFlag);
                    fdPopupMenu.showLocation(R.id.id_iv_right);
                    fdPopupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener()
                    {
                        @Override
                        public void onClick(PopupMenu.MENUITEM item, String content)
                        {
                            switch (item)
                            {
                                case ITEM1:
                                    Intent i = new Intent();
                                    i.setClass(MagicTouchGo.this, OTAUpgradeAct.class);
                                    // The OTA screen starts with FLAG_ACTIVITY_CLEAR_TASK, and
                                    // this activity is not finished here.
                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;

                case R.id.id_rl_tabPosition://部位
                    MTGOConstant.FUNCTIONAL_CHARACTERISTICS = 0;// 保证当前选择的就是位置信息
                    initPosition();
                    // Must follow the init* call, because init* shows the ring and the timer is
                    // what later hides it again.
                    initRunningTimer();
                    break;

                case R.id.id_rl_tabModel://模式
                    MTGOConstant.FUNCTIONAL_CHARACTERISTICS = 1;// 保证当前选择的就是模式信息
                    initModel();
                    initRunningTimer();
                    break;

                case R.id.id_rl_tabTiming://计时
                    MTGOConstant.FUNCTIONAL_CHARACTERISTICS = 2;// 保证当前选择的就是计时信息
                    initTiming();
                    initRunningTimer();
                    break;

                case R.id.id_rl_tabStrength://强度
                    MTGOConstant.FUNCTIONAL_CHARACTERISTICS = 3;// 保证当前选择的就是强度信息
                    initStrength();
                    initRunningTimer();
                    break;


                case R.id.id_btn_player: //开始/停止
                    // With no connection (FD_CONNECT_STATE 0) only a toast is shown, and the run
                    // state is left alone.
                    if (MTGOBleConstant.FD_CONNECT_STATE == 0)
                    {
                        //蓝牙未连接提示
                        ToastUtil.ToastView(MagicTouchGo.this, getResources().getString(R.string.fd_Device_unConnected));
                    }
                    else
                    {
                        // Run states: 0 = never started, 1 = running, 2 = stopped. States 0 and 2
                        // start the same way; state 1 stops.
                        switch (MTGOConstant.nTimeRunState)
                        {
                            // The countdown starts from the current mCurrentTime, then all three
                            // instruction bytes go out in one write.
                            case 0:     // 初始化状态
                                id_rl_function_round_bg.setVisibility(View.GONE);
                                id_rl_time.setVisibility(View.VISIBLE);
                                MTGOConstant.nTimeRunState = 1;
                                id_btn_player.setSelected(true);
                                countDownTimerView.startTimer();
                                bleWriteDataUtil.writeANMODate(useBean.getPOSITION_INSTRUCTION(), useBean.getMODEL_INSTRUCTION(), useBean.getSTRENGTH_INSTRUCTION());
                                break;

                            // The local state is stopped before the stop command is sent, so the
                            // UI is already stopped whatever the write does.
                            case 1://如果当前是运行状态 则发送一个停止运行请求
                                // 将所有状态改变成停止状态
                                deviceStopState();
                                bleWriteDataUtil.sendStopData();
                                break;


                            // Same steps as the initial start. Nothing here resets mCurrentTime,
                            // so the countdown picks up from the value left by the pause or by a
                            // reset.
                            case 2: //停止后再次点击，发送三个功能特性，并且重启倒计时
                                id_rl_function_round_bg.setVisibility(View.GONE);
                                id_rl_time.setVisibility(View.VISIBLE);// 显示当前倒计时
                                MTGOConstant.nTimeRunState = 1;
                                id_btn_player.setSelected(true);// 更改图标为停止
                                countDownTimerView.startTimer();// 开始计时
                                bleWriteDataUtil.writeANMODate(useBean.getPOSITION_INSTRUCTION(), useBean.getMODEL_INSTRUCTION(), useBean.getSTRENGTH_INSTRUCTION());

                                break;
                        }
                    }
                    break;
                default:
                    break;


            }
        }
    }
    /**
     * 初始化蓝牙广播
     */
    private void initBle()
    {
        // Two actions come from the BluetoothAdapter; the rest are app-defined. Registration goes
        // through BroadCastManager and is undone in onDestroy with the same receiver instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(MTGOConstant.ACTION_CURRENTTIME);
        filter.addAction(MTGOConstant.ACTION_ENDTIME);
        filter.addAction("ACTION_FINDDEVICE");
        filter.addAction("ACTION_DEVICECONNECT");
        filter.addAction("ACTION_DEVICEDISCONNECT");
        filter.addAction("ACTION_CHARACTERISTICVALUE");
        BroadCastManager.getInstance().registerReceiver(this, mReceiver, filter);
    }
    /**
     * 监听手机蓝牙的打开和关闭和读取数据监听
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A null intent is ignored. Every other intent goes through all of the independent
            // action checks below.
            if (intent == null)
            {
                return;
            }
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // Only STATE_OFF acts. The other adapter states are matched and ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState)
                {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    // With the adapter off, this marks the device disconnected, stops and resets
                    // the countdown, closes any progress dialog and finishes this screen.
                    case BluetoothAdapter.STATE_OFF:
                        //蓝牙断开ToastView
                        MTGOBleConstant.FD_CONNECT_STATE = 0;
                        ToastUtil.ToastView(MagicTouchGo.this, (getResources().getString(R.string.fd_Device_disconnect)));
                        //时间停止
                        deviceStopState();
                        countDownTimerView.initTimerStatus();
                        ProgressDialog.setDismiss(MagicTouchGo.this);
                        finish();
                        break;
                }
            }
            // These action checks are not else-if, but each intent has a single action, so at most
            // one of them applies.
            String action = intent.getAction();
            // The countdown reached its end: stop locally, then reset the timer state so the next
            // start begins again.
            if (MTGOConstant.ACTION_ENDTIME.equalsIgnoreCase(action))
            {
                deviceStopState();
                countDownTimerView.initTimerStatus();
            }
            // Each countdown tick redraws the time text and the progress arc from the shared
            // mCurrentTime.
            if (MTGOConstant.ACTION_CURRENTTIME.equalsIgnoreCase(action))
            {
                id_tv_time.setText(countDownTimerView.formateTimer(MTGOConstant.mCurrentTime));
                timeShowPercentView.setProgress(MTGOConstant.mCurrentTime);
            }
            if (intent.getAction().equals("ACTION_FINDDEVICE"))
            {
                //发现每一台设备
                MTGOBleConstant.FD_BLUETOOTHDEVICE = intent.getParcelableExtra("devices");
                // The found device is stored in the shared constant, and the pairing area is shown
                // while connection proceeds.
                id_rl_pairing.setVisibility(View.VISIBLE);
            }
            if (intent.getAction().equals("ACTION_DEVICECONNECT"))
            {
                // Connect sequence: hide pairing, stop scanning, mark connected, store the device,
                // replace the scan dialog with the data-sync dialog, and start version polling.
                // The version reply ends that dialog.
                id_rl_pairing.setVisibility(View.GONE);
                //停止扫描设备
                bleManager.scanDevice(false);
                MTGOBleConstant.FD_CONNECT_STATE = 1;
                MTGOBleConstant.FD_BLUETOOTHDEVICE = intent.getParcelableExtra("devices");
                ProgressDialog.setDismiss(MagicTouchGo.this);
                setProgressDialog(getResources().getString(R.string.fd_Synchronous_data), getResources().getString(R.string.fd_Synchronous_data_fail));
                //开启定时器
                VerTimer(10000);

            }
            if (intent.getAction().equals("ACTION_DEVICEDISCONNECT"))
            {
                // On disconnect the countdown is stopped and reset, any dialog is closed, and the
                // connect prompt is offered again, which leads back into the scan flow.
                isSendSuccess = true;
                MTGOBleConstant.FD_CONNECT_STATE = 0;
                deviceStopState();
                countDownTimerView.initTimerStatus();
                ProgressDialog.setDismiss(MagicTouchGo.this);
                showDialog();
            }
            if (intent.getAction().equals("ACTION_CHARACTERISTICVALUE"))
            {
                // strVals is the device payload as a hex string. A complete status frame is 28
                // characters and carries the 5A0A marker.
                String strVals = intent.getStringExtra("strVals");   /*  蓝牙发送回调数据 */
                Log.e("STRVALS", "特性回调十六进制转十进制值：" + strVals);
                // Three cases by length. Shorter payloads are either the head of a split frame
                // (with the marker) or its tail. Exactly 28 is parsed directly. Longer payloads
                // are cut at the marker.
                if (strVals.length() < 28)
                {
                    if (strVals.contains("5A0A"))
                    {
                        SplicingStr = strVals;
                        // The first piece of a split frame is buffered, and the tail is expected
                        // to be 28 minus its length. For example, a 20-character head waits for an
                        // 8-character tail, giving 28 characters in all.
                        SplicingInt = 28 - strVals.length();
                    }
                    else
                    {
                        // A tail is accepted only if its length matches the expected remainder.
                        // For a 20-character head, only an 8-character payload completes it. Any
                        // other short payload without the marker is ignored, and the buffered head
                        // stays.
                        if (SplicingInt == strVals.length())
                        {
                            SplicingStr = SplicingStr + strVals;
                            StatedataProcessing(SplicingStr);
                            // The buffer is cleared after a completed frame. SplicingInt keeps its
                            // value until the next head sets it.
                            SplicingStr = "";
                        }
                    }
                }
                else if (strVals.length() == 28)
                {
                    StatedataProcessing(strVals);
                }
                else
                {
                    if (strVals.contains("5A0A"))
                    {
                        // The text after the first marker is kept, up to any second one, and the
                        // marker is put back in front. For example, "AB5A0A" followed by 24 more
                        // characters becomes "5A0A" plus those 24 characters.
                        strVals = "5A0A" + strVals.split("5A0A", -1)[1].toString();
                        StatedataProcessing(strVals);
                    }
                }
                // From here the checks are independent, not else-if. Each one runs on every
                // payload, including frames already parsed above; a reply is recognised by the
                // marker it starts with.
                if (strVals.equals("55425300"))
                {
                    // This exact payload stops the session locally and shows the fd_Fall_ff
                    // message.
                    deviceStopState();
                    //跌落ToastView
                    ToastUtil.ToastView(MagicTouchGo.this, (getResources().getString(R.string.fd_Fall_ff)));

                }
                if (strVals.equals("4DFF0000"))
                {
                    // This exact payload also stops the session locally, without a message.
                    deviceStopState();
                }
                //读取usb状态
                if (strVals.startsWith("555342"))
                {
                    // Characters 6..8 hold the USB state. "01" shows the full-battery icon; any
                    // other value falls back to the stored battery level.
                    useBean.setDEVICE_USBSTATE_INFO(strVals.substring(6, 8));
                    if (useBean.getDEVICE_USBSTATE_INFO().equals("01"))
                    {
                        piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_full);
                    }
                    else
                    {
                        //重新设置电池状态
                        setBatteryState();
                    }

                }
                if (strVals.contains("575354"))
                {
                }
                //定时时间
                if (strVals.startsWith("53544D"))
                {
                    // Characters 6..8 are hex minutes. For example, "0F" gives 15, which is stored
                    // both in useBean and in intTiming for the elapsed-time replies that follow.
                    intTiming = Integer.parseInt(strVals.substring(6, 8), 16);//时间
                    useBean.setTIMING_INFO_CHARACTERISTICS(String.valueOf(intTiming));
                }

                if (strVals.startsWith("5254"))
                {
                    // Characters 4..6 are elapsed minutes and 6..8 elapsed seconds, both hex. For
                    // "02" and "1E" this is 2 * 60000 + 30 * 1000 = 150,000 ms, and with intTiming
                    // 15 the remaining time becomes 900,000 - 150,000 = 750,000 ms.
                    int offTime = Integer.parseInt(strVals.substring(4, 6), 16) * 60 * 1000 + Integer.parseInt(strVals.substring(6, 8), 16) * 1000;
                    // A zero elapsed time leaves mCurrentTime as it was, so a report with no
                    // elapsed time does not reset the countdown to the full span.
                    if (offTime != 0)
                    {
                        MTGOConstant.mCurrentTime = intTiming * 60 * 1000 - offTime;
                    }
                }
                //剩余电量
                if (strVals.startsWith("425156"))
                {
                    // Characters 6..8 are the battery level in hex. For example, "3C" gives 60,
                    // and setBatteryState shows the 60 icon.
                    useBean.setDEVICE_ELECTRICITY_INFO(Integer.parseInt(strVals.substring(6, 8), 16));
                    setBatteryState();
                }
                // 版本查询
                if (strVals.startsWith("435643"))
                {
                    // A version reply ends the data-sync wait: the dialog is closed and polling
                    // stops, so no further reads are requested.
                    isSendSuccess = false;
                    ProgressDialog.setDismiss(MagicTouchGo.this);
                    if (readVerTimer != null)
                    {
                        readVerTimer.cancel();
                    }
                    // The version byte is converted from hex to decimal text, for example "0C" to
                    // "12". Zero means factory firmware and opens the choice dialog; any other
                    // value requests all device state and builds mCurrentVersion.
                    String verValue = String.valueOf(Integer.parseInt(strVals.substring(6, 8), 16));
                    if (verValue.equals("0"))
                    {
                        CustomCentreDialog.showDialog(MagicTouchGo.this, getResources().getString(R.string.fd_Out_of_the_factory));
                        CustomCentreDialog.setOk(getResources().getString(R.string.fd_Sure), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Confirming sets a fixed current version, then opens the OTA
                                // screen.
                                CustomCentreDialog.closeDialog();
                                //暂时手动填写版本
                                MTGOConstant.mCurrentVersion = "1.1.0_0000";
                                Intent intent = new Intent(MagicTouchGo.this, OTAUpgradeAct.class);
                                startActivity(intent);
                            }
                        });
                        CustomCentreDialog.setCanel(0, getResources().getString(R.string.fd_Cancel), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Cancelling leaves for the device list with the tag "fromMain"
                                // and finishes this screen.
                                CustomCentreDialog.closeDialog();
                                Intent intent = new Intent();
                                intent.putExtra("tag", "fromMain");
                                intent.setClass(MagicTouchGo.this, DeviceListAct.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                    else
                    {
                        // A non-zero version leads to a request for the full device state. The
                        // answer comes back as a status frame that StatedataProcessing parses.
                        bleWriteDataUtil.chackAllState();
                        if (verValue.length() == 1)
                        {
                            MTGOConstant.mCurrentVersion = "1.1.0_000" + verValue;
                            MTGOConstant.mCurrentVersion = "1.1.0_0000";
                        }
                        else if (verValue.length() == 2)
                        {
                            MTGOConstant.mCurrentVersion = "1.1.0_00" + verValue;
                            MTGOConstant.mCurrentVersion = "1.1.0_0000";
                        }
                        else if (verValue.length() == 3)
                        {
                            // A three-digit value is padded to four digits after "1.1.0_", for
                            // example 123 gives "1.1.0_0123".
                            MTGOConstant.mCurrentVersion = "1.1.0_0" + verValue;
                        }
                        else if (verValue.length() == 4)
                        {
                            MTGOConstant.mCurrentVersion = "1.1.0_" + verValue;
                        }
                    }
                    //判断是否为最新版
                    if (MTGOConstant.mCurrentVersion.equals(MTGOConstant.mLatestVersion))
                    {
                        // Matching the latest version hides the badge and sets roundFlag to 1. Any
                        // difference shows the badge and sets it to 0.
                        id_iv_round.setVisibility(View.GONE);
                        roundFlag = 1;
                    }
                    else
                    {
                        id_iv_round.setVisibility(View.VISIBLE);
                        roundFlag = 0;
                    }
                }

                // A running report, matched anywhere in the payload. The countdown is paused and
                // restarted from the current mCurrentTime, the run state becomes 1, and the
                // countdown replaces the ring.
                if (strVals.contains("4D53") || strVals.contains("4D42") || strVals.contains("4D57") || strVals.contains("4D4C"))
                {
                    countDownTimerView.pauseTimer(); // 暂停计时
                    MTGOConstant.nTimeRunState = 1;
                    countDownTimerView.startTimer(); // 重新计时
                    id_btn_player.setSelected(true);
                    id_rl_function_round_bg.setVisibility(View.GONE);
                    id_rl_time.setVisibility(View.VISIBLE);

                    // Characters 6..8 are strength in hex, for example "0A" gives 10. Only the
                    // text is updated here; the strength instruction byte is kept.
                    int strength = Integer.parseInt(strVals.substring(6, 8), 16);
                    useBean.setSTRENGTH_INFO_CHARACTERISTICS(String.valueOf(strength));
                    id_tv_strength_characteristic_num.setText(useBean.getSTRENGTH_INFO_CHARACTERISTICS());

                    //按摩模式
                    String FdModelValue = strVals.substring(4, 6);
                    // Characters 4..6 hold the mode byte. Each known value sets the mode text,
                    // icon and instruction, and unknown values leave the mode unchanged. Position
                    // is not updated from this report.
                    if (FdModelValue.equals("42"))//敲击
                    {
                        useBean.setMODEL_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Knocking));
                        id_tv_model_characteristic.setText(useBean.getMODEL_INFO_CHARACTERISTICS());
                        id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_percussion);
                        useBean.setMODEL_INSTRUCTION((byte) 0x42);
                    }
                    else if (FdModelValue.equals("50"))//按压
                    {
                        useBean.setMODEL_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Press));
                        id_tv_model_characteristic.setText(useBean.getMODEL_INFO_CHARACTERISTICS());
                        id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_shiatsu);
                        useBean.setMODEL_INSTRUCTION((byte) 0x50);
                    }
                    if (FdModelValue.equals("4B"))//捏
                    {
                        useBean.setMODEL_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Knead));
                        id_tv_model_characteristic.setText(useBean.getMODEL_INFO_CHARACTERISTICS());
                        id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_knead);
                        useBean.setMODEL_INSTRUCTION((byte) 0x4B);
                    }
                    if (FdModelValue.equals("41"))//自动
                    {
                        useBean.setMODEL_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Auto));
                        id_tv_model_characteristic.setText(useBean.getMODEL_INFO_CHARACTERISTICS());
                        id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_auto);
                        useBean.setMODEL_INSTRUCTION((byte) 0x41);
                    }

                }
                if (strVals.contains("484D000000"))
                {
                    // This payload, matched anywhere in the string, stops the session locally.
                    deviceStopState();
                }

            }

        }
    };
    /**
     * Runs the same version comparison as the version reply, on every resume, so the badge and the
     * roundFlag given to the popup match the current static values.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        //判断是否为最新版
        if (MTGOConstant.mCurrentVersion.equals(MTGOConstant.mLatestVersion))
        {
            id_iv_round.setVisibility(View.GONE);
            roundFlag = 1;
        }
        else
        {
            id_iv_round.setVisibility(View.VISIBLE);
            roundFlag = 0;
        }

    }

    /**
     * 解析设备上报的完整状态数据（以 5A0A 开头）
     */
    private void StatedataProcessing(String data)
    {
        // Frame layout by character offset: 4..6 battery, 6..8 USB state, 8..10 position, 10..12
        // mode, 12..14 strength, 14..16 timing minutes, 16..18 and 18..20 elapsed minutes and
        // seconds, 24..26 tone switch. All fields are hex. The marker only needs to appear
        // somewhere in the string, but the offsets assume it is at the start.
        if (data.contains("5A0A"))
        {
            // A frame too short for a substring, or with a non-hex field, throws. The rest of the
            // parsing is skipped, and fields already applied stay applied.
            try
            {
                //电池电量
                String batteryValue = data.substring(4, 6);
                useBean.setDEVICE_ELECTRICITY_INFO(Integer.parseInt(data.substring(4, 6), 16));
                setBatteryState();
                //充电
                String chargeValue = data.substring(6, 8);
                useBean.setDEVICE_USBSTATE_INFO(data.substring(6, 8));
                // The USB state is checked after the battery so that "01" overrides the level icon
                // with the full-battery icon.
                if (useBean.getDEVICE_USBSTATE_INFO().equals("01"))
                {
                    piv_power_icon.setBackgroundResource(R.mipmap.icon_battery_full);
                }
                else
                {
                    setBatteryState();
                }
                //部位模式强度为 FF0000 时按摩停止
                if (data.substring(8, 14).equals("FF0000"))
                {
                    // Position, mode and strength all being FF0000 means stopped. The session is
                    // stopped locally, and those three fields are left as they were.
                    deviceStopState();
                }
                else
                {
                    //按摩部位
                    String positionValue = data.substring(8, 10);
                    // Each known position byte sets both the text and the matching instruction
                    // byte, so a later start resends what the device reported. Unknown bytes keep
                    // the previous position.
                    if (data.substring(8, 10).equals("53"))
                    {
                        useBean.setPOSITION_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Shoulder));
                        useBean.setPOSITION_INSTRUCTION((byte) 0x53);
                    }
                    else if (data.substring(8, 10).equals("42"))
                    {
                        useBean.setPOSITION_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Back));
                        useBean.setPOSITION_INSTRUCTION((byte) 0x42);
                    }
                    else if (data.substring(8, 10).equals("57"))
                    {
                        useBean.setPOSITION_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Waist));
                        useBean.setPOSITION_INSTRUCTION((byte) 0x57);
                    }
                    else if (data.substring(8, 10).equals("4C"))
                    {
                        useBean.setPOSITION_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Limbs));
                        useBean.setPOSITION_INSTRUCTION((byte) 0x4C);
                    }
                    //按摩模式
                    String FdModeValue = data.substring(10, 12);
                    // Same mode mapping as the running report: 42, 50, 4B and 41 set text, icon
                    // and instruction, and other values are ignored.
                    if (FdModeValue.equals("42"))//敲击
                    {
                        useBean.setMODEL_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Knocking));
                        id_tv_model_characteristic.setText(useBean.getMODEL_INFO_CHARACTERISTICS());
                        id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_percussion);
                        useBean.setMODEL_INSTRUCTION((byte) 0x42);
                    }
                    else if (FdModeValue.equals("50"))//按压
                    {
                        useBean.setMODEL_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Press));
                        id_tv_model_characteristic.setText(useBean.getMODEL_INFO_CHARACTERISTICS());
                        id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_shiatsu);
                        useBean.setMODEL_INSTRUCTION((byte) 0x50);
                    }
                    if (FdModeValue.equals("4B"))//捏
                    {
                        useBean.setMODEL_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Knead));
                        id_tv_model_characteristic.setText(useBean.getMODEL_INFO_CHARACTERISTICS());
                        id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_knead);
                        useBean.setMODEL_INSTRUCTION((byte) 0x4B);
                    }
                    if (FdModeValue.equals("41"))//自动
                    {
                        useBean.setMODEL_INFO_CHARACTERISTICS(getResources().getString(R.string.fd_Auto));
                        id_tv_model_characteristic.setText(useBean.getMODEL_INFO_CHARACTERISTICS());
                        id_iv_model_characteristic.setImageResource(R.drawable.selector_btn_click_model_auto);
                        useBean.setMODEL_INSTRUCTION((byte) 0x41);
                    }
                    //按摩强度
                    String strengthValue = data.substring(12, 14);
                    // Strength is stored both as the instruction and as decimal text, for example
                    // "0A" gives 10 and "10".
                    useBean.setSTRENGTH_INSTRUCTION(Integer.parseInt(data.substring(12, 14), 16));
                    useBean.setSTRENGTH_INFO_CHARACTERISTICS(String.valueOf(Integer.parseInt(data.substring(12, 14), 16)));
                    id_tv_strength_characteristic_num.setText(useBean.getSTRENGTH_INFO_CHARACTERISTICS());
                    Log.e("MAINACTIVITY.CLASS", positionValue + FdModeValue + strengthValue);
                    Log.e("MAINACTIVITY.CLASS", "部位" + Integer.parseInt(positionValue, 16) + "模式" + Integer.parseInt(FdModeValue, 16) + "强度" + Integer.parseInt(strengthValue, 16));
                }
                //按摩时间
                String timeValue = data.substring(14, 16);
                // Timing is stored before the open tab is rebuilt, so the rebuilt picker and ring
                // show the reported values. The rebuild brings the ring back, and the running
                // branch below hides it again.
                intTiming = Integer.parseInt(data.substring(14, 16), 16);
                useBean.setTIMING_INFO_CHARACTERISTICS(String.valueOf(intTiming));
                if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 0)
                {
                    initPosition();
                }
                else if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 1)
                {
                    initModel();
                }
                else if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 2)
                {
                    initTiming();
                }
                else if (MTGOConstant.FUNCTIONAL_CHARACTERISTICS == 3)
                {
                    initStrength();
                }
                //已运行时长 分钟与秒
                String timeMinuteValue = data.substring(16, 18);
                String timeSecondValue = data.substring(18, 20);
                // Elapsed time in milliseconds, for example minutes "05" and seconds "0A" give 5 *
                // 60000 + 10 * 1000 = 310,000 ms.
                int offTime = Integer.parseInt(timeMinuteValue, 16) * 60 * 1000 + Integer.parseInt(timeSecondValue, 16) * 1000;

                // When the elapsed time exceeds the set duration, the session counts as over:
                // state 2 and a reset timer. For example, 15 minutes against 16 elapsed ends here.
                if (intTiming * 60 * 1000 < offTime)
                {
                    MTGOConstant.nTimeRunState = 2;
                    countDownTimerView.initTimerStatus();
                    id_btn_player.setSelected(false);

                }
                else
                {
                    // Otherwise the remaining time is the set minutes in ms minus the elapsed
                    // time. For 15 minutes and 310,000 ms elapsed, that is 590,000 ms.
                    MTGOConstant.mCurrentTime = intTiming * 60 * 1000 - offTime;
                    // The countdown restarts only when the frame does not carry the FF0000 stop
                    // pattern, so a stopped frame updates the time without starting it.
                    if (!data.substring(8, 14).equals("FF0000"))
                    {
                        countDownTimerView.pauseTimer(); // 暂停计时
                        countDownTimerView.startTimer();
                        id_btn_player.setSelected(true);
                        id_rl_function_round_bg.setVisibility(View.GONE);
                        id_rl_time.setVisibility(View.VISIBLE);
                        MTGOConstant.nTimeRunState = 1;

                    }

                }

                String startStateValue = data.substring(21, 22);
                String startTimeValue = data.substring(22, 24);
                //提示音开关
                String startPointValue = data.substring(24, 26);
                // Only "00" and "01" change the static tone flag. Other values leave it as it was.
                if (data.substring(24, 26).equals("00"))
                {
                    isMuteSwitchConfigure = false;
                }
                else if (data.substring(24, 26).equals("01"))
                {
                    isMuteSwitchConfigure = true;
                }
            }
            catch (Exception e)
            {

            }
        }

    }


    @Override
    protected void onDestroy()
    {
        // Both timers are cancelled so their threads stop posting reads and view changes to this
        // destroyed activity. The receiver is removed so broadcasts no longer reach it.
        super.onDestroy();
        if (readVerTimer != null)
        {
            readVerTimer.cancel();
        }
        if (runningTimer != null)
        {
            runningTimer.cancel();
        }
        BroadCastManager.getInstance().unregisterReceiver(this, mReceiver);
    }


}
