package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Stand-in for the Reservoir key/value cache: each key is a JSON file (gson) in the app's cache
 * dir, at most `size` bytes in all (the oldest other entries are dropped first).
 * getAsync reads on a worker thread and answers on the main thread; a missing key is a failure.
 */
public class Reservoir {

    private static File dir;
    private static long maxSize;
    private static final Gson GSON = new Gson();

    public static synchronized void init(Context context, long size) throws Exception {
        File d = new File(context.getCacheDir(), "reservoir");
        if (!d.isDirectory() && !d.mkdirs()) {
            throw new IOException("cannot create " + d);
        }
        dir = d;
        maxSize = size;
    }

    public static synchronized void put(String key, Object object) throws Exception {
        File f = file(key);
        Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
        try {
            GSON.toJson(object, w);
        } finally {
            w.close();
        }
        trim(f);
    }

    public static synchronized <T> T get(String key, Type typeOfT) throws Exception {
        File f = file(key);
        if (!f.isFile()) {
            throw new IOException("Reservoir: no entry for key " + key);
        }
        Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
        try {
            return GSON.fromJson(r, typeOfT);
        } finally {
            r.close();
        }
    }

    public static <T> void getAsync(final String key, final Type typeOfT, final ReservoirGetCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T value = get(key, typeOfT);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(value);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static File file(String key) throws Exception {
        if (dir == null) {
            throw new IllegalStateException("Reservoir.init has not been called");
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        return new File(dir, String.format("%032x", new BigInteger(1, md5)));
    }

    // Drops the oldest entries other than the one just written while the cache is over its size.
    private static void trim(File keep) {
        while (true) {
            File[] files = dir.listFiles();
            long total = 0;
            File oldest = null;
            for (File f : files) {
                total += f.length();
                // The oldest entry here is the one written first, since get never touches a file;
                // Reservoir's disk LRU cache also counts reads as use when it evicts.
                if (!f.equals(keep) && (oldest == null || f.lastModified() < oldest.lastModified())) {
                    oldest = f;
                }
            }
            if (total <= maxSize || oldest == null) {
                return;
            }
            oldest.delete();
        }
    }
}
