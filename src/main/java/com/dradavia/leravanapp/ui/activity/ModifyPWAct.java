/*
 * Second step of password recovery: it takes an SMS code and a new password for the number passed
 * in from MobileVerAct. The code is verified through the SMS SDK, and only after the SDK confirms
 * it does RecoveryPWServer.getRecoveryServer receive the new password. A 60-second CountDownTimer
 * locks the resend button while it runs; it starts on entry and restarts after each successful
 * resend. SDK callbacks follow the same route as in MobileVerAct: an EventHandler registered in
 * onResume and removed in onPause posts Messages to a main-thread Handler, which branches on event
 * and result.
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
import com.dradavia.leravanapp.httpservice.RecoveryPWServer;
import com.dradavia.leravanapp.utils.ServiceCodeUtils;
import com.dradavia.leravanapp.weight.CustomCentreDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPWAct extends Activity implements View.OnClickListener{
    private SharedPreferences sp;
    private ImageView id_iv_left;
    private TextView id_tv_title,id_tv_next,id_tv_num;
    private RelativeLayout id_rl_header;
    private String password;
    private EditText id_edt_inputCode, id_edt_inputPw;
    /**
     * These fields are read once from the launching Intent's extras in onCreate. mphone and
     * mcountryNumber are reused for every resend and for code submission.
     */
    private String mphone, mpw,mcountryNumber;
    //手机验证
    private EventHandler eventHandler;
    private RecoveryPWServer recoveryPWServer = new RecoveryPWServer();
    private String msg = "网络错误";
    private String token, Token;
    private int mevent, mresult;
    private Object mdata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_enterpw);
        SysApplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        sp = getSharedPreferences("AccountInfo", MODE_PRIVATE);
        Intent intent = getIntent();
        mphone = intent.getStringExtra("mphone");
        mpw = intent.getStringExtra("mpw");
        mcountryNumber = intent.getStringExtra("mcountryNumber");
        initView();
        // The timer starts straight away because reaching this screen means a code was just sent.
        // initView has already bound id_tv_num, which every tick writes to.
        timer.start();
    }
    private void initView() {
        id_rl_header=(RelativeLayout)findViewById(R.id.id_rl_header);
        id_rl_header.setBackgroundColor(-7355617);
        id_iv_left=(ImageView)findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title=(TextView)findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.retrieve_password));
        id_tv_next=(TextView)findViewById(R.id.id_tv_next);
        id_tv_next.setOnClickListener(this);

        id_edt_inputCode = (EditText) findViewById(R.id.id_edt_inputCode);
        id_edt_inputCode.setInputType(3);
        id_tv_num = (TextView) findViewById(R.id.id_tv_num);
        id_tv_num.setOnClickListener(this);
        id_edt_inputPw = (EditText) findViewById(R.id.id_edt_inputPw);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //1. 初始化监听器
        initViewSMS();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Removing the handlers here means SDK results that arrive while this screen is paused are
        // not delivered; onResume registers a new handler.
        SMSSDK.unregisterAllEventHandler();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further onTick and onFinish calls from writing to this
        // screen's views after it is destroyed.
        timer.cancel();
    }
    private void initViewSMS() {
        //创建EventHandler对象
        eventHandler = new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }
    /**
     * The Handler is built on the main thread with no Looper argument, so SDK results are handled
     * on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mevent = msg.arg1;
            mresult = msg.arg2;
            mdata = msg.obj;
            Log.e("event", "event=" + mevent);
            if (mresult == SMSSDK.RESULT_COMPLETE) {
                //发送验证码成功
                if (mevent == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // A successful resend restarts the 60-second lock on the resend button.
                    timer.start();
                    Toast.makeText(getApplicationContext(), getString(R.string.code_sentSuccess), Toast.LENGTH_SHORT).show();
                }
                //输入的验证码是否正确
                else if (mevent == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    // The password is read from the field again when the callback runs. The server
                    // therefore receives whatever the box holds when the SDK confirms the code.
                    password = id_edt_inputPw.getText().toString().trim();
                    recoveryPWServer.getRecoveryServer(ModifyPWAct.this, mphone, password);
                }
            }
            else {
                if (mresult == SMSSDK.RESULT_ERROR) {
                    if (mdata instanceof Throwable) {
                        //获取验证码失败
                        Throwable throwable = (Throwable) mdata;
                        // The error handling matches MobileVerAct's. A status parsed from JSON
                        // error text, or null when parsing fails, is turned into dialog text,
                        // while the exact host-resolution message gets a toast instead.
                        String message = throwable.getMessage() != null ? throwable.getMessage() : "";
                        JSONObject obj;
                        String status = null;
                        try {
                            obj = new JSONObject(message);
                            status = obj.getString("status");//错误代码
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (message.equals("Unable to resolve host \"sdkapi.sms.mob.com\": No address associated with hostname")) {
                            Toast.makeText(ModifyPWAct.this, getString(R.string.data_request_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            String codeInfo = ServiceCodeUtils.getSMSCode(ModifyPWAct.this, status);
                            setMyDialog(ModifyPWAct.this, codeInfo);
                        }
                    }
                }
            }

        }
    };
    /**
     * Shows msg in the static CustomCentreDialog with only an OK button that closes it.
     */
    private void setMyDialog(Context context, String msg) {
        CustomCentreDialog.showDialog(ModifyPWAct.this, msg);
        CustomCentreDialog.setOk(context.getResources().getString(R.string.determine), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CustomCentreDialog.closeDialog();
            }
        });

        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
    //计时器
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // The timer ticks once a second for 60 seconds and shows whole seconds left. For example,
        // 45,500 ms remaining gives 45500 / 1000 = 45, so the label is the ret string followed by
        // "(45)". The button is disabled on every tick and is enabled again only in onFinish.
        @Override
        public void onTick(long millisUntilFinished) {
            //防止计时过程中重复点击
            id_tv_num.setEnabled(false);
            id_tv_num.setText(getResources().getString(R.string.ret) + "(" + millisUntilFinished / 1000 + ")");
        }

        // When the countdown ends, the resend button becomes clickable again with a literal label.
        @Override
        public void onFinish() {
            //重新给Button设置文字
            id_tv_num.setEnabled(true);
            id_tv_num.setText("Get ver...");
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_iv_left:
                finish();
                break;
            case R.id.id_tv_num:
                // Asks the SDK to send a new code. The outcome reaches handler as
                // EVENT_GET_VERIFICATION_CODE.
                SMSSDK.getVerificationCode(mcountryNumber, mphone);
                break;
            case R.id.id_tv_next:
                password = id_edt_inputPw.getText().toString().trim();
                // Passwords shorter than six characters after trimming are refused with a dialog.
                // For example, " abc12 " trims to five characters and is refused, while "abc123"
                // passes.
                if (password.length() < 6) {
                    CustomCentreDialog.showDialog(ModifyPWAct.this, getResources().getString(R.string.dialog_input_pw_less6));
                    CustomCentreDialog.setOk(getResources().getString(R.string.determine), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CustomCentreDialog.closeDialog();
                        }
                    });
                    CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                } else {
                    if (NetworkConstant.isNetConnected) {
                        // The code is sent exactly as typed, without trimming. The password is
                        // sent to the server only after handler receives a completed
                        // EVENT_SUBMIT_VERIFICATION_CODE.
                        SMSSDK.submitVerificationCode(mcountryNumber, mphone, id_edt_inputCode.getText().toString());
                    } else {
                        Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
}
