package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.cmcc.hemuyi.iot.utils.ImgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists device actions for a scene; clicks and long clicks go to an optional listener.
 */
public class DeviceActionAdapter extends RecyclerView.Adapter<DeviceActionAdapter.ItemViewHolder> {

    private List<AndLinkActionsBean.DeviceAction> datas = new ArrayList<>();
    private OnItemClickListener<AndLinkActionsBean.DeviceAction> mOnItemClickListener;
    private Context mContext;

    /**
     * The empty default list is cleared and then replaced by the caller's list, which is shared,
     * not copied.
     */
    public DeviceActionAdapter(Context context, List<AndLinkActionsBean.DeviceAction> datas) {
        this.mContext = context;
        this.datas.clear();
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener<AndLinkActionsBean.DeviceAction> listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.iot_item_performacion, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final AndLinkActionsBean.DeviceAction action = datas.get(position);

        ImgUtil.setDeviceIcon(action.getaDeviceId(), holder.mActionIcon);
        holder.mActionName.setText(action.getDeviceName());

        // Shows the value's display name when present, otherwise the raw value, e.g. "Power：On".
        String paramValueName = "";
        if (!TextUtils.isEmpty(action.getParamValueName())) {
            paramValueName = action.getParamValueName();
        } else {
            paramValueName = action.getaParamValue();
        }

        String conditionDesStr = action.getParamName() + "：" + paramValueName;

        holder.mActionDesTv.setText(conditionDesStr);

        // Position is captured at bind time, so it may be stale if items move without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, action, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, action, position);
                }
                // Always consumes the long click, even with no listener, so no ordinary click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mActionName, mActionDesTv;
        ImageView mActionIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mActionIcon = (ImageView) itemView.findViewById(R.id.action_icon);
            mActionName = (TextView) itemView.findViewById(R.id.action_name);
            mActionDesTv = (TextView) itemView.findViewById(R.id.action_des_tv);
        }
    }
}
