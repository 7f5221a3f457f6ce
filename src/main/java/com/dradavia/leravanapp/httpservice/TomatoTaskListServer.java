/*
 * Fetches the mission list for a token and reports it to the Handler given to the constructor,
 * using the same request and callback pattern as TomatoCollectTaskServer. Only the token goes into
 * the sign; system, app version and source from SignUtils are added to the body afterwards.
 * onSuccess keeps and prints the raw reply, and onFinished turns it into one Message for the
 * handler.
 */
package com.dradavia.leravanapp.httpservice;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TomatoTaskListServer {
    private volatile static TomatoTaskListServer instance;
    //成员变量
    private String sign;
    private String strSystemName;
    private String strAppversionName;
    private String strSource;
    private Map<String, String> datasMap = new HashMap<String, String>();
    private Context mContext;
    private Handler mHandler;
    //任务列表
    private String strUrl =Constant.HOST_URL+"index.php/api_app/v1/TomatoWorkMission/getMissionList";
    //通过构造方法传进来context和handler
    public TomatoTaskListServer(Context context, Handler handler){
        this.mContext= context;
        this.mHandler=handler;
    }
    //对外公开的方法
    public void taskList(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            // datasMap holds only the token key across calls, so each sign covers just the current
            // token.
            datasMap.put("token", token);
            //通过signUtils这个方法计算出sign值
            SignUtils signUtils = new SignUtils(mContext, datasMap);
            sign = signUtils.signResult;
            strAppversionName = signUtils.strAppversionName;
            strSystemName = signUtils.strSystemName;
            strSource = signUtils.strSource;

            jsonObject.put("system", strSystemName);
            jsonObject.put("app_version", strAppversionName);
            jsonObject.put("source", strSource);
            jsonObject.put("sign", sign);

        }catch(JSONException e){
            e.printStackTrace();
        }
        RequestParams params= new RequestParams(strUrl);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type","application/json");
        //请求体是要传递的json字符串
        params.setBodyContent(jsonObject.toString());
        x.http().post(params,new Callback.CommonCallback<String>(){
            // Per-request storage for the reply text. It is null unless onSuccess ran before
            // onFinished.
            private String result;
            @Override
            public void onSuccess(String response) {
                System.out.print("成功回调结果"+response);
                result=response;

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                System.out.print("ex"+throwable);
                System.out.print("isOnCallback"+b);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                System.out.print("CancelledException"+e);
            }

            @Override
            public void onFinished() {
                //调用handler
                Message message=mHandler.obtainMessage();
                // what 200, with the reply in the Bundle under "result", means a body arrived, not
                // that the server's ResultCode was 200. Errors and cancellation both send -200
                // with no data.
                if (result!=null) {
                    message.what=200;
                    Bundle bundle=new Bundle();
                    bundle.putString("result",result);
                    message.setData(bundle);
                }else {
                    message.what=-200;
                }
                // Sent from onFinished, so the handler gets one message for each taskList call
                // whether it succeeded or not.
                mHandler.sendMessage(message);

            }
        });
    }
}
