/*
 * Tests the focus timer screen, TomatoAct, against ApiServer through TomatoApi and the local
 * TomatoDao table. A task added from the bottom dialog either runs to its end or is aborted by the
 * player or by leaving the screen. Finished tasks then feed the statistics tab and the share card.
 * Before each test the static timer state and slider are reset, the table is emptied and a new
 * server user's token is written to AccountInfo, so each test sees only its own tasks. Time moves
 * with idleFor on the main looper, and waitFor polls the server's task objects, whose status is 1
 * while running, 2 when done and 3 when aborted.
 */
package com.dradavia.leravanapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradavia.leravanapp.bean.TomatoBean;
import com.dradavia.leravanapp.constant.Constant;
import com.dradavia.leravanapp.constant.MTHotConstant;
import com.dradavia.leravanapp.db.TomatoDao;
import com.dradavia.leravanapp.httpservice.TomatoAddTaskServer;
import com.dradavia.leravanapp.stub.ApiServer;
import com.dradavia.leravanapp.stub.TomatoApi;
import com.dradavia.leravanapp.ui.activity.liftingtable.LiftingTable;
import com.dradavia.leravanapp.ui.activity.liftingtable.ShareAct;
import com.dradavia.leravanapp.ui.activity.liftingtable.TomatoAct;
import com.dradavia.leravanapp.utils.TomatoUtil;
import com.dradavia.leravanapp.weight.CustomBottomTaskDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Focus timer: run/finish/abort, statistics, share card. */
public class TomatoTest extends AppTestBase {
    /**
     * Counts the users made in this run, so each test's user number gets a new suffix: 1000, then
     * 1001, and so on.
     */
    private static int users;
    private ApiServer.User user;

