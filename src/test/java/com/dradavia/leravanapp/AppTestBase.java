package com.dradavia.leravanapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.stub.AccountApi;
import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.stub.ChairApi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app tests: one ApiServer on 127.0.0.1 for the whole run, and every fixed address
 * of the app (Constant.HOST_URL, SOCKET_URL, TCP_HOST/PORT, APP_VER_URL) pointed at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    @Before
    public void pointAppAtStandIns() throws IOException {
        pointAtStandIns();
    }

    /** Starts the server once, points HOST_URL/APP_VER_URL at it and SOCKET_URL/TCP_* at the chair stand-ins. */
    public static synchronized ApiServer pointAtStandIns() throws IOException {
        if (server == null) {
            server = ApiServer.start(Constant.SIGN_KEY);
        }
        Constant.HOST_URL = server.url();
        Constant.SOCKET_URL = ChairApi.socketUrl();
        Constant.TCP_HOST = "127.0.0.1";
        Constant.TCP_PORT = ChairApi.tcpPort();
        Constant.APP_VER_URL = server.url() + AccountApi.VERSION_PAGE;
        return server;
    }

    /**
     * Runs the main looper (and the worker threads it waits for) until cond holds, or fails after
     * about timeoutMs of real time. The loop counts sleeps, as Robolectric may fake the clock.
     */
    public static void waitFor(long timeoutMs, Callable<Boolean> cond) {
        try {
            for (long waited = 0; ; waited += 10) {
                shadowOf(Looper.getMainLooper()).idle();
                if (cond.call()) {
                    return;
                }
                if (waited > timeoutMs) {
                    fail("condition not met within " + timeoutMs + " ms");
                }
                Thread.sleep(10);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The next activity the given one starts, waiting for it while the looper clock moves on in
     * 100 ms steps (Handler delays) and worker threads (HTTP, cache) get real time.
     */
    public static Intent nextStarted(final Activity activity, long timeoutMs) {
        final Intent[] next = new Intent[1];
        waitFor(timeoutMs, () -> {
            idleFor(100);
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    public static void waitFor(Callable<Boolean> cond) {
        waitFor(5000, cond);
    }

    /**
     * Taps a view as a person does, not within 300 ms of the tap before: xUtils drops an @Event
     * onClick that comes sooner by the wall clock, so the tap waits first.
     */
    public static void tap(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock by ms, running what falls due (Handler delays). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
