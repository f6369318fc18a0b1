/*
 * Lists the users a camera is privately shared with, and lets the owner add one account, add a
 * batch of contact phone numbers, or cancel a share. onCreate looks up the CameraInfo from the
 * intent's serial number, builds the views, and calls loadMembers, which fetches the share list on
 * a background thread and binds the list view once it arrives. The bottom bar opens an overlay
 * whose listener checks the input and then calls addMember or addMembers; both call the share
 * service and then reload from the server. A long-press sets memberAdapter.selectedPosition and
 * enters delete mode, and the delete button passes that position to cancelShare. The background
 * tasks, dialogs and listeners all share shareUsers, the selected position, progressDialog and
 * warningDialog.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.ipcameratablet.ConfirmDialogHelper;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_PrivateShareList;
import com.arcsoft.esd.ShareDeviceInfo;
import com.arcsoft.esd.ShareDeviceUserInfo;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraSettingFamilyMemberAcvitity extends Activity {
	/**
	 * Set in onCreate from the intent's serial number and left null when that extra is empty;
	 * initViews, loadMembers, addMember and addMembers call methods on it.
	 */
	CameraInfo cameraInfo = null;
	/**
	 * Current share entries: loadMembers replaces them with the server's list, addMember and
	 * addMembers append, cancelShare removes by index, and the duplicate checks compare against
	 * userEmail.
	 */
	ArrayList<ShareDeviceUserInfo> shareUsers = new ArrayList<ShareDeviceUserInfo>();
	/**
	 * Numbers accepted by onAddContacts, cleared at the start of each call; addMembers joins
	 * these, not its argument list, into the request.
	 */
	ArrayList<String> pendingEmails = new ArrayList<String>();
	/**
	 * Set to this in onCreate and used as the context for dialogs, toasts and preferences.
	 */
	Activity launchingActivity;
	ListView memberList;
	private RelativeLayout container;
	private AddFamilyMemberView overlayView;
	private View deleteButton;
	private ProgressDialog progressDialog;
	FamilyMemberAdapter memberAdapter;
	Dialog warningDialog;
	private TextView titleView;

	/**
	 * Callbacks from the add-member overlay that showOverlay creates.
	 */
	private AddMemberListener listener = new AddMemberListener() {
		@Override
		public void onCancel() {
			DeviceUtils.hideKeyboard(launchingActivity,
					launchingActivity.getWindow().getCurrentFocus());
			hideOverlay();
			onStateChanged();
		}

		@Override
		public void onAddAccount(String email) {
			PrefsHelper prefs = PrefsHelper.open(launchingActivity,
					"GeneralInfo");
			String defaultUser = prefs.getString("com.cmcc.hemuyi.LoginWith", "");
			if (defaultUser.equalsIgnoreCase(email)) {
				showErrorDialog(launchingActivity.getString(R.string.setting_familyManger_add_failed_same_account));
				return;
			} else {
				for (int i = 0; i < shareUsers.size(); i++) {
					ShareDeviceUserInfo shareDeviceUserInfo = shareUsers
							.get(i);
					if (shareDeviceUserInfo.userEmail.equals(email)) {
						Toast.makeText(launchingActivity,
								launchingActivity.getString(R.string.setting_familyManger_has_shared) + email,
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}

			addMember(email);
			// addMember is asynchronous, so this refresh runs before the result arrives;
			// addMember's onPostExecute refreshes again and reloads.
			memberAdapter.notifyDataSetChanged();
			memberList.invalidate();
		}

		// Checks each contact in the order empty, invalid, repeated in this batch, already shared,
		// so each contact lands in at most one rejection group. Contacts that pass go into
		// pendingEmails. If any were rejected, a warning dialog lists them and the batch is sent
		// only when the user confirms; otherwise it is sent at once.
		@Override
		public void onAddContacts(ArrayList<ContactItem> contactItemList) {
			String emptyMsg = "";
			String invalidMsg = "";
			String duplicatedMsg = "";
			String alreadyShareMsg = "";
			if (pendingEmails != null) pendingEmails.clear();
			else pendingEmails = new ArrayList<String>();
			
			for (ContactItem contactItem : contactItemList) {
				// Whitespace is stripped before any check, so "138 1234 5678" and "13812345678"
				// count as the same number and the second is reported as repeated.
				String number = contactItem.getNumber().replaceAll("\\s+", "");
				
				if (TextUtils.isEmpty(number)){
					String msg = launchingActivity.getString(R.string.hemu_share_address_empty_msg, contactItem.getName(), contactItem.getNumber()); 
					emptyMsg += msg + "\n";
					continue;		
				} else if ( !isValidPhone(number) ) {
					String msg = launchingActivity.getString(R.string.hemu_share_address_invalid_msg, contactItem.getName(), contactItem.getNumber()); 
					invalidMsg += msg + "\n";
  					continue;
				} else if (pendingEmails.contains(number)) {
					String msg = launchingActivity.getString(R.string.hemu_share_address_duplicated_msg, contactItem.getName(), contactItem.getNumber()); 
					duplicatedMsg += msg + "\n";
					continue;
				} else if (isAlreadyShared(number)) {
					String msg = launchingActivity.getString(R.string.hemu_share_address_already_shared_msg, number); 
		        	alreadyShareMsg += msg + "\n";
					continue;
				}
				
				pendingEmails.add(number);
			}

			String msg = emptyMsg+invalidMsg+duplicatedMsg+alreadyShareMsg;
			// A message made only of whitespace counts as no message.
			if (!TextUtils.isEmpty(msg.replaceAll("\\s+", ""))) {
				String title = launchingActivity.getResources().getString(R.string.heads_up);

				showWarningDialog(title, msg, new OnFinishListener() {
					@Override
					public void onFinished() {
						// If every contact was rejected, confirming the dialog sends nothing.
						if (pendingEmails != null && !pendingEmails.isEmpty()) {
							addMembers(pendingEmails);
						}
					}
				});
			} else {
				if (pendingEmails != null && !pendingEmails.isEmpty()) {
					addMembers(pendingEmails);
				}
			}
		}
		
		// Accepts exactly 11 digits: a 1, then 3 to 8, then nine more. "13812345678" passes,
		// "12812345678" fails on its second digit, and "1381234567" fails for being too short.
		private boolean isValidPhone(String number) 
		{   
	        Pattern p = null;   
	        Matcher m = null;   
	        boolean valid = false;   
	        p = Pattern.compile("^[1][3-8]\\d{9}$"); // 检查手机号 
	        m = p.matcher(number);   
	        valid = m.matches();   
	        return valid; 
	    }
		
		// Exact match on userEmail, the field onAddAccount also checks, so addresses and phone
		// numbers are kept in one list.
		private boolean isAlreadyShared(String number){
			boolean result = false;
			for (int i = 0; i < shareUsers.size(); i++) {
				ShareDeviceUserInfo shareDeviceUserInfo = shareUsers.get(i);
				if (shareDeviceUserInfo.userEmail.equals(number)) {
					result = true;
					break;
				}
			}
			
			return result;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_setting_family_manger);

		// Reports a page-entry event only when the configured statistics type matches this string.
		if ("Umeng".equals(AppConfig.DefaultVideoSize.getStaticsType())) {
			EventReporter.startPage("private_share_enter");
		}

		launchingActivity = this;
		String serialNumber = getIntent().getStringExtra("com.cmcc.hemuyi.src");
		if (!TextUtils.isEmpty(serialNumber)) {
			cameraInfo = CameraManager.getInstance().getCameraInfo(serialNumber);
		}
		// Must follow the CameraInfo lookup, because initViews reads the camera's address.
		initViews();
		refreshMembers();
	}

	private void refreshMembers() {
		loadMembers(true);
	}

	private void initViews() {
		container = (RelativeLayout) findViewById(R.id.cameraSetting_familyManger_container);
		titleView = (TextView) findViewById(R.id.cameraSetting_familyManger_title);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		View button = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete mode is left first, so the selection does not stay active under the
				// overlay.
				if (isItemSelected()) {
					exitDeleteMode();
				}
				showOverlay();
			}
		});

		TextView tip = (TextView) findViewById(R.id.share_tv_to_tips);
		tip.setText(getString(R.string.setting_share_to, cameraInfo.getAddress()));

		deleteButton = findViewById(R.id.share_iv_delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IPCamApplication.getInstance().trackEvent("1_Settings_DeletePrivateShare");

				// A selectedPosition of -1 means nothing is selected; cancelShare runs only when
				// the adapter also returns a member for that position.
				if (memberAdapter.selectedPosition >= 0) {
					if(memberAdapter.getMember(memberAdapter.selectedPosition)!=null)
					cancelShare(memberAdapter.selectedPosition);
				}
			}
		});
	}

	/**
	 * Fetches the share list on a background thread. shareUsers is replaced only when the server
	 * returns a non-null array; otherwise the previous entries stay. onPostExecute runs on the UI
	 * thread, binds the list and dismisses the progress dialog when one was shown.
	 */
	private void loadMembers(final boolean isShowProgress) {
		if (isShowProgress) {
			showProgress();
		}

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Ret_PrivateShareList getShareListResult = LeCam.GetPrivateShareList(UserSession.getUserId(), cameraInfo.getSerialNumber());
				ShareDeviceUserInfo[] shareUserArray = getShareListResult.shareUserList;
				if (shareUserArray != null) {
					if (shareUsers != null) {
						shareUsers.clear();
						shareUsers = null;
					}
					
					shareUsers = new ArrayList<ShareDeviceUserInfo>(shareUserArray.length);
					for (ShareDeviceUserInfo item : shareUserArray){
						shareUsers.add(item);
					}
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				setupListView();
				if (isShowProgress)
					dismissProgress();
			}
		}.execute();
	}

	/**
	 * Does all its setup only on the first call, while memberList is null; later calls after a
	 * reload do nothing.
	 */
	final void setupListView() {
		if (memberList == null) {
			memberList = (ListView) findViewById(R.id.cameraSetting_familyManger_familyMemberList);
			if (memberAdapter == null) {
				memberAdapter = new FamilyMemberAdapter(this);
			}
			memberList.setAdapter(memberAdapter);
			memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps move the selection only while something is already selected, that is,
					// in delete mode.
					if (memberAdapter.selectedPosition >= 0) {
						memberAdapter.selectedPosition = position;
						memberAdapter.notifyDataSetChanged();
					}
				}
			});

			memberList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					memberAdapter.selectedPosition = position;
					enterDeleteMode();
					// Returning true consumes the long-press, so no item click follows it.
					return true;
				}
			});

			onStateChanged();
			// The add bar appears only after the first load completes.
			findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom)
					.setVisibility(View.VISIBLE);
		}
	}

	final void onStateChanged() {
	}

	/**
	 * Turning off long clicks stops a second long-press from re-entering delete mode; taps then
	 * move the selection.
	 */
	final void enterDeleteMode() {
		memberList.setLongClickable(false);
		memberAdapter.notifyDataSetChanged();
		deleteButton.setVisibility(View.VISIBLE);
		onStateChanged();
	}

	final void exitDeleteMode() {
		// -1 is the "no selection" value that isItemSelected and the click handlers test.
		memberAdapter.selectedPosition = -1;
		memberList.setLongClickable(true);
		deleteButton.setVisibility(View.GONE);
		memberAdapter.notifyDataSetChanged();
		onStateChanged();
	}

	final boolean isItemSelected() {
		return memberAdapter.selectedPosition >= 0;
	}

	/**
	 * The share service runs in the background, and any non-null result counts as success; on
	 * success an entry built from the result and the requested address is appended. On the UI
	 * thread, success closes the overlay and failure shows an error naming this device. Either way
	 * the list is reloaded, and the one-time delete hint follows on success.
	 */
	private void addMember(final String user) {
		showProgress();
		final String adminId = UserSession.getUserId();
		final String deviceId = cameraInfo.getSerialNumber();

		new AsyncTask<Void, Void, Void>() {
			private int resultCode = -1;

			@Override
			protected Void doInBackground(Void... params) {
				ShareDeviceInfo shareInfo = PurchaseManager.sharePrivateDevice(adminId, deviceId, user);
				if (shareInfo != null) {
					resultCode = 0;
					ShareDeviceUserInfo userInfo = new ShareDeviceUserInfo();
					userInfo.deviceId = shareInfo.deviceId;
					userInfo.deviceName = shareInfo.deviceName;
					userInfo.shareId = shareInfo.shareId;
					userInfo.userEmail = user;
					shareUsers.add(userInfo);
				} else {
					resultCode = -1;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				memberAdapter.notifyDataSetChanged();
				memberList.invalidate();

				if (resultCode == 0) {
					hideOverlay();
				} else {
					String fmt = getString(R.string.setting_familyManger_add_failed_2, DeviceUtils.getDeviceName(launchingActivity));
					showErrorDialog(fmt);
				}
				dismissProgress();
				onStateChanged();
				// The reload replaces the appended entry with the server's own list.
				loadMembers(true);
				if (resultCode == 0) {
					showDeleteHint();
				}
			}
		}.execute();
	}
	
	/**
	 * Sends all pending numbers in one comma-joined request; ["13812345678","13912345678"] becomes
	 * "13812345678,13912345678". A non-null array counts as overall success, but only entries
	 * whose errorCode is 0 are appended, with their mobile number as userEmail.
	 */
	private void addMembers(final ArrayList<String> users) {
		showProgress();
		final String adminId = UserSession.getUserId();
		final String deviceId = cameraInfo.getSerialNumber();
		
		new AsyncTask<Void, Void, Void>() {
			private int resultCode = -1;

			@Override
			protected Void doInBackground(Void... params) {
				String userString = "";
				for(int i =0; i<pendingEmails.size()-1; i++){
					userString += pendingEmails.get(i) + ",";
				}
				
				// Appends the last number without a trailing comma; this needs at least one
				// pending entry, which both calls in onAddContacts check for.
				userString += pendingEmails.get(pendingEmails.size()-1);
				
				ShareDeviceInfo[] shareInfoArray  = PurchaseManager.sharePrivateDeviceBatch(adminId, deviceId, userString);
				if (shareInfoArray != null) {
					resultCode = 0;
					for (ShareDeviceInfo info : shareInfoArray){
						if (info.errorCode == 0){
							ShareDeviceUserInfo userInfo = new ShareDeviceUserInfo();
							userInfo.deviceId = info.deviceId;
							userInfo.deviceName = info.deviceName;
							userInfo.shareId = info.shareId;
							userInfo.userEmail = info.mobile;
							shareUsers.add(userInfo);
						}
					}
				} else {
					resultCode = -1;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				memberAdapter.notifyDataSetChanged();
				memberList.invalidate();

				if (resultCode == 0) {
					hideOverlay();
				} else {
					String fmt = getString(R.string.setting_familyManger_add_failed_2, DeviceUtils.getDeviceName(launchingActivity));
					showErrorDialog(fmt);
				}
				dismissProgress();
				onStateChanged();
				loadMembers(true);
				if (resultCode == 0) {
					showDeleteHint();
				}
			}
		}.execute();
		
	}

	final void showErrorDialog(String message) {
		ConfirmDialogHelper.showMessageDialog(launchingActivity,
				getString(R.string.uh_oh), message, null);
	}

	private void cancelShare(final int pos) {
		showProgress();
        // Both ids are read on the UI thread before the task starts.
        final String deviceId = shareUsers.get(pos).deviceId;
        final String shareId = shareUsers.get(pos).shareId;
        
        new AsyncTask<Void, Void, Void>() {
			private boolean success = false;

			@Override
			protected Void doInBackground(Void... params) {
				success = PurchaseManager.cancelShare(deviceId, shareId, 5);
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				dismissProgress();
				// On failure only a toast appears and delete mode stays on; on success the entry
				// at pos is removed and delete mode ends.
				if (!success) {
					DeviceUtils.showToast(launchingActivity,
							R.string.setting_shareCancelFailed);
				} else {
					shareUsers.remove(pos);
					memberAdapter.notifyDataSetChanged();
					memberList.invalidate();
					exitDeleteMode();
				}
			}
        }.execute();
	}

	/**
	 * Releases any previous overlay first, then adds a full-size one to the container and hides
	 * the add bar and the list.
	 */
	final void showOverlay() {
		if (overlayView != null) {
			overlayView.release();
			overlayView = null;
		}

		if (container != null) {
			overlayView = new AddFamilyMemberView(launchingActivity,
					launchingActivity, listener);
			overlayView.init();
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(overlayView, lp);

			View button = launchingActivity
					.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
			if (button != null) {
				button.setVisibility(View.GONE);
				memberList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns early when there is no overlay or it is no longer attached, so repeated calls after
	 * the first do nothing.
	 */
	final void hideOverlay() {
		if (overlayView == null || container == null)
			return;

		if (container.indexOfChild(overlayView) == -1)
			return;

		container.removeView(overlayView);
		overlayView.release();
		overlayView = null;

		View button = launchingActivity
				.findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			memberList.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Creates the dialog when none exists; since dismissProgress clears the field, each show after
	 * a dismiss builds a new one.
	 */
	protected void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(launchingActivity, null,
					getString(R.string.connecting_message), true, true);
			// Overrides the cancelable flag passed to show, so the back key cannot close the
			// dialog.
			progressDialog.setCancelable(false);
			progressDialog
					.setIndeterminateDrawable(getResources().getDrawable(
							R.drawable.loading_anim_large));
		} else {
			progressDialog.show();
		}
	}

	protected void dismissProgress() {
		// Any exception from dismiss is caught and printed, so a failed dismiss does not end the
		// post-execute step.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The flag is saved only when the user taps OK, so if the dialog closes any other way the hint
	 * shows again after the next successful add.
	 */
	final void showDeleteHint() {
		final PrefsHelper prefs = PrefsHelper.open(launchingActivity,
				"GeneralInfo");
		if (!prefs.getBoolean("com.cmcc.hemuyi.Setting_has_added_family_member", false)) {
			String title = getResources().getString(R.string.hemu_dialog_address_list_long_click_to_delete_title);
			String content = getString(R.string.hemu_dialog_address_list_long_click_to_delete_content);
			showWarningDialog(title, content, new OnFinishListener(){
				@Override
				public void onFinished() {
					prefs.putBoolean("com.cmcc.hemuyi.Setting_has_added_family_member", true);
					prefs.commit();
				}
			});
		}
	}

	/**
	 * Only one warning dialog exists at a time; a previous one is dismissed without running its
	 * listener. The views are filled in after show, and then the width is set.
	 */
	final void showWarningDialog(String title, String content, final OnFinishListener onFinish) {
		if (warningDialog != null) {
			warningDialog.dismiss();
			warningDialog = null;
		}
		LayoutInflater inflater = (LayoutInflater) launchingActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(
				R.layout.xunpuyi_warning_dialog_common, null);
		warningDialog = new Dialog(launchingActivity, R.style.CustomDialog);
		warningDialog.setContentView(view);
		warningDialog.show();

		TextView titleView = (TextView) view
				.findViewById(R.id.xunpuyi_warning_dialog_title);
		titleView.setText(title);
		TextView contentView = (TextView) view
				.findViewById(R.id.xunpuyi_warning_dialog_content);
		contentView.setText(content);
		TextView confirmButton = (TextView) view
				.findViewById(R.id.xunpuyi_warning_dialog_btn_ok);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				warningDialog.dismiss();
				if (onFinish != null) {
					onFinish.onFinished();
				}	
			}
		});

		adjustDialogSize();
	}

	public void adjustDialogSize() {
		if (warningDialog != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			warningDialog.getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			WindowManager.LayoutParams params = warningDialog.getWindow()
					.getAttributes();
			// On a 1080-pixel-wide display this gives 864 pixels on a tablet and 486 on a phone.
			params.width = DeviceUtils.isTablet(launchingActivity) ? (metrics.widthPixels * 4 / 5)
					: (int) (metrics.widthPixels * 0.45);

			warningDialog.getWindow().setGravity(Gravity.CENTER);
			warningDialog.getWindow().setAttributes(params);
		}
	}

	/**
	 * Just finishes the activity, returning to the previous screen.
	 */
	final void goBack() {
		finish();
	}
}
