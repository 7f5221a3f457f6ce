package com.dradavia.leravanapp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in endpoints of the start (SplashAct): the splash ad list (ADServer) with an admin call
 * that sets the list, and the saved-token check (CheckLoginServer) against the shared token store.
 */
public class StartApi {

    private static final String[] AD_KEYS = {"ImageUrl", "Time", "TargetAppUrl", "TargetWebUrl",
            "TargetWebTitle", "StartTime", "EndTime"};

    static void register(final ApiServer server) {
        final JSONArray ads = new JSONArray();

        // admin: replaces the ad list, {"list": [{"ImageUrl", "Time", "TargetAppUrl", "TargetWebUrl",
        // "TargetWebTitle", "StartTime", "EndTime"}, ...]}
        server.post("ad/set", req -> {
            JSONArray list = req.json().getJSONArray("list");
            JSONArray checked = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject body = list.getJSONObject(i);
                JSONObject ad = new JSONObject();
                for (String k : AD_KEYS) {
                    if (!body.has(k)) {
                        return ApiServer.error(503, "missing " + k);
                    }
                    ad.put(k, body.get(k));
                }
                checked.put(ad);
            }
            synchronized (ads) {
                while (ads.length() > 0) {
                    ads.remove(0);
                }
                for (int i = 0; i < checked.length(); i++) {
                    ads.put(checked.get(i));
                }
                return ApiServer.ok(new JSONObject().put("count", ads.length()));
            }
        });

        server.signed("ad/get_ad", req -> {
            synchronized (ads) {
                return ApiServer.ok(new JSONArray(ads.toString()));
            }
        });

        server.signed("user/check_login", req -> {
            String token = req.json().optString("token", null);
            ApiServer.User user = server.userByToken(token);
            if (user == null) {
                return ApiServer.error(502, "token invalid");
            }
            return ApiServer.ok(user.toLoginData(token));
        });
    }
}
