/*
 * Logs a user in by posting the mobile number, password and device details, signed by SignUtils,
 * to the user/login endpoint through xUtils. The signed map and the JSON body carry the same six
 * values, and the body adds the system, app version, source and signature fields SignUtils
 * produced. On ResultCode 200 the returned profile, the login flag and the entered credentials are
 * written to the AccountInfo preferences, and DeviceListAct is opened. Any other code, and any
 * network error, shows a dialog. The progress dialog is dismissed from both onError and
 * onFinished.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.view.View;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.utils.PhoneInfoUtil;
import com.dradavia.leravanapp.utils.ServiceCodeUtils;
import com.dradavia.leravanapp.utils.SignUtils;
import com.dradavia.leravanapp.weight.CustomCentreDialog;
import com.dradavia.leravanapp.weight.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public
class LoginServer {

    /**
     * editor and sharedPreferences are assigned at the start of each call, and the callback uses
     * them later to save the reply.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences        sharedPreferences;
    private ProgressDialog           progressDialog;
    //app登录平台后台地址
    private String                   url    = Constant.HOST_URL + "index.php/api_app/v1/user/login";
    private String                   root;
    private String                   sign;
    private String                   strAppversionName;
    private String                   strSystemName;
    private String                   strSource;

    //手机型号
    private String phone_model = null;
    //系统版本
    private String        system_version    = null;
    //是否越狱
    private boolean       prison_break      = false;
    //城市
    private String        strCity           = null;
    /**
     * This is the map that gets signed. It is reused across calls on one instance, and each call
     * overwrites the same six keys.
     */
    private Map<String, String> datasMap    = new HashMap();


    /**
     * 用户登录
     *
     * @param activity
     * @param number   电话号码
     * @param passwords  密码
     */
    public
    void getLoginServer(final Activity activity, final String number, final String passwords) {

        sharedPreferences = activity.getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        progressDialog = ProgressDialog.createDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.logging_in));
        progressDialog.setCancelable(false);

        // Device details come from PhoneInfoUtil. strCity is read from its static field as it
        // stands at this moment.
        phone_model = PhoneInfoUtil.getPhoneModel();
        system_version = PhoneInfoUtil.getSystemVersion();
        prison_break = PhoneInfoUtil.isRoot();
        strCity = PhoneInfoUtil.strCity;

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        datasMap.put("mobile", number);
        datasMap.put("password", passwords);
        datasMap.put("phone_model", phone_model);
        datasMap.put("system_version", system_version);
        // Root status is sent as the string "1" when isRoot() is true and "0" otherwise. root
        // keeps the same value for the body.
        if (prison_break) {
             root = "1";
            datasMap.put("prison_break", root);
        } else {
             root = "0";
            datasMap.put("prison_break", root);
        }
        datasMap.put("city", strCity);

        // The constructor is run for its effect. The signature and the system, app version and
        // source values are read from SignUtils' static fields right after it.
        new SignUtils(activity, datasMap);
        sign = SignUtils.signResult;
        strAppversionName = SignUtils.strAppversionName;
        strSystemName = SignUtils.strSystemName;
        strSource = SignUtils.strSource;

        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        // The body fields match the signed map one for one, plus system, app_version, source and
        // sign.
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("mobile", number);
            parameter.put("password", passwords);
            parameter.put("phone_model", phone_model);
            parameter.put("system_version", system_version);
            parameter.put("prison_break", root);
            parameter.put("city", strCity);
            parameter.put("system", strSystemName);
            parameter.put("app_version", strAppversionName);
            parameter.put("source", strSource);
            parameter.put("sign", sign);
            params.setBodyContent(parameter.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public
            void onSuccess(String result) {
                try {

                    JSONObject jsonobject = new JSONObject(result);
                    int        ResultCode = jsonobject.getInt("ResultCode");
                    String     Message    = jsonobject.getString("Message");
                    // All ten Data fields are read before anything is saved. A missing key
                    // therefore throws JSONException, which is printed, and nothing is stored or
                    // opened.
                    if (ResultCode == 200) {
                        JSONObject Data      = jsonobject.getJSONObject("Data");
                        String     userId    = Data.getString("user_id");
                        String     userName  = Data.getString("user_name");
                        String     token     = Data.getString("token");
                        String     height    = Data.getString("height");
                        String     weight    = Data.getString("weight");
                        String     sex       = Data.getString("sex");
                        String     birthday  = Data.getString("birthday");
                        String     mobile    = Data.getString("mobile");
                        String     imagePath = Data.getString("image_path");
                        String     isAgreement = Data.getString("is_agreement");

                        editor.putString("USER_Token", token);
                        editor.putString("USER_UserId", userId);
                        editor.putString("USER_UserName", userName);
                        editor.putString("USER_Mobile", mobile);
                        editor.putString("USER_Birthday", birthday);
                        editor.putString("USER_Height", height);
                        editor.putString("USER_Weight", weight);
                        editor.putString("USER_ImageUrl", imagePath);
                        editor.putString("USER_Sex", sex);
                        editor.commit();

                        // The "main" login flag is set true here. The 502 handlers in the version
                        // and usage classes set it back to false.
                        Intent intent = new Intent(activity, DeviceListAct.class);
                        editor.putBoolean("main", true);
                        editor.commit();
                        intent.putExtra("tag", "fromLogin");
                        intent.putExtra("is_agreement", isAgreement);
                        // This replaces the USER_Mobile value saved from the reply with the number
                        // the user typed. The typed number is what stays stored, alongside the
                        // typed password.
                        editor.putString("USER_Mobile", number);
                        editor.putString("USER_PASSWORD", passwords);
                        editor.commit();
                        // DeviceListAct receives the tag "fromLogin" and the server's is_agreement
                        // string as extras.
                        activity.startActivity(intent);
                    } else {
                        // Every non-200 code, 502 included, is mapped by ServiceCodeUtils to
                        // dialog text. Unlike the version checks, there is no separate 502 branch
                        // here.
                        String codes       = Integer.toString(ResultCode);
                        String dCode       = ServiceCodeUtils.getLF_API_Code(activity, codes);
                        setMyDialog(activity, dCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public
            void onError(Throwable ex, boolean b) {
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + b);
                // On a transport error the progress dialog is dismissed and a network error dialog
                // is shown. onFinished also calls setDismiss.
                progressDialog.setDismiss(activity);
                setMyDialog(activity, activity.getString(R.string.network_error));

            }

            @Override
            public
            void onCancelled(Callback.CancelledException cex) {
                // Cancellation is only printed. The progress dialog is left to onFinished.
                System.out.print("异常原因" + cex);

            }

            @Override
            public
            void onFinished() {
                progressDialog.setDismiss(activity);
            }
        });


    }

    /**
     * Shows msg in the centre dialog with an OK that only closes it and a cancel button passed
     * View.GONE.
     */
    private
    void setMyDialog(final Activity activity, String msg) {
        CustomCentreDialog.showDialog(activity, msg);
        CustomCentreDialog.setOk(activity.getResources().getString(R.string.determine), new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                CustomCentreDialog.closeDialog();
            }
        });
        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {

            }
        });
    }
}
