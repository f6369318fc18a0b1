/*
 * Base for the camera-setup fragments. It holds the attached activity, its application context,
 * the inflated rootView and a FragmentHost. Each method that forwards to the host checks it for
 * null first, so calls made before setHost are ignored or return a fallback: -1 for state, 0 for
 * times, null for device info. The device ID and name are static, so all instances share one
 * value. Subclasses implement onShown, which PageChangeListener calls when their page is selected
 * and the fragment is added.
 */
package com.cmcc.hemuyi.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.arcsoft.privarex.data.SessionInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

public abstract class BaseCameraFragment extends Fragment {
	/**
	 * These are public statics, read and written across all instances; nothing here clears them on
	 * detach.
	 */
	public static String deviceId;
	public static String deviceName;
	private static String defaultName = "Camera";

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String deviceId) {
		BaseCameraFragment.deviceId = deviceId;
	}

	public static String getDeviceName() {
		return deviceName;
	}

	/**
	 * A null or empty name is replaced by "Camera", so after any call to this setter getDeviceName
	 * is never empty.
	 */
	public static void setDeviceName(String name) {
		if (!TextUtils.isEmpty(name))
			deviceName = name;
		else
			deviceName = defaultName;
	}

	protected FragmentActivity activity;
	protected Context context;
	protected View rootView;
	private FragmentHost host;

	public abstract void onShown();

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// The attaching activity must be of type FragmentActivity, or this cast throws.
		this.activity = ((FragmentActivity) activity);
		this.context = this.activity.getApplicationContext();
	}

	@Override
	public void onDetach() {
		// Because activity is cleared here, methods that use it, such as adjustDialogWidth, need
		// the fragment to be attached.
		this.activity = null;
		super.onDetach();
	}

	/**
	 * Returns null until a subclass assigns rootView.
	 */
	protected View findViewById(int id) {
		if (this.rootView != null) {
			return this.rootView.findViewById(id);
		}
		return null;
	}

	protected void setHost(FragmentHost host) {
		this.host = host;
	}

	protected FragmentHost getController() {
		return this.host;
	}

	protected void notifyHostMessage(String message) {
		if (this.host != null)
			this.host.showMessage(message);
	}

	protected void notifyHostResult(int status) {
		if (this.host != null)
			this.host.setState(status);
	}

	protected int getHostState() {
		if (this.host != null) {
			return this.host.getState();
		}

		return -1;
	}

	/**
	 * Returns 0 when no host is set. getElapsedTime and
	 * getRemainingTime behave the same way.
	 */
	protected long getStartTime() {
		if (this.host != null) {
			return this.host.getStartTime();
		}

		return 0L;
	}

	protected void resetHostTimer() {
		if (this.host != null)
			this.host.resetTimer();
	}

	protected long getElapsedTime() {
		if (this.host != null) {
			return this.host.getElapsedTime();
		}

		return 0L;
	}

	protected void stopHostTimer() {
		if (this.host != null)
			this.host.stopTimer();
	}

	protected long getRemainingTime() {
		if (this.host != null) {
			return this.host.getRemainingTime();
		}

		return 0L;
	}

	protected void setHostDeviceName(String deviceName) {
		if ((!TextUtils.isEmpty(deviceName)) && (this.host != null))
			this.host.setDeviceName(deviceName);
	}

	protected void setHostResult(int resultCode) {
		if (this.host != null)
			this.host.setResultCode(resultCode);
	}

	/**
	 * Stopping before starting makes the animation play again from its first frame even if it is
	 * already running. The image's drawable must be an AnimationDrawable for the cast to succeed.
	 */
	protected void startFrameAnimation(ImageView imageView) {
		AnimationDrawable animation = (AnimationDrawable) imageView
				.getDrawable();
		if (animation != null) {
			animation.stop();
			animation.start();
		}
	}

	protected SessionInfo getDeviceInfo() {
		if (this.host != null) {
			return this.host.getDeviceInfo();
		}

		return null;
	}

	/**
	 * On phones only, the dialog's width is set to the intrinsic width of a fixed drawable. A
	 * drawable with no intrinsic width (0 or -1) leaves the width unchanged.
	 */
	protected void adjustDialogWidth(AlertDialog alertDialog) {
		if (!DeviceUtils.isTablet(this.activity)) {
			Window window = alertDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			Drawable background = getResources().getDrawable(
					R.drawable.hemu_c11_connection_1);
			int widthHint = background.getIntrinsicWidth();
			if (widthHint > 0) {
				params.width = widthHint;
				window.setAttributes(params);
			}
		}
	}
}
