/*
 * A click on a clip thumbnail selects that clip in the owner's media player, using the position
 * ClipAdapter stored as the view's tag; without a player the click is only logged.
 */
package com.arcsoft.privarex.widget;

import android.view.View;

import com.arcsoft.privarex.Logger;

class ThumbClickListener implements android.view.View.OnClickListener {
	final ClipAdapter adapter;

	ThumbClickListener(ClipAdapter clipadapter1) {
		adapter = clipadapter1;
	}

	@Override
	public void onClick(View view) {
		Logger.info("View", "clipsGridView onClick!!!!!");
		if (adapter.owner.mediaPlayer != null) {
			adapter.owner.mediaPlayer.selectClip(((Integer) view.getTag()).intValue());
		}
	}
}
