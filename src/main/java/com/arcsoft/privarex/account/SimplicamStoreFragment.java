package com.arcsoft.privarex.account;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ProductInfo;
import com.arcsoft.privarex.Region;
import com.cmcc.hemuyi.R;

/**
 * Web page fragment whose address comes from ProductInfo. When the product url is not yet known,
 * it starts a background poll that loads the page once the url arrives. When the configured
 * DefaultVideoSize equals Region.ChinaMobile, a fixed store address is returned instead.
 */
public class SimplicamStoreFragment extends WebPageFragment {

	@Override
	public Object getTitle() {
		return R.string.simplicam_store;
	}

	@Override
	public String getFragmentTag(){
		return "simplicam_store";
	}

	@Override
	protected String getUrl() {
		String url = ProductInfo.getInstance().getProductUrl();
		// The possibly empty url is still returned here; the polling thread calls loadUrl later,
		// once ProductInfo is loaded.
		if (TextUtils.isEmpty(url)) {
			startLoadingUrl();
		}
		
		// This check comes after the poll may have started, so the poll still runs when the fixed
		// address is returned.
		if(AppConfig.DefaultVideoSize == Region.ChinaMobile){
			return "http://mall.example/search/result/camera";
		}
		return url;
	}

	// polls every ten seconds until the product url is available or the fragment is detached
	private void startLoadingUrl() {
		Thread loadingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!isDetached()) {
					// Stops after the first successful load, so the page loads at most once from
					// this thread.
					if (ProductInfo.getInstance().ensureLoaded()) {
						loadUrl(ProductInfo.getInstance().getProductUrl());
						break;
					}
					SystemClock.sleep(10000L);
				}
			}
		});
		loadingThread.start();
	}
}
