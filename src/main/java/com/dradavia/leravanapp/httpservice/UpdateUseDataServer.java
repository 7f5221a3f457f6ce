/*
 * Sends a user-profile update to the server as a signed JSON POST and applies the result locally.
 * The eight profile fields go into datasMap, which is handed to SignUtils; the signature and the
 * system, version and source values are then read from SignUtils' static fields and added to the
 * body. On ResultCode 200, each non-null field that has a matching case is written to the
 * "AccountInfo" preferences and broadcast under its own action. On 502, a one-button dialog clears
 * the "main" flag and opens MainAct. Any other code is turned into a message by ServiceCodeUtils
 * and shown in a one-button dialog.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.utils.ServiceCodeUtils;
import com.dradavia.leravanapp.utils.SignUtils;
import com.dradavia.leravanapp.utils.ToastUtil;
import com.dradavia.leravanapp.weight.CustomCentreDialog;
import com.dradavia.leravanapp.weight.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateUseDataServer {

    /**
     * The address is built from Constant.HOST_URL once, when the instance is created.
     */
    private String url = Constant.HOST_URL + "index.php/api_app/v1/user/update";
    private String strSystemName;
    private String strAppversionName;
    private String strSource;
    private ProgressDialog progressDialog;
    private String sign;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Instance field shared by the signing step and the success handler. A later call on the same
     * instance overwrites entries by key, so the map holds the latest value for each of the eight
     * keys.
     */
    private Map<String, String> datasMap = new HashMap<>();

    public void getUpdateUseDataServer(final Activity activity, final String token, final String userName, String height, String weight,
                                       String sex, String birthday, String image_path, String is_agreement) {
        // The editor is kept in a field so the asynchronous callbacks below can write to the same
        // "AccountInfo" file after this method has returned.
        sharedPreferences = activity.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        progressDialog = ProgressDialog.createDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.data_request_in));
        progressDialog.setCancelable(false);

        // Parameters used to compute the request signature
        datasMap.put("token", token);
        datasMap.put("user_name", userName);
        datasMap.put("height", height);
        datasMap.put("weight", weight);
        datasMap.put("sex", sex);
        datasMap.put("birthday", birthday);
        datasMap.put("image_path", image_path);
        datasMap.put("is_agreement", is_agreement);


        // The static values read on the next four lines are read right after this construction
        // with the current map, so this line must stay before them.
        new SignUtils(activity, datasMap);
        sign = SignUtils.signResult;
        strAppversionName = SignUtils.strAppversionName;
        strSystemName = SignUtils.strSystemName;
        strSource = SignUtils.strSource;

        RequestParams mRequestParams = new RequestParams(url);
        // The body goes out as raw JSON text, and the content type is set explicitly to match.
        mRequestParams.setAsJsonContent(true);
        mRequestParams.setHeader("Content-Type", "application/json");
        try {
            // The body repeats the eight signed fields and adds the four signing values. Android's
            // JSONObject.put drops a key whose value is null, so a null field is left out of the
            // body rather than sent as null.
            JSONObject httpParams = new JSONObject();
            httpParams.put("token", token);
            httpParams.put("user_name", userName);
            httpParams.put("height", height);
            httpParams.put("weight", weight);
            httpParams.put("sex", sex);
            httpParams.put("birthday", birthday);
            httpParams.put("image_path", image_path);
            httpParams.put("is_agreement", is_agreement);

            httpParams.put("system", strSystemName);
            httpParams.put("app_version", strAppversionName);
            httpParams.put("source", strSource);
            httpParams.put("sign", sign);
            mRequestParams.setBodyContent(httpParams.toString());
        } catch (Exception e) {

        }
        x.http().post(mRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw JSONException if "ResultCode" or "Message" is
                    // missing. The catch below only prints the trace, so no toast, preference
                    // write or dialog follows.
                    int ResultCode = jsonObject.getInt("ResultCode");
                    String Message = jsonObject.getString("Message");
                    if (ResultCode == 200) {
                        ToastUtil.ToastView(activity, activity.getResources().getString(R.string.updateSuccess));
                        // HashMap order is unspecified, so fields are saved and broadcast in no
                        // fixed order. Only non-null values reach the switch. "token" and
                        // "is_agreement" have no case, so they are never stored. For example,
                        // user_name "Ann" stores USER_UserName = "Ann" and broadcasts
                        // ACTION_USER_USERNAME with userInfo "Ann".
                        for (String key : datasMap.keySet()) {
                            String value = datasMap.get(key);
                            if (value == null) {
                                continue;
                            }
                            switch (key) {
                                case "user_name":
                                    editor.putString("USER_UserName", value);
                                    // commit writes synchronously before the broadcast, so a
                                    // receiver that reads the preferences already sees the new
                                    // value.
                                    editor.commit();
                                    sendBro(activity, "ACTION_USER_USERNAME", value);
                                    break;
                                case "sex":
                                    editor.putString("USER_Sex", value);
                                    editor.commit();
                                    sendBro(activity, "ACTION_USER_SEX", value);
                                    break;
                                case "birthday":
                                    editor.putString("USER_Birthday", value);
                                    editor.commit();
                                    sendBro(activity, "ACTION_USER_BIRTHDAY", value);
                                    break;
                                case "height":
                                    editor.putString("USER_Height", value);
                                    editor.commit();
                                    sendBro(activity, "ACTION_USER_HEIGHT", value);
                                    break;
                                case "weight":
                                    editor.putString("USER_Weight", value);
                                    editor.commit();
                                    sendBro(activity, "ACTION_USER_WEIGHT", value);
                                    break;
                                case "image_path":
                                    editor.putString("USER_ImageUrl", value);
                                    editor.commit();
                                    sendBro(activity, "ACTION_IMAGE_PATH", value);
                                    break;
                            }
                        }
                    } else if (ResultCode == 502) {
                        CustomCentreDialog.showDialog(activity, activity.getResources().getString(R.string.mind_info));
                        CustomCentreDialog.setOk(activity.getResources().getString(R.string.determine), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing "main" before starting MainAct lets that screen read
                                // the flag as false. The dialog is closed only after the activity
                                // is started.
                                editor.putBoolean("main", false);
                                editor.commit();
                                Intent intent = new Intent(activity, MainAct.class);
                                activity.startActivity(intent);
                                CustomCentreDialog.closeDialog();
                            }
                        });
                        // Hiding the cancel button leaves OK as the only way out of the dialog.
                        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //no Cancel
                            }
                        });
                    } else {
                        // Any other code is passed on as text, for example 401 becomes "401", and
                        // mapped to a readable message for the dialog.
                        String serviceCode = Integer.toString(ResultCode);
                        String prettyServiceCode = ServiceCodeUtils.getLF_API_Code(activity, serviceCode);
                        setMyDialog(activity, prettyServiceCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + isOnCallback);
                ProgressDialog.setDismiss(activity);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                System.out.print("异常原因" + cex);
            }

            @Override
            public void onFinished() {
                // onFinished dismisses the progress dialog after success as well. onError also
                // dismisses it on failure.
                ProgressDialog.setDismiss(activity);
            }
        });


    }


    /**
     * Every profile change is broadcast the same way: the intent's action names the field, and the
     * new value travels in the "userInfo" extra through the BroadCastManager singleton.
     */
    private void sendBro(Activity activity, String action, String UserInfo) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("userInfo", UserInfo);
        BroadCastManager.getInstance().sendBroadCast(activity, intent);


    }

    /**
     * Shows a one-button information dialog in which OK only closes it, with the cancel button
     * hidden.
     */
    private void setMyDialog(Activity activity, String info) {
        CustomCentreDialog.showDialog(activity, info);
        CustomCentreDialog.setOk(activity.getResources().getString(R.string.determine), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomCentreDialog.closeDialog();
            }
        });
        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //no Cancel
            }
        });
    }

}
