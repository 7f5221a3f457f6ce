package com.dradavia.leravanapp.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in endpoints of the focus timer (TomatoWorkMission/*, server-api.md §2.9-2.12, §5.3): each
 * user's tasks are kept in memory; the month list and the totals are computed from them. Replies
 * carry lowercase "data" as the app reads it.
 */
public class TomatoApi {

    /** One task; status 1 running, 2 finished, 3 unfinished. */
    public static class Task {
        public int stmId;
        public String title;
        public int createTime;
        public int missionTime;
        public volatile int finishTime;
        public volatile int status = 1;
    }

    private static final Map<ApiServer, TomatoApi> INSTANCES = new WeakHashMap<ApiServer, TomatoApi>();

    /** Tasks by user id, oldest first. */
    public final Map<String, List<Task>> tasks = new LinkedHashMap<String, List<Task>>();
    private int nextId = 1;
    private final ApiServer server;

    private TomatoApi(ApiServer server) {
        this.server = server;
    }

    public static synchronized TomatoApi of(ApiServer server) {
        return INSTANCES.get(server);
    }

    static void register(ApiServer server) {
        final TomatoApi api = new TomatoApi(server);
        synchronized (TomatoApi.class) {
            INSTANCES.put(server, api);
        }
        server.signed("TomatoWorkMission/addMission", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                return api.add(r.json());
            }
        });
        server.signed("TomatoWorkMission/editMission", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                return api.edit(r.json());
            }
        });
        server.signed("TomatoWorkMission/getMissionList", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                return api.list(r.json());
            }
        });
        server.signed("TomatoWorkMission/getMissionCollect", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                return api.collect(r.json());
            }
        });
    }

    /** The tasks of a user (a new list, oldest first). */
    public synchronized List<Task> tasksOf(ApiServer.User user) {
        List<Task> list = tasks.get(user.userId);
        return list == null ? new ArrayList<Task>() : new ArrayList<Task>(list);
    }

    private static String reply(int code, String message, Object data) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("ResultCode", code);
        o.put("Message", message);
        o.put("data", data);
        return o.toString();
    }

    private List<Task> userTasks(JSONObject body) throws JSONException {
        ApiServer.User user = server.userByToken(body.optString("token", null));
        if (user == null) {
            return null;
        }
        List<Task> list = tasks.get(user.userId);
        if (list == null) {
            list = new ArrayList<Task>();
            tasks.put(user.userId, list);
        }
        return list;
    }

    synchronized String add(JSONObject body) throws JSONException {
        List<Task> list = userTasks(body);
        if (list == null) {
            return reply(502, "token invalid", new JSONArray());
        }
        JSONArray items = new JSONArray(body.getString("data"));
        JSONArray ids = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            int missionTime = Integer.parseInt(item.getString("mission_time"));
            if (missionTime <= 0) {
                return reply(503, "mission_time must be positive", new JSONArray());
            }
            Task t = new Task();
            t.stmId = nextId++;
            t.title = item.getString("title");
            t.createTime = item.getInt("create_time");
            t.missionTime = missionTime;
            list.add(t);
            ids.put(t.stmId);
        }
        return reply(200, "success", ids);
    }

    synchronized String edit(JSONObject body) throws JSONException {
        List<Task> list = userTasks(body);
        if (list == null) {
            return reply(502, "token invalid", new JSONArray());
        }
        JSONArray items = new JSONArray(body.getString("data"));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            int status = item.getInt("status");
            Task task = null;
            if (item.has("stm_id")) {
                for (Task t : list) {
                    if (String.valueOf(t.stmId).equals(item.getString("stm_id"))) {
                        task = t;
                    }
                }
            }
            if (task == null) {
                return reply(530, "task not found", new JSONArray());
            }
            if (status != 2 && status != 3) {
                return reply(503, "status must be 2 or 3", new JSONArray());
            }
            task.finishTime = Integer.parseInt(item.getString("finish_time"));
            task.status = status;
        }
        return reply(200, "success", new JSONArray());
    }

    /** Month groups, newest month first; only tasks with an outcome (2 or 3) are records. */
    synchronized String list(JSONObject body) throws JSONException {
        List<Task> list = userTasks(body);
        if (list == null) {
            return reply(502, "token invalid", new JSONArray());
        }
        List<Task> done = new ArrayList<Task>();
        for (Task t : list) {
            if (t.status != 1) {
                done.add(t);
            }
        }
        Collections.sort(done, new Comparator<Task>() {
            @Override
            public int compare(Task a, Task b) {
                return a.createTime != b.createTime ? Integer.compare(b.createTime, a.createTime)
                        : Integer.compare(b.stmId, a.stmId);
            }
        });
        JSONArray months = new JSONArray();
        JSONObject month = null;
        String key = null;
        Calendar cal = Calendar.getInstance();
        for (Task t : done) {
            cal.setTimeInMillis(t.createTime * 1000L);
            String year = String.valueOf(cal.get(Calendar.YEAR));
            String mon = String.valueOf(cal.get(Calendar.MONTH) + 1);
            if (!(year + "-" + mon).equals(key)) {
                key = year + "-" + mon;
                month = new JSONObject();
                month.put("all_num", 0).put("finish", 0).put("fail", 0);
                month.put("month", mon).put("year", year).put("item", new JSONArray());
                months.put(month);
            }
            month.put("all_num", month.getInt("all_num") + 1);
            String count = t.status == 2 ? "finish" : "fail";
            month.put(count, month.getInt(count) + 1);
            JSONObject item = new JSONObject();
            item.put("stm_id", t.stmId);
            item.put("title", t.title);
            item.put("status", t.status);
            item.put("create_time", String.valueOf(t.createTime));
            item.put("finish_time", t.finishTime);
            item.put("mission_time", t.missionTime);
            month.getJSONArray("item").put(item);
        }
        return reply(200, "success", months);
    }

    /** Totals over the tasks with an outcome: time in seconds, finished count. */
    synchronized String collect(JSONObject body) throws JSONException {
        List<Task> list = userTasks(body);
        if (list == null) {
            return reply(502, "token invalid", new JSONObject());
        }
        int allTimes = 0, allCount = 0, counted = 0, maxTime = 0;
        for (Task t : list) {
            if (t.status == 1) {
                continue;
            }
            counted++;
            allTimes += t.finishTime;
            maxTime = Math.max(maxTime, t.finishTime);
            if (t.status == 2) {
                allCount++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("all_times", allTimes);
        data.put("all_count", allCount);
        data.put("average_time", allTimes / Math.max(1, counted));
        data.put("max_time", maxTime);
        return reply(200, "success", data);
    }
}
