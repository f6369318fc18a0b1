/*
 * Shows the license page from a bundled asset, picking a localized file when the device locale
 * matches one in localeCodes and otherwise the default file. The orientation is locked before the
 * base activity's onCreate runs.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.arcsoft.privarex.eula.EulaActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

import java.util.Locale;

public class EULAActivity extends EulaActivity {

    /**
     * Parallel to urlSuffixes: entry i of localeCodes selects suffix i.
     */
    private static final String[] localeCodes = new String[] { "ja-jp" };
    private final String[] urlSuffixes = new String[] { "_jp" };
    private final String urlTemplate = "file:///android_asset/eula%s.html";


    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	boolean freeze = !DeviceUtils.isPortraitDevice(getApplicationContext());
   	     if (freeze) {
   	    	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
   	     }
   	     else
   	    	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Orientation is requested before the base class builds the page.
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getUrl() {
    	String lowerCaseCountryCode = Locale.getDefault().getCountry().toLowerCase();
    	String lowerCaseLanguageCode = Locale.getDefault().getLanguage().toLowerCase();

        for (int i = 0; i < localeCodes.length; i++) {
        	String localeCode = localeCodes[i];
        	// Example: for a ja_JP locale, "ja-jp" contains both "jp" and "ja", so the URL ends in
        	// eula_jp.html.
        	if (localeCode.toLowerCase().contains(lowerCaseCountryCode)
        			&& localeCode.toLowerCase().contains(lowerCaseLanguageCode)) {
        		return String.format(urlTemplate, urlSuffixes[i]);
        	}
        }

        // With no match, the URL falls back to eula.html.
        return String.format(urlTemplate, "");
    }

    @Override
    public int getTitleResId() {
        return R.string.eula;
    }
}
