// Stand-in for ShareSDK, which no Maven registry serves: the name of its WechatMoments platform
// (see ShareSDK.getPlatform).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
