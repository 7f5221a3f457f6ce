/*
 * Runs a firmware update of a connected Bluetooth device. The upgrade button starts a worker
 * thread that downloads a text file of hex lines, and the main-thread Handler splits it into lines
 * and sends a start command. From then on the broadcast receiver drives a handshake from the
 * device's hex-encoded notifications: it announces the total size, then sends pages of 64 lines,
 * each page as a header, the lines one per 30 ms timer tick, and a two-byte checksum. Page acks
 * advance currentPageNum, error replies resend the page until ten failures, and the final replies
 * switch the screen to a success or failure view. The receiver, the Handler and the timers all
 * share currentPageNum, otaDataList and the counters below.
 */
package com.dradavia.leravanapp.ui.activity.magictouch_go;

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
import com.dradavia.leravanapp.ble.MTGOBleManager;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.MTGOBleConstant;
import com.dradavia.leravanapp.constant.MTGOConstant;
import com.dradavia.leravanapp.utils.ToastUtil;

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

public class OTAUpgradeAct extends Activity implements View.OnClickListener {

    //定义控件属性
    private ImageView id_iv_left;
    private TextView id_tv_title;
    private ImageView id_iv_logo;
    private RelativeLayout id_rl_downProgressView;
    private CircleProgress circleprogress;
    private LinearLayout id_ll_initState_info;
    private RelativeLayout id_rl_update;
    private TextView id_tv_currentVersion;
    private TextView id_tv_newVer;
    private TextView id_tv_latestVersion;
    private TextView id_tv_describe;
    private Button id_btn_upgrade;

    //定义一个全局对象
    private MTGOBleManager bleManager;
    /**
     * Set true whenever downloaded data arrives (message 4); while it is false, every page send or
     * resend triggered by a device reply is skipped.
     */
    private boolean nBoolean = true;
    /**
     * Four hex digits of the total size announced to the device; see the "524459" branch.
     */
    private String hexaDecimalSum;
    /**
     * Firmware lines as hex text, one per "\r\n"-separated line of the download; otaDataList views
     * the same array, and page p covers indexes p*64 to p*64+63.
     */
    private String otaDataArray[];
    private List<String> otaDataList;

    /**
     * Error replies received for the current page since the last page ack; reaching 10 ends the
     * update as failed.
     */
    private int otaFailNum = 0;
    /**
     * Repeating timer that emits the 64 lines of one page; sendData replaces it for each page, and
     * it is cancelled after the last tick or in onDestroy.
     */
    private Timer timerOTA;
    /**
     * One-shot timer started by sendPageNum, kept so that onDestroy can cancel a pending start of
     * line sending.
     */
    private Timer pageTimer;
    private Handler handler;
    /**
     * Shared by the receiver, the Handler and sendCheckSum, so all three work on the same page in
     * flight; reset to 0 when a new download arrives.
     */
    private int currentPageNum = 0;  //页码
    /**
     * Accumulates the byte values of one page in sendCheckSum and is reset to 0 after each send,
     * so it never carries over between pages.
     */
    private int checkSum = 0;
    private String strRowsList = "";   //行数据
    /**
     * Holds only the part after the first "_" of MTGOConstant.mLatestVersion, which is later
     * parsed as a decimal number for the version command.
     */
    private String mLatestVersion = "1";   //版本号
    /**
     * Lines sent so far, used for the percentage; it stays frozen while otaFailNum is non-zero, so
     * a resent page doesn't move the ring.
     */
    private int progressLengs = 0;
    /**
     * Buffers notification fragments shorter than six hex characters until they form a full
     * three-byte reply.
     */
    private  String SplicingStr = "";   //拼接字符
    /**
     * Set to "Success" or "Fail" when the Handler shows a result; onClick reads it.
     */
    private String otaUpgradeState = "";   //升级状态
    /**
     * Becomes true once the device answers the start or page commands; while it is true, a device
     * disconnect is reported as a failed update.
     */
    private boolean isOTAUpdateState = false;   //是否已进入升级模式


    //实现Activity OnCreate的方法
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        setContentView(R.layout.fd_activity_ota_upgrade);
        //将当前Activity加入Application集合自定义类中
        SysApplication.getInstance().addActivity(this);

