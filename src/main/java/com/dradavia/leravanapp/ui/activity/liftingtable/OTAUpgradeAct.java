/*
 * Shows the lifting table's current and latest firmware versions and, on request, downloads the
 * firmware text file and sends it to the device over BLE. The upgrade button starts a download
 * thread, which hands the file to the main-thread handler as message 4; the handler splits it into
 * hex lines and sends the start command. Each device reply arrives as a hex string through
 * bleReceivers, which moves the transfer on: announce the total size, then send pages of 64 lines,
 * retry rejected pages, finish, and write the version byte. Each page is a header from
 * sendPageNum, 64 lines pushed by timers through handler message 3, and a checksum from
 * sendCheckSum. The receiver, the handler and the timer tasks share currentPageNum, otaDataList,
 * otaFailNum and checkSum, and the result is shown through handler messages 1 (success) and 2
 * (failure).
 */
package com.dradavia.leravanapp.ui.activity.liftingtable;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ring.CircleProgress;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.ble.LTBleManager;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.LTBleConstant;
import com.dradavia.leravanapp.constant.LTConstant;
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

/*OTA升级，对升降桌进行升级操作*/
public class OTAUpgradeAct extends Activity implements View.OnClickListener {

    private LTBleManager bleManager;
    private ImageView id_iv_left,id_iv_logo;
    private TextView id_tv_title,id_tv_currentVersion,id_tv_latestVersion,id_tv_describe,id_tv_newVer;
    private CircleProgress circleprogress;
    private Handler handler;
    private Button id_btn_upgrade;
    /**
     * Checked before every page is sent; message 4 sets it to true when a transfer starts.
     */
    private boolean nBoolean = true;
    /**
     * Counts page rejections in a row; each page acknowledgement resets it to 0, and the tenth
     * rejection in a row ends the upgrade as failed.
     */
    private int otaFailNum = 0;

    /**
     * The total size announced to the device, as four hex digits: line count times 16.
     */
    private String hexaDecimalSum;
    /**
     * One hex-encoded firmware record per element; otaDataList is a fixed-size list view over this
     * array, indexed as page * 64 + line.
     */
    private String[] otaDataArray;
    private List<String> otaDataList;

    /**
     * Zero-based index of the page in transfer; it picks which 64 lines are sent, summed and
     * announced.
     */
    private int currentPageNum = 0;
    private LinearLayout id_ll_initState_info;
    private RelativeLayout id_rl_downProgressView;
    private RelativeLayout id_rl_update;
    /**
     * Running byte sum of the current page; it is reset to 0 after each checksum is sent.
     */
    private int checkSum=0;

