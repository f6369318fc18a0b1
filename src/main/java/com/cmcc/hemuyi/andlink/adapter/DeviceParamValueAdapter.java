/*
 * Lists the named values a device parameter can take, showing each value's name in a RecyclerView
 * row built from the same item layout as the parameter list. A tap on a row's text passes the row
 * position to the callback, and the caller maps it back to the value unit in the list it supplied.
 * The list is kept by reference, so the adapter must be notified after a change before the rows
 * show it.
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
public class DeviceParamValueAdapter extends RecyclerView.Adapter {

    /**
     * Receives value taps; when null, taps are ignored.
     */
    DeviceParamValueListCallback mCallback;
    private Context mContext;
    private List<AndLinkDeviceInfo.ParamValueRangeUnit> infoList;

    public DeviceParamValueAdapter(Context context, List<AndLinkDeviceInfo.ParamValueRangeUnit> infoList, DeviceParamValueListCallback callback) {
        mContext = context;
        this.infoList = infoList;
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.al_device_param_list_item, parent, false);
        return new ParamValueVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ParamValueVH vh = null;
        AndLinkDeviceInfo.ParamValueRangeUnit param = infoList.get(position);
        vh = (ParamValueVH) holder;
        // The row shows the unit's display name, not its raw parameter value.
        vh.tvName.setText(param.getParamValueName());

        // The listener is rebound on each bind because a recycled holder may now show a different
        // position.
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
        // The row count follows the supplied list, which must not be null.
        return infoList.size();
    }

    class ParamValueVH extends RecyclerView.ViewHolder {

        private View rootView;
        TextView tvName;

        public ParamValueVH(View view) {
            super(view);
            rootView = view;

            // The title view is looked up once per holder and reused on every bind.
            tvName = (TextView) rootView.findViewById(R.id.al_param_title);

        }
    }


    /**
     * The host implements this to receive the position of the value the user picked.
     */
    public interface DeviceParamValueListCallback {
        void onItemClick(int position);
    }
}
