// Stand-in for ShareSDK's OnekeyShare sheet (share service not rebuilt): show() records the share on
// the "OnekeyShare" platform instead of showing a platform picker.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void show(Context context) {
        ShareSDK.getPlatform("OnekeyShare").share(params);
    }
}
