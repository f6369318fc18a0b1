// Stand-in for the Tencent QQ SDK (connect), which no Maven registry serves: a share opens the
// share sheet (ACTION_SEND, sent to QQ when it is installed) on the UI thread with the title,
// summary, link and image URLs of the params; the listener hears onComplete(params) once it is
// open, or onError.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShare {
    private static final String QQ = "com.tencent.mobileqq";

    protected final QQToken token;

    public QQShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQQ(final Activity activity, final Bundle params, final IUiListener listener) {
        StringBuilder text = new StringBuilder();
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        for (String part : new String[]{params.getString("summary"), params.getString("targetUrl"),
                images == null ? params.getString("imageUrl") : android.text.TextUtils.join("\n", images)}) {
            if (part != null && !part.isEmpty()) text.append(text.length() > 0 ? "\n" : "").append(part);
        }
        final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title")).putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.runOnUiThread(() -> {
            try {
                activity.getPackageManager().getPackageInfo(QQ, 0);
                send.setPackage(QQ);
            } catch (PackageManager.NameNotFoundException e) {
                // no QQ: the user picks the app
            }
            try {
                activity.startActivity(send.getPackage() != null ? send : Intent.createChooser(send, null));
            } catch (RuntimeException e) {
                listener.onError(new UiError(-6, e.toString(), null));
                return;
            }
            // onComplete gets the params themselves once the sheet opens, and onCancel is never
            // called; the real SDK reports QQ's own response, and a cancel when the user backs
            // out.
            listener.onComplete(params);
        });
    }
}
