/*
 * Fragment-based base activity that binds the link service and a settings-save receiver in
 * onCreate and releases both in onDestroy. It reports background and foreground changes to
 * ApplicationManager and lifecycle events to IPCamApplication. finish and every start-activity
 * path, including launches made for a fragment, raise a suppress flag, so the next onPause skips
 * the background report. When a save fails, the receiver first calls the onSaveFailed hook and
 * then shows a modal alert.
 */
package com.arcsoft.privarex.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ApplicationManager;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.service.ServiceToken;
import com.cmcc.hemuyi.R;

public class BaseFragmentActivity extends FragmentActivity
{
	private ServiceToken linkToken = null;
	private boolean suppressPause = false;
	private boolean visible = true;

	@Override
	public void finish()
	{
		super.finish();	
		// Raised after super.finish() so that the onPause following the finish does not count as
		// the app going to the background.
		suppressPause = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		linkToken = LinkServiceUtils.bindService(this, null);
		
		if (TextUtils.isEmpty(UserSession.userName) || TextUtils.isEmpty(UserSession.getToken()))
		{
			UserSession.restore(getApplicationContext());
		}
			
		IntentFilter msgFilter = new IntentFilter();
		msgFilter.addAction("com.cmcc.hemuyi.SaveSettingCompleted");
		registerReceiver(msgReceiver, msgFilter);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		unregisterReceiver(msgReceiver);
		LinkServiceUtils.unbindService(linkToken);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		IPCamApplication.getInstance().onActivityStarted(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (!suppressPause) 
		{
			LinkServiceUtils.onActivityStop(this);
			ApplicationManager.getInstance().onEnterBackground();
		}
		suppressPause = false;
		visible = false;
		IPCamApplication.getInstance().onActivityPaused(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Cleared here too, so a launch that did not lead to a pause cannot suppress a later, real
		// background transition. Unlike onCreate, this method does not restore the session.
		suppressPause = false;
		visible = true;
		
		LinkServiceUtils.releaseAll();
		ApplicationManager.getInstance().onEnterForeground();
		IPCamApplication.getInstance().onActivityResumed(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		IPCamApplication.getInstance().onActivityStopped(this);
	}	
	
	@Override
	public void startActivity(Intent intent)
	{
		suppressPause = true;
		super.startActivity(intent);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int result)
	{
		suppressPause = true;
		super.startActivityForResult(intent, result);
	}
	
	/**
	 * Launches made on behalf of a fragment come through here and raise the flag the same way the
	 * other start paths do.
	 */
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int result)
	{
		suppressPause = true;
		super.startActivityFromFragment(fragment, intent, result);
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	/**
	 * Empty hook for subclasses. The receiver calls it just before the failure alert is shown.
	 */
	protected void onSaveFailed()
	{
	}
	
	private void showAlertDialog(int msgid)
	{
		AlertDialog dlg = UiCompatUtils.createAlertDialogBuilder(BaseFragmentActivity.this)
				.setTitle(getResources().getString(R.string.uh_oh))
				.setMessage(msgid)
				.setPositiveButton(getResources().getString(R.string.btn_ok), null)
				.create();
		dlg.setCancelable(false);
		dlg.show();
	}
	
	private BroadcastReceiver msgReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// There is no closed flag here. The visible flag, set false in onPause, is enough to
			// stop alerts on paused or destroyed screens.
			if (!isVisible()) return;
			
			if (isFinishing()) return;
			
			String action = intent.getAction();
			
			if (AppConfig.suppressSettingAlerts) return;

			if ("com.cmcc.hemuyi.SaveSettingCompleted".equalsIgnoreCase(action))
			{
				// An absent extra defaults to -1, which counts as a failure.
				int ret = intent.getIntExtra("com.cmcc.hemuyi.OperationResult", -1);
				if (ret != 0)
				{
					onSaveFailed();
					showAlertDialog(R.string.setting_pending_change_failed);
				}
			}
		}
	};
	
};
