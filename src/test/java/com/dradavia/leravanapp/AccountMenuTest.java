/*
 * Robolectric tests of the side menu in the device list's drawer, run in the Chinese locale unless
 * a test overrides it. openMenu builds the host screen and opens the drawer, and later helpers
 * click through that same host. The tests cover the profile summary, the entries that start other
 * screens, the store entry hidden in another locale, the hotline call behind a permission, and the
 * update check that downloads a newer package from the stub server.
 */
package com.dradavia.leravanapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradavia.leravanapp.stub.AccountApi;
import com.dradavia.leravanapp.ui.activity.AfterSaleAct;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.ui.activity.OfficialStoreAct;
import com.dradavia.leravanapp.ui.activity.OfficialWebsiteAct;
import com.dradavia.leravanapp.ui.activity.PersonalInforAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12-J17: the side menu, its profile summary and entries. */
@Config(qualifiers = "zh-rCN")
public class AccountMenuTest extends AccountTestBase {
    /**
     * Set by openMenu and read by settleDrawer and assertOpens, so openMenu must run first in each
     * test.
     */
    private DeviceListAct host;

    /** The side menu as the device list's drawer shows it after the menu button. */
    private View openMenu() {
        // Passes the same is_agreement value the login hands to the device list.
        host = Robolectric.buildActivity(DeviceListAct.class,
                new Intent(app(), DeviceListAct.class).putExtra("is_agreement", "1")).setup().get();
        // tap waits 310 ms of wall time before clicking, because a quicker click on this view is
        // dropped.
        tap(host.findViewById(R.id.id_iv_left));
        settleDrawer();
        DrawerLayout drawer = host.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        return host.findViewById(R.id.id_fm_menuleft);
    }

    /** Lets the drawer's slide run: frames are drawn while the clock advances. */
    private void settleDrawer() {
        // An off-screen 360×640 bitmap only gives draw a target. Forty 16 ms steps run the slide
        // for 640 ms of looper time, drawing a frame after each step.
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            idleFor(16);
            host.getWindow().getDecorView().draw(canvas);
        }
    }

    private void assertOpens(View menu, int entry, Class<?> screen) {
        click(menu.findViewById(entry));
        waitForStarted(host, screen.getName());
    }

    @Test
    public void menuShowsProfileAndOpensItsScreens() {
        // The string "null" is what a login stores when there is no picture. The nickname comes
        // from USER_UserName.
        prefs().edit().putString("USER_UserName", "Ann").putString("USER_ImageUrl", "null").commit();
        View menu = openMenu();
        assertEquals("Ann", text(menu, R.id.id_tv_nickName));
        // The menu shows version 1.0, the version that the update test's finally block restores on
        // the server.
        assertEquals("1.0", text(menu, R.id.id_tv_versionNum));
        // Each assertOpens clicks an entry and waits for its screen. waitForStarted passes over
        // intents meant for other screens, so the checks can run back to back on one host.
        assertOpens(menu, R.id.id_iv_head, PersonalInforAct.class);
        assertOpens(menu, R.id.id_tv_nickName, PersonalInforAct.class);
        assertOpens(menu, R.id.id_ll_person, PersonalInforAct.class);
        assertOpens(menu, R.id.id_ll_mall, OfficialStoreAct.class);
        assertOpens(menu, R.id.id_ll_website, OfficialWebsiteAct.class);
        assertOpens(menu, R.id.id_ll_service, AfterSaleAct.class);

        // The website screen is built on its own to read the address its WebView loaded under this
        // locale.
        OfficialWebsiteAct site = Robolectric.buildActivity(OfficialWebsiteAct.class).setup().get();
        assertEquals("http://www.vendor-cn.example/",
                shadowOf((WebView) site.findViewById(R.id.webView)).getLastLoadedUrl());

        // The device entry starts nothing. It closes the drawer, which needs another run of the
        // slide.
        click(menu.findViewById(R.id.id_ll_device));
        settleDrawer();
        assertFalse(((DrawerLayout) host.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void storeIsHiddenOutsideChina() {
        View menu = openMenu();
        assertEquals(View.GONE, menu.findViewById(R.id.id_ll_mall).getVisibility());
        // No user name is stored in this test, so the nickname field shows the input hint text.
        assertEquals(str(R.string.input_nickname), text(menu, R.id.id_tv_nickName));
    }

    @Test
    public void afterSalesCallsTheHotlineOnceAllowed() {
        AfterSaleAct act = Robolectric.buildActivity(AfterSaleAct.class).setup().get();
        click(act, R.id.id_tv_next);
        // Clicking without CALL_PHONE only asks for it, with request code 202.
        assertEquals(202, shadowOf(act).getLastRequestedPermission().requestCode);
        // The denial is fed back by hand. The screen's toast uses a custom view, so the text is
        // read from its R.id.text child.
        act.onRequestPermissionsResult(202, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(str(R.string.callPhone_authority),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());

        // After the permission is granted, the same click starts the call intent.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(act, R.id.id_tv_next);
        Intent call = waitForStarted(act, Intent.ACTION_CALL);
        assertEquals("tel:4005550100", call.getDataString());
    }

    @Test
    public void updateCheckOffersNewerVersionAndDownloadsIt() throws Exception {
        // The download needs mounted external storage and write permission, both faked through
        // Robolectric shadows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] apk = "apk 1.1".getBytes("UTF-8");
        // Version 1.1 is newer than the 1.0 the menu shows, so the check must offer it.
        AccountApi.publishRelease(server, "1.1", apk);
        try {
            View menu = openMenu();
            click(menu.findViewById(R.id.id_ll_ver));
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app().getString(R.string.account_update_found, "1.1"),
                    shadowOf(offer).getMessage().toString());
            click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
            Intent install = waitForStarted(host, Intent.ACTION_VIEW);
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent's file holds exactly the bytes the server published.
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } finally {
            // The server is static and shared by the whole run, so the published release is reset
            // to 1.0 even if an assertion fails.
            AccountApi.publishRelease(server, "1.0", new byte[0]);
        }
    }
}
