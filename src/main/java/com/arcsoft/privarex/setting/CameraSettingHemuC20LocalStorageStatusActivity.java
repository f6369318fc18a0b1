/*
 * Activity that shows a camera's memory-card usage and can request an unmount. onCreate resolves
 * the camera from the serial in the intent. initViews then seeds the text and bar from intent
 * extras before loadStorageInfo replaces them with live data from a background relay-buffer query.
 * The background tasks share the progress dialog, the sdCardUsage holder and the two card layouts,
 * and their results arrive through showStorageInfo and onUninstallResult on the UI thread. With no
 * matching camera no request starts, and the seeded values stay on screen.
 */
package com.arcsoft.privarex.setting;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.image.TcpBufferFactory;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.cmcc.hemuyi.R;

/**
 * C20 本地存储状态
 */

public class CameraSettingHemuC20LocalStorageStatusActivity extends BaseActivity2 {
	/**
	 * Resolved in onCreate from the serial extra. It is null when the manager has no match, and
	 * then neither background request is started.
	 */
	CameraInfo camera;
	private ProgressDialog progressDialog;
	private TextView titleView;
	private TextView uninstallCardView;
	ProgressBar storageProgress;
	TextView storagePercentView;
	View hasCardLayout;
	View noCardLayout;
	/**
	 * Set true only after a zero unmount result; set back to false when an unmount starts or
	 * fails.
	 */
	boolean cardUninstalled = false;
	/**
	 * One holder for the activity's lifetime. The background usage query fills it in place, and
	 * showStorageInfo reads it afterwards.
	 */
	SDCardInfo.SDCardUsage sdCardUsage = new SDCardInfo.SDCardUsage();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are locked to portrait, other devices to sensor-driven landscape.
		if (DeviceUtils.isPhone(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setContentView(R.layout.activity_hemu_c20_local_storage_status);
		String sn = getIntent().getStringExtra("com.cmcc.hemuyi.src");
		camera = CameraManager.getInstance().getCameraInfo(sn);
		initViews();
	}
	private void initViews() {
		titleView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_title);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		storagePercentView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_storage_percent);
		// Values passed by the caller are shown at once so the screen has content while the live
		// query runs; the progress extra defaults to 0 when absent.
		String storagePercent = getIntent().getStringExtra("com.cmcc.hemuyi.HemuC20StorageInfo");
		storagePercentView.setText(storagePercent);
		storageProgress = (ProgressBar) findViewById(R.id.activity_hemu_c20_local_storage_status_storage_progress);
		int futureProgress = getIntent().getIntExtra("com.cmcc.hemuyi.HemuC20StorageProgress", 0);
		storageProgress.setProgress(futureProgress);
		uninstallCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_uninstall_card);
		// When the config flag hides the uninstall entry, its listener is still attached, but a
		// gone view cannot be clicked.
		if(!AppConfig.SHOW_SD_CARD_UNINSTALL){
			uninstallCardView.setVisibility(View.GONE);
		}
		uninstallCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uninstallCard();
			}
		});
		hasCardLayout = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_has_card);
		noCardLayout = findViewById(R.id.activity_hemu_c20_local_storage_status_ll_no_card);
		// Runs last because showStorageInfo later touches hasCardLayout and noCardLayout, which
		// are looked up just above.
		loadStorageInfo();
	}
	
	final void uninstallCard() {
		if (camera != null) {
			// Cleared before the request so an earlier success does not carry over into a new
			// attempt.
			cardUninstalled = false;
			showProgress();
			new BaseAsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {
					return fetchUninstallResult((Void[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					onUninstallResult((Integer) result);
				}
			}.execute(new Void[0]);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void showProgress() {
		// The dialog appears only when the config waits for setting results; otherwise
		// dismissProgress finds null and does nothing.
		if (AppConfig.waitForSettingResult) {
			if (progressDialog == null) {
				// Created once and reused; dismissProgress nulls the field, so the next call
				// builds a new dialog.
				progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
				// Not cancelable, so the user waits until a result handler dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
			} else {
				progressDialog.show();
			}
		}
	}

	final void dismissProgress() {
		// Any exception from dismiss is logged and swallowed, so the result handler that called
		// this still goes on to update the views.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			Logger.info(TAG, "dismiss progress circle occur unexpected error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	private static final String TAG = CameraSettingHemuC20LocalStorageStatusActivity.class.getSimpleName();
	
	/**
	 * 读取SD卡存储信息
	 */
	private void loadStorageInfo() {
		if (camera != null) {
			showProgress();
			new BaseAsyncTask() {

				@Override
				protected Object doInBackground(Object[] params) {
					return fetchStorageInfo((Void[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					showStorageInfo((Integer) result);
				}
			}.execute(new Void[0]);
		}
	}
	
	protected Integer fetchStorageInfo(Void... params){
		// Runs on a worker thread and fills sdCardUsage as a side effect; the returned code is
		// what showStorageInfo branches on.
		return TcpBufferManager.getRelayBuffer(
				TcpBufferFactory.createTcpBuffer(getApplicationContext(), camera), false,
				"getC20ClipStorage").queryStorageUsage(sdCardUsage);
	}
	
	protected void showStorageInfo(Integer result){
		dismissProgress();
		if(result == 0){
			hasCardLayout.setVisibility(View.VISIBLE);
			noCardLayout.setVisibility(View.GONE);
			long freeSize = sdCardUsage.freesize;
			long totalSize = sdCardUsage.totalsize;
			long usedSize = totalSize - freeSize;
			Logger.debug(TAG, "freeSize is" + freeSize + "  ,totalSize is " + totalSize);
			String storageTip = String.format(getString(R.string.hemu_favourite_c20_storage_local_content),
							Formatter.formatFileSize(getApplicationContext(), usedSize),
							Formatter.formatFileSize(getApplicationContext(), freeSize));
			storagePercentView.setText(storageTip);
			
			float progress = 0;
			if(totalSize > 0 && usedSize >= 0){
				if(usedSize > totalSize){
					progress = 100;
				}else{
					// 100 * usedSize is long arithmetic, so the fraction is truncated before it
					// reaches the float: 1 used of 3 gives 33, not 33.3.
					progress = (100 * usedSize / totalSize) ;
				}
				
			}
			storageProgress.setProgress((int) progress);
		}else if(result == -39){
			hasCardLayout.setVisibility(View.GONE);
			noCardLayout.setVisibility(View.VISIBLE);
			// The no-card text view is looked up on each call rather than kept in a field.
			TextView noCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
			noCardView.setText(getString(R.string.hemu_favourite_c20_storage_without_card));
			Drawable drawable  = getResources().getDrawable(R.drawable.hemu_c20_sdcard_without_card);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			noCardView.setCompoundDrawables(null, drawable, null, null);
		}else{
			hasCardLayout.setVisibility(View.GONE);
			noCardLayout.setVisibility(View.VISIBLE);
			TextView noCardView = (TextView) findViewById(R.id.activity_hemu_c20_local_storage_status_tv_no_card);
			noCardView.setText(getString(R.string.setting_block_hemu_c20_local_storage_status_get_info_failed));
			Drawable drawable  = getResources().getDrawable(R.drawable.hemu_c20_sdcard_undetected_card);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			noCardView.setCompoundDrawables(null, drawable, null, null);
			Logger.debug(TAG, "get SDCardInfo error，"+"result is "+result);
		}
	}
	
	/**
	 * Builds the relay buffer the same way as the usage query but asks for an unmount; the raw
	 * code is logged and returned for onUninstallResult.
	 */
	protected Integer fetchUninstallResult(Void... params) {
		int sd_card_ret = TcpBufferManager.getRelayBuffer(
				TcpBufferFactory.createTcpBuffer(getApplicationContext(), camera), false,
				"getC20ClipStorage").unmountSdCard();
		Logger.debug(TAG, "sd_card_ret is"+sd_card_ret);
		return sd_card_ret;
	}

	protected void onUninstallResult(Integer result) {
		dismissProgress();
		// After a zero result the no-card layout replaces the usage display without a new query.
		if (result == 0) {
			Toast.makeText(CameraSettingHemuC20LocalStorageStatusActivity.this,
					R.string.setting_block_hemu_c20_local_storage_uninstall_card_success, Toast.LENGTH_SHORT).show();
			cardUninstalled = true;
			hasCardLayout.setVisibility(View.GONE);
			noCardLayout.setVisibility(View.VISIBLE);

		} else {
			Toast.makeText(CameraSettingHemuC20LocalStorageStatusActivity.this,
					R.string.setting_block_hemu_c20_local_storage_uninstall_card_failed, Toast.LENGTH_SHORT).show();
			Logger.debug(TAG, "get SDCardInfo error，"+"result is "+result);
			cardUninstalled = false;
		}
	}
}