    private String strRowsList="";
    //现在最新版本新版本
    private String mLatestVersion="1";
    /**
     * Number of lines sent so far, used to drive the progress ring.
     */
    private int progressLengs=0;
    private Timer timerOTA;
    /**
     * Collects reply fragments shorter than six characters until a whole reply can be matched.
     */
    private String SplicingStr="";
    /**
     * Empty until the upgrade ends, then "Success" or "Fail", which turns the upgrade button into
     * a close button.
     */
    private String otaUpgradeState="";
    /**
     * Kept, like timerOTA, so that onDestroy can cancel a pending page send.
     */
    private Timer pageTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt_activity_ota_upgrade);
        SysApplication.getInstance().addActivity(this);
        Window window=getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);

        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.h_firmware_update));

        id_iv_logo = (ImageView) findViewById(R.id.id_iv_logo);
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

        bleManager = LTBleManager.getInstance(this);
        // The handler must exist before the receiver is registered in initBle, because every
        // broadcast branch posts to it.
        initHandle();
        initBle();
        initView();
    }

    private void initView() {
        // With no underscore, indexOf gives -1 and the whole string is kept; for example "X_12"
        // gives "12".
        mLatestVersion = LTConstant.mLatestVersion.substring(LTConstant.mLatestVersion.indexOf("_") + 1, LTConstant.mLatestVersion.length());
        // The full constants are compared here, not the trimmed value; when they are equal the
        // button is hidden, so no upgrade can start.
        if (LTConstant.mCurrentVersion.equals(LTConstant.mLatestVersion)) {
            id_tv_currentVersion.setText("" + LTConstant.mCurrentVersion);
            id_tv_describe.setText(getString(R.string.h_alreadyver));

            id_tv_newVer.setVisibility(View.GONE);
            id_tv_latestVersion.setVisibility(View.GONE);

            id_btn_upgrade.setVisibility(View.GONE);

        } else {
            id_tv_currentVersion.setText("" + LTConstant.mCurrentVersion);
            id_tv_latestVersion.setText("" + LTConstant.mLatestVersion);
            // The server description is set only for the CN and TW countries; other locales keep
            // the layout's default text.
            if (getResources().getConfiguration().locale.getCountry().equals("CN")
                    || getResources().getConfiguration().locale.getCountry().equals("TW")) {
                //中文
                id_tv_describe.setText(LTConstant.mUpgradeDescription);
            }
            id_btn_upgrade.setText(getString(R.string.h_update_now));

        }


    }

    private void initHandle(){
        // Created on the main thread with no looper argument, so messages sent from the download
        // thread and the timer threads all run on the UI thread, where views may be changed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 4 carries the whole downloaded file; it resets the page state and
                    // sends the three-byte start command, and the device's reply continues the
                    // flow in bleReceivers.
                    case 4:      //开始OTA
                        id_iv_logo.setVisibility(View.GONE);
                        id_rl_downProgressView.setVisibility(View.VISIBLE);
                        id_ll_initState_info.setVisibility(View.GONE);
                        id_rl_update.setVisibility(View.VISIBLE);
                        id_btn_upgrade.setVisibility(View.GONE);
                        circleprogress.setProgress(0);
                        String strTxtDate=msg.getData().getString("strTxtDate");
                        currentPageNum=0;
                        nBoolean=true;
                        // Each "\r\n"-separated line is one hex record; trailing empty strings are
                        // dropped by split, so a final separator adds no empty record.
                        otaDataArray=strTxtDate.split("\r\n");
                        otaDataList=new ArrayList<String>();
                        otaDataList=Arrays.asList(otaDataArray);
                        byte[] sendData={(byte)'O',(byte)'T',(byte)'M'};
                        bleManager.writeDate(sendData, LTBleConstant.LT_BLUETOOTHDEVICE);
                        break;
                    case 1:      //OTA烧录成功
                        id_iv_left.setClickable(true);
                        otaUpgradeState="Success";
                        // The latest version is adopted as current, so initView on a later visit
                        // finds the versions equal and hides the upgrade button.
                        LTConstant.mCurrentVersion=LTConstant.mLatestVersion;
                        id_tv_currentVersion.setText(""+LTConstant.mCurrentVersion);
                        id_tv_describe.setText(getString(R.string.h_successful_update));

                        id_tv_newVer.setVisibility(View.GONE);
                        id_tv_latestVersion.setVisibility(View.GONE);
                        id_btn_upgrade.setText(OTAUpgradeAct.this.getResources().getString(R.string.Yes));
                        id_btn_upgrade.setVisibility(View.VISIBLE);

                        id_iv_logo.setVisibility(View.VISIBLE);
                        id_rl_downProgressView.setVisibility(View.GONE);
                        id_rl_update.setVisibility(View.GONE);
                        id_ll_initState_info.setVisibility(View.VISIBLE);
                        break;

                    case 2:      //OTA烧录失败
                        // The back arrow was locked when the device accepted the start; it is
                        // unlocked again once the result is known.
                        id_iv_left.setClickable(true);
                        otaUpgradeState="Fail";
                        id_tv_currentVersion.setText(""+LTConstant.mCurrentVersion);
                        id_tv_describe.setText(OTAUpgradeAct.this.getResources().getString(R.string.h_fail_update));
                        id_btn_upgrade.setText(OTAUpgradeAct.this.getResources().getString(R.string.Yes));
                        id_btn_upgrade.setVisibility(View.VISIBLE);

                        id_iv_logo.setVisibility(View.VISIBLE);
                        id_rl_downProgressView.setVisibility(View.GONE);
                        id_rl_update.setVisibility(View.GONE);
                        id_ll_initState_info.setVisibility(View.VISIBLE);
                        break;

                    case 3: {  //烧录中....
                        // num is the line index within the page, 0 to 63, posted by MyTask.
                        int num=msg.getData().getInt("num");
                        // While a page is being retried (otaFailNum > 0), progress stays where it
                        // was instead of being recomputed.
                        if(otaFailNum==0){
                            progressLengs=currentPageNum*64+num;
                        }
                        if(otaDataList.size()!=0){
                            // Scaled to at most 99; for example with 192 lines, page 1 and num 10
                            // give 74 / 192 * 99 = 38.16, rounded up to 39.
                            int progress=(int)Math.ceil((double) progressLengs/otaDataList.size()*99);
                            circleprogress.setProgress(progress);
                        }
                        /***加上页码偏移量限制***/
                        String str=otaDataList.get(num+currentPageNum*64);
                        str=str.toLowerCase();
                        Log.e("wwwww", str);
                        // Each line is lowercased and turned into raw bytes, two hex characters
                        // per byte, then written as one BLE packet.
                        byte[] rowData=getHexBytes(str);
                        bleManager.writeDate(rowData, LTBleConstant.LT_BLUETOOTHDEVICE);
                        break;
                    }
                    case 5:    //没有网络
                        ToastUtil.ToastView(OTAUpgradeAct.this,getString(R.string.network_error));
                        break;
                    default:
                        break;
                }
            }

        };
    }

    private void initBle() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction("ACTION_CHARACTERISTICVALUE");
        filter.addAction("ACTION_DEVICEDISCONNECT");
        BroadCastManager.getInstance().registerReceiver(this, bleReceivers, filter);
    }

    private BroadcastReceiver bleReceivers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Losing the link, or Bluetooth turning off below, ends the upgrade as failed through
            // message 2 at any stage.
            if (intent.getAction().equals("ACTION_DEVICEDISCONNECT")) {
               handler.sendEmptyMessage(2);
            }
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        handler.sendEmptyMessage(2);
                        break;
                }
            }
            if (intent.getAction().equals("ACTION_CHARACTERISTICVALUE")) {
                // The notification arrives as a hex string; the replies below are recognised by
                // exact or partial match on that text.
                String strVals = intent.getStringExtra("strVals");
                Log.e("OTA错误日志", "OTAOTA：" + strVals);
                // Once the start is accepted, the back arrow is locked and the total size is sent
                // as 'S' plus two bytes; for example 128 lines gives 2048 = "0800", which sends
                // 0x08, 0x00.
                if (strVals.contains("524459")) { //数据处理接收成功，可以进行发送数据到硬件
                    id_iv_left.setClickable(false);

                    hexaDecimalSum = String.format("%04x", otaDataArray.length * 16);
                    byte[] sendData = new byte[3];
                    sendData[0] = 'S';
                    sendData[1] = (byte) Integer.parseInt(hexaDecimalSum.substring(0, 2), 16);
                    sendData[2] = (byte) Integer.parseInt(hexaDecimalSum.substring(2, 4), 16);
                    bleManager.writeDate(sendData, LTBleConstant.LT_BLUETOOTHDEVICE);
                } else if (strVals.equals("535452")) {  //数据接收完成，进行校验处理
                    // The size was accepted, so the first page goes out; currentPageNum is still 0
                    // from message 4.
                    sendPageNum(0);
                }

                // Replies can arrive split or joined. Short fragments build up in SplicingStr, and
                // once six or more characters have built up they replace strVals, so the
                // exact-match checks further down see the joined reply, and the buffer is emptied.
                if (strVals.length() < 6) {
                    SplicingStr = SplicingStr + strVals;
                    // The page-accept reply: the retry count is cleared and the next page or the
                    // end command follows.
                    if(SplicingStr.equals("504F4B")) {
                        otaFailNum = 0;
                        if (nBoolean) {
                            currentPageNum = ++currentPageNum;
                            // The page count uses integer division; for example 192 lines gives 3
                            // pages, so after page 2 is accepted currentPageNum becomes 3 and
                            // "ASE" is sent instead of another page.
                            if (currentPageNum < otaDataList.size() / 64) {
                                sendPageNum(currentPageNum);
                            } else {
                                byte[] sendData = new byte[3];
                                sendData[0] = 'A';
                                sendData[1] = 'S';
                                sendData[2] = 'E';
                                bleManager.writeDate(sendData, LTBleConstant.LT_BLUETOOTHDEVICE);
                            }
                        }
                    }
                    if (SplicingStr.length() >= 6) {
                        strVals = SplicingStr;
                        SplicingStr = "";
                    }
                }else if (strVals.length() == 6){
                    if (strVals.equals("504F4B")) {
                        otaFailNum = 0;
                        if (nBoolean) {
                            currentPageNum = ++currentPageNum;
                            if (currentPageNum < otaDataList.size() / 64) {
                                sendPageNum(currentPageNum);
                            } else {
                                byte[] sendData = new byte[3];
                                sendData[0] = 'A';
                                sendData[1] = 'S';
                                sendData[2] = 'E';
                                bleManager.writeDate(sendData, LTBleConstant.LT_BLUETOOTHDEVICE);
                            }
                        }
                    }
                }else if (strVals.length() > 6){
                    // A joined reply is cut down to "504" plus the text between its first and
                    // second "504"; for example "535452504F4B" splits into "535452" and "F4B",
                    // giving "504F4B". The rewritten strVals also feeds the checks below, such as
                    // "504552".
                    if (strVals.contains("504")){
                        String str[]=strVals.split("504", -1);
                        strVals="504"+str[1].toString();
                        if(strVals.equals("504F4B")){
                            otaFailNum=0;
                            if(nBoolean){
                                currentPageNum=++currentPageNum;
                                if(currentPageNum<otaDataList.size()/64){
                                    sendPageNum(currentPageNum);
                                }else{
                                    byte[] sendData={(byte)'A',(byte)'S',(byte)'E'};
                                    bleManager.writeDate(sendData, LTBleConstant.LT_BLUETOOTHDEVICE);
                                }
                            }
                        }
                    }
                }


                if (strVals.equals("504552")) {  //当前页码发送失败，重新发送
                    // Retries are counted, so the tenth rejection in a row fails the whole upgrade
                    // instead of resending again.
                    otaFailNum++;
                    if (otaFailNum == 10) {
                        handler.sendEmptyMessage(2);
                    } else {
                        //重新发送数据段命令
                        if (nBoolean) {
                            sendPageNum(currentPageNum);
                        }
                    }
                } else if (strVals.equals("415355")) { //数据烧写成功
                    StringBuffer stringBuffer = new StringBuffer();
                    // The version is parsed as decimal, and a one-character value is zero-padded
                    // first without changing the number; "7" becomes "07", which is 7, and "12"
                    // gives 12, sent as byte 0x0C.
                    int latVersion = mLatestVersion.length() < 2 ? Integer.parseInt(stringBuffer.append("0").append(mLatestVersion).toString()) : Integer.parseInt(mLatestVersion);
                    byte[] sendData = new byte[3];
                    sendData[0] = (byte) 'W';
                    sendData[1] = (byte) 'V';
                    sendData[2] = (byte) latVersion;
                    bleManager.writeDate(sendData, LTBleConstant.LT_BLUETOOTHDEVICE);
                } else if (strVals.equals("565753")) {   //更新版本号成功
                    handler.sendEmptyMessage(1);
                } else if (strVals.equals("41464C")) {  //OTA烧录失败
                    handler.sendEmptyMessage(2);
                }
            }
        }
    };

    public void inToOTA() {
        // The download runs on its own thread, because Android forbids network I/O on the main
        // thread.
        Thread networkThread = new Thread(networkTask);
        networkThread.start();
    }

    Runnable networkTask = new Runnable() {
        @Override
        public void run() {
            downFile();
        }
    };

    /**
     * Reads the whole response in 1 KB chunks into a growing buffer, decodes it as UTF-8 and hands
     * the text to the handler as message 4.
     */
    public void downFile() {
        InputStream is = null;
        URLConnection conn = null;
        try {
            conn = new URL(LTConstant.mUrl).openConnection();
            is = conn.getInputStream();

            ByteArrayBuffer baf = new ByteArrayBuffer(1024);
            byte[] buffer = new byte[1024];

            int current;
            while ((current = is.read(buffer)) != -1) {
                baf.append(buffer, 0, current);
            }
            final String strTxtDate = EncodingUtils.getString(baf.toByteArray(), "utf-8");
            if (strTxtDate != null) {
                Message tMsg = Message.obtain();
                Bundle tBundle = new Bundle();
                tBundle.putString("strTxtDate", strTxtDate);
                tMsg.setData(tBundle);
                tMsg.what = 4;
                handler.sendMessage(tMsg);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // A failure while connecting or reading is reported as message 5 when no network is
            // active, otherwise as an upgrade-failed toast posted to the main thread.
            if (!check_connect_net(OTAUpgradeAct.this)) {
                handler.sendEmptyMessage(5);
            } else {
                handler.post(() -> ToastUtil.ToastView(OTAUpgradeAct.this, getString(R.string.h_fail_update)));
            }
        } finally {
            // Runs on success and on failure, closing the stream and disconnecting when the
            // connection is HTTP.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself available; a missing
     * service or any exception gives false.
     */
    public static boolean check_connect_net(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (null != info && info.isAvailable()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the page header: the one-based page number (taken from currentPageNum, which equals
     * num at every call) and the page's byte length in two bytes, then starts the line stream
     * after 300 ms.
     */
    private void sendPageNum(int num){
        int lengs=0;
        int k=num*64;
        // Needs lines num*64 to num*64+63 to exist; each line adds half its character count in
        // bytes.
        for(int i=0;i<64;i++){
            lengs=lengs+(otaDataList.get(k+i).length()/2);
        }

        // For example, 64 lines of 32 hex characters give 64 * 16 = 1024, written "400", padded to
        // "0400", and sent as 0x04, 0x00.
        String sLeng= Integer.toHexString(lengs);

        if(sLeng.length()<4){
            sLeng="0"+sLeng;
        }

        int firstStr= Integer.parseInt(sLeng.substring(0,2),16);
        int twoStr=Integer.parseInt(sLeng.substring(2,4),16);

        byte[] sendData={(byte)(currentPageNum+1),(byte)firstStr,(byte)twoStr};
        bleManager.writeDate(sendData, LTBleConstant.LT_BLUETOOTHDEVICE);

        // A single-use timer: after the 300 ms delay it starts the line stream on its own thread
        // and then cancels itself.
        final Timer T = new Timer();
        TimerTask tt = new TimerTask(){

            @Override
            public void run() {
                sendData();
                T.cancel();
            }
        };
        pageTimer = T;
        T.schedule(tt, 300);
    }

    /**
     * Posts one line every 50 ms, starting at once, so a 64-line page takes about 3.2 s before its
     * checksum.
     */
    private void sendData(){
        timerOTA=new Timer();
        timerOTA.schedule(new MyTask(), 0, 50);
    }

    class MyTask extends TimerTask {

        /**
         * A new MyTask is made for each page, so y starts again at 0 and counts lines already
         * posted.
         */
        int y = 0;

        @Override
        public void run() {
            if (y == 64) {
                handler.post(OTAUpgradeAct.this::sendCheckSum); // after the page's lines, which wait in the same queue
                try {
                    timerOTA.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Message tMsg = Message.obtain();
                Bundle tBundle = new Bundle();
                tBundle.putInt("num", y);
                tMsg.setData(tBundle);
                tMsg.what = 3;
                handler.sendMessage(tMsg);
                y = y + 1;
            }
        }
    }

    /**
     * Runs on the main thread through handler.post. It adds up every byte of the current page's 64
     * lines and sends the sum as two big-endian bytes.
     */
    private void sendCheckSum(){
        int iNumb=currentPageNum*64;
        for(int i=0+iNumb;i<64+iNumb;i++){
            strRowsList=otaDataList.get(i);
            for(int k=0;k<otaDataList.get(i).length()/2;k++){
                String strJie=strRowsList.substring(0,2);
                strRowsList=strRowsList.substring(2);
                int iint=Integer.parseInt(strJie,16);
                checkSum=checkSum+iint;
            }
        }

        String strSUm=String.format("%04x", checkSum);
        // A sum of up to four hex digits is sent whole; a five-digit sum loses its leading digit,
        // leaving the low 16 bits; for example 0x1A2B3 gives "1a2b3", which sends 0xA2, 0xB3.
        if(strSUm.length()<5){
            byte[] sendData={(byte)Integer.parseInt(strSUm.substring(0,2),16),(byte)Integer.parseInt(strSUm.substring(2,4),16)};
            bleManager.writeDate(sendData, LTBleConstant.LT_BLUETOOTHDEVICE);
        }else{
            byte[] sendData={(byte)Integer.parseInt(strSUm.substring(1,3),16),(byte)Integer.parseInt(strSUm.substring(3,5),16)};
            bleManager.writeDate(sendData, LTBleConstant.LT_BLUETOOTHDEVICE);
        }
        // Cleared so that the next page's sum starts from zero.
        checkSum=0;

    }

    /**
     * Turns pairs of hex characters into bytes; for example "0aff" gives {0x0A, (byte) 0xFF}, and
     * an odd trailing character is ignored because len rounds down.
     */
    private byte[] getHexBytes(String message) {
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
        switch (v.getId()){
            case R.id.id_iv_left:
                finish();
                break;
            case R.id.id_btn_upgrade:
                // After an upgrade ends, the button reads "Yes" and closes the screen, whatever
                // the result.
                if(otaUpgradeState.equals("Fail")){
                    finish();
                }else if(otaUpgradeState.equals("Success")){
                    finish();
                }else{
                    // When LT_CONNECT_STATE is 0 only a no-device toast is shown; otherwise the
                    // download starts only if the versions differ.
                    if(LTBleConstant.LT_CONNECT_STATE==0){
                        ToastUtil.ToastView(this,getString(R.string.h_not_device));
                    }else {
                        if(!LTConstant.mLatestVersion.equals(LTConstant.mCurrentVersion)){
                            inToOTA();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered so later broadcasts do not reach a finished activity, and
        // both timers are cancelled so no further page sends are scheduled.
        BroadCastManager.getInstance().unregisterReceiver(this, bleReceivers);
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        if (timerOTA != null) {
            timerOTA.cancel();
        }
    }

}
