/*
 * Lists devices as RecyclerView rows of name and type icon, for picking a device while building a
 * strategy. The device-type map comes from AndLinkDeviceManager in the constructor and is used
 * only to find each row's remote icon URL, with a local per-type drawable as the fallback. Only
 * taps on the name text are forwarded, as a position, to an OnDeviceListItemClick callback.
 */
package com.cmcc.hemuyi.andlink.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.model.AndLinkDeviceTypeInfo;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.LocalDrawable;

import java.util.List;
import java.util.Map;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = "DeviceListAdapter";

	private Context mContext;

	private List<AndLinkDeviceInfo> mInfoList;

	/**
	 * Optional; the click listener checks it for null before forwarding.
	 */
	OnDeviceListItemClick mCallback;

	/**
	 * Maps a device type id to its type info. A missing entry leaves the row with the local
	 * placeholder icon.
	 */
	private Map<String, AndLinkDeviceTypeInfo> mDeviceTypeMap;

	public DeviceListAdapter(Context context, List<AndLinkDeviceInfo> list, OnDeviceListItemClick callback) {
		super();
		mContext = context;
		mInfoList = list;
		mCallback = callback;
		mDeviceTypeMap = AndLinkDeviceManager.getInstance().getDeviceTypesById();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.al_strategy_add_device_list_item, viewGroup, false);

		SimpleVH vh = new SimpleVH(itemView);

		return vh;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

		final AndLinkDeviceInfo info = mInfoList.get(position);

		SimpleVH vh = (SimpleVH) viewHolder;
		vh.tvName.setText(info.getDeviceName());
		// Only the name text is clickable, not the whole row. The listener is re-set on each bind
		// so a recycled holder reports its current position.
		vh.tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ( mCallback != null ) {
					mCallback.onClick(position);
				}
			}
		});

		int placeholderResId = LocalDrawable.getLocalDrawable(info.getDeviceTypeId());
		// The same drawable serves as loading placeholder, error image and the no-URL icon.
		Drawable placeholder = mContext.getResources().getDrawable(placeholderResId);
		String iconUrl = "";
		AndLinkDeviceTypeInfo deviceType = mDeviceTypeMap.get(info.getDeviceTypeId());
		if ( deviceType != null ) {
			iconUrl = deviceType.getDeviceTypeOnUrl();
		}
		if ( !TextUtils.isEmpty(iconUrl) ) {
			int elemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_add_device_list_iv_width);
			int elemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_add_device_list_iv_height);
			// Scales the remote icon to the fixed thumbnail dimensions.
			Glide.with(mContext).load(iconUrl).placeholder(placeholder).error(placeholder).override(elemWidth, elemHeight).into(vh.ivThumb);
		}
		else {
			// Cancels any pending Glide load on this recycled ImageView so a previous device's
			// icon cannot replace the placeholder.
			Glide.clear(vh.ivThumb);
			vh.ivThumb.setImageDrawable(placeholder);
		}
	}

	@Override
	public int getItemCount() {

		return mInfoList.size();
	}

	/**
	 * Holds the name and icon views, found once when the row is inflated.
	 */
	class SimpleVH extends RecyclerView.ViewHolder {

		TextView tvName;

		ImageView ivThumb;

		public SimpleVH(View itemView) {
			super(itemView);
			this.tvName = (TextView) itemView.findViewById(R.id.tv_al_strategy_add_device_item_name);
			this.ivThumb = (ImageView) itemView.findViewById(R.id.iv_al_strategy_add_device_item_thumb);
		}

	}

	/**
	 * Implemented by the hosting screen to learn which position was chosen.
	 */
	public interface OnDeviceListItemClick {
		public void onClick(int position);
	}

}
