/*
 * Runs the SMS verification step of registration. It takes the phone number, password and country
 * code from the launching intent and lets the user submit the received code or ask for a new one
 * through SMSSDK. SDK callbacks arrive through an EventHandler that is registered in onResume and
 * removed in onPause, and each callback is forwarded as a Message to the activity's Handler, which
 * does all UI work. A successful submit hands the phone and password to RegisterServer. A
 * failure's JSON status is turned into a message for a dialog. A 60-second CountDownTimer keeps
 * the resend button disabled between requests.
 */
package com.dradavia.leravanapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.NetworkConstant;
import com.dradavia.leravanapp.httpservice.RegisterServer;
import com.dradavia.leravanapp.utils.ServiceCodeUtils;
import com.dradavia.leravanapp.weight.CustomCentreDialog;
import com.dradavia.leravanapp.weight.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAct extends Activity implements View.OnClickListener {
    private RelativeLayout id_rl_header;
    private ImageView id_iv_left;
    private TextView id_tv_title;
    private TextView id_tv_next;
    private EditText id_edt_inputCode;
    private TextView id_tv_num;
    private SharedPreferences sp;
    private RelativeLayout id_rl_code;

    /**
     * Filled from the intent extras in onCreate and passed unchanged to every SMSSDK call and to
     * the register request.
     */
    private String mphone;
    private String mpw;
    private String mcountryNumber;
    /**
     * A new instance is built on every onResume; the old one is already gone because onPause
     * removed all handlers.
     */
    private EventHandler eventHandler;
    private String msg = "网络错误";
    private String Token;

    private ProgressDialog progressDialog;
    private RegisterServer registerServer = new RegisterServer();

    /**
     * mevent, mresult and mdata hold only the most recent callback; each message overwrites them
     * before the branches read them.
     */
    private int mevent; // 事件
    private int mresult; // 结果
    private Object mdata; // 详情数据

    /**
     * A Handler made with no Looper binds to the thread that constructs the activity, the UI
     * thread, so the toasts, dialog and timer calls below run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {


            mevent = msg.arg1;
            mresult = msg.arg2;
            mdata = msg.obj;
            Log.e("event", "event=" + mevent);

        // Only two outcomes are handled: a complete result, and a result of 0 carrying a
        // Throwable; any other combination is ignored.
        if (mresult == SMSSDK.RESULT_COMPLETE) {
                /*回调完成*/
            if (mevent == 2) {
                    // Event code 2 with a complete result restarts the 60-second lockout, so a
                    // resend disables the button again only once the SDK confirms it.
                    timer.start();
                    Toast.makeText(getApplicationContext(), getString(R.string.code_sentSuccess), Toast.LENGTH_SHORT).show();
                }
                else if (mevent == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    //提交验证码成功
                progressDialog.cancel();
                    // The submitted code was accepted, so registration goes ahead with the stored
                    // phone and password.
                    registerServer.getRegisterServer(RegisterAct.this,mphone,mpw,"1");

                }
            } else if (mresult == 0) {
                if (mdata instanceof Throwable) {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                    Throwable throwable = (Throwable) mdata;
                    // A null message becomes an empty string, so the host check below cannot
                    // throw.
                    String str = throwable.getMessage() != null ? throwable.getMessage() : "";
                    String status = null;
                    // If the message is not a JSON object with a status field, status stays null
                    // and that null is what ServiceCodeUtils receives.
                    try {
                        status = new JSONObject(str).getString("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An exact match on this one DNS failure text shows a generic toast and
                    // returns before the status dialog.
                    if (str.equals("Unable to resolve host \"sdkapi.sms.mob.com\": No address associated with hostname")) {
                        Toast.makeText(RegisterAct.this, getString(R.string.data_request_failed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String code = ServiceCodeUtils.getSMSCode(RegisterAct.this,status);
                    setMyDialog(RegisterAct.this, code);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mobileverification);
        SysApplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        sp = getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
        Intent intent = getIntent();
        mphone = intent.getStringExtra("mphone");
        mpw = intent.getStringExtra("mpw");
        mcountryNumber = intent.getStringExtra("mcountryNumber");
        initView();
        // The lockout begins at once because the first onTick fires right after start.
        timer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause means callbacks reach this screen
        // only while it is in the foreground.
        initViewSMS();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // This removes every registered SMSSDK handler, not just this activity's.
        SMSSDK.unregisterAllEventHandler();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before teardown so no later onTick touches the views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    private void initViewSMS() {
        eventHandler = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) { // 回调结果转交给 handler 处理

                // Passes the raw event, result and data as arg1, arg2 and obj so that
                // handleMessage runs the UI logic on the handler's thread.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler); // 注册短信回调
    }

    private void initView() {

        id_rl_header = (RelativeLayout) findViewById(R.id.id_rl_header);
        id_rl_header.setBackgroundColor(0xff8fc31f);
        id_rl_code = (RelativeLayout) findViewById(R.id.id_rl_code);
        id_tv_next = (TextView) findViewById(R.id.id_tv_next);
        id_tv_next.setOnClickListener(this);
        id_edt_inputCode = (EditText) findViewById(R.id.id_edt_inputCode);
        // Brings up the phone keypad for entering the numeric code.
        id_edt_inputCode.setInputType(InputType.TYPE_CLASS_PHONE);


        id_iv_left = (ImageView) findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);

        id_tv_title = (TextView) findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.mobile_ver));

        id_tv_num =(TextView) findViewById(R.id.id_tv_num);
        id_tv_num.setOnClickListener(this);

    }

    /**
     * Shows the error text with a single confirm button that closes the dialog; the cancel button
     * gets a no-op listener.
     */
    private void setMyDialog(Context context, String dialogab) {
        CustomCentreDialog.showDialog(RegisterAct.this, dialogab);
        CustomCentreDialog.setOk(context.getResources().getString(R.string.determine), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCentreDialog.closeDialog();
            }
        });
        CustomCentreDialog.setCanel(8, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    /**
     * Counts 60 s in 1 s ticks; integer division shows whole seconds, so 42,500 ms left displays
     * "(42)".
     */
    private CountDownTimer  timer=new CountDownTimer(60*1000,1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            id_tv_num.setEnabled(false);

            id_tv_num.setText(getResources().getString(R.string.ret)
                    + "(" + millisUntilFinished / 1000 + ")");


        }

        @Override
        public void onFinish() {
            id_tv_num.setEnabled(true);

            id_tv_num.setText(getResources().getString(R.string.get_ver));

        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_iv_left:
                finish();
                break;
            case R.id.id_tv_next:
                if (NetworkConstant.isNetConnected) {
                progressDialog = ProgressDialog.createDialog(RegisterAct.this);
                progressDialog.setMessage(getString(R.string.logging_in));
                progressDialog.setCancelable(false);
                    // The result comes back asynchronously through the handler, which is where the
                    // progress dialog is cancelled.
                    SMSSDK.submitVerificationCode(mcountryNumber, mphone, id_edt_inputCode.getText().toString()); // 提交用户输入的验证码，结果由回调返回
                } else {
                    Toast.makeText(RegisterAct.this,getString(R.string.network_error),Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.id_tv_num:
                // The lockout is not restarted here; it restarts only when the handler sees the
                // completed send callback.
                SMSSDK.getVerificationCode(mcountryNumber, mphone); // 获取验证码
                break;


        }
    }
}
