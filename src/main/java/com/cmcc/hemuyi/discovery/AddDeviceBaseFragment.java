/*
 * Base class for the pages of the add-device flow. It keeps the host activity and its application
 * context from attach on, and it dismisses an optional loading dialog on destroy. It forwards
 * messages and status reads to an AddDeviceDataSource callback, which the creating page supplies
 * through setCallback. Subclasses implement refreshState, setLoadingVisible and setNextEnabled.
 */
package com.cmcc.hemuyi.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.privarex.materialdialog.MaterialDialog;
import com.cmcc.hemuyi.R;

public abstract class AddDeviceBaseFragment extends Fragment {

	protected FragmentActivity hostActivity;
	
	/**
	 * Application context of the host activity
	 */
	protected Context appContext; 
	protected View rootView;
	private AddDeviceDataSource callback;
	protected MaterialDialog loadingDialog;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.hostActivity = (FragmentActivity) activity;
		this.appContext = hostActivity.getApplicationContext();
	}
	
	@Override
	public void onDetach() {
		// Cleared so the fragment keeps no activity reference after detach; appContext is left as
		// it is.
		this.hostActivity = null;
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is nulled after dismissing, so a later call finds nothing to dismiss.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Returns null until rootView has been set.
	 */
	protected View findView(int id) {
		if (rootView != null) {
			return rootView.findViewById(id);
		}
		return null;
	}
	
	/**
	 * Call when any state changed
	 */
	public abstract void refreshState();
	
	public abstract void setLoadingVisible(boolean loading);
	
	public abstract void setNextEnabled(boolean enabled);
	
	protected void setCallback(AddDeviceDataSource callback) {
		this.callback = callback;
	}
	
	protected AddDeviceDataSource getCallback() {
		return this.callback;
	}
	
	/**
	 * This helper and the three below do nothing when no callback is set; in that case
	 * getStatusCode returns -1.
	 */
	protected void showMessage(String message) {
		if (callback != null) {
			callback.setSrcId(message);
		}
	}
	
	protected void showMessageById(int msgId) {
		if (callback != null) {
			callback.setStep(msgId);
		}
	}
	
	protected int getStatusCode() {
		if (callback != null) {
			return callback.getStep();
		}
		return -1;
	}
	
	/**
	 * Null or empty messages are dropped before they reach the callback.
	 */
	protected void showTipMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			if (callback != null) {
				callback.setName(message);
			}
		}
	}
	
	/**
	 * Sets the dialog window width to a drawable's intrinsic width only when DeviceUtils.isTablet
	 * reports false. A width of zero or less, as drawables with no intrinsic size return, leaves
	 * the window unchanged. The method reads hostActivity, so call it only while attached.
	 */
	protected void fitDialogWidth(AlertDialog dlg) {
		if (!DeviceUtils.isTablet(hostActivity)) {
			Window window = dlg.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();

			int w = getResources().getDrawable(R.drawable.hemu_c11_connection_1).getIntrinsicWidth();
			if (w > 0) {
				lp.width = w;
				window.setAttributes(lp);
			}
		}
	}
}
