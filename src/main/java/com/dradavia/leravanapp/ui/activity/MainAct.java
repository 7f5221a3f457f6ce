/*
 * Hosts a login form and a registration form in one layout and switches between them with the type
 * field (0 login, 1 register). Each of the four text fields has a watcher that shows its clear
 * button only while the field holds text. The login and register buttons check the network flag
 * that onResume refreshes before passing the phone and password to the server helpers, and
 * registration also needs the privacy checkbox to be ticked. SMS SDK callbacks are registered in
 * onResume and removed in onPause. They are forwarded through a Handler, and a completed
 * verification-code request opens RegisterAct with the stored register fields.
 */
package com.dradavia.leravanapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.ble.MTBleManager;
import com.dradavia.leravanapp.config.SysApplication;
import com.dradavia.leravanapp.constant.NetworkConstant;
import com.dradavia.leravanapp.httpservice.LoginServer;
import com.dradavia.leravanapp.httpservice.RegisterServer;
import com.dradavia.leravanapp.ui.activity.magictouch.MagicTouch;
import com.dradavia.leravanapp.utils.ServiceCodeUtils;
import com.dradavia.leravanapp.weight.CustomCentreDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so every clickable view and the policy checkbox land in
 * onClick or onCheckedChanged, which dispatch on the view id.
 */
