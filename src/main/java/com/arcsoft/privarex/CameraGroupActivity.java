/*
 * Lets the user create a camera group or edit and delete stored ones, with the mode taken from the
 * "groupOperationType" intent extra ("add" or "edit"). onCreate loads a copy of the camera list,
 * and in edit mode all stored groups, before building the views. Save and delete check the input,
 * show a progress dialog and hand the group to a GroupOperationThread with code 1 (add), 0 (edit)
 * or 2 (delete). refreshData redraws the lists when an operation ends, and a deleteMode message to
 * the handler completes a deletion. The fields selectedGroup, selectedPositions and
 * deleteModeActive are shared by the click handlers and decide which screen shows and what save,
 * back and delete act on.
 */
package com.arcsoft.privarex;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.GroupCameraRef;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.utils.CommonUtils;
import com.arcsoft.privarex.widget.CameraDividerDecoration;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.privarex.materialdialog.MaterialDialogCallback;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnClickListener so that one onClick method, switching on the view id, serves the
 * save, back and delete views.
 */
public class CameraGroupActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Clone of CameraManager's list taken in loadData; opening a group for editing reorders this
	 * copy only.
	 */
	ArrayList<CameraInfo> cameraList;
	CameraGroupAdapter groupAdapter;
	
	View addGroupRoot;
	EditText groupNameEdit;
	
	TextView saveButton;
	TextView deleteButton;
	
	private RecyclerView recyclerView;
	private View backButton;
	
	ContentResolver contentResolver;
	MaterialDialog dialog;
	
	/**
	 * Codes passed to showValidationError; deleteMode doubles as the message what value the
	 * handler reacts to.
	 */
	private final int nameErrorType = 0;
	private final int selectionErrorType = 1;
	private final int deleteMode = 2;
	
	//ADD or EDIT
	private String operationType = "";
	
	// edit group
	ArrayList<DeviceGroup> groups;
	/**
	 * Set by a long press on a group; while set, item taps only change the marked group and the
	 * delete button replaces save.
	 */
	boolean deleteModeActive = false;
	EditGroupAdapter editAdapter;
	ListView groupListView;
	/**
	 * The group opened for editing or marked for deletion; while null, save does nothing in edit
	 * mode and delete shows the empty-selection dialog.
	 */
	DeviceGroup selectedGroup;
	
	/**
	 * Positions whose cameras go into the saved group, each read back through
	 * groupAdapter.getCameraInfo; an empty list fails validation.
	 */
	List<Integer> selectedPositions = new ArrayList<Integer>();
	
	/**
	 * Built with no looper argument while the activity is constructed, so it runs on the main
	 * thread and may touch views; messages with any other what value are ignored.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == deleteMode) {
				// delete
				groups.remove(selectedGroup);
				// pass the deleted group id back as the result
				setResultGroupId(selectedGroup.getGroupName());
				
				// Cleared only after setResultGroupId has read the group's name for the result.
				selectedGroup = null;
				editAdapter.notifyDataSetChanged();
				deleteModeActive = false;
				deleteButton.setVisibility(View.GONE);
				saveButton.setVisibility(View.VISIBLE);
				dismissProgress();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Portrait devices are locked to portrait; others follow the sensor within landscape.
        setRequestedOrientation(CommonUtils.isPortraitDevice(this)?ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.activity_camera_group);
		operationType = getIntent().getStringExtra("groupOperationType");
		
		// loadData must come first: initViews calls initEditList, which builds the group list only
		// when groups is non-null.
		loadData();
		initViews();
	}
	
	/**
	 * load data here
	 */
	protected void loadData() {
		// ArrayList.clone copies the list but shares the CameraInfo objects, so the later remove
		// and addAll change only this copy's order.
		cameraList = (ArrayList<CameraInfo>)CameraManager.getInstance().getCameras().clone();
		contentResolver = getContentResolver();
		if(!TextUtils.isEmpty(operationType) && operationType.equals("edit")) {
			// get groups if it's edit group
			groups = CameraGroupDao.getAllGroups(contentResolver);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing here keeps an open dialog from outliving the activity's window.
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}
	
	private void initViews() {
		addGroupRoot = findViewById(R.id.addgroup_ll_rv_root);
		recyclerView = (RecyclerView) findViewById(R.id.addgroup_recycleview);

        // Two columns on portrait devices and four otherwise, matching the orientation fixed in
        // onCreate.
        GridLayoutManager layoutManager = CommonUtils.isPortraitDevice(this)? new GridLayoutManager(this, 2): new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        groupAdapter = new CameraGroupAdapter(this);

        recyclerView.setAdapter(groupAdapter);

        RecyclerView.ItemDecoration  itemDecoration = new CameraDividerDecoration(this, R.drawable.divider_camera_item);
        recyclerView.addItemDecoration(itemDecoration);

        saveButton = (TextView)findViewById(R.id.addgroup_tv_save);
        saveButton.setOnClickListener(this);
        
        groupNameEdit = (EditText) findViewById(R.id.addgroup_et_group_name);
        backButton = findViewById(R.id.addgroup_rl_back);
        backButton.setOnClickListener(this);
        
        // Edit mode starts on the group list; the name field and camera grid appear only after a
        // group is tapped.
        if(operationType.equals("edit")) {
        	// hide camera list layout
        	addGroupRoot.setVisibility(View.GONE);
        	groupNameEdit.setVisibility(View.GONE);
        	// show list view
        	groupListView = (ListView) findViewById(R.id.addgroup_lv_group_list);
        	groupListView.setVisibility(View.VISIBLE);
        	// delete button
        	deleteButton = (TextView) findViewById(R.id.addgroup_tv_delete);
        	deleteButton.setOnClickListener(this);
        	// title
        	TextView titleTextView = (TextView) findViewById(R.id.addgroup_tv_title);
        	titleTextView.setText(R.string.hemu_group_title_edit_group);
        	
        	initEditList();
        }
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		
		case R.id.addgroup_tv_save: {
			// Checks stop at the first failure, so an empty name reports the name error even when
			// no camera is chosen. Example: name "Home" with positions [0,2] gives a group whose
			// id is "Home" and whose device ids are the serial numbers of the cameras at positions
			// 0 and 2.
			if(operationType.equals("add")) {
				if(TextUtils.isEmpty(groupNameEdit.getText().toString())) {
					// name is empty
					showValidationError(nameErrorType);
					break;
				}
				if(selectedPositions.size() <= 0) {
					// no camera selected
					showValidationError(selectionErrorType);
					break;
				}
				DeviceGroup group = new DeviceGroup();
				group.setGroupId(groupNameEdit.getText().toString());
				ArrayList<String> deviceIds = new ArrayList<String>();
				for (Integer position : selectedPositions) {
					CameraInfo info = groupAdapter.getCameraInfo(position.intValue());
					deviceIds.add(info.getSerialNumber());
				}
				group.setDeviceIds(deviceIds);
				
				// The third argument picks the operation: 1 here, 0 for edit below and 2 in
				// showDeleteDialog.
				showProgress();
				GroupOperationThread cgsh = new GroupOperationThread(this, group, 1);
				cgsh.start();
				
			} else if(operationType.equals("edit")) {
				
				// With no stored groups a toast is shown; with groups but no opened group the
				// click does nothing.
				if(groups != null && groups.size() > 0) {
					if(selectedGroup != null) {
						if(TextUtils.isEmpty(groupNameEdit.getText().toString())) {
							// name is empty
							showValidationError(nameErrorType);
							break;
						}
						if(selectedPositions.size() <= 0) {
							// no camera selected
							showValidationError(selectionErrorType);
							break;
						}
						// The opened group object itself is changed before the thread gets it; no
						// new group is made.
						selectedGroup.setGroupId(groupNameEdit.getText().toString());
						ArrayList<String> deviceIds = new ArrayList<String>();
						for (Integer position : selectedPositions) {
							CameraInfo info = groupAdapter.getCameraInfo(position.intValue());
							deviceIds.add(info.getSerialNumber());
						}
						selectedGroup.setDeviceIds(deviceIds);
						
						showProgress();
						GroupOperationThread editHandler = new GroupOperationThread(this, selectedGroup, 0);
						editHandler.start();
					}
				} else {
					CommonUtils.showToast(this, getString(R.string.hemu_group_no_group));
				}
			}
			
			break;
		}
		
		case R.id.addgroup_rl_back: {
			// In edit mode back steps out one level at a time: first delete mode, then the opened
			// group, and only from the plain group list does it finish.
			if(operationType.equalsIgnoreCase("add")) {
				CommonUtils.hideSoftInput(this, groupNameEdit);
				finish();
			} else {
				if(deleteModeActive) {
					deleteModeActive = false;
					deleteButton.setVisibility(View.GONE);
					saveButton.setVisibility(View.VISIBLE);
					selectedGroup = null;
					editAdapter.notifyDataSetChanged();
				} else {
					if(groupNameEdit.getVisibility() == View.VISIBLE) {
						// group name edit
						groupNameEdit.setVisibility(View.GONE);
						// camera list
						addGroupRoot.setVisibility(View.GONE);
						// group list
						groupListView.setVisibility(View.VISIBLE);
						selectedGroup = null;
						// Needed because opening a group appends to selectedPositions instead of
						// replacing it.
						selectedPositions.clear();
					} else {
						finish();
					}
				}
			}
			
			break;
		}
		
		case R.id.addgroup_tv_delete: {
			showDeleteDialog();
			break;
		}
		}
	}
	
	private void showValidationError(int type) {
		// Any type other than nameErrorType gets the camera-choice message.
		int msgid = R.string.hemu_group_choose_tips;
		if(type == nameErrorType) {
			msgid = R.string.hemu_group_name_error_tips;
		} 
		
		// The earlier dialog is cancelled first so the single dialog field refers to the one on
		// screen.
		if(dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new MaterialDialogBuilder(this)
				.title(R.string.hemu_group_tips_title)
				.content(msgid)
				.positiveText(R.string.hemu_group_ok)
				.cancelable(false)
				.callback(new MaterialDialogCallback() {

					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
					}
					
				})
				.show();
	}
	
	private void showDeleteDialog() {
		String content;
		// With nothing marked, the dialog only asks the user to choose; its positive button then
		// starts nothing, as the same check is repeated there.
		if(selectedGroup != null && groups != null && groups.size() > 0) {
			content = getString(R.string.hemu_group_delete_tips, selectedGroup.getGroupId());
		} else {
			content = getString(R.string.hemu_group_empty_tips);
		}
		if(dialog != null) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new MaterialDialogBuilder(this)
				.title(R.string.hemu_group_tips_title)
				.content(content)
				.positiveText(R.string.hemu_group_ok)
				.negativeText(R.string.hemu_group_cancel)
				.cancelable(false)
				.callback(new MaterialDialogCallback() {

					@Override
					public void onNegative(MaterialDialog dialog) {
						dialog.dismiss();
						CameraGroupActivity.this.dialog = null;
					}

					@Override
					public void onPositive(MaterialDialog dialog) {
						dialog.dismiss();
						CameraGroupActivity.this.dialog = null;
						
						if(selectedGroup != null && groups != null && groups.size() > 0) {
							showProgress();
							GroupOperationThread editHandler = new GroupOperationThread(CameraGroupActivity.this, selectedGroup, 2);
							editHandler.start();
						}
					}
					
				})
				.show();
	}
	
	private void initEditList() {
		// When groups is null the list gets no adapter or listeners and editAdapter stays null,
		// which refreshData allows for.
		if(groups != null) {
			editAdapter = new EditGroupAdapter(this);
			groupListView.setAdapter(editAdapter);
			groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					if(deleteModeActive) {
						// click to choose
						selectedGroup = editAdapter.getGroup(position);
						editAdapter.notifyDataSetChanged();
					} else {
						// name
						groupNameEdit.setText(editAdapter.getGroup(position).getGroupId());
						groupNameEdit.setVisibility(View.VISIBLE);
						
						// camera list
						addGroupRoot.setVisibility(View.VISIBLE);
						// group list
						groupListView.setVisibility(View.GONE);
						
						deleteButton.setVisibility(View.GONE);
						saveButton.setVisibility(View.VISIBLE);
						selectedGroup = editAdapter.getGroup(position);
						
						// Positions 0 to n-1 are chosen because the next lines move the group's
						// cameras to the front. Example: cameraList [A,B,C,D] and group devices
						// [C,A] give target [C,A], the copy shrinks to [B,D] and becomes
						// [C,A,B,D], and positions 0 and 1 are added.
						for (int j = 0; j < selectedGroup.getDeviceCount(); j++) {
							selectedPositions.add(j);
						}
						// move the group's cameras to the front of the camera list
						ArrayList<GroupCameraRef> devices = selectedGroup.getDevices();
						ArrayList<CameraInfo> target = new ArrayList<CameraInfo>();
						ArrayList<CameraInfo> cameraInfos = CameraManager.getInstance().getCameras();
						for (GroupCameraRef info : devices) {
							// Device id and serial number are compared ignoring case; the break
							// takes only the first matching camera.
							for (CameraInfo camera : cameraInfos) {
								if(info.getDeviceId().equalsIgnoreCase(camera.getSerialNumber())) {
									target.add(camera);
									cameraList.remove(camera);
									break;
								}
							}
						}
						cameraList.addAll(0, target);
						groupAdapter.notifyDataSetChanged();
					}
				}
				
			});
			
			groupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
					if(!deleteModeActive) {
						deleteModeActive = true;
						selectedGroup = editAdapter.getGroup(position);
						deleteButton.setVisibility(View.VISIBLE);
						saveButton.setVisibility(View.GONE);
						editAdapter.notifyDataSetChanged();
					}
					// Returning true consumes the long press so the item click does not fire too;
					// a long press while already in delete mode changes nothing.
					return true;
				}
				
			});
			
		}
	}
	
	/**
	 * Called from GroupOperationThread when an operation ends; closes the progress dialog and
	 * redraws the lists on the UI thread.
	 */
	final void refreshData() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				groupAdapter.notifyDataSetChanged();
				// editAdapter exists only in edit mode with loaded groups.
				if (editAdapter != null) {
					editAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Tells the screens that show groups (StatusResult 3) that the edited group changed.
	 */
	final void startRefreshVersion(String groupId) {
		// Subscribers on the default EventBus receive a StatusResult built from the code 3 alone.
		EventBus.getDefault().post(new StatusResult(3));
	}

	final void showProgress() {
		CommonUtils.showProgressDialog(this, 0);
	}
	
	final void dismissProgress() {
		// Any exception from closing the progress dialog is logged and swallowed, so refreshData
		// still redraws its lists.
		try {
			CommonUtils.dismissProgressDialog();
		} catch (Exception e) {
			Logger.info("CameraGroupActivity", "dismiss progress circle occur unexpected error: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	final void setResultGroupId(String groupId) {
		// The calling activity receives this intent with RESULT_OK when this one finishes; a later
		// call replaces the earlier result.
		Intent intent = new Intent();
		intent.putExtra("groupId", groupId);
		setResult(RESULT_OK, intent);
	}
}
