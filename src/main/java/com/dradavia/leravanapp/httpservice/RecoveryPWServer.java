/*
 * Runs the forgotten-password flow as a chain of signed JSON posts. getLoginServer tries a login
 * and, on code 200 or 529, asks SMSSDK to send a verification code to the number.
 * getRecoveryServer posts the mobile number to the reset endpoint. On a 200 reply it calls
 * getLoginServers with the fixed old password "123456" and the user's chosen password; that method
 * logs in, takes the token from Data and calls getChangePasswordServer, whose success starts a
 * fresh LoginServer login with the new password. Every method overwrites the shared datasMap, sign
 * and device fields, and the later steps reuse the progressDialog created by an earlier
 * getLoginServer or getRecoveryServer call on the same object.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;
import android.content.Context;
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

/*找回密码服务器*/
public class RecoveryPWServer {
    /**
     * Login, reset and change endpoints; the login one is used by both getLoginServer and
     * getLoginServers.
     */
    private String urlLogin = Constant.HOST_URL + "index.php/api_app/v1/user/login";
    private String urlResetPassword = Constant.HOST_URL + "index.php/api_app/v1/user/rest_password";
    private String urlChangePassword = Constant.HOST_URL + "index.php/api_app/v1/user/change_password";
    /**
     * Recreated in every method, so each signature covers only that request's fields.
     */
    private Map<String, String> datasMap;
    private String phone_model = null;
    private String system_version = null;
    private String root;
    /**
     * Set from PhoneInfoUtil.isRoot and sent through root as the text "1" or "0".
     */
    private boolean prison_break = false;
    private String strCity = null;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Copied from the SignUtils static fields after each signing, and read only within the same
     * method call.
     */
    private String sign;
    private String strAppversionName;
    private String strSystemName;
    private String strSource;
    /**
     * Shared by all request methods but created only in getLoginServer and getRecoveryServer.
     * getLoginServers and getChangePasswordServer need one of those to have run first on this
     * object, because their callbacks call setDismiss on it.
     */
    private ProgressDialog progressDialog;

