/*
 * Click listener that hides the activity's audio talk tips on every click and does nothing else.
 */
package com.arcsoft.privarex;

import android.view.View;

// 语音对讲
class NamelessClass_7 implements View.OnClickListener {


    final PublicCameraPlayerActivity activity;

    NamelessClass_7(PublicCameraPlayerActivity paramPreviewActivity) {
        activity = paramPreviewActivity;
    }

    @Override
    public void onClick(View paramAnonymousView) {
        activity.hideAudioTalkTips();
    }
}
