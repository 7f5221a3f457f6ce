/*
 * Sends account requests as signed JSON POSTs through xUtils. getLoginServer posts mobile,
 * password and device details to the user login endpoint, and getRegisterServer posts mobile,
 * password and an agreement flag to the user register endpoint. Both methods clear and refill the
 * shared datasMap, let SignUtils turn it into a sign plus system, app version and source strings,
 * then write the same values into the request body. Each ResultCode is answered by a one-button
 * dialog from setMyDialog, by an SMS verification request through SMSSDK, or, after registration
 * succeeds, by a call into LoginServer. Fields are overwritten by each call, so one instance holds
 * only the latest request's values.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import cn.smssdk.SMSSDK;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.Constant;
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

public class RegisterServer {
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private ProgressDialog progressDialog;
    private  String sign;
    private  String strSystemName;
    private  String strAppversionName;
    private  String strSource;
    /**
     * Both endpoints are built from Constant.HOST_URL when the instance is created.
     */
    private String url = Constant.HOST_URL + "index.php/api_app/v1/user/register";
    private String urlLogin = Constant.HOST_URL + "index.php/api_app/v1/user/login";
    private String phone_model = null;
    private String system_version = null;
    private boolean prison_break = false;
    private String root;
    private String strCity = null;
    /**
     * Cleared at the start of each method before it is refilled, so keys from one request, such as
     * is_agreement from registration, never end up in the other request's sign.
     */
    private Map<String, String> datasMap = new HashMap<String, String>();
    /**
     * Reused by getRegisterServer to log in with the same mobile and password once registration
     * returns 200.
     */
    private LoginServer loginServer=new LoginServer();

    public void getLoginServer(final Activity activity, final String countryNumber, final String mobile, final String password){
        //创建xml文件
        sharedPreferences = activity.getSharedPreferences("AccountInfo", activity.MODE_PRIVATE);
        //获取编辑器
        editor = sharedPreferences.edit();
        progressDialog = ProgressDialog.createDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.reg_in));
        progressDialog.setCancelable(false);


        // Device details go into both the signed map and the body. strCity is copied from a static
        // field of PhoneInfoUtil, so it is whatever that field held at this moment.
        phone_model= PhoneInfoUtil.getPhoneModel();
        system_version=PhoneInfoUtil.getSystemVersion();
        prison_break =PhoneInfoUtil.isRoot();
        strCity = PhoneInfoUtil.strCity;
        //将请求参数存入到Map集合
        datasMap.clear();
        datasMap.put("mobile", mobile);
        datasMap.put("password", password);
        datasMap.put("phone_model", phone_model);
        datasMap.put("system_version",system_version);

        // The boolean becomes the string "1" or "0" and is kept in root, so the body below sends
        // the same text that was signed.
        if(prison_break){
            root="1";
            datasMap.put("prison_break", root);
        }else{
            root="0";
            datasMap.put("prison_break", root);
        };

        datasMap.put("city", strCity);
        //通过signUtils这个方法计算出sign值
        SignUtils signUtils = new SignUtils(activity, datasMap);
        sign =signUtils.signResult;
        strAppversionName =signUtils.strAppversionName;
        strSystemName =signUtils.strSystemName;
        strSource =signUtils.strSource;

        RequestParams params = new RequestParams(urlLogin);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        try {
            JSONObject object = new JSONObject();
            object.put("mobile",mobile);
            object.put("password",password);
            object.put("phone_model",phone_model);
            object.put("system_version",system_version);
            object.put("prison_break",root);
            object.put("city",strCity);
            object.put("system",strSystemName);
            object.put("app_version",strAppversionName);
            object.put("source",strSource);
            object.put("sign",sign);
            params.setBodyContent(object.toString());
        } catch (Exception e) {

        }
        // The post is asynchronous: this method returns at once, and all user feedback happens in
        // the callbacks below, which capture activity, countryNumber and mobile.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply that is not JSON, or that lacks ResultCode or Message, throws
                    // JSONException and is only printed, so the user sees no dialog for it.
                    int resultcode = jsonObject.getInt("ResultCode");
                    String message = jsonObject.getString("Message");
                    if (resultcode == 200) {
                        setMyDialog(activity,activity.getResources().getString(R.string.dialog_acc_rg));
                    } else if(resultcode == 528){
                        SMSSDK.getVerificationCode(countryNumber,mobile);
                    }else if(resultcode == 529){
                        setMyDialog(activity,activity.getResources().getString(R.string.dialog_acc_rg));
                    }else{
                        // Any other code is turned into text by ServiceCodeUtils.getLF_API_Code,
                        // keyed by its decimal string; a ResultCode of 401 would be looked up as
                        // "401".
                        String rcode = Integer.toString(resultcode);
                        String para = ServiceCodeUtils.getLF_API_Code(activity,rcode);
                        setMyDialog(activity,para);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                System.out.print("异常原因"+throwable);
                System.out.print("异常原因"+b);
                //关闭进度显示
                ProgressDialog.setDismiss(activity);
                // A network or HTTP failure dismisses the progress display first and then shows
                // the network_error text in the one-button dialog.
                setMyDialog(activity, activity.getString(R.string.network_error));
            }
            @Override
            public void onCancelled(Callback.CancelledException e) {
                System.out.print("异常原因"+e);
            }
            // xUtils calls onFinished after whichever of onSuccess, onError or onCancelled ran, so
            // this dismissal also covers a reply that failed to parse.
            @Override
            public void onFinished() {
                //关闭进度显示
                ProgressDialog.setDismiss(activity);
            }
        });



    }
    /**
     * Registers a mobile number with a password and the caller's is_agreement value. No device
     * details are sent, so only these three keys are signed.
     */
    public void getRegisterServer(final Activity activity, final String mobile, final String password, final String is_agreement){
        //创建xml文件
        sharedPreferences = activity.getSharedPreferences("AccountInfo", activity.MODE_PRIVATE);
        //获取编辑器
        editor = sharedPreferences.edit();

        progressDialog = ProgressDialog.createDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.data_request_in));
        progressDialog.setCancelable(false);
        //将请求参数存入到Map集合
        datasMap.clear();
        datasMap.put("mobile", mobile);
        datasMap.put("password", password);
        datasMap.put("is_agreement", is_agreement);


        //通过signUtils这个方法计算出sign值
        SignUtils signUtils = new SignUtils(activity, datasMap);
        sign =signUtils.signResult;
        strAppversionName =signUtils.strAppversionName;
        strSystemName =signUtils.strSystemName;
        strSource =signUtils.strSource;

        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        try {
            JSONObject object = new JSONObject();
            object.put("mobile",mobile);
            object.put("password",password);
            object.put("is_agreement",is_agreement);

            object.put("system",strSystemName);
            object.put("app_version",strAppversionName);
            object.put("source",strSource);
            object.put("sign",sign);
            params.setBodyContent(object.toString());
        } catch (Exception e) {

        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int resultcode = jsonObject.getInt("ResultCode");
                    String message = jsonObject.getString("Message");
                    if (resultcode == 200) {
                        // On 200 the user is logged in straight away through LoginServer with the
                        // same credentials. This path never shows dialog_acc_rg.
                        loginServer.getLoginServer(activity, mobile, password);
                    } else {
                        String rcode = Integer.toString(resultcode);
                        String para = ServiceCodeUtils.getLF_API_Code(activity,rcode);
                        setMyDialog(activity,para);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                System.out.print("异常原因"+throwable);
                System.out.print("异常原因"+b);
                //关闭进度显示
                ProgressDialog.setDismiss(activity);
                setMyDialog(activity, activity.getString(R.string.network_error));
            }
            @Override
            public void onCancelled(Callback.CancelledException e) {
                System.out.print("异常原因"+e);
            }
            @Override
            public void onFinished() {
                //关闭进度显示
                ProgressDialog.setDismiss(activity);
            }
        });
    }

    /**
     * Shows para in CustomCentreDialog with one confirm button, labelled by the determine string,
     * which closes the dialog.
     */
    private void setMyDialog(Activity activity,String para) {
        CustomCentreDialog.showDialog(activity, para);
        CustomCentreDialog.setOk(activity.getResources().getString(R.string.determine), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomCentreDialog.closeDialog();
            }
        });
        // The cancel button is hidden with View.GONE and given an empty listener, so only the
        // confirm button is visible.
        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

}
