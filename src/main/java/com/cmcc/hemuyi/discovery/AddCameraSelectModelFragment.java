/*
 * Shows a grid of the supported camera models and, on each showing, writes the setup-path flags
 * for the current host type into the "GeneralInfo" prefs. A tap on a grid item is handled by
 * ModelItemClickListener, which reports the chosen type and then calls onShown again.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.arcsoft.privarex.discovery.DeviceModelUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

/**
 * 选择摄像头型号
 */
public class AddCameraSelectModelFragment extends BaseCameraFragment {

	/**
	 * Package-private so ModelItemClickListener can read the tapped model from it.
	 */
	CameraModelAdapter adapter;
	private GridView modelGridView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_select_model, null);

		adapter = new CameraModelAdapter(this);
		modelGridView = (GridView) findViewById(R.id.select_model_gv_camera_list);
		modelGridView.setAdapter(adapter);
		setHostDeviceName("smart_config");
		modelGridView.setOnItemClickListener(new ModelItemClickListener(this));
		return rootView;
	}

	@Override
	public void onShown() {
		PrefsHelper prefs = PrefsHelper.open(activity, "GeneralInfo");
		// Type 5 resets the wireless choice to true and shows the tip dialog without smart config;
		// special types use smart config with the tip; every other type turns both off.
		if (getHostState() == 5) {
			prefs.put("com.cmcc.hemuyi.AddCameraC20WithWireless", true).commit();
			prefs.put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", false).put("com.cmcc.hemuyi.SmartConfigPageShowTipDialog", true).commit();
		} else if (DeviceModelUtils.isSpecialType(getHostState())) {
			prefs.put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", true).put("com.cmcc.hemuyi.SmartConfigPageShowTipDialog", true).commit();
		} else {
			prefs.put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", false).put("com.cmcc.hemuyi.SmartConfigPageShowTipDialog", false).commit();
		}
		
	}
}
