// Stand-in for the Sina Weibo SDK, which no Maven registry serves: the result the Weibo client
// returns for a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
