/*
 * Runs the screen where a signed-in user changes the account password. Three masked fields filter
 * each keystroke and copy accepted text into the currentPassword, newPassword and confirmPassword
 * fields. startPasswordChange sends the update on a background task. On success it wipes stored
 * credentials and tokens and starts logging out the session, P2P, push and camera subsystems. A
 * receiver registered in onCreate waits for the logout-complete broadcasts, then opens the login
 * screen. The finishing flag guards every finish call, and the destroyed flag stops a late task
 * result from touching the UI.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.image.TcpBufferManager;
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
import com.cmcc.hemuyi.R;

public class AccountChangePasswordActivity extends BaseActivity2 {

    static final String TAG = AccountChangePasswordActivity.class.getSimpleName();

    /**
     * Set in onDestroy and checked in handleChangeResult, so a server reply that arrives after the
     * activity is gone shows no toast or dialog.
     */
    boolean destroyed = false;
    AlertDialog dialog;
    /**
     * Every finish call in this class first checks and sets this flag, so back presses, the logo
     * click and broadcasts together finish the activity at most once.
     */
    boolean finishing = false;
    /**
     * These three strings are what the receiver checks: a logout broadcast leads to the login
     * screen only when all three are non-empty. currentPassword and confirmPassword change only
     * while their field has text, so erasing a field keeps the last value. newPassword also takes
     * the empty string.
     */
    String currentPassword;
    String newPassword;
    String confirmPassword;
    
    private ProgressDialog progressDialog = null;

    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are locked to portrait; other devices use landscape, and the sensor may flip it
        // either way.
        if (DeviceUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        
        setContentView(R.layout.account_change_password);
        
        AndLinkTitleBar titleBar = (AndLinkTitleBar) findViewById(R.id.altb_title_bar);
        titleBar.setBackClickListner(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitle(R.string.al_modify_password);
        initViews();

      // Registered here and unregistered in onDestroy; the two calls must stay paired or
      // onDestroy's unregister fails.
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.cmcc.hemuyi.logoutcompleted");
      filter.addAction("com.cmcc.hemuyi.UpnsLogoutCompleted");
      filter.addAction("com.cmcc.hemuyi.close.activities");
      filter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
      registerReceiver(logoutReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Set before the progress dialog is dismissed, so a task finishing during teardown sees
        // the activity as destroyed.
        destroyed = true;
        dismissProgress();
        unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!finishing) {
            finishing = true;
            this.finish();
        }
    }

    private void initViews() {
		// Hides the soft keyboard before finishing, so it does not stay open over the previous
		// screen.
		findViewById(R.id.chpw_tv_back_logo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!finishing) {
					finishing = true;
					DeviceUtils.hideKeyboard(AccountChangePasswordActivity.this, getWindow().getDecorView());
					AccountChangePasswordActivity.this.finish();
				}
			}
		});
    	
        final EditText currentField =
                (EditText) findViewById(R.id.chpwd_dlg_tv_cur_password);
  		currentField.setTypeface(Typeface.DEFAULT);
        currentField.setTransformationMethod(new PasswordTransformationMethod());
        currentField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// position is the character just before the cursor, normally the one just typed.
				// Example: typing a fourth character leaves the selection at 4, so index 3 is
				// checked. With the cursor at 0, index 0 is checked instead.
				if (s.length() > 0) {
					int position = currentField.getSelectionStart() >= 1 ? currentField
							.getSelectionStart() - 1 : 0;
					char temp = s.charAt(position);
					// The multi-byte test covers the whole string, but only one character is
					// deleted. That deletion changes the Editable, which calls this method again,
					// so characters keep being removed until the text passes.
					if (PasswordRules.hasMultiByteChars(s.toString())) {
						DeviceUtils
								.showToast(
										getApplicationContext(),
										getResources().getString(
												R.string.invalid_multi_bytes));
						s.delete(position, position + 1);
						return;
					} else if (!PasswordRules.isValidNameChar(temp)) {
						DeviceUtils
								.showToast(
										getApplicationContext(),
										getResources().getString(
												R.string.invalid_password_symbol));
						s.delete(position, position + 1);
						return;
					} else if (PasswordRules.isWideChar(temp)) {
						DeviceUtils
								.showToast(
										getApplicationContext(),
										getResources().getString(
												R.string.invalid_chinese));
						s.delete(position, position + 1);
						return;
					}
					// String.format with "%s" copies the Editable's current text into an
					// independent String.
					currentPassword = String.format("%s", s);
				}

			}
		});
        
        final EditText newField =
                (EditText) findViewById(R.id.chpwd_dlg_tv_new_password);
  		newField.setTypeface(Typeface.DEFAULT);
        newField.setTransformationMethod(new PasswordTransformationMethod());
        newField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same filtering as the current-password field.
				if (s.length() > 0) {
					int position = newField.getSelectionStart() >= 1 ? newField
							.getSelectionStart() - 1 : 0;
					char temp = s.charAt(position);
					if (PasswordRules.hasMultiByteChars(s.toString())) {
						DeviceUtils
								.showToast(
										getApplicationContext(),
										getResources().getString(
												R.string.invalid_multi_bytes));
						s.delete(position, position + 1);
						return;
					} else if (!PasswordRules.isValidNameChar(temp)) {
						DeviceUtils
								.showToast(
										getApplicationContext(),
										getResources().getString(
												R.string.invalid_password_symbol));
						s.delete(position, position + 1);
						return;
					} else if (PasswordRules.isWideChar(temp)) {
						DeviceUtils
								.showToast(
										getApplicationContext(),
										getResources().getString(
												R.string.invalid_chinese));
						s.delete(position, position + 1);
						return;
					}
				}
				// Placed outside the length check, so clearing this field resets newPassword to
				// empty.
				newPassword = String.format("%s", s);
			}
		});
        
        final EditText confirmField =
                (EditText) findViewById(R.id.chpwd_dlg_tv_confirm_password);
  		confirmField.setTypeface(Typeface.DEFAULT);
        confirmField.setTransformationMethod(new PasswordTransformationMethod());
        confirmField.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
		    		// Same cursor-based check as the other two fields; an accepted edit updates
		    		// confirmPassword only when the text is non-empty.
		    		int position = confirmField.getSelectionStart() >= 1 ? confirmField.getSelectionStart() - 1 : 0;
		    		char temp = s.charAt(position);
		    		if (PasswordRules.hasMultiByteChars(s.toString())) {
		    			DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_multi_bytes));
		    			s.delete(position, position + 1);
		    			return;
		    		} else if (!PasswordRules.isValidNameChar(temp)) {
		    			DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_password_symbol));
		    			s.delete(position, position + 1);
		    			return;
		    		} else if (PasswordRules.isWideChar(temp)) {
		    			DeviceUtils.showToast(getApplicationContext(), getResources().getString(R.string.invalid_chinese));
		    			s.delete(position, position + 1);
		    			return;
		    		}
		    		confirmPassword = String.format("%s", s);
		    	}
			}
		});
        
        updateButton = (Button) findViewById(R.id.account_update);
        // The submit listener receives this activity; the password change itself runs in
        // startPasswordChange.
        updateButton.setOnClickListener(new PasswordSubmitListener(this));
    }

    final void startPasswordChange() {
        new BaseAsyncTask() {
            // These initialisers run when the task object is built on the calling thread, so
            // loginType is read once, before doInBackground starts.
            final PrefsHelper prefs =
                    PrefsHelper.open(AccountChangePasswordActivity.this
                            .getApplicationContext(), "GeneralInfo");
            final String loginType = prefs.get("com.cmcc.hemuyi.LoginWith", "");

            @Override
            protected Object doInBackground(Object[] params) {
                // execute passes a null array, which the Void[] cast accepts;
                // requestPasswordChange ignores its parameters.
                return requestPasswordChange((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleChangeResult((Integer) result);
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before the request; the dialog is removed in
                // handleChangeResult or by the receiver.
                showProgress(R.string.connecting_message);
            }

            protected Integer requestPasswordChange(Void... params) {
                return PurchaseManager.updatePassword(
                        AccountChangePasswordActivity.this, loginType, currentPassword, newPassword);
            }

            protected void handleChangeResult(Integer result) {
                if (!destroyed) {
                    dismissProgress();
                    // 0 means the server accepted the change. Any other code is turned into a
                    // message by PurchaseErrors, and an empty message falls back to the generic
                    // unknown-error text.
                    if (result == 0) {
                        // Credentials are cleared before logout starts, so the old password and
                        // tokens cannot be reused.
                        clearSavedCredentials();

                        PasswordRules
                                .clearCloudToken(AccountChangePasswordActivity.this);
                        
                        logout();
                    } else {
                        String errorMsg = PurchaseErrors.getErrorMessage(
                                AccountChangePasswordActivity.this, result);
                        DeviceUtils
                                .showToast(
                                        AccountChangePasswordActivity.this,
                                        TextUtils.isEmpty(errorMsg) ?
                                                getString(R.string.change_unknow_error)
                                                : errorMsg);
                    }
                }
            }

        }.execute((Void[]) null);
    }

    final void clearSavedCredentials() {
		// The password and the cloud and hemu tokens are overwritten with empty strings, while the
		// other keys are removed. Nothing is saved until commit.
		PrefsHelper prefs = PrefsHelper.open(getApplicationContext(), "GeneralInfo");
        prefs.put("com.cmcc.hemuyi.password", "");
        prefs.put("com.cmcc.hemuyi.cloudtoken", "");
        prefs.put("com.cmcc.hemuyi.hemutoken", "");
      prefs.remove("com.cmcc.hemuyi.SmbLoginPassword");
        prefs.remove("VipNumber");
        prefs.remove("NeedSetVip");
        prefs.remove("com.cmcc.hemuyi.shorttoken");
        prefs.commit();

        Logger.info(TAG, "savePassword, editor token null");
    }
    
  final void logout()
  {
    // This dialog stays up after logout returns, until the receiver dismisses it when a
    // logout-complete broadcast arrives.
    showProgress(R.string.logging_out);

    // Only the user session is checked first; the P2P, push and camera teardown run every time.
    if (UserSession.isLoggedIn()) {
      UserSession.logout();
    }

    P2pManager.logout(getBaseContext(), LinkServiceUtils.getHandler());

    UpnsManager.logout();

    CameraManager.destroy();
  }

    final void showProgress(int messageId) {
       // Dismissing first means only one dialog is ever held in progressDialog. The arguments make
       // it indeterminate and not cancelable, so the user cannot back out while a request is
       // running.
       dismissProgress();
       progressDialog = ProgressDialog.show(this, null, getString(messageId), true, false);
       progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    final void dismissProgress() {
       if (progressDialog != null) {
          progressDialog.dismiss();
          progressDialog = null;
       }
    }

    final void navigateToLogin() {
      // The activity finishes and then broadcasts close-activities, an action its own receiver
      // also handles. The finishing flag, already set here, keeps that handler from calling finish
      // again.
      TcpBufferManager.clearAll();
      startActivity(new Intent(this, LoginActivity.class));
      if (!finishing) {
          finishing = true;
          this.finish();
      }

      // send broadcast to close activity
      sendBroadcast(new Intent("com.cmcc.hemuyi.close.activities"));
    }

    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            // The P2P and push logout-complete actions are handled the same way. Whichever arrives
            // first clears the three passwords to empty. The second then fails the non-empty
            // check, so navigateToLogin runs only once per password change.
            if (actionStr.equalsIgnoreCase("com.cmcc.hemuyi.logoutcompleted")) {
                Logger.info(TAG, "receiver P2PLogout broadcast");
                // The non-empty check confines navigation to logouts started after a password
                // change; other logout broadcasts are ignored here.
                if (!TextUtils.isEmpty(currentPassword)
                        && !TextUtils.isEmpty(newPassword)
                        && !TextUtils.isEmpty(confirmPassword)) {
                    dismissProgress();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    currentPassword = newPassword = confirmPassword = "";

                    navigateToLogin();
                }
            } else if (actionStr.equalsIgnoreCase("com.cmcc.hemuyi.close.activities")) {
                // Sent by navigateToLogin here and possibly by other screens; it finishes this
                // activity unless it is already finishing.
                Logger.error(TAG, "receiver close activity broadcast");
                if (!finishing) {
                    finishing = true;
                    AccountChangePasswordActivity.this.finish();
                }
            } else if (actionStr.equalsIgnoreCase("com.cmcc.hemuyi.UpnsLogoutCompleted")) {
                Logger.info(TAG, "receiver upns Logout broadcast");
                if (!TextUtils.isEmpty(currentPassword)
                        && !TextUtils.isEmpty(newPassword)
                        && !TextUtils.isEmpty(confirmPassword)) {
                    dismissProgress();
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                    currentPassword = newPassword = confirmPassword = "";

                    navigateToLogin();
                }
            } else if (actionStr.equalsIgnoreCase("com.cmcc.hemuyi.NetworkStateChanged")) {
            }
        }
    };

}
