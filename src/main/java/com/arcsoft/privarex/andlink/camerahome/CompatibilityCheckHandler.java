/*
 * Handles the app compatibility-check result. On success with a nonzero updateType, it saves the
 * new version, URL, checksum and URL type into the GeneralInfo preferences. It then either
 * broadcasts an update-available intent or shows the update dialog, depending on the two type
 * fields.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.content.Intent;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.update.CheckAppUpdateCallback;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.esd.CheckCompatibilityRet;

class CompatibilityCheckHandler implements CheckAppUpdateCallback {
    final HomePageFragment owner;

    CompatibilityCheckHandler(HomePageFragment parent) {
        owner = parent;
    }

    @Override
    public void onResult(CheckCompatibilityRet result) {
        // A null result or a nonzero failFlag is ignored entirely: nothing is saved or shown.
        if(result != null && result.failFlag == 0) {
            Logger.warn("HomePageFragment", "result.url =" + result.url + " version =" + result.version + " updateType =" + result.updateType + " urlType =" + result.urlType);
            if (result.updateType != 0) {
                // The preferences are written before either notification path runs, so they are
                // stored even when no broadcast or dialog follows.
                PrefsHelper.open(owner.mActivity, "GeneralInfo").put("com.cmcc.hemuyi.ClientNewVersion", result.version).put("com.cmcc.hemuyi.ClientUrl", result.url).put("com.cmcc.hemuyi.ClientChecksum", result.checksum).put("com.cmcc.hemuyi.ClientUrlType", result.urlType).commit();
                // When urlType and updateType are both 2, the values are saved but nothing else
                // happens. For example, updateType 2 with urlType 1 still reaches the dialog
                // branch.
                if (result.urlType != 2 || result.updateType != 2) {
                    // updateType 1 is announced only by broadcast, with ForceUpdateApp set to
                    // false. Any value other than 1 or 2 ends here after saving.
                    if (result.updateType == 1) {
                        Intent intent = new Intent("com.cmcc.hemuyi.ClientAvailable");
                        intent.putExtra("com.cmcc.hemuyi.ClientNewVersion", result.version);
                        intent.putExtra("com.cmcc.hemuyi.ClientUrl", result.url);
                        intent.putExtra("com.cmcc.hemuyi.ClientUrlType", result.urlType);
                        intent.putExtra("com.cmcc.hemuyi.ForceUpdateApp", false);
                        intent.putExtra("com.cmcc.hemuyi.ClientChecksum", result.checksum);
                        owner.mActivity.sendBroadcast(intent);
                    } else if (result.updateType == 2) {
                        UpdateManager.showUpdateDialog(owner.getActivity(), result.version, result.url, result.urlType, result.checksum, true);
                    }
                }
            }
        }
    }
}
