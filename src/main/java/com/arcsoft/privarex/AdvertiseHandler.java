/*
 * Drives the splash ad on the owner's handler. Message 272 advances the skip ring by one step and
 * queues the next tick, 0x111 ends the splash, and 274 starts showing the ad. It reads the owner's
 * adDurationMs and adStepMs and calls back into finishSplash and dismissProgress.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AdvertiseHandler extends Handler {

    final SplashActivity2 owner;

    /**
     * Held weakly so that queued messages do not keep the activity alive. Once the activity is
     * gone, message 272 stops queueing itself.
     */
    private final WeakReference<Activity> activityRef;

    AdvertiseHandler(SplashActivity2 owner, Activity activity) {
        this.owner = owner;
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 跳过按钮倒计时
            case 272:
                Activity activity = activityRef.get();
                if (activity != null) {
                    // Each tick adds 100 / (adDurationMs / adStepMs) percent in integer math. With
                    // 3000 and 40 that is 100 / 75 = 1, so the ring needs 100 ticks of 40 ms, 4000
                    // ms in all, to reach 100.
                    owner.skipProgress.setProgress(owner.skipProgress.getProgress()
                            + 100 / (owner.adDurationMs / owner.adStepMs));
                    sendEmptyMessageDelayed(272, owner.adStepMs);
                    // The tick queued just above is removed again, and the isFinished check keeps
                    // finishSplash from running on a finished owner.
                    if ((owner.skipProgress.getProgress() == 100) && !owner.isFinished()) {
                        removeMessages(272);
                        owner.finishSplash(); // 结束启动页
                        break;
                    }

                    /*
                     * 更新文字
                     */
                    if (owner.skipProgress.getProgress() % (100 / (owner.adDurationMs / 1000)) == 0) {
                        // Seconds left, worked for 3000 ms: the per-second step is 100 / 3 = 33,
                        // the total is 100 / 33 = 3, and at progress 33 the label becomes 3 - 1 =
                        // 2s. A result of 0 is not shown.
                        int currentCount = 100 / (100 / (owner.adDurationMs / 1000));
                        int count = owner.skipProgress.getProgress() / (100 / (owner.adDurationMs / 1000));
                        int showCount = currentCount - count;

                        if (showCount != 0) {
                            // 5s, 3s, 2s
                            owner.skipProgress.setText(showCount + "s");
                        }
                    }
                }
                break;

            // 直接进入下一个Activity
            case 0x111: // 固定5秒
                owner.finishSplash();
                break;

            // 网络获取到广告后，显示广告和进度条
            case 274:
                owner.dismissProgress();
                break;
        }
    }
}
