/*
 * Binds a list of VideoBean items to RecyclerView rows, each showing a title, a formatted thumb-up
 * count, a formatted play count and a picture loaded with Glide. The adapter keeps the list handed
 * to its constructor, and refresh replaces that list's contents in place before telling
 * RecyclerView to rebind every row. Row taps go to an optional OnItemClickListener along with the
 * bound item and its position, wrapped between two click-tracing calls.
 */
package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.http.bean.VideoBean;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.cmcc.hemuyi.iot.utils.StringUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ItemViewHolder> {

    private Context mContext;

    private OnItemClickListener<VideoBean> mOnItemClickListener;
    private List<VideoBean> datas = new ArrayList<>();

    public VideoListAdapter(Context context,List<VideoBean> data) {
        mContext = context;
        datas.clear();
        // The caller's list object itself is kept, so later refresh calls clear and refill that
        // same list.
        datas = data;
    }

    public void refresh(List<VideoBean> data) {
        // Copying first matters when data is the same list as datas, because clearing datas would
        // otherwise empty the source before addAll runs.
        List<VideoBean> newData = new ArrayList<>(data);
        datas.clear();
        datas.addAll(newData);
        // Marks every row as possibly changed, so RecyclerView rebinds all visible rows.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<VideoBean> itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {

        return datas.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // The click handler below captures info and position, so a tap reports the values from the
        // latest bind of this row.
        VideoBean info = datas.get(position);
        holder.mTitle.setText(info.getTitle());
        holder.mLikeNum.setText(String.format(IotUiUtil.getString(R.string.thumbUpAmount_txt),
                StringUtil.decimalData(info.getThumbUpAmount())));
        holder.mReadingNum.setText(String.format(IotUiUtil.getString(R.string.playAmount_txt),
                StringUtil.decimalData(info.getPlayAmount())));

        // A recycled row's earlier Glide request for the same ImageView is replaced by this one,
        // so an old image does not land in the reused row.
        Glide.with(mContext).load(info.getImgUrl()).into(holder.mPicture);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // With no listener set, a tap does nothing except the two tracing calls.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, info, position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }

        });

    }

    @Override
    public VideoListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, and parent is passed so
        // the layout's params resolve against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.iot_item_video, parent, false);
        return new ItemViewHolder(itemView);
    }

    /**
     * Looks up the four row views once for each inflated row, so binding does not repeat
     * findViewById calls.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView mTitle;
        TextView mLikeNum;
        TextView mReadingNum;
        ImageView mPicture;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.videotitle_tv);
            mLikeNum = (TextView) itemView.findViewById(R.id.thumbupamount_tv);
            mReadingNum = (TextView) itemView.findViewById(R.id.playamount_tv);
            mPicture = (ImageView) itemView.findViewById(R.id.video_iv);
        }
    }

}
