/*
 * Shows the store page in the EulaActivity web screen, using the URL from the "buy_url" extra and
 * the store title, with phones locked to landscape and tablets to portrait.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.arcsoft.privarex.eula.EulaActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

/*
 *  Displays the store page passed in the "buy_url" extra
 */
public class BuyCamraWebViewActivity extends EulaActivity  {
	
	private String buyUrl;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		buyUrl = intent.getStringExtra("buy_url");
		
		if(!DeviceUtils.isTablet(this.getApplicationContext())){
			// landscape mode
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			// portrait mode
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// buyUrl and the orientation are set before super.onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getUrl() {
		return this.buyUrl;
	}

	@Override
	public int getTitleResId() {
		return R.string.simplicam_store;
	}
}
