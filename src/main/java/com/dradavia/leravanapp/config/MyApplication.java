package com.dradavia.leravanapp.config;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * The app's Application: sets up xUtils, the image loader and the display options the screens share.
 */
public class MyApplication extends Application {

    public static ImageLoader imageLoader;
    public static DisplayImageOptions options;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        imageLoader = ImageLoader.getInstance();
        if (imageLoader.isInited()) {
            // a new Application (e.g. the next test) takes the loader over with its own context
            imageLoader.destroy();
        }
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
