/*
 * Checks the rules under the Hot jobs on the same HotTestBase set-up. These are what a disconnect
 * charges and uploads, the status poll starting only while the screen is still connected and open,
 * the firmware-error prompt leading to the upgrade, and the heating bar refusing a level without
 * USB power. The two poll tests first join the screen's MyThread query threads, so a poll that
 * starts late is not missed, then read the private timerSCMState field reflectively.
 */
package com.dradavia.leravanapp;

import android.app.Dialog;
import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.stub.UsageApi;
import com.dradavia.leravanapp.ui.activity.magictouch_hot.MagictouchHot;
import com.dradavia.leravanapp.ui.activity.magictouch_hot.OTAUpgradeAct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the Hot jobs rest on: the disconnect accounting, the status poll, the firmware error, heating without USB. */
public class HotRulesTest extends HotTestBase {

    @Test
    public void disconnectChargesThePatchAndUploadsOnlySessionsOfAMinuteOrMore() throws Exception {
        launchConnected();
        waitForStatusPoll();
        click(R.id.id_tv_player);
        // A 10 s session counts toward the patch but, being under a minute, is not uploaded.
        device.usedSeconds = 10;
        device.reportRunningTime();
        idle();
        device.powerOff();
        idle();
        int used = act.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).getInt(mac, 0);
        assertTrue(used >= 10000); // the 10 s the device told, plus what the screen's own timer ran since
        assertTrue(UsageApi.recordsOf(mac).isEmpty());
        assertEquals("NOTCONNECTED", MTHotConstant.CONNECTSTATE);
        // The disconnect leaves TIMENUM at 1; the timing report after reconnecting brings it back
        // to 15.
        assertEquals(1, MTHotConstant.TIMENUM);

        // back on the prompt: connect again, the device tells its timing, a 5-minute session
        click(ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok));
        device.advertise();
        waitFor(() -> "CONNECTED".equals(MTHotConstant.CONNECTSTATE));
        device.reportTiming();
        idle();
        assertEquals(15, MTHotConstant.TIMENUM);
        click(R.id.id_tv_player);
        // 300 s passes the one-minute bar, so this session is uploaded at power-off.
        device.usedSeconds = 300;
        device.reportRunningTime();
        idle();
        device.powerOff();
        waitFor(() -> !UsageApi.recordsOf(mac).isEmpty());
        int duration = Integer.parseInt(UsageApi.recordsOf(mac).get(0).record.getString("duration"));
        // At least 300 s, since the screen's own timer can add time on top of the device's count.
        assertTrue(duration >= 300);
        used = act.getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).getInt(mac, 0);
        // Stored use adds up across sessions: 10 000 + 300 000 = 310 000 ms at the least.
        assertTrue(used >= 310000);
    }

    @Test
    public void disconnectBeforeTheStatusPollResetsTheScreenAndStartsNoPoll() throws Exception {
        launchConnected();
        // Powered off before the poll delay runs out: once the query threads end, the poll field
        // must still be null.
        device.powerOff();
        idle();
        assertEquals("NOTCONNECTED", MTHotConstant.CONNECTSTATE);
        assertEquals("null", MTHotConstant.STR_BLEADRESS);
        joinQueryThreads();
        assertNull(getField(act, "timerSCMState"));
    }

    @Test
    public void leavingBeforeTheStatusPollStartsNone() throws Exception {
        launchConnected();
        controller.pause().stop().destroy();
        // Nulled so that closeHot does not tear the destroyed activity down again.
        controller = null;
        joinQueryThreads();
        assertNull(getField(act, "timerSCMState"));
    }

    /** Waits for the screen's query sequences after a connect (MyThread) to end. */
    private static void joinQueryThreads() throws InterruptedException {
        List<Thread> running = new ArrayList<>();
        // Scans every live thread for a MyThread frame anywhere on its stack; the list is cleared
        // on each pass, so waitFor repeats until the latest scan finds at least one.
        waitFor(() -> {
            running.clear();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                for (StackTraceElement e : t.getStackTrace()) {
                    if (e.getClassName().equals(MagictouchHot.MyThread.class.getName())) {
                        running.add(t);
                        break;
                    }
                }
            }
            return !running.isEmpty();
        });
        for (Thread t : running) {
            // join blocks until each found thread ends, after which any poll it would have started
            // would already be set.
            t.join();
        }
    }

    @Test
    public void firmwareErrorOffersTheUpgrade() {
        launchConnected();
        waitForStatusPoll();
        device.reportError();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's message must be the corrupt-firmware string, and its OK must lead to the
        // upgrade screen.
        assertEquals(str(R.string.h_firm_corrupt), ((TextView) d.findViewById(R.id.id_tv_message)).getText().toString());
        assertEquals(1, MTHotConstant.DEVICEERR_FLAG);
        click(d.findViewById(R.id.id_tv_ok));
        assertEquals(OTAUpgradeAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void heatingIsRefusedWithoutUsbPower() {
        launchConnected();
        SeekBar bar = act.findViewById(R.id.id_hoting_seekbar);
        // A tap at the far end with no USB reported (mStrUSBState reset to "00") must leave the
        // bar at 0 and show the connect-USB toast.
        HotJobsTest.touch(bar, 1f);
        assertEquals(0, bar.getProgress());
        assertEquals(str(R.string.h_connect_usb),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    private static String str(int id) {
        // Resolves against the application, so dialogs and toasts are compared by their text.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
