/*
 * Reports one usage record for a device to the server and reacts to the reply code.
 * getUserUseInfoServer packs the session values (type, program, strength, duration, start and end
 * time) into a one-element JSON array and turns it into text. It signs token, device_bn and that
 * text through SignUtils, then posts a JSON body carrying the same values plus system,
 * app_version, source and sign. The reply arrives in an xUtils callback. A 200 reply is accepted;
 * a 502 reply opens a dialog whose OK button sets the AccountInfo flag main to false and starts
 * MainAct; any other code is turned into text by ServiceCodeUtils and shown through setMyDialog.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*使用记录服务器*/
public class MTHotUserUseInfoServer {
    private String url = Constant.HOST_URL + "index.php/api_app/v1/userecord";
    /**
     * Map handed to SignUtils; it is created once per object, so a second call on the same object
     * replaces the same three keys rather than adding new ones.
     */
    private Map<String, String> datasMap = new HashMap();
    /**
     * Filled from the SignUtils static fields right after signing, and only read within the same
     * call.
     */
    private String sign;
    private String strAppversionName;
    private String strSystemName;
    private String strSource;

    /**
     * Runs asynchronously: it returns as soon as the post is queued, and every outcome is handled
     * in the callback below. All values are sent as strings exactly as given.
     */
    public void getUserUseInfoServer(final Activity activity, String token, String device_bn
            , String massage_typeinfo_id, String massage_program_id, String strength
            , String duration, String start_time, String end_time) {
        final JSONObject jsonObject = new JSONObject();//存放请求信息
        JSONObject jsonobject2 = new JSONObject();
        JSONArray array = new JSONArray();
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");//指定传送的是json数据
        try {
            jsonObject.put("massage_typeinfo_id", massage_typeinfo_id);
            jsonObject.put("massage_program_id", massage_program_id);
            jsonObject.put("strength", strength);
            jsonObject.put("duration", duration);
            jsonObject.put("start_time", start_time);
            jsonObject.put("end_time", end_time);
            // The record goes out as text inside the outer JSON, not as a nested array; for
            // example record becomes the string [{"strength":"3",...}].
            array.put(0, jsonObject);
            String str = array.toString();
            datasMap.put("token", token);
            datasMap.put("device_bn", device_bn);
            // The same string str is signed here and sent as record below, so the signed value and
            // the body value are identical.
            datasMap.put("record", str);
            // The SignUtils constructor leaves its results in static fields, so they are read
            // immediately after it, before any other signing call can replace them.
            new SignUtils(activity, datasMap);
            sign = SignUtils.signResult;
            strAppversionName = SignUtils.strAppversionName;
            strSystemName = SignUtils.strSystemName;
            strSource = SignUtils.strSource;
            jsonobject2.put("token", token);
            jsonobject2.put("device_bn", device_bn);
            jsonobject2.put("record", str);
            jsonobject2.put("system", strSystemName);
            jsonobject2.put("app_version", strAppversionName);
            jsonobject2.put("source", strSource);
            jsonobject2.put("sign", sign);
            params.setBodyContent(jsonobject2.toString());//设置body数据

        } catch (Exception e) {
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject2 = new JSONObject(result);
                    // getInt and getString throw JSONException if ResultCode or Message is
                    // missing; that lands in the catch below, and no dialog is shown.
                    int code = jsonObject2.getInt("ResultCode");//接口返回码
                    String message = jsonObject2.getString("Message");
                    if (code == 200) {
                        // A 200 reply needs a Data object; without it getJSONObject throws and the
                        // catch below handles it.
                        JSONObject data = jsonObject2.getJSONObject("Data");

                    } else if (code == 502) {
                        // A 502 reply shows a fixed string resource instead of the
                        // ServiceCodeUtils text, and its OK button resets the stored login flag.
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
                                        // The flag is written with commit, which is synchronous,
                                        // so it is stored before MainAct is started.
                                        editor.putBoolean("main", false);
                                        // 一个提交动作
                                        editor.commit();
                                        Intent intent = new Intent(activity, MainAct.class);
                                        activity.startActivity(intent);
                                        CustomCentreDialog.closeDialog();
                                    }
                                });
                        // The cancel button gets View.GONE and a no-op listener, leaving OK as the
                        // way to act on the dialog.
                        CustomCentreDialog.setCanel(View.GONE, null, new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                            }
                        });

                    } else {
                        //错误code转换
                        String cord = Integer.toString(code);
                        // The code is passed as text, for example 501 becomes "501", for
                        // ServiceCodeUtils to map to a localized message.
                        String s = ServiceCodeUtils.getLF_API_Code(activity, cord);
                        setMyDialog(activity, s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are only printed; unlike the reply-code branches, no dialog tells
            // the user.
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
     * Shows message in CustomCentreDialog with a single OK button that just closes it; this
     * handles every reply code other than 200 and 502.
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
