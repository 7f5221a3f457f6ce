// Stand-in for the ShareSDK WeChat moments platform name (share service not rebuilt).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
