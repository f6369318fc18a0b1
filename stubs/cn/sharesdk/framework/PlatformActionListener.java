// Stand-in for ShareSDK, which no Maven registry serves: the result of a platform action.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);
    void onError(Platform platform, int action, Throwable error);
    void onCancel(Platform platform, int action);
}
