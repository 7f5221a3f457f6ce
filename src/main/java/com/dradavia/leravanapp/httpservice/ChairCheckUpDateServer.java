/*
 * A ChairCloudTask that posts sn and type to the "checkupdate" path; the reply text reaches the
 * handler under "result" with what 206.
 */
package com.dradavia.leravanapp.httpservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 查询按摩椅固件版本(data.code形如"名称_V版本")。结果what=206
 */
public class ChairCheckUpDateServer {

    public static class SetAsyncTask extends ChairCloudTask {
        private String sn;
        private String type;

        public SetAsyncTask(String sn, String type, Handler handler) {
            super("checkupdate", 206, handler);
            this.sn = sn;
            this.type = type;
        }

        @Override
        JSONObject body() throws Exception {
            JSONObject json = new JSONObject();
            json.put("sn", sn);
            // type is sent as given; this class does not check it.
            json.put("type", type);
            return json;
        }
    }
}
