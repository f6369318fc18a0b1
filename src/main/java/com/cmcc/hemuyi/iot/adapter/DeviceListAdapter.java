package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.utils.ImgUtil;

import java.util.List;

/**
 * Lists devices that can be added; a click reports only its position to the callback.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ItemViewHolder> {

    private Context mContext;
    private List<AndLinkDeviceBean> mInfoList;
    private OnDeviceListItemClick mCallback;

    /**
     * The list is shared, not copied; a null list makes getItemCount throw.
     */
    public DeviceListAdapter(Context context, List<AndLinkDeviceBean> infoList, OnDeviceListItemClick callback) {
        this.mContext = context;
        this.mInfoList = infoList;
        this.mCallback = callback;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.iot_item_adddevice_list, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        AndLinkDeviceBean bean = mInfoList.get(position);
        ImgUtil.setDeviceIcon(bean.getDeviceId(), holder.mDeviceIcon);
        holder.mDeviceName.setText(bean.getDeviceName());
        // The bind-time position is sent, so the callback must index the same list the adapter
        // holds.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mDeviceName;
        ImageView mDeviceIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mDeviceName = (TextView) itemView.findViewById(R.id.device_name);
            mDeviceIcon = (ImageView) itemView.findViewById(R.id.device_icon);
        }
    }

    public interface OnDeviceListItemClick {
        void onClick(int position);
    }
}
