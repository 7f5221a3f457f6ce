/*
 * Drives the massage chair and air pet screens under Robolectric against the in-process cloud and
 * chair objects from `ChairApi` and the `server` inherited from `AppTestBase`, then checks both
 * the screen and the chair's registers. Each test first signs in a fresh user by storing a
 * server-issued token in the `AccountInfo` preferences, and gets a unique serial and MAC. Most
 * chair tests then go the same way: create the chair, optionally bind it and pre-set its state
 * with `ChairApi.command`, open `MassageChair` through `open`, tap views, and wait until the
 * chair's registers or the views reach the expected values. The later rule tests cover offline
 * binding, chairs owned by someone else, and serials the cloud does not know.
 */
package com.dradavia.leravanapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.corundumstudio.socketio.SocketIOServer;
import com.dradavia.leravanapp.bean.MCCharacteristicsBean;
import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.stub.ChairApi;
import com.dradavia.leravanapp.ui.activity.OfficialStoreAct;
import com.dradavia.leravanapp.ui.activity.airpet.AirPetHomeAct;
import com.dradavia.leravanapp.ui.activity.massagechair.BindingDeviceAct;
import com.dradavia.leravanapp.ui.activity.massagechair.ChairDeviceList;
import com.dradavia.leravanapp.ui.activity.massagechair.ConnectTipsAct;
import com.dradavia.leravanapp.ui.activity.massagechair.MassageChair;
import com.dradavia.leravanapp.weight.ProgressBarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Massage chair and air pet jobs, then the rules they rest on. */
public class ChairTest extends AppTestBase {
    /**
     * Counter shared by all tests in the class; combined with `System.nanoTime()` it keeps each
     * test's serial and MAC distinct from those of earlier tests in the same static `ChairApi`.
     */
    private static final AtomicInteger seq = new AtomicInteger();
    private ApiServer.User user;
    private String sn;
    private String mac;

    @Before
    public void signIn() {
        // Registers a new account on each run so no binding or token carries over between tests;
        // the name is "139" followed by up to eight digits of the nano clock.
        user = server.addUser("139" + System.nanoTime() % 100000000, "pw");
        // Screens read the session token from this preference, so `commit()` writes it
        // synchronously before any activity is built.
        app().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE).edit()
                .putString("USER_Token", server.issueToken(user)).commit();
        int n = seq.incrementAndGet();
        sn = "SN-" + n + "-" + System.nanoTime();
        // The MAC is derived from the serial, so every MAC is unique whenever its serial is.
        mac = "MAC-" + sn;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Registers a chair under this test's MAC and serial; when `bound` is true it is also tied to
     * the signed-in user, so it shows in that user's list and can be opened.
     */
    private ChairApi.Chair chair(boolean bound) {
        ChairApi.Chair c = ChairApi.addChair(mac, sn);
        if (bound) {
            ChairApi.bind(c, user.userId);
        }
        return c;
    }

