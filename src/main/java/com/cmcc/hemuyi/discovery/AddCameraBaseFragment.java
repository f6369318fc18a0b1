/*
 * A base for the steps of a camera-adding wizard. Each subclass fragment is given a
 * WifiCredentialsListener controller and forwards step, timing, device-info and wizard-mode calls
 * to it; each forwarding method does nothing or returns a default when no controller is set. The
 * attached activity and its application context are kept from onAttach until onDetach. The
 * lifecycle overrides report resume, pause, start, visibility and hidden changes to tracing and
 * statistics agents. The camera id and name are static, so every step shares one pair of values.
 */
package com.cmcc.hemuyi.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.data.DeviceInfo;
import com.arcsoft.privarex.utils.SystemUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.discovery.AddCameraActivity.WifiCredentialsListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@Instrumented
@NBSInstrumented
public abstract class AddCameraBaseFragment extends Fragment {

	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached;
	 * fitDialogWidth reads it.
	 */
	protected FragmentActivity activity;
	protected Context appContext;
	protected View rootView;
	private WifiCredentialsListener controller;
	/**
	 * Static and shared by all instances and subclasses, so the last write wins.
	 */
	public static String cameraId;
	public static String cameraName;
	private static String DEFAULT_CAMERA_NAME = "Camera";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
		this.appContext = this.activity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracing is keyed by the concrete subclass name, as are the session start and stop calls
		// in onStart and onPause.
		NBSTraceEngine.startTracing(this.getClass().getName());
	}
	
	@Override  
    public void onResume() {  
        VdsAgent.onFragmentResume(this);//若注释有误，此代码请放至super.onResume()上面  
        super.onResume();  
        IPCamApplication.getStatistic().onResume(activity);
    }  
    @Override  
    public void onPause() {  
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), this.isVisible());
        VdsAgent.onFragmentPause(this);//若注释有误，此代码请放至super.onPause()上面  
        super.onPause();  
        IPCamApplication.getStatistic().onPause(activity);
    } 
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onDetach() {
		this.activity = null;
		super.onDetach();
	}

	public abstract void refreshView();

	protected View findViewInContent(int id) {
		// rootView is never assigned in this class, so this returns null until a subclass sets it.
		return rootView != null ? rootView.findViewById(id) : null;
	}

	protected void setController(WifiCredentialsListener controller) {
		this.controller = controller;
	}

	protected WifiCredentialsListener getController() {
		return this.controller;
	}

	protected void switchToPage(String deviceType) {
		if (this.controller != null) {
			this.controller.switchToPage(deviceType);
		}
	}

	protected void setStepIndex(int index) {
		if (this.controller != null) {
			this.controller.setStepIndex(index);
		}
	}

	protected int getStepIndex() {
		return this.controller != null ? this.controller.getStepIndex() : -1;
	}

	/**
	 * Returns the controller's value, or 0 when no controller is set.
	 */
	protected long getStartTime() {
		if (this.controller != null)
			return this.controller.getStartTime();
		return 0L;
	}

	protected void goNextStep() {
		if (this.controller != null)
			this.controller.goNextStep();
	}

	/**
	 * Returns the controller's value, or 0 when no controller is set.
	 */
	protected long getTimeoutMillis() {
		if (this.controller != null)
			return this.controller.getTimeoutMillis();
		return 0L;
	}

	protected void resetStep() {
		if (this.controller != null)
			this.controller.resetStep();
	}

	protected long getRetryCount() {
		if (this.controller != null)
			this.controller.getRetryCount();
		return 0L;
	}

	protected void setDeviceInfo(String deviceType) {
		// A null or empty device type is dropped without reaching the controller.
		if (!TextUtils.isEmpty(deviceType)
				&& this.controller != null)
			this.controller.setDeviceInfo(deviceType);
	}

	protected void setWizardMode(int wizardMode) {
		if (this.controller != null)
			this.controller.setWizardMode(wizardMode);
	}

	protected void restartAnimation(ImageView animationView) {
		Drawable d = animationView.getDrawable();
		if (d != null) {
			// The cast assumes the view holds an AnimationDrawable, and any other drawable throws
			// ClassCastException. Stopping first makes start replay from the first frame, since
			// start on an AnimationDrawable that is already running has no effect.
			AnimationDrawable animation = (AnimationDrawable) d;
			animation.stop();
			animation.start();
		}
	}

	protected DeviceInfo getDeviceInfo() {
		return this.controller != null ? this.controller.getDeviceInfo() : null;
	}

	protected void fitDialogWidth(AlertDialog dialog) {
		// Phones only: tablets keep the dialog's default width.
		if (!SystemUtils.isTablet(this.activity)) {
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// The dialog is sized to the intrinsic pixel width of this image, so a 600 px wide
			// drawable gives a 600 px dialog. A width of 0 or less, meaning no intrinsic size,
			// leaves the dialog as it is.
			int width = getResources().getDrawable(
					R.drawable.hemu_c11_connection_1).getIntrinsicWidth();
			if (width > 0) {
				lp.width = width;
				window.setAttributes(lp);
			}
		}
	}

	public static String getCameraId() {
		return cameraId;
	}

	public static void setCameraId(String cameraId) {
		AddCameraBaseFragment.cameraId = cameraId;
	}

	public static String getCameraName() {
		return cameraName;
	}

	public static void setCameraName(String name) {
		// Null or empty names fall back to "Camera", so this setter never stores an empty name;
		// for example, setCameraName("") stores "Camera".
		if (!TextUtils.isEmpty(name)) {
			AddCameraBaseFragment.cameraName = name;
		} else {
			AddCameraBaseFragment.cameraName = DEFAULT_CAMERA_NAME;
		}
	}
}
