/*
 * Builds the request that reads a chair's status registers. The nested task passes the action
 * readstatus, the code 203 and the caller's Handler to ChairCloudTask, and its body carries the sn
 * and the register list.
 */
package com.dradavia.leravanapp.httpservice;

import android.os.Handler;

import org.json.JSONObject;

/**
 * 读取按摩椅状态寄存器(逗号分隔的列表)。结果what=203
 */
public class ChairRCheckServer {

    public static class SetAsyncTask extends ChairCloudTask {
        private String sn;
        private String cmds;

        public SetAsyncTask(String sn, String cmds, Handler handler) {
            super("readstatus", 203, handler);
            this.sn = sn;
            this.cmds = cmds;
        }

        @Override
        JSONObject body() throws Exception {
            JSONObject json = new JSONObject();
            json.put("sn", sn);
            // cmds is sent as the caller's single string, with no splitting and no checking.
            json.put("cmds", cmds);
            return json;
        }
    }
}
