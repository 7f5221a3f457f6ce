/*
 * Runs the control screen for one massage chair, identified by a serial number from the starting
 * intent. On creation, background server tasks report to a main-thread Handler as coded messages:
 * whether the chair is online, a socket token, and a firmware version. An online reply triggers a
 * status query, and its decoded replies set the buttons. After the token arrives, the activity
 * observes MainSocketData, and its "event" notifications carry hex values that drive the same
 * selection helpers. Taps send numbered commands through ChairCMDServer and update the buttons at
 * once, while the on/off flags held by static MCCharacteristicsBean calls decide which command the
 * next tap sends.
 */
package com.dradavia.leravanapp.ui.activity.massagechair;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.adapter.ViewPagerAdatper;
import com.dradavia.leravanapp.base.ThemeActivity;
import com.dradavia.leravanapp.bean.MCCharacteristicsBean;
import com.dradavia.leravanapp.bean.ObserverModel;
import com.dradavia.leravanapp.config.AppSocketConfig;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.httpservice.ChairCMDServer;
import com.dradavia.leravanapp.httpservice.ChairCheckUpDateServer;
import com.dradavia.leravanapp.httpservice.ChairRCheckServer;
import com.dradavia.leravanapp.httpservice.ChairSendEmilServer;
import com.dradavia.leravanapp.httpservice.ChairStatusServer;
import com.dradavia.leravanapp.httpservice.ChairTokenServer;
import com.dradavia.leravanapp.utils.BaseSocketData;
import com.dradavia.leravanapp.utils.ColorPaletteUtils;
import com.dradavia.leravanapp.utils.MainSocketData;
import com.dradavia.leravanapp.utils.TimerUtils;
import com.dradavia.leravanapp.utils.ToastUtil;
import com.dradavia.leravanapp.weight.ControlScrollViewPager;
import com.dradavia.leravanapp.weight.ProgressBarView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 按摩椅主界面。
 * */
public class MassageChair extends ThemeActivity implements View.OnClickListener, Observer, ProgressBarView.onRotateAction, ProgressBarView.onTouchAction {

	private Toolbar toolbar;
	private TextView toolbar_title;
	private ImageView id_iv_switch;
	private ImageView id_iv_autoMode;
	private ImageView id_iv_manualMode;
	private ImageView id_iv_techniqueSelect;
	private ImageView id_iv_Gasbag;
	private ImageView id_iv_swing;
	private ImageView id_iv_zeroGravity;
	private ImageView id_iv_bodyRelaxation;
	private ImageView id_iv_shoulderRelaxation;
	private ImageView id_iv_sedentarySoothing;
	private ImageView id_iv_gasbag0;
	private ImageView id_iv_gasbag1;
	private ImageView id_iv_gasbag2;
	private ImageView id_iv_gasbag3;
	private ImageView id_iv_knead;
	private ImageView id_iv_beat;
	private ImageView id_iv_swedish;
	private ImageView id_iv_shiatsu;
	private ImageView id_iv_knocking;
	private ImageView id_iv_massage;
	private LinearLayout id_ll_autoMode_characteristic;
	private LinearLayout id_ll_manualMode_characteristic;
	private LinearLayout id_ll_techniqueSelect_characteristic;
	private LinearLayout id_ll_gasbag_characteristic;
	private LinearLayout id_ll_time; //倒计时布局
	private TextView id_tv_time; //倒计时
	/**
	 * Holds the two inflated pages. Scrolling is turned off with setScrollable(false) in
	 * initControl, and the auto and manual buttons set page 0 directly.
	 */
	private ControlScrollViewPager id_viewpager;
	/**
	 * Circular backrest-position bar with a maximum of 1000. Device positions 0 to 14 are drawn at
	 * n × 1000/15, and position 15 (zero gravity) at the full 1000. This activity is registered as
	 * its rotate and touch listener.
	 */
	private ProgressBarView id_position_progress; //圆形进度条
	private ImageView id_iv_position; //位置
	private ImageView id_iv_jixin; //机芯
	private ImageView mOne_dot;
	private ImageView mTwo_dot;
	private ImageView mThree_dot;
	private RelativeLayout id_in_rl_dots;
	private ImageView id_iv_light_dots;
	private LinearLayout id_in_ll_dots;

	//数据
	private int mDistance;
	/**
	 * Raw list of the two page views given to ViewPagerAdatper. Index 0 is the host page, where
	 * every control below is looked up, and index 1 is the sub page.
	 */
	private ArrayList mViewList;
	/**
	 * Fade animation played on a panel each time it is shown. Its listener makes the buttons
	 * unclickable from start to end, so they cannot be tapped while a panel animates.
	 */
	private Animation loadanimation;
	/**
	 * Chair serial number from the "strSN" intent extra; every server task and command below is
	 * addressed with it. Intent.getStringExtra gives null when the extra is absent, and that null
	 * is passed on as it is.
	 */
	private String strSN; // 设备SN号
	/**
	 * Raw result of the token request from message 204. MainSocketData.init takes it,
	 * ReconnectSocket reuses it, and onDestroy reads null here as meaning no socket was set up.
	 */
	private String strTokenResult; // 获取token结果
	/**
	 * Counts socket connection errors. update retries with a fresh token while this is at most 10,
	 * so at most 11 retries happen, and nothing in this activity resets it.
	 */
	private int connectFailNum = 0; //记录socket连接失败
	private boolean isConnectSocket = false;  //是否连接上socket
	/**
	 * Set by message 201 and starts false, so the power button shows a toast instead of sending
	 * until the chair is reported online. No other button checks it.
	 */
	private boolean isOnLine = false; //是否在线
	/**
	 * Static, so after the update dialog is accepted the value 1 outlives this activity instance
	 * for the rest of the process. Later version-check messages then open no dialog.
	 */
	private static int updateFlag;

