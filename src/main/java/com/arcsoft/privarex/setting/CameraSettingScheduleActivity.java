/*
 * Activity that lists a camera's schedules of one type (camera on/off, alerts, mute or cloud
 * recording) and saves edits to the camera. The type from the intent drives the title and tip
 * texts, the code from getScheduleCode and the action from setScheduleResult. Adding or tapping an
 * entry opens the editor under request code 0, with selectedIndex marking which entry is being
 * changed. onActivityResult builds a changed copy of the list, and saveSchedules sends it through
 * the purchase API or XMPP, depending on config. Leaving through the back control or the back key
 * returns the final list to the caller.
 */
package com.arcsoft.privarex.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.ScheduleInfo;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.cmcc.hemuyi.R;

import java.text.DateFormat;
import java.util.ArrayList;

public class CameraSettingScheduleActivity extends BaseActivity2
{
	CameraInfo camera;
	/**
	 * Schedules shown by the adapter. The list comes from the intent and is changed in place, so
	 * notifying the adapter shows the updates.
	 */
	ArrayList<ScheduleInfo> scheduleList;
	/**
	 * Snapshot taken by replaceSchedules so that an immediate update can be rolled back when the
	 * send fails.
	 */
	ArrayList<ScheduleInfo> backupSchedules;
	private ProgressDialog progressDialog;

	private View noScheduleView;
	private View locationContainer;
	/**
	 * onCreate overwrites this with the intent extra. If the extra is absent the value becomes
	 * null, no type branch matches, getScheduleCode returns -1 and the result action is empty.
	 */
	private String scheduleType = "com.cmcc.hemuyi.ScheduleCameraTurnOnOff";
	ScheduleAdapter adapter = new ScheduleAdapter(this);

