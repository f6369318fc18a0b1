/*
 * Handles the registration result. On success it reports the event and saves the new account in
 * preferences. Then, depending on configuration, it opens an email-confirmation fragment, logs in
 * with the new mobile credentials, or saves the account and opens the main screen. Failure codes
 * are grouped into alerts. Password-related codes reopen the panel's password fields, and code
 * 11603 sends the user to the login page with the account filled in.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.cloud.RegisterResultListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.utils.ContactInfoCleaner;
import com.arcsoft.privarex.utils.PasswordRules;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

class RegisterResultCallback implements RegisterResultListener {
    final LoginActivity activity;

    RegisterResultCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRegisterResult(int resultCode, AccountBean account) {
        // Dismissed first, so every branch below, including the alerts, runs without the loading
        // dialog.
        activity.dismissLoadingDialog();
        if (resultCode == 0) {
            IPCamApplication.getInstance().reportEvent("1_Login_RegisterSuccess");
            // The page event is recorded only when the region's analytics platform string matches.
            if (AppConfig.region.getAnalyticsPlatform().equals("Umeng")) {
                EventReporter.startPage("account_created_successfully");
            }
            // Saved before any branch, so the stored account is in place whichever path follows.
            this.saveAccountPreferences(account);
            if (AppConfig.needEmailConfirmation) {
                // Email and account key go to the confirmation fragment as arguments; its
                // DismissListener later calls addFragment on that fragment.
                Bundle args = new Bundle();
                args.putString("com.cmcc.hemuyi.username", account.getEmail());
                args.putString("com.cmcc.hemuyi.password", account.getAccountKey());
                Logger.info("", "ConfirmEmailFragment: cc userName=" + activity.username);
                activity.loginFragment = new ConfirmEmailFragment(new DismissListener(this), activity);
                activity.loginFragment.setArguments(args);
                activity.loginFragment.replaceContainer(R.id.loginpanel_signup_container);
            } else if (AppConfig.mobileAccountMode) {
                // The panel is closed and the pager moved to the Login page only if the panel is
                // open; the fields are filled and login starts either way.
                if (activity.backPressHandler != null && activity.backPressHandler.isActive()) {
                    activity.backPressHandler.hide();
                    for (int i = 0; i < activity.pageViews.size(); i++) {
                        if ("Login".equalsIgnoreCase(String.valueOf(activity.pageViews.get(i).getTag()))) {
                            activity.pager.setCurrentItem(i, true);
                            break;
                        }
                    }
                }
                activity.usernameInput.setText(account.getMobile());
                activity.passwordInput.setText(account.getAccountKey());
                // Logs in at once, with the account key as the password and null as the third
                // argument.
                activity.loginWithCredentials(account.getMobile(), account.getAccountKey(), null);
            } else {
                activity.saveAccountInfo(account);
                activity.openMainScreen();
            }
        } else if (resultCode == 11013) {
            // Each code group below maps to one alert message; codes not listed fall through to
            // the generic failure alert at the end.
            activity.showAlertDialog(activity.getResources().getString(R.string.signup_failed), R.string.registerfailedwithexistacc);
        } else if (resultCode == 11011
                || resultCode == 205
                || resultCode == 206) {
            activity.showAlertDialog(activity.getResources().getString(R.string.signup_failed), R.string.invalid_email);
        } else if (resultCode == 10005
                || resultCode == 10009
                || resultCode == 1201
                || resultCode == 11010
                || resultCode == 11003
                || resultCode == 211) {
            activity.showAlertDialog(activity.getResources().getString(R.string.signup_failed), R.string.invalid_password);
            // Reopens the password fields so the user can retype without restarting registration,
            // but only while the panel is open.
            if (activity.backPressHandler != null && activity.backPressHandler.isActive()) {
                activity.backPressHandler.showPasswordFields();
            }
        } else if (resultCode == 11009 || resultCode == 11008 || resultCode == 210) {
            activity.showAlertDialog(activity.getResources().getString(R.string.signup_failed), activity.getString(R.string.wrong_password_length, new Object[]{"" + PasswordRules.getMinPasswordLength(), "" + PasswordRules.getMaxPasswordLength()}));
            if (activity.backPressHandler != null && activity.backPressHandler.isActive()) {
                activity.backPressHandler.showPasswordFields();
            }
        } else if (resultCode == 11600) {
            activity.showAlertDialog(activity.getString(R.string.hmm), R.string.smb_login_checkcode_incorrect);
        } else if (resultCode == 11602) {
            activity.showAlertDialog(activity.getString(R.string.info_title), R.string.smb_login_checkcode_overdue);
        } else if (resultCode == 11603) {
            activity.showAlertDialog(activity.getString(R.string.info_title), R.string.register_mobile_already_exist);
            if (activity.backPressHandler != null && activity.backPressHandler.isActive()) {
                activity.backPressHandler.hide();
                for (int i = 0; i < activity.pageViews.size(); i++) {
                    if ("Login".equalsIgnoreCase(String.valueOf(activity.pageViews.get(i).getTag()))) {
                        activity.pager.setCurrentItem(i, true);
                        // getAccount still works after hide, because hide resets only visibility
                        // and flags, not the stored account.
                        activity.usernameInput.setText(activity.backPressHandler.getAccount());
                        activity.passwordInput.requestFocus();
                        break;
                    }
                }
            }
        } else {
            activity.showAlertDialog(activity.getResources().getString(R.string.signup_failed), R.string.registerfalied);
        }
    }

    /**
     * Writes the new account into the GeneralInfo preferences. If the stored username differs from
     * the new email, ignoring case, it first clears the previous user's contact data, cloud token
     * and device id and resets several settings. commit at the end persists all the puts together.
     */
    private void saveAccountPreferences(AccountBean account) {
        UserSession.loginState = 0;
        PrefsHelper editor = PrefsHelper.open(activity.getApplicationContext(), "GeneralInfo");
        // A different account than the stored one: drop the previous user's data
        if (!account.getEmail().equalsIgnoreCase(editor.get("com.cmcc.hemuyi.username", ""))) {
            ContactInfoCleaner.clean(activity);
            PasswordRules.clearCloudToken(activity);
            UpnsManager.clearDeviceId(activity);
            editor.put("com.cmcc.hemuyi.ConfigFileItemId", -100L);
            editor.put("com.cmcc.hemuyi.ConfigFileVersion", 1L);
            editor.put("com.cmcc.hemuyi.FirstLaunch", true);
            editor.put("com.cmcc.hemuyi.StorageDestination", "");
            editor.put("com.cmcc.hemuyi.RecvNotification", true);
        }
        // Overrides the empty storage destination set above whenever custom storage is off, so
        // that reset value survives only when custom storage is enabled.
        if (!AppConfig.customStorageEnabled) {
            editor.put("com.cmcc.hemuyi.StorageDestination", "ArcSoftCloud");
        }
        editor.put("SmbPhoneNumber", account.getMobile());
        editor.put("com.cmcc.hemuyi.username", account.getEmail());
        editor.put("com.cmcc.hemuyi.password", account.getAccountKey());
        editor.put("com.cmcc.hemuyi.cloudtoken", account.getToken());
        editor.put("com.cmcc.hemuyi.unifiedID", account.getUnifiedId());
        editor.put("VipNumber", account.getVipNum());
        // FirstLaunch is set to true for every registration, not only when the account changed.
        editor.put("com.cmcc.hemuyi.FirstLaunch", true);
        editor.put("SubscribeNewsletters", account.getSubscribeLevel());
        editor.commit();
        // Logs only whether the token is empty, never the token itself.
        Logger.info("LoginActivity", "saveRegisterSharedPreferences editor isTokenEmpty?=" + TextUtils.isEmpty(account.getToken()));
    }
}
