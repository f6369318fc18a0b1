/*
 * Click handler for the panel's cancel control that closes the owning CaptchaPanel through its
 * hide method.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CaptchaPanel outer;

    CancelClickListener(CaptchaPanel captchaPanel) {
        this.outer = captchaPanel;
    }

    @Override
    public void onClick(View view) {
        this.outer.hide();
    }
}
