/*
 * Background task for the unmount request. doInBackground forwards to fetchUninstallResult, which
 * opens a relay buffer for the activity's camera, asks it to unmount the card and returns the
 * code. onPostExecute then hands that code to onUninstallResult on the UI thread. That handler
 * writes the activity's package-visible fields (hasCardLayout, noCardLayout, cardUninstalled), so
 * the activity's views must be found before the task runs.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.image.TcpBufferFactory;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.R;

class CameraSettingHemuC20LocalStorageStatusActivity$3 extends BaseAsyncTask
{
  final CameraSettingHemuC20LocalStorageStatusActivity activity;

  CameraSettingHemuC20LocalStorageStatusActivity$3(CameraSettingHemuC20LocalStorageStatusActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return fetchUninstallResult((Void[])params);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    onUninstallResult((Integer)result);
  }

  protected Integer fetchUninstallResult(Void... params)
  {
    int ret = TcpBufferManager.getRelayBuffer(TcpBufferFactory.createTcpBuffer(this.activity.getApplicationContext(), this.activity.camera), false,
			"getC20ClipStorage").unmountSdCard();
    Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "sd_card_ret is" + ret);
    return ret;
  }

  protected void onUninstallResult(Integer result)
  {
    this.activity.dismissProgress();
    // Zero is the only success code. On success the layouts swap so the no-card layout shows. Any
    // other code leaves both layouts as they were.
    if (result.intValue() == 0)
    {
      Toast.makeText(this.activity, R.string.setting_block_hemu_c20_local_storage_uninstall_card_success, Toast.LENGTH_SHORT).show();
      this.activity.cardUninstalled = true;
      this.activity.hasCardLayout.setVisibility(View.GONE);
      this.activity.noCardLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      Toast.makeText(this.activity, R.string.setting_block_hemu_c20_local_storage_uninstall_card_failed, Toast.LENGTH_SHORT).show();
      Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "get SDCardInfo error，result is " + result);
      this.activity.cardUninstalled = false;
    }
  }
}
