/*
 * Validates the panel's inputs when Done is tapped and submits them to the listener: a
 * registration for the Register purpose, or a password reset for any other purpose. The code must
 * be non-empty. In password mode the new password must also be present, confirmed, within the
 * length limits and accepted by PasswordRules. Each failure shows its own toast and stops the
 * submission.
 */
package com.arcsoft.privarex.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordRules;
import com.cmcc.hemuyi.R;

class SubmitClickListener implements View.OnClickListener {
    final CaptchaPanel outer;
    final EditText captchaField;
    final EditText newPasswordField;
    final EditText confirmPasswordField;
    final String account;

    SubmitClickListener(CaptchaPanel captchaPanel, EditText captchaField, EditText newPasswordField, EditText confirmPasswordField, String account) {
        this.outer = captchaPanel;
        this.captchaField = captchaField;
        this.newPasswordField = newPasswordField;
        this.confirmPasswordField = confirmPasswordField;
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        String captchaString = this.captchaField.getText().toString();
        if (TextUtils.isEmpty(captchaString)) {
            DeviceUtils.showToast(this.outer.context, R.string.smb_login_captcha_empty);
            return;
        }
        // Stays null outside password mode, so the listener then receives a null password.
        String passwordString = null;
        if (this.outer.passwordMode) {
            passwordString = this.newPasswordField.getText().toString();
            String confirmPasswordString = this.confirmPasswordField.getText().toString();
            if (passwordString == null || passwordString.length() == 0) {
                DeviceUtils.showToast(this.outer.context, this.outer.context.getString(R.string.input_new_password));
                return;
            }
            // An empty confirmation is reported with the mismatch message rather than a
            // missing-field message.
            if (confirmPasswordString == null || confirmPasswordString.length() == 0) {
                DeviceUtils.showToast(this.outer.context, this.outer.context.getString(R.string.new_password_not_match));
                return;
            }
            // Checks run in order, so the first failing rule decides the message: mismatched
            // entries are reported before their length, even when both are too short.
            if (!passwordString.equals(confirmPasswordString)) {
                DeviceUtils.showToast(this.outer.context, this.outer.context.getString(R.string.invalidconfirmpassword));
                return;
            }
            // Both bounds are inclusive, so a password exactly at the minimum or maximum length
            // passes on to the complexity check.
            if (passwordString.length() < PasswordRules.getMinPasswordLength() || passwordString.length() > PasswordRules.getMaxPasswordLength()) {
                DeviceUtils.showLongToast(this.outer.context, this.outer.context.getString(R.string.wrong_password_length, new Object[]{PasswordRules.getMinPasswordLength(), PasswordRules.getMaxPasswordLength()}));
                return;
            }
            if (!PasswordRules.isValidPassword(passwordString)) {
                DeviceUtils.showLongToast(this.outer.context, this.outer.context.getString(R.string.not_match_complex_password));
                return;
            }
        }
        DeviceUtils.hideSoftInput(this.outer.context, this.outer.activity.getCurrentFocus());
        // The comparison ignores case, so register and REGISTER also submit a registration.
        if ("Register".equalsIgnoreCase(this.outer.purpose)) {
            this.outer.listener.submitRegistration(this.account, passwordString, captchaString);
        } else {
            this.outer.listener.submitPasswordReset(this.account, passwordString, captchaString);
        }
    }
}
