/*
 * Renders strategy rule trigger conditions as RecyclerView rows, built the same way as the action
 * list. Each row shows the device name, a condition description, a device-type icon and an
 * edit-mode delete button. Devices, params and device types are looked up in maps taken from
 * AndLinkDeviceManager at construction. The description is chosen by param kind: enumerated values
 * map the trigger value to a unit name, two fixed param ids are described by min or max threshold,
 * and other params show the trigger value with units. Row taps, long presses and deletes reach an
 * OnConditionListItemClick callback by position.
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
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRuleCondition;

import java.util.List;
import java.util.Map;

public class ConditionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = "ConditionListAdapter";

	private Context mContext;

	private List<StrategyRuleCondition> mInfoList;

	/**
	 * Optional receiver of row events; every listener checks it for null before calling.
	 */
	OnConditionListItemClick mCallback;

	/**
	 * Device lookup by device id. The device name is read from the result without a null check, so
	 * each condition's device id is expected here.
	 */
	private Map<String, AndLinkDeviceInfo> mDeviceIdInfoMap = null;

	/**
	 * Parameter lookup by param id. With no entry, neither description branch runs.
	 */
	private Map<String, DeviceParam> mDeviceParamMap = null;

	private Map<String, AndLinkDeviceTypeInfo> mDeviceTypeMap;

	/**
	 * Applied to the delete button only during binding.
	 */
	private boolean isEditMode = false;

	public ConditionListAdapter(Context context, List<StrategyRuleCondition> list, OnConditionListItemClick callback) {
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

		// Inflates the same row layout as ActionListAdapter.
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.al_strategy_condition_list_item, viewGroup, false);

		ConditionVH vh = new ConditionVH(itemView);

		return vh;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

		final StrategyRuleCondition info = mInfoList.get(position);

		ConditionVH vh = (ConditionVH) viewHolder;

		// Re-set on every bind so that recycled holders report their current position.
		vh.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ( mCallback != null ) {
					mCallback.onClick(position);
				}
			}
		});

		// Returning true consumes the long press after the callback runs.
		vh.rootView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if ( mCallback != null ) {
					mCallback.onLongClick(position);
				}
				return true;
			}
		});

		// get device info
		String deviceId = info.getcDeviceId();
		AndLinkDeviceInfo deviceInfo = mDeviceIdInfoMap.get(deviceId);

		vh.tvName.setText(deviceInfo.getDeviceName());

		// set description
		String actionDesc = "";

		// device param info
		DeviceParam param = mDeviceParamMap.get(info.getcParamId());
		// Enumerated params (range type "0") take the name of the range unit whose value equals
		// the trigger value. Param "Door" with unit "1" named "Open" and trigger "1" gives "Door
		// --> Open"; with no matching unit only the name shows.
		if ( param != null && param.getParamValueRangeType().equals("0") ) {
			String paramValue = info.getcTrigValue();
			String desc = "";
			desc = desc + param.getParamName();
			for ( ParamValueRangeUnit unit : param.getParamValueRange() ) {
				if ( unit.getParamValue().equals(paramValue) ) {
					desc = desc + " --> " + unit.getParamValueName();
					break;
				}
			}
			// True only when the param name itself is empty, since desc starts with it; the raw
			// trigger value is then shown instead.
			if ( TextUtils.isEmpty(desc) ) {
				actionDesc = paramValue;
			}
			else {
				actionDesc = desc;
			}

			vh.tvDesc.setText(actionDesc);
		}
		else if ( param != null ) {
			String temperatureMinValue;
			String temperatureMaxValue;
			String descName;
			String descValue;
			// For these two ids the condition carries min and max thresholds rather than a trigger
			// value. The max is tested first and wins when both pass the StrategyInfo configured
			// checks; the min is tried only otherwise. Each branch picks its label string by which
			// of the two ids matched, then appends param.getUnits() to the value.
			if ( param.getParamId().equals("352d2dc4a19e11e68b820050569d3255") || param.getParamId().equals("353361f9a19e11e68b820050569d3255") ) {

				temperatureMinValue = info.getcRangeMinValue(); // 下阈值
				temperatureMaxValue = info.getcRangeMaxValue(); // 上阈值

				if ( StrategyInfo.isRangeMaxValueConfigured(temperatureMaxValue) ) {
					descName = "";
					if ( param.getParamId().equals("352d2dc4a19e11e68b820050569d3255") ) {
						descName = mContext.getResources().getString(R.string.al_condition_temperature_alert_lower_limit);
					}
					else if ( param.getParamId().equals("353361f9a19e11e68b820050569d3255") ) {
						descName = mContext.getResources().getString(R.string.al_condition_humidity_alert_lower_limit);
					}
					// With max "30" and units "%" this gives "30%", and the row reads "<label> -->
					// 30%".
					descValue = temperatureMaxValue + param.getUnits();
				}
				else if ( StrategyInfo.isRangeMinValueConfigured(temperatureMinValue) ) {
					descName = "";
					if ( param.getParamId().equals("352d2dc4a19e11e68b820050569d3255") ) {
						descName = mContext.getResources().getString(R.string.al_condition_temperature_alert_upper_limit);
					}
					else if ( param.getParamId().equals("353361f9a19e11e68b820050569d3255") ) {
						descName = mContext.getResources().getString(R.string.al_condition_humidity_alert_upper_limit);
					}
					descValue = temperatureMinValue + param.getUnits();
				}
				else {
					// Neither threshold is configured, so the row reads as the param name followed
					// by " --> " and nothing after it.
					descName = param.getParamName();
					descValue = "";
				}
			}
			else {
				descName = param.getParamName();
				descValue = info.getcTrigValue() + param.getUnitsName();
			}

			// Every non-enumerated case joins its name and value with the same arrow separator
			// used in the enumerated branch.
			actionDesc = descName + " --> " + descValue;

			vh.tvDesc.setText(actionDesc);
		}

		// device type info
		int placeholderResId = LocalDrawable.getLocalDrawable(deviceInfo.getDeviceTypeId());
		// The per-type local drawable is used while loading, on error and when there is no icon
		// URL.
		Drawable placeholder = mContext.getResources().getDrawable(placeholderResId);
		String iconUrl = "";
		AndLinkDeviceTypeInfo deviceType = mDeviceTypeMap.get(deviceInfo.getDeviceTypeId());
		if ( deviceType != null ) {
			iconUrl = deviceType.getDeviceTypeOnUrl();
		}
		if ( !TextUtils.isEmpty(iconUrl) ) {
			int elemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_add_device_list_iv_width);
			int elemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.al_mode_add_device_list_iv_height);
			Glide.with(mContext).load(iconUrl).placeholder(placeholder).error(placeholder).override(elemWidth, elemHeight).into(vh.ivThumb);
		}
		else {
			// Cancels any earlier load on this recycled ImageView so it cannot overwrite the
			// placeholder later.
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
		// Edit mode is read here only, so rows must be rebound after setEditMode.
		vh.ivDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemCount() {

		return mInfoList.size();
	}

	/**
	 * Stores the flag without notifying the adapter.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public boolean isEditMode() {
		return this.isEditMode;
	}

	/**
	 * Caches one row's views at inflation time.
	 */
	class ConditionVH extends RecyclerView.ViewHolder {

		View rootView;

		TextView tvName;

		TextView tvDesc;

		ImageView ivThumb;

		ImageView ivDelete;

		public ConditionVH(View itemView) {
			super(itemView);
			this.rootView = itemView;
			this.tvName = (TextView) itemView.findViewById(R.id.tv_al_condition_name);
			this.tvDesc = (TextView) itemView.findViewById(R.id.tv_al_condition_desc);
			this.ivThumb = (ImageView) itemView.findViewById(R.id.iv_al_condition_thumb);
			this.ivDelete = (ImageView) itemView.findViewById(R.id.iv_al_condition_delete);
		}

	}

	/**
	 * Positions passed here are the ones captured when the row was last bound.
	 */
	public interface OnConditionListItemClick {
		void onClick(int position);

		void onLongClick(int position);

		void onItemDelete(int position);
	}

}
