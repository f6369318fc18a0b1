/*
 * Handles the newbie-guide dialog button: it dismisses the dialog, stores 1 under the
 * automation-guide preference key, then switches the main screen to its automation tab.
 */
package com.arcsoft.privarex.andlink.camerahome;

import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;

class NewbieGuideClickListener implements DialogCallback {
    final HomePageFragment owner;
    final PrefsHelper preferences;

    NewbieGuideClickListener(HomePageFragment owner, PrefsHelper preferences) {
        this.owner = owner;
        this.preferences = preferences;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        this.preferences.put("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 1).commit();
        ((DrawerMainActivity) this.owner.getActivity()).getAutomationTab().performClick();
    }
}
