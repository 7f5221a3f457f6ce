/*
 * Uploads one usage record (device height, sex, user height and table height) to the userecord
 * endpoint as a signed JSON POST through xUtils. It then reacts to the server's ResultCode with
 * dialogs. The record is built first and serialized to a string. SignUtils then signs that string
 * together with token, device_bn and device_type, and the body carries the same values plus the
 * fields SignUtils produced. The method returns at once and the reply is handled later in the
 * callback. On 502 the user is offered a return to MainAct, other non-200 codes show a mapped
 * message, and transport errors are only printed.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.utils.ServiceCodeUtils;
import com.dradavia.leravanapp.utils.SignUtils;
import com.dradavia.leravanapp.weight.CustomCentreDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 控制台使用记录
 */
public
class LTUserUseInfoServer {
    private String                    url      = Constant.HOST_URL + "index.php/api_app/v1/userecord";
    /**
     * This is the key set that gets signed. It is reused across calls, and each call overwrites
     * the same four keys.
     */
    private Map<String, String> datasMap = new HashMap();
    private String                    sign;
    private String                    strAppversionName;
    private String                    strSystemName;
    private String                    strSource;


    /**
     * 控制台的使用数据上传
     */
    public
    void getUserUseInfoServer(final Activity activity, String token, String deviceBn, String deviceHeight, String sex, String height, String tableHeight) {
        JSONArray      arr1          = new JSONArray();
        JSONObject     userUseInfo   = new JSONObject();
        JSONObject     userUseInfo_A = new JSONObject();
        RequestParams  params        = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        try {

            userUseInfo.put("device_height", deviceHeight);
            userUseInfo.put("sex", sex);
            userUseInfo.put("height", height);
            userUseInfo.put("table_height", tableHeight);

            // The server receives record as a string holding a one-element JSON array, shaped like
            // [{"device_height":…,"sex":…,"height":…,"table_height":…}].
            arr1.put(0, userUseInfo);
            String record = arr1.toString();

            datasMap.put("token", token);
            datasMap.put("device_bn", deviceBn);
            datasMap.put("record", record);
            // device_type is the fixed string "2", both in the signed map and in the body.
            datasMap.put("device_type", "2");

            // The constructor is run for its effect. The signature and the system, app version and
            // source values are then read from SignUtils' static fields right after it.
            new SignUtils(activity, datasMap);
            sign = SignUtils.signResult;
            strAppversionName = SignUtils.strAppversionName;
            strSystemName = SignUtils.strSystemName;
            strSource = SignUtils.strSource;


            // The body repeats the four signed entries with the same values and adds the four
            // fields SignUtils produced.
            userUseInfo_A.put("token", token);
            userUseInfo_A.put("device_bn", deviceBn);
            userUseInfo_A.put("record", record);
            userUseInfo_A.put("device_type", "2");
            userUseInfo_A.put("system", strSystemName);
            userUseInfo_A.put("app_version", strAppversionName);
            userUseInfo_A.put("source", strSource);
            userUseInfo_A.put("sign", sign);
            params.setBodyContent(userUseInfo_A.toString());
        } catch (Exception e) {
        }

        // Any exception in the block above is swallowed, so the post still goes out with whatever
        // body had been set by then.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public
            void onSuccess(String result) {
                try {

                    JSONObject jsonobject     = new JSONObject(result);
                    int        ResultCode     = jsonobject.getInt("ResultCode");
                    String     Message        = jsonobject.getString("Message");
                    // On 200 nothing more is done with the reply. Data must be present, or
                    // getJSONObject throws and the JSONException is only printed.
                    if (ResultCode == 200) {
                        JSONObject Data = jsonobject.getJSONObject("Data");
                    } else if (ResultCode == 502) {
                        // On 502 the dialog's OK clears the "main" flag in AccountInfo, opens
                        // MainAct and closes the dialog. The cancel button is passed View.GONE
                        // with a no-op listener.
                        CustomCentreDialog.showDialog(activity, activity.getResources().getString(R.string.mind_info));
                        CustomCentreDialog.setOk(activity.getResources().getString(R.string.determine), new View.OnClickListener() {
                            @Override
                            public
                            void onClick(View v) {
                                SharedPreferences      sharedPreferences = activity.getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor            = sharedPreferences.edit();
                                editor.putBoolean("main", false);
                                editor.commit();
                                Intent intent = new Intent(activity, MainAct.class);
                                activity.startActivity(intent);
                                CustomCentreDialog.closeDialog();
                            }
                        });
                        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
                            @Override
                            public
                            void onClick(View v) {

                            }
                        });
                    } else {
                        // Any other code is turned into its decimal string, for example 401 into
                        // "401", and mapped to dialog text by ServiceCodeUtils.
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
                // Transport errors and cancellation are only printed. No dialog is shown for this
                // upload.
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + b);
            }

            @Override
            public
            void onCancelled(Callback.CancelledException cex) {
                System.out.print("异常原因" + cex);
            }

            @Override
            public
            void onFinished() {
            }
        });

    }

    /**
     * Shows msg in the centre dialog with an OK that only closes it. The cancel button is passed
     * View.GONE with a no-op listener.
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
