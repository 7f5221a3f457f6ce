/*
 * Exercises the device list screen under Robolectric. Each test builds DeviceListAct and taps
 * views, sends key events or broadcasts. It then checks which activity started, which dialog or
 * toast shows, the ring's view translations or the user stored on the server. open grants location
 * and storage first, while the last test builds the screen without them to see the request.
 * started pops the next started intent, so each check sees only what the preceding action started.
 */
package com.dradavia.leravanapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;

import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.ui.activity.liftingtable.LiftingTable;
import com.dradavia.leravanapp.ui.activity.magictouch.MagicTouch;
import com.dradavia.leravanapp.ui.activity.magictouch_go.MagicTouchGo;
import com.dradavia.leravanapp.ui.activity.magictouch_hot.MagictouchHot;
import com.dradavia.leravanapp.ui.activity.massagechair.ChairDeviceList;
import com.dradavia.leravanapp.ui.fragment.magictouch.MenuLeftFM;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list: the ring of families, the drawer, the privacy terms and leaving the app. */
public class MTDeviceListTest extends MTTestBase {

    private DeviceListAct open(Intent intent) {
        // Granted before the build, so the screen starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(DeviceListAct.class, intent).setup().visible().get();
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so null means nothing has started
        // since the previous check.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void ringItemsOpenEachFamilysScreen() {
        DeviceListAct a = open(null);
        int[] items = {R.id.id_iv_item1, R.id.id_iv_item2, R.id.id_iv_item4, R.id.id_iv_item6, R.id.id_iv_item8};
        Class<?>[] screens = {MagicTouchGo.class, ChairDeviceList.class, MagictouchHot.class, LiftingTable.class,
                MagicTouch.class};
        for (int i = 0; i < items.length; i++) {
            tap(a.findViewById(items[i]));
            assertEquals(screens[i].getName(), started(a));
        }
        // Item 5 is checked apart from the others: it only shows the add-device toast and starts
        // nothing.
        tap(a.findViewById(R.id.id_iv_item5));
        assertEquals(a.getString(R.string.add_device), lastToast());
        assertNull(started(a));
    }

    @Test
    public void ringSpreadsOutAndFoldsBack() {
        DeviceListAct a = open(null);
        // 1200 ms lets the ring's opening movement finish.
        idleFor(1200);
        // The ring radius is the screen width divided by 3.5, so on 720 px r ≈ 205.7 px.
        float r = a.getResources().getDisplayMetrics().widthPixels / 3.5f;
        View item2 = a.findViewById(R.id.id_iv_item2), item8 = a.findViewById(R.id.id_iv_item8);
        assertEquals(r, item2.getTranslationX(), 1f);    // 360°: right of the centre
        assertEquals(-r, item8.getTranslationY(), 1f);   // 270°: above it
        tap(a.findViewById(R.id.id_btn_menus));
        // After the menus button and 700 ms, both items must be back within half a pixel of the
        // centre.
        idleFor(700);
        assertEquals(0f, item2.getTranslationX(), 0.5f);
        assertEquals(0f, item8.getTranslationY(), 0.5f);
    }

    @Test
    public void bluetoothOffTheTappedScreenOpensOnceItIsOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        DeviceListAct a = open(null);
        // Bluetooth is switched off after the screen opened, so the tap has to turn it on and wait
        // for it.
        shadowOf(adapter).setEnabled(false);
        tap(a.findViewById(R.id.id_iv_item8));
        assertNull(started(a));
        // The tap enabled the adapter, but the screen opens only on the STATE_ON broadcast below.
        assertTrue(adapter.isEnabled());
        Intent on = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        a.sendBroadcast(on);
        idle();
        assertEquals(MagicTouch.class.getName(), started(a));
        a.sendBroadcast(on); // a later STATE_ON opens nothing more
        idle();
        assertNull(started(a));
    }

    @Test
    public void drawerHoldsTheSideMenuAndClosesOnItsRequest() {
        DeviceListAct a = open(null);
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("LEFT") instanceof MenuLeftFM);
        tap(a.findViewById(R.id.id_iv_left));
        frames(a, 1000);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(drawer.getChildAt(0).getTranslationX() > 0); // the LEFT slide effect moved the content
        // The side menu asks to be closed by a local broadcast with action
        // android.intent.action.Flag and nFlag set to closeDrawer.
        LocalBroadcastManager.getInstance(a).sendBroadcast(
                new Intent("android.intent.action.Flag").putExtra("nFlag", "closeDrawer"));
        frames(a, 1000);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backAsksAndYesClosesTheApp() {
        DeviceListAct a = open(null);
        // Only ACTION_DOWN is dispatched, and the exit question shows on it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = dialog();
        assertEquals(a.getString(R.string.sure_exit), text(ask, R.id.title));
        click(ask, R.id.cancel);
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(dialog(), R.id.sure);
        assertTrue(a.isFinishing());
        DeviceListAct b = open(null);
        // A second screen finishes on a locale-change broadcast.
        b.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void acceptingThePrivacyTermsIsStoredForTheUser() {
        // A signed-in user, so accepting the terms is stored on the server for this account.
        ApiServer.User u = server.addUser("13800000041", "secret41");
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE)
                .edit().putString("USER_Token", server.issueToken(u)).commit();
        // is_agreement "0" makes the screen show the privacy terms on start.
        DeviceListAct a = open(new Intent().putExtra("is_agreement", "0"));
        Dialog terms = dialog();
        assertEquals(a.getString(R.string.privacy_clause), text(terms, R.id.id_tv_title));
        click(terms, R.id.sure);
        // Accepting sets isAgreement to "1" on the server user and toasts updateSuccess; waitFor
        // polls because the reply arrives later.
        waitFor(() -> "1".equals(u.isAgreement) && a.getString(R.string.updateSuccess).equals(lastToast()));
        // refusing closes the app
        DeviceListAct b = open(new Intent().putExtra("is_agreement", "0"));
        click(dialog(), R.id.cancel);
        assertTrue(b.isFinishing());
    }

    @Test
    public void locationIsAskedForAtStartAndADenialExplained() {
        // Built without open, so no permission is held and the screen requests location at start
        // with code 200.
        DeviceListAct a = Robolectric.buildActivity(DeviceListAct.class).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(200, req.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, req.requestedPermissions[0]);
        // A denied result must show a dialog explaining the denial.
        a.onRequestPermissionsResult(200, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(dialog().isShowing());
    }
}