    @Before
    public void newUser() {
        // The timer state and minutes are statics that outlive a test, so they start paused and at
        // zero.
        MTHotConstant.TomatoBell_TimerState = "PAUSE";
        MTHotConstant.TomatoBell_MIN = 0;
        // arrayDataID holds the server id of the running task; null makes startTask wait for the
        // new task's id.
        TomatoAddTaskServer.arrayDataID = null;
        // The slider's stored progress starts at 0, so a dialog left untouched has no minutes set.
        CustomBottomTaskDialog.setSeekBarProgress(0);
        new TomatoDao().deleteTable(); // xUtils keeps its database open from one test to the next
        // A new user per test keeps the server's task lists from mixing across tests.
        user = server.addUser("1778600" + (1000 + users++), "pw123456");
        RuntimeEnvironment.getApplication().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE)
                .edit().putString("USER_Token", server.issueToken(user)).commit();
    }

    /**
     * Reads a TextView's text from an Activity owner, and otherwise casts the owner to Dialog.
     */
    private static String text(Object owner, int id) {
        View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Adds a task through the bottom dialog and waits until the server holds it. */
    private TomatoApi.Task startTask(Activity act, String name, int minutes) {
        // The count taken before the add lets the wait tell the new task apart.
        int before = TomatoApi.of(server).tasksOf(user).size();
        tap(act.findViewById(R.id.id_iv_player));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.id_et_inputTaskName)).setText(name);
        ((SeekBar) d.findViewById(R.id.seekBar)).setProgress(minutes);
        tap(d.findViewById(R.id.id_bt_ok)); // its OK clicks the @Event player button itself
        final List<TomatoApi.Task> tasks = new ArrayList<>();
        // Polls until the server holds one more task and the last task's id matches arrayDataID,
        // which shows the app has the server's answer too.
        waitFor(() -> {
            tasks.clear();
            tasks.addAll(TomatoApi.of(server).tasksOf(user));
            return tasks.size() > before && String.valueOf(tasks.get(tasks.size() - 1).stmId).equals(TomatoAddTaskServer.arrayDataID);
        });
        return tasks.get(tasks.size() - 1);
    }

    /**
     * Reads all rows of the local tomato table fresh on each call.
     */
    private static List<TomatoBean> rows() {
        return new TomatoDao().findAllData(TomatoBean.class);
    }

    @Test
    public void taskRunsToItsEndAndIsStoredAsDone() {
        LiftingTable desk = Robolectric.buildActivity(LiftingTable.class).setup().get();
        // The desk screen's tomato button starts TomatoAct, and that intent builds the screen
        // under test.
        desk.findViewById(R.id.id_iv_fanqie).performClick();
        TomatoAct act = Robolectric.buildActivity(TomatoAct.class, shadowOf(desk).getNextStartedActivity()).setup().get();
        TomatoApi.Task task = startTask(act, "Read", 1);
        assertEquals("Read", task.title);
        // missionTime is in seconds, so 1 minute on the slider gives 60.
        assertEquals(60, task.missionTime);
        assertEquals(1, task.status);

        // 61 s of looper time passes the 60 s countdown and opens the result dialog.
        idleFor(61_000);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("恭喜你完成一个番茄钟！", text(result, R.id.id_tv_taskMessage));
        // Cancel closes the result, after which the app reports the finish to the server and
        // stores the row.
        result.findViewById(R.id.id_tv_cancel).performClick();
        waitFor(() -> task.status == 2);
        assertEquals(60, task.finishTime);
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).isState());
        assertEquals("Read", rows().get(0).getTitle());
        // The header reads finished over stored: 1 finished of 1.
        assertEquals("1/1", text(act, R.id.id_tv_taskNumAndTimes));

        // the next dialog starts from an untouched slider: no minutes left over from this task
        tap(act.findViewById(R.id.id_iv_player));
        Dialog next = ShadowDialog.getLatestDialog();
        ((EditText) next.findViewById(R.id.id_et_inputTaskName)).setText("Again");
        // OK with the slider still at 0 is refused with a toast and adds no task on the server.
        next.findViewById(R.id.id_bt_ok).performClick();
        assertEquals("请选择任务时间", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
        assertEquals(1, TomatoApi.of(server).tasksOf(user).size());
    }

    @Test
    public void abortedTaskSendsElapsedTimeAsUnfinished() {
        TomatoAct act = Robolectric.buildActivity(TomatoAct.class).setup().get();
        TomatoApi.Task task = startTask(act, "Run", 5);
        // After 10 s of the 5-minute task, the player tap asks to abort, and its OK confirms.
        idleFor(10_000);
        tap(act.findViewById(R.id.id_iv_player));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok).performClick();
        Dialog result = ShadowDialog.getLatestDialog();
        // The result shows the failure message, and the server gets the 10 s elapsed with status
        // 3.
        assertEquals("番茄钟失败了~", text(result, R.id.id_tv_taskMessage));
        result.findViewById(R.id.id_tv_cancel).performClick();
        waitFor(() -> task.status == 3);
        assertEquals(10, task.finishTime);
        assertEquals(1, rows().size());
        assertFalse(rows().get(0).isState());
        // 0/1 means none finished of one stored.
        assertEquals("0/1", text(act, R.id.id_tv_taskNumAndTimes));
    }

    @Test
    public void leavingARunningTaskAbortsItAndStopsTheTimer() {
        // The controller is kept so the test can run pause, stop and destroy later.
        ActivityController<TomatoAct> c = Robolectric.buildActivity(TomatoAct.class).setup();
        TomatoApi.Task task = startTask(c.get(), "Code", 1);
        idleFor(5_000);
        // On a running task the back icon asks first. OK aborts with 5 s elapsed and finishes the
        // screen.
        c.get().findViewById(R.id.id_iv_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok).performClick();
        assertTrue(c.get().isFinishing());
        waitFor(() -> task.status == 3);
        assertEquals(5, task.finishTime);
        c.pause().stop().destroy();
        // editMission requests are counted after destroy; the 120 s more of looper time must add
        // none, and the task stays aborted.
        int edits = server.requests("TomatoWorkMission/editMission").size();
        idleFor(120_000);  // the countdown must not finish on a destroyed screen
        assertEquals(edits, server.requests("TomatoWorkMission/editMission").size());
        assertEquals(3, task.status);
    }

    @Test
    public void rowsOfAnotherDayAreDroppedOnOpen() {
        TomatoBean old = new TomatoBean();
        old.setState(true);
        // A row whose systime lies on another day is removed when the screen opens, so the header
        // shows 0/0.
        old.setSystime("2000年01月01日");
        List<TomatoBean> list = new ArrayList<>();
        list.add(old);
        new TomatoDao().addData(list);
        TomatoAct act = Robolectric.buildActivity(TomatoAct.class).setup().get();
        assertEquals(0, rows().size());
        assertEquals("0/0", text(act, R.id.id_tv_taskNumAndTimes));
    }

    @Test
    public void anHourIsShownAsAnHour() {
        // formatTimeMin shows hours and minutes, so 3600 s is 01:00 and 3599 s drops its seconds
        // to 00:59. formatTimeS gives hours, minutes and seconds.
        assertEquals("01:00", TomatoUtil.formatTimeMin(3600));
        assertEquals("01时00分00秒", TomatoUtil.formatTimeS(3600));
        assertEquals("00:59", TomatoUtil.formatTimeMin(3599));
    }

    @Test
    public void statisticsTabShowsFiguresOfTheStoredTasks() {
        TomatoAct act = Robolectric.buildActivity(TomatoAct.class).setup().get();
        TomatoApi.Task done = startTask(act, "Done", 25);
        // 25 minutes plus 1 s of looper time lets the first task end before its result is
        // dismissed.
        idleFor(25 * 60_000 + 1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_cancel).performClick();
        waitFor(() -> done.status == 2);
        TomatoApi.Task failed = startTask(act, "Fail", 25);
        idleFor(600_000);
        tap(act.findViewById(R.id.id_iv_player));
        // The player tap's confirm, then the result's cancel, abort the second task after 600 s.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_cancel).performClick();
        waitFor(() -> failed.status == 3);

        ((ViewPager) act.findViewById(R.id.id_mViewPager)).setCurrentItem(1);
        // Pager page 1 is the statistics tab, and the test polls until its finished count reads 1.
        waitFor(() -> "1".equals(text(act, R.id.tv_finishCount)));
        assertEquals("00:35", text(act, R.id.tv_useAllTime));   // 1500 s + 600 s
        assertEquals("00:17", text(act, R.id.tv_averageTime));  // 2100 s / 2 tasks
        // The longest task is the finished one at 1500 s, shown as 25 minutes.
        assertEquals("00:25", text(act, R.id.tv_maxTime));
        RecyclerView rv = act.findViewById(R.id.open_record_rv);
        // The record list is expected to hold three items: a month header, then the rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // The RecyclerView is measured and laid out by hand at 1080 by 1920 so that it creates
        // child views to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        Calendar now = Calendar.getInstance();
        View title = rv.getChildAt(0);
        assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
                ((TextView) title.findViewById(R.id.tv_titleTime)).getText().toString());
        // The month header counts two tasks, one of them failed.
        assertEquals("2", ((TextView) title.findViewById(R.id.tv_titleAll)).getText().toString());
        assertEquals("1", ((TextView) title.findViewById(R.id.tv_titleFail)).getText().toString());
        // 600 s run of a 1500 s task is 40%.
        assertEquals("40%", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_progressBarVal)).getText().toString());
    }

    @Test
    public void statisticsFailingAfterTheScreenIsLeftShowNothing() throws Exception {
        Constant.HOST_URL = "http://127.0.0.1:1/"; // nothing listens there: both requests fail
        ActivityController<TomatoAct> c = Robolectric.buildActivity(TomatoAct.class).setup();
        ((ViewPager) c.get().findViewById(R.id.id_mViewPager)).setCurrentItem(1);
        // The screen is destroyed before its statistics requests go out.
        c.pause().stop().destroy();
        for (int i = 0; i < 300; i++) { // the requests go out after 800 ms and fail at once
            // Each round moves looper time 10 ms and sleeps 10 ms for the calls on other threads;
            // 300 rounds cover 3 s.
            idleFor(10);
            Thread.sleep(10);
        }
        // No toast from the failed requests appears after the screen is gone.
        assertEquals(null, ShadowToast.getLatestToast());
    }

    /** The device's media scanner: a file:// capture target (target SDK 28) is scanned in as itself. */
    public static class MediaScanner extends ContentProvider {
        /**
         * call answers with the given path as a file Uri under EXTRA_STREAM. The other operations
         * return null or 0.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void finishedTaskPhotoBecomesAShareCardAndIsShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and storage permissions are granted and external storage is mounted, so the share
        // path can take a photo and write files.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaScanner is registered under the MediaStore authority, so calls to that provider
        // reach it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        TomatoAct act = Robolectric.buildActivity(TomatoAct.class).setup().get();
        startTask(act, "Write", 1);
        idleFor(61_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_ok).performClick();  // 去分享

        // The capture intent names its output file in EXTRA_OUTPUT, and the test writes a 720 by
        // 1280 JPEG there, as a camera app would.
        Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream photo = new FileOutputStream(new File(out.getPath()))) {
            Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // RESULT_OK leads TomatoAct to start ShareAct with the task title, the finished count and
        // the minutes.
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareAct.class.getName(), share.getComponent().getClassName());
        assertEquals("Write", share.getStringExtra("strEditTextIP"));
        assertEquals(1, share.getIntExtra("intFinishTaskNum", 0));
        assertEquals(1, MTHotConstant.TomatoBell_MIN);  // the card's "1min"

        // The share card is built from that intent, and its right button opens the share dialog.
        ShareAct card = Robolectric.buildActivity(ShareAct.class, share).setup().get();
        card.findViewById(R.id.id_tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The last recorded ShareParams of the Wechat platform must carry share_pic.png in
        // external storage, a non-empty file, and the app name as text.
        Platform.ShareParams sent = wechat.shared.get(wechat.shared.size() - 1);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "share_pic.png").getPath(), sent.getImagePath());
        assertTrue(new File(sent.getImagePath()).length() > 0);
        assertEquals(app.getString(R.string.app_name), sent.getText());
    }
}
