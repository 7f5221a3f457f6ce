package com.dradavia.leravanapp.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the maker's web API (Constant.HOST_URL): an in-memory HTTP server on 127.0.0.1.
 * Each area registers its endpoints in its own XxxApi class (see registerAll). It checks the
 * request signature the way utils/SignUtils makes it, keeps the shared users and tokens, and
 * serves plain files (images, firmware) by URL.
 */
public class ApiServer {

    /** Prefix of every API path after HOST_URL. */
    public static final String API = "index.php/api_app/v1/";

    /** Body keys sent beside the signed business keys, not signed themselves. */
    private static final String[] UNSIGNED = {"sign", "system", "app_version", "source"};

    public interface Endpoint {
        /** Returns the reply body (JSON text); the HTTP status is always 200. */
        String handle(Request request) throws Exception;
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Headers headers;
        public final byte[] raw;
        public final Map<String, String> query;

        Request(String method, String path, Headers headers, byte[] raw, Map<String, String> query) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.raw = raw;
            this.query = query;
        }

        public String text() {
            try {
                return new String(raw, "UTF-8");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /** The JSON body, or an empty object when there is none. */
        public JSONObject json() throws JSONException {
            String t = text().trim();
            return t.isEmpty() ? new JSONObject() : new JSONObject(t);
        }
    }

    /** A registered account, shared by the areas (login, token check, profile, tasks ...). */
    public static class User {
        public String userId;
        public String mobile;
        public String password;
        public String userName;
        public String height;
        public String weight;
        public String sex;
        public String birthday;
        public String imagePath;
        public String isAgreement;

        /** The 10 Data fields of a login reply (null values as JSON null). */
        public JSONObject toLoginData(String token) throws JSONException {
            JSONObject d = new JSONObject();
            d.put("user_id", userId);
            d.put("user_name", nul(userName));
            d.put("token", token);
            d.put("height", nul(height));
            d.put("weight", nul(weight));
            d.put("sex", nul(sex));
            d.put("birthday", nul(birthday));
            d.put("mobile", mobile);
            d.put("image_path", nul(imagePath));
            d.put("is_agreement", nul(isAgreement));
            return d;
        }
    }

    private final HttpServer http;
    private final String signKey;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
    private final Map<String, Boolean> signedPaths = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<String, String>();

    /** Every request received, oldest first (tests check what was sent). */
    public final List<Request> received = new CopyOnWriteArrayList<Request>();

    /** Shared account store: by mobile, and token to user. */
    public final Map<String, User> usersByMobile = new ConcurrentHashMap<String, User>();
    public final Map<String, User> usersByToken = new ConcurrentHashMap<String, User>();
    private final AtomicInteger nextUserId = new AtomicInteger(1000);

    public ApiServer(String signKey) throws IOException {
        this.signKey = signKey;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        registerAll();
    }

    /** Each area adds one line here. */
    private void registerAll() {
        StartApi.register(this);
        AccountApi.register(this);
        TomatoApi.register(this);
        UsageApi.register(this);
        DeviceApi.register(this);
        ChairApi.register(this);
    }

    public static ApiServer start(String signKey) throws IOException {
        ApiServer s = new ApiServer(signKey);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL with its trailing '/', as Constant.HOST_URL has it. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** A signed JSON POST at API + path: a bad or missing sign is answered with ResultCode 501. */
    public void signed(String path, Endpoint endpoint) {
        endpoints.put(API + path, endpoint);
        signedPaths.put(API + path, true);
    }

    /** Any request at API + path, no sign check (e.g. Ota/get_version). */
    public void post(String path, Endpoint endpoint) {
        endpoints.put(API + path, endpoint);
    }

    /** Serves bytes by GET at the given path (no leading '/'); returns the full URL. */
    public String serve(String path, byte[] bytes, String contentType) {
        files.put(path, bytes);
        fileTypes.put(path, contentType);
        return url() + path;
    }

    public byte[] served(String path) {
        return files.get(path);
    }

    /** The requests received at API + path, oldest first. */
    public List<Request> requests(String path) {
        List<Request> list = new ArrayList<Request>();
        for (Request r : received) {
            if (r.path.equals(API + path)) {
                list.add(r);
            }
        }
        return list;
    }

    // ---- accounts and tokens ----

    public User addUser(String mobile, String password) {
        User u = new User();
        u.userId = String.valueOf(nextUserId.incrementAndGet());
        u.mobile = mobile;
        u.password = password;
        usersByMobile.put(mobile, u);
        return u;
    }

    public String issueToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, u);
        return token;
    }

    /** The user of a token, or null (the caller answers 502). */
    public User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    // ---- reply envelope (server-api.md §0.3) ----

    /** {"ResultCode": code, "Message": message, "Data": data}; null data becomes {}. */
    public static String reply(int code, String message, Object data) {
        try {
            JSONObject o = new JSONObject();
            o.put("ResultCode", code);
            o.put("Message", message);
            o.put("Data", data == null ? new JSONObject() : data);
            return o.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static String ok(Object data) {
        return reply(200, "success", data);
    }

    public static String error(int code, String message) {
        return reply(code, message, null);
    }

    public static Object nul(Object v) {
        return v == null ? JSONObject.NULL : v;
    }

    // ---- sign (server-api.md §0.4) ----

    /** True when body.sign matches the other keys (system, app_version, source left out). */
    public boolean signOk(JSONObject body) throws JSONException {
        Map<String, String> fields = new TreeMap<String, String>();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            if (!body.isNull(k)) {
                fields.put(k, body.get(k).toString());
            }
        }
        return signOk(fields);
    }

    /** The same check for form fields (multipart upload). */
    public boolean signOk(Map<String, String> fields) {
        Map<String, String> sorted = new TreeMap<String, String>(fields);
        String sign = sorted.get("sign");
        for (String u : UNSIGNED) {
            sorted.remove(u);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (e.getValue() != null) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(signKey);
        return sign != null && sign.equals(md5(sb.toString()));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---- dispatch ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            Request req = new Request(ex.getRequestMethod(), path, ex.getRequestHeaders(),
                    readAll(ex.getRequestBody()), parseQuery(ex.getRequestURI().getRawQuery()));
            received.add(req);
            byte[] file = files.get(path);
            if (file != null && "GET".equals(req.method)) {
                send(ex, 200, file, fileTypes.get(path));
                return;
            }
            Endpoint e = endpoints.get(path);
            if (e == null) {
                send(ex, 404, "not found".getBytes("UTF-8"), "text/plain");
                return;
            }
            String body;
            if (signedPaths.containsKey(path) && !signOk(req.json())) {
                body = error(501, "sign error");
            } else {
                body = e.handle(req);
            }
            send(ex, 200, body.getBytes("UTF-8"), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    private static Map<String, String> parseQuery(String q) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (q == null) {
            return m;
        }
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }
}
