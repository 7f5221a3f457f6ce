package com.dradavia.leravanapp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in endpoints of the device activation (httpservice.ActivateServer, server-api.md §3.3)
 * and of the usage records (userecord, §2.8: MTHotUserUseInfoServer, LTUserUseInfoServer),
 * kept in memory.
 */
public class UsageApi {

    /** One device seen by one user (§5.7). */
    public static class Activation {
        public String userId;
        public String mac;
        public long firstSeen;
        public long lastSeen;
    }

    /** One element of a userecord "record" array, as sent, with who sent it (§5.8). */
    public static class UseRecord {
        public String userId;
        public String deviceBn;
        public String deviceType;
        public long serverTime;
        public JSONObject record;
    }

    /** Activations by user id + "/" + mac. */
    public static final Map<String, Activation> activations = new ConcurrentHashMap<String, Activation>();
    public static final List<UseRecord> records = new CopyOnWriteArrayList<UseRecord>();

    static void register(final ApiServer server) {
        server.signed("device/activate", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request request) throws Exception {
                JSONObject body = request.json();
                ApiServer.User user = server.userByToken(body.optString("token", null));
                if (user == null) {
                    return ApiServer.error(502, "token invalid");
                }
                String mac = body.getString("device_bn");
                long now = System.currentTimeMillis();
                Activation a = activations.get(user.userId + "/" + mac);
                if (a == null) {
                    a = new Activation();
                    a.userId = user.userId;
                    a.mac = mac;
                    a.firstSeen = now;
                    activations.put(user.userId + "/" + mac, a);
                }
                a.lastSeen = now;
                JSONObject data = new JSONObject();
                data.put("device_bn", a.mac);
                data.put("first_seen", a.firstSeen);
                data.put("last_seen", a.lastSeen);
                return ApiServer.ok(data);
            }
        });
        server.signed("userecord", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request request) throws Exception {
                JSONObject body = request.json();
                ApiServer.User user = server.userByToken(body.optString("token", null));
                if (user == null) {
                    return ApiServer.error(502, "token invalid");
                }
                JSONArray array = new JSONArray(body.getString("record"));
                long now = System.currentTimeMillis();
                for (int i = 0; i < array.length(); i++) {
                    UseRecord r = new UseRecord();
                    r.userId = user.userId;
                    r.deviceBn = body.getString("device_bn");
                    r.deviceType = body.isNull("device_type") ? null : body.optString("device_type", null);
                    r.serverTime = now;
                    r.record = array.getJSONObject(i);
                    records.add(r);
                }
                JSONObject data = new JSONObject();
                data.put("count", array.length());
                return ApiServer.ok(data);
            }
        });
    }

    /** The usage records stored for a device, oldest first. */
    public static List<UseRecord> recordsOf(String deviceBn) {
        List<UseRecord> list = new ArrayList<UseRecord>();
        for (UseRecord r : records) {
            if (r.deviceBn.equals(deviceBn)) {
                list.add(r);
            }
        }
        return list;
    }
}
