/*
 * Page where the user types the camera's MAC address by hand. NextClickListener reads macInput,
 * checks it with isValidMac, and moves the flow to the connecting step. The picture depends on
 * whether the controller's state is 7.
 */
package com.cmcc.hemuyi.discovery;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.arcsoft.privarex.AppConfig;
import com.cmcc.hemuyi.R;

/**
 * 智能设置摄像头界面
 */
public class AddCameraSmartConfigFragment extends BaseCameraFragment {

	/**
	 * Shared with NextClickListener, which logs under this tag.
	 */
	static String TAG = "AddCameraSmartConfigFragment";

	/**
	 * Package-private so NextClickListener can read it; it stays null until onShown has run.
	 */
	EditText  macInput;

	private Button nextButton;

	private ImageView imageView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The window format is changed before the layout is inflated.
		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		rootView = inflater.inflate(R.layout.fragment_add_camera_smart_config, null);
		// For types 5 and 7, or when the app config flag is on, the host gets
		// "scan_qrcode_connecting" as its device name.
		if (getHostState() == 5 || getHostState() == 7 || AppConfig.useScanQrcodeConnecting) {
			setHostDeviceName("scan_qrcode_connecting");
		}
		return rootView;
	}

	@Override
	public void onShown() {
		macInput = (EditText) findViewById(R.id.fragment_smart_config_et_input_mac);
		nextButton = (Button) findViewById(R.id.fragment_smart_config_btn_next);
		nextButton.setOnClickListener(new NextClickListener(this));
		imageView = (ImageView) findViewById(R.id.fragment_smart_config_iv);
		// Goes through getController().getState() rather than getHostState(); type 7 has its own status
		// image.
		if (getController().getState() == 7) {
			imageView.setImageResource(R.drawable.hemu_c30_status_n);
		} else {
			imageView.setImageResource(R.drawable.hemu_c20_status_n);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private String getMacPattern() {
		// Exactly twelve hex digits with no separators, and matches() tests the whole string:
		// "001A2B3C4D5E" passes, "00:1A:2B:3C:4D:5E" fails.
		return "[0-9a-fA-F]{12}";// mac地址
	}

	final boolean isValidMac(String mac) {
		String pattern = getMacPattern();

		// The emptiness check runs first, so a null input returns false instead of reaching
		// matches().
		return (!TextUtils.isEmpty(mac) && mac.matches(pattern));
	}
}
