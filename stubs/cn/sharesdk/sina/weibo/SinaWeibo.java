// Stand-in for ShareSDK, which no Maven registry serves: the name of its SinaWeibo platform
// (see ShareSDK.getPlatform).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
