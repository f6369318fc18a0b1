/*
 * Loads the camera's current settings in the background and hands them to the activity.
 * doInBackground delegates to loadProfile, which queries by source and device id; any exception is
 * printed and becomes a null result. onPostExecute delegates to applyProfile, which records the
 * step, hides the progress indicator and applies the profile. It then shows a load-failure message
 * when the result is null.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.esd.Profile;

class CameraSettingActivity$31 extends BaseAsyncTask
{

    CameraSettingActivity$31(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return loadProfile((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        applyProfile((Profile)result);
    }

    protected Profile loadProfile(Void... params)
    {
        Profile profile = null;
        try {
            profile = PurchaseManager.getCurrentSettingByIds(activity.cameraInfo.getSrcId(), activity.cameraInfo.getDeviceId());
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return profile;
    }

    protected void applyProfile(Profile profile)
    {
        StatisticUtils.recordStep(EventType.GetCameraInfo, ConnectionStep.Step2);
        activity.dismissProgress();
        // The activity receives the profile even when it is null, so its applyProfile must accept
        // null before the failure message appears.
        activity.applyProfile(profile);
        if (profile == null)
        {
            activity.showLoadProfileFailure();
        }
    }

    final CameraSettingActivity activity;
}
