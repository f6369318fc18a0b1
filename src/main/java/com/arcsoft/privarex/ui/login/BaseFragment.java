/*
 * Base fragment that keeps the host activity and a result listener, and adds itself to or removes
 * itself from a container through the activity's support FragmentManager. Lifecycle overrides pass
 * through to the superclass while reporting start, pause, resume, hidden and visibility changes to
 * two analytics agents. onDestroy drops the activity and listener references, so neither can be
 * used after the fragment is destroyed. handleKey returns false here, so no key counts as handled
 * unless a subclass overrides it.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.arcsoft.privarex.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@Instrumented
@NBSInstrumented
public class BaseFragment extends Fragment {

	protected FragmentActivity activity;

	protected ResultListener listener;

	/**
	 * Set only by the two-argument constructor; with the no-argument constructor it stays null,
	 * and replaceContent or removeFragment would then throw.
	 */
	private FragmentManager fragmentManager;

	public BaseFragment() {
		super();
	}

	public BaseFragment(ResultListener listener, FragmentActivity activity) {
		this.listener = listener;
		this.activity = activity;
		// The activity must be non-null here, because its FragmentManager is fetched at once.
		fragmentManager = this.activity.getSupportFragmentManager();
	}

	@Override
	public void onDestroyView() {
		Logger.error("test", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Logger.error("test", "onDestroy");
		activity = null;
		listener = null;
		super.onDestroy();
	}

	protected boolean handleKey(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Adds this fragment to the container with the given id and commits; it uses add, so a
	 * fragment already in that container stays there.
	 */
	protected void replaceContent(int frameResId) {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.add(frameResId, this);
        fragmentTransaction.commit();
	}

	protected void removeFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
	}

	/**
	 * Callback through which a fragment hands back its result as a Bundle.
	 */
	public interface ResultListener {
		public void onResult(Bundle data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		// The session is reported stopped before the superclass pause runs, together with whether
		// the fragment is still visible.
		NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), isVisible());
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}


	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void onStart() {

		// Session start is reported before the superclass onStart runs.
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}
}
