/*
 * Shows one camera's list of time schedules for a single schedule type, lets the user add, edit or
 * multi-select and delete entries, and sends each changed list to the camera. Every change builds
 * a whole new list and goes through submitSchedules, which either applies it at once and keeps a
 * snapshot for rollback, or waits behind a progress dialog. It then sends the list by the purchase
 * API or by XMPP, depending on AppConfig. The response callback filters by serial and codes,
 * commits or restores scheduleList, and writes its text form to preferences. Leaving the screen
 * returns the current list to the caller with a type-specific action.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;

import java.text.DateFormat;
import java.util.ArrayList;

public class CameraSettingAutoTurnScheduleActivity extends BaseActivity2
{
	CameraInfo cameraInfo;
	ArrayList<ScheduleInfo> scheduleList;
	/**
	 * Shallow copy of scheduleList taken by applyScheduleList just before a new list is applied,
	 * so a failed send can restore it.
	 */
	ArrayList<ScheduleInfo> previousSchedules;

	protected static final String SCHEDULE_CAMERA_TURN_ON_OFF = "com.cmcc.hemuyi.ScheduleCameraTurnOnOff";
	protected static final String SCHEDULE_ALERTS = "com.cmcc.hemuyi.ScheduleAlerts";
	protected static final String SCHEDULE_MUTE = "com.cmcc.hemuyi.ScheduleMute";
	protected static final String SCHEDULE_CLOUD_RECORDING = "com.cmcc.hemuyi.ScheduleCloudRecording";
	
	
	View topBar;
	View deleteStateTopBar;
	TextView titleText;
	private ImageView selectedIcon;
	View addLayout;
	/**
	 * Only a default; onCreate replaces it with the intent's type, which may be none of the four
	 * constants.
	 */
	String scheduleType = SCHEDULE_CAMERA_TURN_ON_OFF;
	private DateFormat dateFormat;
	ScheduleAdapter2 adapter = new ScheduleAdapter2(this);
	/**
	 * Index of the row being edited, or -1 when the editor was opened to add a new schedule;
	 * onActivityResult uses it to choose replace or append.
	 */
	int selectedPosition = -1;
	/**
	 * Number of rows marked selected while selectionMode is true; it drives the delete-mode title
	 * and the delete confirmation text.
	 */
	int selectedCount = 0;
	boolean selectionMode = false;
	AlertDialog selectDialog;

	private ProgressDialog progressDialog;

	private boolean hasPendingChange = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (!DeviceUtils.isPortraitDevice(this))
		{
         		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		setContentView(R.layout.camera_setting_auto_turn_schedule_on_off_list);
		
		// The camera is looked up by the serial passed in the intent; every request, result and
		// preference key below uses this camera's serial.
		cameraInfo = CameraManager.getInstance().getCameraInfo(getIntent().getStringExtra("com.cmcc.hemuyi.src"));
		scheduleList = getIntent().getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
		scheduleType = getIntent().getStringExtra("com.cmcc.hemuyi.ScheduleType");
		dateFormat = DeviceUtils.getDateFormat(this);
		initViews();
	}
	
	private void initViews()
	{
		topBar = findViewById(R.id.schedule_auto_turn_rl_top_bar);
		TextView back = (TextView)findViewById(R.id.schedule_auto_turn_tv_back_logo);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				setResultForCaller();
				finish();
			}
		});
		
		deleteStateTopBar = findViewById(R.id.schedule_auto_turn_rl_delete_state_top_bar);
		titleText = (TextView)findViewById(R.id.schedule_auto_turn_tv_back_delete_state_logo);
		selectedIcon=(ImageView)findViewById(R.id.schedule_auto_turn_iv_selected);
		titleText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			showSelectDialog();
			}
		});
		// Called before the adapter is attached, so the tip text and back label match the incoming
		// list from the first frame.
		updateTitleText(scheduleList);
		
		View deleteBtn = findViewById(R.id.schedule_auto_turn_delete_state_rl_delete);
		deleteBtn.setOnClickListener(new OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view)
			{
				AlertDialog.Builder builder = UiCompatUtils.createAlertDialogBuilder(CameraSettingAutoTurnScheduleActivity.this);
				AlertDialog deleteConfirmDialog = builder.create();
				deleteConfirmDialog.setTitle(getString(R.string.delete));
				String title = String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_confirm), "" + selectedCount);
				deleteConfirmDialog.setMessage(title);
				deleteConfirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.delete), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Keeps only unselected rows, so with 3 schedules and 2 selected, the list
						// sent has 1 entry; scheduleList itself is replaced only when the new list
						// is applied.
						ArrayList<ScheduleInfo> newScheduleList = new ArrayList<ScheduleInfo>();
						for (int i = 0; i < scheduleList.size(); i++)
						{
							if (!scheduleList.get(i).isSelected())
							{
								newScheduleList.add(scheduleList.get(i));
							}
						}
						submitSchedules(newScheduleList);
						
						// Delete mode is closed at once, but selectedCount is reset only when the
						// list is applied or the response arrives.
						topBar.setVisibility(View.VISIBLE);
						deleteStateTopBar.setVisibility(View.GONE);
						addLayout.setVisibility(View.VISIBLE);
						selectionMode = false;
					}
				});
				
				deleteConfirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				deleteConfirmDialog.show();
			}
		});
		
		ListView listView = (ListView)findViewById(R.id.schedule_auto_turn_lv_schedule_list);
		
		// The add button is a list footer, so it scrolls with the rows and is hidden in delete
		// mode through addLayout.
		View footerView = LayoutInflater.from(this).inflate(R.layout.camera_setting_auto_turn_schedule_btn_add, null);
		listView.addFooterView(footerView);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		addLayout = (LinearLayout)footerView.findViewById(R.id.ll_add_time_schedule);
		addLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// -1 tells onActivityResult that a returned schedule is new and must be appended.
				selectedPosition = -1;
				Intent intent = new Intent(CameraSettingAutoTurnScheduleActivity.this, CameraSettingScheduleEditActivity.class);
				intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
				intent.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
				intent.putExtra("com.cmcc.hemuyi.ScheduleType", scheduleType);
				startActivityForResult(intent, 0);
			}
		});
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener(){
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// In delete mode a tap toggles the row's selected flag and count and swaps its
				// cover and normal views directly; unselecting the last row (count back to 0)
				// leaves delete mode.
				if (selectionMode)
				{
					if (!scheduleList.get(position).isSelected())
					{
						selectedCount++;
						String title = String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), "" + selectedCount);
						titleText.setText(title);
						scheduleList.get(position).setSelected(true);
						view.findViewById(R.id.auto_turn_schedule_item_rl_cover).setVisibility(View.VISIBLE);
						view.findViewById(R.id.auto_turn_schedule_item_rl_normal).setVisibility(View.GONE);
					}
					else
					{
						selectedCount--;
						String title = String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), "" + selectedCount);
						titleText.setText(title);
						scheduleList.get(position).setSelected(false);
						view.findViewById(R.id.auto_turn_schedule_item_rl_cover).setVisibility(View.GONE);
						view.findViewById(R.id.auto_turn_schedule_item_rl_normal).setVisibility(View.VISIBLE);
						if (selectedCount == 0)
						{
							topBar.setVisibility(View.VISIBLE);
							deleteStateTopBar.setVisibility(View.GONE);
							addLayout.setVisibility(View.VISIBLE);
							selectionMode = false;
						}
					}
					adapter.notifyDataSetChanged();
				}
				else
				{
					// The editor gets the tapped schedule, the full list and a 1-based position
					// (row 0 is sent as 1), and returns to onActivityResult with request code 0.
					selectedPosition = position;
					Intent intent = new Intent(CameraSettingAutoTurnScheduleActivity.this, CameraSettingScheduleEditActivity.class);
					intent.putExtra("com.cmcc.hemuyi.ScheduleInfo", scheduleList.get(position));
					intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSerialNumber());
					intent.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
					intent.putExtra("com.cmcc.hemuyi.ScheduleType", scheduleType);
					intent.putExtra("com.cmcc.hemuyi.SchedulePosition", selectedPosition+1);
					startActivityForResult(intent, 0);
				}
				
			}});
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener(){
			@SuppressWarnings("deprecation")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// A long press only enters delete mode, with the pressed row as the first
				// selection (count 1); while already in delete mode it returns false so the event
				// is not consumed.
				if (!selectionMode)
				{
					topBar.setVisibility(View.GONE);
					deleteStateTopBar.setVisibility(View.VISIBLE);
					addLayout.setVisibility(View.GONE);
					selectedCount++;
					selectionMode = true;
					String title = String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title), "" + selectedCount);
					titleText.setText(title);
					scheduleList.get(position).setSelected(true);
					
					adapter.notifyDataSetChanged();
					return true;
				}
				return false;
			}});
	}
	
	/**
	 * Chooses the tip text from the type, whether the list is empty and whether any entry's status
	 * is true. For example, two turn-on/off entries both with status false give the items-disabled
	 * tip. Types other than alerts and camera turn-on/off leave both texts unchanged.
	 */
	final void updateTitleText(ArrayList<ScheduleInfo> scheduleList)
	{
		TextView text = (TextView)findViewById(R.id.schedule_auto_turn_tv_tips);
		TextView back_text = (TextView)findViewById(R.id.schedule_auto_turn_tv_back_logo);
		boolean hasEnabled = false;
		for (int i = 0; i < scheduleList.size(); i++)
		{
			if (scheduleList.get(i).isStatus())
			{
				hasEnabled = true;
				break;
			}
		}
		if(SCHEDULE_ALERTS.equalsIgnoreCase(scheduleType))
		{
			back_text.setText(getString(R.string.notification_stop_schedule_title));
			if (scheduleList.size() > 0)
			{
				if (hasEnabled)
				{
					text.setText(getString(R.string.setting_schedule_alerts_on_off_list_title_has_items));
				}
				else
				{
					text.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_items_disabled));
				}
			}
			else
			{
				text.setText(getString(R.string.setting_schedule_alerts_on_off_list_title_without_items));
			}
		}
		else if (SCHEDULE_CAMERA_TURN_ON_OFF.equalsIgnoreCase(scheduleType))
		{
			back_text.setText(getString(R.string.setting_schedule_auto_turn_on_off_schedule));
			if (scheduleList.size() > 0)
			{
				if (hasEnabled)
				{
					text.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_has_items));
				}
				else
				{
					text.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_items_disabled));
				}
			}
			else
			{
				text.setText(getString(R.string.setting_schedule_auto_turn_on_off_list_title_without_items));
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not get the updated list.
		setResultForCaller();
		super.onBackPressed();
	}
	
	/**
	 * Maps the schedule type to a result action and returns the current scheduleList with
	 * RESULT_OK; an unmatched type keeps the initial action value.
	 */
	final void setResultForCaller()
	{
		Intent result = new Intent();
		String action = "";
		if (SCHEDULE_CAMERA_TURN_ON_OFF.equalsIgnoreCase(scheduleType))
		{
			action = "com.cmcc.hemuyi.ResultActionCameraOnSchedule";
		}
		else if (SCHEDULE_ALERTS.equalsIgnoreCase(scheduleType))
		{
			action = "com.cmcc.hemuyi.ResultActionAlertsSchedule";
		}
		else if (SCHEDULE_MUTE.equalsIgnoreCase(scheduleType))
		{
			action = "com.cmcc.hemuyi.ResultActionMuteSchedule";
		}
		else if (SCHEDULE_CLOUD_RECORDING.equalsIgnoreCase(scheduleType))
		{
			action = "com.cmcc.hemuyi.ResultActionCloudRecording";
		}
		result.setAction(action);
		result.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
		setResult(RESULT_OK, result);
	}
	/**
	 * Each schedule type has its own code, sent with the request and checked against the response:
	 * turn-on/off 26, alerts 35, mute 55, cloud recording 65, anything else -1.
	 */
	private int getRequestCodeForType()
	{
		int requestCodeForType=-1;
		if (SCHEDULE_CAMERA_TURN_ON_OFF.equalsIgnoreCase(scheduleType))
		{
			requestCodeForType= 26;
			
		}
		else if (SCHEDULE_ALERTS.equalsIgnoreCase(scheduleType))
		{
			requestCodeForType=35;
		}
		else if (SCHEDULE_MUTE.equalsIgnoreCase(scheduleType))
		{
			requestCodeForType=55;
			
		}
		else if (SCHEDULE_CLOUD_RECORDING.equalsIgnoreCase(scheduleType))
		{
			requestCodeForType=65;
			
		}
		return requestCodeForType;
	}
	

	/**
	 * Replaces scheduleList's contents in place rather than the reference, so the adapter and the
	 * response callbacks keep seeing the same list object; null input is ignored.
	 */
	final void applyScheduleList(ArrayList<ScheduleInfo> newList)
	{
		if (newList != null)
		{
			// ArrayList.clone is shallow, so the snapshot holds the same ScheduleInfo objects, and
			// flags changed on them later show in the snapshot too.
			this.previousSchedules = (ArrayList<ScheduleInfo>) scheduleList.clone();
			scheduleList.clear();
			scheduleList.addAll(newList);
			PrefsHelper pref = PrefsHelper.open(this.getApplicationContext(), "GeneralInfo");
			if (scheduleList.size() > 0)
			{
				// Stored under the camera serial plus a fixed suffix; an empty list writes an
				// empty value rather than the list's text form "[]".
				pref.put(cameraInfo.getSerialNumber()+"com.cmcc.hemuyi.ScheduleListString", scheduleList.toString()).commit();
			}
			else
			{
				pref.put(cameraInfo.getSerialNumber()+"com.cmcc.hemuyi.ScheduleListString", "").commit();
			}
			
			for (int j = 0; j < scheduleList.size(); j++)
			{
				// Clears delete-mode marks on every applied item, so entries restored from a
				// snapshot never come back shown as selected.
				scheduleList.get(j).setSelected(false);
			}
			updateTitleText(scheduleList);
			selectedCount = 0;
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * With waitForSettingResult the list is shown only after the camera accepts it; otherwise it
	 * is applied now and the failure path rolls back to previousSchedules.
	 */
	final void submitSchedules(final ArrayList<ScheduleInfo> newList)
	{
		if (AppConfig.waitForSettingResult)
		{
			showConnectingDialog();
		}
		else
		{
			applyScheduleList(newList);
		}
		// Computed once and captured by the callbacks, so a response is matched to the type this
		// screen sent.
		final int requestCodeForType=getRequestCodeForType();
		if (AppConfig.usePurchaseApi)
		{
			PurchaseManager.postRequest(cameraInfo.getSerialNumber(), requestCodeForType, newList, new SettingCallback()
			{
				@Override
				public void onResult(String serial, int p1, int p2, Object response, int result)
				{
					// A response may arrive after the screen is closing; it is dropped then so no
					// views or dialogs are touched.
					if (isFinishing() || isClosed())
						return;
					
					// Responses for other cameras or other requests share the callback, so only
					// this serial, code 0x701 and this type's request code are handled.
					if (!CameraSettingAutoTurnScheduleActivity.this.cameraInfo.getSerialNumber().equalsIgnoreCase(serial))
						return;
					if ((p1 != 0x701) || (p2 != requestCodeForType))
						return;
					
					dismissConnectingDialog();
					
					if (result == 0)
					{
						if (AppConfig.waitForSettingResult)
						{
							// In wait mode this is the first point where the new list reaches
							// scheduleList; in immediate mode it was applied in submitSchedules
							// already.
							scheduleList.clear();
							scheduleList.addAll(newList);
							adapter.notifyDataSetChanged();
						}
						

						PrefsHelper pref = PrefsHelper.open(CameraSettingAutoTurnScheduleActivity.this.getApplicationContext(), "GeneralInfo");
						if (scheduleList.size() > 0)
						{
							pref.put(cameraInfo.getSerialNumber()+"com.cmcc.hemuyi.ScheduleListString", scheduleList.toString()).commit();
						}
						else
						{
							pref.put(cameraInfo.getSerialNumber()+"com.cmcc.hemuyi.ScheduleListString", "").commit();
						}
					}
					else
					{
						// Wait mode shows a toast and keeps the old list; immediate mode restores
						// the snapshot and shows no toast on this path.
						if (AppConfig.waitForSettingResult)
						{
							DeviceUtils.showToast(CameraSettingAutoTurnScheduleActivity.this, R.string.setting_failed);
						}
						else
						{
							applyScheduleList(previousSchedules);
						}
						for (int j = 0; j < scheduleList.size(); j++)
						{
							scheduleList.get(j).setSelected(false);
						}
						adapter.notifyDataSetChanged();
					}

					// Runs for success and failure, so the tip text and selection count always
					// match the list that ended up in scheduleList.
					CameraSettingAutoTurnScheduleActivity.this.updateTitleText(scheduleList);
					selectedCount = 0;
				}
				
			});
		}
		else
		{
			// 1793 is the same value as the 0x701 code the response filter below checks.
			XmppRequest request = new XmppRequest(1793, requestCodeForType, newList);
			XmppHelper.send(cameraInfo.getSerialNumber(), request, new ResponseListener()
			{
				@Override
				public void onResponse(String serial, ScheduleFields items, RegionBounds region)
				{
					if (!CameraSettingAutoTurnScheduleActivity.this.cameraInfo.getSerialNumber().equalsIgnoreCase(serial))
						return;
					// Here the first code comes back as the region's top, the request code as its
					// right and the result as its left, where 0 means success.
					if ((region.getTop() != 0x701) || (region.getRight() != requestCodeForType))
						return;
					dismissConnectingDialog();
					if (region.getLeft() == 0)
					{
						// This path always replaces the list on success, whether or not it was
						// already applied. On failure, optimistic mode rolls back to
						// previousSchedules before the failure toast.
						scheduleList.clear();
						scheduleList.addAll(newList);
						PrefsHelper pref = PrefsHelper.open(CameraSettingAutoTurnScheduleActivity.this.getApplicationContext(), "GeneralInfo");
						if (scheduleList.size() > 0)
						{
							pref.put(cameraInfo.getSerialNumber()+"com.cmcc.hemuyi.ScheduleListString", scheduleList.toString()).commit();
						}
						else
						{
							pref.put(cameraInfo.getSerialNumber()+"com.cmcc.hemuyi.ScheduleListString", "").commit();
						}
					}
					else
					{
						if (!AppConfig.waitForSettingResult)
						{
							applyScheduleList(previousSchedules);
						}
						for (int j = 0; j < scheduleList.size(); j++)
						{
							scheduleList.get(j).setSelected(false);
						}
					DeviceUtils.showToast(CameraSettingAutoTurnScheduleActivity.this, R.string.setting_failed);
					}
					CameraSettingAutoTurnScheduleActivity.this.updateTitleText(scheduleList);
					selectedCount = 0;
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	/**
	 * The dialog is created once and reused; setCancelable(false) overrides the cancelable flag
	 * given to show, so only a response can close it.
	 */
	private void showConnectingDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = ProgressDialog.show(CameraSettingAutoTurnScheduleActivity.this, null, getString(R.string.connecting_message), true, true);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		}
		else
			progressDialog.show();
	}
	
	/**
	 * Dismiss errors are caught and printed so a response arriving while the window is going away
	 * cannot crash the callback.
	 */
	final void dismissConnectingDialog()
	{
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				// Set to null so the next showConnectingDialog builds a fresh dialog.
				progressDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 is the editor started above, and -1 is RESULT_OK; cancelled or other
		// results are ignored.
		if ( (requestCode == 0) && (resultCode == -1))
		{
			String action = data.getAction();
			if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.cmcc.hemuyi.ResultActionScheduleRemove"))
			{
				// A remove result only applies to an edited row; with selectedPosition -1 (add)
				// nothing is sent.
				if ( (selectedPosition >= 0) && (selectedPosition < scheduleList.size()))
				{
					ArrayList<ScheduleInfo> newList = (ArrayList<ScheduleInfo>) scheduleList.clone();
					newList.remove(selectedPosition);
					submitSchedules(newList);
				}
			}
			else
			{
				ScheduleInfo newSchedule = data.getParcelableExtra("com.cmcc.hemuyi.ScheduleInfo");
				ArrayList<ScheduleInfo> newList = data.getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
				if (newSchedule != null)
				{
					// The clone keeps scheduleList untouched until submitSchedules applies the
					// result; an edited row is swapped in place, and an added one goes to the end.
					ArrayList<ScheduleInfo> goodNewList = (ArrayList<ScheduleInfo>) scheduleList.clone();
					if ( (selectedPosition >= 0) && (selectedPosition < scheduleList.size()))
					{
						goodNewList.remove(selectedPosition);
						goodNewList.add(selectedPosition, newSchedule);
					}
					else
					{
						goodNewList.add(newSchedule);
					}
					submitSchedules(goodNewList);
					// Refreshes the tip from the pending list even in wait mode, before the camera
					// has answered.
					updateTitleText(goodNewList);
				}
				else if (newList != null)
				{
					submitSchedules(newList);
					updateTitleText(newList);
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in delete mode only leaves the mode and clears marks; the first key event is
		// consumed, so the activity stays open and no result is set.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && selectionMode)
		{
			for (int j = 0; j < scheduleList.size(); j++)
			{
				scheduleList.get(j).setSelected(false);
			}
			topBar.setVisibility(View.VISIBLE);
			deleteStateTopBar.setVisibility(View.GONE);
			addLayout.setVisibility(View.VISIBLE);
			selectionMode = false;
			selectedCount = 0;
			adapter.notifyDataSetChanged();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void showSelectDialog(){
		
		// The themed Builder constructor needs API level 11, so older devices use the default
		// theme.
		if(android.os.Build.VERSION.SDK_INT<11){
			selectDialog = new AlertDialog.Builder(this).create();
		}else{
			selectDialog = new AlertDialog.Builder(this, R.style.PopupDialog).create();
		}
		
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext()); 
		View view =  inflater.inflate(R.layout.camera_setting_select_unselect_dialog,null);
		// setContentView comes after show, because AlertDialog builds its own layout when first
		// shown and would overwrite a view set earlier.
		selectDialog.show();
		selectDialog.setContentView(view);
		selectDialog.setCanceledOnTouchOutside(true);
		
		DisplayMetrics  displayMetrics = new DisplayMetrics();
		WindowManager wm = selectDialog.getWindow().getWindowManager();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		WindowManager.LayoutParams  lp = selectDialog.getWindow().getAttributes();
		lp.x = 0;
		// Puts the popup 48dp below the top-left of the window, rounded to pixels; at density 2.0
		// this gives 96 px.
		lp.y = (int)(48 * displayMetrics.density + 0.5f);
		selectDialog.getWindow().setGravity( Gravity.LEFT | Gravity.TOP);
		selectDialog.getWindow().setAttributes(lp);

		
		view.findViewById(R.id.camera_setting_select_unselect_dialog_tv_select).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				for (int i = 0; i < scheduleList.size(); i++) 
				{
					scheduleList.get(i).setSelected(true);
				}
				
				// Selecting all keeps delete mode open, and the count becomes the full list size.
				selectedCount = scheduleList.size();
				
				String title = String.format(getString(R.string.setting_schedule_auto_turn_on_off_add_delete_title),
						""+selectedCount);
				titleText.setText(title);
				
				adapter.notifyDataSetChanged();
				selectDialog.dismiss();
				
			}
		});
		// Unselect-all works like pressing back in delete mode: it clears every mark and restores
		// the normal top bar and add button.
		view.findViewById(R.id.camera_setting_select_unselect_dialog_tv_unselect).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				for (int i = 0; i < scheduleList.size(); i++) 
				{
					scheduleList.get(i).setSelected(false);
				}
				topBar.setVisibility(View.VISIBLE);
				deleteStateTopBar.setVisibility(View.GONE);
				addLayout.setVisibility(View.VISIBLE);
				selectionMode = false;
				selectedCount = 0;
				adapter.notifyDataSetChanged();
				
				selectDialog.dismiss();
			}
		});
		
	}
	
}
