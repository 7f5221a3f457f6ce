/*
 * Fetches the mission collection list for a token and hands the outcome to the Handler given to
 * the constructor. collectTask signs only the token, adds system, app version and source, and
 * posts the JSON body through xUtils. The callback keeps the raw reply text in onSuccess and posts
 * one Message from onFinished, so parsing the reply is left to whoever owns the handler.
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

public class TomatoCollectTaskServer {
    private volatile static TomatoCollectTaskServer instance;
    //成员变量
    private String sign;
    private String strSystemName;
    private String strAppversionName;
    private String strSource;
    private Handler mHandler;
    private Map<String, String> datasMap = new HashMap<String, String>();
    private Context mContext;
    //采集任务列表
    private String strUrl =Constant.HOST_URL+"index.php/api_app/v1/TomatoWorkMission/getMissionCollect";
    //通过构造方法传进来context和handler
    public TomatoCollectTaskServer(Context context, Handler handler){
        this.mContext= context;
        this.mHandler=handler;
    }
    //对外公开的方法
    public void collectTask(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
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
            // Held in the callback object, which is created for each call, so overlapping requests
            // do not share it. It stays null when onError or onCancelled ran instead of onSuccess.
            private String result;
            @Override
            public void onSuccess(String response) {
                result=response;

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                System.out.print("异常原因"+throwable);
                System.out.print("异常原因"+b);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                System.out.print("异常原因"+e);
            }

            @Override
            public void onFinished() {
                // obtainMessage ties the message to mHandler, and sendMessage delivers it on that
                // handler's looper thread, so the receiver runs there rather than inside this
                // callback.
                Message message=mHandler.obtainMessage();
                if (result!=null) {
                    // 201 with a result string marks a received reply whatever its ResultCode, and
                    // -200 marks no reply. 201 differs from the 200 used by TomatoTaskListServer,
                    // so one handler receiving both can tell the lists apart.
                    message.what=201;
                    Bundle bundle=new Bundle();
                    bundle.putString("result",result);
                    message.setData(bundle);
                }else {
                    message.what=-200;
                }
                mHandler.sendMessage(message);
            }
        });

    }

}