	//定时器
	private Handler handler;
	/**
	 * Session length in milliseconds: 15 × 60 × 1000 = 900000, which matches the mMin default of
	 * 15 and the mSec default of 0. It is recomputed from those two whenever the device reports
	 * either.
	 */
	private long millisInFuture = 900000L; //15分钟
	/**
	 * Countdown that only drives the on-screen time text. Both the status query and socket events
	 * stop, reload and restart it. Its finish callback does nothing.
	 */
	private CountDownTimerSupport mTimer;
	/**
	 * Tick period of one second, so the time text changes once per second.
	 */
	private long countDownInterval = 1000L;
	/**
	 * Minutes last reported by the device. It starts at 15 so it agrees with the default
	 * millisInFuture.
	 */
	private int mMin = 15;
	/**
	 * mSec is added to mMin whenever either time field arrives.
	 */
	private int mSec = 0;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mc_main);
		SysApplication.getInstance().addActivity(this);

		// Keep this order. initControl finds the views that initContext uses (the dot row, the
		// time text and the panels touched by handler messages), so initContext must come after
		// it. initTitleView sets the toolbar that onResume later styles.
		initTitleView();
		initControl();
		initContext();
	}

	/**
	 * Builds the message handler, the panel animation, the page dots and the countdown. It then
	 * starts the status, token and version-check tasks, each given the serial and the handler.
	 */
	private void initContext() {
		// The Handler is created on the main thread during onCreate, so handleMessage runs there
		// and may change views directly. Each message carries its text under the "result" key of
		// its data bundle, and msg.what picks how that text is read.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 201, 203, 204, 206 and -200 act on their message; 202 and 205 only read the
				// result string. Any other code matches no case and is ignored.
				switch (msg.what) {
					case 201: // 按摩椅设备是否在线
						String strOnlineResult = msg.getData().getString("result");
						JsonParser parser = new JsonParser();
						JsonObject data = parser.parse(strOnlineResult).getAsJsonObject();
						// Gson's toString gives the JSON form, with quotes for a string, so the
						// code is tested with contains rather than equals. An errCode containing
						// E2102 means offline; every other reply counts as online. A reply without
						// errCode or errMsg makes get return null, and toString then throws.
						String errCode = data.get("errCode").toString();
						String errMsg = data.get("errMsg").toString();
						if (errCode.contains("E2102")) {
							isOnLine = false;
						} else {
							isOnLine = true;
							/*发送获取状态请求*/
							ChairRCheckServer.SetAsyncTask checkServer = new ChairRCheckServer.SetAsyncTask(strSN, "0C60,0C61,0C62,0C68,0C69,0C64,0C66,0C6F,0CA0,0CA1", handler);
							checkServer.execute();
						}
						break;
					case 202:// 发送指令成功
						// The send result is read but not acted on, because the buttons were
						// already updated when the command task was started.
						String strSendSuccess = msg.getData().getString("result");
						break;
					case 203:// 成功获取设备当前的状态
						try {
							// Expects a top-level "data" object holding a "cmdRsps" array of {cmd,
							// code} entries, with codes as decimal strings. Entries are applied in
							// array order, so a later entry can undo or overwrite what an earlier
							// one set.
							String getStatusListResult = msg.getData().getString("result");
							JSONObject getStatusListjsb = new JSONObject(getStatusListResult.toString());
							String strData = getStatusListjsb.get("data").toString();
							JSONObject getStatusListJsb = new JSONObject(strData.toString());
							JSONArray cmdRsps = getStatusListJsb.getJSONArray("cmdRsps");
							for (int i = 0; i < cmdRsps.length(); i++) {
								JSONObject jsb = cmdRsps.getJSONObject(i);
								String cmd = jsb.getString("cmd");
								// "0" applies the powered-off layout, and "1" or "3" the
								// powered-on layout. The on layout resets modes, air cells,
								// techniques and zero gravity, so entries after it reapply their
								// own state on top. Any other code leaves the screen as it is.
								if (cmd.equals("0C60")) {
									String code = jsb.getString("code");
									if (code.equals("0")) { //未运行
										seItemControlVisibility(false);
									} else if (code.equals("1")) {
										seItemControlVisibility(true);
									} else if (code.equals("3")) { //运行中
										seItemControlVisibility(true);
									}
								} else if (cmd.equals("0C61")) {
									// Only "1" acts: it marks zero gravity and fills the position
									// bar. "0", "2" and other codes change nothing.
									String code = jsb.getString("code");
									if (code.equals("0")) { //手动模式0
									} else if (code.equals("1")) { //零重力
										setZeroGravityState(1);
										id_position_progress.setProgress(1000.0F);
									} else if (code.equals("2")) { //自动模式0

									}
								} else if (cmd.equals("0C62")) {
									// "15" means zero gravity at the full 1000. "0" to "14" give n
									// × 1000/15: for example, "3" gives 200 and "14" gives
									// 933.3333. Every code other than "15" clears the zero-gravity
									// button, even one outside 0 to 14 that leaves the bar where
									// it was.
									String code = jsb.getString("code");
									if (code.equals("15")) { //零重力
										id_position_progress.setProgress(1000.0F);
										setZeroGravityState(1);
									} else {
										if (code.equals("0")) { //起始位置
											id_position_progress.setProgress(0.0F);
										} else if (code.equals("1")) {
											id_position_progress.setProgress(66.666664F);
										} else if (code.equals("2")) {
											id_position_progress.setProgress(133.33333F);
										} else if (code.equals("3")) {
											id_position_progress.setProgress(200.0F);
										} else if (code.equals("4")) {
											id_position_progress.setProgress(266.66666F);
										} else if (code.equals("5")) {
											id_position_progress.setProgress(333.3333F);
										} else if (code.equals("6")) {
											id_position_progress.setProgress(400.0F);
										} else if (code.equals("7")) {
											id_position_progress.setProgress(466.66666F);
										} else if (code.equals("8")) {
											id_position_progress.setProgress(533.3333F);
										} else if (code.equals("9")) {
											id_position_progress.setProgress(600.0F);
										} else if (code.equals("10")) {
											id_position_progress.setProgress(666.6666F);
										} else if (code.equals("11")) {
											id_position_progress.setProgress(733.3333F);
										} else if (code.equals("12")) {
											id_position_progress.setProgress(800.0F);
										} else if (code.equals("13")) {
											id_position_progress.setProgress(866.6666F);
										} else if (code.equals("14")) {
											id_position_progress.setProgress(933.3333F);
										}
										setZeroGravityState(0);
									}
								} else if (cmd.equals("0C64")) { //自动模式
									// "0" only clears the three program buttons. Any other value,
									// even one outside 1 to 3 that selects no button, restarts the
									// countdown and shows the auto panel with power and auto
									// highlighted.
									String code = jsb.getString("code");
									if (code.equals("0")) {
										setModeSelectCharacteristic(0);
									} else {
										if (code.equals("1")) {
											setModeSelectCharacteristic(1);
										} else if (code.equals("2")) {
											setModeSelectCharacteristic(2);
										} else if (code.equals("3")) {
											setModeSelectCharacteristic(3);
										}
										// The restart uses whatever millisInFuture the timer holds
										// at this point. A minute or second entry later in the
										// array stops the timer again and loads a new duration,
										// but does not start it.
										mTimer.reset();
										mTimer.start();
										id_ll_autoMode_characteristic.startAnimation(loadanimation);
										setTitleLayoutVisibility(1);
										setMainFunctionCharacteristic(2);
										id_ll_time.setVisibility(View.VISIBLE);
									}
								} else if (cmd.equals("0C66")) { //手动模式
									// Device codes map to technique indices 1→1 (knead), 2→5
									// (knocking), 3→2 (beat), 4→4 (shiatsu), 5→3 (swedish) and 6→6
									// (full massage). This is the same pairing onClick uses with
									// commands 152 to 157, so code n matches command 151 + n. "0"
									// clears the techniques and the technique-select button but
									// leaves the panels as they are.
									String code = jsb.getString("code");
									if (code.equals("0")) {
										id_iv_techniqueSelect.setSelected(false);
										setTechniqueSelectCharacteristic(0);
									} else {
										if (code.equals("1")) {
											setTechniqueSelectCharacteristic(1);
										} else if (code.equals("2")) {
											setTechniqueSelectCharacteristic(5);
										} else if (code.equals("3")) {
											setTechniqueSelectCharacteristic(2);
										} else if (code.equals("4")) {
											setTechniqueSelectCharacteristic(4);
										} else if (code.equals("5")) {
											setTechniqueSelectCharacteristic(3);
										} else if (code.equals("6")) {
											setTechniqueSelectCharacteristic(6);
										}
										// Same restart as the auto branch, then the manual panel
										// is shown with power and manual highlighted. A code
										// outside 1 to 6 still reaches this point with no
										// technique selected.
										mTimer.reset();
										mTimer.start();
										id_iv_techniqueSelect.setSelected(true);
										id_ll_manualMode_characteristic.startAnimation(loadanimation);
										setTitleLayoutVisibility(2);
										setMainFunctionCharacteristic(3);
										id_ll_time.setVisibility(View.VISIBLE);
									}
								} else if (cmd.equals("0C6F")) { //气袋
									// "2", "3" and "4" select cells 1, 2 and 3, and each also
									// marks the master cell on. Other codes change nothing.
									String code = jsb.getString("code");
									if (code.equals("2")) {
										id_iv_Gasbag.setSelected(true);
										setGasbagsCharacteristic(1);
									} else if (code.equals("3")) {
										id_iv_Gasbag.setSelected(true);
										setGasbagsCharacteristic(2);
									} else if (code.equals("4")) {
										id_iv_Gasbag.setSelected(true);
										setGasbagsCharacteristic(3);
									}
								} else if (cmd.equals("0CA0")) { //气袋开关
									// "0" clears the master and every cell. "1" only lights the
									// air-cell button, without marking the master flag, so the
									// cell buttons keep their previous state.
									String code = jsb.getString("code");
									if (code.equals("0")) {
										id_iv_Gasbag.setSelected(false);
										setGasbagsCharacteristic(-1);
									} else if (code.equals("1")) {
										id_iv_Gasbag.setSelected(true);
									}
								} else if (cmd.equals("0CA1")) { //摆肩
									// Sets both the button and the stored flag, so the next swing
									// tap sends the opposite command.
									String code = jsb.getString("code");
									if (code.equals("0")) { //关闭
										id_iv_swing.setSelected(false);
										MCCharacteristicsBean.setSwing_Switch(false);
									} else if (code.equals("1")) { //开启
										id_iv_swing.setSelected(true);
										MCCharacteristicsBean.setSwing_Switch(true);
									}
								} else if (cmd.equals("0C68")) { // 倒计时 min
									// Minutes arrive here as a decimal string, while the socket
									// path parses hex. For example, "20" minutes with 0 seconds
									// gives 20 × 60000 = 1200000 ms. The timer is stopped and
									// reloaded here, not started.
									String code = jsb.getString("code");
									mMin = Integer.parseInt(code);
									millisInFuture = mMin * 60 * 1000 + mSec * 1000;
									mTimer.stop();
									mTimer.setMillisInFuture(millisInFuture);
								} else if (cmd.equals("0C69")) { // 倒计时 sec
									// Seconds combine with the last minutes the same way: 15
									// minutes and "45" give 900000 + 45000 = 945000 ms.
									String code = jsb.getString("code");
									mSec = Integer.parseInt(code);
									millisInFuture = mMin * 60 * 1000 + mSec * 1000;
									mTimer.stop();
									mTimer.setMillisInFuture(millisInFuture);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// Shows the network-error toast; no request is repeated here.
					case -200:
						ToastUtil.ToastView(getApplication(), getResources().getString(R.string.network_error));
						break;
					// Keeps the token result for reconnects and for onDestroy, hands it to
					// MainSocketData.init, then subscribes this activity so socket notifications
					// reach update.
					case 204:// 获取token成功，连接socket
						strTokenResult = msg.getData().getString("result");
						MainSocketData.init(strTokenResult);
						MainSocketData.getInstance().addObserver(MassageChair.this);
						break;
					// The failure text is read and dropped.
					case 205:
						String strFaile = msg.getData().getString("result");
						break;
					// Reads data.code, takes the text after the first "_V" and parses it as a
					// float. For example, "X_V0.9" gives 0.9, which is below 1.0, so the dialog
					// opens unless it was accepted earlier in this process. Without "_V", indexOf
					// returns -1 and parsing starts at index 1; any failure lands in the catch and
					// shows nothing.
					case 206: // 检查更新结果
						try {
							String getStatusListResult = msg.getData().getString("result");
							JSONObject getStatusListjsb = new JSONObject(getStatusListResult.toString());
							String updateCode = getStatusListjsb.get("data").toString();
							JSONObject updateJsb = new JSONObject(updateCode.toString());
							String code = updateJsb.getString("code"); // 服务器版本
							float result = Float.parseFloat(code.substring(code.indexOf("_V") + 2)); // 服务器版本

							if (result < 1.0F && updateFlag == 0) { // 版本低于1.0时提示更新
								upDateDialog();
							}
							String flow = updateJsb.getString("code");
							break;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
				}
			}
		};
		//动画期间按钮不可点击
		loadanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.mc_alpha);
		// Clickability follows the animation itself, so showing any panel with loadanimation
		// blocks every control in setClickableState until onAnimationEnd runs.
		loadanimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				setClickableState(false);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setClickableState(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// 添加底部小点
		addDots();

		// Read before the three server tasks below, because each of them is built with it.
		strSN = getIntent().getStringExtra("strSN");

		/* 倒计时配置 */
		mTimer = new CountDownTimerSupport(millisInFuture, countDownInterval);
		// onTick writes the remaining milliseconds, formatted by TimerUtils, into id_tv_time.
		// onFinish leaves the last text on screen.
		mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
			@Override
			public void onTick(long millisUntilFinished) {
				id_tv_time.setText(TimerUtils.formateTimer(millisUntilFinished));
			}

			@Override
			public void onFinish() {
			}
		});

		// Started only after mTimer exists. The handler branches call mTimer, and their messages
		// cannot be handled before onCreate returns, because they run on the same main thread.
		ChairStatusServer.SetAsyncTask statusServer = new ChairStatusServer.SetAsyncTask(strSN, 0, handler);
		statusServer.execute();

		/*获取服务器链接地址和token*/
		ChairTokenServer.SetAsyncTask tokenServer = new ChairTokenServer.SetAsyncTask(strSN, handler);
		tokenServer.execute();

		/*检查更新*/
		ChairCheckUpDateServer.SetAsyncTask updateV = new ChairCheckUpDateServer.SetAsyncTask(strSN, "1", handler);
		updateV.execute();
	}

	/**
	 * 设置界面控件是否可点击
	 */
	private void setClickableState(boolean state) {
		// Covers every tappable button except the zero-gravity button and the position bar, which
		// stay usable while a panel animates.
		id_iv_switch.setClickable(state);
		id_iv_autoMode.setClickable(state);
		id_iv_manualMode.setClickable(state);
		id_iv_techniqueSelect.setClickable(state);
		id_iv_Gasbag.setClickable(state);
		id_iv_swing.setClickable(state);
		id_iv_bodyRelaxation.setClickable(state);
		id_iv_shoulderRelaxation.setClickable(state);
		id_iv_sedentarySoothing.setClickable(state);
		id_iv_gasbag0.setClickable(state);
		id_iv_gasbag1.setClickable(state);
		id_iv_gasbag2.setClickable(state);
		id_iv_gasbag3.setClickable(state);
		id_iv_knead.setClickable(state);
		id_iv_beat.setClickable(state);
		id_iv_swedish.setClickable(state);
		id_iv_shiatsu.setClickable(state);
		id_iv_knocking.setClickable(state);
		id_iv_massage.setClickable(state);
	}

	/**
	 * Controls on the host page are found through host rather than the activity. The pager has not
	 * attached its pages yet, so the activity's findViewById would not reach them.
	 */
	private void initControl() {
		// 定时器
		id_ll_time = (LinearLayout) findViewById(R.id.id_ll_time);
		id_tv_time = (TextView) findViewById(R.id.id_tv_time);
		//电源开关-自动-手动
		id_iv_switch = (ImageView) findViewById(R.id.id_iv_switch);
		id_iv_switch.setOnClickListener(this);
		id_iv_autoMode = (ImageView) findViewById(R.id.id_iv_autoMode);
		id_iv_autoMode.setOnClickListener(this);
		id_iv_manualMode = (ImageView) findViewById(R.id.id_iv_manualMode);
		id_iv_manualMode.setOnClickListener(this);
		id_viewpager = (ControlScrollViewPager) findViewById(R.id.id_viewpager);
		id_in_rl_dots = (RelativeLayout) findViewById(R.id.id_in_rl_dots);
		id_in_ll_dots = (LinearLayout) findViewById(R.id.id_in_ll_dots);
		id_iv_light_dots = (ImageView) findViewById(R.id.id_iv_light_dots);
		// List order fixes the page indices that onPageSelected switches on: 0 is host and 1 is
		// sub.
		mViewList = new ArrayList();
		getLayoutInflater();
		LayoutInflater lf = LayoutInflater.from(this);
		View host = lf.inflate(R.layout.activity_mc_main_host, null);
		View sub = lf.inflate(R.layout.activity_mc_main_sub, null);
		mViewList.add(host);
		mViewList.add(sub);
		ViewPagerAdatper viewPagerAdatper = new ViewPagerAdatper(mViewList);
		id_viewpager.setAdapter(viewPagerAdatper);
		// The auto and manual taps also call setCurrentItem(0); no code in this activity selects
		// page 1.
		id_viewpager.setScrollable(false);  //禁止ViewPager左右滑动

		id_ll_manualMode_characteristic = (LinearLayout) host.findViewById(R.id.id_ll_manualMode_characteristic);
		id_iv_techniqueSelect = (ImageView) host.findViewById(R.id.id_iv_techniqueSelect);
		id_iv_techniqueSelect.setOnClickListener(this);
		id_iv_Gasbag = (ImageView) host.findViewById(R.id.id_iv_Gasbag);
		id_iv_Gasbag.setOnClickListener(this);
		id_iv_swing = (ImageView) host.findViewById(R.id.id_iv_swing);
		id_iv_swing.setOnClickListener(this);
		id_ll_autoMode_characteristic = (LinearLayout) host.findViewById(R.id.id_ll_autoMode_characteristic);
		id_iv_bodyRelaxation = (ImageView) host.findViewById(R.id.id_iv_bodyRelaxation);
		id_iv_bodyRelaxation.setOnClickListener(this);
		id_iv_shoulderRelaxation = (ImageView) host.findViewById(R.id.id_iv_shoulderRelaxation);
		id_iv_shoulderRelaxation.setOnClickListener(this);
		id_iv_sedentarySoothing = (ImageView) host.findViewById(R.id.id_iv_sedentarySoothing);
		id_iv_sedentarySoothing.setOnClickListener(this);
		id_ll_gasbag_characteristic = (LinearLayout) host.findViewById(R.id.id_ll_gasbag_characteristic);
		id_iv_gasbag0 = (ImageView) host.findViewById(R.id.id_iv_gasbag0);
		id_iv_gasbag0.setOnClickListener(this);
		id_iv_gasbag1 = (ImageView) host.findViewById(R.id.id_iv_gasbag1);
		id_iv_gasbag1.setOnClickListener(this);
		id_iv_gasbag2 = (ImageView) host.findViewById(R.id.id_iv_gasbag2);
		id_iv_gasbag2.setOnClickListener(this);
		id_iv_gasbag3 = (ImageView) host.findViewById(R.id.id_iv_gasbag3);
		id_iv_gasbag3.setOnClickListener(this);
		id_ll_techniqueSelect_characteristic = (LinearLayout) host.findViewById(R.id.id_ll_techniqueSelect_characteristic);
		id_iv_knead = (ImageView) host.findViewById(R.id.id_iv_knead);
		id_iv_knead.setOnClickListener(this);
		id_iv_beat = (ImageView) host.findViewById(R.id.id_iv_beat);
		id_iv_beat.setOnClickListener(this);
		id_iv_swedish = (ImageView) host.findViewById(R.id.id_iv_swedish);
		id_iv_swedish.setOnClickListener(this);
		id_iv_shiatsu = (ImageView) host.findViewById(R.id.id_iv_shiatsu);
		id_iv_shiatsu.setOnClickListener(this);
		id_iv_knocking = (ImageView) host.findViewById(R.id.id_iv_knocking);
		id_iv_knocking.setOnClickListener(this);
		id_iv_massage = (ImageView) host.findViewById(R.id.id_iv_massage);
		id_iv_massage.setOnClickListener(this);
		id_iv_zeroGravity = (ImageView) host.findViewById(R.id.id_iv_zeroGravity);
		id_iv_zeroGravity.setOnClickListener(this);
		// A maximum of 1000 puts the 15 backrest steps about 66.67 apart. Dragging is enabled, and
		// this activity takes the bar's rotate and touch callbacks.
		id_position_progress = (ProgressBarView) host.findViewById(R.id.id_position_progress);
		id_position_progress.setDraggingEnabled(true);
		id_position_progress.setMax(1000);
		id_position_progress.setAction(this);
		id_position_progress.setTouchAction(this);
		id_iv_position = (ImageView) host.findViewById(R.id.id_iv_position);
		id_iv_jixin = (ImageView) host.findViewById(R.id.id_iv_jixin);
	}

	private void initTitleView() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setTextColor(getResources().getColor(R.color.white));
		toolbar_title.setText(getResources().getString(R.string.mc_appName));
		toolbar.setNavigationIcon(R.mipmap.icon_left_back_white);
		// Does the same as the hardware back key: opens ChairDeviceList with a slide-right
		// transition, then finishes this activity.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplication(), ChairDeviceList.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				finish();
			}
		});
	}

	/**
	 * Turns an angle into a backrest command, 18 degrees per step from 0 to 270: command = 116 +
	 * degrees / 18. For example, 90° is step 5 and sends "121"; 270° sends "131". The tests use
	 * exact ==, so only exact multiples send anything, and every other angle sends nothing.
	 */
	@Override
	public void onRotate(float degrees) {
		Log.e("onRotate", degrees + "");
		// Cleared first, so any rotation drops the zero-gravity highlight; only the 270° branch
		// sets it again.
		setZeroGravityState(0); //修改零重力状态背景
		double degreesValue = degrees;
		if (degreesValue == 0.0) { //起始位
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "116", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 18.0) {    //1
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "117", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 36.0) {    //2
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "118", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 54.0) {    //3
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "119", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 72.0) {    //4
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "120", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 90.0) {    //5
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "121", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 108.0) {    //6
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "122", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 126.0) {    //7
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "123", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 144.0) {    //8
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "124", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 162.0) {    //9
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "125", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 180.0) {    //10
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "126", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 198.0) {    //11
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "127", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 216.0) {    //12
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "128", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 234.0) {    //13
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "129", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		if (degreesValue == 252.0) {    //14
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "130", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
		}
		// Step 15 is the zero-gravity position, the same one that device code 15 (hex 0F) draws as
		// a full bar.
		if (degreesValue == 270.0) {    //15
			//发送指令
			ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
					strSN, "0701", "131", UUID.randomUUID().toString(), handler);
			cmdServer.execute();
			setZeroGravityState(1); //零重力-选中
		}
	}

	/**
	 * A tap on the circle is only logged.
	 */
	@Override
	public void onClickCir() {
		Log.e("onClickCir", "我点击了圆圈");
	}

	/**
	 * Each toggle reads its stored flag to choose a direction. It starts a ChairCMDServer task
	 * with group "0701", a numbered command and a fresh UUID, then updates buttons and flags at
	 * once without waiting for the reply. Only the power button checks isOnLine, auto and manual
	 * require the power flag, and the remaining buttons send in any state.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_iv_switch: // 按摩-总开关
				if (isOnLine) { //在线才能操作
					// Power off stops the countdown, sends "112" and applies the off layout. Power
					// on sends "113" and applies the on layout, which also sets the power flag.
					if (MCCharacteristicsBean.isMain_Switch()) { //已开启，则关闭
						mTimer.stop();
						//发送指令
						ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
								strSN, "0701", "112", UUID.randomUUID().toString(), handler);
						cmdServer.execute();
						seItemControlVisibility(false);
					} else {
						//发送指令
						ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
								strSN, "0701", "113", UUID.randomUUID().toString(), handler);
						cmdServer.execute();
						seItemControlVisibility(true);
					}
				} else {
					ToastUtil.ToastView(this, getResources().getString(R.string.mc_chairIsUnconnected));
				}
				break;
			// Only shows the auto panel and returns to page 0; no command is sent until a program
			// is tapped.
			case R.id.id_iv_autoMode: // 自动模式
				/*设定三个选择选项根据机芯状态展示状态，并在点击后进行选择，加载其他选项*/
				if (MCCharacteristicsBean.isMain_Switch()) {
					id_ll_autoMode_characteristic.startAnimation(loadanimation); //开始动画
					setTitleLayoutVisibility(1);
					setMainFunctionCharacteristic(2); //主功能状态-自动
					id_ll_time.setVisibility(View.VISIBLE);

					id_viewpager.setScrollable(false);
					id_viewpager.setCurrentItem(0);
					id_in_rl_dots.setVisibility(View.GONE);
				} else {
					ToastUtil.ToastView(this, getResources().getString(R.string.mc_turnedOn));
				}
				break;
			// Only shows the manual panel and returns to page 0; commands come from the technique,
			// air-cell and swing buttons inside it.
			case R.id.id_iv_manualMode: // 手动模式
				/*设定两个选择选项根据机芯状态展示状态，并在点击后进行选择*/
				if (MCCharacteristicsBean.isMain_Switch()) {
					id_ll_manualMode_characteristic.startAnimation(loadanimation);
					setTitleLayoutVisibility(2);
					setMainFunctionCharacteristic(3);
					id_ll_time.setVisibility(View.VISIBLE);

					id_viewpager.setScrollable(false);
					id_viewpager.setCurrentItem(0);
					id_in_rl_dots.setVisibility(View.GONE);
				} else {
					ToastUtil.ToastView(this, getResources().getString(R.string.mc_turnedOn));
				}
				break;
			// Only switches the visible panel to the six technique buttons.
			case R.id.id_iv_techniqueSelect: // 手法选择
				/*设定手法选择选项根据机芯状态展示状态*/
				id_ll_techniqueSelect_characteristic.startAnimation(loadanimation);
				setTitleLayoutVisibility(3);
				break;
			// Only switches the visible panel to the air-cell buttons.
			case R.id.id_iv_Gasbag: // 气袋
				/*设定气袋选择选项根据机芯状态展示状态*/
				id_ll_gasbag_characteristic.startAnimation(loadanimation);
				setTitleLayoutVisibility(4);
				break;
			// Active swing sends "177" and clears the flag; otherwise "176" is sent and the flag
			// is set.
			case R.id.id_iv_swing: // 左右摇摆
				/*设定摆肩选择选项根据机芯状态展示状态*/
				if (MCCharacteristicsBean.isSwing_Switch()) {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "177", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_swing.setSelected(false);
					MCCharacteristicsBean.setSwing_Switch(false);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "176", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_swing.setSelected(true);
					MCCharacteristicsBean.setSwing_Switch(true);
				}
				break;
			// Tapping the active program stops the countdown, sends "111" and clears all three
			// programs. Tapping another program sends its own command ("146", "147" or "148") and
			// selects it, and setModeSelectCharacteristic deselects the other two.
			case R.id.id_iv_bodyRelaxation: // 行走调理
				/*设定自动模式相关功能, 点击当前以外的功能，则运行对应功能，否则关闭功能*/
				if (MCCharacteristicsBean.isBodyRelaxation_Switch()) {
					mTimer.stop();
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "111", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					setModeSelectCharacteristic(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "146", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					setModeSelectCharacteristic(1);
				}
				break;
			case R.id.id_iv_shoulderRelaxation: // 肩颈调理
				if (MCCharacteristicsBean.isShoulderRelaxation_Switch()) {
					mTimer.stop();
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "111", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					setModeSelectCharacteristic(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "147", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					setModeSelectCharacteristic(2);
				}
				break;
			case R.id.id_iv_sedentarySoothing: // 久坐舒缓
				if (MCCharacteristicsBean.isSedentarySoothing_Switch()) {
					mTimer.stop();
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "111", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					setModeSelectCharacteristic(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "148", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					setModeSelectCharacteristic(3);
				}
				break;
			// The master cell sends "175" to turn off, which clears every cell, or "174" to turn
			// on, which selects the master alone.
			case R.id.id_iv_gasbag0: //总气袋：开
				if (MCCharacteristicsBean.isGasbag0_Switch()) {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "175", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_Gasbag.setSelected(false);
					setGasbagsCharacteristic(-1);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "174", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_Gasbag.setSelected(true);
					setGasbagsCharacteristic(0);
				}
				break;
			// Cells 1 to 3 need the master flag. With it, they send "170", "171" or "172" and
			// select that cell alone. Without it, the air-cell button is cleared and a toast asks
			// for the master first. Both paths show the manual panel, which hides the air-cell
			// panel.
			case R.id.id_iv_gasbag1: //气袋1
				if (MCCharacteristicsBean.isGasbag0_Switch()) {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "170", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_Gasbag.setSelected(true);
					setTitleLayoutVisibility(2);
					setGasbagsCharacteristic(1);
				} else {
					id_iv_Gasbag.setSelected(false);
					setTitleLayoutVisibility(2);
					ToastUtil.ToastView(getApplication(), getResources().getString(R.string.mc_switchGasbag));

				}
				break;
			case R.id.id_iv_gasbag2: //气袋2
				if (MCCharacteristicsBean.isGasbag0_Switch()) {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "171", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_Gasbag.setSelected(true);
					setTitleLayoutVisibility(2);
					setGasbagsCharacteristic(2);
				} else {
					id_iv_Gasbag.setSelected(false);
					setTitleLayoutVisibility(2);
					ToastUtil.ToastView(getApplication(), getResources().getString(R.string.mc_switchGasbag));

				}
				break;
			case R.id.id_iv_gasbag3: //气袋3
				if (MCCharacteristicsBean.isGasbag0_Switch()) {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "172", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_Gasbag.setSelected(true);
					setTitleLayoutVisibility(2);
					setGasbagsCharacteristic(3);
				} else {
					id_iv_Gasbag.setSelected(false);
					setTitleLayoutVisibility(2);
					ToastUtil.ToastView(getApplication(), getResources().getString(R.string.mc_switchGasbag));

				}
				break;
			// All six techniques follow one pattern. Tapping the active technique stops the
			// countdown, sends "111" and clears all six. Tapping another sends its command (152 to
			// 157) and selects it alone. Either way, the manual panel replaces the technique
			// panel.
			case R.id.id_iv_knead: //揉捏
				if (MCCharacteristicsBean.isKnead_Switch()) {
					mTimer.stop();
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "111", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(false);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "152", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(true);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(1);
				}
				break;
			case R.id.id_iv_beat: //拍打
				if (MCCharacteristicsBean.isBeat_Switch()) {
					mTimer.stop();
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "111", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(false);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "154", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(true);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(2);
				}
				break;
			case R.id.id_iv_swedish: //瑞式
				if (MCCharacteristicsBean.isSwedish_Switch()) {
					mTimer.stop();
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "111", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(false);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "156", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(true);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(3);
				}
				break;
			case R.id.id_iv_shiatsu: //指压
				if (MCCharacteristicsBean.isShiatsu_Switch()) {
					mTimer.stop();
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "111", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(false);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "155", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(true);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(4);
				}
				break;
			case R.id.id_iv_knocking: //敲打
				if (MCCharacteristicsBean.isKnocking_Switch()) {
					mTimer.stop();
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "111", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(false);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "153", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(true);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(5);
				}
				break;
			// Full massage sends "157" and selects index 6, or "111" to stop it.
			case R.id.id_iv_massage: //全身按摩
				if (MCCharacteristicsBean.isMassage_Switch()) { //已打开，则关闭
					mTimer.stop();
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "111", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(false);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "157", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					id_iv_techniqueSelect.setSelected(true);
					setTitleLayoutVisibility(2);
					setTechniqueSelectCharacteristic(6);
				}
				break;
			// Active zero gravity sends "109" and clears the highlight; otherwise "115" is sent
			// and the highlight is set.
			case R.id.id_iv_zeroGravity: //零重力
				if (MCCharacteristicsBean.isZeroGravity_Switch()) {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "109", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					setZeroGravityState(0);
				} else {
					//发送指令
					ChairCMDServer.SetAsyncTask cmdServer = new ChairCMDServer.SetAsyncTask(
							strSN, "0701", "115", UUID.randomUUID().toString(), handler);
					cmdServer.execute();
					setZeroGravityState(1);
				}
				break;
		}
	}

	/**
	 * 添加底部小圆点
	 */
	private void addDots() {
		// Adds two plain dots to id_in_ll_dots sharing one LayoutParams with a 40 px right margin.
		// The lit dot in setDotsClickListener slides across them.
		mOne_dot = new ImageView(this);
		mOne_dot.setImageResource(R.mipmap.icon_lead_normal);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 40, 0);
		id_in_ll_dots.addView(mOne_dot, lp);
		mTwo_dot = new ImageView(this);
		mTwo_dot.setImageResource(R.mipmap.icon_lead_normal);
		id_in_ll_dots.addView(mTwo_dot, lp);
		setDotsClickListener();
	}

	private void setDotsClickListener() {

		/**
		 *
		 * 计算出来控制小圆点移动的距离
		 */
		id_iv_light_dots.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Dot spacing is measured after layout, because getLeft is 0 before that.
						// For example, a 20 px dot plus the 40 px margin gives 60. Both children
						// must already exist, which addDots ensures. The listener removes itself,
						// so this runs once and then hides the dot row.
						mDistance = id_in_ll_dots.getChildAt(1).getLeft()
								- id_in_ll_dots.getChildAt(0).getLeft();
						id_iv_light_dots.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);

						id_in_rl_dots.setVisibility(View.GONE);
					}
				});
		id_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 *
			 * 页面在滑动的过程中，不断地更新小圆点的位置
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {

				// The lit dot tracks the scroll. With mDistance 60, position 0 and offset 0.5 give
				// a left margin of 30. Before the first layout, mDistance is still 0 and the dot
				// stays at the left.
				float leftMargin = mDistance * (position + positionOffset);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) id_iv_light_dots
						.getLayoutParams();

				// 当前的左边距 = 原来的位置+偏移的距离
				params.leftMargin = (int) leftMargin;

				id_iv_light_dots.setLayoutParams(params);
			}

			/**
			 *
			 * 某一个页面被选中
			 */
			@Override
			public void onPageSelected(int position) {

				// 当前的位置
				float leftMargin = mDistance * position;

				// 封装好的参数对象
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) id_iv_light_dots
						.getLayoutParams();

				// 更新左边距
				params.leftMargin = (int) leftMargin;

				id_iv_light_dots.setLayoutParams(params);

				// Page 0 shows the technique panel and page 1 hides it; other positions do
				// nothing.
				switch (position) {
					case 0:
						id_ll_techniqueSelect_characteristic.setVisibility(View.VISIBLE);
						break;
					case 1:
						id_ll_techniqueSelect_characteristic.setVisibility(View.GONE);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 显示固件更新提示对话框
	 */
	public void upDateDialog() {
		// Modal update prompt. It cannot be cancelled by back or an outside touch, and its cancel
		// button is hidden, so the accept button is the only way to close it.
		final Dialog dialog = new Dialog(MassageChair.this, R.style.MyDialog_Styles);
		dialog.setContentView(R.layout.dialog_scrollview);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.id_tv_title)).setText(getResources().getString(R.string.mc_updateTitle));
		((TextView) dialog.findViewById(R.id.content)).setText(getResources().getString(R.string.mc_updateContent));
		((LinearLayout) dialog.findViewById(R.id.id_ll_url)).setVisibility(View.GONE);  //隐藏更新地址
		((TextView) dialog.findViewById(R.id.cancel)).setVisibility(View.GONE);
		TextView sure = (TextView) dialog.findViewById(R.id.sure);
		sure.setText(getResources().getString(R.string.accept));
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before sending, so any later 206 message in this process opens no dialog.
				updateFlag = 1;
				SharedPreferences sSharedPreferences = getSharedPreferences("AccountInfo", MODE_PRIVATE);
				// The user token comes from the "AccountInfo" preferences, as an empty string if
				// it was never stored. It is sent with the serial in the upgrade notice.
				String strUSER_Token = sSharedPreferences.getString("USER_Token", "");
				// 发送OTA升级通知
				ChairSendEmilServer.getotaNotice(MassageChair.this, strUSER_Token, strSN);
				dialog.cancel();
			}
		});

		dialog.setCanceledOnTouchOutside(false); // 点击外部时dialog不消失
		dialog.show();
	}

	/**
	 * 设置零重力按钮状态
	 *
	 * @param state 0：未选中，1：选中
	 */
	private void setZeroGravityState(int state) {
		// Keeps the button and the stored flag in step, so the next zero-gravity tap sends the
		// opposite command. Values other than 0 and 1 change nothing.
		switch (state) {
			case 0:
				id_iv_zeroGravity.setSelected(false);
				MCCharacteristicsBean.setZeroGravity_Switch(false);
				break;
			case 1:
				id_iv_zeroGravity.setSelected(true);
				MCCharacteristicsBean.setZeroGravity_Switch(true);
				break;
		}
	}

	/**
	 * 0 hides all four panels. 1 (auto), 2 (manual), 3 (technique) and 4 (air cell) each show
	 * exactly one panel and hide the rest. Other values change nothing.
	 */
	private void setTitleLayoutVisibility(int position) {
		switch (position) {
			case 0:
				id_ll_autoMode_characteristic.setVisibility(View.GONE);
				id_ll_manualMode_characteristic.setVisibility(View.GONE);
				id_ll_techniqueSelect_characteristic.setVisibility(View.GONE);
				id_ll_gasbag_characteristic.setVisibility(View.GONE);
				break;
			case 1:
				id_ll_autoMode_characteristic.setVisibility(View.VISIBLE);
				id_ll_manualMode_characteristic.setVisibility(View.GONE);
				id_ll_techniqueSelect_characteristic.setVisibility(View.GONE);
				id_ll_gasbag_characteristic.setVisibility(View.GONE);
				break;
			case 2:
				id_ll_autoMode_characteristic.setVisibility(View.GONE);
				id_ll_manualMode_characteristic.setVisibility(View.VISIBLE);
				id_ll_techniqueSelect_characteristic.setVisibility(View.GONE);
				id_ll_gasbag_characteristic.setVisibility(View.GONE);
				break;
			case 3:
				id_ll_autoMode_characteristic.setVisibility(View.GONE);
				id_ll_manualMode_characteristic.setVisibility(View.GONE);
				id_ll_techniqueSelect_characteristic.setVisibility(View.VISIBLE);
				id_ll_gasbag_characteristic.setVisibility(View.GONE);
				break;
			case 4:
				id_ll_autoMode_characteristic.setVisibility(View.GONE);
				id_ll_manualMode_characteristic.setVisibility(View.GONE);
				id_ll_techniqueSelect_characteristic.setVisibility(View.GONE);
				id_ll_gasbag_characteristic.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * 根据电源开关的状态，控制中间控件展示
	 *
	 * @param b true:展示，false：关闭，不展示
	 */
	private void seItemControlVisibility(boolean b) {
		// Powering on restores a starting state: timer shown, power and auto highlighted, no
		// program, cell or technique selected, and zero gravity and swing off with the
		// zero-gravity button and position bar visible. The power flag is set last.
		if (b) { //打开，恢复初始状态
			id_ll_time.setVisibility(View.VISIBLE);
			setMainFunctionCharacteristic(2);
			setModeSelectCharacteristic(0);
			setGasbagsCharacteristic(-1);
			setTechniqueSelectCharacteristic(0);
			setTitleLayoutVisibility(1);
			setZeroGravityState(0);
			id_iv_zeroGravity.setVisibility(View.VISIBLE);
			id_iv_swing.setSelected(false);
			MCCharacteristicsBean.setSwing_Switch(false);
			id_in_rl_dots.setVisibility(View.GONE);

			id_position_progress.setVisibility(View.VISIBLE);
			id_iv_position.setVisibility(View.VISIBLE);
			MCCharacteristicsBean.setMain_Switch(true);

		} else {
			// Powering off hides the timer, zero-gravity button and position bar, clears power,
			// programs, cells, zero gravity and swing, and hides every panel.
			id_ll_time.setVisibility(View.GONE);
			setMainFunctionCharacteristic(0);
			setModeSelectCharacteristic(0);
			setGasbagsCharacteristic(-1);
			setTitleLayoutVisibility(0);
			setZeroGravityState(0);
			id_iv_zeroGravity.setVisibility(View.GONE);
			id_iv_swing.setSelected(false);
			MCCharacteristicsBean.setSwing_Switch(false);
			id_in_rl_dots.setVisibility(View.GONE);

			id_position_progress.setVisibility(View.GONE);
			id_iv_position.setVisibility(View.GONE);
			MCCharacteristicsBean.setMain_Switch(false);

		}
	}

	/**
	 * 0 selects nothing; 1, 2 and 3 select one of the three programs. Each button and its flag are
	 * set together, so onClick reads the same state the screen shows.
	 */
	private void setModeSelectCharacteristic(int modeSelect) {
		switch (modeSelect) {
			case 0: //未选中
				id_iv_bodyRelaxation.setSelected(false);
				id_iv_shoulderRelaxation.setSelected(false);
				id_iv_sedentarySoothing.setSelected(false);
				MCCharacteristicsBean.setBodyRelaxation_Switch(false);
				MCCharacteristicsBean.setShoulderRelaxation_Switch(false);
				MCCharacteristicsBean.setSedentarySoothing_Switch(false);
				break;
			case 1: //行走调理
				id_iv_bodyRelaxation.setSelected(true);
				id_iv_shoulderRelaxation.setSelected(false);
				id_iv_sedentarySoothing.setSelected(false);
				MCCharacteristicsBean.setBodyRelaxation_Switch(true);
				MCCharacteristicsBean.setShoulderRelaxation_Switch(false);
				MCCharacteristicsBean.setSedentarySoothing_Switch(false);
				break;
			case 2: //肩颈调理
				id_iv_bodyRelaxation.setSelected(false);
				id_iv_shoulderRelaxation.setSelected(true);
				id_iv_sedentarySoothing.setSelected(false);
				MCCharacteristicsBean.setBodyRelaxation_Switch(false);
				MCCharacteristicsBean.setShoulderRelaxation_Switch(true);
				MCCharacteristicsBean.setSedentarySoothing_Switch(false);
				break;
			case 3: //久坐舒缓
				id_iv_bodyRelaxation.setSelected(false);
				id_iv_shoulderRelaxation.setSelected(false);
				id_iv_sedentarySoothing.setSelected(true);
				MCCharacteristicsBean.setBodyRelaxation_Switch(false);
				MCCharacteristicsBean.setShoulderRelaxation_Switch(false);
				MCCharacteristicsBean.setSedentarySoothing_Switch(true);
				break;
		}
	}

	/**
	 * -1 turns everything off, 0 selects the master only, and 1 to 3 select the master plus that
	 * one cell. No case selects a cell without the master.
	 */
	private void setGasbagsCharacteristic(int position) {
		switch (position) {
			case -1://全部关闭
				id_iv_gasbag0.setSelected(false);
				id_iv_gasbag1.setSelected(false);
				id_iv_gasbag2.setSelected(false);
				id_iv_gasbag3.setSelected(false);

				MCCharacteristicsBean.setGasbag0_Switch(false);
				MCCharacteristicsBean.setGasbag1_Switch(false);
				MCCharacteristicsBean.setGasbag2_Switch(false);
				MCCharacteristicsBean.setGasbag3_Switch(false);
				break;
			case 0: //总气袋
				id_iv_gasbag0.setSelected(true);
				id_iv_gasbag1.setSelected(false);
				id_iv_gasbag2.setSelected(false);
				id_iv_gasbag3.setSelected(false);
				MCCharacteristicsBean.setGasbag0_Switch(true);
				MCCharacteristicsBean.setGasbag1_Switch(false);
				MCCharacteristicsBean.setGasbag2_Switch(false);
				MCCharacteristicsBean.setGasbag3_Switch(false);
				break;
			case 1: //气袋1
				id_iv_gasbag0.setSelected(true);
				id_iv_gasbag1.setSelected(true);
				id_iv_gasbag2.setSelected(false);
				id_iv_gasbag3.setSelected(false);
				MCCharacteristicsBean.setGasbag0_Switch(true);
				MCCharacteristicsBean.setGasbag1_Switch(true);
				MCCharacteristicsBean.setGasbag2_Switch(false);
				MCCharacteristicsBean.setGasbag3_Switch(false);
				break;
			case 2: //气袋2
				id_iv_gasbag0.setSelected(true);
				id_iv_gasbag1.setSelected(false);
				id_iv_gasbag2.setSelected(true);
				id_iv_gasbag3.setSelected(false);
				MCCharacteristicsBean.setGasbag0_Switch(true);
				MCCharacteristicsBean.setGasbag1_Switch(false);
				MCCharacteristicsBean.setGasbag2_Switch(true);
				MCCharacteristicsBean.setGasbag3_Switch(false);
				break;
			case 3: //气袋3
				id_iv_gasbag0.setSelected(true);
				id_iv_gasbag1.setSelected(false);
				id_iv_gasbag2.setSelected(false);
				id_iv_gasbag3.setSelected(true);
				MCCharacteristicsBean.setGasbag0_Switch(true);
				MCCharacteristicsBean.setGasbag1_Switch(false);
				MCCharacteristicsBean.setGasbag2_Switch(false);
				MCCharacteristicsBean.setGasbag3_Switch(true);
				break;
		}
	}

	/**
	 * 0 selects nothing. 1 knead, 2 beat, 3 swedish, 4 shiatsu, 5 knocking and 6 full massage each
	 * select exactly one, with buttons and flags set together.
	 */
	private void setTechniqueSelectCharacteristic(int technique) {
		switch (technique) {
			case 0: //所有技巧都不选中
				id_iv_knead.setSelected(false);
				id_iv_beat.setSelected(false);
				id_iv_swedish.setSelected(false);
				id_iv_shiatsu.setSelected(false);
				id_iv_knocking.setSelected(false);
				id_iv_massage.setSelected(false);
				MCCharacteristicsBean.setKnead_Switch(false);
				MCCharacteristicsBean.setBeat_Switch(false);
				MCCharacteristicsBean.setSwedish_Switch(false);
				MCCharacteristicsBean.setShiatsu_Switch(false);
				MCCharacteristicsBean.setKnocking_Switch(false);
				MCCharacteristicsBean.setMassage_Switch(false);
				break;
			case 1: //揉捏
				id_iv_knead.setSelected(true);
				id_iv_beat.setSelected(false);
				id_iv_swedish.setSelected(false);
				id_iv_shiatsu.setSelected(false);
				id_iv_knocking.setSelected(false);
				id_iv_massage.setSelected(false);
				MCCharacteristicsBean.setKnead_Switch(true);
				MCCharacteristicsBean.setBeat_Switch(false);
				MCCharacteristicsBean.setSwedish_Switch(false);
				MCCharacteristicsBean.setShiatsu_Switch(false);
				MCCharacteristicsBean.setKnocking_Switch(false);
				MCCharacteristicsBean.setMassage_Switch(false);
				break;
			case 2: //拍打
				id_iv_knead.setSelected(false);
				id_iv_beat.setSelected(true);
				id_iv_swedish.setSelected(false);
				id_iv_shiatsu.setSelected(false);
				id_iv_knocking.setSelected(false);
				id_iv_massage.setSelected(false);
				MCCharacteristicsBean.setKnead_Switch(false);
				MCCharacteristicsBean.setBeat_Switch(true);
				MCCharacteristicsBean.setSwedish_Switch(false);
				MCCharacteristicsBean.setShiatsu_Switch(false);
				MCCharacteristicsBean.setKnocking_Switch(false);
				MCCharacteristicsBean.setMassage_Switch(false);
				break;
			case 3: //瑞式
				id_iv_knead.setSelected(false);
				id_iv_beat.setSelected(false);
				id_iv_swedish.setSelected(true);
				id_iv_shiatsu.setSelected(false);
				id_iv_knocking.setSelected(false);
				id_iv_massage.setSelected(false);
				MCCharacteristicsBean.setKnead_Switch(false);
				MCCharacteristicsBean.setBeat_Switch(false);
				MCCharacteristicsBean.setSwedish_Switch(true);
				MCCharacteristicsBean.setShiatsu_Switch(false);
				MCCharacteristicsBean.setKnocking_Switch(false);
				MCCharacteristicsBean.setMassage_Switch(false);
				break;
			case 4: //指压
				id_iv_knead.setSelected(false);
				id_iv_beat.setSelected(false);
				id_iv_swedish.setSelected(false);
				id_iv_shiatsu.setSelected(true);
				id_iv_knocking.setSelected(false);
				id_iv_massage.setSelected(false);
				MCCharacteristicsBean.setKnead_Switch(false);
				MCCharacteristicsBean.setBeat_Switch(false);
				MCCharacteristicsBean.setSwedish_Switch(false);
				MCCharacteristicsBean.setShiatsu_Switch(true);
				MCCharacteristicsBean.setKnocking_Switch(false);
				MCCharacteristicsBean.setMassage_Switch(false);
				break;
			case 5: //敲打
				id_iv_knead.setSelected(false);
				id_iv_beat.setSelected(false);
				id_iv_swedish.setSelected(false);
				id_iv_shiatsu.setSelected(false);
				id_iv_knocking.setSelected(true);
				id_iv_massage.setSelected(false);
				MCCharacteristicsBean.setKnead_Switch(false);
				MCCharacteristicsBean.setBeat_Switch(false);
				MCCharacteristicsBean.setSwedish_Switch(false);
				MCCharacteristicsBean.setShiatsu_Switch(false);
				MCCharacteristicsBean.setKnocking_Switch(true);
				MCCharacteristicsBean.setMassage_Switch(false);
				break;
			case 6: //全身按摩
				id_iv_knead.setSelected(false);
				id_iv_beat.setSelected(false);
				id_iv_swedish.setSelected(false);
				id_iv_shiatsu.setSelected(false);
				id_iv_knocking.setSelected(false);
				id_iv_massage.setSelected(true);
				MCCharacteristicsBean.setKnead_Switch(false);
				MCCharacteristicsBean.setBeat_Switch(false);
				MCCharacteristicsBean.setSwedish_Switch(false);
				MCCharacteristicsBean.setShiatsu_Switch(false);
				MCCharacteristicsBean.setKnocking_Switch(false);
				MCCharacteristicsBean.setMassage_Switch(true);
				break;
		}
	}

	/**
	 * 0 lights nothing, 1 lights power only, 2 lights power and auto, and 3 lights power and
	 * manual.
	 */
	private void setMainFunctionCharacteristic(int mainFunction) {
		switch (mainFunction) {
			case 0:
				id_iv_switch.setSelected(false);
				id_iv_autoMode.setSelected(false);
				id_iv_manualMode.setSelected(false);
				break;
			case 1:
				id_iv_switch.setSelected(true);
				id_iv_autoMode.setSelected(false);
				id_iv_manualMode.setSelected(false);
				break;
			case 2:
				id_iv_switch.setSelected(true);
				id_iv_autoMode.setSelected(true);
				id_iv_manualMode.setSelected(false);
				break;
			case 3:
				id_iv_switch.setSelected(true);
				id_iv_autoMode.setSelected(false);
				id_iv_manualMode.setSelected(true);
				break;
		}
	}

	/*页面恢复时修改状态*/
	@Override
	public void onResume() {
		// The theme is applied again on every resume, after the toolbar exists from onCreate.
		super.onResume();
		updateNowTheme();
		updateTheme();
	}

	/*主题管理*/
	private void updateNowTheme() {
		// The toolbar gets one fixed color, and its title is blanked because toolbar_title shows
		// the name. On API 21 and up, the status bar uses a darkened version of that color when
		// the status bar is translucent, and the primary color otherwise. The navigation bar
		// always uses the darkened color.
		toolbar.setPopupTheme(getPopupToolbarStyle());
		toolbar.setBackgroundColor(-9866631);
		toolbar.setTitle("");
		if (Build.VERSION.SDK_INT >= 21) {
			if (isTranslucentStatusBar())
				getWindow().setStatusBarColor(ColorPaletteUtils.getObscuredColor(-9866631));
			else
				getWindow().setStatusBarColor(getPrimaryColor());
			getWindow().setNavigationBarColor(ColorPaletteUtils.getObscuredColor(-9866631));
		}
	}

	//点击系统返回按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens ChairDeviceList and finishes this activity. False is returned for every key,
		// back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//回到设备列表页面
			Intent intent = new Intent();
			intent.setClass(MassageChair.this, ChairDeviceList.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
		}
		return false;
	}

	//10秒后重新连接socket
	private void ReconnectSocket() {
		// After 10000 ms on the calling thread's looper, re-initializes the socket with the stored
		// token and subscribes this activity again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MainSocketData.init(strTokenResult);
				MainSocketData.getInstance().addObserver(MassageChair.this);
			}
		}, 10000);
	}

	/**
	 * Observable notifications may arrive on a socket thread, so all handling is posted to the
	 * main thread. Only BaseSocketData sources are read, and their data is cast to ObserverModel.
	 */
	@Override
	public void update(final Observable o, final Object data) {
		//socket状态变化时刷新UI界面
		runOnUiThread(new Runnable() {//runOnUiThread用来执行在主线程中，如果你的代码本身就在主线程中，则不起作用
			@Override
			public void run() {
				if (o instanceof BaseSocketData) { //业务层数据
					ObserverModel observerModel = (ObserverModel) data;
					switch (observerModel.getEventType()) { // 事件的键
						case "connect": // 连接SOCKET成功
							Log.e("MainAct", "EVENT_CONNECT_SUCCEED");
							isConnectSocket = true;
							break;
						// Each allowed retry requests a new token, then disconnects and
						// unsubscribes. The token reply is a handler message on this same main
						// thread, so it runs after this block, and its 204 branch subscribes
						// again.
						case "connect_error": // 连接SOCKET失败
							Log.e("MainAct", "EVENT_CONNECT_ERROR");
							if (connectFailNum <= 10) {
								connectFailNum++;
								/*获取服务器链接地址和token*/
								ChairTokenServer.SetAsyncTask tokenServer = new ChairTokenServer.SetAsyncTask(strSN, handler);
								tokenServer.execute();
								AppSocketConfig.getInstance().disConnnect(); // socket断开
								MainSocketData.getInstance().deleteObserver(MassageChair.this);
							}
							break;
						case "event": //状态变化指令
							// This serialized copy is used only in the log line below.
							String jsonObjectServer = JSON.toJSONString(observerModel);
							if (!observerModel.getKey().equals("STATUS_DECK")) {
								Log.e("MainAct", observerModel.getKey() + "===" + observerModel.getValue() + "====" + jsonObjectServer);
								if (observerModel.getKey().equals("STATUS_RUNNING")) {
									if (observerModel.getValue().equals("00")) { // 未运行
										seItemControlVisibility(false);
									} else if (observerModel.getValue().equals("03")) { // 运行中
										seItemControlVisibility(true);
									}
								}
								if (observerModel.getKey().equals("STATUS_TIME_MIN")) { // 倒计时 min
									// Values are hex: "1E" gives 30 minutes.
									mMin = Integer.parseInt(observerModel.getValue(), 16);
									// The total is in milliseconds. For example, 15 min and 30 s
									// give 15 × 60000 + 30 × 1000 = 930000.
									millisInFuture = mMin * 60 * 1000 + mSec * 1000;
									Log.e("MainAct", "分钟：" + millisInFuture);
									mTimer.stop();
									mTimer.setMillisInFuture(millisInFuture);
									// Unlike the status-query path, every time event restarts the
									// countdown at once with the new total.
									mTimer.reset();
									mTimer.start();
								}
								if (observerModel.getKey().equals("STATUS_TIME_SEC")) { // 倒计时 sec
									// Seconds are hex too: "2D" gives 45, so 15 minutes give
									// 945000 ms.
									mSec = Integer.parseInt(observerModel.getValue(), 16);
									millisInFuture = mMin * 60 * 1000 + mSec * 1000;
									Log.e("MainAct", "秒：" + millisInFuture);
									mTimer.stop();
									mTimer.setMillisInFuture(millisInFuture);
									mTimer.reset();
									mTimer.start();
								}
								if (observerModel.getKey().equals("STATUS_GRAVITY")) {
								}
								// "00" clears every cell; "01" selects the master alone, the same
								// as tapping it on. Other values change nothing.
								if (observerModel.getKey().equals("STATUS_AIR_CELL_FLAG")) { // 气袋
									if (observerModel.getValue().equals("00")) {
										id_iv_Gasbag.setSelected(false);
										setGasbagsCharacteristic(-1);
									} else if (observerModel.getValue().equals("01")) {
										id_iv_Gasbag.setSelected(true);
										setGasbagsCharacteristic(0);
									}
								}
								// Hex "00" to "0E" use the same steps as the decimal "0" to "14"
								// of the status query: "0A" is 10, giving 666.6666. "0F" is zero
								// gravity.
								if (observerModel.getKey().equals("STATUS_ROCKER")) { // 背枕
									if (observerModel.getValue().equals("0F")) { //零重力
										id_position_progress.setProgress(1000.0F);
										setZeroGravityState(1);
									} else {
										if (observerModel.getValue().equals("00")) {
											id_position_progress.setProgress(0.0F);
										} else if (observerModel.getValue().equals("01")) {
											id_position_progress.setProgress(66.666664F);
										} else if (observerModel.getValue().equals("02")) {
											id_position_progress.setProgress(133.33333F);
										} else if (observerModel.getValue().equals("03")) {
											id_position_progress.setProgress(200.0F);
										} else if (observerModel.getValue().equals("04")) {
											id_position_progress.setProgress(266.66666F);
										} else if (observerModel.getValue().equals("05")) {
											id_position_progress.setProgress(333.3333F);
										} else if (observerModel.getValue().equals("06")) {
											id_position_progress.setProgress(400.0F);
										} else if (observerModel.getValue().equals("07")) {
											id_position_progress.setProgress(466.66666F);
										} else if (observerModel.getValue().equals("08")) {
											id_position_progress.setProgress(533.3333F);
										} else if (observerModel.getValue().equals("09")) {
											id_position_progress.setProgress(600.0F);
										} else if (observerModel.getValue().equals("0A")) {
											id_position_progress.setProgress(666.6666F);
										} else if (observerModel.getValue().equals("0B")) {
											id_position_progress.setProgress(733.3333F);
										} else if (observerModel.getValue().equals("0C")) {
											id_position_progress.setProgress(800.0F);
										} else if (observerModel.getValue().equals("0D")) {
											id_position_progress.setProgress(866.6666F);
										} else if (observerModel.getValue().equals("0E")) {
											id_position_progress.setProgress(933.3333F);
										}
										setZeroGravityState(0);
									}
								}
								// Same mapping as decimal code 0C64, with two-digit hex values,
								// but the countdown is not restarted here.
								if (observerModel.getKey().equals("STATUS_AUTO_PROGRAM")) { //自动模式
									if (observerModel.getValue().equals("00")) {
										setModeSelectCharacteristic(0);
									} else {
										if (observerModel.getValue().equals("01")) {
											setModeSelectCharacteristic(1);
										} else if (observerModel.getValue().equals("02")) {
											setModeSelectCharacteristic(2);
										} else if (observerModel.getValue().equals("03")) {
											setModeSelectCharacteristic(3);
										}
										id_ll_autoMode_characteristic.startAnimation(loadanimation);
										setTitleLayoutVisibility(1);
										setMainFunctionCharacteristic(2);
										id_ll_time.setVisibility(View.VISIBLE);
									}
								}
								if (observerModel.getKey().equals("STATUS_HAND_PROGRAM")) { //手动模式
									// "00" clears the techniques but, unlike status code "0",
									// still shows the manual panel with power and manual
									// highlighted.
									if (observerModel.getValue().equals("00")) {
										setTechniqueSelectCharacteristic(0);
										id_iv_techniqueSelect.setSelected(false);
										id_ll_manualMode_characteristic.startAnimation(loadanimation);
										setTitleLayoutVisibility(2);
										setMainFunctionCharacteristic(3);
										id_ll_time.setVisibility(View.VISIBLE);
									} else {
										// Same index pairing as status code 0C66: "02" selects
										// knocking (5) and "03" selects beat (2).
										if (observerModel.getValue().equals("01")) {
											setTechniqueSelectCharacteristic(1);
										} else if (observerModel.getValue().equals("02")) {
											setTechniqueSelectCharacteristic(5);
										} else if (observerModel.getValue().equals("03")) {
											setTechniqueSelectCharacteristic(2);
										} else if (observerModel.getValue().equals("04")) {
											setTechniqueSelectCharacteristic(4);
										} else if (observerModel.getValue().equals("05")) {
											setTechniqueSelectCharacteristic(3);
										} else if (observerModel.getValue().equals("06")) {
											setTechniqueSelectCharacteristic(6);
										}
										id_iv_techniqueSelect.setSelected(true);
										id_ll_manualMode_characteristic.startAnimation(loadanimation);
										setTitleLayoutVisibility(2);
										setMainFunctionCharacteristic(3);
										id_ll_time.setVisibility(View.VISIBLE);
									}
								}
							}
							break;
					}
				}
			}
		});
	}

	/**
	 * 关闭界面，取消监听
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer is created during onCreate, so it exists here and is stopped before the socket
		// is released.
		mTimer.stop();
		// The observer is removed before the socket is closed, so socket callbacks stop reaching
		// this finished activity. Without a token (no 204) no socket was opened.
		if (strTokenResult != null) {
			MainSocketData.getInstance().deleteObserver(this);
			AppSocketConfig.getInstance().disConnnect();
		}
	}
}
