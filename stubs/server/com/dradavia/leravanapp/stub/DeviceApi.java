package com.dradavia.leravanapp.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in firmware endpoints (server-api.md §2.7, §4.1, §5.5): Ota/get_version answers the latest
 * firmware stored for the `type` sent ("four" Go, "warm" Hot, "LiftingTable" desk), and each stored
 * firmware is served at its Url as text lines of hex bytes (16 bytes a line, CRLF), the line count
 * padded with 0xFF bytes to whole pages of 64 lines, as the upgrade screens read it.
 */
public class DeviceApi {

    /** Bytes per line and lines per page of a served firmware file. */
    static final int LINE_BYTES = 16;
    static final int PAGE_LINES = 64;

    /** Latest firmware by type: {"Version", "Describe", "Url"}. */
    private static final Map<String, JSONObject> latest = new ConcurrentHashMap<String, JSONObject>();

    static void register(ApiServer server) {
        server.post("Ota/get_version", new ApiServer.Endpoint() {
            @Override
            public String handle(ApiServer.Request request) throws Exception {
                String type = request.json().optString("type", "");
                if (type.isEmpty()) {
                    return ApiServer.error(503, "type missing");
                }
                JSONObject data = new JSONObject();
                JSONObject fw = latest.get(type);
                if (fw != null) {
                    data.put(type, fw);
                }
                // a type with no release yet gets Data without its key
                return ApiServer.ok(data);
            }
        });
    }

    /**
     * Stores a firmware release for a type (it becomes the one Ota/get_version answers) and serves
     * its file; returns the file's URL. The version is stored as given (Go and desk "1.1.0_NNNN",
     * Hot a number).
     */
    public static String addFirmware(ApiServer server, String type, String version, String describe, byte[] image)
            throws Exception {
        String url = server.serve("firmware/" + type + "/" + version + ".txt",
                hexLines(image).getBytes("UTF-8"), "text/plain");
        JSONObject fw = new JSONObject();
        fw.put("Version", version);
        fw.put("Describe", describe);
        fw.put("Url", url);
        latest.put(type, fw);
        return url;
    }

    /** The image as hex text lines, padded with 0xFF to whole pages. */
    static String hexLines(byte[] image) {
        int pageBytes = LINE_BYTES * PAGE_LINES;
        int size = Math.max(1, (image.length + pageBytes - 1) / pageBytes) * pageBytes;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            int b = i < image.length ? image[i] & 0xFF : 0xFF;
            sb.append(String.format("%02X", b));
            if (i % LINE_BYTES == LINE_BYTES - 1 && i < size - 1) {
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }
}
