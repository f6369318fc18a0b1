// Stand-in for the Tencent QQ SDK (connect), which no Maven registry serves: a Qzone share opens
// the share sheet the way QQShare does.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class QzoneShare extends QQShare {
    public QzoneShare(Context context, QQToken token) {
        super(context, token);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }
}
