/*
 * Posts a signed activation request with the user's token and device_bn, then acts on ResultCode.
 * A 502 shows a notice whose OK button clears the "main" flag in AccountInfo and opens MainAct;
 * any other non-200 code shows the text ServiceCodeUtils maps it to; 200 does nothing. The two
 * values go into datasMap before signing and are then written into the body next to the sign.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.utils.ServiceCodeUtils;
import com.dradavia.leravanapp.utils.SignUtils;
import com.dradavia.leravanapp.weight.CustomCentreDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/*设备激活服务器：连接后上报蓝牙地址*/
public class ActivateServer {
    private String url = Constant.HOST_URL + "index.php/api_app/v1/device/activate";
    /**
     * Kept across calls on one instance, so a second call overwrites the same two keys rather than
     * adding new ones.
     */
    private Map<String, String> datasMap = new HashMap();

    public void getActivateServer(final Activity activity, String token, String device_bn) {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");//指定传送的是json数据
        try {
            datasMap.put("token", token);
            datasMap.put("device_bn", device_bn);
            // Signs the map filled just above; SignUtils sets the static fields read by the next
            // lines, so this call must come after the puts and before the body is built.
            new SignUtils(activity, datasMap);
            JSONObject jsonObject = new JSONObject();//存放请求信息
            jsonObject.put("token", token);
            jsonObject.put("device_bn", device_bn);
            jsonObject.put("system", SignUtils.strSystemName);
            jsonObject.put("app_version", SignUtils.strAppversionName);
            jsonObject.put("source", SignUtils.strSource);
            jsonObject.put("sign", SignUtils.signResult);
            params.setBodyContent(jsonObject.toString());//设置body数据
        } catch (Exception e) {
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    int code = jsonObject2.getInt("ResultCode");//接口返回码
                    // 502 is checked before the general non-200 branch because it needs the
                    // sign-out action, not a plain close.
                    if (code == 502) {
                        CustomCentreDialog.showDialog(activity, activity.getResources()
                                .getString(R.string.mind_info));
                        CustomCentreDialog.setOk(activity.getResources()
                                        .getString(R.string.determine),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        //强制跳转登录页  清除本地记录
                                        SharedPreferences sp = activity.getSharedPreferences("AccountInfo",
                                                Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        // The flag is written and MainAct started before the
                                        // dialog closes; commit writes to storage synchronously.
                                        editor.putBoolean("main", false);
                                        editor.commit();
                                        Intent intent = new Intent(activity, MainAct.class);
                                        activity.startActivity(intent);
                                        CustomCentreDialog.closeDialog();
                                    }
                                });
                        // Hides the cancel button, so only OK is shown.
                        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                            }
                        });
                    } else if (code != 200) {
                        //错误code转换
                        String s = ServiceCodeUtils.getLF_API_Code(activity, Integer.toString(code));
                        CustomCentreDialog.showDialog(activity, s);
                        CustomCentreDialog.setOk(activity.getResources().getString(R.string.determine),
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
                } catch (JSONException e) {
                    // A reply without an integer ResultCode ends here and is only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancels only print to standard output, so the user gets no dialog
                // when the request fails.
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
