/*
 * Lets the user pick a new time zone for the camera whose source id arrives in the launching
 * intent, then sends it to that device. Text typed in the edit box filters the zone list. Tapping
 * a zone row either closes the page, when the zone is unchanged, or calls sendTimezoneRequest.
 * AppConfig flags choose whether the request goes through PurchaseManager or XmppHelper, and
 * whether a progress dialog waits for the reply or the page closes at once. A successful reply
 * with the expected type pair broadcasts SetDeviceTimeZone, sets the result and finishes.
 */
package com.arcsoft.privarex.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;

public class CameraSettingTimezoneEditActivity extends BaseActivity2 {
    String timezone;
    String timezoneName;
    EditText timezoneEdit;
    String srcId;
    /**
     * Zone received from the intent. Picking it again closes the page without sending anything.
     */
    String originalTimezone;
    /**
     * Set in onCreate together with expectedSubType. expectedType is sent as the request type and
     * expectedSubType as its subtype, and a success reply is acted on only when it carries back
     * this same pair.
     */
    int expectedType;
    int expectedSubType;

    private ProgressDialog progressDialog;
    private final ResponseListener xmppListener = new ResponseListener() {

		@Override
		public void onResponse(String src, ScheduleFields fields, RegionBounds response) {
			// Only replies for this page's device are handled. Replies for other source ids are
			// ignored entirely.
			if (srcId.equalsIgnoreCase(src)) {
				dismissProgress();
				// A left value of 0 is treated as success. Top and right must then echo
				// expectedType and expectedSubType.
				if (response.getLeft() == 0) {
					// A success reply carrying a different pair returns here after the dialog is
					// already dismissed, so the page stays open and shows no toast.
					if (response.getTop() != expectedType || response.getRight() != expectedSubType) {
						return;
					}
					Logger.info("", "setup--receive: timezone=" + timezone);
					Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
					intent.putExtra("com.cmcc.hemuyi.src", src);
					intent.putExtra("com.cmcc.hemuyi.timezone", timezone);
					sendBroadcast(intent);
					sendResult();
					finish();
				} else {
					Logger.info("", "setup--failed: response.getResponse()=" + response.getLeft());
					DeviceUtils.showToast(CameraSettingTimezoneEditActivity.this, getString(R.string.msg_18));
				}
			}
		}
	};
	
