/*
 * Builds the account settings screen from stored preferences and the in-memory session account,
 * and runs the account flows started from it: binding a phone or email, changing the password,
 * toggling the newsletter, logging out and deleting the account. Email change and account deletion
 * both pass through showConfirmPasswordDialog, whose text watcher fills the password field that
 * registerAccount and DeleteAccountTask then read. Logout runs on a background thread that tears
 * down sessions and polls the volatile logoutDone flag until logoutReceiver sets it on a
 * logout-completed broadcast. The receiver registered in onCreateView is guarded by
 * receiverUnregistered, so onHide and onDestroyView do not both unregister it.
 */
package com.arcsoft.privarex.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.DeleteAccountListener;
import com.arcsoft.privarex.cloud.DeleteAccountTask;
import com.arcsoft.privarex.cloud.SubscribeNewslettersListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.PurchaseUrlBuilder;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.session.ResultCallback;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.setting.AccountChangePasswordActivity;
import com.arcsoft.privarex.setting.BindPhoneActivity;
import com.arcsoft.privarex.share.Share;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.utils.ActivityStack;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PasswordRules;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.SettingItemView;
import com.cmcc.hemuyi.R;

/**
 * 账户信息
 */
@SuppressLint("NewApi")
public class AccountFragment extends BaseFragment {
	/**
	 * Row views looked up in onCreateView; the network-state broadcast enables or disables all six
	 * together, while the logout and remove buttons are only disabled once, at creation.
	 */
	SettingItemView emailView;
	SettingItemView infoView;
	SettingItemView favoritesView;
	SettingItemView emailAddressView;
	SettingItemView changePasswordView;
	SettingItemView newsletterView;
	
	
	private Button logoutButton;
	private Button removeAccountButton;
	/**
	 * Built by loadAccount from UserSession.accountInfo plus the stored password; rebuilt in
	 * onResume when phone binding is on, so it reflects a phone bound on another screen.
	 */
	AccountBean account;
	/**
	 * Holds the address typed in the change-email dialog; registerAccount sends it and
	 * saveUsername stores it, so it must be set before either runs.
	 */
	String email;
	/**
	 * Set by the confirm-password text watcher on every edit and read later by the OK handler,
	 * DeleteAccountTask and registerAccount.
	 */
	String password;
	/**
	 * Shared reference to the current alert; showMessageDialog, showChangeEmailDialog and
	 * showConfirmPasswordDialog dismiss whatever it holds before replacing it.
	 */
	AlertDialog dialog;
	private final String TAG = "AccountFragment";
	private ProgressDialog progressDialog = null;
	boolean logoutNotification = false;
	/**
	 * Makes sure the host activity is finished only once, whether the logout thread or the
	 * close-activities broadcast gets there first.
	 */
	boolean activityFinishing = false;


	/**
	 * Action codes passed to showConfirmPasswordDialog to choose what its OK button does once a
	 * password is entered.
	 */
	private final int ACTION_CHANGE_EMAIL = 0;
	private final int ACTION_REMOVE_ACCOUNT = 1;

	/**
	 * When true, registerAccount's result is dropped without touching the progress dialog or
	 * showing any message.
	 */
	boolean cancelled = false;
	/**
	 * True after onHide has unregistered logoutReceiver; onDestroyView checks it so the receiver
	 * is not unregistered a second time.
	 */
	private boolean receiverUnregistered = false;
	private boolean newsletterSubscribed = false;
	
	@Override
	public String getFragmentTag() {
		return "account";
	}

