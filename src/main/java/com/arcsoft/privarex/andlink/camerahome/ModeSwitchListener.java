/*
 * Reacts to changes on the first mode checkbox. It looks up the mode by the id in the box's tag
 * and, for pressed changes only, either switches the mode through a ModeSwitchTask or unchecks the
 * box and shows a dialog. The task receives a callback that unchecks the other two boxes.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.widget.CompoundButton;

import com.arcsoft.privarex.andlink.discovery.ModeSwitchTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkModeManager;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;

class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final HomePageFragment owner;

    ModeSwitchListener(HomePageFragment parent) {
        owner = parent;
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean checked) {
        String modeId = (String) owner.modeCheckBox1.getTag();
        AndLinkModeInfo mode = AndLinkModeManager.getInstance().getModeInfo(modeId);
        // A mode missing for this id shows a toast even when the change was made in code, because
        // this check comes before isPressed.
        if (mode == null) {
            DeviceUtils.showToast(owner.mActivity, R.string.al_no_mode_this_user);
        } else if (owner.modeCheckBox1.isPressed()) {
            // Unchecking always runs the task. Checking runs it only when getIsInit() is 0. For
            // example, checking a mode whose isInit is 1 unchecks the box again and shows the
            // not-configured dialog.
            if (!checked || mode.getIsInit() == 0) {
                new ModeSwitchTask(owner.mActivity, owner.modeCheckBox1, modeId, checked, new ModeSwitchResetCallback(this)).execute(new Void[0]);
            } else {
                owner.modeCheckBox1.setChecked(false);
                owner.showModeNotConfiguredDialog(mode);
            }
        }
    }
}
