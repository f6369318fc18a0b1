/*
 * Feeds a ListView with one row per resolved e-mail activity, showing the owning application's
 * label and the activity's icon. A row view is inflated, and its child views are cached in a
 * ViewHolder tag, only when no convertView is passed in. The PackageManager is fetched on the
 * first getView call and reused for every later row.
 */
package com.arcsoft.privarex.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;

import java.util.List;

class EmailListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Kept by reference and read on each call, so getCount and getView always reflect the caller's
	 * list as it is at that moment.
	 */
	private List<ResolveInfo> emailActivities = null;
	private LayoutInflater mInflater;

	PackageManager mPackageManager;

	public EmailListAdapter(Context context, List<ResolveInfo> items) {
		super();
		this.context = context;
		this.emailActivities = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return emailActivities.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = mInflater.inflate(R.layout.share_email_item, null);

			holder.nameTextView = (TextView) convertView
					.findViewById(R.id.share_email_item_name_tv);
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.share_email_item_icon_iv);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set at its first inflation, so
			// findViewById runs once per row view, not once per bind.
			holder = (ViewHolder) convertView.getTag();
		}

		if(mPackageManager == null) {
			mPackageManager = context.getPackageManager();
		}

		// The label comes from the application rather than the activity, so two activities from
		// one app show the same name.
		holder.nameTextView.setText(emailActivities.get(position).activityInfo.applicationInfo
				.loadLabel(mPackageManager).toString());
		holder.iconImageView.setImageDrawable(emailActivities.get(position).loadIcon(mPackageManager));

		return convertView;
	}
}
