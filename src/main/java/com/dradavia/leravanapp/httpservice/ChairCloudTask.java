/*
 * Base for the chair requests: in the background the subclass builds its body, which is posted to
 * the host URL plus the subclass path via HttpClientUtil. On the main thread onPostExecute maps
 * the outcome to a handler message, so a subclass supplies only path, what and body().
 */
package com.dradavia.leravanapp.httpservice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.utils.HttpClientUtil;

import org.json.JSONObject;

/**
 * 按摩椅云端请求：后台POST JSON，把回复文本以"result"交给Handler，
 * what为各任务的成功码，网络失败为-200。
 */
public abstract class ChairCloudTask extends AsyncTask<Void, Void, String> {
    private String path;
    private int what;
    private Handler handler;

    ChairCloudTask(String path, int what, Handler handler) {
        this.path = path;
        this.what = what;
        this.handler = handler;
    }

    /** 请求体 */
    abstract JSONObject body() throws Exception;

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return HttpClientUtil.httpPost(Constant.HOST_URL + "index.php/api_app/v1/massageuseraction/" + path,
                    body().toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one thrown by body(), becomes null and so the -200 message.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            // -200 carries no data bundle, so handlers must not read "result" for it.
            handler.sendEmptyMessage(-200);
        } else {
            send(what, result);
        }
    }

    void send(int what, String result) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
