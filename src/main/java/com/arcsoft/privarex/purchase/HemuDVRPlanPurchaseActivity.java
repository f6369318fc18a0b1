/*
 * Same purchase screen as DVRPlanPurchaseActivity in shape, but the URL is built only for the
 * ChinaMobile setting, from the camera serial or an extra that overrides it, and the page uses a
 * HemuWebViewClient. initViews sets isRenew itself, so everything reading that flag relies on
 * initViews having run. loadCameraInfo polls for the finished purchase and calls finishWithResult,
 * which ends by setting a fixed result for the caller. showMessageDialog keeps at most one
 * informational dialog on screen.
 */
package com.arcsoft.privarex.purchase;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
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
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.cmcc.hemuyi.R;

public class HemuDVRPlanPurchaseActivity extends BaseActivity2 {

	static String TAG = "DVRPlanPurchaseActivity";
    private TextView titleView;
    String purchaseUrl;
    CameraInfo cameraInfo;
    ImageView refreshView;
    WebView webView;
    Boolean isRenew;
    private AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String src = getIntent().getStringExtra("com.cmcc.hemuyi.src");
        cameraInfo = CameraManager.getInstance().getCameraInfo(src);
		// Missing camera data ends the activity immediately; the else branch skips all view setup.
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
	     
	        // For any other setting purchaseUrl stays null here, so the toast below fires and the
	        // WebView gets no usable address.
	        if(AppConfig.DefaultVideoSize == Operator.ChinaMobile){
	        	 String serNumber = cameraInfo.getSerialNumber();
	 	        // Takes the last 12 characters, so the serial must be at least 12 long or
	 	        // substring throws; a 16-character serial yields its characters 4 through 15.
	 	        String phoneNumber = serNumber.substring(serNumber.length() - 12, serNumber.length());
	 	        
	 	        String cmccPurchaseUrl = PurchaseUrlBuilder.buildUserUrl(phoneNumber);
	 	        String str = getIntent().getStringExtra("com.cmcc.hemuyi.CMCCPurchaseActivity");
	 	        // A non-empty CMCCPurchaseActivity extra wins over the URL built from the serial.
	 	        if(TextUtils.isEmpty(str)){
	 	        	purchaseUrl = cmccPurchaseUrl;
	 	        }else {
	 	        	purchaseUrl = str;
				}
	        }
	        Logger.debug(TAG, "purchase url is: " + purchaseUrl);
	        
	        if(TextUtils.isEmpty(purchaseUrl)){
	        	  DeviceUtils.showToast(getApplicationContext(), getString(R.string.get_alipay_detail_failure));
	        }
	        
	        initViews();
		}
    }
   
    private void initViews(){
    	
    	 // isRenew is first set here, so the title, loadCameraInfo and finishWithResult all depend
    	 // on initViews having run.
    	 isRenew = getIntent().getBooleanExtra("com.cmcc.hemuyi.PurchaseIsRenew", false);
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
    	refreshView.setVisibility(View.GONE);
    	// Starts hidden; tapping hides it again and reloads purchaseUrl.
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
        webView.setWebViewClient(new HemuWebViewClient(HemuDVRPlanPurchaseActivity.this));
    }
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	

    @Override
    public void onStop() {
		super.onStop();
	}
    
    @Override
    public void onBackPressed() {
        // Back with history clears it and reloads the purchase URL; without history it finishes
        // with a result.
        if (webView.canGoBack()) {
            refreshView.setVisibility(View.GONE);
            webView.clearHistory();          
            webView.loadUrl(purchaseUrl);
        } else {
            finishWithResult();
        }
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
        // Reloads on every resume, the first included; after onRestoreInstanceState this loads the
        // restored URL.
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
        purchaseUrl = savedInstanceState.getString("purchaseurl");
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Shows the loading overlay and polls by serial number on a background thread; null lookups
     * wait 3 seconds, and the loop returns null once the activity is finishing.
     */
    final void loadCameraInfo() {
        Logger.debug(TAG, "getCameraInfo start");
        findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.VISIBLE);
        new BaseAsyncTask<String, Void, CameraInfo>() {
            @Override
            protected CameraInfo doInBackground(String... params) {
                // Poll until the purchased plan shows up or the activity finishes
                while (!isFinishing()) {
                    CameraInfo cameraInfo = CameraInfo.fromDeviceInfo(PurchaseManager.getDeviceInfoBySrcId(params[0], true));
                    if (cameraInfo == null) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    
                    // A renewal completes on standby 1, a new purchase on dvrDays above 0; only
                    // then is the info returned.
                    if ((isRenew && cameraInfo.getStandby() == 1) || (!isRenew && cameraInfo.getDvrDays() > 0))
                        return cameraInfo;
                }
                return null;
            }

            @Override
            protected void onPostExecute(CameraInfo info) {
                findViewById(R.id.dvr_plan_purchase_ll_loading).setVisibility(View.GONE);
                if (info != null) {
                    // Refreshes the field finishWithResult reads, so its checks use the server's
                    // values.
                    cameraInfo.copyFrom(info);
                    if (cameraInfo.getDvrDays() > 0 || cameraInfo.getStandby() == 1) {
                        finishWithResult();
                    }
                }
            }
        }.execute(cameraInfo.getSerialNumber());
    }



    /**
     * Trace for a new purchase under ChinaMobile with dvrDays 7: DvrServiceDays 7 goes on an
     * intent that is set as the result; with dvrDays 0 that intent is broadcast instead.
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
        
        // A later setResult replaces an earlier one, so the caller always receives this
        // action-only intent and never the days or standby extras set above.
        setResult(RESULT_OK, new Intent("com.cmcc.hemuyi.ResultActionPrivarexService"));
        finish();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void showMessageDialog(String message) {
		// Dismisses any dialog still showing so only one is on screen; the OK button just
		// dismisses, and being cancelable lets back close it too.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		dialog = UiCompatUtils.createAlertDialogBuilder(this).setTitle(getResources().getString(R.string.info_title))
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setCancelable(true);
		dialog.show();
	}
}
