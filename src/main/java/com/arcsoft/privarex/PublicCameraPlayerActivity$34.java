/*
 * Click listener that forwards each click to the activity's showDeleteDialog and holds no state
 * beyond the activity reference set at construction.
 */
package com.arcsoft.privarex;

import android.view.View;

    class NamelessClass_34 implements View.OnClickListener {

        final PublicCameraPlayerActivity activity;

        NamelessClass_34(PublicCameraPlayerActivity paramLivePreviewActivity) {
            activity = paramLivePreviewActivity;
        }

        @Override
        public void onClick(View paramAnonymousView) {
            activity.showDeleteDialog();
        }
    }
