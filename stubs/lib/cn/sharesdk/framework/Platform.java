// Stand-in for cn.sharesdk.framework.Platform (share service not rebuilt): a share target that records
// each share in `shared` and answers the listener on the main thread (error when the image is missing).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    public final List<ShareParams> shared = new ArrayList<>();

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The stand-in is its own client, so it is always there. */
    public boolean isClientValid() {
        // Always true here; ShareSDK reports whether the platform's client app is installed.
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams sp) {
        final PlatformActionListener l = listener;
        // The share only goes into the shared list, and it fails when the image path names no
        // file; ShareSDK hands it to the platform instead.
        final boolean ok = sp.imagePath == null || new File(sp.imagePath).isFile();
        if (ok) shared.add(sp);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l == null) return;
                if (ok) {
                    l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    l.onError(Platform.this, ACTION_SHARE, new FileNotFoundException(sp.imagePath));
                }
            }
        });
    }

    public static class ShareParams {
        int shareType;
        String text, url, title, imagePath;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getText() {
            return text;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
