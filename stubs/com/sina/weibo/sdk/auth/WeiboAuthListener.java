// Stand-in for the Sina Weibo SDK, which no Maven registry serves: the result of an authorisation.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);
    void onWeiboException(WeiboException e);
    void onCancel();
}
