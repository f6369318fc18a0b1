/*
 * Shows a small dialog with rename and delete entries for one recording. Each entry hands the
 * stored RecordVideoInfo back to the owning RecordedVideosPage and then closes the dialog.
 */
package com.arcsoft.privarex.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

public class MoreDialog extends Dialog {

	final RecordedVideosPage page;

	final RecordVideoInfo info;

	@SuppressLint("NewApi")
	public MoreDialog(RecordedVideosPage page, Context context, int theme, RecordVideoInfo info) {
		super(context, theme);
		this.page = page;
		this.info = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_dialog);

		((TextView) findViewById(R.id.more_dialog_rename)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				page.showRenameDialog(info);
				dismiss();
			}
		});

		((TextView) findViewById(R.id.more_dialog_delete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				page.showDeleteDialog(info);
				dismiss();
			}
		});
	}
}
