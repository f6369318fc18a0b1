package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.http.bean.AndLinkConditionBean;
import com.cmcc.hemuyi.iot.utils.ImgUtil;
import com.cmcc.hemuyi.iot.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists device conditions for a scene, reusing the action row layout; clicks go to an optional
 * listener.
 */
public class DeviceConditionAdapter extends RecyclerView.Adapter<DeviceConditionAdapter.ItemViewHolder> {

    private List<AndLinkConditionBean.ConditionDevice> datas = new ArrayList<>();
    private OnItemClickListener<AndLinkConditionBean.ConditionDevice> mOnItemClickListener;
    private Context mContext;

    public DeviceConditionAdapter(Context context, List<AndLinkConditionBean.ConditionDevice> datas) {
        // The empty default list is cleared and then replaced by the caller's list, which is
        // shared, not copied.
        this.mContext = context;
        this.datas.clear();
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener<AndLinkConditionBean.ConditionDevice> listener) {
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
        final AndLinkConditionBean.ConditionDevice condition = datas.get(position);

        ImgUtil.setDeviceIcon(condition.getCdeviceId(), holder.mActionIcon);
        holder.mActionName.setText(condition.getDeviceName());

        // The readable value text comes from StringUtil using this adapter's context.
        String paramValue = StringUtil.getParamValueName(mContext, condition);

        String conditionDesStr = condition.getParamName() + "：" + paramValue;

        holder.mActionDesTv.setText(conditionDesStr);

        // Position is captured at bind time, so it may be stale if items move without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, condition, position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, condition, position);
                }
                // Always consumes the long click, so no ordinary click follows it.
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
