package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.EventsActivity;
import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.bean.CameraEventInfo;
import com.cmcc.hemuyi.iot.bean.CameraMsgItem;
import com.cmcc.hemuyi.iot.mananger.CameraLastEventManager;
import com.cmcc.hemuyi.iot.preferences.MessagePrefference;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that lists cameras and shows a dot for each one with a new event; every
 * data change also recounts unread cameras.
 */
public class CameraMessageAdapter extends RecyclerView.Adapter {

    ArrayList<CameraMsgItem> cameraInfoList = new ArrayList<CameraMsgItem>();
    Context mContext;

    /**
     * The list is kept, not copied, and is read right away for the unread count, so passing null
     * throws here.
     */
    public CameraMessageAdapter(Context ct, ArrayList<CameraMsgItem> list) {
        mContext = ct;
        cameraInfoList = list;
        caculateCameraUnreadMsg();
    }

    /**
     * Swaps in the new list, recounts unread cameras and broadcasts, then redraws every row.
     */
    public void update(ArrayList<CameraMsgItem> list) {
        cameraInfoList = list;
        caculateCameraUnreadMsg();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cameraInfoList != null ? cameraInfoList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.item_all_message, viewGroup, false);
        return new AllMsgHolder(v);
    }

    /**
     * Left empty on purpose: all binding happens in the payloads overload below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position, List payloads) {
        // Rows come from the position given, so a null entry, which the unread count skips, throws
        // here.
        super.onBindViewHolder(vh, position, payloads);
        AllMsgHolder holder = (AllMsgHolder) vh;
        CameraMsgItem data = cameraInfoList.get(position);
        CameraInfo info = data.getCameraInfo();
        boolean isNew = false;
        // With no camera info the row keeps the recycled view's old name and gets no dot.
        if (info != null) {
            holder.msgTypeName.setText(info.getAddress());

            CameraEventInfo eventInfo = CameraLastEventManager.getInstance().getLastCameraEventInfo(info.getSrcId());
            isNew = CameraLastEventManager.getInstance().isNewMsg(eventInfo);
        }
        holder.msgTipImg.setVisibility(isNew ? View.VISIBLE : View.GONE);
        // The click handler reads the item from the tag, not the captured position, so a recycled
        // row opens the item it now shows.
        holder.rootView.setTag(data);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraMsgItem data = (CameraMsgItem) v.getTag();
                if (data == null) {
                    return;
                }
                CameraInfo cameraInfo = data.getCameraInfo();
                if (cameraInfo == null) {
                    return;
                }

                // 更新摄像头已读
                CameraLastEventManager.getInstance().setCameraEventRead(cameraInfo.getSrcId());

                Intent intent = new Intent();
                intent.putExtra("com.cmcc.hemuyi.src", cameraInfo.getSrcId());
                intent.setClass(mContext, EventsActivity.class);
                mContext.startActivity(intent);
            }
        });

        // Time visibility follows the warning text, not the time itself, so a time with no warning
        // stays hidden.
        if(TextUtils.isEmpty(data.getWarnMsg())){
            holder.mMsgTime.setVisibility(View.GONE);
        }else {
            holder.mMsgTime.setVisibility(View.VISIBLE);
            holder.mMsgTime.setText(data.getMsgTime());
        }

        if (TextUtils.isEmpty(data.getWarnMsg())) {
            holder.mMsgCameraWarnTv.setVisibility(View.GONE);
        } else {
            holder.mMsgCameraWarnTv.setVisibility(View.VISIBLE);
            holder.mMsgCameraWarnTv.setText(data.getWarnMsg());
        }

    }

    class AllMsgHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView msgTipImg;
        public ImageView msgTypeImg;
        public TextView msgTypeName;
        private TextView mMsgTime, mMsgCameraWarnTv;

        public AllMsgHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            msgTipImg = (ImageView) itemView.findViewById(R.id.msg_tip_ic);
            msgTypeName = (TextView) itemView.findViewById(R.id.msg_type_name_tv);
            msgTypeName = (TextView) itemView.findViewById(R.id.msg_type_name_tv);
            mMsgCameraWarnTv = (TextView) itemView.findViewById(R.id.msg_camera_warn_tv);
            mMsgTime = (TextView) itemView.findViewById(R.id.camera_msg_time);
            msgTypeImg = (ImageView) itemView.findViewById(R.id.msg_ic_img);
        }
    }

    /**
     * Counts cameras whose last event isIsNewMsg reports as new, saves the count and broadcasts so
     * the main tip can refresh.
     */
    public void caculateCameraUnreadMsg() {
        // Locks on the list object; the lock is lost once update() swaps in a new list, and a null
        // list throws.
        synchronized (cameraInfoList) {
            int number = 0;
            for (int j = 0; j < cameraInfoList.size(); j ++) {
                CameraMsgItem data = cameraInfoList.get(j);
                if (data == null) {
                    continue;
                }
                CameraInfo cameraInfo = data.getCameraInfo();
                if (cameraInfo == null) {
                    continue;
                }
                CameraEventInfo eventInfo = CameraLastEventManager.getInstance().getLastCameraEventInfo(cameraInfo.getSrcId());
                boolean isNew = CameraLastEventManager.getInstance().isNewMsg(eventInfo);
                if (isNew) {
                    number ++;
                }
            }

            MessagePrefference.setCameraNum(number);
        }
        // Sent even when the count did not change.
        Intent intent = new Intent("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
        mContext.sendBroadcast(intent);
    }

}
