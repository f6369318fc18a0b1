/*
 * Serves as the base for settings screens built as fragments. It forwards each lifecycle step to
 * the application's statistic tracker and to the VdsAgent and NBS tracing hooks. It also adds
 * itself to, or removes itself from, the camera setting container through the host activity's
 * fragment manager. Subclasses get a result callback, a blocking progress dialog and a flag that
 * tells whether the view has already been torn down.
 */
package com.arcsoft.privarex.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@Instrumented
@NBSInstrumented
public class BaseFragment extends Fragment {

	/**
	 * Receives results for the code that opened this fragment; it is set only by the two-argument
	 * constructor and cleared in onDestroy.
	 */
	protected BundleCallback callback;

	protected FragmentActivity activity;

	/**
	 * Taken from the activity in the two-argument constructor; with the no-argument constructor it
	 * stays null, so addFragment and hideFragment then fail.
	 */
	private FragmentManager fragmentManager;
	
	private ProgressDialog progressDialog;

	/**
	 * Becomes true in onDestroyView, and no code in this class sets it back to false.
	 */
	private boolean viewDestroyed = false;
	
	public BaseFragment() {
		
	}
	
	/**
	 * The activity must be non-null here, because its fragment manager is read at once.
	 */
	public BaseFragment(BundleCallback callback, FragmentActivity activity) {
		this.callback = callback;
		this.activity = activity;
		fragmentManager = this.activity.getSupportFragmentManager();
	}
	
	@Override
	public void onStart() {
		// The NBS session is started before the superclass call, and the statistic tracker is told
		// afterwards, with the host activity.
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName());
		super.onStart();
		IPCamApplication.getStatistic().onActivityStart(activity);
	}
	
	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		IPCamApplication.getStatistic().onActivityResume(activity);
	}	

	@Override
	public void onPause() {
		// The visibility is read before the superclass pause runs, so it reflects the state just
		// before pausing.
		NBSFragmentSession.getInstance().fragmentSessionStopped(getClass().getName(), isVisible());
		VdsAgent.onFragmentPause(this);
		super.onPause();
		IPCamApplication.getStatistic().onActivityPause(activity);
	}	
	
	@Override
	public void onStop() {
		super.onStop();
		IPCamApplication.getStatistic().onActivityStop(activity);
	}		
	
	@Override
	public void onDestroyView() {
		viewDestroyed = true;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		// Dropping the activity and callback references lets them be collected once this fragment
		// is destroyed; the statistic calls above must therefore not run after this point.
		activity = null;
		callback = null;
		super.onDestroy();
	}
	
	/**
	 * The default reports every key as not handled.
	 */
	protected boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
		return false;
	}
	
	/**
	 * Adds this fragment to the camera setting container in a new transaction; commit schedules
	 * the change rather than applying it at once.
	 */
	protected void addFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.camera_setting_fragment_container, this);
        transaction.commit();			
	}
	
	/**
	 * Removes this fragment outright rather than hiding it, so its view is destroyed and
	 * isViewDestroyed turns true.
	 */
	protected void hideFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.remove(this);
		transaction.commit();
	}
		
	public boolean isViewDestroyed() {
		return viewDestroyed;
	}	
	
	protected void showProgressDialog() {
		// The spinner is indeterminate; the cancelable argument is overridden on the next line, so
		// the user cannot dismiss it.
		progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.connecting_message), true, true);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
	}
	
	/**
	 * Any exception thrown by dismiss is logged instead of propagated; in that case the field
	 * keeps its reference.
	 */
	protected void dismissProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			Logger.e("xguardian", "Exception", e);
		}
	}
	
	/**
	 * Callback through which a settings fragment returns a Bundle of results.
	 */
	interface BundleCallback {
		void onResult(Bundle bundle);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this,hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
