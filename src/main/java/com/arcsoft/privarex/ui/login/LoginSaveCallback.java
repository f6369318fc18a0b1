/*
 * Handles the login result for ConfirmEmailFragment. Code 0 stores the account in the GeneralInfo
 * preferences and opens the main screen, while known error codes map to short messages.
 * saveAccount clears per-user data when the returned email differs from the stored user name, then
 * writes token, password and profile fields, followed by one commit.
 */
package com.arcsoft.privarex.ui.login;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.cloud.AccountResultListener;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.utils.ContactInfoCleaner;
import com.arcsoft.privarex.utils.PasswordRules;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

class LoginSaveCallback implements AccountResultListener
{
  final ConfirmEmailFragment  owner;

  LoginSaveCallback(
    ConfirmEmailFragment owner )
  {
    this.owner = owner;
  }

  @Override
  public void onAccountResult(
    int code,
    AccountBean accountBean )
  {
    // Dismissed before any branch, so progress never stays over a message or the next screen.
    owner.dismissProgress();

    if (code == 0)
    {
      saveAccount(accountBean);
      owner.openMain();
    }
    else if (code == 10005 || code == 11008 || code == 11009 || code == 11010 || code == 11003 || code == 11011 || code == 210 || code == 205)
    {
      owner.showMessage(owner.getString(R.string.sorry), R.string.password_incorrect);
    }
    else if (code == 11205)
    {
      owner.showMessage(owner.getString(R.string.hmm), R.string.user_not_exsit);
    }
    else if (code == 10007)
    {
      owner.showMessage(owner.getString(R.string.hmm), R.string.user_not_available);
    }
    else if (code == 10011)
    {
      owner.showMessage(owner.getString(R.string.hmm), R.string.user_not_activate);
    }
    else
    {
      owner.showMessage(owner.getString(R.string.uh_oh), R.string.login_failed);
    }

  }

  private void saveAccount(
    final AccountBean accountBean )
  {
    FragmentActivity activity = owner.getActivity();
    PrefsHelper prefs = PrefsHelper.open(activity, "GeneralInfo");

    // The email is compared case-insensitively with the stored user name, which defaults to empty.
    // A first login or a different account therefore clears contacts, tokens and the device id,
    // and resets the config and launch flags; the same user keeps them.
    if (!accountBean.getEmail().equalsIgnoreCase(prefs.get("com.cmcc.hemuyi.username", "")))
    {
      ContactInfoCleaner.clearContactInfo(activity);

      PasswordRules.clearCloudToken(activity);

      UpnsManager.clearDeviceId(activity);

      prefs.put("com.cmcc.hemuyi.ConfigFileItemId", -100L);
      prefs.put("com.cmcc.hemuyi.ConfigFileVersion", 1L);

      prefs.put("com.cmcc.hemuyi.FirstLaunch", true);
      prefs.put("com.cmcc.hemuyi.StorageDestination", "");

      prefs.put("com.cmcc.hemuyi.RecvNotification", true);
    }

    // When storage is not selectable, the destination is forced to a fixed value, overriding the
    // empty value just set for a new user.
    if (!AppConfig.storageSelectable)
    {
      prefs.put("com.cmcc.hemuyi.StorageDestination", "ArcSoftCloud");
    }

    // With a short token, the password is kept only if keepPasswordWithToken is set and an account
    // key exists. Without a short token, any old one is removed and the account key is stored as
    // the password.
    if (!TextUtils.isEmpty(accountBean.getShortToken()))
    {
      prefs.put("com.cmcc.hemuyi.shorttoken", accountBean.getShortToken());
      if (!AppConfig.keepPasswordWithToken || TextUtils.isEmpty(accountBean.getAccountKey()))
        prefs.remove("com.cmcc.hemuyi.password");
      else
        prefs.put("com.cmcc.hemuyi.password", accountBean.getAccountKey());
    }
    else
    {
      prefs.remove("com.cmcc.hemuyi.shorttoken");
      prefs.put("com.cmcc.hemuyi.password", accountBean.getAccountKey());
    }

    prefs.put("com.cmcc.hemuyi.LoginWith", accountBean.getEmail());
    prefs.put("com.cmcc.hemuyi.username", accountBean.getEmail());
    prefs.put("SmbPhoneNumber", accountBean.getMobile());

    prefs.put("com.cmcc.hemuyi.cloudtoken", accountBean.getToken());

    prefs.put("com.cmcc.hemuyi.unifiedID", accountBean.getUnifiedId());

    prefs.put("SubscribeNewsletters", accountBean.getSubscribeLevel());

    prefs.put("VipNumber", accountBean.getVipNum());

    prefs.commit();

    Logger.info("ConfirmEmailFragment", "saveSharedPreferences editor isTokenEmpty?=" + TextUtils.isEmpty(accountBean.getToken()));

  }
}
