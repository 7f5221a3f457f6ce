/*
 * Sends one control command for the chair with the given serial number through the "sendcmd" path
 * of ChairCloudTask; the reply comes back with what 202, or -200 if the request fails.
 */
package com.dradavia.leravanapp.httpservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 向按摩椅发送控制指令(cmd "0701"，code为指令码)。结果what=202
 */
public class ChairCMDServer {

    public static class SetAsyncTask extends ChairCloudTask {
        private String sn;
        private String cmd;
        private String code;
        private String msgId;

        public SetAsyncTask(String sn, String cmd, String code, String msgId, Handler handler) {
            super("sendcmd", 202, handler);
            this.sn = sn;
            this.cmd = cmd;
            this.code = code;
            this.msgId = msgId;
        }

        @Override
        JSONObject body() throws Exception {
            JSONObject json = new JSONObject();
            json.put("sn", sn);
            json.put("cmd", cmd);
            json.put("code", code);
            // The message id travels as msg_id next to sn, cmd and code.
            json.put("msg_id", msgId);
            return json;
        }
    }
}
