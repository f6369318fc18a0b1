// Stand-in for the Sina Weibo SDK, which no Maven registry serves: its error type.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
