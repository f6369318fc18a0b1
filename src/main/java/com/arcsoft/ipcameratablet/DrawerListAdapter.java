/*
 * Builds each drawer row by inflating a fresh layout, attaching a DrawerItemHolder as the view tag
 * and binding it to the tag at that position. Content rows wrap their height and get vertical
 * padding. Spacer rows get a fixed height in density-independent units, converted to pixels. The
 * scroll callbacks do nothing.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

/**
 * Adapter for the drawer menu; each row is keyed by a string tag from activity.menuItems, where
 * "" and "line" are spacer rows with a fixed height.
 */
class DrawerListAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
	final DrawerMainActivity activity;
	public DrawerListAdapter(DrawerMainActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public int getCount()
	{
		// A null menu list shows as an empty drawer rather than failing.
		return (activity.menuItems == null)?0:activity.menuItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is never reused, so every call inflates and binds a new row.
		View _item = LayoutInflater.from(activity).inflate(R.layout.drawer_item_style, null);
		_item.setTag(createItemHolder(activity, _item));
		String _item_tag = activity.menuItems.get(position);
		((DrawerItemHolder)_item.getTag()).bind(_item_tag);
		ViewGroup.LayoutParams _params = _item.getLayoutParams();
		int _height = 0;
		if (_item_tag != null)
		{
			if (_item_tag.equals(""))
			{
				// Spacer heights come from two static fields of DrawerMainActivity and are treated
				// as dp: at density 2.0 a value of 10 becomes 20 pixels.
				_height = DrawerMainActivity.pageSize;
			}
			else if (_item_tag.equals("line"))
			{
				_height = DrawerMainActivity.permissionRequestCode;
			}
		}
		if (_params != null)
		{
			_params.height = (!_item_tag.equals("") && !_item_tag.equals("line")) ? ViewGroup.LayoutParams.WRAP_CONTENT
					: (int)(_height*DeviceUtils.getDensity(activity));
		}
		else {
			// Inflating with no parent usually leaves the root without layout params, so this
			// branch supplies AbsListView params with full width.
			_params = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					(_item_tag.equals("") || _item_tag.equals("line"))? (int)(_height*DeviceUtils.getDensity(activity)):ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if(!_item_tag.equals("") && !_item_tag.equals("line")) {
			View view = _item.findViewById(R.id.item_ll_title);
			// This adds 10 dp of top and bottom padding to the title area; at density 1.5 that is
			// 15 pixels.
			int y = (int) (10f * DeviceUtils.getDensity(activity));
			view.setPadding(0, y, 0, y);
		}
		_item.setLayoutParams(_params);
		return _item;
	}
	
	private DrawerItemHolder createItemHolder(Context context, View item)
	{
		DrawerItemHolder _holder = new DrawerItemHolder(activity);
		_holder.rootView = item.findViewById(R.id.drawer_item_rl_root);
		_holder.titleView = (TextView)item.findViewById(R.id.item_tv_title);
		_holder.tipIcon = (ImageView)item.findViewById(R.id.item_tip_icon);
		_holder.dividerView = item.findViewById(R.id.item_v_divide);
		return _holder;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
	
}
