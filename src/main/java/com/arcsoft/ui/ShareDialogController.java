/*
 * Base controller for a view used as a share panel; the constructor hides the view. show2, hide,
 * pause, resume and dismiss update state flags and then call protected hooks, which subclasses
 * override and which are empty or return false here. onInit runs at most once, on the first call
 * to either show2 or resume. dismiss marks the controller finished and closes any progress or
 * alert dialog it holds.
 */
package com.arcsoft.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;

public class ShareDialogController {

	protected final View view;
	public final Activity activity;

	private AlertDialog alertDialog;

	private boolean shown = false;
	private boolean initialized = false;
	private boolean paused = false;
	private boolean finished = false;

	private ProgressDialog progressDialog = null;

	/**
	 * Returns true, consuming the event, only for a Back key whose repeat count is 0; all other
	 * keys, including auto-repeated Back events, pass on.
	 */
	private final DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK)
				if (0 == event.getRepeatCount())
					return true;
			return false;
		}
	};
	private final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	public ShareDialogController(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
		this.view.setVisibility(View.GONE);
	}

	public void show2() {
		if (!initialized) {
			initialized = true;
			onInit();
		}
		// Only the first show2 after construction, or after hide, makes the view visible and calls
		// onShow; hide resets the flag without changing visibility.
		if (!shown) {
			shown = true;
			view.setVisibility(View.VISIBLE);
			onShow();
		}
	}

	/**
	 * finished is set before onFinish runs, so isFinished already returns true inside the hook;
	 * repeated calls run onFinish again.
	 */
	public void dismiss() {
		finished = true;
		onFinish();
		dismissProgress();
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void hide() {
		shown = false;
		onHide();
	}

	public void pause() {
		paused = true;
		onPause();
	}

	public void resume() {
		if (!initialized) {
			initialized = true;
			onInit();
		}
		paused = false;
		onResume();
	}

	public boolean canGoBack() {
		return isBackEnabled();
	}

	public boolean handleKey(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	public void handleIntent(Intent intent) {
		onHandleIntent(intent);
	}

	protected void onInit() {
	}

	protected void onFinish() {
	}

	protected void onShow() {
	}

	protected void onResume() {
	}

	protected void onPause() {
	}

	protected void onHide() {
	}

	protected boolean isBackEnabled() {
		return false;
	}

	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	protected void onHandleIntent(Intent intent) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public View findView(int id) {
		return this.view.findViewById(id);
	}

	public String getString2(int id) {
		return this.activity.getResources().getString(id);
	}

	public Resources getResources() {
		return this.activity.getResources();
	}

	public Activity getActivity() {
		return this.activity;
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
