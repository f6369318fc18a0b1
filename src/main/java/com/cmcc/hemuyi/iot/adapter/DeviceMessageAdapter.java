package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.MessageDetailActivity;
import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.utils.ImgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists devices that have messages, with a dot while flag is 0 (unread).
 */
public class DeviceMessageAdapter extends RecyclerView.Adapter {
    ArrayList<QueryDeviceUnReadMessageBean> messageTypelist;
    Context mContext;

    public DeviceMessageAdapter(Context ct,
                                ArrayList<QueryDeviceUnReadMessageBean> mAllDataList) {
        messageTypelist = mAllDataList;
        mContext = ct;
    }

    /**
     * Replaces the list and redraws every row; null shows an empty list.
     */
    public void update(ArrayList<QueryDeviceUnReadMessageBean> list) {
        messageTypelist = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messageTypelist != null ? messageTypelist.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_device_message, viewGroup, false);
        return new AllMsgHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        super.onBindViewHolder(vh, position, payloads);
        final AllMsgHolder holder = (AllMsgHolder) vh;
        QueryDeviceUnReadMessageBean data = messageTypelist.get(position);
        // Any flag but 0 hides the dot, using INVISIBLE so the row layout keeps its width.
        if (data != null && data.flag == 0) { //0：有未读信息，1：信息已读,
            holder.msgTip.setVisibility(View.VISIBLE);
        } else {
            holder.msgTip.setVisibility(View.INVISIBLE);
        }
        holder.rootView.setTag(data);
        // A null entry throws here even though the check above allows it.
        holder.msgTypeName.setText(data.deviceName);
        ImgUtil.setImageViewIcon(data.deviceId,holder.msgTypeImg);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryDeviceUnReadMessageBean data = (QueryDeviceUnReadMessageBean) v.getTag();
                // Marks the item read in memory and hides the dot at once, without waiting for a
                // rebind.
                data.flag = 1;
                View dot = v.findViewById(R.id.msg_tip_ic);
                if (dot != null) {
                    dot.setVisibility(View.INVISIBLE);
                }
                Intent intent = new Intent(mContext, MessageDetailActivity.class);
                // The title is the device name followed by the word "消息" (messages).
                intent.putExtra("TITLE", data.deviceName + "消息");
                intent.putExtra("DEV_ID", data.deviceId);
                mContext.startActivity(intent);
            }
        });
    }

    class AllMsgHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView msgTip;
        public ImageView msgTypeImg;
        public TextView msgTypeName;

        public AllMsgHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            msgTip = (ImageView) itemView.findViewById(R.id.msg_tip_ic);
            msgTypeName = (TextView) itemView.findViewById(R.id.msg_type_name_tv);
            msgTypeImg = (ImageView) itemView.findViewById(R.id.msg_ic_img);
        }
    }

}
