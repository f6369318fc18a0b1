/*
 * Handles the password-reset result. It always dismisses the loading dialog first. On code 0 it
 * shows a success toast, hides the captcha panel and moves the pager back to the login page. Known
 * error codes each get their own alert, and any other code gets a failure toast.
 */
package com.arcsoft.privarex.ui.login;

import com.arcsoft.privarex.cloud.ResetPasswordListener;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class PasswordChangeCallback implements ResetPasswordListener {
    final LoginActivity activity;

    PasswordChangeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode) {
        activity.dismissLoadingDialog();
        if (resultCode == 0) {
            DeviceUtils.showToast(activity.getApplicationContext(), R.string.change_password_success);
            if (activity.backPressHandler != null) {
                activity.backPressHandler.hide();
            }
            // Finds the first page whose tag equals Login, ignoring case; if no page matches,
            // nothing happens after the toast and hide.
            for (int i = 0; i < activity.pageViews.size(); i++) {
                if ("Login".equalsIgnoreCase(String.valueOf(activity.pageViews.get(i).getTag()))) {
                    activity.pager.setCurrentItem(i, true);
                    return;
                }
            }
        } else if (resultCode == 11600) {
            activity.showAlertDialog(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
        } else if (resultCode == 11602) {
            activity.showAlertDialog(activity.getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
        } else if (resultCode == 11604) {
            activity.showAlertDialog(activity.getString(R.string.info_title), R.string.smb_login_account_not_exist);
        } else if (resultCode == 11605) {
            activity.showAlertDialog(activity.getString(R.string.info_title), R.string.register_send_check_code_failed);
        } else if (resultCode == 11606) {
            activity.showAlertDialog(activity.getString(R.string.info_title), R.string.register_send_check_code_frequently);
        } else {
            // Any code not matched above, such as 1 or 11601, ends here with a generic failure
            // toast.
            DeviceUtils.showToast(activity.getApplicationContext(), R.string.change_password_failed);
        }
    }
}