    /**
     * Checks the credentials with a login request; countryNumber is not sent to the server and is
     * used only for the SMS request after the reply.
     */
    public void getLoginServer(final Activity activity, final String countryNumber, final String mobile,
                               final String password) {
        // Created non-cancelable, and dismissed in onError and onFinished of this request.
        progressDialog = ProgressDialog.createDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.data_request_in));
        progressDialog.setCancelable(false);
        phone_model = PhoneInfoUtil.getPhoneModel();
        system_version = PhoneInfoUtil.getSystemVersion();
        prison_break = PhoneInfoUtil.isRoot();
        strCity = PhoneInfoUtil.strCity;
        datasMap = new HashMap();
        datasMap.put("mobile", mobile);
        datasMap.put("password", password);
        datasMap.put("phone_model", phone_model);
        datasMap.put("system_version", system_version);
        // A rooted device is reported as "1" and any other device as "0", in both the signed map
        // and the body.
        if (prison_break == true) {
            root = "1";
            datasMap.put("prison_break", root);
        } else {
            root = "0";
            datasMap.put("prison_break", root);
        }
        // The city comes from a static field of PhoneInfoUtil as it stands at call time; nothing
        // here fetches it.
        datasMap.put("city", strCity);
        // SignUtils signs datasMap and leaves its results in static fields, which are read at once
        // before another call can replace them.
        new SignUtils(activity, datasMap);
        sign = SignUtils.signResult;
        strAppversionName = SignUtils.strAppversionName;
        strSystemName = SignUtils.strSystemName;
        strSource = SignUtils.strSource;
        RequestParams params = new RequestParams(urlLogin);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");//指定传送的是json数据
        // The body repeats the signed values under the same keys, then adds system, app_version,
        // source and sign.
        try {
            JSONObject jsonObject = new JSONObject();//存放请求信息
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", password);
            jsonObject.put("phone_model", phone_model);
            jsonObject.put("system_version", system_version);
            jsonObject.put("prison_break", root);
            jsonObject.put("city", strCity);
            jsonObject.put("system", strSystemName);
            jsonObject.put("app_version", strAppversionName);
            jsonObject.put("source", strSource);
            jsonObject.put("sign", sign);
            params.setBodyContent(jsonObject.toString());//设置body数据

        } catch (Exception e) {
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    int code = jsonObject2.getInt("ResultCode");//接口返回码
                    String message = jsonObject2.getString("Message");

                    // Codes 200 and 529 both lead to the same SMS request; only other codes end
                    // with an error dialog.
                    if (code == 200) {

                        // Asks SMSSDK to send a verification code to mobile under the given
                        // country code; the outcome is not handled in this callback.
                        SMSSDK.getVerificationCode(countryNumber, mobile);
                        //  登录成功
                    } else if (code == 529) {

                        SMSSDK.getVerificationCode(countryNumber, mobile);
                    } else {
                        //错误code转换
                        String cord = Integer.toString(code);
                        String s = ServiceCodeUtils.getLF_API_Code(activity, cord);
                        setMyDialog(activity, s);
                    }
                } catch (JSONException e) {
                    // A reply without ResultCode or Message ends here with only a stack trace;
                    // onFinished still dismisses the dialog.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + isOnCallback);
                // The dialog is dismissed before the network error is shown, and onFinished calls
                // setDismiss again afterwards.
                progressDialog.setDismiss(activity);
                setMyDialog(activity, activity.getString(R.string.network_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancellation is only printed; xUtils still calls onFinished, which dismisses
                // the dialog.
                System.out.print("异常原因" + cex);
            }

            @Override
            public void onFinished() {
                progressDialog.setDismiss(activity);
            }
        });

    }

    /**
     * First step of the reset chain: only mobile is signed and sent, and a 200 reply continues
     * into getLoginServers.
     */
    public void getRecoveryServer(final Activity activity, final String mobile, final String password) {
        progressDialog = ProgressDialog.createDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.data_request_in));
        progressDialog.setCancelable(false);
        datasMap = new HashMap();
        datasMap.put("mobile", mobile);
        new SignUtils(activity, datasMap);
        sign = SignUtils.signResult;
        strAppversionName = SignUtils.strAppversionName;
        strSystemName = SignUtils.strSystemName;
        strSource = SignUtils.strSource;
        RequestParams params = new RequestParams(urlResetPassword);
        params.setAsJsonContent(true);
        params.setCancelFast(true); //手动取消
        params.setHeader("Content-Type", "application/json");//指定传送的是json数据
        try {
            JSONObject jsonObject = new JSONObject();//存放请求信息
            jsonObject.put("mobile", mobile);
            jsonObject.put("system", strSystemName);
            jsonObject.put("app_version", strAppversionName);
            jsonObject.put("source", strSource);
            jsonObject.put("sign", sign);
            params.setBodyContent(jsonObject.toString());//设置body数据

        } catch (Exception e) {
        }
        // The rest of the chain is started from inside this callback, so each later request begins
        // only after this reply is handled.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    int code = jsonObject2.getInt("ResultCode");//接口返回码
                    String message = jsonObject2.getString("Message");
                    // On a 200 reply the chain logs in with "123456" as the old password and the
                    // password the user entered as the new one; any other code ends the chain with
                    // a dialog.
                    if (code == 200) {
                        //  找回密码成功
                        getLoginServers(activity, mobile, "123456", password);
                    } else {
                        //错误code转换
                        String cord = Integer.toString(code);
                        String s = ServiceCodeUtils.getLF_API_Code(activity, cord);
                        setMyDialog(activity, s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + isOnCallback);
                progressDialog.setDismiss(activity);
                setMyDialog(activity, activity.getString(R.string.network_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                System.out.print("异常原因" + cex);
            }

            @Override
            public void onFinished() {
                // The dialog is dismissed here even when the chain continues, because
                // getLoginServers creates no dialog of its own.
                progressDialog.setDismiss(activity);
            }
        });

    }

    //使用旧密码登录，成功后修改密码
    public void getLoginServers(final Activity activity, final String mobile, final String oldPassword, final String new_password) {
        // Builds the same device fields as getLoginServer but signs and sends oldPassword, so this
        // login checks the old password before the change.
        phone_model = PhoneInfoUtil.getPhoneModel();
        system_version = PhoneInfoUtil.getSystemVersion();
        prison_break = PhoneInfoUtil.isRoot();
        strCity = PhoneInfoUtil.strCity;
        datasMap = new HashMap();
        datasMap.put("mobile", mobile);
        datasMap.put("password", oldPassword);
        datasMap.put("phone_model", phone_model);
        datasMap.put("system_version", system_version);
        if (prison_break == true) {
            root = "1";
            datasMap.put("prison_break", root);
        } else {
            root = "0";
            datasMap.put("prison_break", root);
        }
        datasMap.put("city", strCity);
        new SignUtils(activity, datasMap);
        sign = SignUtils.signResult;
        strAppversionName = SignUtils.strAppversionName;
        strSystemName = SignUtils.strSystemName;
        strSource = SignUtils.strSource;
        // Same login endpoint as getLoginServer; only the reply handling differs.
        RequestParams params = new RequestParams(urlLogin);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");//指定传送的是json数据
        try {
            JSONObject jsonObject = new JSONObject();//存放请求信息
            jsonObject.put("mobile", mobile);
            jsonObject.put("password", oldPassword);
            jsonObject.put("phone_model", phone_model);
            jsonObject.put("system_version", system_version);
            jsonObject.put("prison_break", root);
            jsonObject.put("city", strCity);
            jsonObject.put("system", strSystemName);
            jsonObject.put("app_version", strAppversionName);
            jsonObject.put("source", strSource);
            jsonObject.put("sign", sign);
            params.setBodyContent(jsonObject.toString());//设置body数据

        } catch (Exception e) {
        }
        // The reply drives the next step: success calls getChangePasswordServer from inside this
        // callback.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    int code = jsonObject2.getInt("ResultCode");//接口返回码
                    String message = jsonObject2.getString("Message");

                    // On a 200 reply the token from Data is passed, together with both passwords,
                    // to getChangePasswordServer; a missing Data or token throws into the catch
                    // and the chain stops.
                    if (code == 200) {
                        JSONObject data = jsonObject2.getJSONObject("Data");
                        String token = data.getString("token");
                        //  登录成功
                        getChangePasswordServer(activity, token, mobile, oldPassword, new_password);
                    } else {
                        //错误code转换
                        String cord = Integer.toString(code);
                        String s = ServiceCodeUtils.getLF_API_Code(activity, cord);
                        setMyDialog(activity, s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + isOnCallback);
                // Uses the progressDialog field created earlier in the chain, since this method
                // makes none.
                progressDialog.setDismiss(activity);
                setMyDialog(activity, activity.getString(R.string.network_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                System.out.print("异常原因" + cex);
            }

            @Override
            public void onFinished() {
                progressDialog.setDismiss(activity);
            }
        });

    }

    //修改密码
    public void getChangePasswordServer(final Activity activity, String token, final String mobile, String oldPassword, final String new_password) {
        // Last step before the re-login: the token comes from the preceding login reply, and
        // mobile is kept only for the final login.
        sharedPreferences = activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Signs token, old_password and new_password; the body below sends exactly these values
        // plus system, app_version, source and sign.
        datasMap = new HashMap();
        datasMap.put("token", token);
        datasMap.put("old_password", oldPassword);
        datasMap.put("new_password", new_password);
        new SignUtils(activity, datasMap);
        sign = SignUtils.signResult;
        strAppversionName = SignUtils.strAppversionName;
        strSystemName = SignUtils.strSystemName;
        strSource = SignUtils.strSource;
        RequestParams params = new RequestParams(urlChangePassword);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");//指定传送的是json数据
        try {
            JSONObject jsonObject = new JSONObject();//存放请求信息
            jsonObject.put("token", token);
            jsonObject.put("old_password", oldPassword);
            jsonObject.put("new_password", new_password);
            jsonObject.put("system", strSystemName);
            jsonObject.put("app_version", strAppversionName);
            jsonObject.put("source", strSource);
            jsonObject.put("sign", sign);
            params.setBodyContent(jsonObject.toString());//设置body数据

        } catch (Exception e) {
        }
        // The reply ends the chain: success starts a final login through LoginServer, and failure
        // shows a dialog.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    int code = jsonObject2.getInt("ResultCode");//接口返回码
                    String message = jsonObject2.getString("Message");
                    if (code == 200) {
                        //修改密码成功重新登录
                        LoginServer loginServer = new LoginServer();
                        // A separate LoginServer logs in with mobile and new_password, so the new
                        // password is tried right after it is set.
                        loginServer.getLoginServer(activity, mobile, new_password);
                        /*   修改密码成功  */
                    } else if (code == 506) {
                        // A 506 reply shows a fixed string resource rather than the
                        // ServiceCodeUtils text, and OK only closes the dialog.
                        CustomCentreDialog.showDialog(activity, activity.getResources()
                                .getString(R.string.dialog_input_pw_less6));
                        CustomCentreDialog.setOk(activity.getResources()
                                        .getString(R.string.determine),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        CustomCentreDialog.closeDialog();
                                    }
                                });
                        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                            }
                        });

                    } else {
                        //错误code转换
                        String cord = Integer.toString(code);
                        // Other codes become text through ServiceCodeUtils, for example 507 passed
                        // as "507".
                        String s = ServiceCodeUtils.getLF_API_Code(activity, cord);
                        setMyDialog(activity, s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + isOnCallback);
                // A network failure dismisses the shared progressDialog and shows the
                // network_error text.
                progressDialog.setDismiss(activity);
                setMyDialog(activity, activity.getString(R.string.network_error));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                System.out.print("异常原因" + cex);
            }

            @Override
            public void onFinished() {
                progressDialog.setDismiss(activity);
            }
        });

    }

    /**
     * Single-button dialog for error codes and network failures; OK closes it without changing
     * preferences or retrying.
     */
    private void setMyDialog(final Activity activity, final String message) {
        CustomCentreDialog.showDialog(activity, message);
        CustomCentreDialog.setOk(activity.getResources()
                        .getString(R.string.determine),
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        CustomCentreDialog.closeDialog();
                    }
                });
        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }
        });

    }

}
