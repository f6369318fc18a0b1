/*
 * Click handler for the panel's resend link. It picks the password to send, hides the keyboard and
 * asks the listener to resend a check code for the account and purpose.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;
import android.widget.EditText;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class ResendClickListener implements View.OnClickListener {
    final CaptchaPanel outer;
    final EditText captchaField;
    final EditText confirmPasswordField;
    final String account;

    ResendClickListener(CaptchaPanel captchaPanel, EditText captchaField, EditText confirmPasswordField, String account) {
        this.outer = captchaPanel;
        this.captchaField = captchaField;
        this.confirmPasswordField = confirmPasswordField;
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        String password = this.outer.captchaCode;
        // In password mode the two fields must match, or a toast shows and nothing is sent; the
        // panel passes its new-password field as captchaField, so the typed password replaces
        // captchaCode.
        if (this.outer.passwordMode) {
            if (!this.captchaField.getText().toString().equals(this.confirmPasswordField.getText().toString())) {
                DeviceUtils.showToast(this.outer.context, R.string.invalidconfirmpassword);
                return;
            }
            password = this.captchaField.getText().toString();
        }
        DeviceUtils.hideSoftInput(this.outer.context, this.outer.activity.getCurrentFocus());
        this.outer.listener.resendCheckCode(this.account, password, this.outer.purpose);
    }
}
