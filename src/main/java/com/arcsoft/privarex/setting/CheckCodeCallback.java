/*
 * Turns the result of a verification-code request into the next BindPhoneActivity state. The
 * progress dialog is always dismissed first. On success the first reply opens the captcha step
 * with the returned captchaId, and later replies restart the resend countdown. Each known error
 * code shows its own message, and any other code shows a generic send failure.
 */
package com.arcsoft.privarex.setting;

import com.arcsoft.privarex.cloud.CheckCodeListener;
import com.cmcc.hemuyi.R;

class CheckCodeCallback implements CheckCodeListener{
    
    final BindPhoneActivity activity;
    
    CheckCodeCallback(BindPhoneActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onResult(int resultCode, String captchaId, String errorMessage) {
        activity.dismissProgress();
        if(resultCode == 0){
        	
        	// The step flag lets the same callback serve both the first request and later resends.
        	if(!activity.isCaptchaStepShown()){
        		activity.showCaptchaStep(captchaId);
        	}else{
        		activity.startCountdown();
        	}
            
        }else if(resultCode == 11605){
            activity.showError(activity.getString(R.string.hmm), 
                    R.string.register_send_check_code_failed);
        }else if(resultCode == 11606) {
        	activity.showError(activity.getString(R.string.hmm), 
                    R.string.register_send_check_code_frequently);
        	// After a too-frequent error the countdown still starts, so the user waits before
        	// asking again.
        	activity.startCountdown();
        }else if(resultCode == 11600) {
        	activity.showError(activity.getString(R.string.hmm), 
                    R.string.smb_login_checkcode_incorrect);
        }else if(resultCode == 11602) {
        	activity.showError(activity.getString(R.string.hmm), 
                    R.string.smb_login_checkcode_overdue);
        }else if(resultCode == 11603
        		|| resultCode == 11307){
            activity.showError(activity.getString(R.string.hmm), 
                    R.string.register_mobile_already_exist);
        }else if(resultCode == 11604){
        	activity.showError(activity.getString(R.string.hmm), 
                    R.string.smb_login_account_not_exist);
        }else{
        	 // errorMessage is not used; every unlisted code gets this message.
        	 activity.showError(activity.getString(R.string.hmm),
                     R.string.smb_login_send_check_code_failed);
        }
    }

}
