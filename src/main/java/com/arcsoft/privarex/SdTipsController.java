/*
 * Decides when to show a tip about switching video quality, and asks the given handler to show it
 * by sending message 10016. Becoming visible schedules a check 10 s later through TipsRunnable,
 * and hiding cancels that check. Each show within 10 minutes of the last resetTimer call is
 * counted, and from the fifth count on the check runs at once. A counter kept in preferences caps
 * the tip at three showings across app runs.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.os.Handler;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PrefsHelper;

public class SdTipsController {

    private static final String TAG = TipsRunnable.class.getSimpleName();

    private Context context;
    private Handler handler;
    private CameraInfo cameraInfo;

    // 10分钟内显示次数达到5次时，直接检查是否提示
    private int tipCount = 0;
    private long lastResetTime = 0;

    /**
     * A single instance is used so that removeCallbacks cancels exactly what postDelayed queued.
     */
    private TipsRunnable tipsRunnable = new TipsRunnable(this);

    public SdTipsController(Context context, CameraInfo cameraInfo, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.cameraInfo = cameraInfo;
    }

    /**
     * 在前台超过10s后，切换清晰度提示
     * @param isShown
     */
    public void onVisibilityChanged(boolean isShown) {
        if (isShown) {
            handler.postDelayed(tipsRunnable, 10 * 1000);

            // While lastResetTime is still 0, this test fails, so nothing is counted until
            // resetTimer has been called.
            if ((System.currentTimeMillis() - lastResetTime) <= 10 * 60 * 1000) {
                tipCount++;
                // tipCount is only ever incremented, so every show after the fifth inside the
                // window also checks immediately.
                if (tipCount >= 5) {
                    showSdTipsIfNeeded();
                    // 置空
                    handler.removeCallbacks(tipsRunnable);
                }
            }
        } else {
            handler.removeCallbacks(tipsRunnable);
        }
    }

    /**
     *
     *  1. 运营商为中国移动
     *  2. 且摄像机默认为高清
     *  3. 且提示次数不超过3次
     *
     *  只需要提示3次
     *
     */
    final void showSdTipsIfNeeded() {

        PrefsHelper sp = PrefsHelper.open(context.getApplicationContext(), "ShowSdTipsTimes");
        int showSdTipsTimes = sp.get("ShowSdTipsTimes", 0);

        // The check needs China Mobile as the configured operator, the camera's HD video setting
        // equal to the string "On", and fewer than three earlier showings.
        if (Operator.ChinaMobile == AppConfig.DefaultVideoSize &&
                Operator.ChinaMobile == AppConfig.DefaultVideoSize &&
                cameraInfo.getHdVideo().equals("On") &&
                showSdTipsTimes < 3) {
            // 记录显示次数
            showSdTipsTimes++;
            // The count is saved before the message is sent, so a showing is counted whatever the
            // handler then does with it.
            sp.put("ShowSdTipsTimes", showSdTipsTimes).commit();
            handler.sendEmptyMessage(10016);
        }
    }

    public void resetTimer() {
        lastResetTime = System.currentTimeMillis();
    }

}
