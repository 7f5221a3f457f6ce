/*
 * Runs the start-up token check as one signed JSON post through xUtils and picks the next screen
 * only when the request ends. The callback keeps the parsed ResultCode and is_agreement in its own
 * fields, which onSuccess fills. onFinished, which xUtils calls after success, error or cancel,
 * reads those fields to choose the activity. An error or cancel leaves code at 0, so it ends on
 * MainAct without touching the saved login flag.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.utils.SignUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the saved token at start: a valid one opens DeviceListAct (as after a login); otherwise
 * MainAct opens, and a rejected token (502) also clears the login flag.
 */
public class CheckLoginServer {

    //token 校验地址
    private String url = Constant.HOST_URL + "index.php/api_app/v1/user/check_login";
    /**
     * The map is kept across calls on the same object, and each call overwrites the token key
     * before SignUtils reads it.
     */
    private Map<String, String> datasMap = new HashMap<String, String>();

    public void getCheckLoginServer(final Activity activity, final String token) {
        final SharedPreferences sp = activity.getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
        datasMap.put("token", token);
        // SignUtils is built over the map before its static system, version, source and sign
        // fields are copied into the body below.
        new SignUtils(activity, datasMap);
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("token", token);
            parameter.put("system", SignUtils.strSystemName);
            parameter.put("app_version", SignUtils.strAppversionName);
            parameter.put("source", SignUtils.strSource);
            parameter.put("sign", SignUtils.signResult);
            params.setBodyContent(parameter.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            int code = 0;
            String isAgreement;

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    code = jsonobject.getInt("ResultCode");
                    if (code == 200) {
                        // A 200 reply without Data.is_agreement throws here and leaves isAgreement
                        // null, so the user lands on MainAct.
                        isAgreement = jsonobject.getJSONObject("Data").getString("is_agreement");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                System.out.print("异常原因" + cex);
            }

            @Override
            public void onFinished() {
                Intent intent;
                // Both conditions must hold to open DeviceListAct. A code of 502, 0 or any other
                // value opens MainAct.
                if (code == 200 && isAgreement != null) {
                    intent = new Intent(activity, DeviceListAct.class);
                    intent.putExtra("is_agreement", isAgreement);
                } else {
                    // commit() stores the cleared flag synchronously, so it is written before the
                    // next activity starts.
                    if (code == 502) {
                        // token 失效, 需重新登录
                        sp.edit().putBoolean("main", false).commit();
                    }
                    intent = new Intent(activity, MainAct.class);
                }
                // Both targets receive the tag fromLogin, the same extra that the guide screen
                // sends to MainAct.
                intent.putExtra("tag", "fromLogin");
                activity.startActivity(intent);
            }
        });
    }
}
