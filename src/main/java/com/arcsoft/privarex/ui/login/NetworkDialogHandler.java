/*
 * Watches connectivity for LoginActivity through NetworkUtils and shows one could-not-connect
 * dialog while offline. register and unregister add and remove this callback, and unregister also
 * dismisses any open dialog. registerWithCurrentState only applies the current state once through
 * onResult; it does not register.
 */
package com.arcsoft.privarex.ui.login;

import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.callback2.ResultCallback;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.privarex.materialdialog.MaterialDialogCallback;
import com.cmcc.hemuyi.R;

class NetworkDialogHandler implements ResultCallback
{
  final LoginActivity  activity;

  /**
   * At most one dialog is held; showConnectionError dismisses the previous one before building a
   * new one.
   */
  MaterialDialog dialog;

  NetworkDialogHandler(
    LoginActivity activity )
  {
    this.activity = activity;
  }

  public void register()
  {
    NetworkUtils.register(this);
  }

  public void unregister()
  {
    NetworkUtils.unregister(this);

    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }

  public void registerWithCurrentState() {
    onResult(NetworkUtils.isConnected());
  }

  @Override
  public void onResult(
    boolean isConnected )
  {
    if (!isConnected)
      showConnectionError();
    else
    {
      if (dialog != null)
        dialog.dismiss();
    }
  }

  final void showConnectionError()
  {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }

    dialog = new MaterialDialogBuilder(activity)
      .title(R.string.could_not_connect)
      .content(String.format(activity.getString(R.string.wifi_3g_invalid), DeviceUtils.getNetworkType(activity)))
      .positiveText(R.string.btn_ok)
      .cancelable(true)
      .callback(new MaterialDialogCallback() {
        @Override
        public void onPositive(MaterialDialog materialDialog) {
          materialDialog.dismiss();
          // Clearing the field means the next showConnectionError has nothing old to dismiss.
          dialog = null;
        }
      })
      .show();
  }
}
