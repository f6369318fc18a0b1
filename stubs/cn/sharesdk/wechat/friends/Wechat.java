// Stand-in for ShareSDK, which no Maven registry serves: the name of its Wechat platform
// (see ShareSDK.getPlatform).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
