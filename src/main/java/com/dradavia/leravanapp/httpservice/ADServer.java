/*
 * Posts a signed request for the ad list and, when ResultCode is 200, parses Data into AdBeans and
 * stores them under "adListKey" with Reservoir. The body holds only the static fields SignUtils
 * fills, so SignUtils must be constructed before the body is built.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;

import com.anupcowkur.reservoir.Reservoir;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradavia.leravanapp.bean.AdBean;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.utils.SignUtils;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the splash ad list and keeps it in the Reservoir key "adListKey" for the next start.
 */
public class ADServer {

    //广告列表地址
    private String url = Constant.HOST_URL + "index.php/api_app/v1/ad/get_ad";
    private Map<String, String> datasMap = new HashMap<String, String>();

    public void getADServer(final Activity activity) {
        // The constructor fills the static system, version, source and sign fields read just
        // below; datasMap is empty on this call.
        new SignUtils(activity, datasMap);
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("system", SignUtils.strSystemName);
            parameter.put("app_version", SignUtils.strAppversionName);
            parameter.put("source", SignUtils.strSource);
            parameter.put("sign", SignUtils.signResult);
            params.setBodyContent(parameter.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback runs after this method returns; the cached list is replaced only on
        // success, so a failed request leaves the previous list in place.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    // Any other code, or a reply that is not JSON, leaves the cache untouched; the
                    // exception is only printed.
                    if (jsonobject.getInt("ResultCode") == 200) {
                        // Data 是广告数组, 字段名与 AdBean 相同
                        List<AdBean> ads = new Gson().fromJson(jsonobject.getJSONArray("Data").toString(),
                                new TypeToken<List<AdBean>>() {
                                }.getType());
                        Reservoir.put("adListKey", ads);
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
            }
        });
    }
}
