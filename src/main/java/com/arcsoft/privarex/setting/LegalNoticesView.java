/*
 * Shows the open-source license page from the app's assets in a WebView inside a dialog
 * controller. The constructor wires the back logo and loads the URL chosen by getLicenseUrl from
 * the default locale. Clicking the back logo hands this view to the RendererListener.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.RendererListener;
import com.arcsoft.ui.ShareDialogController;
import com.cmcc.hemuyi.R;

import java.util.Locale;

/**
 * 开源协议声明
 */
public class LegalNoticesView extends ShareDialogController {
    private final String licenseUrlFormat = "file:///android_asset/license%s.html";
    /**
     * Parallel to LOCALE_SUFFIXES: entry i selects suffix i, so both arrays must keep the same
     * order and length.
     */
    private static final String[] SUPPORTED_LOCALES = new String[]{"zh-cn","zh-tw","de-de",
        "it-it","ja-jp","fr-fr","es-es"};
    
    /**
     * The tag takes LegalNoticesActivity's name, so log lines appear under that activity.
     */
    private final String tag = LegalNoticesActivity.class.getSimpleName();
    
    private final String[] LOCALE_SUFFIXES = new String[]{
    		"_cn","_tw",
    		"_de","_it","_jp",
    		"_fr","_es"
    };
    
    RendererListener listener;
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.legal_notices_tv_back_logo){
                if(listener != null){
                	// The listener gets this view back as its signal that the user pressed the
                	// back logo.
                	listener.onRendererReady(LegalNoticesView.this);
                }
            }
        }
    };
    
    public LegalNoticesView(Activity activity, View parent,RendererListener listener) {
    	super(activity,parent);
    	this.listener = listener;
        findView(R.id.legal_notices_tv_back_logo).setOnClickListener(clickListener);

        String url = getLicenseUrl();
        Logger.info(tag, "license url: " + url);
        WebView webView = (WebView) findView(R.id.eula_wv_view);
        webView.loadUrl(url);
    }

    private String getLicenseUrl() {
        // Both codes are lowercased to compare against the lowercase table entries.
        String countryCode = Locale.getDefault().getCountry().toLowerCase();
        String languageCode = Locale.getDefault().getLanguage().toLowerCase();

        Logger.info(tag, String.format("current country: %s, language: %s", countryCode, languageCode));
        for (int i = 0; i < SUPPORTED_LOCALES.length; i++) {
            String locale = SUPPORTED_LOCALES[i];
            if (locale.toLowerCase().contains(countryCode)
                    && locale.toLowerCase().contains(languageCode)) {
                Logger.info(tag, "find supported lang: " + locale);
                // The first matching entry wins.
                return String.format(licenseUrlFormat, LOCALE_SUFFIXES[i]);
            }
        }
        // 没有匹配的语言时，显示默认协议页面
        return String.format(licenseUrlFormat, "");
    }

	/**
	 * Adds nothing to the base controller's initialisation.
	 */
	@Override
	protected void onInit() {
		super.onInit();
	}

	@Override
	protected void onFinish() {
		super.onFinish();
	}
	
    @Override
    public boolean isBackEnabled() {
    	// Returning false turns off the controller's back handling; the back logo is the way out
    	// of this view.
    	return false;
    }

}
