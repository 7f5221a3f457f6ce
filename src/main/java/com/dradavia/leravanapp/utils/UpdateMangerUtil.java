/*
 * Runs an update in stages across threads: checkUpdateInfo fetches the version page on a worker
 * thread, the main-looper Handler passes it to onVersionPage, which parses the newest version and
 * apk link, compares it with the installed versionName and asks the user. Accepting starts
 * downloadApk on another thread, whose result returns through the same Handler to installApk.
 * updateFlag is set when a check starts and cleared on each ending: parse failure, no newer
 * version, Later, or download done.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;

import com.dradavia.leravanapp.R;
import com.dradavia.leravanapp.httpservice.GetAPPVerServer;
import com.dradavia.leravanapp.weight.ProgressDialog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App update: reads the version page (GetAPPVerServer), offers a newer version, downloads its apk
 * to external storage and opens the installer.
 */
public class UpdateMangerUtil {
    // 0: idle, 1: a check or download is under way
    public static int updateFlag = 0;

    /**
     * Handler message codes; msg.obj carries the page String for MSG_CHECKED, and for
     * MSG_DOWNLOADED the downloaded File, or null on failure.
     */
    private static final int MSG_CHECKED = 1;
    private static final int MSG_DOWNLOADED = 2;

    private Activity mContext;
    private String mApkUrl;

    /**
     * Bound to the main Looper so dialogs, toasts and startActivity run on the UI thread although
     * the messages are sent from worker threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECKED:
                    onVersionPage((String) msg.obj);
                    break;
                case MSG_DOWNLOADED:
                    ProgressDialog.setDismiss(mContext);
                    updateFlag = 0;
                    if (msg.obj != null) {
                        installApk((File) msg.obj);
                    } else {
                        ToastUtil.ToastView(mContext, mContext.getString(R.string.network_error));
                    }
                    break;
            }
        }
    };

    public UpdateMangerUtil(Activity context) {
        this.mContext = context;
    }

    public void checkUpdateInfo() {
        updateFlag = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String page = new GetAPPVerServer().getVersionInfo();
                // page may be null; onVersionPage treats that as an empty page and shows the
                // network error.
                mHandler.obtainMessage(MSG_CHECKED, page).sendToTarget();
            }
        }).start();
    }

    private void onVersionPage(String page) {
        // 页面上的版本号 "V1.2.3" 和安装包链接 href="….apk"
        Matcher version = Pattern.compile("V(\\d+(?:\\.\\d+)+)").matcher(page == null ? "" : page);
        // Both patterns take their first match; e.g. a page holding "V1.4.0" and href="a.apk"
        // yields "1.4.0" and "a.apk".
        Matcher apk = Pattern.compile("href=\"([^\"]+\\.apk)\"").matcher(page == null ? "" : page);
        if (!version.find() || !apk.find()) {
            updateFlag = 0;
            ToastUtil.ToastView(mContext, mContext.getString(R.string.network_error));
            return;
        }
        // If the package lookup fails, "0" stands as the installed version, so any parsed remote
        // version with a nonzero part counts as newer.
        String current = "0";
        try {
            current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Only a strictly higher remote version leads to the dialog; an equal or lower one ends
        // the check with a toast.
        if (compareVersion(version.group(1), current) <= 0) {
            updateFlag = 0;
            ToastUtil.ToastView(mContext, mContext.getString(R.string.account_update_none));
            return;
        }
        mApkUrl = apk.group(1);
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.account_update_found, version.group(1)))
                .setCancelable(false)
                .setPositiveButton(R.string.account_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk();
                    }
                })
                .setNegativeButton(R.string.account_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateFlag = 0;
                    }
                })
                .show();
    }

    /**
     * Compares dotted versions part by part ("1.10" is newer than "1.9").
     */
    static int compareVersion(String a, String b) {
        // Missing parts count as 0, so "1.2" equals "1.2.0"; for "2.0" against "1.9.9" the first
        // parts, 2 and 1, already decide and the result is 1.
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            // Non-digits are stripped first, so "3beta" reads as 3; an empty result or a number
            // too big for int throws and becomes 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void downloadApk() {
        ProgressDialog.createDialog(mContext).setMessage(mContext.getString(R.string.data_request_in));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file is named after the last path segment of the link and written directly
                // in the external storage root.
                File apkFile = new File(Environment.getExternalStorageDirectory(),
                        mApkUrl.substring(mApkUrl.lastIndexOf('/') + 1));
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new URL(mApkUrl).openStream();
                    out = new FileOutputStream(apkFile);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null file tells the Handler the download failed, which then shows the
                    // network error toast instead of installing.
                    apkFile = null;
                } finally {
                    // These run on every path, so a stream left open by an exception is closed
                    // too; closeQuietly skips a stream that was never opened.
                    closeQuietly(out);
                    closeQuietly(in);
                }
                mHandler.obtainMessage(MSG_DOWNLOADED, apkFile).sendToTarget();
            }
        }).start();
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void installApk(File apkFile) {
        // file:// 地址交给安装器 (as PersonalInforAct does for the camera)
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
