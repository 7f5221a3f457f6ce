/*
 * Stand-in for the SMS verification SDK cn.smssdk.SMSSDK. It sends no SMS: getVerificationCode
 * issues a random 4-digit code per (zone, phone) and writes it to the log (tag "SMSSDK") for the
 * person trying the app; submitVerificationCode checks the typed code against it. Results go to
 * every registered EventHandler; on an error, data is a Throwable whose message is JSON with a
 * "status" field (466 empty code, 468 wrong code, 603 invalid phone).
 */
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        if (phone == null || !phone.matches("[0-9]{5,15}")) {
            error(EVENT_GET_VERIFICATION_CODE, 603, "invalid phone number");
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (SMSSDK.class) {
            codes.put(country + " " + phone, code);
        }
        Log.i("SMSSDK", "verification code for " + country + " " + phone + ": " + code);
        send(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.TRUE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (code == null || code.trim().isEmpty()) {
            error(EVENT_SUBMIT_VERIFICATION_CODE, 466, "verification code is empty");
            return;
        }
        String issued;
        synchronized (SMSSDK.class) {
            issued = codes.get(country + " " + phone);
            if (code.trim().equals(issued)) {
                codes.remove(country + " " + phone);
            }
        }
        if (!code.trim().equals(issued)) {
            error(EVENT_SUBMIT_VERIFICATION_CODE, 468, "wrong verification code");
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("country", country);
        data.put("phone", phone);
        send(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    private static void error(int event, int status, String detail) {
        send(event, RESULT_ERROR, new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}"));
    }

    private static void send(int event, int result, Object data) {
        List<EventHandler> copy;
        synchronized (SMSSDK.class) {
            copy = new ArrayList<EventHandler>(handlers);
        }
        for (EventHandler handler : copy) {
            handler.afterEvent(event, result, data);
        }
    }
}
