/*
 * Shows a list of device parameters by name in a RecyclerView, each row built from one shared item
 * layout and bound to the entry at its position. Tapping a row's title text passes that position
 * to the callback, and the caller looks the parameter up in its own list. The list is held by
 * reference, so the adapter must be notified after the caller changes it.
 */
package com.cmcc.hemuyi.andlink.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;

import java.util.List;

/**
 * 设备命令。
 * 根据设备类型，命令选择的 item 列表的适配器
 *
 */
public class DeviceParamAdapter extends RecyclerView.Adapter {

    /**
     * Receives row taps; when null, taps do nothing.
     */
    DeviceParamListCallback mCallback;
    private Context mContext;
    private List<AndLinkDeviceInfo.DeviceParam> infoList;

    public DeviceParamAdapter(Context context, List<AndLinkDeviceInfo.DeviceParam> infoList, DeviceParamListCallback callback) {
        mCallback = callback;
        this.infoList = infoList;
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_device_param_list_item, parent, false);
        return new ActionVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ActionVH vh = null;
        AndLinkDeviceInfo.DeviceParam param = infoList.get(position);
        vh = (ActionVH) holder;
        // The row shows the parameter's name taken from the entry at this position.
        vh.tvName.setText(param.getParamName());

        // The listener goes on the title text rather than the whole row, and is set again on every
        // bind because holders are recycled across positions.
        vh.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    mCallback.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The row count is the list size, so the list must not be null.
        return infoList.size();
    }

    class ActionVH extends RecyclerView.ViewHolder {

        private View rootView;
        TextView tvName;

        public ActionVH(View view) {
            super(view);
            rootView = view;

            // The title view is looked up once per holder, so binding needs no further view
            // lookups.
            tvName = (TextView) rootView.findViewById(R.id.al_param_title);

        }
    }


    /**
     * The host implements this to react to a chosen parameter; it receives the adapter position.
     */
    public interface DeviceParamListCallback {
        void onItemClick(int position);
    }
}
