/*
 * Storage listener that fills the plan screen's storage panel from a UserStorageInfo result. It
 * splits the used seconds into hours, minutes and seconds, derives the remaining time from the
 * maximum, formats both with storage_* string resources, and sets a progress bar to the used
 * percentage. A null result, or a maximum of zero or less, leaves the panel untouched.
 */
package com.arcsoft.privarex.purchase;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.privarex.cloud.UserStorageListener;
import com.arcsoft.privarex.cloud.UserStorageTask;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.cmcc.hemuyi.R;

class DVRPlanActivity$7 implements UserStorageListener {
    final DVRPlanActivity activity;

    DVRPlanActivity$7(DVRPlanActivity dVRPlanActivity) {
        this.activity = dVRPlanActivity;
    }

    @Override
    public void onStorageResult(UserStorageTask userStorageTask, LecamCloudDef.UserStorageInfo userStorageInfo) {
        if (userStorageInfo != null && userStorageInfo != null && userStorageInfo.llMaxStorageTime > 0) {
            this.activity.storageLayout.setVisibility(0);
            boolean overOneHour = false;
            if (userStorageInfo.llMaxStorageTime > 3600) {
                overOneHour = true;
            }
            String usedText;
            String restText;
            // Worked example: 3725 used seconds gives 1 h, 2 min and 5 s; with a maximum over
            // 3600, the 5 s round the minutes up to 3, so usedTotal is 3780.
            long usedHours = userStorageInfo.llUsedStorageTime / 3600;
            long usedMinutes = (userStorageInfo.llUsedStorageTime - (3600 * usedHours)) / 60;
            long usedSeconds = (userStorageInfo.llUsedStorageTime - (3600 * usedHours)) - (60 * usedMinutes);
            // with more than an hour of capacity, leftover seconds count as a full minute
            if (overOneHour && usedMinutes > 0 && usedSeconds > 0) {
                // The round-up needs nonzero minutes, so 1 h 0 min 5 s keeps its seconds.
                usedMinutes++;
                usedSeconds = 0;
            }
            long usedTotal = ((3600 * usedHours) + (60 * usedMinutes)) + usedSeconds;
            // Remaining time is the maximum minus the rounded usedTotal; for example, a maximum of
            // 7200 and usedTotal 3780 leave 3420 s, which is 0 h, 57 min and 0 s.
            long restHours = (userStorageInfo.llMaxStorageTime - usedTotal) / 3600;
            long restMinutes = ((userStorageInfo.llMaxStorageTime - usedTotal) - (3600 * restHours)) / 60;
            long restSeconds = ((userStorageInfo.llMaxStorageTime - usedTotal) - (3600 * restHours)) - (60 * restMinutes);
            // When usage exceeds the maximum, the negative parts are clamped to zero; for example,
            // -100 s splits into 0 h, -1 min and -40 s, and the text then shows 0 seconds.
            if (restHours <= 0) {
                restHours = 0;
            }
            if (restMinutes <= 0) {
                restMinutes = 0;
            }
            if (restSeconds <= 0) {
                restSeconds = 0;
            }
            // The used text drops seconds once hours are present, while the remaining text can
            // show all three units.
            if (usedHours > 0) {
                if (usedMinutes > 0) {
                    usedText = this.activity.getString(R.string.storage_hour_min, usedHours, usedMinutes);
                } else {
                    usedText = this.activity.getString(R.string.storage_hour, usedHours);
                }
            } else if (usedMinutes > 0) {
                if (usedSeconds > 0) {
                    usedText = this.activity.getString(R.string.storage_min_sec, usedMinutes, usedSeconds);
                } else {
                    usedText = this.activity.getString(R.string.storage_min, usedMinutes);
                }
            } else {
                // Seconds is the fallback, so 0 used seconds shows as 0 seconds.
                usedText = this.activity.getString(R.string.storage_second, usedSeconds);
            }
            if (restHours > 0) {
                if (restMinutes > 0) {
                    if (restSeconds > 0) {
                        restText = this.activity.getString(R.string.storage_hour_min_sec, restHours, restMinutes, restSeconds);
                    } else {
                        restText = this.activity.getString(R.string.storage_hour_min, restHours, restMinutes);
                    }
                } else {
                    restText = this.activity.getString(R.string.storage_hour, restHours);
                }
            } else if (restMinutes > 0) {
                if (restSeconds > 0) {
                    restText = this.activity.getString(R.string.storage_min_sec, restMinutes, restSeconds);
                } else {
                    restText = this.activity.getString(R.string.storage_min, restMinutes);
                }
            } else {
                restText = this.activity.getString(R.string.storage_second, restSeconds);
            }
            ((TextView) this.activity.storageLayout.findViewById(R.id.tv_storage_used_time)).setText(usedText);
            ((TextView) this.activity.storageLayout.findViewById(R.id.tv_storage_rest_time)).setText(restText);
            // The used percentage is taken from the raw used time rather than the rounded total,
            // rounded to two decimals, then truncated by the int cast; for example, 3725 of 7200
            // gives 51.74 and progress 51.
            double d = userStorageInfo.llUsedStorageTime == 0 ? 0.0d : ((double) Math.round(((((double) userStorageInfo.llUsedStorageTime) * 100.0d) / ((double) userStorageInfo.llMaxStorageTime)) * 100.0d)) / 100.0d;
            ((ProgressBar) this.activity.storageLayout.findViewById(R.id.plan_storage_progress)).setProgress((int) d);
        }
    }
}
