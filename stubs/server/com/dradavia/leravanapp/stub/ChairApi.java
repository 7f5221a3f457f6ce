package com.dradavia.leravanapp.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the massage chair cloud and the chair bindings of the web API: the endpoints
 * massageuseraction/devicelist and binddevice (each user's bound chairs), the chair tasks of
 * httpservice/Chair*Server (online check, register read, commands, socket token, firmware version,
 * OTA notice), the chairs themselves (registers changed by the commands they get), and a socket.io
 * server (netty-socketio) that pushes each chair's changed state as "event" to the tokens it issued.
 */
public class ChairApi {

    /** Session length a program or technique starts with. */
    static final long SESSION_MS = 15 * 60 * 1000L;

    /** One chair on the cloud: its ids, firmware, owner and registers (decimal values). */
    public static class Chair {
        public final String sn;
        public final String mac;
        public volatile boolean online = true;
        public volatile String firmware = "LRVCHAIR_V1.2";
        public volatile String ownerId;
        final Map<String, Integer> reg = new LinkedHashMap<String, Integer>();
        long endAt;

        Chair(String sn, String mac) {
            this.sn = sn;
            this.mac = mac;
            for (String r : new String[]{"0C60", "0C61", "0C62", "0C64", "0C66", "0C6F", "0CA0", "0CA1"}) {
                reg.put(r, 0);
            }
        }

        /** The register value as the chair reports it now (time registers count down). */
        public synchronized int read(String r) {
            if (r.equals("0C68") || r.equals("0C69")) {
                long left = reg.get("0C60") == 0 ? 0 : endAt == 0 ? SESSION_MS
                        : Math.max(0, endAt - System.currentTimeMillis());
                long sec = (left + 999) / 1000;
                return (int) (r.equals("0C68") ? sec / 60 : sec % 60);
            }
            Integer v = reg.get(r);
            return v == null ? 0 : v;
        }

        /** Applies a "0701" command code; returns whether a program or technique started. */
        synchronized boolean apply(int code) {
            if (code == 113) {
                reg.put("0C60", 3);
                endAt = 0;
                return false;
            }
            if (reg.get("0C60") == 0) {
                return false; // a chair that is off takes only the power-on command
            }
            boolean started = false;
            if (code == 112) {
                for (String r : reg.keySet()) {
                    reg.put(r, 0);
                }
                endAt = 0;
            } else if (code == 111) {
                reg.put("0C64", 0);
                reg.put("0C66", 0);
                endAt = 0;
            } else if (code >= 146 && code <= 148) {
                reg.put("0C64", code - 145);
                reg.put("0C66", 0);
                started = true;
            } else if (code >= 152 && code <= 157) {
                reg.put("0C66", code - 151);
                reg.put("0C64", 0);
                started = true;
            } else if (code == 174) {
                reg.put("0CA0", 1);
            } else if (code == 175) {
                reg.put("0CA0", 0);
                reg.put("0C6F", 0);
            } else if (code >= 170 && code <= 172) {
                reg.put("0CA0", 1);
                reg.put("0C6F", code - 168);
            } else if (code == 176 || code == 177) {
                reg.put("0CA1", code == 176 ? 1 : 0);
            } else if (code == 115) {
                reg.put("0C62", 15);
            } else if (code == 109) {
                reg.put("0C62", 0);
            } else if (code >= 116 && code <= 131) {
                reg.put("0C62", code - 116);
            }
            reg.put("0C61", reg.get("0C62") == 15 ? 1 : reg.get("0C64") > 0 ? 2 : 0);
            if (started) {
                endAt = System.currentTimeMillis() + SESSION_MS;
            }
            return started;
        }

        /** The live state as the socket sends it: two-digit uppercase hex per key. */
        synchronized Map<String, String> live() {
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("STATUS_RUNNING", hex(read("0C60")));
            m.put("STATUS_AIR_CELL_FLAG", hex(read("0CA0")));
            m.put("STATUS_ROCKER", hex(read("0C62")));
            m.put("STATUS_AUTO_PROGRAM", hex(read("0C64")));
            m.put("STATUS_HAND_PROGRAM", hex(read("0C66")));
            m.put("STATUS_TIME_MIN", hex(read("0C68")));
            m.put("STATUS_TIME_SEC", hex(read("0C69")));
            return m;
        }
    }

    public static final Map<String, Chair> chairsBySn = new ConcurrentHashMap<String, Chair>();
    static final Map<String, Chair> chairsByMac = new ConcurrentHashMap<String, Chair>();
    /** socket token -> sn */
    static final Map<String, String> socketTokens = new ConcurrentHashMap<String, String>();
    /** user id -> the sns bound to that user, in binding order */
    static final Map<String, List<String>> bindings = new ConcurrentHashMap<String, List<String>>();
    /** OTA notices received: "userId:sn". */
    public static final List<String> otaNotices = new CopyOnWriteArrayList<String>();
    private static SocketIOServer io;
    private static String socketUrl;
    private static ServerSocket tcp;

    /** Puts a chair on the cloud (online, unbound). */
    public static Chair addChair(String mac, String sn) {
        Chair c = new Chair(sn, mac);
        chairsBySn.put(sn, c);
        chairsByMac.put(mac, c);
        return c;
    }

    /** Binds chair c to the user (a chair has at most one owner). */
    public static void bind(Chair c, String userId) {
        c.ownerId = userId;
        bindings(userId).add(c.sn);
    }

    /** Releases chair c from its owner. */
    public static void unbind(Chair c) {
        bindings(c.ownerId).remove(c.sn);
        c.ownerId = null;
    }

    static List<String> bindings(String userId) {
        List<String> list = bindings.get(userId);
        if (list == null) {
            bindings.putIfAbsent(userId, new CopyOnWriteArrayList<String>());
            list = bindings.get(userId);
        }
        return list;
    }

    /** The port of the TCP line HealthClient speaks (Constant.TCP_PORT). */
    public static int tcpPort() {
        return tcp.getLocalPort();
    }

    /** The socket.io address the chair tokens are for (Constant.SOCKET_URL). */
    public static String socketUrl() {
        return socketUrl;
    }

    static synchronized void register(final ApiServer server) {
        try {
            startSocket();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!chairsByMac.containsKey("A0:B1:C2:D3:E4:F5")) {
            addChair("A0:B1:C2:D3:E4:F5", "LRV-CHAIR-0001");
            System.out.println("chair cloud: chair LRV-CHAIR-0001 online, MAC A0:B1:C2:D3:E4:F5");
        }

        server.signed("massageuseraction/devicelist", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                ApiServer.User u = server.userByToken(r.json().optString("token"));
                if (u == null) {
                    return reply(502, "token invalid", null);
                }
                JSONArray list = new JSONArray();
                for (String sn : bindings(u.userId)) {
                    list.put(new JSONObject().put("sn", sn));
                }
                // the app takes exactly [[]] for "no chair"
                return reply(200, "success", new JSONObject().put("list",
                        list.length() == 0 ? new JSONArray().put(new JSONArray()) : list));
            }
        });
        server.signed("massageuseraction/binddevice", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                JSONObject b = r.json();
                ApiServer.User u = server.userByToken(b.optString("token"));
                Chair c = chairsBySn.get(b.optString("sn"));
                if (u == null) {
                    return reply(502, "token invalid", null);
                } else if (c == null) {
                    return reply(531, "device unknown", null);
                } else if (c.ownerId != null) {
                    return reply(532, "device already bound", null);
                }
                bind(c, u.userId);
                return reply(200, "success", null);
            }
        });
        server.signed("massageuseraction/otanotice", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                JSONObject b = r.json();
                ApiServer.User u = server.userByToken(b.optString("token"));
                if (u == null) {
                    return reply(502, "token invalid", null);
                }
                otaNotices.add(u.userId + ":" + b.optString("sn"));
                return reply(200, "success", null);
            }
        });

        // chair tasks: unsigned, errCode/errMsg/data envelope, E2102 = chair not answering
        server.post("massageuseraction/devicestatus", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                JSONObject b = r.json();
                Chair c = b.optInt("type") == 1 ? chairsByMac.get(b.optString("mac")) : chairsBySn.get(b.optString("sn"));
                return status(c);
            }
        });
        server.post("massageuseraction/readstatus", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                JSONObject b = r.json();
                Chair c = online(b.optString("sn"));
                if (c == null) {
                    return cloud(null);
                }
                JSONArray rsps = new JSONArray();
                for (String cmd : b.optString("cmds").split(",")) {
                    rsps.put(new JSONObject().put("cmd", cmd).put("code", String.valueOf(c.read(cmd))));
                }
                return cloud(new JSONObject().put("cmdRsps", rsps));
            }
        });
        server.post("massageuseraction/sendcmd", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                JSONObject b = r.json();
                Chair c = online(b.optString("sn"));
                if (c == null || !"0701".equals(b.optString("cmd"))) {
                    return cloud(null);
                }
                command(c, Integer.parseInt(b.optString("code")));
                return cloud(new JSONObject().put("msg_id", b.optString("msg_id")));
            }
        });
        server.post("massageuseraction/sockettoken", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                Chair c = chairsBySn.get(r.json().optString("sn"));
                if (c == null) {
                    return cloud(null);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                socketTokens.put(token, c.sn);
                return cloud(new JSONObject().put("token", token));
            }
        });
        server.post("massageuseraction/checkupdate", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                Chair c = chairsBySn.get(r.json().optString("sn"));
                return cloud(c == null ? null : new JSONObject().put("code", c.firmware));
            }
        });
    }

    /** Runs a command on the chair and pushes the keys it changed to the chair's sockets. */
    public static void command(Chair c, int code) {
        Map<String, String> before = c.live();
        boolean started = c.apply(code);
        Map<String, String> after = c.live();
        boolean timeChanged = started || !after.get("STATUS_TIME_MIN").equals(before.get("STATUS_TIME_MIN"))
                || !after.get("STATUS_TIME_SEC").equals(before.get("STATUS_TIME_SEC"));
        Map<String, String> changed = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : after.entrySet()) {
            // the time is sent as a pair whenever it changed or a session started
            if (e.getKey().startsWith("STATUS_TIME") ? timeChanged : !e.getValue().equals(before.get(e.getKey()))) {
                changed.put(e.getKey(), e.getValue());
            }
        }
        if (!changed.isEmpty()) {
            push(c.sn, changed);
        }
    }

    /** Sends {"data": state} as socket event "event" to the sockets of chair sn. */
    public static void push(String sn, Map<String, String> state) {
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("data", state);
        io.getRoomOperations(sn).sendEvent("event", event);
    }

    /** How many app sockets are connected for chair sn. */
    public static int sockets(String sn) {
        return io.getRoomOperations(sn).getClients().size();
    }

    /** Online check reply: the chair's sn and running register, or E2102. */
    private static String status(Chair c) throws JSONException {
        if (c == null || !c.online) {
            return cloud(null);
        }
        return cloud(new JSONObject().put("cmd", "0C60").put("code", String.valueOf(c.read("0C60"))).put("sn", c.sn));
    }

    private static Chair online(String sn) {
        Chair c = chairsBySn.get(sn);
        return c != null && c.online ? c : null;
    }

    /** socket.io on a free port of 127.0.0.1; a client joins its chair's room by token. */
    private static void startSocket() throws IOException {
        if (io != null) {
            return;
        }
        ServerSocket probe = new ServerSocket(0);
        int port = probe.getLocalPort();
        probe.close();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(data -> data.getSingleUrlParam("token") != null
                && socketTokens.containsKey(data.getSingleUrlParam("token")));
        io = new SocketIOServer(config);
        io.addConnectListener(client -> client.joinRoom(socketTokens.get(client.getHandshakeData().getSingleUrlParam("token"))));
        io.start();
        socketUrl = "http://127.0.0.1:" + port;
        startTcp();
    }

    /**
     * HealthClient's TCP line "app:<mac>:checkmac:<arg>" (one write, no delimiter): answered with
     * one write of the same JSON as the online check by MAC, then closed.
     */
    private static void startTcp() throws IOException {
        tcp = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try (java.net.Socket s = tcp.accept()) {
                    byte[] buf = new byte[1024];
                    int n = s.getInputStream().read(buf);
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("app:(.*):checkmac:.*")
                            .matcher(new String(buf, 0, Math.max(n, 0), "UTF-8"));
                    Chair c = m.matches() ? chairsByMac.get(m.group(1)) : null;
                    s.getOutputStream().write(status(c).getBytes("UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "chair-tcp");
        t.setDaemon(true);
        t.start();
    }

    /** Web API envelope of this family: lowercase "data". */
    static String reply(int code, String message, JSONObject data) throws JSONException {
        JSONObject o = new JSONObject().put("ResultCode", code).put("Message", message);
        return o.put("data", data == null ? new JSONObject() : data).toString();
    }

    /** Chair cloud envelope: errCode "0" with data, or "E2102" when the chair does not answer. */
    static String cloud(JSONObject data) throws JSONException {
        if (data == null) {
            return new JSONObject().put("errCode", "E2102").put("errMsg", "device has not responded").toString();
        }
        return new JSONObject().put("errCode", "0").put("errMsg", "ok").put("data", data).toString();
    }

    static String hex(int v) {
        return String.format("%02X", v);
    }
}
