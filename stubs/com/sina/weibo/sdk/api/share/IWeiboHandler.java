// Stand-in for the Sina Weibo SDK, which no Maven registry serves: the receiver of a share response.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
