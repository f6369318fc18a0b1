/*
 * Supplies the three video quality labels to the platform's single-choice dialog row. The order of
 * the array fixes each label's position, so the index the dialog reports is the level; reordering
 * the strings changes what each index means.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cmcc.hemuyi.R;

/**
 * The HD video levels of the single-choice dialog; the position is the level (0 SD, 1 HD, 2 auto).
 */
class HdVideoAdapter extends ArrayAdapter<String> {

	HdVideoAdapter(Context context) {
		super(context, android.R.layout.select_dialog_singlechoice, android.R.id.text1, new String[] {
				context.getString(R.string.setting_video_format_sd),
				context.getString(R.string.setting_video_format_hd),
				context.getString(R.string.setting_video_format_auto) });
	}
}
