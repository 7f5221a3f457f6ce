/*
 * Runs the real SplashAct through its start paths. A first run leads to GuideAct, later runs go to
 * MainAct for login, and a saved token is checked against ApiServer to either open the device list
 * or end the session. An ad cached by one start is shown or skipped on the next start. State
 * passes between starts only through SharedPreferences, the Reservoir cache and the server's ad
 * list, so each test writes the keys it needs before launching. Each launch then waits up to 5000
 * ms for the activity the splash starts.
 */
package com.dradavia.leravanapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.anupcowkur.reservoir.Reservoir;
import com.dradavia.leravanapp.bean.AdBean;
import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.ui.activity.GuideAct;
import com.dradavia.leravanapp.ui.activity.MainAct;
import com.dradavia.leravanapp.ui.activity.SplashAct;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (J1 ad, J3 first-run guide, J4 saved session) through the real SplashAct. */
public class StartSplashTest extends AppTestBase {

    /**
     * Opens one of the app's private SharedPreferences files by name.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Sets up a fresh SplashAct and returns the intent of the activity it starts within 5000 ms.
     */
    private static Intent launch() {
        return nextStarted(Robolectric.buildActivity(SplashAct.class).setup().get(), 5000);
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsGuideWhichLeadsToLogin() {
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        Intent next = nextStarted(splash, 5000);
        assertEquals(GuideAct.class.getName(), screen(next));
        assertTrue(splash.isFinishing());
        // The first start writes isFirstIn false, so later starts skip the guide, and the splash
        // finishes itself.
        assertFalse(prefs("first_pref").getBoolean("isFirstIn", true));

        GuideAct guide = Robolectric.buildActivity(GuideAct.class, next).setup().get();
        // The guide's start button leads on to MainAct.
        guide.findViewById(R.id.id_tv_start).performClick();
        assertEquals(MainAct.class.getName(), screen(shadowOf(guide).getNextStartedActivity()));
    }

    @Test
    public void withoutSessionLaterStartGoesToLogin() {
        // isFirstIn false skips the guide. With no saved session the start goes to MainAct tagged
        // fromLogin.
        prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
        Intent next = launch();
        assertEquals(MainAct.class.getName(), screen(next));
        assertEquals("fromLogin", next.getStringExtra("tag"));
    }

    @Test
    public void savedValidTokenOpensDeviceList() {
        ApiServer.User user = server.addUser("13900000001", "secret1");
        // The server user's isAgreement value comes back to the app as the is_agreement extra.
        user.isAgreement = "1";
        String token = server.issueToken(user);
        prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
        // main true together with USER_Token in AccountInfo marks a saved session. The token was
        // issued by the server, so it validates.
        prefs("AccountInfo").edit().putBoolean("main", true).putString("USER_Token", token).commit();

        Intent next = launch();
        assertEquals("com.dradavia.leravanapp.ui.activity.DeviceListAct", screen(next));
        assertEquals("1", next.getStringExtra("is_agreement"));
    }

    @Test
    public void rejectedTokenEndsSessionAndGoesToLogin() {
        prefs("first_pref").edit().putBoolean("isFirstIn", false).commit();
        // The server never issued this token, so the start clears main and falls back to MainAct.
        prefs("AccountInfo").edit().putBoolean("main", true).putString("USER_Token", "expired").commit();

        assertEquals(MainAct.class.getName(), screen(launch()));
        assertFalse(prefs("AccountInfo").getBoolean("main", true));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void adFetchedOnOneStartIsShownOnTheNextWithinItsWindow() throws Exception {
        // StartTime and EndTime are Unix seconds, so the time is in millis divided by 1000. The
        // window runs from 60 s before now to 60 s after.
        long now = System.currentTimeMillis() / 1000;
        JSONObject ad = new JSONObject().put("ImageUrl", server.url() + "ads/none.png").put("Time", 3)
                .put("TargetAppUrl", "taobao://item").put("TargetWebUrl", server.url() + "ads/page")
                .put("TargetWebTitle", "Ad").put("StartTime", String.valueOf(now - 60))
                .put("EndTime", String.valueOf(now + 60));
        // setAds posts this list to the server, which ADServer fetches from on each start.
        setAds(ad);

        // first start: no cache yet (guide); ADServer stores the list for the next start
        assertEquals(GuideAct.class.getName(), screen(launch()));
        waitFor(() -> {
            try {
                // Reservoir.get throws until the key is cached, so an exception counts as not
                // ready and waitFor keeps polling.
                List<AdBean> ads = Reservoir.get("adListKey", new TypeToken<List<AdBean>>() {}.getType());
                return !ads.isEmpty();
            } catch (Exception e) {
                return false;
            }
        });

        // The second start reads the cached ad, whose window still holds now.
        SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
        View countDown = splash.findViewById(R.id.adCount_down_view);
        waitFor(() -> {
            // Each poll advances the main looper 100 ms, so the posted steps of the ad run.
            idleFor(100);
            return countDown.getVisibility() == View.VISIBLE;
        });
        assertTrue(splash.findViewById(R.id.id_iv_switch_pic).isClickable());
        // While the ad shows, no next activity has been started.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // the 3 s countdown ends the ad and the start goes on to login
        assertEquals(MainAct.class.getName(), screen(nextStarted(splash, 5000)));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void cachedAdOutsideItsWindowIsSkipped() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        AdBean ad = new AdBean();
        ad.setTime(3);
        ad.setImageUrl(server.url() + "ads/none.png");
        ad.setTargetAppUrl("taobao://item");
        ad.setTargetWebUrl("");
        // every key set: the server takes the list, so the start's own fetch caches this same ad
        // (a list it refused left the fetch to cache [] under the screen's second read)
        ad.setTargetWebTitle("Ad");
        // Both bounds lie in the past, 120 s and 60 s ago, so the cached ad is outside its window.
        ad.setStartTime(String.valueOf(now - 120));
        ad.setEndTime(String.valueOf(now - 60));
        // The server gets the same ad as JSON that Gson builds from the bean.
        setAds(new JSONObject(new Gson().toJson(ad)));
        // Reservoir must be set up before put; 2048 is the cache size passed to it.
        Reservoir.init(RuntimeEnvironment.getApplication(), 2048);
        Reservoir.put("adListKey", Collections.singletonList(ad));

        try {
            SplashAct splash = Robolectric.buildActivity(SplashAct.class).setup().get();
            assertEquals(MainAct.class.getName(), screen(nextStarted(splash, 5000)));
            // The countdown view stays gone and the start goes straight to MainAct.
            assertEquals(View.GONE, splash.findViewById(R.id.adCount_down_view).getVisibility());
        } finally {
            setAds();  // the later starts of the run find no ads on the server, as before
        }
    }

    /** Sets the server's ad list (the list ADServer fetches on every start). */
    private static void setAds(JSONObject... ads) throws Exception {
        // The body is {"list": [...]} with the given ads in order, and calling with no argument
        // posts an empty list.
        String body = new JSONObject().put("list", new JSONArray(ads)).toString();
        // The request goes to ad/set under ApiServer.API, and any status other than 200 fails the
        // test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + ApiServer.API + "ad/set").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // The UTF-8 bytes of the JSON are written first; reading the response code then completes
        // the request.
        out.write(body.getBytes("UTF-8"));
        out.close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
