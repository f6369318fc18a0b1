/*
 * Lets the user pick whole-frame motion detection or custom regions drawn over the camera's latest
 * thumbnail, then sends the region list to the camera and returns it to the caller. The camera
 * serial and the starting region list come from intent extras. SelectRegionView holds the drawn
 * rectangles, and its mask mode sets `mode` (1 for whole frame, 2 for regions). A lazily built
 * MotionRegionDialog switches between the two modes and opens by itself on the very first visit.
 * Done sends type 1793 / subtype 56 through PurchaseManager or XMPP, depending on
 * AppConfig.usePurchaseApi; success sets the result and finishes, and failure clears the list and
 * shows a toast.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.MotionRegionListener;
import com.arcsoft.privarex.widget.MotionRegionDialog;
import com.arcsoft.privarex.widget.MaskMode;
import com.arcsoft.privarex.widget.ValueChangeListener;
import com.arcsoft.privarex.widget.SelectRegionView;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;

import java.io.File;
import java.util.ArrayList;

public class MotionRegionActivity extends BaseActivity2 {
	
	//检测区域设置模式：1 全画面检测，2 区域检测
	int mode = 1;
	
	SelectRegionView regionView;
	TextView moreView;
	TextView dragTipView;
	LinearLayout reverseLayout;
	Button deleteButton;
	
	CameraInfo camera;
	
	/**
	 * Starts as the caller's list, is replaced by regionView's list when Done is pressed, is sent
	 * back by returnResult, and is cleared when a submission fails.
	 */
	ArrayList<MotionRegionInfo> regionList;
	MotionRegionDialog maskPopup;
	private MotionRegionListener maskCallback;
	private ProgressDialog progressDialog;
	AlertDialog errorDialog;
	private CheckBox reverseCheckBox;
	private TextView detectView;
	private TextView backView;
	private TextView doneView;
	/**
	 * Mirrors the reverse checkbox and picks MASKREV over MASK whenever custom regions are drawn.
	 */
	boolean reverseMask = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!DeviceUtils.isPortraitDevice(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
		
		
		// This serial picks the CameraInfo used for the thumbnail path, the outgoing request and
		// matching the response.
		String serialNumber = getIntent().getStringExtra("com.cmcc.hemuyi.src");
		camera = CameraManager.getInstance().getCameraInfo(serialNumber);
		regionList = getIntent().getParcelableArrayListExtra("com.cmcc.hemuyi.MotionRegionList");

		setContentView(R.layout.camera_setting_motion_region);

		
		// Initialize view
		bindViews();
		
		// Must run after bindViews, because it reads regionView, reverseCheckBox, dragTipView,
		// reverseLayout and deleteButton, which bindViews assigns.
		initMaskState();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
    public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Open dialogs are dismissed here so none outlives the activity's window.
		dismissProgress();
		
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		
		if (maskPopup != null) {
			maskPopup.dismiss();
			maskPopup = null;
		}
		
		super.onDestroy();
	}
	
	private void bindViews() {
		backView = (TextView)findViewById(R.id.motionregion_back);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}});
		
		doneView = (TextView)findViewById(R.id.motionregion_done);
		doneView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whole-frame mode (1) submits regionView's list even when it is empty; region
				// mode needs at least one rectangle, otherwise the error dialog appears and
				// nothing is sent.
				if (regionList == null) {
					regionList = new ArrayList<MotionRegionInfo>();
				}
				
				if (mode == 0) {
					showErrorDialog();
				}else if (mode == 1) {
					regionList.clear();
					regionList = regionView.getRegionList();
					submitRegions(regionList);
				}else {
					regionList.clear();
					regionList = regionView.getRegionList();
					if (regionList != null && regionList.size() > 0) {
						submitRegions(regionList);
					}else {
						showErrorDialog();
					}
				}
			}});
		
		
		dragTipView = (TextView)findViewById(R.id.motionregion_dragtip);
		dragTipView.setVisibility(View.INVISIBLE);

		regionView = (SelectRegionView)findViewById(R.id.motionregion_select);
		// This listener reads moreView, reverseLayout and deleteButton, which are assigned further
		// down in this method. While the user touches, or while any rectangle remains, the delete
		// button is shown, and the reverse row too if that feature is on.
		regionView.setCallBack(new ValueChangeListener() {

			@Override
			public void onPositionChanged(int modeClick) {
				if (modeClick == 1) {
					moreView.setVisibility(View.VISIBLE);
				}else {
					moreView.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onStateChanged(boolean hasTouch) {
				if (hasTouch) {
					if (AppConfig.motionReverseEnabled) {
						reverseLayout.setVisibility(View.VISIBLE);
					}
					deleteButton.setVisibility(View.VISIBLE);
				}else {
					if (regionView.getRectSize() == 0) {
						reverseLayout.setVisibility(View.GONE);
						deleteButton.setVisibility(View.GONE);
					}else {
						if (AppConfig.motionReverseEnabled) {
							reverseLayout.setVisibility(View.VISIBLE);
						}
						deleteButton.setVisibility(View.VISIBLE);
					}
				}
			}});
		
		
		// Needs `camera`, set in onCreate, to build the thumbnail path.
		loadBackgroundImage();
		
		reverseLayout = (LinearLayout)findViewById(R.id.ll_motion_reverse);
		// With the feature off the reverse row stays hidden; every place that shows it checks the
		// same flag first.
		if (!AppConfig.motionReverseEnabled) {
			reverseLayout.setVisibility(View.GONE);
		}
		
		reverseCheckBox = (CheckBox)findViewById(R.id.motion_reverse);
		reverseCheckBox.setChecked(reverseMask);
		reverseCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Toggling redraws the view at once with the reversed or normal mask.
				reverseMask = isChecked;
				if (regionView != null) {
					regionView.setDrawMaskMode(reverseMask ? MaskMode.MASKREV : MaskMode.MASK);
					regionView.invalidate();
				}
			}});
		
		moreView = (TextView)findViewById(R.id.motionregion_more);
		moreView.setVisibility(View.INVISIBLE);
		
		deleteButton = (Button)findViewById(R.id.motionregion_detele);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// After a delete, the delete and reverse controls hide once no rectangle is left.
				regionView.removeSelectedRegion();
				if (regionView.getRectSize() == 0) {
					reverseLayout.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
				}
			}});
		
		deleteButton.setVisibility(View.GONE);
		
		detectView = (TextView)findViewById(R.id.motionregion_detect);
		detectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping toggles the popup; on opening it is preselected with the current mode.
				ensureMaskPopup();
				
				if (maskPopup != null) {
					if (maskPopup.isShown()) {
						maskPopup.hide();
					}else {
						maskPopup.showWithMode(mode);
					}
				}
			}});
		
	}
	
	private void initMaskState(){
		//设置region
		regionView.setRegionList(regionList);
		if (regionView != null && regionView.getDrawMaskMode() == MaskMode.MASKREV) {
			reverseMask = true;
		}else {
			reverseMask = false;
		}
		reverseCheckBox.setChecked(reverseMask);
		
		// Any mask mode other than NONE counts as custom regions (mode 2); NONE means whole frame
		// (mode 1) with the region controls hidden.
		if (regionView.getDrawMaskMode() != MaskMode.NONE) {
			dragTipView.setVisibility(View.VISIBLE);
			mode = 2;
        } else {
        	dragTipView.setVisibility(View.INVISIBLE);
        	reverseLayout.setVisibility(View.GONE);
    		deleteButton.setVisibility(View.GONE);
    		mode = 1;
        }
        
		regionView.invalidate();
		
		// The ShowMotionDlg flag is written and committed before the popup shows, so it opens on
		// its own only once per install.
		PrefsHelper prefs = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
		boolean bShow = prefs.get("ShowMotionDlg", false);
		if (!bShow) {
			prefs.put("ShowMotionDlg", true);
			prefs.commit();
			
			ensureMaskPopup();
			if (maskPopup != null) {
				maskPopup.showWithMode(mode);
			}
		}
	}
	
	/**
	 * Builds the popup and its listener on the first call only; later calls reuse them. Choosing
	 * full region clears the mask and sets mode 1. Choosing custom applies the current reverse
	 * choice, shows the drag tip, shows the delete/reverse controls only if rectangles exist, and
	 * sets mode 2. Cancel only hides the popup.
	 */
	final void ensureMaskPopup() {
		if (maskPopup == null) {
			maskCallback = new MotionRegionListener() {

				@Override
				public void onFullRegionSelected(MotionRegionDialog conetxt) {
					maskPopup.hide();
					regionView.setDrawMaskMode(MaskMode.NONE);
					regionView.invalidate();
					dragTipView.setVisibility(View.INVISIBLE);
					reverseLayout.setVisibility(View.GONE);
					deleteButton.setVisibility(View.GONE);
					mode = 1;
				}

				@Override
				public void onCustomRegionSelected(MotionRegionDialog context) {
					maskPopup.hide();
					regionView.setDrawMaskMode(reverseMask ? MaskMode.MASKREV : MaskMode.MASK);
					regionView.invalidate();
					dragTipView.setVisibility(View.VISIBLE);
					if (regionView.getRectSize() == 0) {
						reverseLayout.setVisibility(View.GONE);
						deleteButton.setVisibility(View.GONE);
					}else {
						if (AppConfig.motionReverseEnabled) {
							reverseLayout.setVisibility(View.VISIBLE);
						}
						deleteButton.setVisibility(View.VISIBLE);
					}
					mode = 2;
				}

				@Override
				public void onRegionCancel(MotionRegionDialog context) {
					maskPopup.hide();
				}};
			maskPopup = new MotionRegionDialog(this, maskCallback);
		}
	}
	
	private void loadBackgroundImage() {
		try {
			String cameraPreviewImageFile = DeviceUtils.getThumbnailPath(this, camera.getSerialNumber());
			// Falls back to a bundled drawable when no thumbnail file exists; an OutOfMemoryError
			// is logged and leaves the view without a background.
			if (new File(cameraPreviewImageFile).exists()) {
				regionView.setImageURI(Uri.parse("file://" + cameraPreviewImageFile));
			} else {
				regionView.setImageResource(R.drawable.ad_hoc_pic1);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Only sets the result; each caller calls finish() right after.
	 */
	final void returnResult() {
		Intent intent = new Intent();
		intent.setAction("com.cmcc.hemuyi.ResultActionMotionRegion");
		// Sends the field, which the done handler has already replaced with regionView's list.
		intent.putExtra("com.cmcc.hemuyi.MotionRegionList", regionList);
		setResult(RESULT_OK, intent);
	}
	
	/**
	 * The parameter hides the field of the same name, which is why the callbacks below clear
	 * MotionRegionActivity.this.regionList on failure.
	 */
	final void submitRegions(ArrayList<MotionRegionInfo> regionList) {
		// Both response paths dismiss this progress dialog before checking whether the response
		// matches.
		showProgress();
		
		if (AppConfig.usePurchaseApi) {
			PurchaseManager.postRequest(camera.getSerialNumber(), 1793, 56, regionList, new SettingCallback() {

				@Override
				public void onResult(String src, int type, int subType, Object data, int error) {
					dismissProgress();
					// Only a response with the same serial (case-insensitive), type 1793 and
					// subtype 56 is handled; any other is ignored.
					if (camera.getSerialNumber().equalsIgnoreCase(src) && 
							type == 1793 && subType == 56) {
						if (error == 0) {
							returnResult();
							finish();
						} else {
							if (MotionRegionActivity.this.regionList != null) {
								MotionRegionActivity.this.regionList.clear();
							}
							DeviceUtils.showToast(MotionRegionActivity.this, R.string.setting_failed);
						}
					}
				}});
			// Returning here stops the XMPP send below, so exactly one channel is used.
			return;
		}
		
		XmppHelper.send(camera.getSerialNumber(), new XmppRequest(1793, 
				56, regionList), new ResponseListener() {
			@Override
			public void onResponse(String from, ScheduleFields scheduleFields, RegionBounds error) {
				dismissProgress();
				// Check
				if (camera.getSerialNumber().equalsIgnoreCase(from) && 
						error.getTop() == 1793 && error.getRight() == 56) {
					if (error.getLeft() == 0) {						
						// Return the result
						returnResult();
						finish();
					} else {
						if (MotionRegionActivity.this.regionList != null) {
							MotionRegionActivity.this.regionList.clear();
						}
						DeviceUtils.showToast(MotionRegionActivity.this, R.string.setting_failed);
					}
				}
			}
		});
	}
	
	private void showProgress() {
		progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message));
		// Not cancelable, so the back key cannot dismiss it while a request is pending.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}
	
	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	final void showErrorDialog(){
		// Any earlier error dialog is dismissed first so that only one shows; OK clears the field
		// again.
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		
		errorDialog = UiCompatUtils.createAlertDialogBuilder(this)
				.setTitle(getResources().getString(R.string.oops))
				.setMessage(getString(R.string.camera_setting_motionregion_tip4))
				.setPositiveButton(getResources().getString(R.string.btn_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							errorDialog = null;
						}
					}).create();
		if (errorDialog != null) {
			errorDialog.setCancelable(true);
			errorDialog.show();
		}
	}
}
