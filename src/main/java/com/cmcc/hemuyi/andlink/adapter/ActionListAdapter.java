/*
 * Renders strategy rule actions as RecyclerView rows. Each row shows the target device's name, a
 * text for the parameter value being set, a device-type icon and a delete button. The device,
 * parameter and device-type maps come from the AndLinkDeviceManager singleton once, in the
 * constructor, and every bind resolves the action's ids through them. Taps, long presses and
 * delete taps are passed to an OnActionListItemClick callback as row positions. The delete button
 * shows only while edit mode is set.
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
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo.DeviceParam;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo.ParamValueRangeUnit;
import com.cmcc.hemuyi.andlink.bean.LocalDrawable;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRuleAction;

import java.util.List;
import java.util.Map;

public class ActionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = "ActionListAdapter";

	private Context mContext;

	private List<StrategyRuleAction> mInfoList;

	/**
	 * Receives row events; every listener checks it for null first, so the adapter also works
	 * without a callback.
	 */
	OnActionListItemClick mCallback;

	/**
	 * Device lookup by device id. The bind reads the device name from the result without a null
	 * check, so every action's device id is expected to be present here.
	 */
	private Map<String, AndLinkDeviceInfo> mDeviceIdInfoMap = null;

	/**
	 * Parameter lookup by param id. A missing entry is tolerated: the row then falls back to
	 * showing the raw parameter value.
	 */
	private Map<String, DeviceParam> mDeviceParamMap = null;

	/**
	 * Device-type lookup keyed by the device's type id, used only to find the remote icon URL.
	 */
	private Map<String, AndLinkDeviceTypeInfo> mDeviceTypeMap;

	/**
	 * Read only while binding, so a change reaches a row only when that row is next bound.
	 */
	private boolean isEditMode = false;

	public ActionListAdapter(Context context, List<StrategyRuleAction> list, OnActionListItemClick callback) {
		super();
		mContext = context;
		mInfoList = list;
		mCallback = callback;
		mDeviceIdInfoMap = AndLinkDeviceManager.getInstance().getDevicesById();
		mDeviceParamMap = AndLinkDeviceManager.getInstance().getParamsById();
		mDeviceTypeMap = AndLinkDeviceManager.getInstance().getDeviceTypesById();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

		// The layout is shared with ConditionListAdapter, so the view ids that ActionVH looks up
		// come from that layout.
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.al_strategy_condition_list_item, viewGroup, false);

		ActionVH vh = new ActionVH(itemView);

		return vh;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

		final StrategyRuleAction info = mInfoList.get(position);

		ActionVH vh = (ActionVH) viewHolder;

		// Listeners are set again on every bind, so a recycled holder reports the position it was
		// most recently bound to, not an earlier one.
		vh.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ( mCallback != null ) {
					mCallback.onClick(position);
				}
			}
		});

		vh.rootView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ( mCallback != null ) {
					mCallback.onLongClick(position);
				}
				// Returning true consumes the long press, so no click follows on release.
				return true;
			}
		});

		// get device info
		String deviceId = info.getaDeviceId();
		AndLinkDeviceInfo deviceInfo = mDeviceIdInfoMap.get(deviceId);

		vh.tvName.setText(deviceInfo.getDeviceName());

		// set description
		String actionDesc = "";

		// device param info
		String paramValue = info.getaParamValue();
		// desc builds "paramName --> valueText". For enumerated values (range type "0") the value
		// text is the name of the range unit whose value equals the action's value: param "Switch"
		// with unit "1" named "On" and value "1" gives "Switch --> On", and no match leaves just
		// "Switch". Any other range type appends the raw value.
		String desc = "";
		DeviceParam param = mDeviceParamMap.get(info.getaParamId());
		if ( param != null ) {
			desc = desc + param.getParamName();
			if ( param.getParamValueRangeType().equals("0") ) {
				for ( ParamValueRangeUnit unit : param.getParamValueRange() ) {
					if ( unit.getParamValue().equals(paramValue) ) {
						desc = desc + " --> " + unit.getParamValueName();
						break;
					}
				}
			}
			else {
				desc = desc + " --> " + paramValue;
			}
		}
		// desc is empty only when the param is unknown or its name is empty; then the raw value is
		// shown on its own.
		if ( TextUtils.isEmpty(desc) ) {
			actionDesc = paramValue;
		}
		else {
			actionDesc = desc;
		}

		vh.tvDesc.setText(actionDesc);

		// device type info
		int placeholderResId = LocalDrawable.getLocalDrawable(deviceInfo.getDeviceTypeId());
		// The per-type local drawable serves as the loading placeholder, as the error image and as
		// the icon when no URL exists.
		Drawable placeholder = mContext.getResources().getDrawable(placeholderResId);
		String iconUrl = "";
		AndLinkDeviceTypeInfo deviceType = mDeviceTypeMap.get(deviceInfo.getDeviceTypeId());
		if ( deviceType != null ) {
			iconUrl = deviceType.getDeviceTypeOnUrl();
		}
		if ( !TextUtils.isEmpty(iconUrl) ) {
			int elemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_add_device_list_iv_width);
			int elemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_add_device_list_iv_height);
			// Loads the remote icon scaled to the fixed thumbnail dimensions.
			Glide.with(mContext).load(iconUrl).placeholder(placeholder).error(placeholder).override(elemWidth, elemHeight).into(vh.ivThumb);
		}
		else {
			// Clearing any pending Glide request on this recycled ImageView keeps an earlier row's
			// icon load from replacing the placeholder later.
			Glide.clear(vh.ivThumb);
			vh.ivThumb.setImageDrawable(placeholder);
		}

		vh.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ( mCallback != null ) {
					mCallback.onItemDelete(position);
				}
			}
		});
		// Visibility follows edit mode at bind time, so rows must be rebound after setEditMode for
		// the button to appear or hide.
		vh.ivDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

	}

	@Override
	public int getItemCount() {

		return mInfoList.size();
	}

	/**
	 * Only stores the flag and sends no change notification; the caller decides when the rows are
	 * rebound.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public boolean isEditMode() {
		return this.isEditMode;
	}

	/**
	 * Holds one row's views, found once per inflated row so that binding does not search the view
	 * tree again.
	 */
	class ActionVH extends RecyclerView.ViewHolder {

		View rootView;

		TextView tvName;

		TextView tvDesc;

		ImageView ivThumb;

		ImageView ivDelete;

		public ActionVH(View itemView) {
			super(itemView);
			this.rootView = itemView;
			this.tvName = (TextView) itemView.findViewById(R.id.tv_al_condition_name);
			this.tvDesc = (TextView) itemView.findViewById(R.id.tv_al_condition_desc);
			this.ivThumb = (ImageView) itemView.findViewById(R.id.iv_al_condition_thumb);
			this.ivDelete = (ImageView) itemView.findViewById(R.id.iv_al_condition_delete);
		}

	}

	/**
	 * Implemented by the hosting screen; each method receives the position captured when the row
	 * was last bound.
	 */
	public interface OnActionListItemClick {
		void onClick(int position);

		void onLongClick(int position);

		void onItemDelete(int position);
	}

}
