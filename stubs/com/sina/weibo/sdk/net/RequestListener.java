// Stand-in for the Sina Weibo SDK, which no Maven registry serves: the result of an OpenAPI call.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
    void onComplete(String response);
    void onWeiboException(WeiboException e);
}
