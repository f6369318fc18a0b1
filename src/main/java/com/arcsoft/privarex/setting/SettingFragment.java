/*
 * Base class for setting pages shown inside the host activity's fragment container. It forwards
 * start, resume, pause and stop to the application object along with the host activity. It tracks
 * whether its view has been destroyed, and it shows or hides a non-cancelable progress dialog for
 * subclasses. The two-argument constructor supplies the result callback, the host activity, and
 * the fragment manager used by showFragment and hideFragment.
 */
package com.arcsoft.privarex.setting;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.arcsoft.privarex.IPCamApplication;
import com.cmcc.hemuyi.R;

public class SettingFragment extends Fragment {

	protected BundleCallback callback;
	protected FragmentActivity hostActivity;
	private FragmentManager fragmentManager;

	public SettingFragment() {
	}

	public SettingFragment(BundleCallback callback,
			FragmentActivity hostActivity) {
		this.callback = callback;
		this.hostActivity = hostActivity;
		// Throws if hostActivity is null. The no-argument constructor leaves this manager null, so
		// showFragment and hideFragment need the two-argument constructor.
		fragmentManager = this.hostActivity.getSupportFragmentManager();
	}

	@Override
	public void onStart() {
		super.onStart();
		IPCamApplication.getInstance().onActivityStarted(hostActivity);
	}
	@Override
	public void onResume() {
		super.onResume();
		IPCamApplication.getInstance().onActivityResumed(hostActivity);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		IPCamApplication.getInstance().onActivityPaused(hostActivity);
	}
	@Override
	public void onStop() {
		super.onStop();
		IPCamApplication.getInstance().onActivityStopped(hostActivity);
	}
	
	@Override
	public void onDestroyView() {
		// Once set, the flag stays true for the rest of the fragment's life.
		viewDestroyed = true;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Cleared here, so later code sees a null callback and host; subclasses check callback
		// before using it.
		hostActivity = null;
		callback = null;
		super.onDestroy();
	}

	protected boolean handleKey(int keyCode, KeyEvent event) {
		// The default reports every key as unhandled.
		return false;
	}

	protected void showFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.camera_setting_fragment_container, this);
		transaction.commit();
	}

	protected void hideFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.remove(this);
		transaction.commit();
	}
	private boolean viewDestroyed = false;
	public boolean isViewDestroyed() {
		return viewDestroyed;
	}

	private ProgressDialog progressDialog;
	protected void showProgress() {
		progressDialog = ProgressDialog.show(this.getActivity(), null, getString(R.string.connecting_message),
				true, true);
		// Overrides the cancelable true passed to show, so back cannot close the dialog.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}

	protected void dismissProgress() {
		// Any exception from dismiss is printed and swallowed; the field is cleared only when
		// dismiss returns normally.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
