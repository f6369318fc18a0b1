// Stand-in for ShareSDK, which no Maven registry serves: hands out a platform by its NAME.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
