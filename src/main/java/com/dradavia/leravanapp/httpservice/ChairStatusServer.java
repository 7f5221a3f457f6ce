/*
 * Builds the online-status query for a chair through ChairCloudTask, with the action devicestatus
 * and the code 201.
 */
package com.dradavia.leravanapp.httpservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 查询按摩椅是否在线：type 0 按SN，type 1 按MAC(回复data带sn)。结果what=201
 */
public class ChairStatusServer {

    public static class SetAsyncTask extends ChairCloudTask {
        private String id;
        private int type;

        public SetAsyncTask(String id, int type, Handler handler) {
            super("devicestatus", 201, handler);
            this.id = id;
            this.type = type;
        }

        @Override
        JSONObject body() throws Exception {
            JSONObject json = new JSONObject();
            // Only type 1 uses the mac key, and any other value sends id under sn, not just 0. For
            // example, ("AA01", 2) gives {"sn":"AA01","type":2}.
            json.put(type == 1 ? "mac" : "sn", id);
            json.put("type", type);
            return json;
        }
    }
}