	private final SettingCallback purchaseListener = new SettingCallback() {

		@Override
		public void onResult(String src, int expectedType, int expectedSubType,
				Object obj, int result) {
			if (srcId.equalsIgnoreCase(src)) {
		        // When the page is already finishing or closed, no UI is touched. With waiting
		        // off, sendTimezoneRequest has already finished the page without a broadcast, so
		        // the broadcast is sent from here, but only when the result is 0 and the pair
		        // matches.
		        if (isClosed() || isFinishing()) {
		            if (!AppConfig.waitForSettingResult) {
		            	finishWithBroadcast(src, result == 0 && expectedType == CameraSettingTimezoneEditActivity.this.expectedType && expectedSubType == CameraSettingTimezoneEditActivity.this.expectedSubType);
		            }
		            return;
		        }
				// The dialog is dismissed before the result is checked, so both the success path
				// and the failure toast run without it.
				dismissProgress();
				if (result == 0) {
					if (expectedType != CameraSettingTimezoneEditActivity.this.expectedType || expectedSubType != CameraSettingTimezoneEditActivity.this.expectedSubType) {
						return;
					}
					Logger.info("", "setup--receive: timezone=" + timezone);
					Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
					intent.putExtra("com.cmcc.hemuyi.src", src);
					intent.putExtra("com.cmcc.hemuyi.timezone", timezone);
					sendBroadcast(intent);
					sendResult();
					finish();
				} else {
					Logger.info("", "setup--failed: response.getResponse()=" + result);
					DeviceUtils.showToast(CameraSettingTimezoneEditActivity.this, getString(R.string.msg_18));
				}
			}
		}
	};
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(DeviceUtils.isPortraitDevice(this) ? 1 : 6);
        setContentView(R.layout.camera_setting_timezone_edit);
        srcId = getIntent().getStringExtra("com.cmcc.hemuyi.src");
        timezone = getIntent().getStringExtra("com.cmcc.hemuyi.timezone");
        originalTimezone = timezone;
        Logger.info("", "setup--onCreate: mSrcid=" + srcId + ", timezone=" + timezone);
        boolean fromAddCamera = getIntent().getBooleanExtra("com.cmcc.hemuyi.AddCamera", false);
        Logger.debug("CameraSettingTimezoneEditActivity", "From add camera: " + fromAddCamera);
        // The add-camera flow uses the pair 1824/1, and the settings flow uses 1793/18. Both
        // listeners compare replies against whichever pair is chosen here.
        if (fromAddCamera) {
        	expectedType = 1824;
        	expectedSubType = 1;
        } else {
        	expectedType = 1793;
        	expectedSubType = 18;
        }
        updateViews();
    }

    @Override
    public void onPause() {
    	// Hides the keyboard before the page leaves the foreground.
    	DeviceUtils.hideSoftInput(this, timezoneEdit);
    	super.onPause();
    }
    
    private void updateViews() {
    	timezoneName = TimeZoneUtils2.getZoneName(this, timezone);
    	Logger.info("", "setup--updateViews: timeZoneName=" + timezoneName + ", timezone=" + timezone);
        findViewById(R.id.timezone_edit_tv_title).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        final TimezoneAdapter adapter = new TimezoneAdapter(this, this);
        // An empty filter fills the list with every zone before the user types anything.
        adapter.getFilter().filter("");
        ListView lv = (ListView)findViewById(R.id.timezone_edit_lv_timezone_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	DeviceUtils.hideSoftInput(CameraSettingTimezoneEditActivity.this, timezoneEdit);
                Object o = adapter.getItem(position);
                //If click header, do nothing.
                if(o instanceof String){
                	return;
                }
                // The field is overwritten before the request is sent, so the success handlers and
                // sendResult report the newly picked zone.
                timezone = adapter.getTimezoneLabel(position);
                timezoneName = TimeZoneUtils2.getZoneName(CameraSettingTimezoneEditActivity.this, timezone);
                // This setText also triggers onTextChanged. Since the text then equals
                // timezoneName, that call filters with an empty string as well.
                timezoneEdit.setText(timezoneName);
                timezoneEdit.selectAll();
                adapter.getFilter().filter("");
                // Re-picking the starting zone finishes the page without calling sendResult, so
                // the caller gets no result intent.
                if(timezone.equals(originalTimezone)){
                	finish();
                } else {
                    // expectedSubType is passed as the type argument, and sendTimezoneRequest adds
                    // expectedType itself.
                    sendTimezoneRequest(srcId, expectedSubType, timezone);
                }
            }
        });
        // This is assigned after the click listener is created. The listener reads the field only
        // when a row is tapped, by which time it is set.
        timezoneEdit = (EditText)findViewById(R.id.timezone_edit_etwbl_new_timezone);
        timezoneEdit.setText(timezoneName);
        timezoneEdit.selectAll();
        timezoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The shown zone's own name (set above, or restored when the page is made again) is no filter.
                adapter.getFilter().filter(s.toString().equals(timezoneName) ? "" : s);
            }

        });
    }
    
	/**
	 * Puts the current timezone into a RESULT_OK intent. It runs on success and also in
	 * finishWithBroadcast when no broadcast is sent.
	 */
	final void sendResult() {
		Intent intent = new Intent();
		intent.setAction("com.cmcc.hemuyi.ResultActionTimezone");
		intent.putExtra("com.cmcc.hemuyi.timezone", timezone);
		setResult(RESULT_OK, intent);
	}
	
    final void sendTimezoneRequest(String srcId, int type, Object param) {
		// With a null or empty source id nothing is sent, no dialog appears and the page stays
		// open.
		if (srcId != null && !"".equals(srcId)) {
			// With waiting on, the dialog stays up until a listener dismisses it. Otherwise the
			// page finishes first and the request still goes out afterwards.
			if (AppConfig.waitForSettingResult) {
				showProgress(null, getString(R.string.set_time_zone));
			} else {
				// Close right away; the request is still sent below
				finishWithBroadcast(srcId, false);
			}
			if (AppConfig.usePurchaseApi) {
				PurchaseManager.postRequest(srcId, expectedType, type, param, purchaseListener);
			} else {
				XmppHelper.send(srcId, new XmppRequest(expectedType, type, param), xmppListener);
			}
		}
	}
	
	/**
	 * Uses the application context, so the broadcast can still go out after this activity has
	 * finished.
	 */
	private void finishWithBroadcast(String src, boolean send) {
		if (send) {
			Context context = IPCamApplication.getContext();
			Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceTimeZone");
			intent.putExtra("com.cmcc.hemuyi.src", src);
			intent.putExtra("com.cmcc.hemuyi.timezone", timezone);
			context.sendBroadcast(intent);
		}
		sendResult();
		finish();
	}

	private void showProgress(String title, String msg) {
		// show creates an indeterminate, cancelable dialog, and the next calls then swap its
		// drawable and make it non-cancelable.
		progressDialog = ProgressDialog.show(CameraSettingTimezoneEditActivity.this, title, msg, true, true);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The first Back press is consumed, so Back cannot close the dialog before a reply
				// arrives.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						return true;
				}
				return false;
			}
		});
	}
	
	final void dismissProgress() {
		// The null check lets listeners call this even when no dialog was shown, as happens when
		// waiting is off.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
