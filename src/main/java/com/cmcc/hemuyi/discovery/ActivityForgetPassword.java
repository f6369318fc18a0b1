/*
 * Runs the forgotten-password screen: the user enters a phone number, requests a verification
 * code, then submits the code with a new password to UserSession.resetPassword. Input is checked
 * locally first. The new-password field is filtered one character at a time as the user types, and
 * the whole form is checked field by field on submit. A main-thread Handler drives a resend
 * countdown on the code link, with updateCountdown re-posting message 0 each second. Network calls
 * show a shared progress dialog that the back key cannot close, and the result callback objects
 * receive this activity.
 */
package com.cmcc.hemuyi.discovery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordRules;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityForgetPassword extends Activity {

	EditText etUsername;
	EditText etAuthCode;
	EditText etNewPassword;
	TextView tvGetAuthCode;

	private Button btnDone;

	/**
	 * Seconds left before the code link is re-enabled; updateCountdown decrements it and restores
	 * 60 when it reaches zero.
	 */
	private int countdownSeconds = 60;

	private MaterialDialog messageDialog;
	private MaterialDialog progressDialog = null;
	/**
	 * Created on the thread that builds the activity, so messages run on the main thread; only
	 * message 0 is handled, and it advances the countdown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				updateCountdown();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initViews();
	}

	private void initViews() {
		AndLinkTitleBar titleBar = (AndLinkTitleBar) findViewById(R.id.altb_title_bar);
		titleBar.setTitle(R.string.btn_reset_pw);
		titleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.hideSoftInput(ActivityForgetPassword.this,v);
				ActivityForgetPassword.this.finish();
			}
		});

		etUsername = (EditText) findViewById(R.id.activity_forget_password_et_username);
		// A username passed in the intent pre-fills the field, with the cursor placed after its
		// last character.
		Intent intent = getIntent();
		String userName = intent.getStringExtra("com.cmcc.hemuyi.username");
		if (!TextUtils.isEmpty(userName)) {
			etUsername.setText(userName);
			etUsername.setSelection(userName.length());
		}
		etAuthCode = (EditText) findViewById(R.id.activity_forget_password_et_input_auth_code);
		etNewPassword = (EditText) findViewById(R.id.activity_forget_password_et_input_new_password);

		etNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field has no typed character to check.
				if (s.length() <= 0) {
					return;
				}
				// Check the character just typed, which sits before the cursor
				int editEnd;
				// Example: text "ab" with the cursor at 2 gives editEnd 1, so 'b' is checked; a
				// cursor at 0 falls back to index 0.
				if (etNewPassword.getSelectionStart() >= 1) {
					editEnd = etNewPassword.getSelectionStart() - 1;
				} else {
					editEnd = 0;
				}
				char currentChar = s.charAt(editEnd);
				// Only the first failing check applies, and each removes just the one character at
				// editEnd. Editing the Editable here re-enters afterTextChanged, so the shorter
				// text is checked again. The multi-byte test looks at the whole text, not only the
				// current character.
				if (PasswordRules.hasMultiByteChars(s.toString())) {
					DeviceUtils.showToast(getApplicationContext(), getResources()
							.getString(R.string.invalid_multi_bytes));
					s.delete(editEnd, editEnd + 1);
				} else if (!PasswordRules.isValidNameChar(currentChar)) {
					DeviceUtils.showToast(getApplicationContext(), getResources()
							.getString(R.string.invalid_password_symbol));
					s.delete(editEnd, editEnd + 1);
				} else if (PasswordRules.isWideChar(currentChar)) {
					DeviceUtils.showToast(getApplicationContext(), getResources()
							.getString(R.string.invalid_chinese));
					s.delete(editEnd, editEnd + 1);
				}
			}
		});

		btnDone = (Button) findViewById(R.id.activity_forget_password_btn_done);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.hideSoftInput(ActivityForgetPassword.this, v);
				// Null text is read as empty, so the checks below show the matching toast instead
				// of failing.
				String user_name = "";
				if (etUsername.getText() != null) {
					user_name = etUsername.getText().toString();
				}
				String auth_code = "";
				if (etAuthCode.getText() != null) {
					auth_code = etAuthCode.getText().toString();
				}
				String new_password = "";
				if (etNewPassword.getText() != null) {
					new_password = etNewPassword.getText().toString();
				}
				Logger.debug("ActivityForgetPassword", "user_name is "
						+ user_name);
				// Checks run in order and stop at the first failure: username, code, password
				// present, then password rules, whose toast states the allowed minimum and maximum
				// length. Only when all of them pass is the progress dialog shown and the reset
				// sent.
				if (TextUtils.isEmpty(user_name)) {
					DeviceUtils.showToast(ActivityForgetPassword.this, R.string.smb_login_phone_number_empty);
				} else if (TextUtils.isEmpty(auth_code)) {
					DeviceUtils.showToast(getApplicationContext(), R.string.smb_login_captcha_empty);
				} else if (TextUtils.isEmpty(new_password)) {
					DeviceUtils.showToast(ActivityForgetPassword.this, R.string.smb_login_password_empty);
				} else if (!PasswordRules.isValidPassword(new_password)) {
					DeviceUtils.showLongToast(getApplicationContext(), getString(R.string.wrong_password_reg, ""+PasswordRules.getMinPasswordLength(), ""+PasswordRules.getMaxPasswordLength()));
				} else {
					showProgressDialog(R.string.connecting_message);
					UserSession.resetPassword(user_name, new_password, auth_code,
							new ChangePasswordCallback(ActivityForgetPassword.this));
				}
			}
		});

		tvGetAuthCode = (TextView) findViewById(R.id.activity_forget_password_tv_get_auth_code);
		tvGetAuthCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone_number = "";
				if (etUsername.getText() != null) {
					phone_number = etUsername.getText().toString();
				}
				// A code is requested only for a non-empty number that passes isValidPhone; the
				// number sent is trimmed, while these checks use the untrimmed text.
				if (TextUtils.isEmpty(phone_number)) {
					DeviceUtils.showToast(ActivityForgetPassword.this,R.string.smb_login_phone_number_empty);
				} else if(!isValidPhone(phone_number)) {
					DeviceUtils.showToast(ActivityForgetPassword.this,R.string.setting_share_warning_content_wrong_number);
				} else {
					showProgressDialog(R.string.connecting_message);
					UserSession.requestCheckCode(etUsername.getText()
							.toString().trim(), null, 2, new ForgetPasswordCheckCallback(ActivityForgetPassword.this));
				}
			}
		});
	}

	/**
	 * Accepts exactly 11 digits: a 1, then a digit from 3 to 8, then nine more. For example,
	 * 13800000000 matches, while 12800000000 and any 10-digit number do not. The pattern is
	 * compiled again on each call.
	 */
	private boolean isValidPhone(String phone_number) {
		Pattern pattern = Pattern.compile("^[1][3-8]\\d{9}$");
		Matcher matcher = pattern.matcher(phone_number);
		return matcher.matches();
	}

	/**
	 * Each call removes one second. While time remains, the link shows the count in grey and the
	 * method re-posts itself after 1000 ms. The call that reaches zero restores 60, the base
	 * colour and the get-again text, and re-enables the link. Starting from 60, calls show 59 down
	 * to 1 and the 60th call resets.
	 */
	final void updateCountdown() {
		countdownSeconds--;
		if (countdownSeconds > 0) {
			String countDown = String
					.format(getResources()
							.getString(
									R.string.activity_forget_password_countdown_time),
							countdownSeconds + "");
			tvGetAuthCode.setTextColor(getResources().getColor(
					R.color.al_sensor_item_text_grey_color));
			tvGetAuthCode.setText(countDown);
			handler.sendEmptyMessageDelayed(0, 1000);
		} else {
			countdownSeconds = 60;
			tvGetAuthCode.setTextColor(getResources().getColor(
					R.color.app_base));
			tvGetAuthCode
					.setText(getResources()
							.getString(
									R.string.activity_forget_password_get_auth_code_again));
			tvGetAuthCode.setEnabled(true);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows a cancelable message with an OK button whose default action only dismisses the dialog.
	 */
	public void showMessageDialog(String title, int resId) {
		showDialog(title, getString(resId), true, null);
	}

	public void showDialog(String title, String content, boolean btnOk,
			DialogCallback callback) {

		// Only one message dialog exists at a time; an open one is dismissed before the new one is
		// built.
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}

		// Without a caller callback, OK falls back to dialogClickListener, which only dismisses.
		DialogCallback positiveCallback = callback != null ? callback
				: dialogClickListener;

		// btnOk is passed as the dialog's cancelable flag, so false keeps it open on back or an
		// outside touch.
		messageDialog = new MaterialDialogBuilder(this).title(title).content(content)
				.positiveText(R.string.btn_ok).cancelable(btnOk).onPositive(positiveCallback).show();

	}

	/**
	 * Passes no key listener, so the back-blocking progressKeyListener is used.
	 */
	private void showProgressDialog(int resId) {
		showProgressDialog("", getString(resId), false, null);
	}

	private void showProgressDialog(String title, String content,
			boolean indeterminate, OnKeyListener onKeyListener) {

		if (onKeyListener == null) {
			onKeyListener = progressKeyListener;
		}
		// The dialog is built once and shown again on later calls; dismissProgressDialog clears
		// the field so the next call builds a new one.
		if ( progressDialog == null ) {
			
			progressDialog = new MaterialDialogBuilder(this).progress(true, 0).cancelable(
					indeterminate).show();
		} else {
			progressDialog.show();
		}
		
		// Set on every show, so a listener passed to one call stays until another call replaces
		// it.
		progressDialog.setOnKeyListener(onKeyListener);
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// Swallows the back key so the progress dialog cannot be dismissed
	private final OnKeyListener progressKeyListener = new OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode,
				KeyEvent keyEvent) {
			// Only the first back event is consumed; repeats return false and are left to the
			// dialog's default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& keyEvent.getRepeatCount() == 0) {
				return true;
			}

			return false;
		}
	};

	/**
	 * Default OK action for showDialog when the caller gives no callback.
	 */
	private final DialogCallback dialogClickListener = new DialogCallback() {
		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			dialog.dismiss();
		}
	};
	
}
