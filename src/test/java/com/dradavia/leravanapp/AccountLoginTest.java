/*
 * Robolectric tests of the login screen against the ApiServer stub. A good login stores a token
 * that maps back to the same server user, sets the stored "main" flag, starts the device list and
 * pre-fills the next login screen. Wrong password, unknown number and no network each get their
 * own message, and no screen is started. Back asks for confirmation, and confirming finishes the
 * screen.
 */
package com.dradavia.leravanapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.ui.activity.DeviceListAct;
import com.dradavia.leravanapp.ui.activity.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5 log in, its error paths, J11 exit. */
public class AccountLoginTest extends AccountTestBase {

    @Test
    public void loginStoresTokenAndOpensDeviceList() {
        ApiServer.User u = server.addUser(newMobile(), "secret1");
        // The server returns this agreement flag, and the test checks that it is passed on to the
        // device list as an extra.
        u.isAgreement = "1";
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The number is padded with spaces, so the login can only match the stored user if the
        // screen trims the input.
        type(main, R.id.id_edtLogin_inputPhoneNum, " " + u.mobile + " ");
        type(main, R.id.id_edtLogin_inputPw, "secret1");
        click(main, R.id.id_tvLogin_login);

        Intent next = waitForStarted(main, DeviceListAct.class.getName());
        assertEquals("1", next.getStringExtra("is_agreement"));
        // assertSame checks object identity: the stored token must belong to this user object, not
        // to an equal copy.
        assertSame(u, server.userByToken(prefs().getString("USER_Token", null)));
        assertTrue(prefs().getBoolean("main", false));
        // the next login screen offers the saved number and password
        MainAct again = Robolectric.buildActivity(MainAct.class).setup().get();
        assertEquals(u.mobile, text(again, R.id.id_edtLogin_inputPhoneNum));
        assertEquals("secret1", text(again, R.id.id_edtLogin_inputPw));
    }

    @Test
    public void wrongPasswordUnknownNumberAndOfflineAreShown() {
        ApiServer.User u = server.addUser(newMobile(), "secret1");
        ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = c.get();
        type(main, R.id.id_edtLogin_inputPhoneNum, u.mobile);
        // The number exists but the password differs, so the server answers with its 529 code. The
        // screen shows that code's text in the centre dialog.
        type(main, R.id.id_edtLogin_inputPw, "secret2");
        click(main, R.id.id_tvLogin_login);
        waitForCentreMessage(str(R.string.api_code_529));

        // Only the number changes. The wrong password from before is still typed in, and the
        // server answers with its 528 code for an unknown number.
        type(main, R.id.id_edtLogin_inputPhoneNum, newMobile());
        click(main, R.id.id_tvLogin_login);
        waitForCentreMessage(str(R.string.api_code_528));
        assertNull(shadowOf(main).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen is paused and resumed so that it goes through its
        // lifecycle callbacks again while offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        c.pause().resume();
        // The count taken before the click is compared after it, which proves no login request
        // left the app. The toast alone would not show that.
        int sent = server.requests("user/login").size();
        click(main, R.id.id_tvLogin_login);
        assertEquals(str(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests("user/login").size());
    }

    @Test
    public void backAsksThenExitFinishesTheScreens() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Calls onKeyDown directly rather than dispatching the key. The confirmation dialog is
        // then looked up through ShadowDialog.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(str(R.string.sure_exit), text(d.getWindow().getDecorView(), R.id.title));
        click(d.findViewById(R.id.sure));
        assertTrue(main.isFinishing());
    }
}
