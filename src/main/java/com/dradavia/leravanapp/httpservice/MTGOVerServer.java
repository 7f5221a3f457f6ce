/*
 * Posts {"type":"four"} to the Ota/get_version endpoint through xUtils. On ResultCode 200 it
 * copies Data.four's Version, Describe and Url into MTGOConstant's static fields. The method
 * returns before the reply arrives, so those fields change only later, when onSuccess runs. On 502
 * the user is offered a return to MainAct after the login flag is cleared. Other codes show text
 * mapped by ServiceCodeUtils, and network errors are only printed.
 */
package com.dradavia.leravanapp.httpservice;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.constant.MTGOConstant;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.utils.ServiceCodeUtils;
import com.dradavia.leravanapp.weight.CustomCentreDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 版本升级检测
 */
public
class MTGOVerServer {
    /**
     * This is the same endpoint LTVerServer uses. The two differ only in the type sent and the
     * Data key read from the reply.
     */
    private String url = Constant.HOST_URL + "index.php/api_app/v1/Ota/get_version";

    public
    void getVersionInfo(final Activity activity) {
        RequestParams  params = new RequestParams(url);

        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        try {
            JSONObject parameter = new JSONObject();
            // If building the body fails, the error is printed and the post then goes out with no
            // body set.
            parameter.put("type", "four");
            params.setBodyContent(parameter.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public
            void onSuccess(String result) {
                try {

                    JSONObject jsonobject = new JSONObject(result);
                    int        ResultCode = jsonobject.getInt("ResultCode");
                    String     Message    = jsonobject.getString("Message");
                    // A missing Data, four or inner key throws JSONException, which is only
                    // printed. MTGOConstant is written field by field, so a missing Describe
                    // leaves only mLatestVersion updated.
                    if (ResultCode == 200) {
                        JSONObject Data  = jsonobject.getJSONObject("Data");
                        JSONObject four  = Data.getJSONObject("four");

                        MTGOConstant.mLatestVersion = String.valueOf(four.getString("Version"));
                        MTGOConstant.mUpgradeDescription = four.getString("Describe");
                        MTGOConstant.mUrl = four.getString("Url");
                    } else if (ResultCode == 502) {
                        // On 502 the dialog's OK clears "main" in AccountInfo, opens MainAct and
                        // closes the dialog. The cancel button is passed View.GONE with a no-op
                        // listener.
                        CustomCentreDialog.showDialog(activity, activity.getResources().getString(R.string.mind_info));
                        CustomCentreDialog.setOk(activity.getResources().getString(R.string.determine), new View.OnClickListener() {
                            @Override
                            public
                            void onClick(View v) {
                                SharedPreferences sharedPreferences = activity.getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
                                SharedPreferences.Editor editor  = sharedPreferences.edit();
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
                        // Other codes go to ServiceCodeUtils as decimal strings, for example 403
                        // as "403", to get the dialog text.
                        String codes = Integer.toString(ResultCode);
                        String dCode = ServiceCodeUtils.getLF_API_Code(activity, codes);
                        setMyDialog(activity, dCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public
            void onError(Throwable ex, boolean b) {
                // Errors and cancellation are only printed. MTGOConstant keeps its previous values
                // and no dialog is shown.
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
     * Shows msg in the centre dialog with an OK that only closes it and a cancel button passed
     * View.GONE.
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
