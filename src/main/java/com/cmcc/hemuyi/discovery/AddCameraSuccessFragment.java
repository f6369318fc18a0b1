/*
 * Shows the success page after a camera is added, with a green picture for the host's model type
 * and the device's name. The device id and name live in static members of BaseCameraFragment and
 * are shared with the listeners. CameraNameClickListener opens the name editor with request code
 * 0, and onActivityResult shows the edited name. Done and add-more finish the activity through
 * their own listeners. Type 6 hides the name row and the add-more link and shows third-party text
 * instead, with larger margins.
 */
package com.cmcc.hemuyi.discovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

/**
 * 摄像头设置成功界面
 */
public class AddCameraSuccessFragment extends BaseCameraFragment {

	private ImageView imageView;
	
	private Button doneButton;
	private TextView addMoreButton;
	
	private View cameraNameLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_success, null);
		return rootView;
	}
	
	@Override
	public void onShown() {
		imageView = (ImageView) findViewById(R.id.fragment_add_camera_success_iv);
		// model type, see CameraModel
		int state = getHostState();
		// Types 0, 2, 3 and 4 share one picture; any state not listed keeps the layout's image.
		if(state == 0) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_green));
		} else if(state == 1) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c12_green));
		} else if(state == 2) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_green));
		} else if(state == 3) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_green));
		} else if(state == 4) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_green));
		} else if(state == 5) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c20_green_light));
		} else if(state == 7) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c17_status_1));
		} else if (state == 6) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_third_part_add_success));
		}
		
		// A finished add stores the smart-config flag as true, as the non-C20 cancel path does.
		PrefsHelper.open(activity, "GeneralInfo")
		.put("com.cmcc.hemuyi.CurrentSetUpIsSmartConfig", true)
		.commit();
		doneButton = (Button) findViewById(R.id.fragment_add_camera_success_btn_done);
		doneButton.setOnClickListener(new DoneClickListener(this));
		addMoreButton = (TextView) findViewById(R.id.fragment_add_camera_success_btn_add_more);
		addMoreButton.setOnClickListener(new AddMoreClickListener(this));
		
		cameraNameLayout = findViewById(R.id.fragment_add_camera_success_rl_camera_name);
		// With no name known, the whole name row is hidden; the click listener below is still
		// attached but cannot fire while the row is GONE.
		if(!TextUtils.isEmpty(getDeviceName())) {
			TextView tv = (TextView) findViewById(R.id.fragment_add_camera_success_tv_camera_name);
			tv.setText(getDeviceName());
		} else {
			cameraNameLayout.setVisibility(View.GONE);
		}
		cameraNameLayout.setOnClickListener(new CameraNameClickListener(this));
		
		MarginLayoutParams imgParams = (MarginLayoutParams) imageView.getLayoutParams();
		MarginLayoutParams btnParans = (MarginLayoutParams) doneButton.getLayoutParams();
		
		// Both margins are density multiples, truncated as in the failure page: a density of 3
		// gives 150 and 240 px for type 6, and 60 and 120 px otherwise.
		if (state == 6) {
			imgParams.topMargin = (int) DeviceUtils.getDensity(getActivity())*50;
			btnParans.topMargin = (int) DeviceUtils.getDensity(getActivity())*80;
			
			this.findViewById(R.id.fragment_add_camera_success_tv_content).setVisibility(View.INVISIBLE);
			this.findViewById(R.id.fragment_add_camera_success_rl_camera_name).setVisibility(View.GONE);
			this.findViewById(R.id.fragment_add_camera_success_btn_add_more).setVisibility(View.GONE);
			this.findViewById(R.id.fragment_add_camera_success_third_part_tv_content).setVisibility(View.VISIBLE);
			
			// The else branch must set these views back to visible, since the same views are
			// reused when the page is shown again.
			addMoreButton.setVisibility(View.GONE);
		} else {
			imgParams.topMargin = (int) DeviceUtils.getDensity(getActivity())*20;
			btnParans.topMargin = (int) DeviceUtils.getDensity(getActivity())*40;
			
			this.findViewById(R.id.fragment_add_camera_success_tv_content).setVisibility(View.VISIBLE);
			this.findViewById(R.id.fragment_add_camera_success_rl_camera_name).setVisibility(View.VISIBLE);
			this.findViewById(R.id.fragment_add_camera_success_btn_add_more).setVisibility(View.VISIBLE);
			this.findViewById(R.id.fragment_add_camera_success_third_part_tv_content).setVisibility(View.GONE);

			addMoreButton.setVisibility(View.VISIBLE);
		}
		// Both params objects are set back so the new margins take effect.
		imageView.setLayoutParams(imgParams);
		doneButton.setLayoutParams(btnParans);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the one CameraNameClickListener uses; a cancelled edit or a
		// missing intent is ignored.
		if(requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
			// The action is compared ignoring case.
			if("com.cmcc.hemuyi.ResultActionDeviceName".equalsIgnoreCase(data.getAction())) {
				String name = data.getStringExtra("com.cmcc.hemuyi.devicename");
				// An empty name is ignored, so the old name stays.
				if(!TextUtils.isEmpty(name)) {
					// The shared name is stored first, and the label is then filled from
					// getDeviceName().
					setDeviceName(name);
					TextView tv = (TextView) findViewById(R.id.fragment_add_camera_success_tv_camera_name);
					tv.setText(getDeviceName());
				}
			}
		}
	}
}
