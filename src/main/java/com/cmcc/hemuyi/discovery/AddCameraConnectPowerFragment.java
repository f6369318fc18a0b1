/*
 * Walks the user through powering on the camera during add-camera setup, choosing the image, text
 * and next step from the host's integer state and the "GeneralInfo" preferences. onCreateView
 * wires the Next button, and each time the page is shown onShown redraws for the current state,
 * may report a result to the host after a short delay, and may open a one-time preparation tip
 * dialog. The "AddCameraC20WithWireless" flag is shared between the Next button and the state-5
 * toggle, so the choice made on the toggle steers the Next button too.
 */
package com.cmcc.hemuyi.discovery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.cmcc.hemuyi.R;

public class AddCameraConnectPowerFragment extends BaseCameraFragment {
	private Button nextButton;
	private ImageView powerImage;
	private TextView contentText;

	/**
	 * Current tip dialog, kept so that showPrepareTip can dismiss an earlier one before building a
	 * new one.
	 */
	AlertDialog tipDialog;

	/**
	 * Created with the fragment, so the delayed result in onShown runs on the thread that built
	 * it.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_add_camera_connect_to_power, null);

		// The second call overrides the first, so until a click the host device name stays
		// "smart_config".
		setHostDeviceName("press_set");
		setHostDeviceName("smart_config");
		powerImage = (ImageView) findViewById(R.id.fragment_add_camera_connect_power_img);
		contentText = (TextView) findViewById(R.id.fragment_add_camera_connect_power_tv_content);
		nextButton = (Button) findViewById(R.id.fragment_add_camera_connect_power_btn_next);

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag defaults to true when it has never been stored.
				boolean isWire = PrefsHelper.open(activity, "GeneralInfo").get("com.cmcc.hemuyi.AddCameraC20WithWireless", true);
				// Sends "smart_config" for state 7, or for state 5 with the flag false; e.g. state
				// 5 with the flag false gives (5 != 5 || false) = false, so it takes the else
				// branch. Every other case sends "press_set".
				if (7 != getHostState() && (5 != getHostState() || isWire)) {
					setHostDeviceName("press_set");
					notifyHostMessage("press_set");
				} else {
					notifyHostMessage("smart_config");
				}
			}
		});

		return rootView;
	}

	@Override
	public void onShown() {
		final int deviceState = getHostState();
		if (deviceState == 0) {
			powerImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_connect_power_hemu_c11));
			startFrameAnimation(powerImage);
		} else if (deviceState == 1) {
			powerImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_connect_power_hemu_c12));
			startFrameAnimation(powerImage);
		} else if (deviceState == 2) {
			powerImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_connect_power_hemu_c11));
			startFrameAnimation(powerImage);
		} else if (deviceState == 3) {
			powerImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_connect_power_hemu_c11));
			startFrameAnimation(powerImage);
		} else if (deviceState == 4) {
			powerImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_connect_power_hemu_c11));
			startFrameAnimation(powerImage);
		} else if (deviceState == 5) {
			powerImage.setImageDrawable(getResources().getDrawable(R.drawable.hemu_c20_connection_1));
		} else if (deviceState == 7) {
			contentText.setText(getResources().getString(R.string.setup_connect_power_4g_page_content));
			powerImage.setImageDrawable(getResources().getDrawable(R.drawable.add_camera_connect_power_hemu_c17));
			startFrameAnimation(powerImage);
		}

		// State 5 offers a toggle instead of an automatic result, and state 7 waits for the Next
		// button; every other state reports result 0 to the host after 200 ms.
		if (deviceState == 5) {
			boolean isWire = PrefsHelper.open(activity, "GeneralInfo").get("com.cmcc.hemuyi.AddCameraC20WithWireless", true);

			final TextView view = (TextView) findViewById(R.id.fragment_add_camera_connect_power_tv_choose_wifi);
			view.setVisibility(View.VISIBLE);
			// The label names the opposite of the stored choice, so tapping it switches to the
			// option it shows.
			if (!isWire) {
				view.setText(getResources().getString(R.string.setup_hemu_c20_choose_with_wireless));
			} else {
				view.setText(getResources().getString(R.string.setup_hemu_c20_choose_with_wire));
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrefsHelper sharedPrefs = PrefsHelper.open(activity, "GeneralInfo");
					// Compares the current label rather than the preference, so the stored value
					// and host name always follow what the user tapped.
					if(view.getText().toString().endsWith(getResources().getString(R.string.setup_hemu_c20_choose_with_wireless))){
						sharedPrefs.put("com.cmcc.hemuyi.AddCameraC20WithWireless", true).commit();
						setHostDeviceName("press_set");
						notifyHostMessage("press_set");
					} else {
						sharedPrefs.put("com.cmcc.hemuyi.AddCameraC20WithWireless", false).commit();
						setHostDeviceName("smart_config");
						notifyHostMessage("smart_config");
					}
				}
			});
		} else if(deviceState != 7) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setHostResult(0);
				}

			}, 200);
		}

		// Shown by default until the user ticks the "don't show" box in the dialog.
		boolean showTip = PrefsHelper.open(activity, "GeneralInfo").get("ShowPreparetip", true);
		if (showTip) {
			showPrepareTip();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	private void showPrepareTip() {
		if (tipDialog != null) {
			tipDialog.dismiss();
			tipDialog = null;
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.fragment_add_camera_connect_power_tip_dialog, null);
		// Not cancelable, so it closes only through the Close text view.
		tipDialog = UiCompatUtils.createAlertDialogBuilder(activity).setView(v).setCancelable(false).create();
		tipDialog.show();
		adjustDialogWidth(tipDialog);

		final CheckBox box = (CheckBox) v.findViewById(R.id.setup_prepare_check);
		box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the inverse of the check state, so a ticked box turns the tip off for
				// later visits.
				PrefsHelper.open(activity, "GeneralInfo").put("ShowPreparetip", !box.isChecked()).commit();
			}
		});

		TextView Close = (TextView) v.findViewById(R.id.setup_btn_close);
		Close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});

		View command_v = v.findViewById(R.id.connect_power_tip_dialog_ll_wifi);
		View _4g_v = v.findViewById(R.id.connect_power_tip_dialog_ll_4g);
		TextView _4g_contentView = (TextView) v.findViewById(R.id.connect_power_tip_dialog_tv_4g_content);
		FragmentHost info = getController();
		// For state 7 the dialog hides the wifi section and shows the 4G section instead.
		if (info.getState() == 7) {
			command_v.setVisibility(View.GONE);
			_4g_v.setVisibility(View.VISIBLE);
			_4g_contentView.setVisibility(View.VISIBLE);
		}
	}
}
