/*
 * Adds a cancelable, indeterminate loading dialog showing a connecting message on top of
 * BaseActivity; showProgressCircle opens it and hideProgressCircle dismisses it and clears the
 * field.
 */
package com.arcsoft.closeli.utils;

import android.app.ProgressDialog;

import com.arcsoft.closeli.R;

public abstract class WithLoadingActivity extends BaseActivity {
	private ProgressDialog loadingProgressCircle; 
    public void showProgressCircle() 
    { 
        // No dialog is created once the activity is finishing.
        if (!isFinishing()) 
        { 
        	// Each call creates a new dialog and replaces the field, so hideProgressCircle
        	// dismisses only the most recent one.
        	loadingProgressCircle = ProgressDialog.show(WithLoadingActivity. this,null,getString(R.string.connecting_message),true,true); 
        	loadingProgressCircle.setCancelable(true);
        	loadingProgressCircle.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } 
    } 
    public void hideProgressCircle() 
    { 
		try {
			if ( loadingProgressCircle!= null) 
			{ 
				loadingProgressCircle.dismiss(); 
				// Cleared after dismissal, so a second hide call does nothing.
				loadingProgressCircle = null;
			} 
		} catch (Exception e) {
			// Any exception from dismiss is printed and ignored.
			e.printStackTrace();
		}
    } 
}
