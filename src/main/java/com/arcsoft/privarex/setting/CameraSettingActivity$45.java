package com.arcsoft.privarex.setting;

import android.view.View;

import com.privarex.materialdialog.ItemSelectCallback;
import com.privarex.materialdialog.MaterialDialog;

/**
 * Selection callback for the night-mode list. It stores the tapped index as nightModeLevel, which
 * the night-mode dialog's positive button later compares and sends, and it returns true.
 */
class CameraSettingActivity$45
    implements ItemSelectCallback
{

    @Override
    public boolean onSelect(MaterialDialog dialog, View view, int i, CharSequence text)
    {
        activity.nightModeLevel = i;
        return true;
    }

    final CameraSettingActivity activity;

    CameraSettingActivity$45(CameraSettingActivity settingActivity)
    {
        activity = settingActivity;
    }
}
