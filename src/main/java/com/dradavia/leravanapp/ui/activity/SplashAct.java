/*
 * Drives the launch screen and decides where the app goes next: an ad, the home flow or the
 * first-run guide. onCreate sets up the Reservoir disk cache and then init, which wires the
 * countdown view and ad image, reads the cached ad list, and fires an ADServer request. The cache
 * read posts one of three message codes to mHandler. SWITCH_PIC shows a random in-window ad with a
 * countdown whose end posts GO_HOME. GO_HOME either checks the saved token or opens MainAct.
 * GO_GUIDE marks the guide as seen and opens it. Tapping the ad stops the countdown and, after 500
 * ms, opens a matching installed app by URL or falls back to an in-app web page.
 */
package com.dradavia.leravanapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.google.gson.reflect.TypeToken;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.bean.AdBean;
import com.dradavia.leravanapp.config.MyApplication;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.httpservice.ADServer;
import com.dradavia.leravanapp.httpservice.CheckLoginServer;
import com.dradavia.leravanapp.weight.AdCountDownView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SplashAct extends Activity  implements View.OnClickListener {
    private static final String SHAREDPREFERENCES_NAME = "first_pref";
    /**
     * Delay before GO_HOME or GO_GUIDE is handled when no ad is shown; the ad path uses its own
     * 1000 ms delay.
     */
    private static final long SPLASH_DELAY_MILLIS = 1000;

    /**
     * Message codes handled by mHandler; each selects one branch of its switch.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private static final int SWITCH_PIC = 999;

    private AdCountDownView adCount_down_view;
    private ImageView id_iv_switch_pic;

    /**
     * These ad fields are filled from one randomly chosen cached AdBean in getAdModelsList and
     * read later by the handler and the click handler.
     */
    private String ad_ImageUrl;
    private String ad_StartTime;
    private String ad_EndTime;
    private String ad_TargetWebUrl;
    /**
     * Ad duration in seconds; SWITCH_PIC multiplies it by 1000 for the countdown view.
     */
    private int ad_Time=0;
    private String ad_TargetAppUrl;
    private String TargetWebTitle;

    /**
     * Read only when the cache read fails; defaults to true there, so a missing flag means first
     * launch.
     */
    boolean isFirstIn = false;
    private SharedPreferences sp;
    private CheckLoginServer checkLoginServer=new CheckLoginServer();
    ADServer adServer = new ADServer();
    private String msg = "网络错误";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        SysApplication.getInstance().addActivity(this);
        try {
            // Cache capacity of 2048 bytes; a failed init is only logged and startup continues.
            Reservoir.init(SplashAct.this, 2048);  // in bytes
        } catch (Exception e) {
            e.printStackTrace();
        }
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the countdown stops it; moving on is left to AdCountDownView's own handling.
            case R.id.adCount_down_view:
                adCount_down_view.stop(); // 停止跳过
                break;
            case R.id.id_iv_switch_pic:// 点击图片 跳转到广告目标


                adCount_down_view.stop();
                // A one-shot Timer delays the jump by 500 ms; the task cancels its own Timer, and
                // runOnUiThread moves the intent work back to the UI thread.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // The URL must contain a colon; a null URL or one without a colon
                                // does nothing.
                                if (ad_TargetAppUrl == null || ad_TargetAppUrl.indexOf (":") < 0) {
                                    return;
                                }
                                // Takes the text before the first colon, e.g. "abc:item?id=1"
                                // gives "abc".
                                String pinjie = ad_TargetAppUrl.substring (0,ad_TargetAppUrl.indexOf (":"));

                                // Four prefixes are checked, each paired with a package name. If
                                // that package is installed, the full URL opens with ACTION_VIEW;
                                // otherwise GenericWebAct opens with the web URL and title. At
                                // most one prefix can equal the extracted text, and a prefix that
                                // matches none does nothing.
                                if(pinjie.equals ("taobao")){
                                if(isAvilible (SplashAct.this,"com.taobao.taobao")){
                                    Intent  intent= new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(ad_TargetAppUrl));
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent();
                                    intent.setClass(SplashAct.this,GenericWebAct.class);
                                    intent.putExtra("ad_TargetWebUrl",ad_TargetWebUrl);
                                    intent.putExtra("ad_TargetWebTitle",TargetWebTitle);
                                    startActivity(intent);
                                }}
                                if(pinjie.equals ("tmall")){
                                if(isAvilible (SplashAct.this,"com.tmall.wireless")){
                                    Intent  intent= new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(ad_TargetAppUrl));
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent();
                                    intent.setClass(SplashAct.this,GenericWebAct.class);
                                    intent.putExtra("ad_TargetWebUrl",ad_TargetWebUrl);
                                    intent.putExtra("ad_TargetWebTitle",TargetWebTitle);
                                    startActivity(intent);
                                }}
                                if(pinjie.equals ("youpin")){
                                if(isAvilible (SplashAct.this,"com.xiaomi.youpin")){
                                    Intent  intent= new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(ad_TargetAppUrl));
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent();
                                    intent.setClass(SplashAct.this,GenericWebAct.class);
                                    intent.putExtra("ad_TargetWebUrl",ad_TargetWebUrl);
                                    intent.putExtra("ad_TargetWebTitle",TargetWebTitle);
                                    startActivity(intent);
                                }}
                                if(pinjie.equals ("openApp.jdMobile")){
                                    if(isAvilible (SplashAct.this,"com.jingdong.app.mall")){
                                    Intent  intent= new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(ad_TargetAppUrl));
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent();
                                    intent.setClass(SplashAct.this,GenericWebAct.class);
                                    intent.putExtra("ad_TargetWebUrl",ad_TargetWebUrl);
                                    intent.putExtra("ad_TargetWebTitle",TargetWebTitle);
                                    startActivity(intent);
                                }}

                            }
                        });

                    }
                };
                // Scheduled once; the task's own timer.cancel() ends the background timer thread
                // after it runs.
                timer.schedule(task, 500);
                break;
        }
    }

    private void init() {

        adCount_down_view = (AdCountDownView) findViewById(R.id.adCount_down_view);

        // The countdown's finish is the normal route from an ad to GO_HOME.
        adCount_down_view.setCountDownTimerListener(new AdCountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {

            }
            @Override
            public void onFinishCount() {
                // 完成  跳过
                mHandler.sendEmptyMessageDelayed( GO_HOME, ad_Time*0);

            }

        });
        adCount_down_view.setOnClickListener(this);

        id_iv_switch_pic=(ImageView) findViewById(R.id.id_iv_switch_pic);
        id_iv_switch_pic.setOnClickListener(this);
        // Stays unclickable unless SWITCH_PIC finds a non-empty target web URL.
        id_iv_switch_pic.setClickable(false);
        //获取AD
        getAdModelsList();
        //请求AD
        adServer.getADServer(this);





    }
    //判断是否需要登录
    private void isLogin() {
        //根据本地记录的登录态 决定校验 token 还是直接进入主页

        sp = getSharedPreferences("AccountInfo", MODE_PRIVATE);
        // A true "main" flag sends the saved USER_Token (empty string if absent) to
        // CheckLoginServer. Otherwise MainAct opens directly with tag "fromLogin". The splash is
        // not finished on either path here.
        if (sp.getBoolean("main", false)) {
            sp.getBoolean("main", false);
            String token = sp.getString("USER_Token", "");//获取本地的token
            checkLoginServer.getCheckLoginServer(SplashAct.this,token);
        } else {
            Intent intent=new Intent(SplashAct.this,MainAct.class);
            intent.putExtra("tag","fromLogin");
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
            }
        }




    private void goHome() {
        isLogin();

    }

    /**
     * The guide is marked as seen before GuideAct starts, so the next launch that reaches the
     * failure path goes home; CLEAR_TOP and finish remove the splash.
     */
    private void goGuide() {
        setGuided();
        Intent intent = new Intent(SplashAct.this, GuideAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }
    private void setGuided() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(SHAREDPREFERENCES_NAME,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        // commit writes synchronously, so the flag is saved before GuideAct starts.
        editor.commit();
    }
    /**
     * Created during activity construction, so it binds to the UI thread; every navigation
     * decision in this class passes through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SWITCH_PIC:
                    adCount_down_view.setVisibility(View.VISIBLE);
                    // The countdown length comes from the chosen ad, e.g. an ad_Time of 3 gives
                    // 3000 ms.
                    adCount_down_view.start(ad_Time*1000);

                    MyApplication.imageLoader.displayImage(ad_ImageUrl,
                            id_iv_switch_pic, MyApplication.options);
                    if(!ad_TargetWebUrl.equals ("")) {
                        id_iv_switch_pic.setClickable(true);
                    }
                    break;
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    goGuide();
                    break;
            }
            super.handleMessage(msg);
        };
    };
    private void getAdModelsList(){
        //获取本地数据
        Type resultType = new TypeToken<List<AdBean>>(){}.getType();
        // This asynchronous read is the first step of the decision; the network request in init
        // runs independently of it.
        Reservoir.getAsync("adListKey", resultType, new ReservoirGetCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                // Only devices whose locale country is CN or TW can show an ad; all others go home
                // after SPLASH_DELAY_MILLIS.
                if (getResources().getConfiguration().locale.getCountry().equals ("CN")||getResources().getConfiguration().locale.getCountry().equals ("TW")) {
                    if(result.size ()==0){
                        mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                    }else{
                        //当记录数大于0时获取并进行匹配
                        try {
                            // Reads the same key again synchronously as List<AdBean> to get typed
                            // objects for the fields below.
                            List<AdBean> adObject = Reservoir.get("adListKey", resultType);
                            Random ran = new Random ();
                            // nextInt(size) picks an index from 0 to size-1, so each cached ad is
                            // equally likely.
                            int i = ran.nextInt (adObject.size ());
                            ad_ImageUrl =(adObject.get(i).getImageUrl());
                            ad_Time =(adObject.get(i).getTime());
                            ad_TargetAppUrl=(adObject.get(i).getTargetAppUrl());
                            ad_TargetWebUrl=(adObject.get(i).getTargetWebUrl());
                            TargetWebTitle=(adObject.get(i).getTargetWebTitle());
                            ad_StartTime=(adObject.get(i).getStartTime());
                            ad_EndTime=(adObject.get(i).getEndTime());
                            // Start and end are whole seconds since the epoch, compared against
                            // now with both ends included: start 100, end 200 and now 150 shows
                            // the ad after 1000 ms, while now 201 goes home.
                            int startTime =Integer.parseInt(ad_StartTime);
                            int endTime =Integer.parseInt(ad_EndTime);
                            int curTime =Integer.parseInt(getTimeStamp ());
                            if(startTime<=curTime&&curTime<=endTime){
                                mHandler.sendEmptyMessageDelayed(SWITCH_PIC, 1000);
                            }else{
                                mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                            }
                            System.out.print("d");
                        } catch (Exception e) {
                            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                }
            }
            @Override
            public void onFailure(Exception e) {
                //当没有AD数据时 读取第一次启动
                //当文件数据丢失的时候 在读取一次缓存读取第一次启动

                System.out.println("数据读取失败");
                // With no readable cache, the first-launch flag chooses between the guide and
                // home, both after SPLASH_DELAY_MILLIS.
                SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);

                isFirstIn = preferences.getBoolean("isFirstIn", true);// getboolean(key,defvalue)

                if (!isFirstIn) {

                    mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
                }
            }
        });
    }
    /**
     * 检查手机上是否安装了指定的软件
     * @param packageName：应用包名
     */
    private boolean isAvilible(Context context, String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(packageInfos != null){
            // Collects every installed package name and then tests membership; a null list gives
            // an empty set and so false.
            for(int i = 0; i < packageInfos.size(); i++){
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
    /**
     * Whole seconds since the epoch as a decimal string, e.g. 12,345,678 ms becomes "12345".
     */
    public String getTimeStamp() {
        long timeStamp = (System.currentTimeMillis() / 1000);// 精确到秒
        return String.valueOf(timeStamp);
    }
    /**
     * Back shows a confirm dialog whose Yes exits through SysApplication. The method returns false
     * for every key and never calls super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Dialog dialog = new Dialog(SplashAct.this, R.style.MyDialog_Styles);
            dialog.setContentView(R.layout.dialog_model);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.sure_exit));
            ((TextView) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            TextView sury = (TextView) dialog.findViewById(R.id.sure);
            sury.setText(getResources().getString(R.string.Yes));
            sury.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SysApplication.getInstance().exit();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        // No key event is reported as consumed here.
        return false;
    }






}
