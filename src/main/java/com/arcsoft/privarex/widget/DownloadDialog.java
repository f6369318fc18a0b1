/*
 * Dialog shown while a clip downloads, offering pause-or-resume and stop for a
 * VideoClipController. Both its pause label and PauseClickListener read the owner's downloadPaused
 * flag, so the button resumes when the download is paused and pauses it otherwise. Stop goes
 * through showStopConfirm, which builds a separate confirmation alert kept in the owner's
 * extraDialog field.
 */
package com.arcsoft.privarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

public class DownloadDialog extends Dialog {
	private final RecordVideoInfo videoInfo;
	final VideoClipController owner;

	public DownloadDialog(VideoClipController videoClipController, Context context, int theme, RecordVideoInfo info) {
		super(context, theme);
		this.owner = videoClipController;
		videoInfo = info;
	}
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloading_dialog);
		final TextView pauseView = (TextView) findViewById(R.id.downloading_pause);
		
		// The label is chosen once in onCreate, so it reflects downloadPaused as it stood when
		// this dialog was first shown.
		if(owner.downloadPaused) {
			pauseView.setText(owner.hostActivity.getResources().getString(R.string.resume));
		}else {
			pauseView.setText(owner.hostActivity.getResources().getString(R.string.pause));
		}
		
		pauseView.setOnClickListener(new PauseClickListener(this));
		
		final TextView stopView = (TextView) findViewById(R.id.downloading_stop);
		stopView.setOnClickListener(new StopClickListener(this));
	}

	
	
	/**
	 * The alert lives in the owner's extraDialog. StopClickListener dismisses this dialog right
	 * after calling this method, so the alert outlives it.
	 */
	final void showStopConfirm() {
		owner.extraDialog = UiCompatUtils.createAlertDialogBuilder(owner.hostActivity)
				.setTitle(owner.getResources().getString(R.string.stop_downloading))
				.setMessage(owner.hostActivity.getResources().getString(R.string.stop_download_clip_confirm))
				.setPositiveButton(owner.hostActivity.getString(R.string.video_edit_progressDialog_btn_stop), new ConfirmStopListener(this))
				.setNegativeButton(owner.hostActivity.getString(R.string.btn_cancel), new CancelStopListener(this)).create();
		// Not cancelable, so back presses and outside touches do not close it; the user must
		// choose stop or cancel.
		owner.extraDialog.setCancelable(false);
		owner.extraDialog.show();
	}

}