	/**
	 * Reads the stored password and the session account into account, and sets the global
	 * AppConfig.receiveNotification, defaulting to true. The newsletter pref is an int; the
	 * default 0, or any value at or below 0, counts as not subscribed.
	 */
	private void loadAccount() {
		PrefsHelper prefs = PrefsHelper.open(getActivity(),
				"GeneralInfo");
		String pwd = prefs.get("com.cmcc.hemuyi.password", "");
		account = new AccountBean(UserSession.accountInfo, pwd);

		AppConfig.receiveNotification = prefs
				.get("com.cmcc.hemuyi.RecvNotification", true);
		newsletterSubscribed = prefs.get("SubscribeNewsletters", 0) > 0;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The account has to be loaded before the rows are filled, because their subtitles read
		// it.
		loadAccount();

		View root = inflater.inflate(R.layout.account, null);
		// 账户信息
		emailView = (SettingItemView) root
				.findViewById(R.id.account_email);
		// With phone binding the top row shows the phone number; a bound number makes the row
		// inert, while an empty one shows the not-bound text and opens BindPhoneActivity on tap.
		if(AppConfig.phoneBindingEnabled){
			root.findViewById(R.id.account_top_divider).setVisibility(View.VISIBLE);
			emailView.setTitleText(getString(R.string.smb_login_phone_number));
			emailView.setStyle(1);
			if(!TextUtils.isEmpty(account.getMobile())){
				emailView.setSubtitleText(account.getMobile());
				emailView.setClickable(false);
			}else{
				emailView.setSubtitleText(getString(R.string.not_bind));
				emailView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it =new Intent(getActivity(),BindPhoneActivity.class);
						startActivity(it);						
					}
				});
			}
		}else{
			// Without phone binding the row is a plain, untitled, non-clickable display of the
			// account email.
			emailView.setTitleVisiable(false);
		    emailView.setSubtitleText(account.getEmail());
		    emailView.setClickable(false);
		    emailView.setBackground(0);
		}
		
		// True when no mobile number is stored; it is carried through the email dialog and the
		// password dialog into registerAccount as the register flag.
		final boolean bundMobile = TextUtils.isEmpty(account.getMobile()) ? true : false;
		// 更换电子信箱
		emailAddressView = (SettingItemView) root
				.findViewById(R.id.account_email_address);
		emailAddressView.setVisibility(AppConfig.emailAddressVisible ? View.VISIBLE : View.GONE);
		emailAddressView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showChangeEmailDialog(bundMobile);
			}
		});
		// In phone-binding mode this row shows the bound email, or the not-bound text when the
		// account has no real email.
		if(AppConfig.phoneBindingEnabled){
			emailAddressView.setStyle(1);
			emailAddressView.setTitleText(getString(R.string.email));
			if(account.hasRealEmail()){
				emailAddressView.setSubtitleText(account.getEmail());
			}else{
				emailAddressView.setSubtitleText(getString(R.string.not_bind));
			}
		}

		// 修改登陆密码
		changePasswordView = (SettingItemView) root
				.findViewById(R.id.account_change_password);
		changePasswordView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent ChangePassword = new Intent(getActivity(),
						AccountChangePasswordActivity.class);
				startActivity(ChangePassword);
			}
		});

		//日报订阅

		newsletterView = (SettingItemView) root
				.findViewById(R.id.account_siv_newletters);
		// Each toggle sends the new state to the server with a progress dialog shown; only a
		// result of 0 writes 1 or 0 to the SubscribeNewsletters pref, and any other result shows a
		// toast and puts the switch back to its previous state.
		if(AppConfig.newsletterEnabled){
			newsletterView.setSwitchState(newsletterSubscribed, false);
			newsletterView.setOnSwitchCheckedChangedListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						final boolean isChecked) {
					showProgress(R.string.connecting_message);
					
					UserSession.subscribeNewsletters(isChecked, new SubscribeNewslettersListener() {
						
						@Override
						public void onResult(int ret) {
							dismissProgress();
							if(ret==0){
								PrefsHelper.open(getActivity(), "GeneralInfo").put("SubscribeNewsletters", isChecked ? 1 :0).commit();
							}else{
								DeviceUtils.showToastRes(getActivity(), R.string.open_led_failed);
								// restore the previous switch state
								newsletterView.setSwitchState(isChecked?false:true, false);
							}
						}
					});
				}
			});
		}else{
			root.findViewById(R.id.account_ll_newsletters).setVisibility(View.GONE);
		}
		

		// 收藏夹存储空间
		favoritesView = (SettingItemView) root
				.findViewById(R.id.account_favorites_storage);
		// The storage and purchase-info rows are always hidden here, although the purchase row
		// keeps a click handler.
		favoritesView.setVisibility(View.GONE);

		// 购买信息
		infoView = (SettingItemView) root
				.findViewById(R.id.account_info);
		infoView.setVisibility(View.GONE);
		infoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null URI from the builder falls back to an error dialog instead of starting a
				// view intent.
				Uri uri = PurchaseUrlBuilder.buildDeviceListUri();
				if (null != uri) {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} else {
					showMessageDialog(getResources().getString(R.string.hmm),
							getString(R.string.dvr_unknown_error));
				}
			}
		});
		// logout
		// logoutButton
		logoutButton = (Button) root
				.findViewById(R.id.setting_btn_loglout);
		logoutButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});

		// removeAccountButton
		removeAccountButton = (Button) root
				.findViewById(R.id.setting_btn_removeaccount);
		removeAccountButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				showDeleteAccountDialog();
			}
		});

		// This visibility can be overridden further down: when logout is not supported, the
		// remove-account block is hidden regardless of this setting.
		if (AppConfig.removeAccountEnabled) {
			root.findViewById(R.id.account_ll_remove_account).setVisibility(
					View.VISIBLE);
		} else {
			root.findViewById(R.id.account_ll_remove_account).setVisibility(
					View.GONE);
		}

		favoritesView.setSubtitleText("26.2% of Hour");
		// Registered for the lifetime of the view; the logout-completed actions release the logout
		// thread's wait loop, and the network action enables or disables the rows.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cmcc.hemuyi.logoutcompleted");
		filter.addAction("com.cmcc.hemuyi.UpnsLogoutCompleted");
		filter.addAction("com.cmcc.hemuyi.close.activities");
		filter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
		getActivity().registerReceiver(logoutReceiver, filter);

		// Offline at creation disables every row and both buttons; later network broadcasts
		// re-enable the rows but leave the buttons as set here.
		if (! NetworkUtils.isConnected()) {
			emailView.setEnabled(false);
			emailAddressView.setEnabled(false);
			changePasswordView.setEnabled(false);
			infoView.setEnabled(false);
			favoritesView.setEnabled(false);
			logoutButton.setEnabled(false);
			removeAccountButton.setEnabled(false);
			newsletterView.setEnabled(false);
		}

		if (!DeviceUtils.isLogoutSupported(getActivity())) {
			root.findViewById(R.id.account_ll_logout).setVisibility(View.GONE);
			root.findViewById(R.id.account_ll_remove_account).setVisibility(
					View.GONE);
		}

		return root;
	}

	@Override
	public void onResume() {
		// The null check skips the refresh when onResume runs before any view exists; a number
		// bound in BindPhoneActivity appears here when the user returns.
		if(AppConfig.phoneBindingEnabled && emailView != null){
			loadAccount();
			if(!TextUtils.isEmpty(account.getMobile())){
				emailView.setSubtitleText(account.getMobile());
				emailView.setClickable(false);
			}else{
				emailView.setSubtitleText(getString(R.string.not_bind));
				emailView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it =new Intent(getActivity(),BindPhoneActivity.class);
						startActivity(it);				
					}
				});
			}
		}
		super.onResume();
	}

	/**
	 * Reuses the camera-delete layout, hiding its camera tip and showing the account tips.
	 * Confirming leads on to the password dialog with ACTION_REMOVE_ACCOUNT, and Delete stays
	 * disabled until the understand box is ticked.
	 */
	final void showDeleteAccountDialog() {
		final Activity activity = getActivity();

		LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View DialogView = factory.inflate(R.layout.delete_camera_dialog, null);

		DialogView.findViewById(R.id.delete_camera_tv_tip1).setVisibility(View.GONE);
		DialogView.findViewById(R.id.delete_camera_ll_remove_account_tips).setVisibility(View.VISIBLE);
		((TextView) DialogView.findViewById(R.id.delete_camera_tv_tip2))
				.setText(getString(R.string.delete_account_content));

		final CheckBox understand = (CheckBox) DialogView.findViewById(R.id.delete_camera_cb_understand);

		Builder builder = UiCompatUtils.createAlertDialogBuilder(activity);
		dialog = builder
				.setTitle(R.string.delete_account_title)
				.setView(DialogView)
				.setPositiveButton(
						getResources().getString(R.string.delete_account_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								d.dismiss();
								showConfirmPasswordDialog(ACTION_REMOVE_ACCOUNT,
										false);
							}
						}) //here, the button id is -1
				.setNegativeButton(
						getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								d.dismiss();
							}
						}).create();
		dialog.setCancelable(true);
		dialog.show();

		// The listener is attached after show(), because getButton only returns the buttons once
		// the dialog is shown. Delete is then disabled explicitly from the checkbox state, since
		// setChecked(false) does not fire the listener when the box is already unchecked.
		understand
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dialog
									.getButton(AlertDialog.BUTTON_POSITIVE)
									.setEnabled(true);
						} else {
							dialog
									.getButton(AlertDialog.BUTTON_POSITIVE)
									.setEnabled(false);
						}
					}
				});
		understand.setChecked(false);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(understand.isChecked());
	}

	/**
	 * Runs logout off the main thread: clears stored credentials, logs out of P2P and UPNS, clears
	 * the session and destroys the camera manager, then polls every 100 ms until logoutReceiver
	 * sets logoutDone. Callers reset logoutDone to false first, so a completion flag left over
	 * from an earlier run does not end the wait.
	 */
	final void logoutAndRestart() {
		final FragmentActivity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					clearLocalCredentials();
					P2pManager.logout(activity,
							LinkServiceUtils.getHandler());
					UpnsManager.logout();
					UserSession.clearSession();
					CameraManager.destroy();
					// wait for the logout-completed broadcast
					while( ! logoutDone)
						SystemClock.sleep(100l);
				}catch(Exception e){
					e.printStackTrace();
				}finally {
					// The finally block runs even if a teardown step throws: it clears the
					// activity stack, device id and TCP buffers, then sends the user to
					// LoginActivity.
					ActivityStack
					.clear(activity);
					UpnsManager.clearDeviceId(getActivity());
					TcpBufferManager.clearAll();
					if (AppConfig.shareEnabled) {
						// Share initialisation is posted to the fragment's handler so it runs on
						// the thread that created the handler, not on this worker thread.
						handler.post(new Runnable() {
							public void run() {
								Share.getInstance(activity);
							}
						});
					}
					dismissProgress();
					// onHide unregisters the receiver here, so the close-activities broadcast sent
					// at the end reaches other screens but not this fragment, which finishes its
					// own activity just above.
					onHide();

					Intent intent = new Intent();
					intent.setClass(activity, LoginActivity.class);
					startActivity(intent);
					if (!activityFinishing) {
						activityFinishing = true ;
						getActivity().finish();
					}

					activity.sendBroadcast(new Intent(
							"com.cmcc.hemuyi.close.activities"));
				}
			}
		}).start();
	}

	/**
	 * Blanks both tokens and the storage destination, sets the config-file id, config-file version
	 * and rate timestamp to fixed values, and removes the stored passwords, short token and VIP
	 * keys. All of these changes are written together by the single commit at the end.
	 */
	final void clearLocalCredentials() {
		PrefsHelper prefs = PrefsHelper.open(getActivity(),
				"GeneralInfo");
		prefs.put("com.cmcc.hemuyi.cloudtoken", "");
		prefs.put("com.cmcc.hemuyi.hemutoken", "");
		prefs.put("com.cmcc.hemuyi.ConfigFileItemId", -100L);
		prefs.put("com.cmcc.hemuyi.ConfigFileVersion", 1L);
		prefs.put("com.cmcc.hemuyi.StorageDestination", "");
		prefs.put("RateTimestamp", -1L);
		prefs.remove("com.cmcc.hemuyi.password");
		prefs.remove("com.cmcc.hemuyi.SmbLoginPassword");
		prefs.remove("com.cmcc.hemuyi.shorttoken");
		prefs.remove("VipNumber");
		prefs.remove("NeedSetVip");
		prefs.commit();
		Logger.info(TAG, "clearCache, editor token null");
	}

	/**
	 * Dismisses any previous progress dialog first, so only one is ever open; the new one is
	 * indeterminate and cannot be cancelled by the user.
	 */
	private void showProgress(int resId) {
		dismissProgress();

		progressDialog = ProgressDialog.show(getActivity(), null,
				getString(resId), true, false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.loading_anim_large));
	}

	/**
	 * Nulling the field makes repeated calls harmless, which matters because success, error and
	 * logout paths all call it.
	 */
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Replaces the shared dialog with a non-cancelable message that has only an OK button; the
	 * title text always comes from R.string.info_title.
	 */
	@SuppressLint("NewApi")
	private void showMessageDialog(String title, String msg) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

        Builder builder = UiCompatUtils.createAlertDialogBuilder(getActivity());
        dialog = builder
                .setTitle(getResources().getString(R.string.info_title))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                            }
                        }).create();
        dialog.setCancelable(false);
        dialog.show();
	}

	/**
	 * In phone-binding mode the field is prefilled with the current real email, with the cursor at
	 * its end. OK with a valid address that differs from the current one, ignoring case, moves on
	 * to password confirmation; the same address just closes the dialog, and an invalid one shows
	 * a toast and closes it.
	 */
	private void showChangeEmailDialog(final boolean register) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		final Activity activity = getActivity();

		LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View DialogView = factory.inflate(R.layout.change_email_dlg,
				null);
		final EditText text = (EditText) DialogView
				.findViewById(R.id.chemail_dlg_tv_new_email);
		text.setTypeface(Typeface.DEFAULT);
		if(AppConfig.phoneBindingEnabled){
			text.setHint(R.string.email);
			if(account.hasRealEmail()){
				text.setText(account.getEmail());
				text.selectAll();
				text.setSelection(account.getEmail().length());
			}
		}

		Builder builder = UiCompatUtils.createAlertDialogBuilder(activity);
		dialog = builder
				.setTitle(
						AppConfig.phoneBindingEnabled ? getString(R.string.bind_email) : getString(R.string.change_email))
				.setView(DialogView)
				.setPositiveButton(
						activity.getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d, int which) {
								UiCompatUtils.setDialogShowing(dialog, true);

								email = text.getText().toString().trim();
								if (PasswordRules.isValidEmail(email)) {
									// 如果新邮箱不与原邮箱一样，调用change
									// email

									UiCompatUtils.setDialogShowing(dialog, true);
									DeviceUtils.hideSoftInput(activity, DialogView);
									dialog.dismiss();
									dialog = null;
									if (!account.getEmail().equalsIgnoreCase(
											email.trim())) {
										showConfirmPasswordDialog(ACTION_CHANGE_EMAIL, register);
									}
								} else {
									DeviceUtils
											.showToast(activity, getResources()
													.getString(
															R.string.invalid_email));
									DeviceUtils.hideSoftInput(getActivity(), DialogView);
									dialog.dismiss();
									dialog = null;
								}

							}
						})
				.setNegativeButton(
						activity.getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d,
									int whichButton) {
								UiCompatUtils.setDialogShowing(d, true);
								DeviceUtils.hideSoftInput(activity, DialogView);
								dialog.dismiss();
								dialog = null;
							}
						}).create();
		// Sends a synthetic down and up touch 5 px inside the field's top-left corner, so it gets
		// focus as a tap would, then selects its text.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				text.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
						text.getLeft() + 5, text.getTop() + 5, 0));
				text.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
						text.getLeft() + 5, text.getTop() + 5, 0));
				text.selectAll();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Collects the account password for either action. The register flag is only used on the
	 * change-email path, where it is passed to registerAccount.
	 */
	private void showConfirmPasswordDialog(final int action, final boolean register) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		final Activity activity = getActivity();

		LayoutInflater factory = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View DialogView = factory.inflate(R.layout.confirm_password_dlg,
				null);

		final EditText text = (EditText) DialogView
				.findViewById(R.id.cfpsd_dlg_tv_password);
		text.setTypeface(Typeface.DEFAULT);
		text.addTextChangedListener(new TextWatcher() {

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
					int startPos = text.getSelectionStart() >= 1 ? text
							.getSelectionStart() - 1 : 0;
					char d = s.charAt(startPos);

					// Multi-byte text anywhere in the string is rejected, but only the one
					// character at startPos is removed per edit.
					if (PasswordRules.hasMultiByteChars(s.toString())) {
						DeviceUtils
								.showToast(activity,
										activity.getResources().getString(
												R.string.invalid_multi_bytes));
						s.delete(startPos, startPos + 1);
						return;
					} else if (!PasswordRules.isValidNameChar(d)) {
						DeviceUtils
								.showToast(activity,
										activity.getResources().getString(
												R.string.invalid_password_symbol));
						s.delete(startPos, startPos + 1);
						return;
					} else if (PasswordRules.isWideChar(d)) { // 汉字
						DeviceUtils
								.showToast(activity,
										activity.getResources().getString(
												R.string.invalid_chinese));
						s.delete(startPos, startPos + 1);
						return;
					}
				}
				// Any edit that passes the checks, including clearing the field, overwrites
				// password; an empty field leads the OK button to the wrong-password toast.
				password = String.format("%s", s);
			}
		});

		Builder builder = UiCompatUtils.createAlertDialogBuilder(activity);
		dialog = builder
				.setTitle(
						activity.getResources().getString(
								R.string.confirm_password_dlg_title))
				.setView(DialogView)
				.setPositiveButton(
						activity.getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d,
									int which) {

								UiCompatUtils.setDialogShowing(dialog, false);

								if (TextUtils.isEmpty(password)) {
									DeviceUtils
											.showToast(activity,
													getResources()
															.getString(
																	R.string.wrong_password));
								} else {
									UiCompatUtils
											.setDialogShowing(dialog, true);

									DeviceUtils.hideSoftInput(activity, DialogView);

									dialog.dismiss();

									// Deletion uses the login name stored under the LoginWith pref
									// (empty if none) together with the typed password; a result
									// of 0 resets logoutDone and runs the full logout, and any
									// other result shows the generic error message.
									if (action == ACTION_REMOVE_ACCOUNT) {
										showProgress(
												R.string.removing_account);

										PrefsHelper prefs = PrefsHelper.open(
												mContext,
												"GeneralInfo");
										String loginname = prefs.get(
												"com.cmcc.hemuyi.LoginWith", "");

										new DeleteAccountTask(loginname,
														password,
														new DeleteAccountListener() {
															public void onResult(
																	int result) {
																if (result == 0) {
																	logoutDone = false;
																	logoutAndRestart();
																} else {
																	dismissProgress();
																	showMessageDialog(
																			getResources()
																					.getString(
																							R.string.info_title),
																			getString(
																					R.string.msg_18));
																}
															}
														}).execute();
									} else if (action == ACTION_CHANGE_EMAIL) {
										registerAccount(register);
									}
								}
							}
						})
				// here, the button id is -1
				.setNegativeButton(
						activity.getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface d,
									int whichButton) {
								UiCompatUtils.setDialogShowing(dialog, true);
								DeviceUtils.hideSoftInput(activity, DialogView);
								dialog.dismiss();
								dialog = null;
							}
						}).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				text.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
						text.getLeft() + 5, text.getTop() + 5, 0));
				text.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
						text.getLeft() + 5, text.getTop() + 5, 0));
				text.selectAll();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Sends the email change in the background with a progress dialog. On success with phone
	 * binding, the stored username, session email, account bean and row subtitle are updated and
	 * the user stays logged in. On success without phone binding, the new email is stored, the
	 * cloud token is cleared and the user is logged out to the login screen.
	 */
	final void registerAccount(final boolean register) {
		new BaseAsyncTask<Void, Void, Integer>() {
			protected Integer doInBackground(Void... params) {
				return PurchaseManager.changeEmail(getActivity(),
						password, email);
			}

			protected void onPreExecute() {
				showProgress(R.string.connecting_message);
			}

			protected void onPostExecute(Integer result) {
				if (!cancelled) {
					dismissProgress();
					if (result == 0) {
						// success
						if(AppConfig.phoneBindingEnabled){
							saveUsername();
							UserSession.accountInfo.szEmail = email;
							account.setEmail(email);
							emailAddressView.setSubtitleText(email);
						}else{
							saveUsername();
							PasswordRules
									.clearCloudToken(getActivity());
							logoutDone = false;
							logoutAndRestart();
						}
					} else if (result == 11013) {
						showInfoDialog(getResources().getString(R.string.hmm),
								R.string.registerfailedwithexistacc);
					} else if (result == 11011 || result == 205
							|| result == 206) {
						showInfoDialog(getResources().getString(R.string.hmm),
								R.string.invalid_email);
					} else {
						showInfoDialog(getResources().getString(R.string.hmm),
								R.string.bind_email_failed);
					}
				}
			}
		}.execute((Void[]) null);
	};

	/**
	 * Uses a local dialog rather than the shared field, so it does not replace or dismiss the
	 * current alert; a tap outside closes it.
	 */
	public void showInfoDialog(String title, int msg) {
		AlertDialog dialg = null;
		Builder builder = UiCompatUtils.createAlertDialogBuilder(getActivity());
		dialg = builder
				.setTitle(title)
				.setMessage(getString(msg))
				.setCancelable(true)
				// here, the button id is -1
				.setPositiveButton(getResources().getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialg.setCanceledOnTouchOutside(true);
		dialg.show();
	}

	/**
	 * Public entry point that leads into the same confirmation flow as the remove-account button.
	 */
	public void removeAccount() {
		showDeleteAccountDialog();
	}

	/**
	 * OK resets logoutDone, shows progress and sends a UPNS subscribe request; results 0 and -14
	 * go on to logoutAndRestart, while any other result hides the progress and shows the error
	 * message.
	 */
	public void showLogoutDialog() {
		Builder builder = UiCompatUtils.createAlertDialogBuilder(getActivity());
		dialog = builder
				.setTitle(getString(R.string.just_checking))
				.setMessage(R.string.confirm_exit3)
				.setPositiveButton(getString(R.string.btn_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								logoutDone = false;
								showProgress(R.string.logging_out);
								UpnsManager.subscribe(getActivity(),
										2, 1,
										new ResultCallback() {
											@Override
											public void onResult(int ret,
													Object obj) {
												if (ret == 0 || ret == -14) {
													logoutAndRestart();
												} else {
													dismissProgress();

													showMessageDialog(
															getResources()
																	.getString(
																			R.string.info_title),
															getString(R.string.msg_18));
												}
											}
										});
							}
						})
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Stores the new email as both the username and the login name, so a later account deletion
	 * uses this address.
	 */
	final void saveUsername() {
		PrefsHelper prefs = PrefsHelper.open(getActivity(),
				"GeneralInfo");
		prefs.put("com.cmcc.hemuyi.username", email);
		prefs.put("com.cmcc.hemuyi.LoginWith", email);
		prefs.commit();
	}


	/**
	 * Written by logoutReceiver and read in the logout thread's loop; volatile ensures the loop
	 * sees the update made on the other thread.
	 */
	volatile boolean logoutDone = false;
	/**
	 * Created when the fragment is constructed and bound to that thread's looper. Message 0 hides
	 * the progress dialog and message 1 shows it; returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	final Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissProgress();
				break;
			case 1:
				showProgress(R.string.connecting_message);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Either logout-completed action sets logoutDone, so whichever arrives first ends the wait.
	 * Close-activities finishes the host unless it is already finishing, and the network action
	 * applies its boolean extra, defaulting to false, to the six rows.
	 */
	BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("com.cmcc.hemuyi.logoutcompleted")) {
				Logger.info(TAG, "receiver P2PLogout broadcast");
				logoutDone = true;
			} else if (action.equalsIgnoreCase("com.cmcc.hemuyi.close.activities")) {
				Logger.error(TAG, "receiver close activity broadcast");
				if (!activityFinishing) {
					activityFinishing = true;
					getActivity().finish();
				}
			} else if (action
					.equalsIgnoreCase("com.cmcc.hemuyi.UpnsLogoutCompleted")) {
				Logger.info(TAG, "receiver upns Logout broadcast");
				logoutDone = true;
			} else if(action.equalsIgnoreCase("com.cmcc.hemuyi.NetworkStateChanged")){
				boolean currentState = intent.getBooleanExtra("com.cmcc.hemuyi.NetworkCurrentState", false);
				emailView.setEnabled(currentState);
				emailAddressView.setEnabled(currentState);
				changePasswordView.setEnabled(currentState);
				infoView.setEnabled(currentState);
				favoritesView.setEnabled(currentState);
				newsletterView.setEnabled(currentState);
				}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Unregisters the receiver unless onHide already did; otherwise it resets the flag to false,
	 * ready for the next registration in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		Activity activity = getActivity();
		if (activity != null) {
			if (!receiverUnregistered) {
				activity.unregisterReceiver(logoutReceiver);
			} else {
				receiverUnregistered = false;
			}
		}
		super.onDestroyView();

	}

	/**
	 * Any key routed here hides the fragment through its host listener and reports the event as
	 * handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		hide((FragmentListener) getActivity(), true);
		return true;
	}

	@Override
	public boolean onBackPressed() {
		hide((FragmentListener) getActivity(), true);
		return true;
	}

	@Override
	public Object getTitle() {
		// Returns a string resource id rather than text; callers resolve it.
		return R.string.account;
	}

	@Override
	protected void onShow() {
	}

	/**
	 * Unregisters the receiver at most once; the logout thread calls this before broadcasting
	 * close-activities.
	 */
	@Override
	protected void onHide() {
		if(!receiverUnregistered){
			getActivity().unregisterReceiver(logoutReceiver);
			receiverUnregistered = true;
		}
	}
}
