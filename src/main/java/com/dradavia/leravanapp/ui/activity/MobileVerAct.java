/*
 * Collects a phone number and country calling code for password recovery, then opens the
 * code-entry screen once the SMS SDK reports that a verification code was sent. The Next button
 * passes countryNumber, the trimmed number and RGpassWord to RecoveryPWServer.getLoginServer. SDK
 * results come back through an EventHandler that is registered in onResume and removed in onPause,
 * and it forwards each result as a Message to a main-thread Handler. onStart refreshes the shared
 * NetworkConstant.isNetConnected flag that gates the Next button. CountryAct, launched for a
 * result, can replace the default calling code.
 */
package com.dradavia.leravanapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerAct extends Activity implements View.OnClickListener{
    private ImageView id_iv_left;
    private TextView id_tv_title,id_tv_zone,id_tv_next;
    /**
     * countryNumber starts as +86. onCreate switches it to +82 for a Korean locale, and
     * onActivityResult replaces it with the code picked in CountryAct. Each change is followed by
     * writing the new value into id_tv_zone.
     */
    private String countryNumber = "+86", countryName;
    private EditText id_edt_inputPhoneNum;
    private RelativeLayout id_rl_delPhone,id_rl_header;
    /**
     * RGphoneNumber is filled from the input box on each Next click. It is later forwarded to
     * ModifyPWAct as an extra, together with RGpassWord and countryNumber.
     */
    private String RGpassWord = "123456",RGphoneNumber;
    private CharSequence temp;//监听前的文本
    private int editStart;//光标开始位置
    private int editEnd;//光标结束位置
    private int version = 0;

    //手机验证
    private EventHandler eventHandler;
    private RecoveryPWServer recoveryPWServer = new RecoveryPWServer();
    private String msg = "网络错误";
    private String Token;
    private int mevent, mresult;
    private Object mdata;
    List<String> putCountyList = new ArrayList<String>();
    private HashMap<Character, ArrayList<String[]>> first;
    ArrayList<String[]> second;
    String mLocale;

    /**
     * The Handler is created with no Looper argument while the activity is built on the main
     * thread, so handleMessage runs on the UI thread and can show toasts and start activities.
     * arg1 holds the SDK event, arg2 the result and obj the data, as packed by initViewSMS.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mevent = msg.arg1;
            mresult = msg.arg2;
            mdata = msg.obj;
            Log.e("event", "event=" + mevent);
            // Only a completed EVENT_GET_VERIFICATION_CODE moves on to the next screen. Completed
            // results for any other event fall through with no effect.
            if (mresult == SMSSDK.RESULT_COMPLETE) {
                //发送验证码成功
                if (mevent == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    Toast.makeText(getApplicationContext(), getString(R.string.code_sentSuccess), Toast.LENGTH_SHORT).show();
                    // The extra keys mphone, mpw and mcountryNumber must match the keys
                    // ModifyPWAct reads in its onCreate.
                    Intent intent = new Intent();
                    intent.putExtra("mphone", RGphoneNumber);
                    intent.putExtra("mpw", RGpassWord);
                    intent.putExtra("mcountryNumber", countryNumber);
                    intent.setClass(MobileVerAct.this,ModifyPWAct.class);
                    startActivity(intent);
                }

            } else {
                if (mresult == SMSSDK.RESULT_ERROR) {
                    // Error results whose data is not a Throwable are ignored.
                    if (mdata instanceof Throwable) {
                        //获取验证码失败
                        Throwable throwable = (Throwable) mdata;
                        // The error text is parsed as JSON with a status field. If it is not JSON,
                        // or the key is missing, the JSONException is caught and status stays
                        // null, and that null is then passed to ServiceCodeUtils.getSMSCode as it
                        // is.
                        String message = throwable.getMessage() != null ? throwable.getMessage() : "";
                        JSONObject obj;
                        String status = null;
                        try {
                            obj = new JSONObject(message);
                            status = obj.getString("status");//错误代码
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A host-resolution failure for the SMS service gets a short toast instead
                        // of a dialog. The comparison is an exact string match, so any other
                        // wording goes to the dialog branch.
                        if (message.equals("Unable to resolve host \"sdkapi.sms.mob.com\": No address associated with hostname")) {
                            Toast.makeText(MobileVerAct.this, getString(R.string.data_request_failed), Toast.LENGTH_SHORT).show();
                        } else {
                            String codeInfo = ServiceCodeUtils.getSMSCode(MobileVerAct.this, status);
                            setMyDialog(MobileVerAct.this, codeInfo);
                        }
                    }
                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modifypw);
        SysApplication.getInstance().addActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        Locale locale = Locale.getDefault();
        mLocale = locale.getLanguage();
        // For example, a device set to Korean reports language "ko" and starts with +82, while
        // Chinese or English keeps +86.
        if (mLocale.equals("ko")){//韩语环境，地区码为+82,其他环境为+86
            countryNumber = "+82";
        }
        // initView runs after the locale check so that id_tv_zone shows the adjusted code.
        initView();
    }

    private void initView() {
        id_rl_header=(RelativeLayout)findViewById(R.id.id_rl_header);
        id_rl_header.setBackgroundColor(-7355617);
        id_rl_delPhone=(RelativeLayout)findViewById(R.id.id_rl_delPhone);
        id_rl_delPhone.setOnClickListener(this);
        id_tv_next=(TextView)findViewById(R.id.id_tv_next);
        id_tv_next.setOnClickListener(this);
        id_iv_left=(ImageView)findViewById(R.id.id_iv_left);
        id_iv_left.setOnClickListener(this);
        id_iv_left.setBackgroundResource(R.mipmap.icon_left_back_white);
        id_tv_title=(TextView)findViewById(R.id.id_tv_title);
        id_tv_title.setText(getString(R.string.retrieve_password));
        id_tv_zone=(TextView)findViewById(R.id.id_tv_zone);
        id_tv_zone.setText(countryNumber);
        id_tv_zone.setOnClickListener(this);
        id_edt_inputPhoneNum=(EditText)findViewById(R.id.id_edt_inputPhoneNum);
        //键盘输入
        id_edt_inputPhoneNum.setInputType(3);
        id_edt_inputPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                // The clear button is shown and clickable only while the box holds at least one
                // character. For example, typing "1" shows it and deleting back to an empty box
                // hides it again.
                if (1 <= s.length()) {
                    id_rl_delPhone.setEnabled(true);
                    id_rl_delPhone.setVisibility(View.VISIBLE);
                } else {
                    id_rl_delPhone.setEnabled(false);
                    id_rl_delPhone.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                editStart = id_edt_inputPhoneNum.getSelectionStart();
                editEnd = id_edt_inputPhoneNum.getSelectionEnd();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        //判断是否有网络
        //定义网络管理器
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取网络状态
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null active network means there is no connection. The flag is a shared static, also
        // read by ModifyPWAct, and it is refreshed only when this screen starts. A change in
        // connectivity while the screen stays visible is not seen until the next onStart.
        if (networkInfo != null) {
            //判断是否连接wifi,或者流量,true代表有网
            NetworkConstant.isNetConnected = networkInfo.isConnected();
        } else {
            NetworkConstant.isNetConnected = false;
        }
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
        // This pairs with initViewSMS in onResume. Unregistering all handlers removes this
        // screen's handler, so SDK results that arrive while it is paused are not delivered here.
        // A fresh handler is registered on every resume.
        SMSSDK.unregisterAllEventHandler();
    }

    private void initViewSMS() {
        //创建EventHandler对象
        eventHandler = new EventHandler() {
            // afterEvent only repackages the callback into a Message for handler, so all UI work
            // happens in handleMessage.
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
     * Shows msg in the static CustomCentreDialog with only an OK button that closes it. The cancel
     * button is hidden with View.GONE and given an empty listener.
     */
    private void setMyDialog(Context context, String msg) {
        CustomCentreDialog.showDialog(MobileVerAct.this, msg);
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 matches the one used when id_tv_zone opens CountryAct. A cancelled pick
        // fails the RESULT_OK test and leaves the current code unchanged.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            countryNumber = bundle.getString("countryNumber");

            countryName = bundle.getString("countryName");
            id_tv_zone.setText(countryNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_iv_left:
                finish();
                break;
            case R.id.id_rl_delPhone:	//清除键盘所有内容
                // Emptying the text also hides this button through the TextWatcher, because the
                // length drops to zero.
                id_edt_inputPhoneNum.setText("");
                break;
            case R.id.id_tv_zone:
                Intent intent = new Intent();
                intent.setClass(this, CountryAct.class);
                startActivityForResult(intent, 11);
                break;
            case R.id.id_tv_next:
                if (NetworkConstant.isNetConnected) {
                    // The input is trimmed, so " 12345 " is sent as "12345".
                    RGphoneNumber = id_edt_inputPhoneNum.getText().toString().trim();
                    recoveryPWServer.getLoginServer(this, countryNumber,RGphoneNumber ,RGpassWord);
                } else {
                    Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
