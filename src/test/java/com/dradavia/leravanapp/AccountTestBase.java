package com.dradavia.leravanapp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the account tests: typing, clicking, what was started or shown, the SMS code the
 * SMS stand-in wrote to the log.
 */
public abstract class AccountTestBase extends AppTestBase {
    private static int seq;

    /** A mobile number no other test uses. */
    protected static synchronized String newMobile() {
        return String.format("139%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000L);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String str(int id) {
        return app().getString(id);
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
    }

    protected static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * The next intent started whose class or action is what, waiting for the server round trips
     * that lead to it (intents of other screens are passed over).
     */
    protected static Intent waitForStarted(final Activity a, final String what) {
        final Intent[] next = new Intent[1];
        waitFor(10000, () -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            if (i != null && (what.equals(i.getAction())
                    || i.getComponent() != null && what.equals(i.getComponent().getClassName()))) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Message of the CustomCentreDialog on screen, or null. */
    protected static String centreMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : d.findViewById(R.id.id_tv_message);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    protected static void waitForCentreMessage(final String message) {
        waitFor(10000, () -> message.equals(centreMessage()));
    }

    /** The last code the SMS stand-in issued for phone, read from its log line. */
    protected static String smsCode(String phone) {
        String code = null;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        for (ShadowLog.LogItem item : logs) {
            if (item.msg.contains(" " + phone + ": ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }
}