public class MainAct extends Activity implements OnClickListener, OnCheckedChangeListener {
    private RelativeLayout id_rlLogin_login;
    private RelativeLayout id_rlRegister_register;
    private TextView id_btn_Login;
    private TextView id_btn_Register;
    private TextView id_tvLogin_login;
    private TextView id_tvRegister_register;
    private ImageView id_ivLogin_loginLine;// 左切换栏position=1
    private ImageView id_ivLogin_RegisterLine;// 右切换栏position=2
    private TextView id_tvLogin_zone;
    private TextView id_tvRegister_zone;
    private TextView id_tvRegister_numLimit;// 密码位数提示
    private TextView id_tvLogin_setpw;
    private CheckBox id_ck_policy;
    private TextView id_tv_policyContent;
    private RelativeLayout id_rlLogin_delPhone;// 取消输入框
    private RelativeLayout id_rlLogin_delPw;
    private RelativeLayout id_rlRegister_delPhone;// 取消输入框
    private RelativeLayout id_rlRegister_delPw;
    private EditText id_edtLogin_inputPhoneNum;// 手机号码&密码
    private EditText id_edtLogin_inputPw;
    private EditText id_edtRegister_inputPhoneNum;// 手机号码&密码
    private EditText id_edtRegister_inputPw;
    /**
     * This default is replaced by +82 in onCreate for a Korean locale and by the picker result in
     * onActivityResult. It is sent with registration and passed on to RegisterAct.
     */
    private String countryNumber = "+86";// 区域号码
    private String countryName;// 区域名称
    /**
     * Mirrors the policy checkbox and starts false, so registration is refused until the box is
     * ticked.
     */
    private boolean isAgreePrivacy = false;
    List<String> putCountyList = new ArrayList<String>();
    /**
     * onClick compares against this value so that tapping the tab that is already shown does
     * nothing.
     */
    private int type = 0;// 标识当前界面（登录界面（0）,注册界面（1））
    String mLocale;
    /**
     * Set in onCreate from the platform SDK level string.
     */
    private int version = 0;
    private SharedPreferences sp;
    private LoginServer loginServer = new LoginServer();// 登录服务器连接请求
    private RegisterServer registerServer = new RegisterServer();// 注册服务器连接请求
    private MagicTouch mClassicVer;
    private Activity activity;
    private EventHandler eventHandler;
    /**
     * The register phone and password are captured on the register click and read again by the
     * handler when the verification code is sent, so that click must come first.
     */
    private String RGphoneNumber;// 区域/手机号码
    /**
     * The login phone and password are captured on the login click.
     */
    private String phoneNumber;// 区域/手机号码
    private String RGpassWord;// 密码
    private String passWord;// 密码
    /**
     * All four text watchers overwrite temp, editStart and editEnd, so they hold values from
     * whichever field was edited last.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    ArrayList<String[]> second;
    private HashMap<Character, ArrayList<String[]>> first;
    /**
     * These hold the fields of the most recent message the SMS handler received.
     */
    private int mevent, mresult;
    private Object mdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.layout_indexactivity);
        SysApplication.getInstance().addActivity(this);// 添加到Activity栈中管理
        // Lets the status bar and the navigation bar draw over the activity content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        version = Integer.valueOf(android.os.Build.VERSION.SDK);// 获取系统当前版本号
        mLocale = Locale.getDefault().getLanguage();
        // The language check runs before initView because initView copies countryNumber into both
        // zone labels. For example, a device set to "ko" shows +82 on both tabs, and any other
        // language keeps +86.
        if (mLocale.equals("ko")) {
            // 韩文：国家号码+82
            countryNumber = "+82";
        }
        // The activity starts on the login tab, matching the login panel and underline the layout
        // shows first.
        type = 0;// 标识当前界面为登录界面
        initView(MainAct.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SMS handler is registered again on every resume, because onPause removes all SMS SDK
        // handlers.
        initViewSMS();
        // Runs on every resume, so the saved account replaces anything typed into the login fields
        // before the activity was paused.
        loginAct();// 获取上次账号密码
        // Refreshes the shared network flag. With no active network it is set to false, and the
        // login and register clicks then show a network error toast.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            NetworkConstant.isNetConnected = activeNetInfo.isConnected();
        } else {
            NetworkConstant.isNetConnected = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 注销EventHandler
        SMSSDK.unregisterAllEventHandler();
    }

    /**
     * 初始化控件
     */
    private void initView(Activity activity) {
        // The back-key confirm dialog reads this object's ExitFlag to decide whether to close the
        // Bluetooth connection before exiting.
        mClassicVer = new MagicTouch();
        // Stored so that the exit handler can pass an Activity to MTBleManager.getInstance.
        this.activity = activity;
        id_rlLogin_login = (RelativeLayout) findViewById(R.id.id_rlLogin_login);
        id_rlRegister_register = (RelativeLayout) findViewById(R.id.id_rlRegister_register);
        // 填写框-删除数字/密码按钮
        id_rlLogin_delPw = (RelativeLayout) findViewById(R.id.id_rlLogin_delPw);// 取消密码
        id_rlLogin_delPw.setOnClickListener(this);
        id_rlLogin_delPhone = (RelativeLayout) findViewById(R.id.id_rlLogin_delPhone);// 取消输入
        id_rlLogin_delPhone.setOnClickListener(this);
        id_rlRegister_delPhone = (RelativeLayout) findViewById(R.id.id_rlRegister_delPhone);// 取消输入
        id_rlRegister_delPhone.setOnClickListener(this);
        id_rlRegister_delPw = (RelativeLayout) findViewById(R.id.id_rlRegister_delPw);// 取消密码
        id_rlRegister_delPw.setOnClickListener(this);
        // 登录/注册界面
        id_btn_Login = (TextView) findViewById(R.id.id_btn_Login);// Button-Login
        id_btn_Login.setOnClickListener(this);
        id_btn_Register = (TextView) findViewById(R.id.id_btn_Register);// Button-Register
        id_btn_Register.setOnClickListener(this);
        id_tvLogin_login = (TextView) findViewById(R.id.id_tvLogin_login);// 按钮-登录
        id_tvLogin_login.setOnClickListener(this);
        id_tvRegister_register = (TextView) findViewById(R.id.id_tvRegister_register);// 按钮-注册
        id_tvRegister_register.setOnClickListener(this);
        id_ivLogin_loginLine = (ImageView) findViewById(R.id.id_ivLogin_loginLine);// 左切换栏position=1
        id_ivLogin_RegisterLine = (ImageView) findViewById(R.id.id_ivLogin_RegisterLine);// 右切换栏position=2
        id_tvLogin_zone = (TextView) findViewById(R.id.id_tvLogin_zone);// 区域号码
        id_tvLogin_zone.setText(countryNumber);
        id_tvLogin_zone.setOnClickListener(this);
        id_tvRegister_zone = (TextView) findViewById(R.id.id_tvRegister_zone);// 区域号码
        id_tvRegister_zone.setText(countryNumber);
        id_tvRegister_zone.setOnClickListener(this);
        id_tvRegister_numLimit = (TextView) findViewById(R.id.id_tvRegister_numLimit);// 密码位数提示
        id_tvLogin_setpw = (TextView) findViewById(R.id.id_tvLogin_setpw);// 忘记密码
        id_tvLogin_setpw.setOnClickListener(this);
        id_ck_policy = (CheckBox) findViewById(R.id.id_ck_policy);// 同意隐私政策
        id_ck_policy.setOnCheckedChangeListener(this);
        id_tv_policyContent = (TextView) findViewById(R.id.id_tv_policyContent);
        id_tv_policyContent.setOnClickListener(this);
        // 输入框-输入手机号码&密码
        id_edtLogin_inputPhoneNum = (EditText) findViewById(R.id.id_edtLogin_inputPhoneNum);
        // Brings up the phone keypad for the login number.
        id_edtLogin_inputPhoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
        id_edtLogin_inputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Keeps the text as it was before the change in the shared temp field.
                temp = arg0;
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // A single character is enough to show and enable the clear button. Deleting the
                // last character makes the length 0, which hides the button again.
                if (1 <= arg0.length()) {
                    id_rlLogin_delPhone.setEnabled(true);
                    id_rlLogin_delPhone.setVisibility(View.VISIBLE);
                } else {
                    id_rlLogin_delPhone.setEnabled(false);
                    id_rlLogin_delPhone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records the caret or selection range after each edit.
                editStart = id_edtLogin_inputPhoneNum.getSelectionStart();
                editEnd = id_edtLogin_inputPhoneNum.getSelectionEnd();
            }
        });
        id_edtLogin_inputPw = (EditText) findViewById(R.id.id_edtLogin_inputPw);
        id_edtLogin_inputPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                temp = arg0;
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (1 <= arg0.length()) {
                    id_rlLogin_delPw.setEnabled(true);
                    id_rlLogin_delPw.setVisibility(View.VISIBLE);
                } else {
                    id_rlLogin_delPw.setEnabled(false);
                    id_rlLogin_delPw.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = id_edtLogin_inputPw.getSelectionStart();
                editEnd = id_edtLogin_inputPw.getSelectionEnd();
            }
        });
        // 注册界面
        id_edtRegister_inputPhoneNum = (EditText) findViewById(R.id.id_edtRegister_inputPhoneNum);
        id_edtRegister_inputPhoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
        id_edtRegister_inputPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                temp = arg0;
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                if (1 <= arg0.length()) {
                    id_rlRegister_delPhone.setEnabled(true);
                    id_rlRegister_delPhone.setVisibility(View.VISIBLE);
                } else {
                    id_rlRegister_delPhone.setEnabled(false);
                    id_rlRegister_delPhone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = id_edtRegister_inputPhoneNum.getSelectionStart();
                editEnd = id_edtRegister_inputPhoneNum.getSelectionEnd();
            }
        });
        id_edtRegister_inputPw = (EditText) findViewById(R.id.id_edtRegister_inputPw);
        id_edtRegister_inputPw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                temp = arg0;
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The register password field also hides the password-length hint while it has
                // text and shows it again once the field is emptied.
                if (1 <= arg0.length()) {
                    id_tvRegister_numLimit.setVisibility(View.GONE);
                    id_rlRegister_delPw.setEnabled(true);
                    id_rlRegister_delPw.setVisibility(View.VISIBLE);
                } else {
                    id_tvRegister_numLimit.setVisibility(View.VISIBLE);
                    id_rlRegister_delPw.setEnabled(false);
                    id_rlRegister_delPw.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = id_edtRegister_inputPw.getSelectionStart();
                editEnd = id_edtRegister_inputPw.getSelectionEnd();
            }
        });
    }

    /**
     * 是否同意隐私政策
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the policy checkbox is handled here; any other id is ignored.
        switch (buttonView.getId()) {
        case R.id.id_ck_policy:
            // The flag simply follows isChecked, so unticking the box blocks registration again.
            if (isChecked) {
                isAgreePrivacy = true;
            } else {
                isAgreePrivacy = false;
            }
            break;
        }
    }

    /*
     * 复写按钮
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_rlLogin_delPw:
            // Clearing the field fires its text watcher, which hides this clear button again.
            id_edtLogin_inputPw.setText("");
            break;
        case R.id.id_rlLogin_delPhone:
            id_edtLogin_inputPhoneNum.setText("");
            break;
        case R.id.id_rlRegister_delPw:
            id_edtRegister_inputPw.setText("");
            break;
        case R.id.id_rlRegister_delPhone:
            id_edtRegister_inputPhoneNum.setText("");
            break;
        case R.id.id_tvLogin_zone:// 国家码
            // Both zone labels open the same picker with the same request code, and either result
            // updates both tabs.
            Intent intent = new Intent();
            intent.setClass(this, CountryAct.class);
            startActivityForResult(intent, 11);
            break;
        case R.id.id_tvRegister_zone:// 国家码
            Intent intentp = new Intent();
            intentp.setClass(this, CountryAct.class);
            startActivityForResult(intentp, 11);
            break;
        case R.id.id_btn_Login:
            // Makes the login tab active: it darkens the login label, shows the login panel and
            // underline, hides the register ones and records type 0.
            if (type != 0) {
                id_btn_Login.setTextColor(Color.BLACK);
                id_btn_Register.setTextColor(0xFF747474);
                id_rlLogin_login.setVisibility(View.VISIBLE);
                id_rlRegister_register.setVisibility(View.GONE);
                id_ivLogin_loginLine.setVisibility(View.VISIBLE);
                id_ivLogin_RegisterLine.setVisibility(View.GONE);
                type = 0;
            }
            break;
        case R.id.id_btn_Register:
            // The mirror image of the login switch: it shows the register panel and underline and
            // records type 1.
            if (type != 1) {
                id_btn_Login.setTextColor(0xFF747474);
                id_btn_Register.setTextColor(Color.BLACK);
                id_rlLogin_login.setVisibility(View.GONE);
                id_rlRegister_register.setVisibility(View.VISIBLE);
                id_ivLogin_loginLine.setVisibility(View.GONE);
                id_ivLogin_RegisterLine.setVisibility(View.VISIBLE);
                type = 1;
            }
            break;
        case R.id.id_tvLogin_login:
            // The phone number is trimmed but the password is not, so spaces in a password are
            // kept and sent.
            phoneNumber = id_edtLogin_inputPhoneNum.getText().toString().trim();// 用户
            passWord = id_edtLogin_inputPw.getText().toString();// 密码
            // 登录
            if (NetworkConstant.isNetConnected) {
                loginServer.getLoginServer(MainAct.this, phoneNumber, passWord);
            } else {
                Toast.makeText(MainAct.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.id_tvRegister_register:
            RGphoneNumber = id_edtRegister_inputPhoneNum.getText().toString().trim();// 用户
            RGpassWord = id_edtRegister_inputPw.getText().toString();// 密码
            // 注册
            if (NetworkConstant.isNetConnected) {
                // The privacy check runs only when the network flag is set. Without a network the
                // network toast is shown, even if the box is unticked.
                if (!isAgreePrivacy) {
                    Toast.makeText(MainAct.this, getString(R.string.policy_toast), Toast.LENGTH_LONG).show();
                } else {
                    // Registration passes the selected country code separately. The login call
                    // gets only the phone and password.
                    registerServer.getLoginServer(MainAct.this, countryNumber, RGphoneNumber, RGpassWord);
                }
            } else {
                Toast.makeText(MainAct.this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
            break;
        case R.id.id_tvLogin_setpw:
            // The forgot-password label opens MobileVerAct.
            startActivity(new Intent(this, MobileVerAct.class));
            break;
        case R.id.id_tv_policyContent:
            Intent policyIntent = new Intent();
            policyIntent.setClass(this, GenericWebAct.class);
            // The language is read again at click time, so a change made after onCreate still
            // applies. For example, zh picks type=CN, ko picks KR, and any other language picks
            // US.
            mLocale = Locale.getDefault().getLanguage();
            if (mLocale.equals("zh")) {
                // 中文 : CN
                policyIntent.putExtra("ad_TargetWebUrl", "http://erp.vendor.example/index/Open_report/lf_privacy?type=CN");
            } else if (mLocale.equals("ko")) {
                // 韩文 : KR
                policyIntent.putExtra("ad_TargetWebUrl", "http://erp.vendor.example/index/Open_report/lf_privacy?type=KR");
            } else {
                // 其他语言 : US
                policyIntent.putExtra("ad_TargetWebUrl", "http://erp.vendor.example/index/Open_report/lf_privacy?type=US");
            }
            // The page title comes from a string resource, while the URL comes from the locale
            // branch above.
            policyIntent.putExtra("ad_TargetWebTitle", this.getResources().getString(R.string.privacy_info));
            startActivity(policyIntent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result replaces the country code and name with the returned extras. Both labels
        // are updated so the two tabs keep showing the same code.
        if (resultCode == CountryAct.RESULT_OK) {
            Bundle bundle = data.getExtras();
            countryNumber = bundle.getString("countryNumber");
            countryName = bundle.getString("countryName");
            id_tvLogin_zone.setText(countryNumber);
            id_tvRegister_zone.setText(countryNumber);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 初始化短信验证
     */
    private void initViewSMS() {
        // 创建EventHandler对象
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // The callback does no UI work itself. It packs event, result and data into a
                // Message for the handler below.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // 注册监听器
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * Created during field initialisation, so the handler is bound to the looper of the thread
     * that builds the activity. Toasts and activity starts therefore run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mevent = msg.arg1;
            mresult = msg.arg2;
            mdata = msg.obj;
            Log.e("event", "event=" + mevent);
            // Among completed events, only a finished verification-code request is acted on; other
            // completed events are ignored.
            if (mresult == SMSSDK.RESULT_COMPLETE) {
                if (mevent == SMSSDK.EVENT_GET_VERIFICATION_CODE) { // 获取验证码成功，跳转到注册界面
                    Toast.makeText(getApplicationContext(), getString(R.string.code_sentSuccess), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // Passes on the register phone, password and country code from the last
                    // register click, so RegisterAct can continue the sign-up.
                    intent.putExtra("mphone", RGphoneNumber);
                    intent.putExtra("mpw", RGpassWord);
                    intent.putExtra("mcountryNumber", countryNumber);
                    intent.setClass(MainAct.this, RegisterAct.class);
                    startActivity(intent);
                }
            } else if (mresult == SMSSDK.RESULT_ERROR && mdata instanceof Throwable) {
                // 根据服务器返回的错误，给出提示
                String pmessage = ((Throwable) mdata).getMessage();
                // A null error message becomes an empty string so the equals test below cannot
                // throw. An empty string also fails JSON parsing and leaves istatus null.
                if (pmessage == null) {
                    pmessage = "";
                }
                String istatus = null;
                // The error text is expected to be JSON carrying a status field. On a parse
                // failure the stack trace is printed and istatus stays null.
                try {
                    JSONObject jsonObject = new JSONObject(pmessage);
                    istatus = jsonObject.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An exact match on this host-resolution message gives a generic request-failed
                // toast. Any other error has its status mapped to text by ServiceCodeUtils and
                // shown in a dialog.
                if (pmessage.equals("Unable to resolve host \"sdkapi.sms.mob.com\": No address associated with hostname")) {
                    Toast.makeText(MainAct.this, getString(R.string.data_request_failed), Toast.LENGTH_SHORT).show();
                } else {
                    String sval = ServiceCodeUtils.getSMSCode(MainAct.this, istatus);
                    setMyDialog(MainAct.this, sval);
                }
            }
        }
    };

    /**
     * Shows a centred dialog with the message and a single OK button that closes it. The cancel
     * button is hidden and given an empty listener.
     */
    private void setMyDialog(Context mcontext, String mmessage) {
        CustomCentreDialog.showDialog(MainAct.this, mmessage);
        CustomCentreDialog.setOk(mcontext.getResources().getString(R.string.determine), new OnClickListener() {
            public void onClick(View v) {
                CustomCentreDialog.closeDialog();
            }
        });
        CustomCentreDialog.setCanel(View.GONE, null, new OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * 获取上次账号密码
     */
    private void loginAct() {
        // The saved account is read from the private AccountInfo preferences. A missing key yields
        // an empty string, so a first run shows blank fields.
        sp = MainAct.this.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        id_edtLogin_inputPhoneNum.setText(sp.getString("USER_Mobile", ""));// 获取保存的手机号码
        id_edtLogin_inputPw.setText(sp.getString("USER_PASSWORD", ""));// 获取保存的密码
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirm-exit dialog instead of leaving directly. The method returns false
        // for every key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Dialog dialog = new Dialog(MainAct.this, R.style.MyDialog_Styles);
            dialog.setContentView(R.layout.dialog_model);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.sure_exit));
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            TextView sure = (TextView) dialog.findViewById(R.id.sure);
            sure.setText(getResources().getString(R.string.Yes));
            sure.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When ExitFlag is 1, the Bluetooth GATT link held by MTBleManager is closed
                    // and disconnected before the application exits. Otherwise the application
                    // exits straight away.
                    if (mClassicVer.ExitFlag == 1) {
                        MTBleManager.getInstance(activity).mBluetoothGatt.close();
                        MTBleManager.getInstance(activity).mBluetoothGatt.disconnect();
                        SysApplication.getInstance().exit();
                    } else {
                        SysApplication.getInstance().exit();
                    }
                }
            });
            // Touching outside does not dismiss the dialog. Only the cancel button, or the default
            // back handling of the dialog, closes it without exiting.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return false;
    }
}
