// Stand-in for the video-call SDK's render view (com.privarex.videolib.av_librarytest.sdk), not served
// by any registry: the TextureView the remote video is drawn into.
package com.privarex.videolib.av_librarytest.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CLTextureView extends TextureView {
    public CLTextureView(Context context) {
        super(context);
    }

    public CLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
