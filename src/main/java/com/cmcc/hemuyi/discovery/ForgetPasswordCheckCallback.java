/*
 * Handles the reply to a check-code request by updating the launching forgot-password activity.
 * For every result the progress dialog is closed first. Code 0 then posts message 0 to the
 * activity's handler and disables the get-code view. Every other code shows a message dialog
 * chosen from a fixed list, and codes not in the list get a generic send-failed message.
 */
package com.cmcc.hemuyi.discovery;

import com.arcsoft.privarex.cloud.CheckCodeListener;
import com.cmcc.hemuyi.R;

class ForgetPasswordCheckCallback implements CheckCodeListener {
    
    final ActivityForgetPassword launchingActivity;

    ForgetPasswordCheckCallback(ActivityForgetPassword activity)
    {
        launchingActivity = activity;
    }

    @Override
    public void onResult(int resultCode, String phone, String sessionId)
    {
        launchingActivity.dismissProgressDialog();
        if (resultCode == 0)
        {
            // Posts an empty message 0 to the activity's handler, then disables the get-code
            // control.
            launchingActivity.handler.sendEmptyMessage(0);
            launchingActivity.tvGetAuthCode.setEnabled(false);
            return;
        }
        if (resultCode == 0x2d50)
        {
            // Only this code uses the hmm title; every other dialog uses info_title.
            launchingActivity.showMessageDialog(launchingActivity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
            return;
        }
        if (resultCode == 0x2d52)
        {
            launchingActivity.showMessageDialog(launchingActivity.getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
            return;
        }
        // These two codes share one message.
        if (resultCode == 0x2d53 || resultCode == 0x2c2b)
        {
            launchingActivity.showMessageDialog(launchingActivity.getString(R.string.info_title), R.string.register_mobile_already_exist);
            return;
        }
        if (resultCode == 0x2d54)
        {
            launchingActivity.showMessageDialog(launchingActivity.getString(R.string.info_title), R.string.smb_login_account_not_exist);
            return;
        }
        if (resultCode == 0x2d55)
        {
            launchingActivity.showMessageDialog(launchingActivity.getString(R.string.info_title), R.string.register_send_check_code_failed);
            return;
        }
        if (resultCode == 0x2d56)
        {
            launchingActivity.showMessageDialog(launchingActivity.getString(R.string.info_title), R.string.register_send_check_code_frequently);
            return;
        } else
        {
            // Any code not matched above, including unknown ones, ends here with the generic
            // message.
            launchingActivity.showMessageDialog(launchingActivity.getString(R.string.info_title), R.string.smb_login_send_check_code_failed);
            return;
        }
    }
}
