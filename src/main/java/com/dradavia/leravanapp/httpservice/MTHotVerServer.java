/*
 * Asks the server for the latest version details of type warm and stores them in MTHotConstant
 * static fields for other code to read. getVersionInfo posts {"type":"warm"} without a token or
 * signature. On a 200 reply, the xUtils callback copies Version, Describe and Url from Data.warm.
 * A 502 reply shows a dialog whose OK button sets the AccountInfo flag main to false and starts
 * MainAct; other codes are mapped to text by ServiceCodeUtils and shown by setMyDialog. Because
 * results land in shared static fields, readers see the old values until a reply has been handled.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.utils.ServiceCodeUtils;
import com.dradavia.leravanapp.weight.CustomCentreDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*版本号信息服务器*/
public class MTHotVerServer {
    private String url = Constant.HOST_URL + "index.php/api_app/v1/Ota/get_version";

    /**
     * Returns before the reply arrives, so callers cannot read the MTHotConstant values right
     * after calling it.
     */
    public void getVersionInfo(final Activity activity) {
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");//指定传送的是json数据
        try {
            JSONObject jsonObject = new JSONObject();//存放请求信息
            // The only request field; its value matches the key read back as Data.warm below.
            jsonObject.put("type", "warm");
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
                    if (code == 200) {
                        JSONObject data = jsonObject2.getJSONObject("Data");
                        JSONObject warm = data.getJSONObject("warm");
                        // Version is read twice: getInt truncates a decimal, so 1.5 gives
                        // STR_LATESTVERSION "1" while DOUBLE_NEWVERSION_NUM keeps 1.5.
                        MTHotConstant.STR_LATESTVERSION = String.valueOf(warm.getInt("Version"));
                        MTHotConstant.DOUBLE_NEWVERSION_NUM = warm.getDouble("Version");
                        MTHotConstant.STR_VERSION_DESCRIBE = warm.getString("Describe");
                        // The fields are set one after another, so if Describe or Url is missing,
                        // the JSONException stops here after the version fields were already
                        // updated.
                        MTHotConstant.STR_VERSION_URL = warm.getString("Url");
                    } else if (code == 502) {
                        // A 502 reply shows a fixed string resource; OK clears the login flag and
                        // starts MainAct, as in the usage-record server.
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
                                        // Editor是一个接口类，不能new出来，需要getEdit()方法返回一个Editor对象
                                        SharedPreferences.Editor editor = sp.edit();
                                        // commit writes synchronously, so the flag is stored
                                        // before MainAct is started.
                                        editor.putBoolean("main", false);
                                        // 一个提交动作
                                        editor.commit();
                                        Intent intent = new Intent(activity, MainAct.class);
                                        activity.startActivity(intent);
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
                        String s = ServiceCodeUtils.getLF_API_Code(activity, cord);
                        // Other codes, for example 404 passed as "404", become localized text
                        // through ServiceCodeUtils.
                        setMyDialog(activity, s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are only printed, so the MTHotConstant values stay as they were.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.print("异常原因" + ex);
                System.out.print("异常原因" + isOnCallback);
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

    /**
     * Single-button error dialog; OK only closes it and changes no stored state.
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
