/*
 * Posts an OTA upgrade notice for one chair to the app API as signed JSON and only logs the reply.
 * getotaNotice first constructs SignUtils over a map holding the same token and sn. It then copies
 * SignUtils' static system, version, source and sign fields into the body, so that construction
 * comes before the reads. Nothing is returned or reported to the caller, and both the success text
 * and the error text go to standard output.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;

import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发送按摩椅OTA升级通知
 */
public class ChairSendEmilServer {

    public static void getotaNotice(Activity activity, String token, String sn) {
        Map<String, String> datasMap = new HashMap<>();
        datasMap.put("token", token);
        datasMap.put("sn", sn);
        new SignUtils(activity, datasMap);

        RequestParams params = new RequestParams(Constant.HOST_URL + "index.php/api_app/v1/massageuseraction/otanotice");
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("sn", sn);
            json.put("system", SignUtils.strSystemName);
            json.put("app_version", SignUtils.strAppversionName);
            json.put("source", SignUtils.strSource);
            json.put("sign", SignUtils.signResult);
            // If any put throws, the trace is printed and no body content is set, yet the post
            // below is still sent.
            params.setBodyContent(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.print("OTA通知" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