    private static <T extends View> T v(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Idles the main looper after the click so that runnables and UI updates posted by the handler
     * have run before the caller asserts.
     */
    private static void click(Activity a, int id) {
        v(a, id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the chair screen; waits for its socket and for its register read to set the power flag. */
    private MassageChair open(final ChairApi.Chair c) {
        // Register `0C60` is read as the power state: any non-zero value counts as on.
        final boolean on = c.read("0C60") != 0;
        // Sets the shared flag to the opposite of the expected value, so the wait below can only
        // pass after the screen's own read has written the flag, not on a value left over from an
        // earlier test.
        MCCharacteristicsBean.setMain_Switch(!on);
        final MassageChair a = Robolectric.buildActivity(MassageChair.class,
                new Intent().putExtra("strSN", c.sn)).setup().get();
        waitFor(() -> ChairApi.sockets(c.sn) > 0 && MCCharacteristicsBean.isMain_Switch() == on);
        return a;
    }

    /** How many chair task requests naming s the cloud received at path. */
    private static long sent(String path, String s) {
        // Matches on the request body text, so a request counts whenever `s` appears anywhere in
        // its body.
        return server.requests("massageuseraction/" + path).stream().filter(r -> r.text().contains(s)).count();
    }

    @Test
    public void listShowsBoundChairsAndRefreshes() {
        // The first chair uses suffixed MAC and serial values so that `chair(true)` can later add
        // a second, distinct chair under the plain values.
        ChairApi.bind(ChairApi.addChair(mac + "A", sn + "A"), user.userId);
        ChairDeviceList a = Robolectric.buildActivity(ChairDeviceList.class).setup().get();
        final ListView list = v(a, R.id.pullListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The empty-list tips stay hidden while at least one chair is listed.
        assertEquals(View.GONE, v(a, R.id.id_ll_tips).getVisibility());

        // Binds a second chair after the list has loaded; it only shows up if the pull gesture
        // below triggers a reload.
        chair(true);
        View pull = v(a, R.id.pullToRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // A pull-down gesture: press near the top at y=10, move down to 150 and then 400, and
        // release. All events share one timestamp.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 150, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // Gives the refresh layout's animation and reload time to run before polling the adapter.
        idleFor(2000);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1 is the chair added second; the check assumes the list keeps the cloud's order.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(sn, ((TextView) row.findViewById(R.id.id_tv_sn)).getText().toString());

        // Tapping that row must open the chair screen with that row's serial as the `strSN` extra.
        list.performItemClick(row, 1, 1);
        assertEquals(sn, shadowOf(a).getNextStartedActivity().getStringExtra("strSN"));
    }

    @Test
    public void listEmptiesWhenTheLastChairIsUnbound() {
        ChairApi.Chair c = chair(true);
        ActivityController<ChairDeviceList> ctl = Robolectric.buildActivity(ChairDeviceList.class).setup();
        final ListView list = v(ctl.get(), R.id.pullListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Unbinds on the server side only; the screen learns of it only when it reloads.
        ChairApi.unbind(c);
        // Pausing and resuming makes the list load again; the test relies on that reload happening
        // on resume.
        ctl.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, v(ctl.get(), R.id.id_ll_tips).getVisibility());
    }

    @Test
    public void bindChair() {
        ChairApi.Chair c = chair(false);
        ChairDeviceList list = Robolectric.buildActivity(ChairDeviceList.class).setup().get();
        // The scan button leads to the connection tips screen, which is built from the intent that
        // was actually started.
        click(list, R.id.id_btn_scan);
        Intent tips = shadowOf(list).getNextStartedActivity();
        ConnectTipsAct t = Robolectric.buildActivity(ConnectTipsAct.class, tips).setup().get();
        ((EditText) v(t, R.id.id_et_mac)).setText(mac);
        click(t, R.id.id_btn_next);
        Intent bind = shadowOf(t).getNextStartedActivity();
        assertEquals(mac, bind.getStringExtra("MAC"));

        final BindingDeviceAct b = Robolectric.buildActivity(BindingDeviceAct.class, bind).setup().get();
        // The success button appears only after the binding request is answered, and the chair's
        // owner is checked on the server right after that.
        waitFor(() -> v(b, R.id.id_btn_bindingDeviceSuccess).getVisibility() == View.VISIBLE);
        assertEquals(user.userId, c.ownerId);
        assertEquals(b.getString(R.string.mc_BindTheSuccess_Info), ((TextView) v(b, R.id.id_tv_bindInfo)).getText());
        click(b, R.id.id_btn_bindingDeviceSuccess);
        assertEquals(sn, shadowOf(b).getNextStartedActivity().getStringExtra("strSN"));
    }

    @Test
    public void openChairShowsItsStateAndLiveChanges() {
        ChairApi.Chair c = chair(true);
        // Sets the chair's state before the screen opens, so the first state read must already
        // show it: the shoulder program and swing selected, the dial at 266.67, and the auto mode
        // panel shown.
        ChairApi.command(c, 113);
        ChairApi.command(c, 147);
        ChairApi.command(c, 176);
        ChairApi.command(c, 120);
        MassageChair a = open(c);
        assertTrue(v(a, R.id.id_iv_shoulderRelaxation).isSelected());
        assertTrue(v(a, R.id.id_iv_swing).isSelected());
        assertEquals(266.67f, ((ProgressBarView) v(a, R.id.id_position_progress)).getProgress(), 0.01f);
        assertEquals(View.VISIBLE, v(a, R.id.id_ll_autoMode_characteristic).getVisibility());

        // a change on the chair itself arrives over the socket, several keys in one event
        ChairApi.command(c, 152);
        waitFor(() -> v(a, R.id.id_iv_knead).isSelected());
        assertFalse(v(a, R.id.id_iv_shoulderRelaxation).isSelected());
        assertEquals(View.VISIBLE, v(a, R.id.id_ll_manualMode_characteristic).getVisibility());
    }

    @Test
    public void socketEventWithoutDataIsSkipped() throws Exception {
        ChairApi.Chair c = chair(true);
        ChairApi.command(c, 113);
        ChairApi.command(c, 147);
        MassageChair a = open(c);
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions on any thread, including the socket client's threads, are collected here in
        // place of the default handler; the `finally` puts the previous handler back so later
        // tests are not affected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // Reads the private static socket server from `ChairApi` so the test can broadcast an
            // event to the chair's room that carries only a `notice` key.
            Field io = ChairApi.class.getDeclaredField("io");
            io.setAccessible(true);
            ((SocketIOServer) io.get(null)).getRoomOperations(c.sn).sendEvent("event", Collections.singletonMap("notice", "x"));
            // A normal command sent after the bare event must still reach the screen, which shows
            // the socket survived it.
            ChairApi.command(c, 152);
            waitFor(() -> v(a, R.id.id_iv_knead).isSelected());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Compared with an empty list so that any collected exception appears in the failure
        // message.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void socketOfAChairLeftBeforeItOpenedIsClosedByTheNextOpen() throws Exception {
        ChairApi.Chair c = chair(true);
        Intent intent = new Intent().putExtra("strSN", c.sn);
        // Destroys the first screen before its socket token arrives, so its socket connects after
        // the activity is gone and stays open.
        Robolectric.buildActivity(MassageChair.class, intent).create().destroy();
        waitFor(() -> ChairApi.sockets(c.sn) == 1); // its token came after it was gone
        ActivityController<MassageChair> again = Robolectric.buildActivity(MassageChair.class, intent).setup();
        // Reads the screen's private connection flag, so the wait ends once the second screen has
        // its own socket.
        Field connected = MassageChair.class.getDeclaredField("isConnectSocket");
        connected.setAccessible(true);
        waitFor(() -> connected.getBoolean(again.get()));
        again.pause().stop().destroy();
        // Once the second screen is destroyed, the room must be empty; this means the first,
        // orphaned socket was closed as well.
        waitFor(() -> ChairApi.sockets(c.sn) == 0);
    }

    @Test
    public void powerOnAndOff() {
        final ChairApi.Chair c = chair(true);
        MassageChair a = open(c);
        click(a, R.id.id_iv_switch);
        // Tapping the switch must turn register `0C60` from 0 to 3, and tapping it again must turn
        // it back to 0; after each change the screen waits for the cloud's answer before it
        // updates.
        waitFor(() -> c.read("0C60") == 3);
        // the screen follows once the cloud's answer has come back
        waitFor(() -> v(a, R.id.id_ll_time).getVisibility() == View.VISIBLE);
        click(a, R.id.id_iv_switch);
        waitFor(() -> c.read("0C60") == 0);
        waitFor(() -> v(a, R.id.id_position_progress).getVisibility() == View.GONE);
    }

    @Test
    public void autoProgramPickedAndStopped() {
        final ChairApi.Chair c = chair(true);
        ChairApi.command(c, 113);
        MassageChair a = open(c);
        click(a, R.id.id_iv_autoMode);
        // Picking the auto mode changes the screen at once, with no round trip to the chair.
        assertEquals(View.VISIBLE, v(a, R.id.id_ll_autoMode_characteristic).getVisibility());
        click(a, R.id.id_iv_sedentarySoothing);
        // Tapping the same program twice starts it (register `0C64` = 3) and then stops it (0).
        waitFor(() -> c.read("0C64") == 3);
        click(a, R.id.id_iv_sedentarySoothing);
        waitFor(() -> c.read("0C64") == 0);
    }

    @Test
    public void manualTechnique() {
        final ChairApi.Chair c = chair(true);
        ChairApi.command(c, 113);
        MassageChair a = open(c);
        // The technique panel is only reachable from the manual mode, so both taps come before the
        // knocking choice is checked against register `0C66`.
        click(a, R.id.id_iv_manualMode);
        click(a, R.id.id_iv_techniqueSelect);
        assertEquals(View.VISIBLE, v(a, R.id.id_ll_techniqueSelect_characteristic).getVisibility());
        click(a, R.id.id_iv_knocking);
        waitFor(() -> c.read("0C66") == 2);
        assertTrue(v(a, R.id.id_iv_knocking).isSelected());
    }

    @Test
    public void airBags() {
        final ChairApi.Chair c = chair(true);
        ChairApi.command(c, 113);
        MassageChair a = open(c);
        click(a, R.id.id_iv_manualMode);
        click(a, R.id.id_iv_Gasbag);
        // In this state the first airbag choice is refused with a toast and no command is sent.
        click(a, R.id.id_iv_gasbag1);
        assertEquals(a.getString(R.string.mc_switchGasbag), textOfToast());
        click(a, R.id.id_iv_Gasbag);
        click(a, R.id.id_iv_gasbag0);
        // Each airbag choice needs the airbag menu opened again first; choice 0 sets `0CA0` and
        // choice 2 sets `0C6F`.
        waitFor(() -> c.read("0CA0") == 1);
        click(a, R.id.id_iv_Gasbag);
        click(a, R.id.id_iv_gasbag2);
        waitFor(() -> c.read("0C6F") == 3);
    }

    private static String textOfToast() {
        // The app's toasts use a custom view, so the text comes from its `text` view and not from
        // the toast message; this needs at least one toast with a view to have been shown.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void swingZeroGravityAndBackRest() {
        final ChairApi.Chair c = chair(true);
        ChairApi.command(c, 113);
        MassageChair a = open(c);
        click(a, R.id.id_iv_swing);
        waitFor(() -> c.read("0CA1") == 1);
        click(a, R.id.id_iv_zeroGravity);
        // Zero gravity writes 15 to register `0C62`; the dial later shows that position as full
        // progress, 1000.
        waitFor(() -> c.read("0C62") == 15);
        ProgressBarView dial = v(a, R.id.id_position_progress);
        // the chair's answer (STATUS_ROCKER 0F over the socket) must reach the screen before the
        // drag, or it arrives late and selects zero gravity again
        waitFor(() -> dial.getProgress() == 1000f);

        // drag the dial to 90° (5 steps of 18°)
        idleFor(100);
        // The touch point lies at one third of the smaller side from the center, at 135 + 90 = 225
        // degrees in screen coordinates where y grows downward; with cos and sin both about
        // -0.707, that is up and to the left of the center.
        float r = Math.min(dial.getWidth(), dial.getHeight()) / 3f;
        double rad = Math.toRadians(135 + 90);
        float x = dial.getWidth() / 2f + (float) (r * Math.cos(rad));
        float y = dial.getHeight() / 2f + (float) (r * Math.sin(rad));
        long t = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // The drag must write 5 to `0C62` and clear the zero gravity selection.
        waitFor(() -> c.read("0C62") == 5);
        assertFalse(v(a, R.id.id_iv_zeroGravity).isSelected());
    }

    @Test
    public void countdownShowsTheChairsSessionTime() {
        ChairApi.Chair c = chair(true);
        ChairApi.command(c, 113);
        // The chair's preset state gives the countdown a session of about 15 minutes, so the first
        // shown value must lie above 14:00 and at most 15:00.
        ChairApi.command(c, 146);
        MassageChair a = open(c);
        final TextView time = v(a, R.id.id_tv_time);
        waitFor(() -> time.length() > 0);
        int start = seconds(time);
        assertTrue(start > 14 * 60 && start <= 15 * 60);
        idleFor(3000);
        // ticks may come a few ms late, the shown seconds are truncated
        assertTrue(seconds(time) <= start - 2 && seconds(time) >= start - 4);
        // the chair's own time over the socket (hex)
        Map<String, String> live = new LinkedHashMap<>();
        live.put("STATUS_TIME_MIN", "05");
        // The socket values are hex, so `1E` is 30 seconds and the screen must show 05:30.
        live.put("STATUS_TIME_SEC", "1E");
        ChairApi.push(c.sn, live);
        waitFor(() -> time.getText().toString().equals("05:30"));
    }

    private static int seconds(TextView time) {
        // Expects `mm:ss`; any other text throws during parsing and fails the test.
        String[] mmss = time.getText().toString().split(":");
        return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
    }

    @Test
    public void firmwareNoticeSent() {
        ChairApi.Chair c = chair(true);
        // An older firmware string on the chair makes opening the screen show the update dialog.
        c.firmware = "LRVCHAIR_V0.9";
        open(c);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.mc_updateTitle),
                ((TextView) d.findViewById(R.id.id_tv_title)).getText().toString());
        d.findViewById(R.id.sure).performClick();
        // Confirming the dialog must send the cloud a notice recorded as `userId:serial`.
        waitFor(() -> ChairApi.otaNotices.contains(user.userId + ":" + sn));
    }

    @Test
    public void airPetPowerToggleAndStore() {
        AirPetHomeAct a = Robolectric.buildActivity(AirPetHomeAct.class).setup().get();
        click(a, R.id.id_btn_power);
        assertTrue(v(a, R.id.id_btn_power).isSelected());
        // The powered-on state shows a different background, checked by the resource it was
        // created from.
        assertEquals(R.mipmap.icon_airpet_bg_selected,
                shadowOf(v(a, R.id.id_rl_bg).getBackground()).getCreatedFromResId());
        click(a, R.id.id_btn_power);
        assertFalse(v(a, R.id.id_btn_power).isSelected());
        // The web button opens the official store screen.
        click(a, R.id.id_btn_web);
        assertEquals(OfficialStoreAct.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules ----

    @Test
    public void bindingWaitsForAChairThatIsNotOnlineYet() {
        ChairApi.Chair c = chair(false);
        // While the chair is offline, the cloud answers the status check with the E2102 reply.
        c.online = false;
        final BindingDeviceAct b = Robolectric.buildActivity(BindingDeviceAct.class,
                new Intent().putExtra("MAC", mac)).setup().get();
        // an E2102 reply makes every tick ask again
        waitFor(() -> {
            // Each poll advances the clock by 200 ms, so the binding screen's timer keeps firing;
            // three status requests for this MAC prove that it kept asking again.
            idleFor(200);
            return sent("devicestatus", mac) >= 3;
        });
        // Once the chair is back online, the same polling must go on to bind it to this user
        // without a restart.
        c.online = true;
        waitFor(() -> {
            idleFor(200);
            return user.userId.equals(c.ownerId);
        });
    }

    @Test
    public void bindingAChairBoundToAnotherUserFails() {
        ChairApi.Chair c = chair(false);
        // The chair already belongs to another account before binding starts.
        ChairApi.bind(c, "someone-else");
        final BindingDeviceAct b = Robolectric.buildActivity(BindingDeviceAct.class,
                new Intent().putExtra("MAC", mac)).setup().get();
        // The failure shows the `mc_BindTheSuccesssed_Info` text, the success button stays hidden,
        // and the owner does not change.
        waitFor(() -> b.getString(R.string.mc_BindTheSuccesssed_Info).contentEquals(
                ((TextView) v(b, R.id.id_tv_bindInfo)).getText()));
        assertEquals(View.GONE, v(b, R.id.id_btn_bindingDeviceSuccess).getVisibility());
        assertEquals("someone-else", c.ownerId);
    }

    @Test
    public void unknownChairRefusesPowerAndClosesWithoutSocket() {
        // Opens the chair screen with a serial the chair registry never had.
        ActivityController<MassageChair> ctl = Robolectric.buildActivity(MassageChair.class,
                new Intent().putExtra("strSN", sn)).setup();
        // Both the status request and the socket token request must have gone out, so the screen
        // has finished its start-up before the tap.
        waitFor(() -> sent("devicestatus", sn) > 0 && sent("sockettoken", sn) > 0);
        click(ctl.get(), R.id.id_iv_switch);
        assertEquals(ctl.get().getString(R.string.mc_chairIsUnconnected), textOfToast());
        // The refused power tap must send no command naming this serial.
        assertTrue(server.requests("massageuseraction/sendcmd").stream().noneMatch(r -> r.text().contains(sn)));
        // Runs the full teardown with no socket ever connected; the test fails if that throws.
        ctl.pause().stop().destroy();
    }
}
