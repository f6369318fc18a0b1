/*
 * Lets the signed-in user see their account email, submit a new one, or open the password-change
 * screen. onCreate loads the stored username from the "GeneralInfo" prefs, shows it, and registers
 * logoutReceiver. A valid address from the dialog runs changeEmail on a background task. On a zero
 * result it saves the address as the username, clears the cloud token and starts logout. Only when
 * a logout-completed broadcast later reaches logoutReceiver with both newEmail and currentEmail
 * non-empty does it go to the login screen. The same receiver finishes the screen on the close
 * broadcast and enables the items on network changes.
 */
package com.arcsoft.privarex.setting;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseErrors;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordRules;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.SettingItemView;
import com.cmcc.hemuyi.R;

/**
 * Change email.
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AccountEmailActivity extends BaseActivity2 {
	/**
	 * Tag passed to each Logger call in logoutReceiver.
	 */
	private final String logTag = "AccountEmailActivity";
	/**
	 * Starts as the stored username and, with newEmail, acts as a flag: logoutReceiver goes to
	 * login only while both are non-empty, then clears both, so the second of the P2P and UPNS
	 * logout broadcasts returns early.
	 */
	String currentEmail;
	private String username;
	private String password;
	private ProgressDialog progressDialog = null;
	private SettingItemView emailItem;
	SettingItemView addressItem;

	SettingItemView changePasswordItem;
	/**
	 * Trimmed text from the dialog, read later by doInBackground and saveEmail, so it must be set
	 * before changeEmail runs.
	 */
	String newEmail;
	AlertDialog dialog;

	/**
	 * Set before every finish() call, so back, the back logo, the close broadcast and gotoLogin
	 * finish the activity at most once.
	 */
	boolean finishing = false;

	private final int msgDismiss = 0;
	private final int msgConnecting = 1;

	/**
	 * Set in onDestroy so a change-email task that completes after teardown drops its result.
	 */
	boolean destroyed = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.account_email);
		
		loadSettings();
		initViews();

		// listen for logout, close and network state broadcasts
		IntentFilter loginIf = new IntentFilter();
		loginIf.addAction("com.cmcc.hemuyi.logoutcompleted");
		loginIf.addAction("com.cmcc.hemuyi.UpnsLogoutCompleted");
		loginIf.addAction("com.cmcc.hemuyi.close.activities");
		loginIf.addAction("com.cmcc.hemuyi.NetworkStateChanged");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(logoutReceiver, loginIf);
		
		// disable the items while offline
		if (!NetworkUtils.isNetworkAvailable()) {
			addressItem.setEnabled(false);
			changePasswordItem.setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		destroyed = true;

		dismissProgress();

		if (null != dialog) {
			dialog.dismiss();
			dialog = null;
		}

		// unregister logout receiver
		unregisterReceiver(logoutReceiver);

		super.onDestroy();
	}

	private void loadSettings() {
		PrefsHelper prefs = PrefsHelper.open(getApplicationContext(), "GeneralInfo");
		// A missing key gives "", and an empty currentEmail makes logoutReceiver skip gotoLogin.
		currentEmail = username = prefs.get("com.cmcc.hemuyi.username", "");
		password = prefs.get("com.cmcc.hemuyi.password", "");
		// Loads the notification setting into AppConfig as a side effect, defaulting to true.
		AppConfig.receiveNotification = prefs.get("com.cmcc.hemuyi.RecvNotification", true);
	}

	private void initViews() {
		findViewById(R.id.email_tv_back_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!finishing) {
					finishing = true;
					finish();
				}
			}
		});
		emailItem = (SettingItemView) this.findViewById(R.id.account_email);
		emailItem.setSubtitleText(username);
		emailItem.setClickable(false);
		// Display-only row showing the current email.
		emailItem.setBackground(0);

		addressItem = (SettingItemView) this.findViewById(R.id.account_email_address);
		addressItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChangeEmailDialog();
			}
		});

		changePasswordItem = (SettingItemView) this.findViewById(R.id.account_change_password);
		changePasswordItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(AccountEmailActivity.this, AccountChangePasswordActivity.class);
				AccountEmailActivity.this.startActivity(it);
			}
		});
	}

	final void showProgress(int resId) {
		// Dismissing first keeps at most one progress dialog; the final false makes it
		// non-cancelable, so only dismissProgress closes it.
		dismissProgress();
		progressDialog = ProgressDialog.show(this, null, getString(resId), true, false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (!finishing) {
			finishing = true;
			finish();
		}
	}

	final void showChangeEmailDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = factory.inflate(R.layout.change_email_dlg, null);

		final EditText text = (EditText) dialogView.findViewById(R.id.chemail_dlg_tv_new_email);
		text.setTypeface(Typeface.DEFAULT);
		dialog = UiCompatUtils.createAlertDialogBuilder(this)
				.setTitle(getResources().getString(R.string.change_email)).setView(dialogView)
				.setPositiveButton(getResources().getString(R.string.btn_ok), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UiCompatUtils.setDialogShowing(AccountEmailActivity.this.dialog, true);
						newEmail = text.getText().toString().trim();
						boolean isValid = PasswordRules.isValidEmail(newEmail);

						// On invalid input the dialog closes and changeEmail is not run; the user
						// must reopen the dialog.
						if (!isValid) {
							DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_email));
							DeviceUtils.hideKeyboard(AccountEmailActivity.this, dialogView);
							AccountEmailActivity.this.dialog.dismiss();
							AccountEmailActivity.this.dialog = null;
						} else {
							UiCompatUtils.setDialogShowing(AccountEmailActivity.this.dialog, true);
							DeviceUtils.hideKeyboard(AccountEmailActivity.this, dialogView);
							AccountEmailActivity.this.dialog.dismiss();
							AccountEmailActivity.this.dialog = null;
							// The dialog is dismissed and the field cleared before changeEmail, so
							// the progress dialog is the only one showing.
							changeEmail();
						}
					}
				}).setNegativeButton(getResources().getString(R.string.btn_cancel), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UiCompatUtils.setDialogShowing(AccountEmailActivity.this.dialog, true);
						DeviceUtils.hideKeyboard(AccountEmailActivity.this, dialogView);
						AccountEmailActivity.this.dialog.dismiss();
						AccountEmailActivity.this.dialog = null;
					}
				}).create();

		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// simulate a tap on the field, then select its text
				text.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, text.getLeft() + 5, text.getTop() + 5, 0));
				text.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, text.getLeft() + 5, text.getTop() + 5, 0));
				text.selectAll();
			}
		});

		// Not cancelable, so only the two buttons close the dialog, and each clears the field.
		dialog.setCancelable(false);
		dialog.show();
	}

	final void changeEmail() {
		BaseAsyncTask<Void, Void, Integer> task = new BaseAsyncTask<Void, Void, Integer>() {
			@Override
			protected void onPreExecute() {
				showProgress(R.string.connecting_message);
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// Runs off the UI thread; the integer code is 0 on success, and any other value is
				// mapped to a message in onPostExecute.
				return PurchaseManager.changeEmail(AccountEmailActivity.this, password, newEmail);
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Skips the UI work once the activity is destroyed, since its dialogs are already
				// dismissed.
				if (destroyed) {
					return;
				}

				dismissProgress();

				// A zero result means the server accepted the change. The new email is saved as
				// the stored username, and the cloud token is cleared before logging out, so
				// the next login starts from the new account.
				if (result == 0) {
					// save email
					saveEmail();
					PasswordRules.clearCloudToken(AccountEmailActivity.this);
					logout();

				} else {
					// A null or empty message for the code falls back to the generic unknown-error
					// string.
					String error = PurchaseErrors.getErrorMessage(AccountEmailActivity.this, result);
					error = TextUtils.isEmpty(error) ? (AccountEmailActivity.this.getString(R.string.change_email_unknow_error))
							: error;
					DeviceUtils.showToast(AccountEmailActivity.this, error);
				}
			}
		};
		task.execute((Void[]) null);
	}

	/**
	 * display the login activity
	 *
	 */
	final void gotoLogin() {
		// clear tcpBufferMgr
		TcpBufferManager.clearAll();

		// close all activity except login activity
		Intent loginIntent = new Intent("com.cmcc.hemuyi.close.activities");
		// This activity's own receiver also gets the close broadcast; the finishing flag below
		// keeps finish() from running twice.
		sendBroadcast(loginIntent);

		Intent i = new Intent(this, LoginActivity.class);
		startActivity(i);

		if (!finishing) {
			finishing = true;
			finish();
		}
	}

	final void logout() {
		// The progress dialog stays up until a logout-completed broadcast reaches logoutReceiver,
		// which dismisses it.
		showProgress(R.string.logging_out);

		// disconnect from cloud
		if (UserSession.isLoggedIn()) {
			UserSession.clearSession();
		}

		// close P2P connection.
		P2pManager.logout(getBaseContext(), LinkServiceUtils.getHandler());

		// UPNS logout
		UpnsManager.logout();

		// destroy CameraManager
		CameraManager.destroy();
	}

	final void saveEmail() {
		PrefsHelper prefs = PrefsHelper.open(getApplicationContext(), "GeneralInfo");
		// Overwrites only the username key; the stored password is left as it was.
		prefs.put("com.cmcc.hemuyi.username", newEmail);
		prefs.commit();
	}

	/**
	 * Shows or dismisses the progress dialog for codes msgConnecting and msgDismiss; returning
	 * false lets Handler's own handleMessage also run.
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case msgDismiss:
					dismissProgress();
					break;

				case msgConnecting:
					showProgress(R.string.connecting_message);
					break;
			}
			return false;
		}
	});

	// handles logout, close and network state broadcasts
	BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Assumes every delivered intent has a non-null action; the filter registered in
			// onCreate supplies one.
			if (action.equalsIgnoreCase("com.cmcc.hemuyi.logoutcompleted")) {
				Logger.info(logTag, "receiver P2PLogout broadcast");

				// check flag
				if (TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(currentEmail)) {
					return;
				}

				// p2p logout callback
				dismissProgress();

				// reset dialog
				if (null != dialog) {
					dialog.dismiss();
					dialog = null;
				}

				// reset flag
				newEmail = currentEmail = "";

				// goto login
				gotoLogin();

			} else if (action.equalsIgnoreCase("com.cmcc.hemuyi.close.activities")) {
				Logger.error(logTag, "receiver close activity broadcast");

				// finish activity
				if (!finishing) {
					finishing = true;
					finish();
				}

			} else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpnsLogoutCompleted")) {
				Logger.info(logTag, "receiver upns Logout broadcast");

				// check flag
				if (TextUtils.isEmpty(newEmail) || TextUtils.isEmpty(currentEmail)) {
					return;
				}

				// upns logout callback
				dismissProgress();

				// reset dialog
				if (null != dialog) {
					dialog.dismiss();
					dialog = null;
				}

				// reset flag
				newEmail = currentEmail = "";

				// goto login
				gotoLogin();

			}else if(action.equalsIgnoreCase("com.cmcc.hemuyi.NetworkStateChanged")){
				
				// A missing extra counts as offline and disables both items.
				boolean netState = intent.getBooleanExtra("com.cmcc.hemuyi.NetworkCurrentState", false);
				if(!netState){
					addressItem.setEnabled(false);
					changePasswordItem.setEnabled(false);
				}else{
					addressItem.setEnabled(true);
					changePasswordItem.setEnabled(true);
				}
			}
		}
	};
}
