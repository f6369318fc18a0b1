/*
 * Applies profile broadcasts for this camera. It swaps in the new settings snapshot, updates the
 * time-zone and anti-flicker subtitles, and re-runs refreshState so rows follow the new snapshot
 * and the current online status.
 */
package com.arcsoft.privarex.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.cmcc.hemuyi.R;

class ProfileReceiver extends BroadcastReceiver {
    final CameraDetailsFragment owner;
    
    ProfileReceiver(CameraDetailsFragment owner) {
        this.owner = owner;
    }

    @SuppressWarnings("nls")
	@Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive after the view is gone are dropped, because the handling writes
        // into the rows.
        if (owner.isViewDestroyed()) {
            return;
        }

        String action = intent.getAction();
        // The action must be present, the serial extra must match case-insensitively, and the
        // action must be the profile action; any other broadcast leaves the fragment untouched.
        if (!TextUtils.isEmpty(action)
                && owner.camera.getSerialNumber()
                        .equalsIgnoreCase(intent.getStringExtra("com.cmcc.hemuyi.src"))
                && action.equalsIgnoreCase("com.cmcc.hemuyi.getprofile")) {
            // The snapshot sits inside a nested bundle under the same key as the fragment's
            // arguments. A missing parcel leaves details null, which refreshState then treats as
            // no snapshot.
            owner.details = intent.getBundleExtra("com.cmcc.hemuyi.paramprofile").getParcelable("com.cmcc.hemuyi.ResultActionCameraDetals");

            if (owner.details != null) {
                owner.timezoneItem.setSubtitleText(TimeZoneUtils2.getZoneName(owner.getActivity(),
                        owner.details.getTimeZone()));
                String subTitle = "";
                // 60 and 50 get their labels, and any other value gets an empty subtitle.
                if (owner.details.getAntiFlicker() == 60) {
                    subTitle = owner.getString(R.string.setting_anti_flicker_60hz);
                } else if (owner.details.getAntiFlicker() == 50) {
                    subTitle = owner.getString(R.string.setting_anti_flicker_50hz);
                }
                owner.antiFlickerItem.setSubtitleText(subTitle);
            }

            owner.refreshState(P2pManager.isOnline(owner.camera.getSerialNumber()));
        }
    }
}
