/*
 * Shows the failure page after a smart-config attempt, with a picture for the host's model type.
 * Retry goes back to "press_set" with the smart-config flag set true. The scan link switches to
 * the "input_wifi" step with the flag false.
 */
package com.cmcc.hemuyi.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

/**
 * 智能设置失败
 */
public class AddCameraSmartConfigFailedFragment extends BaseCameraFragment {

	private ImageView imageView;
	
	private Button retryButton;
	private TextView scanButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_smart_config_failed, null);
		return rootView;
	}
	
	@Override
	public void onShown() {
		imageView = (ImageView) findViewById(R.id.fragment_add_camera_smart_config_failed_iv);
		// model type, see CameraModel
		int state = getHostState();
		// Types 0, 1, 6 and 7 are not listed, so for them the layout's default image stays.
		if(state == 2) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_red));
		} else if(state == 3) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_red));
		} else if(state == 4) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c11_red));
		} else if(getHostState() == 5) {
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.hemu_connection_c15_5));
		}
		retryButton = (Button) findViewById(R.id.fragment_add_camera_smart_config_failed_btn_retry);
		retryButton.setOnClickListener(new SmartConfigRetryClickListener(this));
		scanButton = (TextView) findViewById(R.id.fragment_add_camera_smart_config_failed_btn_scan_qrcode);
		scanButton.setOnClickListener(new ScanQrcodeClickListener(this));
		
	}
}
