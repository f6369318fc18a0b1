/*
 * Base activity that ties each screen's lifecycle to the shared service binding, the connection
 * manager, the account session and the statistics tracker. onCreate binds a service token and
 * registers a receiver for setting-save results, and onDestroy releases both. startActivity,
 * startActivityForResult and finish set a flag that makes the next onPause leave the service
 * binder and connections running; onPause and onResume both clear it. The lifecycle methods keep
 * visibility and closed state, which gate the receiver so the failure alert appears only on a
 * visible, live screen.
 */
package com.arcsoft.closeli.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.ConnectionManager;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.account.AccountService;
import com.arcsoft.closeli.service.ServiceBinder;
import com.arcsoft.closeli.service.ServiceToken;
import com.growingio.android.sdk.agent.VdsAgent;

public class BaseActivity extends Activity {
	/**
	 * Token from ServiceBinder.bind in onCreate, handed back to ServiceBinder.unbind in onDestroy.
	 */
	private ServiceToken mLinkToken = null;
	/**
	 * True from a startActivity, startActivityForResult or finish call until the next onPause or
	 * onResume; while true, onPause skips pausing the binder and connections.
	 */
	private boolean sSuppressForNewActivityFlag = false;
	private boolean bVisible = true;
	private boolean bClosed = false;
	@Override
	public void finish() {
		super.finish();
		// Set after super.finish() so the onPause that follows closing this screen skips the pause
		// calls.
		sSuppressForNewActivityFlag = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLinkToken = ServiceBinder.bind(this, null);
		// The session is restored when either the session id or the account id is empty; onResume
		// repeats the same check.
		if (TextUtils.isEmpty(AccountService.sessionId)
				|| TextUtils.isEmpty(AccountService.getAccountId())) {
			AccountService.restore(getApplicationContext());
		}
		
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction("com.cmcc.hemuyi.SaveSettingCompleted");
        // Registered once here and unregistered in onDestroy, so the pair matches the activity's
        // lifetime.
        registerReceiver(msgReceiver, statusFilter);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bClosed = true;
		unregisterReceiver(msgReceiver);
		ServiceBinder.unbind(mLinkToken);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Example: startActivity sets the flag, this onPause skips both pause calls and clears it,
		// so a later ordinary onPause pauses normally.
		if (!sSuppressForNewActivityFlag) {
			ServiceBinder.onActivityPaused(this);
			ConnectionManager.getInstance().pause();
		}
		sSuppressForNewActivityFlag = false;
		bVisible = false;
		
        IPCamApplication.getStatistic().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here too, so a flag left set without a following onPause cannot suppress a later
		// pause.
		sSuppressForNewActivityFlag = false;
		bVisible = true;
		ServiceBinder.onActivityResumed();
		ConnectionManager.getInstance().resume();
		if (TextUtils.isEmpty(AccountService.sessionId)
				|| TextUtils.isEmpty(AccountService.getAccountId())) {
			AccountService.restore(getApplicationContext());
		}
		
        IPCamApplication.getStatistic().onResume(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

        IPCamApplication.getStatistic().onStop(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
        IPCamApplication.getStatistic().onStart(this);
	}

	@Override
	public void startActivity(Intent intent) {
		sSuppressForNewActivityFlag = true;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		sSuppressForNewActivityFlag = true;
		super.startActivityForResult(intent, requestCode);
	}
	
	
	public boolean isVisble()
	{
		return bVisible;
	}
	
	public boolean isClosed() {
		return bClosed;
	}
	
    private BroadcastReceiver msgReceiver = new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
        	if(isClosed() || !isVisble() || isFinishing())
        		return;
        	
        	String action = intent.getAction();
            if(!AppConfig.suppressSettingFailedAlert && "com.cmcc.hemuyi.SaveSettingCompleted".equalsIgnoreCase(action)) {
            	// A missing extra yields -1, which counts as a failure; only 0 is treated as
            	// success.
            	int errorCode = intent.getIntExtra("com.cmcc.hemuyi.OperationResult", -1);
            	if(errorCode != 0) {
            		showAlertDlg(R.string.setting_pending_change_failed);
            	}
            }
        } 
    }; 
    
    private void showAlertDlg(int messageId) {
        AlertDialog dialog = DialogUtils.createAlertBuilder(BaseActivity.this).
                setTitle(getResources().getString(R.string.uh_oh)).setMessage(messageId).
                setPositiveButton(getResources().getString(R.string.btn_ok), null).create();
        // Not cancelable, so only the OK button, which has no listener, dismisses it.
        dialog.setCancelable(false);
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) dialog);
        }
    }

}
