/*
 * Adds one work mission on the server. addTask packs create_time, title and mission_time into a
 * one-element JSON array, sends that array as a string under data together with token, and signs
 * token and data through SignUtils. The post is asynchronous and reports nothing to the caller.
 * The only effect of a reply is that the first entry of its data array is stored in the static
 * arrayDataID.
 */
package com.dradavia.leravanapp.httpservice;

import android.content.Context;

import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TomatoAddTaskServer {
    private String sign;
    private String strSystemName;
    private String strAppversionName;
    private String strSource;
    private Map<String, String> datasMap = new HashMap<String, String>();
    private Context mContext;
    private String strUrl =Constant.HOST_URL+"index.php/api_app/v1/TomatoWorkMission/addMission";
    //服务器返回的任务id
    public static String arrayDataID;

    //通过构造方法传进来context
    public TomatoAddTaskServer(Context context){
        this.mContext= context;
    }
    //对外公开的方法
    public void addTask(String token, int create_time, String title, String mission_time) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("create_time",create_time);
            jsonObject.put("title",title);
            jsonObject.put("mission_time",mission_time);
            // The mission is sent as a string, not as a nested array. With create_time 5, title
            // "a" and mission_time "25", data becomes
            // [{"create_time":5,"title":"a","mission_time":"25"}], and that same string is both
            // signed and put in the body.
            jsonArray.put(0,jsonObject);
            String data=jsonArray.toString();
            jsonObject1.put("token", token);
            jsonObject1.put("data", data);
            // datasMap is never cleared, but each call writes the same two keys, so the sign
            // covers only the current token and data.
            datasMap.put("token", token);
            datasMap.put("data", data);
            //通过signUtils这个方法计算出sign值

            SignUtils signUtils = new SignUtils(mContext, datasMap);
            sign = signUtils.signResult;
            strAppversionName = signUtils.strAppversionName;
            strSystemName = signUtils.strSystemName;
            strSource = signUtils.strSource;
            jsonObject1.put("system", strSystemName);
            jsonObject1.put("app_version", strAppversionName);
            jsonObject1.put("source", strSource);
            jsonObject1.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params= new RequestParams(strUrl);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type","application/json");
        //请求体是要传递的json字符串
        params.setBodyContent(jsonObject1.toString());
        x.http().post(params,new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String s) {
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    int resultcode=jsonObject.getInt("ResultCode");
                    String message=jsonObject.getString("Message");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Throws JSONException when data is missing or empty, which leaves arrayDataID
                    // unchanged. The ID is taken from data whatever ResultCode says.
                    arrayDataID = jsonArray.get(0).toString();
                }catch(JSONException e){
                    e.printStackTrace();
                }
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

            }
        });


    }
}
