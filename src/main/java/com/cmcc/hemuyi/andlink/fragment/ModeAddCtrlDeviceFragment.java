/*
 * Builds a list of online devices that have at least one controllable parameter, grouped under a
 * title row per category, and lets the user pick one to configure. updateData asks the device
 * manager for online devices and sorts them into deviceGroupMap through getDeviceGroup. It then
 * flattens the groups into mAvailableDeviceInfoList, which the adapter displays. Tapping a row
 * stores that entry as the current device and shows the parameter fragment. updateData expects
 * onCreateView to have set noDeviceView first.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo.DeviceParam;
import com.cmcc.hemuyi.andlink.adapter.ModeDeviceListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModeAddCtrlDeviceFragment extends StrategyBaseFragment {

	private static final String TAG = "ModeAddControlledDevice";

	/**
	 * Flattened display list holding, for each non-empty group, one synthetic title entry followed
	 * by that group's devices. The adapter is given this same list object, so it is cleared and
	 * refilled in place rather than replaced.
	 */
	List<AndLinkDeviceInfo> mAvailableDeviceInfoList = new ArrayList<AndLinkDeviceInfo>();
	/**
	 * Category id mapped to its group, cleared and rebuilt on every updateData. HashMap keeps no
	 * fixed order, so the order of groups on screen is not guaranteed.
	 */
	private Map<String, DeviceGroup> deviceGroupMap = new HashMap<String, DeviceGroup>();
	
	private RecyclerView rvDevice;
	private ModeDeviceListAdapter modeDeviceListAdapter;

	private View noDeviceView;
	
	private ModeDeviceListAdapter.ModeDeviceListCallback modeDeviceListCallback = new ModeDeviceListAdapter.ModeDeviceListCallback() {
		@Override
		public void onItemClick(int position) {
			// position indexes the flattened list, so it counts title entries as well as devices.
			AndLinkDeviceInfo mDeviceInfo = mAvailableDeviceInfoList.get(position);
			
			setCurrentDeviceInfo(mDeviceInfo);
			showFragment("ADD_CTRL_DEVICE_PARAM");
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.al_fragment_add_device, container, false);

		noDeviceView = v.findViewById(R.id.rl_no_device);

		rvDevice = (RecyclerView) v.findViewById(R.id.al_add_device_recyclerview);
		modeDeviceListAdapter = new ModeDeviceListAdapter(mContext, mAvailableDeviceInfoList, modeDeviceListCallback);
		rvDevice.setAdapter(modeDeviceListAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
		rvDevice.setLayoutManager(layoutManager);
		updateData();
		
		return v;
	}

	@Override
	public void updateData() {
		// Drops any earlier selection before the list is rebuilt.
		setCurrentDeviceInfo(null);
		List<AndLinkDeviceInfo> onlineDeviceList = AndLinkDeviceManager.getInstance().getOnlineDevices();
		
		deviceGroupMap.clear();
		
		if (onlineDeviceList != null) {
			for (AndLinkDeviceInfo deviceInfo : onlineDeviceList) {
				if (deviceInfo.getParamList()!=null) {
					List<DeviceParam>paramList = deviceInfo.getParamList();
					for (DeviceParam deviceParam : paramList) {
						// only devices with at least one param carrying access flag bit 0
						if ((deviceParam.getAccessType() & 1)!=0) {
							DeviceGroup deviceGroup = getDeviceGroup(deviceInfo.getDeviceTypeId());
							deviceGroup.deviceInfoList.add(deviceInfo);
							// Stops at the first qualifying param, so a device joins its group
							// once even when several params qualify.
							break;
						}
					}
				}
			}
		}
		
		mAvailableDeviceInfoList.clear();
	    // Two cameras and one sensor, for example, yield five entries: camera title, two cameras,
	    // sensor title, sensor.
	    for (DeviceGroup item : deviceGroupMap.values()) {
	    	if (item.deviceInfoList.size()>0) {
				// Title rows are plain AndLinkDeviceInfo objects marked by the type id
				// "TYEP_GOUP_TITLE" and carrying the group's display name.
				AndLinkDeviceInfo title = new AndLinkDeviceInfo();
				title.setDeviceTypeName(item.groupName);
				title.setDeviceTypeId("TYEP_GOUP_TITLE");
				mAvailableDeviceInfoList.add(title);
				
				for (AndLinkDeviceInfo deviceInfo : item.deviceInfoList) {
					mAvailableDeviceInfoList.add(deviceInfo);
				}
	    	}
		}
		
		// The adapter is still null when this runs before onCreateView has created it.
		if (modeDeviceListAdapter != null) {
			modeDeviceListAdapter.notifyDataSetChanged();
		}
		
	    // The empty view shows only when no device qualified for any group.
	    if (mAvailableDeviceInfoList.size()>0) {
	    	noDeviceView.setVisibility(View.GONE);
	    } else {
	    	noDeviceView.setVisibility(View.VISIBLE);
	    }
	    
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}


	private class DeviceGroup{
		public static final String TYPE_CAMERA = "TYPE_CAMERA";
		public static final String TYPE_SMART_HOST = "TYPE_SMART_HOST";
		public static final String TYPE_SMART_SENSOR = "TYPE_SMART_SENSOR";

		
		String groupId;
		String groupName;
		List<AndLinkDeviceInfo> deviceInfoList;
	}
	
	/**
	 * Maps a device type id to one of three categories; any id not listed falls back to the sensor
	 * category. The first call for a category creates and registers the group with its localized
	 * name, so later calls for that category return the same instance.
	 */
	private DeviceGroup getDeviceGroup(final String typeId) {
		String ptype;
		switch (typeId) {
		case "d0cde6a5bb9c11e68b820050569d3255":
			case "d1021038bb9c11e68b820050569d3255":
				ptype = DeviceGroup.TYPE_CAMERA;
				break;
			case "d107cd4bbb9c11e68b820050569d3255":
				ptype = DeviceGroup.TYPE_SMART_HOST;
				break;
			default:
				ptype = DeviceGroup.TYPE_SMART_SENSOR;
				break;
		}
		
		DeviceGroup deviceGroup = null;
		
		if (deviceGroupMap.containsKey(ptype)) {
			deviceGroup = deviceGroupMap.get(ptype);
		} else {
			deviceGroup = new DeviceGroup();
			deviceGroup.groupId = ptype;
			
			switch (deviceGroup.groupId) {
				case DeviceGroup.TYPE_CAMERA:
					deviceGroup.groupName = getResources().getString(R.string.al_mode_device_type_camera);
					break;
					
				case DeviceGroup.TYPE_SMART_HOST:
					deviceGroup.groupName = getResources().getString(R.string.al_mode_device_type_smart_host);
					break;
					
				default:
					deviceGroup.groupName = getResources().getString(R.string.al_mode_device_type_smart_sensor);
					break;
			}
			
			// Created here so callers can add devices to the returned group directly.
			deviceGroup.deviceInfoList = new ArrayList<AndLinkDeviceInfo>();
			deviceGroupMap.put(deviceGroup.groupId, deviceGroup);
		}

		return deviceGroup;
	}

}
