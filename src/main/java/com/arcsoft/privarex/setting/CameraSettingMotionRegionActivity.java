/*
 * Lets the user choose where a camera watches for motion: either the whole frame or custom
 * rectangles drawn on a SelectRegionView over the camera's last thumbnail. The camera id and its
 * current regions arrive as intent extras. initState works out the mode (full or custom) and the
 * mask direction from the view, and a MotionDialog switches between the two modes. Done checks the
 * mode and regions, then sends them through CameraSettingSender or XmppSender, depending on
 * AppConfig. A zero result code returns the list to the caller with RESULT_OK and finishes; any
 * other code keeps the screen open and shows a toast.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.CameraSettingSender;
import com.arcsoft.privarex.purchase.SendCallbacks;
import com.arcsoft.privarex.utils.BaseActivity;
import com.arcsoft.privarex.utils.DialogUtils;
import com.arcsoft.privarex.utils.PreferenceHelper;
import com.arcsoft.privarex.utils.SystemUtils;
import com.arcsoft.privarex.widget.MotionDialog;
import com.arcsoft.privarex.widget.SelectRegionView;
import com.arcsoft.privarex.widget.SelectRegionView.DrawMaskMode;
import com.arcsoft.privarex.xmpp.MotionRegionInfo;
import com.arcsoft.privarex.xmpp.XmppCallbacks;
import com.arcsoft.privarex.xmpp.XmppErrorMessage;
import com.arcsoft.privarex.xmpp.XmppMessage;
import com.arcsoft.privarex.xmpp.XmppResponse;
import com.arcsoft.privarex.xmpp.XmppSender;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.ArrayList;

public class CameraSettingMotionRegionActivity extends BaseActivity {
	private TextView backButton;
	private TextView doneButton;
	private TextView dragTipView;
	private TextView moreButton;
	private TextView detectButton;
	private Button deleteButton;
	private LinearLayout reverseLayout;
	private CheckBox reverseCheckBox;

	private SelectRegionView regionView;
	private ProgressDialog progressDialog;

	private MotionDialog motionDialog;
	private MotionDialog.MotionDialogListener dialogListener;

	private CameraInfo cameraInfo;
	/**
	 * Holds the regions passed in by the caller; it is replaced by the view's list on Done and
	 * returned in the result intent on success.
	 */
	private ArrayList<MotionRegionInfo> regionList;
	private boolean reverseMask = false;

	/**
	 * Holds DETECT_STATUS_FULL or DETECT_STATUS_CUSTOM as set by initState and the dialog
	 * listener; it decides how Done validates and which option the dialog shows.
	 */
	private int regionMode = 1;

	public static final int DETECT_STATUS_UNKNOWN = 0;
	public static final int DETECT_STATUS_FULL = 1;
	public static final int DETECT_STATUS_CUSTOM = 2;
	
	/**
	 * At most one error dialog is kept; showErrorDialog dismisses any earlier one before building
	 * a new dialog.
	 */
	AlertDialog errorDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Devices that are not portrait-first are locked to sensor landscape, so the region view
		// keeps the wide camera aspect.
		if(!SystemUtils.isPortraitDevice(this))
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	else
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
		// The camera id extra selects the CameraInfo; loadBackgroundImage and both send paths use
		// it without a null check.
		cameraInfo = CameraManager.getInstance().getCameraInfo(getIntent().getStringExtra("com.cmcc.hemuyi.src"));
		regionList = getIntent().getParcelableArrayListExtra("com.cmcc.hemuyi.MotionRegionList");

		setContentView(R.layout.camera_setting_motion_region);
		initViews();
		initState();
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
		// Open dialogs are dismissed before destruction so their windows are not leaked by a
		// finished activity.
		dismissProgress();
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		if (motionDialog != null) {
			motionDialog.dismiss();
			motionDialog = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.motionregion_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				finish();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		doneButton = (TextView) findViewById(R.id.motionregion_done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				// send new settings to camera
				if (regionList == null) {
					regionList = new ArrayList<MotionRegionInfo>();
				}
				
				if (regionMode == DETECT_STATUS_UNKNOWN) {
					showErrorDialog();
				} else if (regionMode == DETECT_STATUS_FULL) {
					regionList.clear();
					regionList = regionView.getRegionList();
					sendMotionRegions(regionList);
				} else {
					regionList.clear();
					regionList = regionView.getRegionList();
					if(regionList == null || regionList.size() <= 0){
						showErrorDialog();
					}else{
						sendMotionRegions(regionList);
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		dragTipView = (TextView) findViewById(R.id.motionregion_dragtip);
		dragTipView.setVisibility(View.INVISIBLE);

		regionView = (SelectRegionView) findViewById(R.id.motionregion_select);
		// This listener refers to moreButton, reverseLayout and deleteButton, which are assigned
		// later in initViews, so it relies on no callback firing before they are found.
		regionView.setCallBack(new SelectRegionView.RegionChangeListener() {
			@Override
			public void onRegionCountChanged(int regions) {
				// The more hint is shown only while exactly one region exists; zero or two or more
				// regions hide it.
				if (regions == 1) {
					moreButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onSelectionChanged(boolean flag) {
				if (flag) {
					if (AppConfig.ENABLE_MOTION_REVERSE){
						reverseLayout.setVisibility(View.VISIBLE);	
					}
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					if (regionView.getRectSize() == 0) {
						reverseLayout.setVisibility(View.GONE);	
						deleteButton.setVisibility(View.GONE);
					} else {
						if (AppConfig.ENABLE_MOTION_REVERSE){
							reverseLayout.setVisibility(View.VISIBLE);	
						}
						deleteButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// This runs after regionView is found because it needs the view to set the thumbnail or
		// the fallback picture.
		loadBackgroundImage();

		reverseLayout = (LinearLayout) findViewById(R.id.ll_motion_reverse);
		// The reverse option is hidden at start when the feature flag is off; the visibility code
		// elsewhere also checks the flag before showing it.
		if (!AppConfig.ENABLE_MOTION_REVERSE){
			reverseLayout.setVisibility(View.GONE);
		}
		reverseCheckBox = (CheckBox) findViewById(R.id.motion_reverse);
		reverseCheckBox.setChecked(reverseMask);
		reverseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				reverseMask = isChecked;
				if (regionView != null) {
					// MASKREV inverts which part of the image is masked; the view is invalidated
					// so the change is drawn at once.
					regionView.setDrawMaskMode(reverseMask ? DrawMaskMode.MASKREV : DrawMaskMode.MASK);
					regionView.invalidate();
				}
			}
		});

		moreButton = (TextView) findViewById(R.id.motionregion_more);
		moreButton.setVisibility(View.INVISIBLE);

		deleteButton = (Button) findViewById(R.id.motionregion_detele);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				regionView.deleteSelectedRegion();

				// When the last rectangle is deleted there is nothing left to reverse or delete,
				// so both controls are removed.
				if (regionView.getRectSize() == 0) {
					reverseLayout.setVisibility(View.GONE);	
					deleteButton.setVisibility(View.GONE);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		deleteButton.setVisibility(View.GONE);

		detectButton = (TextView) findViewById(R.id.motionregion_detect);
		detectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				// The dialog is created on first use and reused; the button toggles it, opening it
				// on the current regionMode.
				createMotionDialog();
				if (motionDialog != null) {
					if (motionDialog.isPanelShowing()) {
						motionDialog.hide();
					} else {
						motionDialog.showWithMode(regionMode);
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	private void initState() {
		// The mask mode is read back from the view after the regions are loaded, so the incoming
		// list decides the starting state.
		regionView.setRegionList(regionList);
		
		if (regionView != null && regionView.getDrawMaskMode() == DrawMaskMode.MASKREV) {
			reverseMask = true;
		} else {
			reverseMask = false;
		}
		reverseCheckBox.setChecked(reverseMask);

		// Any mask mode other than NONE means custom regions exist and the drag tip is shown; NONE
		// means full-frame detection.
		if (regionView.getDrawMaskMode() != DrawMaskMode.NONE) {
			dragTipView.setVisibility(View.VISIBLE);
			regionMode = DETECT_STATUS_CUSTOM;
		} else {
			dragTipView.setVisibility(View.INVISIBLE);
			reverseLayout.setVisibility(View.GONE);	
			deleteButton.setVisibility(View.GONE);
			regionMode = DETECT_STATUS_FULL;
		}
		regionView.invalidate();

		// The explanatory dialog opens automatically only on the first visit; the preference is
		// written before the dialog is shown, so it will not open automatically again.
		PreferenceHelper prefs = PreferenceHelper.getInstance(getApplicationContext(), "GeneralInfo");
		boolean hasShow = prefs.getBoolean("ShowMotionDlg", false);
		if (!hasShow) {
			prefs.putBoolean("ShowMotionDlg", true);
			prefs.commit();
			createMotionDialog();
			if(motionDialog != null){
				motionDialog.showWithMode(regionMode);
			}
		}
	}

	private void createMotionDialog() {
		if (motionDialog == null) {
			dialogListener = new MotionDialog.MotionDialogListener() {

				@Override
				public void onFullRegionSelected(MotionDialog dialog) {
					// Choosing full frame clears the mask drawing and hides the editing controls,
					// but the rectangles stay in the view; Done in full mode still sends them.
					motionDialog.hide();
					regionView.setDrawMaskMode(DrawMaskMode.NONE);
					regionView.invalidate();
					dragTipView.setVisibility(View.INVISIBLE);
					reverseLayout.setVisibility(View.GONE);	
					deleteButton.setVisibility(View.GONE);
					regionMode = DETECT_STATUS_FULL;
				}

				@Override
				public void onCustomRegionSelected(MotionDialog dialog) {
					motionDialog.hide();
					// The reverse choice made earlier is kept when switching back to custom mode.
					regionView.setDrawMaskMode(reverseMask ? DrawMaskMode.MASKREV : DrawMaskMode.MASK);
					regionView.invalidate();
					dragTipView.setVisibility(View.VISIBLE);
					if (regionView.getRectSize() == 0) {
						reverseLayout.setVisibility(View.GONE);	
						deleteButton.setVisibility(View.GONE);
					} else {
						if (AppConfig.ENABLE_MOTION_REVERSE){
							reverseLayout.setVisibility(View.VISIBLE);		
						}
						deleteButton.setVisibility(View.VISIBLE);
					}
					regionMode = DETECT_STATUS_CUSTOM;
				}

				@Override
				public void onCloseClicked(MotionDialog dialog) {
					motionDialog.hide();
				}
			};

			motionDialog = new MotionDialog(this, dialogListener);
		}
	}

	/**
	 * The camera's stored thumbnail is used when the file exists; otherwise a bundled picture is
	 * used. An OutOfMemoryError while decoding is logged and leaves the view without an image.
	 */
	private void loadBackgroundImage() {
		try {
			String imgPath = SystemUtils.getCameraThumbnailPath(this, cameraInfo.getSrcId());
			File imgfile = new File(imgPath);
			if (imgfile.exists()) {
				regionView.setImageURI(Uri.parse("file://" + imgPath));
			} else {
				regionView.setImageResource(R.drawable.ad_hoc_pic1);
			}
		} catch (OutOfMemoryError e) {
			Logger.e("xguardian", "OutOfMemoryError ", e);
		}
	}

	/**
	 * Puts the current regionList into the result intent with RESULT_OK; the caller receives it
	 * only after finish.
	 */
	private void sendResultBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.cmcc.hemuyi.ResultActionMotionRegion");
		intent.putExtra("com.cmcc.hemuyi.MotionRegionList", regionList);
		setResult(RESULT_OK, intent);
	}

	/**
	 * The progress dialog blocks the screen until the reply callback dismisses it; category 1793
	 * and command 56 are both sent and matched in the reply.
	 */
	private void sendMotionRegions(ArrayList<MotionRegionInfo> list) {
		showProgress();
		if (AppConfig.USE_SETTING_SENDER) {
			CameraSettingSender.sendSetting(cameraInfo.getSrcId(), 1793, 56, list, new SendCallbacks.OnSettingEndListener() {
				@Override
				public void onEnd(String camera, int category, int command, Object value, int result) {
					dismissProgress();
					// Replies for other cameras, categories or commands are ignored, although the
					// progress dialog has already been dismissed.
					if (cameraInfo.getSrcId().equalsIgnoreCase(camera)) {
						if (category == 1793 && command == 56) {
							// A zero result is treated as success; any other value clears the list
							// and keeps the screen open so the user can try again.
							if (result == 0) {//OK
								sendResultBroadcast();
								finish();
							} else {
								regionList.clear();
								SystemUtils.showToast(CameraSettingMotionRegionActivity.this, R.string.setting_failed);
							}
						}
					}
				}
			});
		} else {

			XmppSender.sendMessage(cameraInfo.getSrcId(), new XmppMessage(1793, 56, list), new XmppCallbacks.XmppResponseListener() {

				@Override
				public void onSendXmppMessageEnd(String camera, XmppErrorMessage error, XmppResponse result) {
					dismissProgress();
					if (cameraInfo.getSrcId().equalsIgnoreCase(camera)) {
						// This path reads the category, command and code from the XmppResponse;
						// the error argument is not checked.
						if (result.getCategory() == 1793 && result.getCommand() == 56) {
							if (result.getResultCode() == 0) {
								sendResultBroadcast();
								finish();
							} else {
								regionList.clear();
								SystemUtils.showToast(CameraSettingMotionRegionActivity.this, R.string.setting_failed);
							}
						}
					}
				}
			});
		}
	}

	private void showProgress() {
		// Unlike the fragment version, this dialog is set non-cancelable, so only dismissProgress
		// closes it.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message));
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Shows the tip that a custom region is needed; pressing OK dismisses the dialog and clears
	 * the field.
	 */
	private void showErrorDialog() {
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		errorDialog = DialogUtils.createDialogBuilder(this)
				.setTitle(getResources().getString(R.string.oops))
				.setMessage(getString(R.string.camera_setting_motionregion_tip4))
				.setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						dialog.dismiss();
						errorDialog = null;
					}
				}).create();
		
		// The dialog is made cancelable so the back key can close it, and it is shown through
		// VdsAgent so the analytics hook records it.
		if (errorDialog != null) {
			errorDialog.setCancelable(true);
			VdsAgent.showDialog(errorDialog);
		}
	}
}
