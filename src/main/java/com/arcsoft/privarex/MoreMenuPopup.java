/*
 * Shows a small menu as an AlertDialog placed right-aligned under an anchor view, and reports the
 * chosen row to a MoreMenuListener. The constructor inflates the content and builds the dialog
 * once. show() stores the listener, shows the dialog and then sets which rows are visible for the
 * given PopupSource. Clicking a row or toggling the HD/SD switch first dismisses the dialog, then
 * notifies the listener. setHdsdChecked and setHdsdEnabled update the switch from outside without
 * firing the listener.
 */
package com.arcsoft.privarex;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.cmcc.hemuyi.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MoreMenuPopup {
	AlertDialog dialog;
	/**
	 * Width in dp used to size the window. A LivePreview show sets it to 250, and it stays 250 for
	 * every later show, whatever the source.
	 */
	private int popupWidthDp = 182;

	private View contentView;
	private Context context;

	/**
	 * Replaced on each show(). Both handlers check it for null, so a null listener only dismisses
	 * the dialog.
	 */
	MoreMenuListener listener;

	/** Constructor */
	public MoreMenuPopup(Context context) {
		this.context = context;
		initViews();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Only attached to the switch by setSwitchChecked, so the switch reports nothing until
	 * setHdsdChecked has been called once.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			dialog.dismiss();

			if (listener != null) {
				listener.onHdsdToggled(isChecked);
			}
		}
	};

	/**
	 * One handler serves all four rows. It picks the callback by view id, and a click on any other
	 * view only dismisses.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();

			if (listener != null) {
				if (v.getId() == R.id.popup_cll_setting) {
					listener.onSettingsClick();
				} else if (v.getId() == R.id.popup_cll_detail) {
					listener.onDetailClick();
				} else if (v.getId() == R.id.popup_cll_add_new_device) {
					listener.onAddDeviceClick();
				} else if (v.getId() == R.id.popup_cll_recorded_videos) {
					listener.onRecordedVideosClick();
				}
			}
		}
	};

	/**
	 * Runs once, from the constructor. It wires the row listeners and applies the app-config
	 * visibility flags, then creates the dialog.
	 */
	private void initViews() {
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu,
				null);

		contentView.findViewById(R.id.popup_cll_setting).setOnClickListener(
				clickListener);
		contentView.findViewById(R.id.popup_cll_detail).setOnClickListener(
				clickListener);
		contentView.findViewById(R.id.popup_cll_add_new_device)
				.setOnClickListener(clickListener);
		contentView.findViewById(R.id.popup_cll_recorded_videos)
				.setOnClickListener(clickListener);
		contentView.findViewById(R.id.popup_cll_recorded_videos).setVisibility(
				AppConfig.recordManagerEnabled ? View.VISIBLE : View.GONE);

		// popup_cll_hdsd
		contentView.findViewById(R.id.popup_cll_hdsd).setVisibility(
				AppConfig.videoQualityEnabled ? View.VISIBLE : View.GONE);

		// The AlertDialog.Builder constructor that takes a theme exists only from API 11, so older
		// systems get the default style.
		if (DeviceUtils.getSdkVersion() < 11) {
			dialog = new AlertDialog.Builder(context).create();
		} else {
			dialog = new AlertDialog.Builder(context, R.style.PopupDialog)
					.create();
		}

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});
	}

	/**
	 * Detaches the listener during setChecked so a programmatic change neither dismisses the
	 * dialog nor reaches the listener, then reattaches it.
	 */
	private void setSwitchChecked(SettingsSwitch s, boolean checked) {
		s.setOnCheckedChangeListener(null);
		s.setChecked(checked);
		s.setOnCheckedChangeListener(checkedListener);
	}

	public void show(View anchor, MoreMenuListener listener, PopupSource source) {
		this.listener = listener;

		showDialog(anchor, dialog, source);
	}

	private void showDialog(View anchor, AlertDialog dialog, PopupSource source) {

		// The content view is set only after show(), so the dialog is displayed with this inflated
		// layout.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		dialog.setContentView(contentView);

		// Each source overrides the row visibility set in initViews, and these settings carry over
		// to later shows of the same instance. RecordedVideo leaves the text colours and
		// background as an earlier show set them.
		if (source == PopupSource.CameraList) {
			contentView.findViewById(R.id.popup_ll_details)
					.setVisibility(View.GONE);
			contentView
					.findViewById(R.id.popup_ll_add_new_device)
					.setVisibility(AppConfig.addCameraEnabled ? View.VISIBLE
							: View.GONE);
			contentView.findViewById(R.id.popup_ll_settings).setVisibility(
					View.VISIBLE);
			contentView.findViewById(R.id.popup_ll_recorded_videos)
					.setVisibility(View.GONE);
			contentView.findViewById(R.id.popup_ll_hdsd).setVisibility(
					View.GONE);

			((TextView) contentView.findViewById(R.id.popup_tv_setting))
					.setTextColor(context.getResources().getColorStateList(
							R.color.text_menu_style));
			contentView.setBackgroundResource(R.drawable.more_bg_camera_list);
		} else if (source == PopupSource.LivePreview) {
			contentView.findViewById(R.id.popup_ll_details)
					.setVisibility(View.GONE);
			contentView.findViewById(R.id.popup_ll_add_new_device)
					.setVisibility(View.GONE);
			contentView.findViewById(R.id.popup_ll_recorded_videos)
					.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.popup_ll_settings).setVisibility(
					View.VISIBLE);
			contentView.findViewById(R.id.popup_ll_hdsd).setVisibility(
					AppConfig.videoQualityEnabled ? View.VISIBLE : View.GONE);

			((TextView) contentView.findViewById(R.id.popup_tv_recorded_videos))
					.setTextColor(context.getResources().getColor(
							R.color.clr_black));
			((TextView) contentView.findViewById(R.id.popup_tv_setting))
					.setTextColor(context.getResources().getColor(
							R.color.clr_black));
			contentView.setBackgroundResource(R.drawable.more_bg_camera_list);
			popupWidthDp = 250;
		} else if (source == PopupSource.RecordedVideo) {
			contentView.findViewById(R.id.popup_ll_details).setVisibility(
					View.VISIBLE);
			contentView.findViewById(R.id.popup_ll_add_new_device)
					.setVisibility(View.GONE);
			contentView.findViewById(R.id.popup_ll_recorded_videos)
					.setVisibility(View.GONE);
			contentView.findViewById(R.id.popup_ll_settings).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.popup_ll_hdsd).setVisibility(
					View.GONE);
		}

		// Place the dialog right-aligned below the anchor
		DisplayMetrics dm = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		// Converts dp to pixels, rounded. Example: 182 dp at density 2.0 gives 364.5, cast to 364
		// px.
		layoutParams.width = (int) (popupWidthDp * dm.density + 0.5f);
		int[] location_on_view = new int[2];
		anchor.getLocationOnScreen(location_on_view);
		// Aligns the window's right edge with the anchor's right edge. Example: anchor at x 700
		// with width 80 and window width 364 gives 700 + 80 - 364 = 416.
		layoutParams.x = (int) (location_on_view[0] + anchor.getWidth()
				- layoutParams.width + 0.5f);
		// The window sits the anchor's height below the top of the screen, not below the anchor's
		// own screen y.
		layoutParams.y = (int) (anchor.getHeight() + 0.5f);

		// With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		dialog.getWindow().setAttributes(layoutParams);
	}

	public void setHdsdChecked(boolean checked) {
		if (contentView != null) {
			// To avoid the onCheckedChanged called
			SettingsSwitch ss = (SettingsSwitch) contentView
					.findViewById(R.id.hdsd_ss_switcher);
			// Makes the switch clickable before its state is set; the listener is detached only
			// for the setChecked call itself.
			ss.setClickable(true);
			setSwitchChecked(ss, checked);
		}
	}

	/**
	 * Relies on contentView, which the constructor always sets. It enables or disables both the
	 * row and the switch.
	 */
	public void setHdsdEnabled(boolean enabled) {
		contentView.findViewById(R.id.popup_ll_hdsd).setEnabled(enabled);
		contentView.findViewById(R.id.hdsd_ss_switcher).setEnabled(enabled);
	}
}
