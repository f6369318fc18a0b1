/*
 * Background task that loads card usage. fetchStorageInfo fills the activity's shared sdCardUsage
 * object through a relay buffer and returns a status code. showStorageInfo then runs on the UI
 * thread and reads that same object, so it must follow the fetch. The code picks one of three
 * displays: usage text and bar on 0, the without-card text and icon on -39, and a failure text and
 * icon for any other value.
 */
package com.arcsoft.privarex.setting;

import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.image.TcpBufferFactory;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.R;

class CameraSettingHemuC20LocalStorageStatusActivity$4 extends BaseAsyncTask
{
  final CameraSettingHemuC20LocalStorageStatusActivity activity;

  CameraSettingHemuC20LocalStorageStatusActivity$4(CameraSettingHemuC20LocalStorageStatusActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return fetchStorageInfo((Void[])params);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    showStorageInfo((Integer)result);
  }

  protected Integer fetchStorageInfo(Void... params)
  {
    return TcpBufferManager.getRelayBuffer(TcpBufferFactory.createTcpBuffer(this.activity.getApplicationContext(), this.activity.camera), false,
			"getC20ClipStorage").getSdCardUsage(this.activity.sdCardUsage);
  }

  protected void showStorageInfo(Integer result)
  {
    this.activity.dismissProgress();
    Object noCardView;
    if (result.intValue() == 0)
    {
      this.activity.hasCardLayout.setVisibility(View.VISIBLE);
      this.activity.noCardLayout.setVisibility(View.GONE);
      long freeSize = this.activity.sdCardUsage.freesize;
      long totalSize = this.activity.sdCardUsage.totalsize;
      // Used space is total minus free; for example, total 32000 and free 8000 give 24000.
      long usedSize = totalSize - freeSize;
      Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "freeSize is" + freeSize + "  ,totalSize is " + totalSize);
      String storageTip = String.format(this.activity.getString(R.string.hemu_favourite_c20_storage_local_content), Formatter.formatFileSize(this.activity.getApplicationContext(), usedSize), Formatter.formatFileSize(this.activity.getApplicationContext(), freeSize));
      this.activity.storagePercentView.setText(storageTip);
      float f = 0.0F;
      // The bar stays at 0 when total is 0 or less or when free exceeds total. It is clamped to
      // 100 when used exceeds total, which happens only with a negative free size.
      if ((totalSize > 0L) && (usedSize >= 0L)) {
        if (usedSize > totalSize) {
          f = 100.0F;
        } else {
          // The long arithmetic multiplies before dividing, so integer division still yields a
          // percent: 24000 used of 32000 gives 2400000 / 32000 = 75.
          f = 100L * usedSize / totalSize;
        }
      }
      this.activity.storageProgress.setProgress((int)f);
    }
    else if (result.intValue() == -39)
    {
      this.activity.hasCardLayout.setVisibility(View.GONE);
      this.activity.noCardLayout.setVisibility(View.VISIBLE);
      noCardView = (TextView)this.activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
      ((TextView)noCardView).setText(this.activity.getString(R.string.hemu_favourite_c20_storage_without_card));
      Drawable drawable = this.activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_without_card);
      // Compound drawables are drawn only with bounds already set; using the minimum width and
      // height places the icon at its natural size above the text.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      ((TextView)noCardView).setCompoundDrawables(null, drawable, null, null);
    }
    else
    {
      this.activity.hasCardLayout.setVisibility(View.GONE);
      this.activity.noCardLayout.setVisibility(View.VISIBLE);
      noCardView = (TextView)this.activity.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
      ((TextView)noCardView).setText(this.activity.getString(R.string.setting_block_hemu_c20_local_storage_status_get_info_failed));
      Drawable drawable = this.activity.getResources().getDrawable(R.drawable.hemu_c20_sdcard_undetected_card);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      ((TextView)noCardView).setCompoundDrawables(null, drawable, null, null);
      Logger.debug("CameraSettingHemuC20LocalStorageStatusActivity", "get SDCardInfo error，result is " + result);
    }
  }
}
