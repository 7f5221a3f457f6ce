/*
 * Runs a firmware update of a Bluetooth device: it downloads a text file of hex lines from a fixed
 * URL, then streams it to the device in pages of 64 lines while reacting to short hex replies the
 * device sends back. A download thread and two Timer threads post work to a Handler built on the
 * main thread, while a broadcast receiver reads each device reply and starts the next step. The
 * receiver, handler and timers share the page counter, the line list, the retry count and the mode
 * flags, so each step relies on the one before having set them. A success or failure result, a
 * disconnect during download, or Bluetooth turning off ends in a dialog whose OK button closes the
 * link and opens the device list.
 */
package com.dradavia.leravanapp.ui.activity.magictouch_hot;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ring.CircleProgress;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.ble.MTHotBleManager;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.utils.ToastUtil;
import com.dradavia.leravanapp.weight.CustomCentreDialog;

import cz.msebera.android.httpclient.util.ByteArrayBuffer;
import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:
 * H-OTA 固件升级页面
 */
public class OTAUpgradeAct extends Activity implements View.OnClickListener {
	private TextView id_tv_title, id_tv_currentVersion, id_tv_newVer, id_tv_latestVersion, id_tv_describe;
	private ImageView id_iv_left, id_iv_logo;
	private Button id_btn_upgrade;
	private CircleProgress circleprogress;
	private RelativeLayout id_rl_update, id_rl_downProgressView;
	private LinearLayout id_ll_initState_info;
	private MTHotBleManager hBleManager;

