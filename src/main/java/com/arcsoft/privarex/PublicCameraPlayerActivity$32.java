/*
 * Click listener that logs a flow saver stop and posts message 10014 to the activity's handler at
 * once.
 */
package com.arcsoft.privarex;

import android.view.View;

// 刷新按钮
    class NamelessClass_32 implements View.OnClickListener {

        final PublicCameraPlayerActivity activity;

        NamelessClass_32(PublicCameraPlayerActivity paramLivePreviewActivity) {
            activity = paramLivePreviewActivity;
        }

        @Override
        public void onClick(View paramAnonymousView) {
                Logger.info("PublicCameraPlayerActivity", "StopFlowSaver from refresh");
                // What refresh does is left to the handler; this listener only queues 10014 with
                // no delay.
                activity.handler.sendEmptyMessage(10014);
        }
        
    }
