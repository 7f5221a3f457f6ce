package com.dradavia.leravanapp.stub;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in endpoints of the accounts (server-api.md §2.1-2.6, §4.4, §5.1-5.2): login, register,
 * password reset and change, profile update (incl. the privacy acceptance is_agreement) and the
 * avatar upload, all on ApiServer's shared user/token store; plus the app version page that
 * GetAPPVerServer reads (Constant.APP_VER_URL), built from the published release.
 */
public class AccountApi {

    /** Path of the app version page, as the test base and the start point APP_VER_URL at it. */
    public static final String VERSION_PAGE = "app/version_page";

    private static final AtomicInteger imageNo = new AtomicInteger();

    static void register(final ApiServer server) {
        server.signed("user/login", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                JSONObject b = r.json();
                ApiServer.User u = server.usersByMobile.get(b.optString("mobile"));
                if (u == null) {
                    return ApiServer.error(528, "mobile not registered");
                }
                if (!u.password.equals(b.optString("password"))) {
                    return ApiServer.error(529, "wrong password");
                }
                return ApiServer.ok(u.toLoginData(server.issueToken(u)));
            }
        });
        server.signed("user/register", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                JSONObject b = r.json();
                String mobile = b.optString("mobile");
                String password = b.optString("password");
                if (mobile.isEmpty()) {
                    return ApiServer.error(503, "mobile missing");
                }
                if (server.usersByMobile.containsKey(mobile)) {
                    return ApiServer.error(527, "mobile already registered");
                }
                if (password.length() < 6) {
                    return ApiServer.error(506, "password shorter than 6");
                }
                ApiServer.User u = server.addUser(mobile, password);
                u.isAgreement = b.isNull("is_agreement") ? null : b.getString("is_agreement");
                return ApiServer.ok(null);
            }
        });
        // the app then logs in with "123456" and changes it (RecoveryPWServer)
        server.signed("user/rest_password", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                ApiServer.User u = server.usersByMobile.get(r.json().optString("mobile"));
                if (u == null) {
                    return ApiServer.error(528, "mobile not registered");
                }
                u.password = "123456";
                return ApiServer.ok(null);
            }
        });
        server.signed("user/change_password", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                JSONObject b = r.json();
                ApiServer.User u = server.userByToken(b.optString("token", null));
                if (u == null) {
                    return ApiServer.error(502, "token invalid");
                }
                if (!u.password.equals(b.optString("old_password"))) {
                    return ApiServer.error(529, "wrong password");
                }
                String pw = b.optString("new_password");
                if (pw.length() < 6) {
                    return ApiServer.error(506, "password shorter than 6");
                }
                u.password = pw;
                return ApiServer.ok(null);
            }
        });
        // partial update: only the keys present in the body change
        server.signed("user/update", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                JSONObject b = r.json();
                ApiServer.User u = server.userByToken(b.optString("token", null));
                if (u == null) {
                    return ApiServer.error(502, "token invalid");
                }
                if (b.has("user_name")) u.userName = b.getString("user_name");
                if (b.has("height")) u.height = b.getString("height");
                if (b.has("weight")) u.weight = b.getString("weight");
                if (b.has("sex")) u.sex = b.getString("sex");
                if (b.has("birthday")) u.birthday = b.getString("birthday");
                if (b.has("image_path")) u.imagePath = b.getString("image_path");
                if (b.has("is_agreement")) u.isAgreement = b.getString("is_agreement");
                return ApiServer.ok(null);
            }
        });
        // multipart: text parts token, width, height, sign ...; file part image. URL in Message.
        server.post("upload/image", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request r) throws Exception {
                Map<String, String> fields = new HashMap<String, String>();
                byte[] image = parseMultipart(r, fields);
                if (!server.signOk(fields)) {
                    return ApiServer.error(501, "sign error");
                }
                ApiServer.User u = server.userByToken(fields.get("token"));
                if (u == null) {
                    return ApiServer.error(502, "token invalid");
                }
                if (image == null || image.length == 0) {
                    return ApiServer.error(503, "image missing");
                }
                String url = server.serve("upload/" + u.userId + "_" + imageNo.incrementAndGet() + ".jpg",
                        image, "image/jpeg");
                JSONObject data = new JSONObject();
                data.put("width", ApiServer.nul(fields.get("width")));
                data.put("height", ApiServer.nul(fields.get("height")));
                return ApiServer.reply(200, url, data);
            }
        });
        publishRelease(server, "1.0", new byte[0]);
    }

    /**
     * Publishes an app release: its apk is served, and the version page names the version ("V1.2")
     * and links the apk.
     */
    public static void publishRelease(ApiServer server, String version, byte[] apk) {
        String apkUrl = server.serve("app/leravan-" + version + ".apk", apk,
                "application/vnd.android.package-archive");
        String page = "<html><body><h1>Leravan</h1><div class=\"version\">V" + version
                + "</div><a href=\"" + apkUrl + "\">download</a></body></html>";
        try {
            server.serve(VERSION_PAGE, page.getBytes("UTF-8"), "text/html; charset=utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Fills fields with the text parts and returns the bytes of the file part "image". */
    static byte[] parseMultipart(ApiServer.Request r, Map<String, String> fields) throws Exception {
        String type = r.headers.getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) {
            return null;
        }
        // ISO-8859-1 keeps one char per byte, so the file part comes back unchanged
        String body = new String(r.raw, "ISO-8859-1");
        byte[] image = null;
        for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                if (name.group(1).equals("image")) {
                    image = value.getBytes("ISO-8859-1");
                }
            } else {
                fields.put(name.group(1), new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        }
        return image;
    }
}
