// Stand-in for the Sina Weibo SDK, which no Maven registry serves: posting a status opens the
// system share sheet (ACTION_SEND) with the text, and the picture when there is one. The listener
// hears onComplete("") once the sheet is open (no server answers here), or onWeiboException.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {
    private final Context context;
    private final Oauth2AccessToken token;

    /**
     * lat and lon are ignored here, whereas the real StatusesAPI sends them with the post as its
     * location.
     */
    public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
        this.context = context;
        this.token = token;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        upload(content, null, lat, lon, listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onWeiboException(new WeiboException("no valid access token"));
            return;
        }
        try {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
            String image = bitmap == null ? null
                    : MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "weibo", content);
            if (image != null) send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
            Intent chooser = Intent.createChooser(send, null);
            if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            listener.onWeiboException(new WeiboException(e.toString()));
            return;
        }
        // The real API hands over the server's JSON for the new status; this empty string makes
        // Status.parse return null.
        listener.onComplete("");
    }
}
