/*
 * Requests a chair's socket token through ChairCloudTask and replaces the base result handling
 * with its own three-way split.
 */
package com.dradavia.leravanapp.httpservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 获取按摩椅socket的token：成功what=204，"result"为token本身；失败what=205，"result"为回复文本
 */
public class ChairTokenServer {

    public static class SetAsyncTask extends ChairCloudTask {
        private String sn;

        public SetAsyncTask(String sn, Handler handler) {
            super("sockettoken", 204, handler);
            this.sn = sn;
        }

        @Override
        JSONObject body() throws Exception {
            JSONObject json = new JSONObject();
            json.put("sn", sn);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            // A reply of {"data":{"token":"t1"}} sends 204 with "t1". A reply without data.token
            // makes a getter throw, so 205 carries the whole text. A null result also throws and
            // falls through to the base handling with null.
            String token = null;
            try {
                token = new JSONObject(result).getJSONObject("data").getString("token");
            } catch (Exception e) {
                // no reply, or a refusal without data.token
            }
            if (token != null) {
                send(204, token);
            } else if (result != null) {
                send(205, result);
            } else {
                super.onPostExecute(null);
            }
        }
    }
}
