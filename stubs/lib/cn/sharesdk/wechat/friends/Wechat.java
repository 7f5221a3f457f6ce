// Stand-in for the ShareSDK WeChat friends platform name (share service not rebuilt).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