	/**
	 * Index of the entry being edited, or -1 for a new one.
	 */
	int selectedIndex = -1;
	/**
	 * Re-read in onResume so it follows the system time setting and the camera's time zone.
	 */
	DateFormat dateFormat;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!DeviceUtils.isPhone(this))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		Intent intent = getIntent();
		String sn = intent.getStringExtra("com.cmcc.hemuyi.src");
		camera = CameraManager.getInstance().getCameraInfo(sn);
		// For an unknown serial, an error toast is shown and finish is requested.
		if (camera == null)
		{
			DeviceUtils.showToast(this, getString(R.string.change_email_unknow_error));
			finish();
		}
		setContentView(R.layout.camera_setting_schedule);
		scheduleList = intent.getParcelableArrayListExtra("com.cmcc.hemuyi.ScheduleList");
		scheduleType = getIntent().getStringExtra("com.cmcc.hemuyi.ScheduleType");

		dateFormat = DeviceUtils.getTimeFormat(this);
		initViews();
	}

	private void initViews()
	{
		TextView titleView = (TextView) findViewById(R.id.schedule_tv_back_logo);
		titleView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setScheduleResult();
				finish();
			}
		});
		View addLayout = findViewById(R.id.schedule_rl_add);
		addLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				selectedIndex = -1;
				Intent intent = new Intent(CameraSettingScheduleActivity.this, CameraSettingScheduleEditActivity.class);
				intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
				startActivityForResult(intent, 0);
			}
		});
		// Type strings are compared ignoring case; an unknown type keeps the layout's default
		// title and tips.
		if ("com.cmcc.hemuyi.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType))
		{
			titleView.setText(getString(R.string.setting_camera_off_at));
			((TextView) findViewById(R.id.schedule_tv_tips)).setText(R.string.setting_schedule_turn_on_off_tips);
			((TextView) findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_turn_on_off_tips);
		}
		else if ("com.cmcc.hemuyi.ScheduleAlerts".equalsIgnoreCase(scheduleType))
		{
			if (AppConfig.USE_NOTIFICATION_STOP_TITLE)
			{
				titleView.setText(getString(R.string.notification_stop));
			}
			else
			{
				titleView.setText(getString(R.string.setting_alerts_off_at));
			}
			((TextView) findViewById(R.id.schedule_tv_tips)).setText(R.string.setting_schedule_alerts_tips);
			((TextView) findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_alerts_tips);
		}else if ("com.cmcc.hemuyi.ScheduleMute".equalsIgnoreCase(scheduleType))
		{
			titleView.setText(getString(R.string.setting_sound_off_at));
			((TextView) findViewById(R.id.schedule_tv_tips)).setText(R.string.setting_schedule_sound_tips);
			((TextView) findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_sound_tips);
		}else if ("com.cmcc.hemuyi.ScheduleCloudRecording".equalsIgnoreCase(scheduleType)){
			titleView.setText(getString(R.string.setting_recording_off_at));
			((TextView) findViewById(R.id.schedule_tv_tips)).setText(R.string.setting_schedule_cloud_recording_on_off_tips);
			((TextView) findViewById(R.id.schedule_location_tv_tips)).setText(R.string.setting_schedule_location_recording_tips);
		}
		ListView listView = (ListView) findViewById(R.id.schedule_lv_schedule_list);
		
		// The footer row adds a second add button at the end of the list, with the same handler as
		// the top add control.
		View footer = LayoutInflater.from(this).inflate(R.layout.camera_setting_schedule_listview_footer, null);
		listView.addFooterView(footer);
		final LinearLayout listset = (LinearLayout) footer.findViewById(R.id.ll_add_time_schedule);
		listset.setOnClickListener(new OnClickListener()
        {
			@Override
            public void onClick(View v)
            {
				selectedIndex = -1;
				Intent intent = new Intent(CameraSettingScheduleActivity.this, CameraSettingScheduleEditActivity.class);
				intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
				startActivityForResult(intent, 0);
            }
        });
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectedIndex = position;
				Intent intent = new Intent(CameraSettingScheduleActivity.this, CameraSettingScheduleEditActivity.class);
				intent.putExtra("com.cmcc.hemuyi.ScheduleInfo", scheduleList.get(position));
				intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
				startActivityForResult(intent, 0);
			}
		});
		noScheduleView = findViewById(R.id.schedule_rl_no_schedule);
		noScheduleView.setVisibility(View.GONE);
		locationContainer = findViewById(R.id.schedule_ll_location_container);
		// The time section and the location container both start hidden, and onSchedulesChanged
		// has an empty body, so nothing here shows them again.
		findViewById(R.id.schedule_ll_time).setVisibility(View.GONE);
		locationContainer.setVisibility(View.GONE);
		onSchedulesChanged();
	}

	@Override
	public void onResume()
	{
		dateFormat = DeviceUtils.getTimeFormat(this);
		if (camera != null)
		{
			// Rows are formatted in the camera's time zone rather than the phone's; notifying the
			// adapter redraws them with the new format.
			dateFormat.setTimeZone(camera.resolveTimeZone(getApplicationContext()));
		}
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Maps the schedule type to the code sent with a save: on/off 26, alerts 35, mute 55, cloud
	 * recording 65, and -1 for anything else.
	 */
	private int getScheduleCode()
	{
		int requestCode = -1;
		if ("com.cmcc.hemuyi.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType))
		{
			requestCode = 26;
		}
		else if ("com.cmcc.hemuyi.ScheduleAlerts".equalsIgnoreCase(scheduleType))
		{
			requestCode = 35;
		}else if ("com.cmcc.hemuyi.ScheduleMute".equalsIgnoreCase(scheduleType))
		{
			requestCode = 55;
		}else if ("com.cmcc.hemuyi.ScheduleCloudRecording".equalsIgnoreCase(scheduleType))
		{
			requestCode = 65;
		}
		return requestCode;
	}

	/**
	 * A null list is ignored. Otherwise a copy of the previous scheduleList is kept as the backup
	 * and the contents are copied into scheduleList.
	 */
	final void replaceSchedules(ArrayList<ScheduleInfo> schedules)
	{
		if (schedules != null)
		{
			// The copy is taken before clearing, because a backup that merely pointed at
			// scheduleList would be emptied by clear.
			backupSchedules = new ArrayList<ScheduleInfo>(scheduleList);
			scheduleList.clear();
			scheduleList.addAll(schedules);
		}
	}

	final void saveSchedules(final ArrayList<ScheduleInfo> schedules)
	{
		// In wait mode a dialog shows and the list changes only after a successful reply.
		// Otherwise the list is replaced at once and rolled back if the reply reports failure.
		if (AppConfig.waitForSettingResult)
		{
			showProgress();
		}
		else
		{
			replaceSchedules(schedules);
		}
		// Captured as final so both callbacks can match replies to this request.
		final int requestCode = getScheduleCode();
		if (AppConfig.usePurchaseApi)
		{
			PurchaseManager.postRequest(camera.getSerialNumber(), requestCode, schedules, new SettingCallback()
			{
				@Override
				public void onResult(String serial, int action, int code, Object extra, int statusCode)
				{
					// Replies for another camera, another action or another schedule type are
					// ignored, as are any that arrive after the screen has closed or started
					// finishing.
					if (isClosed() || isFinishing() 
							|| !camera.getSerialNumber().equalsIgnoreCase(serial)
							|| (action != 1793) || (code != requestCode))
					{
						return;
					}
					dismissProgress();
					if (statusCode == 0)
					{
						if (AppConfig.waitForSettingResult)
						{
							scheduleList.clear();
							scheduleList.addAll(schedules);
							adapter.notifyDataSetChanged();
							onSchedulesChanged();
						}
					}
					else
					{
						if (AppConfig.waitForSettingResult)
						{
							DeviceUtils.showToast(CameraSettingScheduleActivity.this, R.string.setting_failed);
						}
						else
						{
							// Restores backupSchedules, the list held before the optimistic
							// update.
							replaceSchedules(backupSchedules);
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
		else
		{
			// Sends action 1793 with the type's code. Replies are matched on the range's top and
			// right, and the range's left is read as the status.
			XmppHelper.send(camera.getSerialNumber(), new XmppRequest(1793, requestCode,
			        schedules), new ResponseListener()
			{
				@Override
				public void onResponse(String serial, ScheduleFields body, RegionBounds range)
				{
					if (camera.getSerialNumber().equalsIgnoreCase(serial) 
							&& range.getTop() == 1793
					        && range.getRight() == requestCode)
					{
						dismissProgress();
						if (range.getLeft() == 0)
						{
							scheduleList.clear();
							scheduleList.addAll(schedules);
						}
						else
						{
							DeviceUtils.showToast(CameraSettingScheduleActivity.this, R.string.setting_failed);
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0)
		{
			if (resultCode == RESULT_OK)
			{
				String action = data.getAction();
				// A remove result deletes the selected entry from a clone and saves it; an
				// out-of-range index skips the save.
				if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("com.cmcc.hemuyi.ResultActionScheduleRemove"))
				{
					if (selectedIndex >= 0 && selectedIndex < scheduleList.size())
					{
						ArrayList<ScheduleInfo> temp = (ArrayList<ScheduleInfo>) scheduleList.clone();
						temp.remove(selectedIndex);
						saveSchedules(temp);
					}
				}
				else
				{
					ScheduleInfo info = (ScheduleInfo) data.getParcelableExtra("com.cmcc.hemuyi.ScheduleInfo");
					if (info != null)
					{
						// Edits work on a clone, so scheduleList changes only through
						// saveSchedules. Example: with 3 entries and selectedIndex 1, entry 1 is
						// replaced in place; with selectedIndex -1, the info is appended as entry
						// 3.
						ArrayList<ScheduleInfo> temp = (ArrayList<ScheduleInfo>) scheduleList.clone();
						if (selectedIndex >= 0 && selectedIndex < scheduleList.size())
						{
							temp.remove(selectedIndex);
							temp.add(selectedIndex, info);
						}
						else
						{
							temp.add(info);
						}
						saveSchedules(temp);
					}
				}
			}
			// Reset after every request-0 result, including a cancel, so a later add is not taken
			// for an edit.
			selectedIndex = -1;
		}
		else
		{
			selectedIndex = -1;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		switch (keyCode)
		{
			// Releasing the back key stores the result and finishes; returning true stops the
			// default back handling.
			case KeyEvent.KEYCODE_BACK:
			{
				setScheduleResult();
				finish();
				ret = true;
				break;
			}
			default:
			{
				ret = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return ret;
	}

	/**
	 * Empty hook, called after the initial view setup and after a confirmed save in wait mode.
	 */
	final void onSchedulesChanged()
	{
	}

	private void showProgress()
	{
		// This dialog is shown whenever the method is called; saveSchedules calls it only in wait
		// mode. It is reused until dismissProgress nulls the field.
		if (progressDialog == null)
		{
			progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
		}
		else
		{
			progressDialog.show();
		}
	}

	final void dismissProgress()
	{
		try
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the result intent. The action names the schedule type and is empty for an unknown
	 * type. The extra carries the current list, which in wait mode holds only confirmed changes.
	 */
	final void setScheduleResult()
	{
		Intent intent = new Intent();
		String action = "";
		if ("com.cmcc.hemuyi.ScheduleCameraTurnOnOff".equalsIgnoreCase(scheduleType))
		{
			action = "com.cmcc.hemuyi.ResultActionCameraOnSchedule";
		}
		else if ("com.cmcc.hemuyi.ScheduleAlerts".equalsIgnoreCase(scheduleType))
		{
			action = "com.cmcc.hemuyi.ResultActionAlertsSchedule";
		}
		else if ("com.cmcc.hemuyi.ScheduleMute".equalsIgnoreCase(scheduleType))
		{
			action = "com.cmcc.hemuyi.ResultActionMuteSchedule";
		}else if("com.cmcc.hemuyi.ScheduleCloudRecording".equalsIgnoreCase(scheduleType)){
			action = "com.cmcc.hemuyi.ResultActionCloudRecording";
		}

		intent.setAction(action);
		intent.putExtra("com.cmcc.hemuyi.ScheduleList", scheduleList);
		setResult(RESULT_OK, intent);
	}
}
