/*
 * Shows a plan purchase page for one camera in a WebView and reports the outcome back to the
 * caller. onCreate looks the camera up by the "src" extra, builds the purchase URL from camera and
 * stored account data in prepareUrl, then wires the views in initViews; that order matters because
 * initViews reads isRenew and purchaseUrl. loadCameraInfo polls the server on a background thread
 * until the purchase shows up, copies the fresh data into the shared cameraInfo and calls
 * finishWithResult, which chooses between setting an activity result and sending a broadcast.
 */
package com.arcsoft.privarex.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.Operator;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

@SuppressLint("SetJavaScriptEnabled")
public class DVRPlanPurchaseActivity extends BaseActivity2 {

	static String TAG = "DVRPlanPurchaseActivity";
    private TextView titleView;
    private AccountBean account;
    String purchaseUrl;
    CameraInfo cameraInfo; 
    ImageView refreshView;
    WebView webView;
    /**
     * Boxed flag from the PurchaseIsRenew extra, filled by prepareUrl; it picks the title, what
     * loadCameraInfo waits for and which branch finishWithResult takes.
     */
    Boolean isRenew;
    private WebView alipayWebView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String src = getIntent().getStringExtra("com.cmcc.hemuyi.src");
        cameraInfo = CameraManager.getInstance().getCameraInfo(src);
		// Without camera data nothing can be built, so the activity finishes at once and the else
		// branch keeps the layout and WebViews from being set up.
		if (cameraInfo == null) {
			Logger.debug(TAG, String.format("Can not find camera info for %s, finish DVRPlanPurchaseActivity", src));
			finish();
		}
		else {
			setContentView(R.layout.dvr_plan_purchase);
	        if (DeviceUtils.isPortraitPreferred(getApplicationContext())) {
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        } else {
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	        }

	        prepareUrl();
	        initViews();
		}
    }
    private void prepareUrl() {
        // The stored value falls back to an empty string when the preference is absent; it is
        // paired with UserSession.accountInfo in the AccountBean whose mobile goes into the URL.
        String password = PrefsHelper.open(getApplicationContext(), "GeneralInfo").get("com.cmcc.hemuyi.password", "");
        account = new AccountBean(UserSession.accountInfo, password);
        isRenew = getIntent().getBooleanExtra("com.cmcc.hemuyi.PurchaseIsRenew", false);
        purchaseUrl = PurchaseUrlBuilder.buildAppPayUrl(cameraInfo.getDid(), cameraInfo.getSerialNumber(), account.getMobile());
        // An empty URL only raises a toast; initViews still runs and the WebView is given that
        // same empty value.
        if(TextUtils.isEmpty(purchaseUrl)){
        	  DeviceUtils.showToast(getApplicationContext(), getString(R.string.get_alipay_detail_failure));
        }
    }
    
    private void initViews(){
    	titleView = (TextView) findViewById(R.id.dvr_plan_purchase_tv_title);
    	if(isRenew){
    		titleView.setText(getString(R.string.dvr_plan_purchase_renew));    		
    	}else {
    		titleView.setText(R.string.dvr_plan_purchase_title);
		}
    	titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
    	refreshView = (ImageView) findViewById(R.id.dvr_plan_purchase_iv_refresh);
    	// Starts hidden; a tap hides it again and reloads the purchase URL from the start.
    	refreshView.setVisibility(View.GONE);
    	refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				refreshView.setVisibility(View.GONE);
               webView.loadUrl(purchaseUrl);   
			}
		});
    	webView = (WebView)findViewById(R.id.dvr_plan_purchase_wv_view);
    	webView.clearHistory();
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        webView.loadUrl(purchaseUrl);
        webView.setWebViewClient(new DVRPlanWebViewClient(DVRPlanPurchaseActivity.this));
        
        // Set up like the main view, with JavaScript and its own DVRPlanWebViewClient, but this
        // class loads no URL into it.
        alipayWebView = (WebView) findViewById(R.id.dvr_plan_purchase_wv_start_alipay);
        alipayWebView.getSettings().setJavaScriptEnabled(true);
        alipayWebView.setWebViewClient(new DVRPlanWebViewClient(DVRPlanPurchaseActivity.this));
        
    }
    
    
	@Override
	protected void onPause() {
		super.onPause();
	}
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        if (webView != null) {
	            webView.destroy();
	        }
	    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the purchase page
        // restarts whenever the user comes back to this screen.
        if (webView != null && !TextUtils.isEmpty(purchaseUrl)) {
            webView.loadUrl(purchaseUrl);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
       outState.putString("purchaseurl", purchaseUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate and before onResume, so the saved URL replaces the one
        // prepareUrl just built and is the one onResume loads.
        purchaseUrl = savedInstanceState.getString("purchaseurl");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Shows the loading overlay and runs a background poll keyed by the camera serial number; the
     * poll ends when the server reports the plan, or with null once the activity is finishing.
     */
    final void loadCameraInfo() {
        Logger.debug(TAG, "getCameraInfo start");
        findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
        new BaseAsyncTask<String, Void, CameraInfo>() {
            @Override
            protected CameraInfo doInBackground(String... params) {
                // Poll until the purchased plan shows up or the activity finishes
                while (!isFinishing()) {
                    // A null result waits 3 seconds before the next lookup; a non-null one that
                    // does not yet meet the condition below is looked up again with no wait. This
                    // local shadows the field, which only changes on the UI thread in
                    // onPostExecute.
                    CameraInfo cameraInfo = CameraInfo.fromDeviceInfo(PurchaseManager.getDeviceInfoBySrcId(params[0], true));
                    if (cameraInfo == null) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    
                    // A renewal is done when standby equals 1; a new purchase is done when dvrDays
                    // is above 0, for example 30.
                    if ((isRenew && cameraInfo.getStandby() == 1) || (!isRenew && cameraInfo.getDvrDays() > 0))
                        return cameraInfo;
                }
                return null;
            }

            @Override
            protected void onPostExecute(CameraInfo info) {
                findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
                if (info != null) {
                    // Updates the field that finishWithResult reads, so its checks use the
                    // server's values instead of the ones from launch.
                    cameraInfo.copyFrom(info);
                    if (cameraInfo.getDvrDays() > 0 || cameraInfo.getStandby() == 1) {
                        finishWithResult();
                    }
                }
            }
        }.execute(cameraInfo.getSerialNumber());
    }

    @Override
    public void onBackPressed() {
        // With back history the page is reset to the purchase URL instead of stepping back one
        // page; only with no history does back leave the screen.
        if (webView.canGoBack()) {
            refreshView.setVisibility(View.GONE);
            webView.clearHistory();          
            webView.loadUrl(purchaseUrl);
        } else {
            finishWithResult();
        }
    }

    /**
     * Trace: a new purchase under ChinaMobile with dvrDays 30 sets RESULT_OK carrying
     * DvrServiceDays 30; with dvrDays 0 the ResultActionFinishDvrActicity intent is broadcast
     * instead. On renewal a result is set only when standby is 1, and nothing is broadcast
     * otherwise. finish() always runs last.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        intent.setAction("com.cmcc.hemuyi.ResultActionFinishDvrActicity");
        if (isRenew) {
        	if (AppConfig.DefaultVideoSize == Operator.ChinaMobile && cameraInfo.getStandby() == 1) {
        		intent.putExtra("com.cmcc.hemuyi.DvrServiceStandBy", cameraInfo.getStandby());
                setResult(RESULT_OK, intent);
            }
        } else {
            if (AppConfig.DefaultVideoSize == Operator.ChinaMobile && cameraInfo.getDvrDays() > 0) {
                intent.putExtra("com.cmcc.hemuyi.DvrServiceDays", cameraInfo.getDvrDays());
                setResult(RESULT_OK, intent);
            } else {
                sendBroadcast(intent);
            }
        }
        finish();
    }
}
