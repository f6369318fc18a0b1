/*
 * Turns the server's login result into UI on LoginActivity. On code 0 it saves the account and
 * opens the main screen. Any other code picks an alert title and message, and most messages end
 * with the code itself. For password errors and unknown-user errors, the dialog button also finds
 * the page tagged "Login", resets the matching field and hides the keyboard, using the two finder
 * helpers.
 */
package com.arcsoft.privarex.ui.login;

import android.view.View;
import android.widget.EditText;

import com.arcsoft.privarex.cloud.AccountResultListener;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialog;
import com.cmcc.hemuyi.R;

class LoginErrorCallback implements AccountResultListener
{
  /**
   * Host activity; this class uses its pageViews, dialogs and account methods directly.
   */
  final LoginActivity  activity;

  LoginErrorCallback(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAccountResult(
    int code,
    AccountBean accountBean )
  {
    // Dismissed before any branch, so the spinner never stays behind an alert or the main screen.
    activity.dismissLoadingDialog();

    if (code == 0) {
      // The account is saved before the main screen opens, so it is in place when that screen
      // starts.
      activity.saveAccountInfo( accountBean);
      activity.openMainScreen();
    }
    else if (code == 10005 || code == 11008 || code == 11009 || code == 11010 || code == 11003
            || code == 11011 || code == 210 || code == 205 ) {

      activity.showAlertDialog(activity.getString(R.string.login_failed),
              activity.getString(R.string.password_incorrect) + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                  // After the dialog closes, the password field is emptied and focused, and the
                  // Login page is passed to hideKeyboard.
                  View view = findPasswordView();
                  DeviceUtils.hideKeyboard(activity, view);
                }
              });
    }
    else if (code == 11205) {
      activity.showAlertDialog(activity.getString(R.string.login_failed),
              activity.getString(R.string.user_not_exsit) + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                  // For an unknown user, the user name is selected and focused instead, so typing
                  // replaces it.
                  View view = findUsernameView();
                  DeviceUtils.hideKeyboard(activity, view);
                }
              });
    }
    else if (code == 10007) {
      activity.showAlertDialog(activity.getString(R.string.uh_oh),
              activity.getString(R.string.login_failed_not_available)
                      + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                }
              });
    }
    else if (code == 10011) {
      // This code shows the activation prompt rather than an alert.
      activity.showActivatePrompt();
    }
    else if (code == 10002) {
      activity.showAlertDialog(activity.getString(R.string.uh_oh),
              activity.getString(R.string.login_failed_username_blank)
                      + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                }
              });
    }
    else if (code == 10004) {
      activity.showAlertDialog(activity.getString(R.string.uh_oh),
              activity.getString(R.string.login_failed_invalid_username)
                      + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                }
              });
    }
    else if (code == 10010) {
      // Codes 10004, 10010 and 11014 share the invalid-username message; only the appended code
      // differs.
      activity.showAlertDialog(activity.getString(R.string.uh_oh),
              activity.getString(R.string.login_failed_invalid_username)
                      + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                }
              });
    }
    else if (code ==11004) {
      activity.showAlertDialog(activity.getString(R.string.uh_oh),
              activity.getString(R.string.login_failed_blank_email)
                      + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                }
              });
    }
    else if (code == 11014) {
      activity.showAlertDialog(activity.getString(R.string.uh_oh),
              activity.getString(R.string.login_failed_invalid_username)
                      + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                }
              });

    }
    else if (code == 6) {
      activity.showAlertDialog(activity.getString(R.string.login_failed_title_yikes),
              activity.getString(R.string.login_failed_domain_name_error)
                      + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                }
              });
    }
    else  if (code == 11604){//账号不存在
      // Unlike the other branches, this uses the two-argument alert with a resource id and appends
      // no code.
      activity.showAlertDialog(activity.getString(R.string.info_title), R.string.smb_login_account_not_exist);
    }
     else if (code == 10012){//最大尝试次数暂停以后登录
      activity.showAlertDialog(activity.getString(R.string.uh_oh),
        activity.getString(R.string.login_failed_too_many_times)
                      + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                  @Override
                  public void onClick(MaterialDialog dialog, DialogAction which) {
                      dialog.dismiss();
                  }
              });
    }
    else {
      // Any code not matched above lands here with the generic failure text plus the code,
      // whatever its value.
      activity.showAlertDialog(activity.getString(R.string.login_failed), activity.getString(R.string.login_failed_default)
                      + activity.getString(R.string.error_code, code),
              false,
              new DialogCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                  dialog.dismiss();
                }
              });
    }
  }

  /**
   * Scans pageViews for the first page whose tag equals "Login", ignoring case. It selects and
   * focuses that page's user name field when present, then returns the page, or null when nothing
   * matches. String.valueOf turns a missing tag into "null", so untagged pages never match.
   */
  final View findUsernameView() {
    View loginView = null;
    for (View v : activity.pageViews) {
      if ("Login".equalsIgnoreCase(String.valueOf(v.getTag()))) {
        loginView = v;
        EditText usernameEditText = (EditText)v.findViewById(R.id.et_username);
        if (usernameEditText != null) {
          usernameEditText.selectAll();
          usernameEditText.requestFocus();
        }
        break;
      }
    }
    return loginView;
  }

  /**
   * Same scan as findUsernameView, but it empties and focuses the password field instead; when no
   * Login page exists, the null result is still passed to hideKeyboard.
   */
  final View findPasswordView() {
    View loginView = null;
    for (View v : activity.pageViews) {
      if ("Login".equalsIgnoreCase(String.valueOf(v.getTag()))) {
        loginView = v;
        EditText passwordEditText = (EditText)v.findViewById(R.id.et_password);
        if (passwordEditText != null) {
          passwordEditText.setText("");
          passwordEditText.requestFocus();
        }
        break;
      }
    }
    return loginView;
  }
}
