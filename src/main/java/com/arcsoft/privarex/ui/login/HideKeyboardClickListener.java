/*
 * Click handler for the panel background that hides the soft keyboard for whichever view currently
 * holds focus in the activity.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;

class HideKeyboardClickListener implements View.OnClickListener {
    final CaptchaPanel outer;

    HideKeyboardClickListener(CaptchaPanel captchaPanel) {
        this.outer = captchaPanel;
    }

    @Override
    public void onClick(View view) {
        DeviceUtils.hideSoftInput(this.outer.context, this.outer.activity.getCurrentFocus());
    }
}
