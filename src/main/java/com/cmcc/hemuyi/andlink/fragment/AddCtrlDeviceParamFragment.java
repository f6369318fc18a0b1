/*
 * Lists the current device's parameters that can be picked as a controlled-device action, and
 * routes a tap to the next step. updateData rebuilds paramList from getCurrentDeviceInfo(). It
 * keeps only parameters whose access type has bit value 1 set, and it drops one fixed ID. The
 * adapter shares that same list object, so the view is refreshed by clearing and refilling the
 * list and then notifying. A tap stores the chosen parameter through setCurrentDeviceParam, which
 * AddCtrlDeviceParamValueFragment reads back, and then calls showFragment with one of two keys.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.adapter.DeviceParamAdapter;
import com.cmcc.hemuyi.andlink.adapter.DeviceParamAdapter.DeviceParamListCallback;

import java.util.ArrayList;
import java.util.List;

public class AddCtrlDeviceParamFragment extends StrategyBaseFragment {
	private static final String TAG = "AddCtrlDeviceParam";

	private AndLinkDeviceInfo mDeviceInfo;

	private RecyclerView rvParam;

	private DeviceParamAdapter paramListAdapter;

	List<AndLinkDeviceInfo.DeviceParam> paramList = new ArrayList<AndLinkDeviceInfo.DeviceParam>();

	private DeviceParamListCallback paramListCallback = new DeviceParamListCallback() {
		@Override
		public void onItemClick(int position) {
			// Stored before navigating so that the next screen finds the parameter already set as
			// current.
			setCurrentDeviceParam(paramList.get(position));

			AndLinkDeviceInfo.DeviceParam param = paramList.get(position);

			// Two fixed IDs go to the web-view key; every other parameter goes to the value
			// picker.
			if (param.getParamId() != null && (param.getParamId().equals("2418696189c14dab88c45236ea50a078")
					|| param.getParamId().equals("cc512a15b9d44594a6267ff009283a91"))) {
				showFragment("HUB_SETTING_WEB_VIEW");
			}else {
				showFragment("ADD_CTRL_DEVICE_PARAM_VALUE");
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before the adapter exists, so the notify in updateData is skipped here and the new
		// adapter simply reads the already filled list.
		updateData();

		View view = inflater.inflate(R.layout.al_fragment_add_device, container, false);

		rvParam = (RecyclerView) view.findViewById(R.id.al_add_device_recyclerview);

		paramListAdapter = new DeviceParamAdapter(mContext, paramList, paramListCallback);
		rvParam.setAdapter(paramListAdapter);

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		rvParam.setLayoutManager(layoutManager);

		return view;
	}

	@Override
	public void updateData() {
		// Cleared first so that a choice from an earlier visit does not carry into the next
		// screen.
		setCurrentDeviceParam(null);
		paramList.clear();
		mDeviceInfo = getCurrentDeviceInfo();
		setTitle(mDeviceInfo.getDeviceName());

		for (AndLinkDeviceInfo.DeviceParam param : mDeviceInfo.getParamList()) {
			if ((param.getAccessType() & 1) != 0) {
				if (!param.getParamId().equals("2d385db2b04e11e68b820050569d3255")){
					paramList.add(param);
				}
			}
		}

		if (paramListAdapter != null) {
			paramListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
