/*
 * Shows the owner page's pendingNotifications as list rows. Each row gets the message, a motion or
 * sound icon chosen by type, and the thumbnail and address of the entry in owner.cameraItems whose
 * serial number equals the item's cameraId. Because rows are recycled, each view clears its
 * picture, name and tag before matching.
 */
package com.arcsoft.ipcameratablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

public class NotificationListAdapter extends BaseAdapter {
	
	final MainTabletPage owner;
	public NotificationListAdapter(MainTabletPage owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.pendingNotifications.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.pendingNotifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position in pendingNotifications.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = LayoutInflater.from(owner.activity).inflate(R.layout.notification_list_item, null);
		NotificationItem notificationItem = owner.pendingNotifications.get(position);
		if( notificationItem != null){
			ImageView imageView = (ImageView)convertView.findViewById(R.id.image);
			TextView textView = (TextView)convertView.findViewById(R.id.notification_name);
			TextView noti_msg = (TextView) convertView.findViewById(R.id.notification_msg);
			ImageView notType = (ImageView) convertView.findViewById(R.id.iv_warning_type);
			// 0: motion warning, 1: sound warning
			if (notificationItem.type == 0) {
				notType.setImageResource(R.drawable.ico_motion);
			} else if (notificationItem.type == 1) {
				notType.setImageResource(R.drawable.ico_sound);
			} else {
				notType.setVisibility(View.GONE);
			}
			
			noti_msg.setText(notificationItem.message);
			// A recycled row may still show another camera, so these are cleared first; a row with
			// no matching camera keeps a blank name and no picture.
			imageView.setImageBitmap(null);
			textView.setText("");
			convertView.setTag(null);
			if(owner.cameraItems != null){
				// The loop does not stop at a match, so if several items match, the last one's
				// thumbnail, address and tag win.
				for(CameraItem cameraItem: owner.cameraItems){
					// The comparison is case-sensitive, unlike the serial number checks in
					// CameraSession.
					if(cameraItem != null && cameraItem.camera.getSerialNumber().equals(notificationItem.cameraId)){
						imageView.setImageBitmap(cameraItem.camera.getThumbnail());
						// A null address leaves the name cleared above.
						if(cameraItem.camera.getAddress() != null){
							textView.setText(cameraItem.camera.getAddress());
						}
						// The tag carries the matched camera for click handling; a row with no
						// match has no tag.
						convertView.setTag(cameraItem);
					}
				}
			}
		}
		return convertView;
	}

}