        //标题沉浸式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        //初始化控件属性
        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);

        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.h_firmware_update));

        id_iv_logo = (ImageView)findViewById(R.id.id_iv_logo);
        id_rl_downProgressView = (RelativeLayout)findViewById(R.id.id_rl_downProgressView);

        circleprogress = (CircleProgress)findViewById(R.id.circleprogress);

        // The progress callback is left empty; the ring is only updated by setProgress in message
        // 3.
        circleprogress.setOnCircleProgressInter(new CircleProgress.OnCircleProgressInter() {
            @Override
            public void progress(int currentPage, int pageSize) {
            }
        });

        id_ll_initState_info = (LinearLayout)findViewById(R.id.id_ll_initState_info);
        id_rl_update = (RelativeLayout)findViewById(R.id.id_rl_update);
        id_tv_currentVersion = (TextView)findViewById(R.id.id_tv_currentVersion);
        id_tv_newVer = (TextView)findViewById(R.id.id_tv_newVer);
        id_tv_latestVersion = (TextView)findViewById(R.id.id_tv_latestVersion);
        id_tv_describe = (TextView)findViewById(R.id.id_tv_describe);
        id_btn_upgrade = (Button)findViewById(R.id.id_btn_upgrade);
        id_btn_upgrade.setOnClickListener(this);

        //实例化蓝牙管理类
        bleManager = MTGOBleManager.getInstance(this);

        //Hander内部类
        initHandle();
        //实例化注册类
        initBle();
        //初始化控件属性
        initView();
    }


    //初始化控件属性
    private void initView(){
        // Keeps everything after the first "_", so a value such as "X_3" gives "3"; with no "_",
        // indexOf returns -1 and the whole string is kept.
        mLatestVersion = MTGOConstant.mLatestVersion.substring(MTGOConstant.mLatestVersion.indexOf("_") + 1, MTGOConstant.mLatestVersion.length());
        // Compares the full version strings, not the trimmed mLatestVersion; equal versions hide
        // the new-version text and the upgrade button.
        if (MTGOConstant.mCurrentVersion.equals(MTGOConstant.mLatestVersion)) {
            id_tv_currentVersion.setText("" + MTGOConstant.mCurrentVersion);
            id_tv_describe.setText(getString(R.string.h_alreadyver));
            id_tv_newVer.setVisibility(View.GONE);
            id_tv_latestVersion.setVisibility(View.GONE);
            id_btn_upgrade.setVisibility(View.GONE);
        } else {
            id_tv_currentVersion.setText("" + MTGOConstant.mCurrentVersion);
            id_tv_latestVersion.setText("" + MTGOConstant.mLatestVersion);
            // The downloaded description is shown only when the locale country is CN or TW; other
            // locales keep the layout's text.
            if (getResources().getConfiguration().locale.getCountry().equals("CN") || getResources().getConfiguration().locale.getCountry().equals("TW")) {
                id_tv_describe.setText(MTGOConstant.mUpgradeDescription);
            }
            id_btn_upgrade.setText(getString(R.string.h_update_now));
        }
    }

    //Handle
    private void initHandle() {
        // Created in onCreate, so it runs on the main thread and is where the views change; the
        // worker thread and the timer threads reach the UI only by sending it numbered messages or
        // posts.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Success: the back button is re-enabled and the current version becomes the
                    // latest one, so a later tap on the upgrade button closes the screen instead
                    // of starting a new download.
                    case 1:
                        id_iv_left.setClickable(true);
                        otaUpgradeState = "Success";
                        MTGOConstant.mCurrentVersion = MTGOConstant.mLatestVersion;
                        id_tv_currentVersion.setText("" + MTGOConstant.mCurrentVersion);
                        id_tv_describe.setText(getString(R.string.h_successful_update));
                        id_tv_newVer.setVisibility(View.GONE);
                        id_tv_latestVersion.setVisibility(View.GONE);
                        id_iv_logo.setVisibility(View.VISIBLE);
                        id_rl_downProgressView.setVisibility(View.GONE);
                        id_rl_update.setVisibility(View.GONE);
                        id_ll_initState_info.setVisibility(View.VISIBLE);
                        break;
                    // Failure, sent on a failed download with a network present, Bluetooth
                    // switched off, a device disconnect during the update, ten page errors in a
                    // row, or a final failure reply.
                    case 2:
                        id_iv_left.setClickable(true);
                        otaUpgradeState = "Fail";
                        id_tv_currentVersion.setText("" + MTGOConstant.mCurrentVersion);
                        id_tv_describe.setText(getResources().getString(R.string.h_fail_update));
                        id_iv_logo.setVisibility(View.VISIBLE);
                        id_rl_downProgressView.setVisibility(View.GONE);
                        id_rl_update.setVisibility(View.GONE);
                        id_ll_initState_info.setVisibility(View.VISIBLE);
                        break;
                    // Sends one line of the current page; num is the line's index within the page
                    // (0 to 63), supplied by MyTask.
                    case 3:
                        Bundle data = msg.getData();
                        int num = data.getInt("num");
                        if (otaFailNum == 0) {
                            progressLengs = currentPageNum * 64 + num;
                        }

                        if (otaDataList.size() != 0) {
                            // The percentage is capped at 99: with 192 lines, page 1 and num 10
                            // give 74 lines, and 74/192*99 = 38.2, rounded up to 39.
                            int percent = (int) Math.ceil(((double) progressLengs / otaDataList.size()) * 99);
                            circleprogress.setProgress(percent);  //换成整数进度
                        }
                        // The hex text is lowercased before getHexBytes and written as raw bytes
                        // to the device.
                        String strDate = otaDataList.get(num + currentPageNum * 64).toLowerCase();
                        Log.e("wwwww",strDate);
                        byte[] vx = getHexBytes(strDate);
                        bleManager.writeDate(vx, MTGOBleConstant.FD_BLUETOOTHDEVICE);
                        break;
                    //获得网络文本
                    case 4:
                        // Download finished: shows the progress view, resets the page and flag
                        // state, splits the text into lines and sends the three-byte start
                        // command; the device's reply is handled in bleReceivers.
                        id_iv_logo.setVisibility(View.GONE);
                        id_rl_downProgressView.setVisibility(View.VISIBLE);
                        id_ll_initState_info.setVisibility(View.GONE);
                        id_rl_update.setVisibility(View.VISIBLE);
                        id_btn_upgrade.setVisibility(View.GONE);
                        circleprogress.setProgress(0);
                        Bundle datatxt = msg.getData();
                        String value = datatxt.getString("strTxtDate");
                        //定义变量
                        currentPageNum = 0;
                        nBoolean = true;
                        //Splite 函数 rn 截取
                        otaDataArray = value.split("\r\n");
                        otaDataList = new ArrayList<String>();
                        // Replaces the new ArrayList with a fixed-size view of the array; the list
                        // is only read, never resized.
                        otaDataList = Arrays.asList(otaDataArray);
                        byte[] data2 = {(byte) 0x4f, (byte) 0x54, (byte) 0x4d};
                        bleManager.writeDate(data2, MTGOBleConstant.FD_BLUETOOTHDEVICE);
                        break;
                    // Download failed with no active network: only a toast is shown, and the
                    // screen stays as it is.
                    case 5:
                        ToastUtil.ToastView(OTAUpgradeAct.this, OTAUpgradeAct.this.getString(R.string.network_error));
                        break;
                }
            }

        };
    }

    //初始化BLE方法
    private void initBle() {
        // The three actions cover the adapter's on/off state, device notifications carrying hex
        // text in "strVals", and device disconnects.
        IntentFilter ss = new IntentFilter();
        ss.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        ss.addAction("ACTION_CHARACTERISTICVALUE");
        ss.addAction("ACTION_DEVICEDISCONNECT");
        BroadCastManager.getInstance().registerReceiver(this, bleReceivers, ss);
    }


    //注册监听广播
    private BroadcastReceiver bleReceivers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A disconnect counts as a failure only after the device has entered update mode;
            // before that it is ignored here.
            if (intent.getAction().equals("ACTION_DEVICEDISCONNECT")) {
                if (isOTAUpdateState) {
                    handler.sendEmptyMessage(2);
                }
            }
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int btoothState = intent.getIntExtra(android.bluetooth.BluetoothAdapter.EXTRA_STATE, 0);
                // The values follow BluetoothAdapter's constants: 10 is STATE_OFF, the only state
                // that ends the update as failed, whatever isOTAUpdateState holds.
                switch (btoothState) {
                    case 11:
                        break;
                    case 12:
                        break;
                    case 13:
                        break;
                    case 10:
                        handler.sendEmptyMessage(2);
                        break;
                }
            }
            // Each notification arrives as hex text. Replies are matched by their six-character
            // text, first to advance the handshake and then, after reassembly or trimming, against
            // the error and final replies.
            if (intent.getAction().equals("ACTION_CHARACTERISTICVALUE")) {
                String strVals = intent.getStringExtra("strVals");
                Log.e("OTA错误日志", "OTAOTA：" + strVals);
                // Ready reply: sends 0x53 and the total, counted as 16 bytes per line, in two
                // bytes, high byte first; with 100 lines, 1600 is "0640", so 0x06 and 0x40 are
                // sent.
                if (strVals.contains("524459")) {
                    isOTAUpdateState = true;
                    id_iv_left.setClickable(false);
                    hexaDecimalSum = String.format("%04x", 16*otaDataArray.length);
                    byte[] data2 = {(byte) 0x53, (byte) Integer.parseInt(hexaDecimalSum.substring(0,2),16),(byte) Integer.parseInt(hexaDecimalSum.substring(2,4),16)};
                    bleManager.writeDate(data2, MTGOBleConstant.FD_BLUETOOTHDEVICE);
                } else if (strVals.equals("535452")) {
                     sendPageNum(0);
                }
                // Fragments shorter than a full reply are joined in SplicingStr. A joined page ack
                // is handled at once, and any other joined text of six or more characters replaces
                // strVals for the checks below.
                if (strVals.length() < 6){   //两个包
                    SplicingStr += strVals;
                    if (SplicingStr.equals("504F4B")) {
                        isOTAUpdateState = true;
                        otaFailNum = 0;
                        if (nBoolean) {
                            currentPageNum = ++currentPageNum;
                            // Integer division counts whole 64-line pages: with 192 lines it is 3,
                            // so after the ack of page 2 the end command 0x41 0x53 0x45 is sent
                            // instead of another page.
                            if (currentPageNum < (otaDataList.size() / 64)) {
                                sendPageNum(currentPageNum);
                            } else {
                                byte[] data2 = {(byte) 0x41, (byte) 0x53, (byte) 0x45};
                                bleManager.writeDate(data2, MTGOBleConstant.FD_BLUETOOTHDEVICE);
                            }
                        }
                        // Clearing here keeps the joined ack from being passed on to the checks
                        // below.
                        if (SplicingStr.length() == 6){
                            SplicingStr = "";
                        }
                    }
                    if (SplicingStr.length() >= 6){
                        strVals = SplicingStr;
                        SplicingStr = "";
                    }
                }else if (strVals.length() == 6){
                    // A full-length page ack, handled the same way as the joined one.
                    if (strVals.equals("504F4B")) {
                        isOTAUpdateState = true;
                        otaFailNum = 0;
                        if (nBoolean) {
                            currentPageNum = ++currentPageNum;
                            if (currentPageNum < (otaDataList.size() / 64)) {
                                sendPageNum(currentPageNum);
                            } else {
                                byte[] data2 = {(byte) 0x41, (byte) 0x53, (byte) 0x45};
                                bleManager.writeDate(data2, MTGOBleConstant.FD_BLUETOOTHDEVICE);
                            }
                        }
                    }
                }else if (strVals.length() > 6){
                    // Longer notifications are cut down to the text from the first "504" up to the
                    // next one. "00504F4B" becomes "504F4B", "504F4B504F4B" also becomes "504F4B",
                    // so back-to-back acks advance only one page, and "00504552" becomes the error
                    // reply matched below.
                    if (strVals.contains("504")){   //过滤掉有可能有效的包
                        strVals =  "504" + strVals.split("504", -1)[1].toString();
                        if (strVals.equals("504F4B")) {
                            isOTAUpdateState = true;
                            otaFailNum = 0;
                            if (nBoolean) {
                                currentPageNum = ++currentPageNum;
                                if (currentPageNum < (otaDataList.size() / 64)) {
                                    sendPageNum(currentPageNum);
                                } else {
                                    byte[] data2 = {(byte) 0x41, (byte) 0x53, (byte) 0x45};
                                    bleManager.writeDate(data2, MTGOBleConstant.FD_BLUETOOTHDEVICE);
                                }
                            }
                        }
                    }
                }

                // Page error: the same page is resent, with its header and checksum, until the
                // tenth error in a row, which ends the update as failed.
                if (strVals.equals("504552")) {
                    otaFailNum = otaFailNum + 1;
                    if (otaFailNum == 10) {
                        handler.sendEmptyMessage(2);
                    } else {
                        //重发当前页
                        if (nBoolean) {
                            sendPageNum(currentPageNum);
                        }
                    }
                } else if (strVals.equals("415355")) {
                    isOTAUpdateState = true;
                    StringBuffer bb = new StringBuffer();
                    byte[] data2 = {(byte) 0x57, (byte) 0x56, (byte) Integer.parseInt((mLatestVersion.length() < 2) ? bb.append("0").append(mLatestVersion).toString() : mLatestVersion)};
                    bleManager.writeDate(data2, MTGOBleConstant.FD_BLUETOOTHDEVICE);

                } else if (strVals.equals("565753")) {
                    isOTAUpdateState = false;
                    handler.sendEmptyMessage(1);
                } else if (strVals.equals("41464C")) {
                    isOTAUpdateState = false;
                    handler.sendEmptyMessage(2);
                }
            }
        }
    };

    //实例化线程对象
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            downFile();
        }
    };

    /**
     * 进入OTA升级
     */
    public void inToOTA() {
        // Each call starts a new thread; downFile never touches views, and its results go through
        // the handler.
        new Thread(networkTask).start();
    }

    /**
     * 得到网络文本
     */
    public void downFile() {
        InputStream instr = null;
        URLConnection urlConn = null;
        try {
            // Reads the whole body into memory in 1024-byte chunks, then decodes it as UTF-8.
            URL url = new URL(MTGOConstant.mUrl);
            urlConn = url.openConnection();
            instr = urlConn.getInputStream();
            ByteArrayBuffer baf = new ByteArrayBuffer(1024);
            byte[] buf = new byte[1024];
            int current = 0;
            while ((current = instr.read(buf)) != -1) {
                baf.append(buf, 0, current);
            }
            String strTxtDate = EncodingUtils.getString(baf.toByteArray(), "utf-8");
            if (strTxtDate != null) {
                Message msg2 = Message.obtain();
                Bundle dd2 = new Bundle();
                dd2.putString("strTxtDate", strTxtDate);
                msg2.setData(dd2);
                msg2.what = 4;
                // Message 4 carries the text to the main thread, where it is split and the update
                // begins.
                handler.sendMessage(msg2);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException with no active network gives only the network-error toast (message
            // 5); with a network it shows the failure screen (message 2).
            if (!check_connect_net(OTAUpgradeAct.this)) {
                handler.sendEmptyMessage(5);
            } else {
                handler.sendEmptyMessage(2);
            }
        } finally {
            // Runs after success and failure alike, closing the stream and disconnecting an HTTP
            // connection.
            if (instr != null) {
                try {
                    instr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConn instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConn).disconnect();
            }
        }
    }

    //判断有网络时是否联网
    public static boolean check_connect_net(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Returns true only when there is an active network and it reports itself available;
            // an exception is treated as no network.
            if ((manager.getActiveNetworkInfo() != null) && manager.getActiveNetworkInfo().isAvailable())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //辅助代码方法Code
    private void sendPageNum(int pageNum) {
        int Length = 0;
        for (int j = 0; j < 64; j++) {
            // The header length is the byte count of the page's 64 lines, at two hex characters
            // per byte.
            Length += otaDataList.get(pageNum * 64 + j).length() / 2;
        }
        String mPackagesSum = Integer.toHexString(Length);
        // Pads only a single zero: 64 lines of 32 hex characters give 1024, which is "400", padded
        // to "0400" and sent as 0x04 and 0x00.
        if (mPackagesSum.length() < 4) {
            StringBuffer b = new StringBuffer();
            mPackagesSum = b.append("0").append(mPackagesSum).toString();
        }

        // The first byte is built from currentPageNum + 1, not from pageNum; each caller in the
        // receiver passes currentPageNum, so page 0 goes out as 1.
        byte[] data2 = {(byte) (currentPageNum + 1), (byte) Integer.parseInt(mPackagesSum.substring(0, 2), 16), (byte) Integer.parseInt(mPackagesSum.substring(2, 4), 16)};
        bleManager.writeDate(data2, MTGOBleConstant.FD_BLUETOOTHDEVICE);
        // After the header, it waits 30 ms before the lines start; the one-shot timer cancels
        // itself once it has started sendData.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                sendData();
                timer.cancel();
            }

        };
        pageTimer = timer;
        timer.schedule(timerTask, 30);
    }


    private void sendData() {
        timerOTA = new Timer();
        timerOTA.schedule(new MyTask(), 0, 30);
    }

    private void sendCheckSum() {
        // Sums every byte of the current page's 64 lines, taking each line two hex characters at a
        // time.
        for (int i = 0 + currentPageNum * 64; i < 64 + currentPageNum * 64; i++) {
            strRowsList = otaDataList.get(i);
            for (int j = 0; j < otaDataList.get(i).length() / 2; j++) {
                String mPositionInfok = strRowsList.substring(0, 2);
                strRowsList = strRowsList.substring(2);
                int mmPositionInfok = Integer.parseInt(mPositionInfok, 16);
                checkSum = checkSum + mmPositionInfok;
            }
        }
        // Sends the sum as two bytes, high byte first; a five-digit sum drops its leading digit,
        // so 0x1A2B3 is sent as 0xA2 and 0xB3, the low 16 bits.
        String mCheckSum = String.format("%04x", checkSum);
        if (mCheckSum.length() < 5) {
            byte[] data = {(byte) Integer.parseInt(mCheckSum.substring(0, 2), 16), (byte) Integer.parseInt(mCheckSum.substring(2, 4), 16)};
            bleManager.writeDate(data, MTGOBleConstant.FD_BLUETOOTHDEVICE);
        } else {
            byte[] data = {(byte) Integer.parseInt(mCheckSum.substring(1, 3), 16), (byte) Integer.parseInt(mCheckSum.substring(3, 5), 16)};
            bleManager.writeDate(data, MTGOBleConstant.FD_BLUETOOTHDEVICE);
        }
        // Reset so that a resent or next page starts its sum from zero.
        checkSum = 0;
    }

    /**
     * Runs on a timer thread every 30 ms: ticks 0 to 63 each queue one line as message 3, and tick
     * 64 queues the checksum and stops the timer, so a page takes 65 ticks.
     */
    class MyTask extends TimerTask {
        /**
         * Index of the next line in the page; it is reset only by creating a new MyTask.
         */
        int num = 0;

        @Override
        public void run() {
            if (num == 64) {
                handler.post(OTAUpgradeAct.this::sendCheckSum); // after the page's lines, which wait in the same queue
                try {
                    timerOTA.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Message msg = Message.obtain();
                Bundle dd = new Bundle();
                dd.putInt("num", num);
                msg.setData(dd);
                msg.what = 3;
                handler.sendMessage(msg);
                num++;
            }
        }

    }

    //字符转换成Byte
    private byte[] getHexBytes(String message) {
        // Parses each pair of hex characters into one byte: "0a1f" gives 0x0A and 0x1F, a pair
        // such as "ff" wraps to -1 in the byte, and an odd last character is ignored.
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


    //添加控件事件方法
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_left:   //返回上个页面
                finish();
                break;
            case R.id.id_btn_upgrade:
                // With no connected device, the upgrade is blocked by a toast.
                if (MTGOBleConstant.FD_CONNECT_STATE == 0) {  //未连接
                    ToastUtil.ToastView(OTAUpgradeAct.this, getString(R.string.h_not_device));
                    return;
                }
                // Different versions start a new download; equal versions close the screen once a
                // result state has been set.
                if (!MTGOConstant.mLatestVersion.equals(MTGOConstant.mCurrentVersion)) {
                    inToOTA();
                }else {
                    if (otaUpgradeState.equals("Success")){   //升级成功
                        finish();
                    }else if (otaUpgradeState.equals("Fail")){    //升级失败
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and cancels both timers, so no further notification handling or
        // page tick is scheduled for this Activity after it is destroyed.
        BroadCastManager.getInstance().unregisterReceiver(this, bleReceivers);
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        if (timerOTA != null) {
            timerOTA.cancel();
        }
    }



}
