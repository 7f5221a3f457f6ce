/*
 * Sends a change to one existing mission. editTask wraps stm_id, finish_time and status in a
 * one-element JSON array, posts it as the string data beside token, and signs token and data with
 * SignUtils. The request is asynchronous, and its outcome is neither returned nor passed on, so
 * callers cannot learn from this class whether the edit was applied.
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

public class TomatoEditTaskServer {
    private String sign;
    private String strSystemName;
    private String strAppversionName;
    private String strSource;
    private Map<String, String> datasMap = new HashMap<String, String>();
    private Context mContext;
    private String strUrl =Constant.HOST_URL+"index.php/api_app/v1/TomatoWorkMission/editMission";
    //声明一个数组
    private int[] arr=new int[1];
    private int[][] arr2=new int[1][];
    //通过构造方法传进来context
    public TomatoEditTaskServer(Context context){
        this.mContext= context;
    }
    //对外公开的方法
    public void editTask(String token, String stm_id, String finish_time,int status) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("stm_id",stm_id);
            jsonObject.put("finish_time",finish_time);
            jsonObject.put("status",status);
            // As in the add request, the array is serialised to a string first. With stm_id "7",
            // finish_time "30" and status 1, data is
            // [{"stm_id":"7","finish_time":"30","status":1}], and status stays a JSON number
            // inside it.
            jsonArray.put(0,jsonObject);
            String data=jsonArray.toString();
            jsonObject1.put("token", token);
            jsonObject1.put("data", data);

            // The same two keys are overwritten on every call, so no values from an earlier edit
            // reach the sign.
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
                    // The reply is parsed only far enough to read ResultCode and Message. A body
                    // that is not JSON, or that lacks either key, is printed as a JSONException.
                    JSONObject jsonObject=new JSONObject(s);
                    int resultcode=jsonObject.getInt("ResultCode");
                    String message=jsonObject.getString("Message");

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
