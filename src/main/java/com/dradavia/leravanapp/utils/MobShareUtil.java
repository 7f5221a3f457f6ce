/*
 * Shares a local image through the ShareSDK library and saves bitmaps into the device gallery, all
 * through the context given at construction. showShare opens the library's one-key share screen
 * with only an image path set. ShareWechat and ShareWechatMom build the same image share
 * parameters and differ only in the target platform, Wechat or WechatMoments. saveImageToGallery
 * writes a JPEG to external storage, registers it with MediaStore and requests a media scan.
 */
package com.dradavia.leravanapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.Strings;
import com.dradavia.leravanapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class MobShareUtil {
    private Context mContext;
    public MobShareUtil(Context context){
        this.mContext=context;
    }

    public void showShare(String imagePath) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(null);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(null);
        // text是分享文本
        oks.setText(null);
        // Title, link and text are all null, so the image path is the only content passed to the
        // share screen.
        oks.setImagePath(imagePath);// 分享本地图片
        // 启动分享GUI
        oks.show(mContext);
    }

    //分享到微信
    public void ShareWechat(String fileUrl){

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);//非常重要：一定要设置分享属性
        sp.setShareType(2);
        sp.setText(Strings.getString(R.string.app_name));
        sp.setUrl(null);
        sp.setTitle(null);
        sp.setImagePath(fileUrl);//设置本地要分享的图片

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

        //判断用户是否安装了微信客户端
        if (!wechat.isClientValid()) {
            // Only a toast is shown here; the method does not return, so the listener is still set
            // and share is still called.
            ToastUtil.ToastView(mContext,"请安装微信客户端");
        }

        // The callbacks only log the outcome; nothing is reported back to the caller.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            //成功得到分享回调的方法
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //此处得到的platform是我们设置的分享方式即wechat
                Log.e("分享----------ok","ok");
            }
            //失败得到分享回调的方法
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("分享----------no","no");
            }
            //取消得到分享回调的方法
            public void onCancel(Platform platform, int i) {
                Log.e("分享----------no","no");
            }
        });
        wechat.share(sp);
    }

    //分享到朋友圈
    public void ShareWechatMom(String fileUrl){

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);//非常重要：一定要设置分享属性
        sp.setShareType(2);
        sp.setText(Strings.getString(R.string.app_name));
        sp.setUrl(null);
        sp.setTitle(null);
        sp.setImagePath(fileUrl);//设置本地要分享的图片

        // Same steps as ShareWechat; only this platform name differs.
        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);

        //判断用户是否安装了微信客户端
        if (!wechat.isClientValid()) {
            ToastUtil.ToastView(mContext,"请安装微信客户端");
        }

        wechat.setPlatformActionListener(new PlatformActionListener() {
            //成功得到分享回调的方法
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //此处得到的platform是我们设置的分享方式即wechat
                Log.e("分享----------ok","ok");
            }
            //失败得到分享回调的方法
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("分享----------no","no");
            }
            //取消得到分享回调的方法
            public void onCancel(Platform platform, int i) {
                Log.e("分享----------no","no");
            }
        });
        wechat.share(sp);
    }
    /**
     此方法用于保存手签的图片到手机相册
     @param bmp  要保存的图片
     */
    public void saveImageToGallery(Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "BianMin");
        // mkdir creates only this one directory level under the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp keeps names distinct across saves, giving names of the form
        // sign_<millis>.jpg.
        String fileName = "sign_"+System.currentTimeMillis()+".jpg";
        File file = new File(appDir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write failure the method returns before any gallery registration; the finally
            // block still closes the stream.
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 将保存的图片所在的位置声明在媒体数据库，要动态广播，否则在相册中不显示
        String path = file.getAbsolutePath();
        try {
            // insertImage adds the file to the MediaStore image collection, using the file name as
            // its title.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scan request is sent even when insertImage failed, since that exception is only
        // logged.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mContext.sendBroadcast(intent);

    }
}
