/*
 * Supplies grid cells for the device list returned by AndLinkDeviceManager.getValidDevices. The
 * adapter reads that list on every call instead of keeping a copy, so the count and the items
 * always follow its current contents. getView reuses cells through SensorViewHolder and skips
 * binding while a CustomGridView parent reports that it is measuring. Binding sets the icon from
 * the online and status flags, an optional reading line for one device type, the name, and click
 * handlers. For one other type, the icon and the name are separate click targets; for every
 * remaining type, the whole cell opens the details activity.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.activity.AndLinkSensorDetailsActivity;
import com.arcsoft.privarex.andlink.discovery.SmartSwitchTask;
import com.arcsoft.privarex.widget.CustomGridView;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.LocalDrawable;

public class SensorGridViewAdapter extends BaseAdapter {
    Context context;

    @Override
    public Object getItem(int position) {
        return getDeviceInfo(position);
    }

    public SensorGridViewAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null list counts as empty. getDeviceInfo has no such check, so it and getItem must
        // only be called when the count is positive.
        return AndLinkDeviceManager.getValidDevices() != null ? AndLinkDeviceManager.getValidDevices().size() : 0;
    }

    public AndLinkDeviceInfo getDeviceInfo(int position) {
        return AndLinkDeviceManager.getValidDevices().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SensorViewHolder viewHolder;
        // A new cell gets a holder stored as its tag; a recycled cell reuses the holder and skips
        // the view lookups.
        if (null == convertView) {
            viewHolder = new SensorViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sensor_grid, null);
            viewHolder.onlineStatus = (ImageView) convertView.findViewById(R.id.iv_online_status);
            viewHolder.electricityStatus = (ImageView) convertView.findViewById(R.id.iv_electricity_status);
            viewHolder.sensorIcon = (ImageView) convertView.findViewById(R.id.iv_sensor_icon);
            viewHolder.valueText = (TextView) convertView.findViewById(R.id.tv_sensor_value);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_sensor_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SensorViewHolder) convertView.getTag();
        }
        // During a CustomGridView measuring pass the cell is returned unbound, so it shows
        // whatever a recycled view last held.
        if (!(parent instanceof CustomGridView) || !((CustomGridView) parent).isMeasuring()) {
            // Final so the click listeners capture the device bound now; binding the cell again
            // replaces those listeners.
            final AndLinkDeviceInfo info = getDeviceInfo(position);
            updateStatusIcons(viewHolder, info);
            if ("d0ef7d59bb9c11e68b820050569d3255".equals(info.getDeviceTypeId())) {
                String temp;
                // The reading is built from two optional parts. Primary "23" and secondary "60"
                // give "23°C  60%RH", an empty primary gives "60%RH", and both empty give an empty
                // string.
                if (TextUtils.isEmpty(AndLinkDeviceManager.getPrimaryParam(info))) {
                    temp = "";
                } else {
                    temp = AndLinkDeviceManager.getPrimaryParam(info) + "°C  ";
                }
                if (TextUtils.isEmpty(AndLinkDeviceManager.getSecondaryParam(info))) {
                    temp = temp + "";
                } else {
                    temp = temp + AndLinkDeviceManager.getSecondaryParam(info) + "%RH";
                }
                viewHolder.valueText.setText(temp);
            } else {
                // Cleared for other types because a recycled cell may still show a previous
                // device's reading.
                viewHolder.valueText.setText("");
            }
            viewHolder.nameText.setText(info.getDeviceName());
            if ("d10d78edbb9c11e68b820050569d3255".equals(info.getDeviceTypeId())) {
                viewHolder.sensorIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("SensorGridViewAdapter", "position = " + position);
                        Logger.debug("SensorGridViewAdapter", "status = " + info.getDeviceStatus());
                        // Only an online device ("1") starts the switch task; tapping the icon of
                        // an offline device just logs.
                        if ("1".equals(info.getOnline())) {
                            new SmartSwitchTask(context, info).execute();
                        }

                    }
                });
                viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AndLinkSensorDetailsActivity.class);
                        intent.putExtra("com.cmcc.hemuyi.deviceId", info.getDeviceId());
                        intent.putExtra("com.cmcc.hemuyi.sensorName", info.getDeviceName());
                        context.startActivity(intent);
                    }
                });
                // Because cells are recycled, each branch resets both the child listeners and the
                // cell's own listener and clickability, so a reused cell does not keep handlers
                // from another device type.
                convertView.setOnClickListener(null);
                viewHolder.sensorIcon.setClickable(true);
                viewHolder.nameText.setClickable(true);
                convertView.setClickable(false);
            } else {
                viewHolder.sensorIcon.setOnClickListener(null);
                viewHolder.nameText.setOnClickListener(null);
                viewHolder.sensorIcon.setClickable(false);
                viewHolder.nameText.setClickable(false);
                convertView.setClickable(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AndLinkSensorDetailsActivity.class);
                        intent.putExtra("com.cmcc.hemuyi.deviceId", info.getDeviceId());
                        intent.putExtra("com.cmcc.hemuyi.sensorName", info.getDeviceName());
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * The device is shown as on only when both online and status are "1"; every other combination
     * uses the off image. A non-empty URL is loaded with Glide, and an empty one falls back to the
     * local drawable for the device type.
     */
    private void updateStatusIcons(SensorViewHolder viewHolder, final AndLinkDeviceInfo info) {
        if ("1".equals(info.getOnline())) {
            if ("1".equals(info.getDeviceStatus())) {
                if (TextUtils.isEmpty(info.getDeviceTypeOnUrl())) {
                    viewHolder.sensorIcon.setImageResource(LocalDrawable.getLocalDrawable(info.getDeviceTypeId(), true));
                } else {
                    Glide.with(context)
                            .load(info.getDeviceTypeOnUrl())
                            .into(viewHolder.sensorIcon);
                }
            } else {
                if (TextUtils.isEmpty(info.getDeviceTypeOffUrl())) {
                    viewHolder.sensorIcon.setImageResource(LocalDrawable.getLocalDrawable(info.getDeviceTypeId(), false));
                } else {
                    Glide.with(context)
                            .load(info.getDeviceTypeOffUrl())
                            .into(viewHolder.sensorIcon);
                }
            }
            viewHolder.onlineStatus.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(info.getDeviceTypeOffUrl())) {
                viewHolder.sensorIcon.setImageResource(LocalDrawable.getLocalDrawable(info.getDeviceTypeId(), false));
            } else {
                Glide.with(context)
                        .load(info.getDeviceTypeOffUrl())
                        .into(viewHolder.sensorIcon);
            }
            // The online-status indicator is shown only for offline devices and hidden for online
            // ones; electricityStatus is not touched here.
            viewHolder.onlineStatus.setVisibility(View.VISIBLE);
        }


    }

}
