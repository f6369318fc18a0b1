/*
 * Handles the result of verifying a registration check code. On code 0 it moves on to the password
 * step. In one region it reshapes the sign-up view in place; otherwise it uses a CaptchaPanel in
 * Register mode. Two known error codes get alerts, and any other code gets a generic toast.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Region;
import com.arcsoft.privarex.cloud.VerifyCheckCodeListener;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class RegisterCodeCallback implements VerifyCheckCodeListener {
    final LoginActivity activity;

    RegisterCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifyResult(String mobileNumber, String countryCode, int resultCode) {
        activity.dismissLoadingDialog();
        if (resultCode == 0) {
            // In this region the sign-up view hides its account and code areas and shows its
            // password area, and no CaptchaPanel is used.
            if (AppConfig.region == Region.ChinaMobile) {
                activity.signUpBackView.setVisibility(View.VISIBLE);
                TextView signUpTipsView = (TextView) activity.signUpView.findViewById(R.id.sign_up_tv_tips);
                signUpTipsView.setText(R.string.register_enter_password_title);
                ((Button) activity.signUpView.findViewById(R.id.btn_ok)).setText(R.string.btn_sign_up);
                activity.signUpView.findViewById(R.id.login_ll_account).setVisibility(View.GONE);
                activity.signUpView.findViewById(R.id.ll_password_area).setVisibility(View.VISIBLE);
                activity.signUpView.findViewById(R.id.ll_captcha_area).setVisibility(View.GONE);
            } else {
                // The panel is created once and kept on the activity; show is ignored while the
                // panel is already active, so an open panel is not refilled.
                if (activity.backPressHandler == null) {
                    activity.backPressHandler = new CaptchaPanel(activity, activity.findViewById(R.id.login_ll_check_code), activity.loginListener);
                }
                // The country code goes in as show's captcha-code argument, so it fills the hidden
                // code field and, briefly, both password fields.
                activity.backPressHandler.show(mobileNumber, countryCode, "Register");
            }
        } else if (resultCode == 11600) {
            activity.showAlertDialog(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
        } else if (resultCode == 11602) {
            activity.showAlertDialog(activity.getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
        } else {
            DeviceUtils.showToast(activity.getApplicationContext(), R.string.verify_check_code_failed);
        }
    }
}
