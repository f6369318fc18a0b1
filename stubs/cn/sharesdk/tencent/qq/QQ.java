// Stand-in for ShareSDK, which no Maven registry serves: the name of its QQ platform
// (see ShareSDK.getPlatform).
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
