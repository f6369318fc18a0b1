/*
 * Shows a modal dialog for an upload. It opens with a spinner, and the caller can then switch it
 * to a success or failure state that swaps the spinner for an icon and a message. The user cannot
 * cancel it, so the caller must dismiss it.
 */
package com.cmcc.hemuyi.iot.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class UploadingDialog extends Dialog {

	private Context mContext = null;
	private ImageView mResultIV;
	private TextView mContentTV;
	private ProgressBar mConnectViewProgressbar;
	public UploadingDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		mContext = context;
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout; it leaves
	 * the dialog in its in-progress state.
	 */
	private void initview() {
		mResultIV = (ImageView) findViewById(R.id.result_iv);
		mConnectViewProgressbar = (ProgressBar) findViewById(R.id.connect_view_progressbar);
		mContentTV = (TextView) findViewById(R.id.content_tv);
		mResultIV.setVisibility(View.GONE);
		mConnectViewProgressbar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.iot_uploadprogress_dialog);
		setCancelable(false);
		initview();
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();  
		// With centre gravity, y moves the window 20 pixels away from the exact centre.
		lp.y = 20;  
		window.setAttributes(lp);
	}

	/**
	 * Only valid once the dialog has been shown, because the views are looked up in onCreate and
	 * the fields are null before that; the same holds for uploadFailed.
	 */
	public void uploadSuccess() {
		mResultIV.setVisibility(View.VISIBLE);
		mConnectViewProgressbar.setVisibility(View.GONE);
		mResultIV.setImageResource(R.drawable.upload_success_icon);
		mContentTV.setText(mContext.getString(R.string.upload_success_txt));
	}

	public void uploadFailed() {
		mResultIV.setVisibility(View.VISIBLE);
		mConnectViewProgressbar.setVisibility(View.GONE);
		mResultIV.setImageResource(R.drawable.upload_failed_icon);
		mContentTV.setText(mContext.getString(R.string.upload_failed_txt));
	}

}
