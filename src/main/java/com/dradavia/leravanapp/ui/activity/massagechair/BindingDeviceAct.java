/*
 * Binds a massage chair, identified by the MAC passed in the intent, to the signed-in account
 * within a 60-second countdown. The flow starts with a status query that posts its result to this
 * activity's handler. A 201 reply whose errCode contains E2102 sets isCheck, so every timer tick
 * queries again. Any other 201 reply yields the chair's sn, which is posted with the stored user
 * token to the binddevice endpoint. The bind response stops the timer and sets the progress ring,
 * the info text and the single button. A tap on that button either opens MassageChair with the sn
 * or restarts the countdown and the query.
 */
package com.dradavia.leravanapp.ui.activity.massagechair;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.github.ring.CircleProgress;
import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.base.ThemeActivity;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.httpservice.ChairStatusServer;
import com.dradavia.leravanapp.utils.ColorPaletteUtils;
import com.dradavia.leravanapp.utils.SignUtils;
import com.dradavia.leravanapp.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindingDeviceAct extends ThemeActivity implements View.OnClickListener {

    Toolbar toolbar;
    TextView toolbar_title;
    CircleProgress circleprogress;
    TextView id_tv_bindInfo;
    Button id_btn_bindingDeviceSuccess;

    /**
     * 倒计时剩余时间，以毫秒为单位
     */
    private long millisInFuture = 60000;
    /**
     * 倒计时间隔
     */
    private long countDownInterval = 1000;

    /**
     * 设备MAC地址
     */
    String strMAC;
    /**
     * Chair serial taken from the status reply; it is sent in the bind request and, after success,
     * passed on to MassageChair.
     */
    String strSn;
    private Handler handler;
    private CountDownTimerSupport mTimer;
    SharedPreferences sp;
    String token;

    /**
     * True while the status reply still reports E2102, and only then does a tick send another
     * query. It starts false, so tick polling begins only after a reply asks for it.
     */
    private boolean isCheck = false;
    /**
     * True only after the server accepts the bind; it decides whether the result button navigates
     * or retries.
     */
    private boolean isBind = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_bindingdevice);
        // Read before initContext because the first status query and every later one use this MAC.
        strMAC = getIntent().getStringExtra("MAC");
        initLayout();
        initContext();
    }

    private void initContext() {
        // Reacts to two message codes. -200 shows a network error toast and leaves isCheck as it
        // was, so any polling already running carries on. 201 carries the reply JSON under the
        // "result" key.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case -200:
                        ToastUtil.ToastView(getApplication(),getResources().getString(R.string.network_error));
                        break;
                    case 201:
                        try{
                            String retmsg = msg.getData().getString("result");
                            JSONObject Jsonretmsg;
                            Jsonretmsg = new JSONObject(retmsg.toString());
                            String strDevice = Jsonretmsg.get("errCode").toString();
                            if(strDevice.contains("E2102")){// 设备尚未响应，倒计时中继续查询
                                isCheck = true;
                            }else{
                                // Any other errCode is treated as a reply carrying chair data. A
                                // missing data, cmd, code or sn key throws JSONException, which is
                                // only logged, leaving the screen and isCheck unchanged.
                                String strAirInfo = Jsonretmsg.get("data").toString();
                                JSONObject strtyAirInfo=new JSONObject(strAirInfo.toString());
                                String strcmd = strtyAirInfo.get("cmd").toString();
                                String strcode = strtyAirInfo.get("code").toString();
                                strSn = strtyAirInfo.get("sn").toString();
                                // Polling stops before the bind request goes out, so later ticks
                                // start no further queries while it runs.
                                isCheck = false;
                                // Token saved under AccountInfo; an empty string is sent if none
                                // is stored.
                                sp=getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
                                token = sp.getString("USER_Token","");
                                bindDeviceData(token,strSn);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // 60000 ms counted down in 1000 ms steps, giving about 60 ticks, each of which may send
        // one status query.
        mTimer = new CountDownTimerSupport(millisInFuture, countDownInterval);
        mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long l) {
                // The ring shows the remaining milliseconds handed to onTick; on success the code
                // sets it to 60000, the full countdown.
                circleprogress.setProgress((int)l);
                id_tv_bindInfo.setText(getResources().getString(R.string.mc_BindDevice_Info));
                if(isCheck == true){
                    new ChairStatusServer.SetAsyncTask(strMAC,1,handler).execute();
                }
            }
            @Override
            public void onFinish() {
                // Time ran out without a bind result; because isBind is false, the button shown
                // here acts as a retry.
                circleprogress.setProgress(0);
                id_tv_bindInfo.setText(getResources().getString(R.string.mc_BindTheFail_Info));
                id_btn_bindingDeviceSuccess.setText(getResources().getString(R.string.mc_BindTheFail));
                isBind = false;
                id_btn_bindingDeviceSuccess.setVisibility(View.VISIBLE);
            }
        });
        mTimer.start();
        // The first query is sent directly, since isCheck is still false and the ticks would not
        // send it.
        new ChairStatusServer.SetAsyncTask(strMAC,1,handler).execute();
    }

    private void initLayout() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(getResources().getColor(R.color.mc_btn_select_green));
        toolbar_title.setText(getResources().getString(R.string.mc_BindTheDevice));
        toolbar.setNavigationIcon(R.mipmap.icon_left_back_green);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        circleprogress= (CircleProgress) findViewById(R.id.circleprogress);
        circleprogress.setOnCircleProgressInter(new CircleProgress.OnCircleProgressInter() {
            @Override
            public void progress(int progress, int maxProgress) {
            }
        });
        id_tv_bindInfo = (TextView) findViewById(R.id.id_tv_bindInfo);
        id_btn_bindingDeviceSuccess = (Button) findViewById(R.id.id_btn_bindingDeviceSuccess);
        id_btn_bindingDeviceSuccess.setOnClickListener(this);
    }

    //绑定成功则进入设备页，否则重新开始绑定
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_bindingDeviceSuccess) {
            if(isBind == true){
                Intent intent = new Intent();
                intent.setClass(getApplication(), MassageChair.class);
                intent.putExtra("strSN", strSn);
                startActivity(intent);
            }else{
                // With isBind false, this hides the button, resets and restarts the timer and
                // sends a new query, beginning a fresh 60-second attempt. isCheck keeps its last
                // value until the new reply arrives.
                id_btn_bindingDeviceSuccess.setVisibility(View.GONE);
                mTimer.reset();
                mTimer.start();
                new ChairStatusServer.SetAsyncTask(strMAC,1,handler).execute();
            }
        }
    }

    private void bindDeviceData(String token,String sn) {
        Map<String, String> map = new HashMap<>();
        map.put("token",token);
        map.put("sn", sn);

        // SignUtils is constructed with the same token and sn sent in the body. The sign, system,
        // app version and source values are then read from its static fields.
        SignUtils utils = new SignUtils(this,map);
        String strSign = SignUtils.signResult;
        String strAppversionName = SignUtils.strAppversionName;
        String strSystemName = SignUtils.strSystemName;
        String strSource = SignUtils.strSource;

        //创建POST请求
        final RequestParams params = new RequestParams(Constant.HOST_URL+"index.php/api_app/v1/massageuseraction/binddevice");
        // The body is sent as raw JSON text rather than as form fields.
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        //设置POST请求参数
        JSONObject json_rs = new JSONObject();
        try {
            json_rs.put("token",token);
            json_rs.put("sn", sn);
            json_rs.put("system", strSystemName);
            json_rs.put("app_version", strAppversionName);
            json_rs.put("source", strSource);
            json_rs.put("sign", strSign);
            params.setBodyContent(json_rs.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发起POST请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(result);
                    int strResultCode = jsonObject.getInt("ResultCode");
                    String strMessage = jsonObject.getString("Message");
                    // ResultCode 200 means the chair is bound: the timer stops, the ring fills,
                    // polling stops and the button now opens the chair page.
                    if(strResultCode == 200){
                        mTimer.stop();
                        circleprogress.setProgress(60000);
                        id_tv_bindInfo.setText(getResources().getString(R.string.mc_BindTheSuccess_Info));
                        isCheck = false;
                        isBind = true;
                        id_btn_bindingDeviceSuccess.setText(getResources().getString(R.string.mc_BindTheSuccess));
                        id_btn_bindingDeviceSuccess.setVisibility(View.VISIBLE);
                    }else{
                        // Any other code shows "code:message" in a toast, stops the timer and
                        // hides the button, so this screen then offers neither retry nor
                        // navigation.
                        String strMsg = Integer.toString(strResultCode);
                        ToastUtil.ToastView(getApplication(),strMsg+":"+strMessage);
                        mTimer.stop();
                        circleprogress.setProgress(60000);
                        id_tv_bindInfo.setText(getResources().getString(R.string.mc_BindTheSuccesssed_Info));
                        isCheck = false;
                        id_btn_bindingDeviceSuccess.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + isOnCallback);
                ToastUtil.ToastView(getApplication(),getResources().getString(R.string.network_error));
                // On network failure the timer stops and the screen shows the same state as a
                // timeout, with the button offered as a retry.
                mTimer.stop();
                isCheck = false;
                circleprogress.setProgress(0);
                id_tv_bindInfo.setText(getResources().getString(R.string.mc_BindTheFail_Info));
                id_btn_bindingDeviceSuccess.setText(getResources().getString(R.string.mc_BindTheFail));
                isBind = false;
                id_btn_bindingDeviceSuccess.setVisibility(View.VISIBLE);
            }
            @Override
            public void onCancelled(CancelledException cex) {
                System.out.print("异常原因" + cex);
            }
            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNowTheme();
        updateTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks update views or send queries after the activity
        // is destroyed.
        mTimer.stop();
    }

    private void updateNowTheme() {
        toolbar.setPopupTheme(getPopupToolbarStyle());
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));//设置标题栏背景
        toolbar.setTitle("");
        // Window status and navigation bar colours can only be set from API 21, so older devices
        // keep their default bar colours.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if(isTranslucentStatusBar()){
                getWindow().setStatusBarColor(ColorPaletteUtils.getObscuredColor(getResources().getColor(R.color.white)));
            }else{
                getWindow().setStatusBarColor(getPrimaryColor());
            }
            getWindow().setNavigationBarColor(ColorPaletteUtils.getObscuredColor(getResources().getColor(R.color.white)));
        }
    }
}
