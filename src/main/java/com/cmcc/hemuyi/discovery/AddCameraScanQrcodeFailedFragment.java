/*
 * Shows the failure page after a QR-code add attempt, picking a camera picture and message from
 * the host's model type and wiring the retry and cancel buttons. onCreateView only inflates, so
 * every view is looked up again in onShown each time the page is shown. RetryClickListener sends
 * the flow back to an earlier step. The cancel button depends on the wired or wireless choice
 * stored under "GeneralInfo" for type 5: its label offers the other mode, and CancelClickListener
 * flips the stored value. Type 6 uses a separate layout block with a larger image margin.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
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
 * 扫码添加失败
 */
public class AddCameraScanQrcodeFailedFragment extends BaseCameraFragment {

	private ImageView imageView;
	
	private Button retryButton, cancelButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_scan_qrcode_failed, null);
		return rootView;
	}
	
	@Override
	public void onShown() {
		imageView = (ImageView) findViewById(R.id.fragment_add_camera_scan_qrcode_failed_iv);
		// model type, see CameraModel
		int state = getHostState();
		TextView contentView = (TextView) findViewById(R.id.fragment_add_camera_scan_qrcode_failed_tv_content);
		// The generic retry text is set first so every type keeps it except 5 and 7, which replace
		// it below.
		contentView.setText(getResources().getString(R.string.setup_add_camera_failed_please_retry));
		// Types 0, 2, 3 and 4 share one picture; a state not listed here, such as 8, leaves
		// whatever image the layout declares.
		if(state == 0) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_red));
		} else if(state == 1) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c12_red));
		} else if(state == 2) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_red));
		} else if(state == 3) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_red));
		} else if(state == 4) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_red));
		} else if(state == 5) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c20_red_light));
			contentView.setText(getResources().getString(R.string.setup_add_camera_hemu_c20_failed_please_retry));
		} else if(state == 7) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c17_status_1));
			contentView.setText(getResources().getString(R.string.setup_add_failed_hemu_4g_camera));
		} else if (state == 6) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_third_part_add_failed));
		}
		
		retryButton = (Button) findViewById(R.id.fragment_add_camera_scan_qrcode_failed_btn_retry);
		retryButton.setOnClickListener(new RetryClickListener(this));
		
		cancelButton = (Button) findViewById(R.id.fragment_add_camera_scan_qrcode_failed_btn_cancel);
		// Defaults to true when the key was never written, so a first C20 attempt counts as
		// wireless.
		boolean with_wireless = PrefsHelper.open(activity, "GeneralInfo").get("com.cmcc.hemuyi.AddCameraC20WithWireless", true);
		// For type 5 the button offers switching to the other mode: a stored true shows the wired
		// choice. Other types keep the layout's text.
		if (getHostState() == 5 && with_wireless) {
			cancelButton.setText(getResources().getString(R.string.setup_hemu_c20_choose_with_wire));
		} else if (getHostState() == 5 && !with_wireless){
			cancelButton.setText(getResources().getString(R.string.setup_hemu_c20_choose_with_wireless));
		}
		// The flag is captured now, so the listener flips the value read at show time, not at
		// click time.
		cancelButton.setOnClickListener(new CancelClickListener(this, with_wireless));
		
		MarginLayoutParams imgParams = (MarginLayoutParams) imageView.getLayoutParams();
		if (state == 6) {
			// The cast binds to the density alone, so a density of 2.75 becomes 2 and the margin
			// is 100 px.
			imgParams.topMargin = (int) DeviceUtils.getDensity(getActivity())*50;
			this.findViewById(R.id.fragment_add_camera_scan_qrcode_failed_ll_third).setVisibility(View.VISIBLE);
			// The original block is made INVISIBLE, so it still takes space, while the other
			// branch removes the third-party block with GONE.
			this.findViewById(R.id.fragment_add_camera_scan_qrcode_failed_ll_org).setVisibility(View.INVISIBLE);
		} else {
			imgParams.topMargin = (int) DeviceUtils.getDensity(getActivity())*20;
			this.findViewById(R.id.fragment_add_camera_scan_qrcode_failed_ll_third).setVisibility(View.GONE);
			this.findViewById(R.id.fragment_add_camera_scan_qrcode_failed_ll_org).setVisibility(View.VISIBLE);
		}
		// Setting the params back makes the changed margin take effect in layout.
		imageView.setLayoutParams(imgParams);
	}
}
