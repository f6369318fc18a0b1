/*
 * Turns the result of a phone-binding request into UI feedback on BindPhoneActivity. The progress
 * dialog is always dismissed first. Code 0 shows a toast, records the entered number in the
 * session account, and closes the activity; known error codes map to specific messages.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.cloud.BindResultListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class BindPhoneCallback implements BindResultListener{
	
    final BindPhoneActivity activity;
	
	BindPhoneCallback(BindPhoneActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(int resultCode) {
		activity.dismissProgress();
		if(resultCode == 0){
			DeviceUtils.showToast(activity.getApplicationContext(), R.string.bind_phone_success);
			// The number is read from the edit box when the result arrives, so it must still hold
			// the submitted text.
			UserSession.accountInfo.szMobile = activity.phoneEdit.getText().toString();
			activity.finish();
		}else if(resultCode == 11600){
		    activity.showError(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
		}else if(resultCode == 11602){
            activity.showError(activity.getString(R.string.hmm), R.string.smb_login_checkcode_overdue);
        }else if(resultCode == 11603
        		|| resultCode == 11307){
            activity.showError(activity.getString(R.string.hmm), R.string.register_mobile_already_exist);
        }else{
			activity.showError(activity.getString(R.string.hmm), R.string.bind_phone_failed);
		}
	}

}
