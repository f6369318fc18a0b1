/*
 * Checks the change-password form held in the activity's currentPassword, newPassword and
 * confirmPassword fields when submit is clicked, and starts the change only if every check passes.
 * The checks run in a fixed order: current entered, new entered, confirmation entered,
 * confirmation equal to new, length within the PasswordRules bounds, then PasswordRules validity.
 * The first failure shows a toast and returns.
 */
package com.arcsoft.privarex.setting;

import android.view.View;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordRules;
import com.cmcc.hemuyi.R;

class PasswordSubmitListener implements View.OnClickListener {
    final AccountChangePasswordActivity activity;

    PasswordSubmitListener(AccountChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Null and empty strings are both treated as not entered.
        if(activity.currentPassword != null && 0 != activity.currentPassword.length()){
            if(activity.newPassword != null && 0 != activity.newPassword.length()){
                if(activity.confirmPassword != null && 0 != activity.confirmPassword.length()){
                    // Equality is tested before any strength rule, so a weak password that also
                    // mismatches reports the mismatch.
                    if (!activity.newPassword.equals(activity.confirmPassword)) {
                        DeviceUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.invalidconfirmpassword));
                        return;
                    }

					/* Check local password strength */
                    if (activity.newPassword.length() < PasswordRules.getMinPasswordLength()
                            || activity.newPassword.length() > PasswordRules.getMaxPasswordLength()) {
                        // Same message as the rule check below, filled with the minimum and
                        // maximum lengths turned into strings.
                        DeviceUtils.showLongToast(activity.getApplicationContext(),activity.getString(R.string.wrong_password_reg, PasswordRules.getMinPasswordLength() + "", PasswordRules.getMaxPasswordLength() + ""));
                        return;
                    }

                    if (!PasswordRules.isValidPassword(activity.newPassword)) {
                        DeviceUtils.showLongToast(activity.getApplicationContext(),activity.getString(R.string.wrong_password_reg, PasswordRules.getMinPasswordLength() + "", PasswordRules.getMaxPasswordLength() + ""));
                        return;
                    }
                    // The keyboard is hidden only after the change starts; a failed check leaves
                    // it open.
                    activity.startPasswordChange();
                    DeviceUtils.hideSoftInput(activity, activity.getWindow().getDecorView());
                    return;

                }else{
                    // An empty confirmation field reports the not-match message rather than asking
                    // for input.
                    DeviceUtils.showToast(activity.getApplicationContext(),activity.getString(R.string.new_password_not_match));
                    return;
                }

            }else{
                DeviceUtils.showToast(activity.getApplicationContext(),activity.getString(R.string.input_new_password));
                return;
            }
        }else{
            DeviceUtils.showToast(activity.getApplicationContext(),activity.getString(R.string.input_cur_password));
            return;
        }

    }
}
