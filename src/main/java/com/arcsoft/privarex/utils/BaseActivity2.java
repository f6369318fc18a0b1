/*
 * Base activity that ties each screen's lifecycle to the link service and to app foreground and
 * background tracking, and reports failed setting saves. onCreate binds the link service and
 * registers a receiver, and onDestroy undoes both in the same pairs. startActivity,
 * startActivityForResult and finish raise a suppress flag, so the next onPause skips the
 * background report and moving between screens of the app is not treated as leaving it. The
 * visible and closed flags gate the receiver, so alerts appear only on a resumed, live screen.
 */
package com.arcsoft.privarex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ApplicationManager;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.service.ServiceToken;
import com.cmcc.hemuyi.R;

public class BaseActivity2 extends Activity
{
	private ServiceToken mLinkToken = null;
	/**
	 * Raised when this screen launches another or finishes, then read and cleared by the next
	 * onPause. onResume also clears it, so a launch that never paused cannot suppress a later
	 * pause.
	 */
	private boolean sSuppressForNewActivityFlag = false;
	private boolean bVisible = true;
	private boolean bClosed = false;

	@Override
	public void finish()
	{
		super.finish();
		sSuppressForNewActivityFlag = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mLinkToken = LinkServiceUtils.bindService(this, null);

		// The session is restored whenever either the user name or the token is empty; onResume
		// runs the same check again.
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

		bClosed = true;
		unregisterReceiver(msgReceiver);
		LinkServiceUtils.unbindService(mLinkToken);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// When this screen is paused without a launch or finish, the flag is false and background
		// is reported. After startActivity the flag is true, so only the visibility bookkeeping
		// runs.
		if (!sSuppressForNewActivityFlag)
		{
			LinkServiceUtils.onActivityStop(this);
			ApplicationManager.getInstance().onEnterBackground();
		}
		sSuppressForNewActivityFlag = false;

		bVisible = false;
		IPCamApplication.getInstance().onActivityPaused(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		sSuppressForNewActivityFlag = false;
		bVisible = true;

		LinkServiceUtils.releaseAll();
		ApplicationManager.getInstance().onEnterForeground();

		if (TextUtils.isEmpty(UserSession.userName) || TextUtils.isEmpty(UserSession.getToken()))
		{
			UserSession.restore(getApplicationContext());
		}

		IPCamApplication.getInstance().onActivityResumed(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		IPCamApplication.getInstance().onActivityStopped(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		IPCamApplication.getInstance().onActivityStarted(this);
	}

	@Override
	public void startActivity(Intent intent)
	{
		sSuppressForNewActivityFlag = true;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int result)
	{
		sSuppressForNewActivityFlag = true;
		super.startActivityForResult(intent, result);
	}

	public boolean isVisble()
	{
		return bVisible;
	}

	public boolean isClosed()
	{
		return bClosed;
	}

	final void showAlertDlg(int msgid)
	{
		AlertDialog dlg = UiCompatUtils.createAlertDialogBuilder(BaseActivity2.this).setTitle(getResources().getString(R.string.uh_oh))
				.setMessage(msgid).setPositiveButton(getResources().getString(R.string.btn_ok), null).create();
		dlg.setCancelable(false);
		dlg.show();
	}

	private BroadcastReceiver msgReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Broadcasts that arrive while paused or after onDestroy are dropped, not queued.
			if (isClosed() || !isVisble())
				return;

			if (isFinishing())
				return;

			String action = intent.getAction();
			if (AppConfig.suppressSettingAlerts)
				return;

			if ("com.cmcc.hemuyi.SaveSettingCompleted".equalsIgnoreCase(action))
			{
				// A missing extra reads as -1, so it is treated as a failure like any other
				// non-zero result.
				int ret = intent.getIntExtra("com.cmcc.hemuyi.OperationResult", -1);
				if (ret != 0)
					showAlertDlg(R.string.setting_pending_change_failed);
			}
		}
	};
}
