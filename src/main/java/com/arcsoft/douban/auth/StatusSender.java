/*
 * Posts a status to the shuo statuses endpoint. It builds request params from the text, the
 * optional image and the recommendation fields. It adds a bearer Authorization header built from
 * the stored access token, then sends the request through the shared network client. The caller's
 * callback receives the result.
 */
package com.arcsoft.douban.auth;

import android.content.Context;

import com.arcsoft.net.client.JsonCallback;
import com.arcsoft.net.client.NetworkClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class StatusSender extends DoubanApiBase {

    public StatusSender(Context context) {
        super(context);
    }

    /**
     * 广播消息
     * 
     * @param source
     *            未使用，source 取自应用配置。
     * @param text
     *            要发布的广播内容。
     * @param image
     *            可选参数。广播所附带的图片。
     * @param recTitle
     *            可选参数。被分享内容的标题。
     * @param recDesc
     *            可选参数。被分享内容的摘要。
     * @param recUrl
     *            可选参数。被分享内容的链接。
     * @param recImage
     *            可选参数。被分享内容的配图。
     * @param callback
     *            请求结果的回调。
     */
    public void sendStatus(String source, String text, File image,
            String recTitle, String recUrl, String recDesc, String recImage,
            JsonCallback callback) throws FileNotFoundException {

        RequestParams params = new RequestParams();
        // Needs DoubanShare.setAppConfig to have run; with no config set this call throws
        // NullPointerException.
        params.put("source", DoubanShare.getAppConfig().getAppKey());
        params.put("text", text);
        if (image != null) {
            // RequestParams.put with a File throws FileNotFoundException when the file is missing,
            // which aborts the send before any request is made.
            params.put("image", image);
        }
        // Null optional fields are left out of the request entirely.
        if (recTitle != null) {
            params.put("rec_title", recTitle);
        }
        if (recUrl != null) {
            params.put("rec_url", recUrl);
        }
        if (recDesc != null) {
            params.put("rec_desc", recDesc);
        }
        if (recImage != null) {
            params.put("rec_image", recImage);
        }
        String url = "https://api.douban.com/shuo/v2/statuses/";

        // The token is read from AccountManager at send time, so the latest saved token is used.
        getHttpClient().addHeader("Authorization", "Bearer " + getAccessToken());
        NetworkClient.getInstance(this.context).sendRequest(url, params,
                callback);
    }
}
