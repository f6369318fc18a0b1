/*
 * Popup of further actions for one recorded clip, offering rename and delete. Each button hands
 * the clip to a VideoClipController method and then closes the popup.
 */
package com.arcsoft.privarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

public class ProgressPopup extends Dialog {
	final RecordVideoInfo videoInfo;
	final VideoClipController owner;

	public ProgressPopup(VideoClipController videoClipController, Context context, int theme, RecordVideoInfo info) {
		super(context, theme);
		owner = videoClipController;
		videoInfo = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_dialog);
		final TextView renameView = (TextView) findViewById(R.id.more_dialog_rename);
		// RenameClickListener and DeleteClickListener read owner and videoInfo straight from this
		// popup when clicked.
		renameView.setOnClickListener(new RenameClickListener(this));
		final TextView deleteView = (TextView) findViewById(R.id.more_dialog_delete);
		deleteView.setOnClickListener(new DeleteClickListener(this));
	}

}
