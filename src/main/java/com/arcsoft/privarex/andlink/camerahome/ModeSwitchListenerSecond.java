/*
 * Second-checkbox copy of the first mode listener. It looks up the mode named by modeCheckBox2's
 * tag and, only while that box is pressed, runs a ModeSwitchTask or refuses the change. The task's
 * callback unchecks boxes one and three.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.widget.CompoundButton;

import com.arcsoft.privarex.andlink.discovery.ModeSwitchTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkModeManager;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;

class ModeSwitchListenerSecond implements CompoundButton.OnCheckedChangeListener {
    final HomePageFragment owner;

    ModeSwitchListenerSecond(HomePageFragment parent) {
        owner = parent;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        String modeId = (String) owner.modeCheckBox2.getTag();
        AndLinkModeInfo mode = AndLinkModeManager.getInstance().getModeInfo(modeId);
        // The missing-mode toast does not depend on isPressed, so a change made in code can also
        // show it.
        if (mode == null) {
            DeviceUtils.showToast(owner.mActivity, R.string.al_no_mode_this_user);
        } else if (owner.modeCheckBox2.isPressed()) {
            // Turning the mode off always goes to the task. Turning it on needs getIsInit() equal
            // to 0; any other value, such as 1, unchecks the box and opens the not-configured
            // dialog.
            if (!checked || mode.getIsInit() == 0) {
                new ModeSwitchTask(owner.mActivity, owner.modeCheckBox2, modeId, checked, new ModeSwitchResetCallbackSecond(this)).execute(new Void[0]);
            } else {
                owner.modeCheckBox2.setChecked(false);
                owner.showModeNotConfiguredDialog(mode);
            }
        }
    }
}
