/*
 * Lists the activity's shared users, showing each user's email in a row and showing a mask over
 * the row at selectedPosition. The adapter keeps no list of its own and reads shareUsers from the
 * activity on every call.
 */
package com.arcsoft.privarex.setting;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.esd.ShareDeviceUserInfo;
import com.cmcc.hemuyi.R;

class FamilyMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	final CameraSettingFamilyMemberAcvitity activity;

	/**
	 * -1 marks no selection, since getView compares this value with each row position.
	 */
	int selectedPosition = -1;

	FamilyMemberAdapter(CameraSettingFamilyMemberAcvitity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public int getCount() {
		return this.activity.shareUsers != null ? this.activity.shareUsers.size() : 0;
	}

	public ShareDeviceUserInfo getMember(int position) {
		// Returns null when the list is missing or the position is out of range, including
		// negative positions.
		return this.activity.shareUsers != null && position >= 0 && position < this.activity.shareUsers.size() ? this.activity.shareUsers
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ModeViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		ShareDeviceUserInfo device = getMember(position);
		// A row is inflated only when a member exists at this position.
		if (device != null) {
			itemView = this.inflater.inflate(R.layout.item_share, null);
			TextView tv_title = (TextView) itemView.findViewById(R.id.item_tv_title);
			tv_title.setText(device.userEmail);
			// Only the selected row's mask is made visible; the other rows keep the layout's own
			// setting.
			if (this.selectedPosition == position)
				itemView.findViewById(R.id.item_ov_mask).setVisibility(View.VISIBLE);
		}
		return itemView;
	}
}
