/*
 * Touch listener that hides the activity's audio talk tips on any touch event.
 */
package com.arcsoft.privarex;

import android.view.MotionEvent;
import android.view.View;

// 语音对讲
class NamelessClass_9  implements View.OnTouchListener {


    final PublicCameraPlayerActivity activity;

    NamelessClass_9(PublicCameraPlayerActivity paramPreviewActivity) {
        activity = paramPreviewActivity;
    }

    @Override
    public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
        activity.hideAudioTalkTips();
        // Returning false leaves the event unconsumed, so the touched view still receives it.
        return false;
    }
}
