package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;

import java.util.List;

/**
 * Lists a device's parameters by name; a click reports its position to the callback.
 */
public class DeviceParamAdapter extends RecyclerView.Adapter {

    private List<AndLinkDeviceBean.ParamInfo> infoList;
    private Context mContext;
    private DeviceParamListCallback mCallback;

    /**
     * The list is shared, not copied, and must not be null.
     */
    public DeviceParamAdapter(Context context, List<AndLinkDeviceBean.ParamInfo> infoList, DeviceParamListCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.infoList = infoList;
        this.mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.iot_item_device_param, parent, false);
        return new ActionVH(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ActionVH vh = (ActionVH) holder;
        AndLinkDeviceBean.ParamInfo info = infoList.get(position);
        vh.tvName.setText(info.getParamName());

        // Position is captured at bind time and is only correct while the list order matches.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    class ActionVH extends RecyclerView.ViewHolder {
        private TextView tvName;

        public ActionVH(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.al_param_title);
        }
    }

    public interface DeviceParamListCallback {
        void onItemClick(int position);
    }

}