	/**
	 * Raw lines of the downloaded file, split on CRLF; its length times 16 is sent as the total
	 * size once the device first answers.
	 */
	private String[] otaDataArray;
	/**
	 * Page i covers indices 64*i to 64*i+63, and only full 64-line pages are counted when deciding
	 * which page is last.
	 */
	private List<String> otaDataList;
	private Handler handler;
	private String hexaDecimalSum;
	/**
	 * Gate for advancing or resending pages; it is set true when a download starts and false on a
	 * result or a disconnect, so later replies start no new page.
	 */
	private boolean nBoolean = true;
	/**
	 * Consecutive checksum-failure replies for the current page; each page acknowledgement resets
	 * it, and while it is nonzero the progress ring is not recomputed.
	 */
	private int otaFailNum = 0;
	/**
	 * Zero-based index of the page being sent; the device is told currentPageNum + 1.
	 */
	private int currentPageNum = 0; // 当前页数
	/**
	 * Running byte sum for sendCheckSum; it is zeroed after each page, or the next page's sum
	 * would include this one.
	 */
	private int checkSum = 0;
	private Timer timerOTA;
	private Timer pageTimer;
	/**
	 * Scratch copy of one line that sendCheckSum consumes two hex digits at a time.
	 */
	private String
			strRowsList = "";
	/**
	 * Version sent to the device as a single byte after the transfer; initView replaces it from
	 * the shared constants.
	 */
	private String mLatestVersion = "1";
	private int progressLengs = 0;
	/**
	 * Set to 1 once the file is in hand and the start command has gone out; only then does a
	 * disconnect count as a failed download.
	 */
	private int firmwareDownload_Model_Flag = 0;//是否进入固件下载模式
	/**
	 * Turns 1 only in the handler's success and failure cases; from then on the receiver's
	 * disconnect and Bluetooth-off branches do nothing.
	 */
	private int firmwareUpgrade_Flag = 0;      //是否处于固件升级中，0不是，1是
	/**
	 * Collects reply fragments shorter than six characters until at least six have arrived, then
	 * is cleared.
	 */
	String SplicingStr = "";                   //分包回执拼接

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h_ota_upgrade);
		SysApplication.getInstance().addActivity(this);
		//透明状态栏和导航栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		MTHotConstant.Heating_Constant_Activity_TAG = 1;
		id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
		id_iv_left.setOnClickListener(this);
		id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
		id_tv_title = (TextView) findViewById(R.id.id_tv_title);
		id_tv_title.setText(getString(R.string.h_firmware_update));

		id_iv_logo= (ImageView) findViewById(R.id.id_iv_logo);
		id_rl_downProgressView = (RelativeLayout) findViewById(R.id.id_rl_downProgressView);

		circleprogress = (CircleProgress) findViewById(R.id.circleprogress);
		circleprogress.setOnCircleProgressInter(new CircleProgress.OnCircleProgressInter() {
			@Override
			public void progress(int progress, int max) {

			}
		});
		id_ll_initState_info = (LinearLayout) findViewById(R.id.id_ll_initState_info);
		id_rl_update = (RelativeLayout) findViewById(R.id.id_rl_update);
		id_tv_currentVersion = (TextView) findViewById(R.id.id_tv_currentVersion);
		id_tv_newVer = (TextView) findViewById(R.id.id_tv_newVer);
		id_tv_latestVersion = (TextView) findViewById(R.id.id_tv_latestVersion);
		id_tv_describe = (TextView) findViewById(R.id.id_tv_describe);
		id_btn_upgrade = (Button) findViewById(R.id.id_btn_upgrade);
		id_btn_upgrade.setOnClickListener(this);
		hBleManager = MTHotBleManager.getInstance(this);
		initHandle();
		initBle();
		initView();
	}

	/**
	 * Fills the version labels from shared constants and hides the upgrade button when no newer
	 * version exists.
	 */
	private void initView() {
		mLatestVersion = MTHotConstant.STR_LATESTVERSION;
		// An installed version equal to or above the newest counts as up to date: installed 1.3
		// with newest 1.2 hides the button.
		if (MTHotConstant.DOUBLE_NEWVERSION_NUM.equals(MTHotConstant.dbVerNum) || MTHotConstant.DOUBLE_NEWVERSION_NUM < MTHotConstant.dbVerNum) {
			id_tv_currentVersion.setText("" + MTHotConstant.dbVerNum);
			// 已是最新版本
			id_tv_describe.setText(getString(R.string.h_alreadyver));
			id_tv_newVer.setVisibility(View.GONE);
			id_tv_latestVersion.setVisibility(View.GONE);
			id_btn_upgrade.setVisibility(View.GONE);
		} else {
			id_tv_currentVersion.setText("" + MTHotConstant.dbVerNum);
			id_tv_latestVersion.setText("" + MTHotConstant.DOUBLE_NEWVERSION_NUM);
			// Release notes are shown only for CN and TW locales; elsewhere the layout's own text
			// stays.
			if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW")) {
				id_tv_describe.setText(MTHotConstant.STR_VERSION_DESCRIBE);
			}
			id_btn_upgrade.setText(getString(R.string.h_update_now));
		}
	}

	/*
	* 升级完成 或 升级失败 弹框提示，点击弹框确认按钮 断开蓝牙并回到设备列表
	* */
	private void initHandle() {
		// Messages: 1 success, 2 failure, 3 send one line, 4 file downloaded, 5 network error; all
		// run on the main thread, so UI changes are made here.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Stops page advancing, records the new version as installed and unregisters
					// the receiver before showing the dialog, so no further reply changes the
					// state.
					case 1:
						nBoolean = false;//退出现在模式
						currentPageNum = 0; // 当前页数
						firmwareDownload_Model_Flag = 0;
						firmwareUpgrade_Flag = 1;
						BroadCastManager.getInstance().unregisterReceiver(OTAUpgradeAct.this, bleReceivers);
						MTHotConstant.DEVICEERR_FLAG = 0;
						MTHotConstant.dbVerNum = MTHotConstant.DOUBLE_NEWVERSION_NUM;
						//成功
						id_tv_currentVersion.setText("" + MTHotConstant.dbVerNum);
						id_tv_describe.setText(getString(R.string.h_successful_update));
						id_tv_newVer.setVisibility(View.GONE);
						id_tv_latestVersion.setVisibility(View.GONE);
						id_btn_upgrade.setVisibility(View.GONE);
						id_iv_logo.setVisibility(View.VISIBLE);
						id_rl_downProgressView.setVisibility(View.GONE);
						id_rl_update.setVisibility(View.GONE);
						id_ll_initState_info.setVisibility(View.VISIBLE);
						MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
						CustomCentreDialog.showDialog(OTAUpgradeAct.this, getResources().getString(R.string.h_successful_update));
						CustomCentreDialog.setOk(getResources().getString(R.string.determine), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CustomCentreDialog.closeDialog();
								MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
								hBleManager.closeBle();
								id_iv_left.setClickable(true);
								MTHotConstant.dbVerNum = 0.0;
								Intent intent = new Intent(OTAUpgradeAct.this, DeviceListAct.class);
								intent.putExtra("tag", "fromMain");
								startActivity(intent);
							}
						});
						CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						});
						break;
					// Unlike success, keeps the installed version and shows the upgrade button
					// again; reached from a device failure reply or the tenth checksum failure.
					case 2: //失败
						nBoolean = false;//退出现在模式
						currentPageNum = 0; // 当前页数
						firmwareUpgrade_Flag = 1;
						firmwareDownload_Model_Flag = 0;
						BroadCastManager.getInstance().unregisterReceiver(OTAUpgradeAct.this, bleReceivers);
						id_tv_currentVersion.setText("" + MTHotConstant.dbVerNum);
						id_tv_describe.setText(getResources().getString(R.string.h_fail_update));
						id_btn_upgrade.setVisibility(View.VISIBLE);
						id_iv_logo.setVisibility(View.VISIBLE);
						id_rl_downProgressView.setVisibility(View.GONE);
						id_rl_update.setVisibility(View.GONE);
						id_ll_initState_info.setVisibility(View.VISIBLE);
						MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
						CustomCentreDialog.showDialog(OTAUpgradeAct.this, getResources().getString(R.string.h_brush_failure));
						CustomCentreDialog.setOk(getResources().getString(R.string.determine), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CustomCentreDialog.closeDialog();
								MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
								hBleManager.closeBle();
								id_iv_left.setClickable(true);
								Intent intent = new Intent(OTAUpgradeAct.this, DeviceListAct.class);
								intent.putExtra("tag", "fromMain");
								startActivity(intent);
							}
						});
						CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
						break;
					case 3: {
						// Sends line num of the current page. Example: page 2, num 10 with 640
						// lines gives progressLengs 138 and ring value ceil(138 / 640 * 99) = 22,
						// so the ring stays at most 99.
						int leg = msg.getData().getInt("num");
						if (otaFailNum == 0) {
							progressLengs = currentPageNum * 64 + leg;
						}
						if (otaDataList.size() != 0) {
							int schedule = (int) Math.ceil((double) progressLengs / otaDataList.size() * 99);
							circleprogress.setProgress(schedule);
						}
						String str = otaDataList.get(leg + currentPageNum * 64).toLowerCase();
						Log.e("wwwww", str);
						byte[] assist = getHexBytes(str);
						hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
						break;
					}
					// Resetting the page to 0 and setting nBoolean let a second attempt start
					// cleanly after a failure; the three-byte start command then waits for the
					// device's reply in the receiver.
					case 4: {
						id_btn_upgrade.setVisibility(View.GONE);
						String strTxtDate = msg.getData().getString("strTxtDate");
						currentPageNum = 0; // 当前页数
						nBoolean = true;
						firmwareDownload_Model_Flag = 1;//设置为固件升级模式
						otaDataArray = strTxtDate.split("\r\n");
						otaDataList = new ArrayList<String>();
						otaDataList = Arrays.asList(otaDataArray);
						byte[] assist = new byte[]{79, 84, 77};//OTM
						hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
						break;
					}
					// Posted by downFile on any IOException, including when there is no network.
					case 5:
						ToastUtil.ToastView(OTAUpgradeAct.this, getString(R.string.network_error));
						break;
					default:
						break;
				}
			}
		};
	}

	/*
	* 注册蓝牙状态、特征值回执和断开连接广播
	* */
	private void initBle() {
		// Device replies arrive as hex text in the strVals extra of ACTION_CHARACTERISTICVALUE.
		IntentFilter hFilter = new IntentFilter();
		hFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		hFilter.addAction("ACTION_CHARACTERISTICVALUE");
		hFilter.addAction("ACTION_DEVICEDISCONNECT");
		BroadCastManager.getInstance().registerReceiver(this, bleReceivers, hFilter);
	}

	// 开线程下载固件文件
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
			downFile();
		}
	};

	/**
	 * The rest of the upgrade continues from handler case 4 once the file arrives.
	 */
	public void inToOTA() {
		new Thread(networkTask).start();
		ToastUtil.ToastView(this, getString(R.string.h_firmware_bag));
	}

	// 去网络上下载bin文件的内容
	public void downFile() {
		// Reads the whole response in 1 KB chunks into a growing buffer and decodes it as UTF-8;
		// the text goes to handler case 4, while an IOException sends case 5. The stream is closed
		// and an HTTP connection disconnected in both cases.
		URLConnection urlConnection = null;
		InputStream is = null;
		try {
			URL url = new URL(MTHotConstant.STR_VERSION_URL);
			urlConnection = url.openConnection();
			is = urlConnection.getInputStream();
			ByteArrayBuffer baf = new ByteArrayBuffer(1024);
			int current = 0;
			byte[] dados = new byte[1024];
			while (-1 != (current = is.read(dados))) {
				baf.append(dados, 0, current);
			}
			String strTxtDate = EncodingUtils.getString(baf.toByteArray(), "utf-8");

			// 判断是否读到内容
			if (strTxtDate != null) {
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("strTxtDate", strTxtDate);
				message.setData(bundle);
				message.what = 4;
				handler.sendMessage(message);
			}
		} catch (IOException e) {
			e.printStackTrace();
			//下载失败或当前无网络
			handler.sendEmptyMessage(5);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConnection instanceof HttpURLConnection) {
				((HttpURLConnection) urlConnection).disconnect();
			}
		}
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean check_connect_net(Context context) {
		// Returns true only when an active network exists and reports itself available; an
		// exception during the lookup yields false.
		ConnectivityManager connectivity =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			if (connectivity.getActiveNetworkInfo() != null) {
				if (connectivity.getActiveNetworkInfo().isAvailable()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Announces a page with three bytes, page number plus one then byte count high and low, using
	 * currentPageNum, which every caller passes as i. Example: 64 lines of 32 hex digits give 64 *
	 * 16 = 1024 = 0x400, padded to "0400", so bytes 1, 0x04, 0x00 for the first page. Lines follow
	 * 30 ms later on a one-shot Timer held in pageTimer for onDestroy.
	 */
	private void sendPageNum(int i) {
		int strCheckSum = 0;
		for (int j = 0; j < 64; j++) {
			String str = otaDataList.get(64 * i + j);
			// Two hex digits make one byte, so half a line's length is its byte count.
			strCheckSum += str.length() / 2;
		}
		String hexStr = Integer.toHexString(strCheckSum);
		// Pads a three-digit count to four; the high and low bytes are then read as the first and
		// last two digits.
		if (hexStr.length() < 4) {
			hexStr = "0" + hexStr;
		}
		//高八位
		int c1 = Integer.parseInt(hexStr.substring(0, 2), 16);
		//低八位
		int c2 = Integer.parseInt(hexStr.substring(2, 4), 16);
		byte[] assist = new byte[]{(byte) (currentPageNum + 1), (byte) c1, (byte) c2};
		hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				sendData();
				timer.cancel();
			}
		};
		pageTimer = timer;
		timer.schedule(task, 30);
	}

	/**
	 * 定时发送数据，每30ms发送一次
	 */
	private void sendData() {
		// Fires MyTask at once and then every 30 ms; timerOTA lets MyTask and onDestroy cancel it.
		timerOTA = new Timer();
		timerOTA.schedule(new MyTask(), 0, 30);
	}

	/**
	 * 发送周期结束后，发送校验和 ，高八位校验在前，低8位校验在后
	 */
	private void sendCheckSum() {
		// Adds every byte of the page's 64 lines and writes the sum high byte first. Example:
		// 0x1A2B gives "1a2b" and bytes 0x1A, 0x2B; 0x12345 formats to five digits and the second
		// branch keeps "2345", the low 16 bits.
		for (int j = currentPageNum * 64 + 0; j < currentPageNum * 64 + 64; j++) {
			strRowsList = otaDataList.get(j);

			// The bound uses the unchanged list entry while strRowsList shrinks by two digits each
			// pass.
			for (int i = 0; i < otaDataList.get(j).length() / 2; i++) {
				String ccc = strRowsList.substring(0, 2);
				strRowsList = strRowsList.substring(2);
				int cc = Integer.parseInt(ccc, 16);
				checkSum += cc;
			}
		}
		String str = String.format("%04x", checkSum);

		if (str.length() < 5) {
			byte[] assist = new byte[]{(byte) Integer.parseInt(str.substring(0, 2), 16), (byte) Integer.parseInt(str.substring(2, 4), 16)};
			hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
		} else {
			byte[] assist = new byte[]{(byte) Integer.parseInt(str.substring(1, 3), 16), (byte) Integer.parseInt(str.substring(3, 5), 16)};
			hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
		}
		checkSum = 0;
	}

	/*
	* 获取字节
	* */
	private byte[] getHexBytes(String message) {
		// "0a1f" becomes {0x0A, 0x1F}; with an odd length the last digit is ignored, and a non-hex
		// pair throws NumberFormatException.
		int len = message.length() / 2;
		char[] chars = message.toCharArray();
		String[] hexStr = new String[len];
		byte[] bytes = new byte[len];
		for (int i = 0, j = 0; j < len; i += 2, j++) {
			hexStr[j] = "" + chars[i] + chars[i + 1];
			bytes[j] = (byte) Integer.parseInt(hexStr[j], 16);
		}
		return bytes;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.id_iv_left) {
			// When DEVICEERR_FLAG is 1, back opens the device list instead of finishing.
			if (MTHotConstant.DEVICEERR_FLAG == 1) {
				Intent intent = new Intent(OTAUpgradeAct.this, DeviceListAct.class);
				intent.putExtra("tag", "fromMain");
				startActivity(intent);
			} else {
				finish();
			}

		} else if (i == R.id.id_btn_upgrade) {
			//强制升级时不判断连接直接执行升级动作
			if (MTHotConstant.DEVICEERR_FLAG == 1) {
				inToOTA();
			} else {
				// Otherwise an upgrade needs a connected device and a newest version different
				// from the installed one; equal versions do nothing.
				if (MTHotConstant.CONNECTSTATE.equals("NOTCONNECTED")) {
					ToastUtil.ToastView(OTAUpgradeAct.this, getString(R.string.h_not_device));
				} else {
					if (!MTHotConstant.DOUBLE_NEWVERSION_NUM.equals(MTHotConstant.dbVerNum)) {
						inToOTA();
					}
				}
			}
		}
	}

	/*
	* 带定时定时器的数据发送任务
	* */
	class MyTask extends TimerTask {
		/**
		 * Index of the next line in the page; each page gets a new MyTask, so it starts at 0.
		 */
		int i = 0;

		@Override
		public void run() {
			if (i == 64) {
				// 一页64行发送完毕，发送校验和
				handler.post(OTAUpgradeAct.this::sendCheckSum); // after the page's lines, which wait in the same queue
				try {
					timerOTA.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putInt("num", i);
				message.setData(bundle);
				message.what = 3;
				handler.sendMessage(message);
				i++;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels both timers and drops queued handler messages so nothing is written after the
		// screen closes, then unregisters the receiver.
		super.onDestroy();
		if (pageTimer != null) {
			pageTimer.cancel();
		}
		if (timerOTA != null) {
			timerOTA.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		BroadCastManager.getInstance().unregisterReceiver(this, bleReceivers);
	}

	/**
	 * Handles a device disconnect, Bluetooth adapter state, and device replies in hex text, which
	 * drive each step of the transfer.
	 */
	private BroadcastReceiver bleReceivers = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_DEVICEDISCONNECT")) {
				MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
				//固件升级中不处理，以免冲掉升级结果弹框
				if(firmwareUpgrade_Flag == 0){
					//进入固件下载才通处理
					if(firmwareDownload_Model_Flag == 1){
						nBoolean = false;//退出现在模式
						currentPageNum = 0; // 当前页数
						BroadCastManager.getInstance().unregisterReceiver(OTAUpgradeAct.this, bleReceivers);
						CustomCentreDialog.showDialog(OTAUpgradeAct.this, getResources().getString(R.string.h_brush_failure));
						CustomCentreDialog.setOk(getResources().getString(R.string.determine), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CustomCentreDialog.closeDialog();
								MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
								hBleManager.closeBle();
								id_iv_left.setClickable(true);
								Intent intent = new Intent(OTAUpgradeAct.this, DeviceListAct.class);
								intent.putExtra("tag", "fromMain");
								startActivity(intent);
							}
						});
						CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
					}
				}
			}
			//蓝牙关闭时提示升级失败
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
				switch (blueState) {
					case BluetoothAdapter.STATE_TURNING_ON:
						break;
					case BluetoothAdapter.STATE_ON:
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						break;
					//蓝牙关闭
					case BluetoothAdapter.STATE_OFF:
						//固件升级中不处理，以免冲掉升级结果弹框
						if(firmwareUpgrade_Flag == 0){
							// Unlike the disconnect branch, this shows the failure dialog whether
							// or not a download has begun, as long as no result has been shown.
							currentPageNum = 0; // 当前页数
							firmwareDownload_Model_Flag = 0;
							MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
							BroadCastManager.getInstance().unregisterReceiver(OTAUpgradeAct.this, bleReceivers);
							CustomCentreDialog.showDialog(OTAUpgradeAct.this, getResources().getString(R.string.h_brush_failure));
							CustomCentreDialog.setOk(getResources().getString(R.string.determine), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CustomCentreDialog.closeDialog();
									MTHotConstant.CONNECTSTATE = "NOTCONNECTED";
									hBleManager.closeBle();
									id_iv_left.setClickable(true);
									Intent intent = new Intent(OTAUpgradeAct.this, DeviceListAct.class);
									intent.putExtra("tag", "fromMain");
									startActivity(intent);
								}
							});
							CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
						}
						break;
				}
			}
			if (intent.getAction().equals("ACTION_CHARACTERISTICVALUE")) {
				// Replies are compared as hex text; the first two checks run on the raw value
				// before fragments are joined.
				String strVals = intent.getStringExtra("strVals");
				Log.e("OTA错误日志", "OTA" + "OTA：" + strVals);
				// First reply after the start command: locks back and sends 0x53 plus the total
				// size, line count times 16. Example: 640 lines give 10240 = 0x2800, so 0x53,
				// 0x28, 0x00.
				if (strVals.contains("524459")) {
					id_iv_left.setClickable(false);
					hexaDecimalSum = String.format("%04x", otaDataArray.length * 16);
					byte[] assist = new byte[]{(byte) 0x53, (byte) Integer.parseInt(hexaDecimalSum.substring(0, 2), 16), (byte) Integer.parseInt(hexaDecimalSum.substring(2, 4), 16)};
					hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
				} else if (strVals.equals("535452")) {
					ToastUtil.ToastView(OTAUpgradeAct.this, getString(R.string.h_download_successfully_firmware));
					id_iv_logo.setVisibility(View.GONE);
					id_rl_downProgressView.setVisibility(View.VISIBLE);
					id_ll_initState_info.setVisibility(View.GONE);
					id_rl_update.setVisibility(View.VISIBLE);
					id_btn_upgrade.setVisibility(View.GONE);
					sendPageNum(0);
				}
				if (strVals.length() < 6) {
					// Example: "504" then "F4B" join into the page acknowledgement; the joined
					// text then replaces strVals, so the checks at the end also see joined failure
					// or result replies.
					SplicingStr += strVals;
					//分包传送，拼接回执
					if (SplicingStr.equals("504F4B")) {
						// An acknowledgement clears the retry count and moves on; when the new
						// index reaches the number of full pages, 0x41 0x53 0x45 goes out instead.
						// Example: 640 lines make 10 pages, so the ack for page 9 leads to those
						// bytes.
						otaFailNum = 0;
						if (nBoolean) {
							currentPageNum = 1 + currentPageNum;
							if (currentPageNum < otaDataList.size() / 64) {
								sendPageNum(currentPageNum);
							} else {
								byte[] assist = new byte[]{(byte) 0x41, (byte) 0x53, (byte) 0x45};//ASE
								hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
							}
						}
					}
					if (SplicingStr.length() >= 6) {
						strVals = SplicingStr;
						SplicingStr = "";
					}
				} else if (strVals.length() == 6) {
					// Same acknowledgement handling for a reply that arrives whole.
					if (strVals.equals("504F4B")) {
						otaFailNum = 0;
						if (nBoolean) {
							currentPageNum = 1 + currentPageNum;
							if (currentPageNum < otaDataList.size() / 64) {
								sendPageNum(currentPageNum);
							} else {
								byte[] assist = new byte[]{(byte) 0x41, (byte) 0x53, (byte) 0x45};//ASE
								hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
							}
						}
					}
					//回执与其他数据一起到达，截取"504"开头的部分
				} else if (strVals.length() > 6) {
					if (strVals.contains("504")) {
						// Keeps the text from the first "504" up to any second one: "AB504F4B"
						// splits into "AB" and "F4B", giving "504F4B".
						String[] str = strVals.split("504", -1);
						strVals = "504" + str[1].toString();

						if (strVals.equals("504F4B")) {
							otaFailNum = 0;
							if (nBoolean) {
								currentPageNum = 1 + currentPageNum;
								if (currentPageNum < otaDataList.size() / 64) {
									sendPageNum(currentPageNum);
								} else {
									byte[] assist = new byte[]{(byte) 0x41, (byte) 0x53, (byte) 0x45};//ASE
									hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
								}
							}
						}

					}
				}
				//校验失败，数据重传
				if (strVals.equals("504552")) {
					// Resends the same page after a failed checksum; ten failures with no
					// acknowledgement between end the upgrade through handler case 2.
					otaFailNum++;
					if (otaFailNum == 10) {
						handler.sendEmptyMessage(2);
					} else if (nBoolean) {
						sendPageNum(currentPageNum);
					}
				}
				//下发固件版本
				else if (strVals.equals("415355")) {
					// Version text is padded to two digits and parsed as decimal, so "5" sends
					// byte 5 and "12" sends 12, after 0x57 0x56.
					StringBuffer sBuffer = new StringBuffer();
					String version = mLatestVersion;
					if (mLatestVersion.length() < 2) {
						sBuffer.append("0").append(mLatestVersion);
						version = sBuffer.toString();
					}
					int i2 = Integer.parseInt(version);
					byte[] assist = new byte[]{(byte) 0x57, (byte) 0x56, (byte) i2};
					hBleManager.writeDate(assist, MTHotConstant.cBluetoothDevice);
				}
				//升级成功
				else if (strVals.equals("565753")) {
					// Result replies go to the handler, which updates the UI and shows the dialog
					// on the main thread.
					handler.sendEmptyMessage(1);
				} else if (strVals.equals("41464C")) { //升级失败 提示升级失败
					handler.sendEmptyMessage(2);
				}
			}
		}
	};
}
