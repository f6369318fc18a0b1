/*
 * Base class for the account screens. It records the attached activity and its application
 * context, and forwards show, hide, back, key and new-intent calls from the host to protected
 * hooks that subclasses override. show and hide tell an optional FragmentListener before running
 * onShow or onHide. The default hooks do nothing, and the back and key hooks report the event as
 * unhandled.
 */
package com.arcsoft.privarex.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment{
	/**
	 * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
	 * attached.
	 */
	public Activity mActivity;
	public Context mContext;
	
	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		// mContext is never cleared in onDetach, so it keeps the application context after the
		// activity reference is dropped.
		mContext = activity.getApplicationContext();
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		mActivity = null;
		super.onDetach();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	/**
	 * override this method to facilitate the action that Fragment will
	 * visible.
	 */
	protected void onShow() {};

	/**
	 * override this method to facilitate the action that Fragment will
	 * invisible.
	 */
	protected void onHide() {};

	/**
	 * override this method to facilitate the action that Fragment get back
	 * key.
	 */
	protected boolean onBackPressed() { return false; };

	/**
	 * override this method to facilitate the action that Fragment get key
	 * event.
	 */
	protected boolean onKeyDown(int keyCode, KeyEvent event) { return false; };

	/**
	 * override this method to facilitate the action that Fragment get new
	 * intent.
	 */
	protected void onNewIntent(Intent intent) {};

	/**
	 * get fragment title
	 *
	 * @return title string resource id, or a title string
	 */
	public Object getTitle() {
		return "";
	}

	/**
	 * User can invoke this method to make show a Fragment.
	 *
	 * @param listener Your can pass a FragmentListener who want about
	 *            the show message, or pass null.
	 */
	public void show(final FragmentListener listener) {
		if (listener != null) {
			// The listener hears about the show before the fragment's own onShow runs.
			listener.onFragmentShown(this);
		}
		onShow();
	}

	/**
	 * User can invoke this method to hide a Fragment.
	 *
	 * @param listener Your can pass a FragmentListener who want about
	 *            the hide message, or pass null.
	 * @param fromHidden the listener is only told about the hide when
	 *            fromHidden is true.
	 */
	public void hide(final FragmentListener listener, final boolean fromHidden) {
		// When fromHidden is false, onHide still runs but no listener is told.
		if (listener != null && fromHidden) {
			listener.onFragmentHidden(this);
		}
		onHide();
	}

	/**
	 * User can invoke this method to make deliver back action message to
	 * Fragment.
	 *
	 * @return True if the back press was handled, false if it was not (i.e.,
	 *         the Fragment doesn't provide any back behavior).
	 */
	public boolean backPressed() {
		// The public wrappers here and below let a host deliver events while subclasses override
		// only the protected hooks.
		return onBackPressed();
	}

	/**
	 * User can invoke this method to deliver key event to View Fragment.
	 *
	 * @return True if the event key was handled, false if it was not(i.e., the
	 *         Fragment doesn't handle the event key action).
	 */
	public boolean keyDown(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	/**
	 * User can invoke this method to deliver the intent to View Fragment.
	 */
	public void newIntent(Intent intent) {
		onNewIntent(intent);
	}

	/**
	 * if the fragment has a tag, override this method.
	 *
	 * @return fragment tag.
	 */
	public String getFragmentTag() {
		// A null tag means the fragment declares no tag of its own.
		return null;
	}
}
