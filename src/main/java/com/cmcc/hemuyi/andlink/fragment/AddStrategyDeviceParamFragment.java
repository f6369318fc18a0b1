/*
 * Lists the current device's parameters for a strategy, either as conditions or as actions
 * depending on isEditCondition, and routes a tap to the value screen. updateData clears the
 * current parameter and refills paramList, which the adapter shares, from getCurrentDeviceInfo().
 * In condition mode it keeps parameters with access-type bit value 4, except that one device type
 * ID is expanded by initHumitureSensor into upper and lower limit entries. In action mode it keeps
 * parameters with bit value 1. A tap sets the chosen parameter as current and calls showFragment,
 * or shows a toast when the parameter has no supported setting.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.adapter.DeviceParamAdapter;
import com.cmcc.hemuyi.andlink.adapter.DeviceParamAdapter.DeviceParamListCallback;

import java.util.ArrayList;
import java.util.List;

public class AddStrategyDeviceParamFragment extends StrategyBaseFragment {
	private static final String TAG = "AddStrategyDeviceParam";

	private AndLinkDeviceInfo mDeviceInfo;

	private RecyclerView rvParam;

	private DeviceParamAdapter paramListAdapter;
	
	List<AndLinkDeviceInfo.DeviceParam> paramList = new ArrayList<AndLinkDeviceInfo.DeviceParam>();


	private DeviceParamListCallback paramListCallback = new DeviceParamListCallback() {
		@Override
		public void onItemClick(int position) {
			// Two fixed IDs open the web view. Range type "0" or three listed IDs open the value
			// screen. Anything else is rejected with a toast, and the current parameter stays
			// null.
			AndLinkDeviceInfo.DeviceParam param = paramList.get(position);

            if (param.getParamId().equals("2418696189c14dab88c45236ea50a078")
                    || param.getParamId().equals("cc512a15b9d44594a6267ff009283a91")) {
                setCurrentDeviceParam(paramList.get(position));
                showFragment("HUB_SETTING_WEB_VIEW");
            }else if (param.getParamValueRangeType().equals("0")
                    || param.getParamId().equals("352d2dc4a19e11e68b820050569d3255")
                    || param.getParamId().equals("353361f9a19e11e68b820050569d3255")
                    || param.getParamId().equals("461c12434edf474da51e514adce91350")) {
                setCurrentDeviceParam(paramList.get(position));
                showFragment("ADD_STRATEGY_DEVICE_PARAM_VALUE");
            } else {
                Toast.makeText(mContext, R.string.al_strategy_not_support_param_setting_toast, Toast.LENGTH_SHORT).show();
            }
        }
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Called before the adapter is built, so the null check in updateData skips the notify and
		// the new adapter reads the already filled list.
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
		setCurrentDeviceParam(null);
		mDeviceInfo = getCurrentDeviceInfo();
		setTitle(mDeviceInfo.getDeviceName());

		paramList.clear();

		String deviceTypeId = mDeviceInfo.getDeviceTypeId();

		// Condition and action modes filter on different access-type bits, so the same device can
		// show different lists in each mode.
		if (isEditCondition()) {
			if (deviceTypeId != null && deviceTypeId.equals("d0ef7d59bb9c11e68b820050569d3255")) {
				initHumitureSensor();
			}else {
				for (AndLinkDeviceInfo.DeviceParam param : mDeviceInfo.getParamList()) {
					if ((param.getAccessType() & 4) != 0) {
						paramList.add(param);
					}
				}
			}
		}else {
			for (AndLinkDeviceInfo.DeviceParam param : mDeviceInfo.getParamList()) {
				if ((param.getAccessType() & 1) != 0) {
					paramList.add(param);
				}
			}
		}

		if (paramListAdapter != null) {
			paramListAdapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onBackKeyPress() {
			showFragment("STRATEGY_ADD_DEVICE_LIST");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	// each humiture parameter is offered twice, once as upper and once as lower alert limit
	private void initHumitureSensor() {
		// Only the two listed parameter IDs produce entries. Any other parameter of this device
		// type is left out, so the list may be empty.
		for (AndLinkDeviceInfo.DeviceParam param : mDeviceInfo.getParamList()) {
			if ((param.getAccessType() & 4) != 0) {
			if (param.getParamId().equals("352d2dc4a19e11e68b820050569d3255")) {
				// Copies are renamed and tagged instead of the device's own parameter, so the
				// device model keeps its original name.
				AndLinkDeviceInfo.DeviceParam upper = getCopyParam(param);
				upper.setParamName(getResources().getString(R.string.al_condition_temperature_alert_upper_limit));
				upper.setParamLowerUpperType("CONDITION_LOWER_LIMIT");
				paramList.add(upper);

				AndLinkDeviceInfo.DeviceParam lower = getCopyParam(param);
				lower.setParamName(getResources().getString(R.string.al_condition_temperature_alert_lower_limit));
				lower.setParamLowerUpperType("CONDITION_UPPER_LIMIT");
				paramList.add(lower);
			}else if (param.getParamId().equals("353361f9a19e11e68b820050569d3255")) {
				AndLinkDeviceInfo.DeviceParam upper = getCopyParam(param);
				upper.setParamName(getResources().getString(R.string.al_condition_humidity_alert_upper_limit));
				upper.setParamLowerUpperType("CONDITION_LOWER_LIMIT");
				paramList.add(upper);

				AndLinkDeviceInfo.DeviceParam lower = getCopyParam(param);
				lower.setParamName(getResources().getString(R.string.al_condition_humidity_alert_lower_limit));
				lower.setParamLowerUpperType("CONDITION_UPPER_LIMIT");
				paramList.add(lower);
			}
			}
		}
	}

	/**
	 * Builds a new DeviceParam that carries the ID, min and max, range type, units and name. Other
	 * fields of the source, such as the access type and the value range list, are not copied.
	 */
	private AndLinkDeviceInfo.DeviceParam getCopyParam(AndLinkDeviceInfo.DeviceParam param) {
		AndLinkDeviceInfo.DeviceParam upper = new AndLinkDeviceInfo.DeviceParam();
		upper.setParamId(param.getParamId());
		upper.setMinValue(param.getMinValue());
		upper.setMaxValue(param.getMaxValue());
		upper.setParamValueRangeType(param.getParamValueRangeType());
		upper.setUnits(param.getUnits());
		upper.setUnitsName(param.getUnitsName());
		upper.setParamName(param.getParamName());
		return upper;
	}
}
