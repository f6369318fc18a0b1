/*
 * An activity lets the user type or pick a new display name for a camera, checks it, and sends a
 * rename request to the camera through the purchase server or XMPP, as AppConfig selects. When a
 * success reply matching the current type and mode arrives for this camera, it broadcasts the new
 * name, writes it to the cached CameraInfo and to the database through CameraDao, returns an OK
 * result carrying the name, and finishes. The text watcher and the list click handler keep
 * deviceName in step with the edit box, so onConfirm and both callbacks read the field rather than
 * the view. onCreate picks requestType and requestMode, and the XMPP failure path may switch them
 * once. When AppConfig.waitForSettingResult is false, the activity finishes as soon as the request
 * is sent.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.database.CameraDao;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkManager;

public class CameraSettingDeviceNameEditActivity extends BaseActivity2 {

    /* Camera source id*/
    String deviceSrcId;
    /* The new device name*/
    String deviceName;
    /**
     * A reply counts as success only when its type and mode match these values. onCreate sets them
     * to 1824/2 when the screen is opened from the add-camera flow, otherwise to 1793/1.
     */
    int requestType;
    int requestMode;

    /* The original device name*/
    private String originalName;

    private ProgressDialog progressDialog;
    EditText nameEditText;

    /**
     * onConfirm resets this to 0, so the XMPP fallback can fire at most once per confirm.
     */
    int retryCount = 0;
    /**
     * Callback for XMPP.
     */
    private final ResponseListener xmppListener = new ResponseListener() {
        
        @Override
        public void onResponse(String src, ScheduleFields requestBody, RegionBounds response) {
            // Only replies for this camera are handled, and an empty src is rejected before the
            // comparison.
            if (!"".equals(src) && deviceSrcId.equals(src)) {
                // getLeft() carries the result code, where 0 means success. The dialog is
                // dismissed even when the success reply's type and mode do not match, and such a
                // reply is otherwise ignored.
                if (response.getLeft() == 0) {
                    dismissProgress();
                    if (response.getTop() == requestType && response.getRight() == requestMode) {
                        Logger.info("", "setup--receive: deviceName=" + deviceName);
                        Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
                        intent.putExtra("com.cmcc.hemuyi.src", src);
                        intent.putExtra("com.cmcc.hemuyi.devicename", deviceName);
                        sendBroadcast(intent);
                        CameraInfo camera = CameraManager.getInstance().getCameraInfo(src);
                        camera.setDisplayName(deviceName);
                        CameraDao.updateCamera(getContentResolver(), camera);
                        setResultIntent();
                        finish();
                    }
                } else {
                	Logger.info("", "setup--failed: response.getResponse()=" + response.getLeft());
                	// retry once with the alternative request type and mode
                	if(response.getLeft() == -1 && retryCount==0 
                			&&requestType == 1824 && requestMode == 2){
                		// Example: an add-camera rename sent as 1824/2 that gets -1 is resent once
                		// as 1793/1. retryCount is now 1, so a second -1 falls through to the
                		// error toast.
                		requestType = 1793;
                		requestMode = 1;
                		retryCount ++;
                		dismissProgress();
                		// The old dialog is dismissed first because sendRenameRequest may show a
                		// new one, which replaces the progressDialog reference.
                		sendRenameRequest(deviceSrcId, requestMode, deviceName);
                	}else{
                		dismissProgress();
                		DeviceUtils.showToast(CameraSettingDeviceNameEditActivity.this, getString(R.string.msg_18));
                	}
                    
                }
            }
        }
    };

    /**
     * Callback for purchase server.
     */
    private final SettingCallback purchaseListener = new SettingCallback() {
		
		@Override
		public void onResult(String src, int type, int mode, Object body, int responseCode) {
			if (!"".equals(src) && deviceSrcId.equals(src)) {
				// When the screen is already closed or finishing, the UI is not touched. With
				// waitForSettingResult false, the activity finished right after sending, so this
				// late reply alone writes a successful name locally through finishRename.
				if (isClosed() || isFinishing()) {
					if (!AppConfig.waitForSettingResult) {
                        finishRename(src, responseCode == 0 && type == requestType && mode == requestMode);
                    }
					return;
				}
				dismissProgress();
				// Unlike the XMPP path there is no fallback retry here, so any nonzero code shows
				// the failure toast.
				if (responseCode == 0) {
					if (type == requestType && mode == requestMode) {
						Logger.info("", "setup--receive: deviceName=" + deviceName);
						Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
						intent.putExtra("com.cmcc.hemuyi.src", src);
						intent.putExtra("com.cmcc.hemuyi.devicename", deviceName);
						sendBroadcast(intent);
						CameraInfo camera = CameraManager.getInstance().getCameraInfo(src);
						camera.setDisplayName(deviceName);
						CameraDao.updateCamera(getContentResolver(), camera);
						setResultIntent();
						finish();
					}
				} else {
					Logger.info("", "setup--failed: response.getResponse()=" + responseCode);
					DeviceUtils.showToast(CameraSettingDeviceNameEditActivity.this, getString(R.string.msg_18));
				}
			}
			
		}

	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(DeviceUtils.isPortraitDevice(this)
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.camera_setting_device_name_edit);
        deviceSrcId = getIntent().getStringExtra("com.cmcc.hemuyi.src");
        deviceName = getIntent().getStringExtra("com.cmcc.hemuyi.devicename");
        // A missing name becomes empty so the later length and equals calls work. originalName
        // keeps it so that an unchanged name can be detected on confirm.
        if (deviceName == null) {
            deviceName = "";
        }
        originalName = deviceName;
        Logger.info("", "setup--rename device: deviceName=" + deviceName + ", mSrcid=" + deviceSrcId);

        //Determine whether the source of the modification request for the device from the add device
        boolean isFromAddCameraActivity = getIntent().getBooleanExtra("com.cmcc.hemuyi.AddCamera", false);
        Logger.debug("CameraSettingDeviceNameEditActivity", "From add camera: " + isFromAddCameraActivity);
        if (isFromAddCameraActivity) {
            requestType = 1824;
            requestMode = 2;
        } else {
            requestType = 1793;
            requestMode = 1;
        }
        initViews();
    }

    @Override
    public void onPause() {
        // The keyboard is hidden whenever the activity leaves the foreground.
        DeviceUtils.hideSoftInput(this, nameEditText);
        super.onPause();
    }
    
    private void initViews() {
        // Tapping the title confirms the current name, the same as the keyboard's Done action.
        View phoneLayout = findViewById(R.id.device_name_edit_tv_title);
        phoneLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirm(nameEditText);
            }
        });
        
        final DeviceNameAdapter adapter = new DeviceNameAdapter(this, this);
        adapter.getFilter().filter("");
        ListView listView = (ListView)findViewById(R.id.device_name_edit_lv_name_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceUtils.hideSoftInput(CameraSettingDeviceNameEditActivity.this, nameEditText);
                // Picking a suggestion sets deviceName directly. setText then fires the text
                // watcher, which stores the same value, and the cursor is moved to the end.
                deviceName = String.valueOf(adapter.getItem(position));
                nameEditText.setText(deviceName);
                nameEditText.setSelection(deviceName.length());
                adapter.getFilter().filter("");
            }
        });
        
        // the edit name. 
        nameEditText = (EditText)findViewById(R.id.device_name_edit_etwbl_new_name);
        // Input is capped at 80 characters. onConfirm separately limits the UTF-8 size, because
        // multi-byte characters can push 80 characters past 255 bytes.
        nameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(80) });
        nameEditText.setText(deviceName);
        nameEditText.setSelection(deviceName.length());
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onConfirm(v);
                    return true;
                }
                return false;
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // deviceName follows every edit, so onConfirm reads this field instead of the
                // view.
                deviceName = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        nameEditText.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                nameEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)nameEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput toggles rather than forces, so it shows the keyboard only if the
                // keyboard is hidden at that moment.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }
    
    /**
     * Checks run in order: empty name, then 256 or more UTF-8 bytes, then a duplicate of another
     * camera's name. The first failure shows a toast and stops. An unchanged name only finishes.
     * Otherwise the retry counter is reset, the rename is sent, and the andlink update starts at
     * once.
     */
    private void onConfirm(TextView nameEditText) {
        try {
            if (TextUtils.isEmpty(deviceName)) {
                DeviceUtils.showToast(this, R.string.invalid_name);
            } else if (deviceName.getBytes("UTF-8").length >= 256) {
                String error = String.format(getString(R.string.limited_name_length), 255);
                DeviceUtils.showToast(CameraSettingDeviceNameEditActivity.this, error);
            } else if (isNameDuplicate(deviceName)) {
                DeviceUtils.showToast(getApplicationContext(),
                    getString(R.string.name_same_with_other)); 
            } else {
                DeviceUtils.hideSoftInput(this, nameEditText);
                // The empty test repeats the first check, so in practice only an unchanged name
                // reaches finish here.
                if (TextUtils.isEmpty(deviceName) || deviceName.equals(originalName)) {
                    finish();
                } else {
                    retryCount = 0;
                    sendRenameRequest(deviceSrcId, requestMode, deviceName);
                    updateAndLinkName(deviceSrcId, deviceName);
                }
            }
        } catch (Exception e) {
            // This also catches UnsupportedEncodingException from getBytes, and every failure is
            // only printed.
            e.printStackTrace();
        }
    }

    /**
     * Synchronize the new device name to the andlink platform.
     * 
     * @param src The id of the device.
     * @param newName The new name of the device.
     */
    private void updateAndLinkName(final String src, final String newName) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(newName)) {
            return;
        }
        // The lookup and update run on a new background thread and do not wait for the camera's
        // reply, so the andlink update is sent even if the rename later fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String deviceId = AndLinkDeviceManager.getInstance().getDeviceIdBySrcId(src);
                // Cameras that have no andlink device id are skipped.
                if (!TextUtils.isEmpty(deviceId)) {
                    Logger.debug("CameraSettingDeviceNameEditActivity", String.format("update camera name to andlink, new name=[%s]", newName));
                    AndLinkManager.updateDeviceInfo(deviceId, newName, "");
                }
            }
        }).start();
    }

    /**
     * A name counts as a duplicate when another camera has getAddress equal to it, compared
     * case-sensitively. Another camera means one whose serial number differs from deviceSrcId,
     * ignoring case. The result is false whenever AppConfig.allowDuplicateNames is set.
     */
    private boolean isNameDuplicate(String deviceName) {
        if (!AppConfig.allowDuplicateNames) {
            for (CameraInfo camera : CameraManager.getInstance().getCameras()) {
                if (!camera.getSerialNumber().equalsIgnoreCase(deviceSrcId)
                    && camera.getAddress().equals(deviceName)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    final void setResultIntent() {
        // The result carries the new name under the same extra key that the incoming intent uses.
        Intent data = new Intent();
        data.setAction("com.cmcc.hemuyi.ResultActionDeviceName");
        data.putExtra("com.cmcc.hemuyi.devicename", deviceName);
        setResult(Activity.RESULT_OK, data);
    }
    
    /**
     * Send the request to rename device.
     * 
     * @param src The id of the device.
     * @param mode the mode of the request.
     * @param body the request body.
     */
    final void sendRenameRequest(String src, int mode, Object body) {
        // With waitForSettingResult set, the dialog stays up until a callback dismisses it.
        // Without it, the activity finishes at once with updateLocal false. The request always
        // uses the requestType field, while mode comes from the argument, and every caller passes
        // requestMode.
        if (src != null && !"".equals(src)) {
            if (AppConfig.waitForSettingResult) {
                showProgress(null, getString(R.string.rename_device));
            } else {
                finishRename(src, false);
            }
            if (AppConfig.usePurchaseApi) {
                PurchaseManager.postRequest(src, requestType, mode, body, purchaseListener);
            } else {
                XmppHelper.send(src, new XmppRequest(requestType, mode, body), xmppListener);
            }
        }
    }

    private void finishRename(String src, boolean updateLocal) {
        // The application context is used because the activity may already be finishing. With
        // updateLocal false, this only sets the result and finishes.
        if (updateLocal) {
            Context context = IPCamApplication.getAppContext();
            Intent intent = new Intent("com.cmcc.hemuyi.SetDeviceName");
            intent.putExtra("com.cmcc.hemuyi.src", src);
            intent.putExtra("com.cmcc.hemuyi.devicename", deviceName);
            context.sendBroadcast(intent);
            CameraInfo camera = CameraManager.getInstance().getCameraInfo(src);
            camera.setDisplayName(deviceName);
            CameraDao.updateCamera(context.getContentResolver(), camera);
        }
        setResultIntent();
        finish();
    }

    private void showProgress(String title, String message) {
        progressDialog = ProgressDialog.show(this, title, message, true, true);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        // setCancelable(false) overrides the true passed to show. The key listener also consumes
        // Back, so only dismissProgress closes the dialog.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    final void dismissProgress() {
        // The null check makes repeated calls harmless, and clearing the field lets showProgress
        // create a fresh dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
}
