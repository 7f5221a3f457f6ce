/*
 * Robolectric tests of the personal information screen for a user whose token is stored in
 * preferences. Nickname, sex and birthday edits go through dialogs and must reach the server, the
 * preferences and the screen. A gallery picture goes through the crop step, is uploaded with its
 * size, and then shows as the large avatar. Signing out clears the stored login flag and starts
 * the login screen.
 */
package com.dradavia.leravanapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.ui.activity.PersonalInforAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 profile fields, J19 avatar upload, J20 full-size avatar, J21 sign out. */
public class AccountProfileTest extends AccountTestBase {

    /** A user as LoginServer leaves it: token and the fields of a new account. */
    private ApiServer.User loggedIn() {
        // The string "null" stands where a new account has no name, sex or picture, which makes
        // the screen show hints and default images.
        ApiServer.User u = server.addUser(newMobile(), "profile1");
        prefs().edit().putString("USER_Token", server.issueToken(u)).putString("USER_UserName", "null")
                .putString("USER_Sex", "null").putString("USER_ImageUrl", "null")
                .putBoolean("main", true).commit();
        return u;
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void fieldEditsReachServerPrefsAndScreen() {
        final ApiServer.User u = loggedIn();
        final PersonalInforAct act = Robolectric.buildActivity(PersonalInforAct.class).setup().get();
        // The stored name is "null", so the field shows the nickname hint.
        assertEquals(str(R.string.input_nickname), text(act, R.id.id_tv_name));

        click(act, R.id.id_tv_name);
        ((EditText) dialog().findViewById(R.id.et_name)).setText("Neo");
        click(dialog().findViewById(R.id.sure));
        // The name appears only after the server round trip, so the test waits for it before
        // checking the server record and preferences.
        waitFor(() -> "Neo".equals(text(act, R.id.id_tv_name)));
        assertEquals("Neo", u.userName);
        assertEquals("Neo", prefs().getString("USER_UserName", null));

        ListView rows = act.findViewById(R.id.id_listview);
        // Row 0 of the list is sex and row 1 is birthday.
        shadowOf(rows).performItemClick(0);
        click(dialog().findViewById(R.id.rb_girl));
        click(dialog().findViewById(R.id.sure));
        // The row shows the choice before the request finishes. The server's value of "0" for this
        // choice is awaited afterwards.
        assertEquals(str(R.string.girl), text(rows.getChildAt(0), R.id.item_tv_info));
        waitFor(() -> "0".equals(u.sex));

        // no birthday stored yet: the picked date is sent, not the default
        shadowOf(rows).performItemClick(1);
        ((DatePicker) dialog().findViewById(R.id.datepicker)).updateDate(2000, 0, 5);
        click(dialog().findViewById(R.id.sure));
        waitFor(() -> "2000-01-05".equals(u.birthday));
        // the app stores it once the server's answer has come back
        waitFor(() -> "2000-01-05".equals(prefs().getString("USER_Birthday", null)));
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShownFullSize() throws Exception {
        final ApiServer.User u = loggedIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The avatar flow needs the camera and storage permissions and mounted external storage.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalInforAct act = Robolectric.buildActivity(PersonalInforAct.class).setup().get();
        // no picture yet ("null"): the large avatar is the default one
        final ImageView large = act.findViewById(R.id.id_iv_IMG);
        // Opening the large view with no picture stored shows the default avatar resource.
        click(act, R.id.id_cir_logo);
        assertEquals(R.mipmap.icon_man_avatar, shadowOf(large.getDrawable()).getCreatedFromResId());
        // Clicking the large image hides it again before the photo dialog is used.
        click(act, R.id.id_iv_IMG);
        click(act, R.id.id_iv_photo);
        click(dialog().findViewById(R.id.tv_gallery));
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked content URI is fed back by hand. The screen must answer it by starting the
        // crop action.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result carries a 200×150 bitmap in the "data" extra. That size must come back
        // in the upload form.
        shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)));

        // The upload counts as done once the server's image path and the stored URL agree. This is
        // allowed up to 10 s because real HTTP threads are involved.
        waitFor(10000, () -> u.imagePath != null && u.imagePath.equals(prefs().getString("USER_ImageUrl", null)));
        // Strips the server's base URL from the path to fetch the bytes it stored.
        byte[] stored = server.served(u.imagePath.substring(server.url().length()));
        boolean sameFile = false;
        // At least one local file ending in _temp.jpg must hold exactly the uploaded bytes.
        for (File f : Environment.getExternalStorageDirectory().listFiles((d, n) -> n.endsWith("_temp.jpg"))) {
            sameFile |= Arrays.equals(Files.readAllBytes(f.toPath()), stored);
        }
        assertTrue(sameFile);
        List<ApiServer.Request> uploads = server.requests("upload/image");
        String form = uploads.get(uploads.size() - 1).text();
        // Multipart fields carry the width and height as plain values, each followed by CRLF.
        assertTrue(form.contains("name=\"width\"\r\n\r\n200\r\n"));
        assertTrue(form.contains("name=\"height\"\r\n\r\n150\r\n"));

        // The large view is opened again. Its image loads from the server in the background, so
        // the test waits until it is a bitmap other than the default.
        click(act, R.id.id_cir_logo);
        assertEquals(View.VISIBLE, act.findViewById(R.id.id_rl_IMG).getVisibility());
        waitFor(10000, () -> large.getDrawable() instanceof BitmapDrawable
                && shadowOf(large.getDrawable()).getCreatedFromResId() != R.mipmap.icon_man_avatar);
        click(act, R.id.id_iv_IMG);
        assertEquals(View.GONE, act.findViewById(R.id.id_rl_IMG).getVisibility());
    }

    @Test
    public void signOutClearsLoginFlagAndOpensLogin() {
        loggedIn();
        PersonalInforAct act = Robolectric.buildActivity(PersonalInforAct.class).setup().get();
        // The sign-out button opens a confirmation. The login screen starts only after sure is
        // clicked.
        click(act, R.id.id_tv_signout);
        click(dialog().findViewById(R.id.sure));
        assertFalse(prefs().getBoolean("main", true));
        waitForStarted(act, MainAct.class.getName());
    }
}
