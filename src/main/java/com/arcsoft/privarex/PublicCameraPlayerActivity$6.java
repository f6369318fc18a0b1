/*
 * Click listener that starts voice talk. It restarts the delayed 10013 message and, on tablets,
 * adjusts the orientation helper. Unless the activity is busy, it either shows the talk tips or
 * shows a start text and sends a talk request.
 */
package com.arcsoft.privarex;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.cmcc.hemuyi.R;

// 语音对讲
class NamelessClass_6 implements View.OnClickListener {

    final PublicCameraPlayerActivity activity;
    final View view;

    NamelessClass_6(PublicCameraPlayerActivity paramPreviewActivity, View paramView) {
        activity = paramPreviewActivity;
        view = paramView;
    }

    @Override
    public void onClick(View paramAnonymousView) {
            if (AppConfig.flowSaverDelay > 0) {
                activity.handler.removeMessages(10013);
                activity.handler.sendEmptyMessageDelayed(10013, AppConfig.flowSaverDelay);
            }
            // On tablets the helper is unlocked first. It stays enabled only when DefaultVideoSize
            // equals the region constant compared here; otherwise rotation tracking is disabled.
            if (activity.isTablet) {
                activity.orientationHelper.setLocked(false);
                if (AppConfig.DefaultVideoSize != Region.ChinaMobile) {
                    activity.orientationHelper.disable();
                } else {
                    activity.orientationHelper.enable();
                }
            }
            // When busy, nothing after the orientation setup runs, so the click starts no talk.
            if (!activity.isBusy()) {
                if (activity.isTablet && activity.isLandscape) {
                    // A landscape tablet is forced to portrait before talk starts.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Without the feature flag, the tips are shown for the view passed at construction
                // and no talk request is sent.
                if (!activity.featureEnabled) {
                    activity.startAudioTalkTips(view);
                } else {
                    // toastText may be null; the start text is then skipped, but the talk request
                    // below still runs.
                    if (activity.toastText != null) {
                        activity.handler.removeMessages(31);
                        activity.toastText.setText(activity.getResources().getString(R.string.audio_talk_start));
                        activity.toastText.setVisibility(View.VISIBLE);
                    }
                    // orientationLocked guards the request. The first click sets it and calls
                    // sendTalkRequest(true), and later clicks skip the request until the flag is
                    // cleared elsewhere.
                    if (!activity.orientationLocked) {
                        activity.orientationLocked = true;
                        activity.sendTalkRequest(true);
                    }
                }
            }
    }
}
