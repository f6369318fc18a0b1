/*
 * Shows discovery articles in a list, loading each item's banner image and, for type 3 items, a
 * publish time plus read and thumbs-up counts. updateData either replaces or appends to the
 * adapter's own list before a full redraw, so a refresh starts over while any other call adds to
 * the end. Each row builds its image address from a base URL kept in shared preferences plus the
 * item's relative path. Items of other types instead get an expiry tag once their invalid time has
 * passed. Clicks pass the item and its bind-time position to the listener given at construction.
 */
package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.bumptech.glide.Glide;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;
import com.cmcc.hemuyi.iot.utils.StringUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscoveryListAdapter extends RecyclerView.Adapter<DiscoveryListAdapter.ItemViewHolder> {

    /**
     * The adapter's own list: updateData adds callers' items into it, and getmList hands out this
     * same list.
     */
    private List<DiscoveryBean> mList = new ArrayList<>();

    private OnItemClickListener<DiscoveryBean> mOnItemClickListener;
    private Context context;

    public DiscoveryListAdapter(Context context, OnItemClickListener<DiscoveryBean> mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
        this.context = context;
    }

    public void updateData(List<DiscoveryBean> list, boolean isRefresh) {
        // With isRefresh false the new items go after the old ones; an empty list still triggers
        // the redraw.
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.iot_item_discovery_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final DiscoveryBean bean = mList.get(position);
        // A null entry binds nothing, not even a click listener.
        if (bean != null) {
            // The base URL is read from the "GeneralInfo" preferences under "Discoverimageurl",
            // with a constant as fallback. It is joined to the item's image path with no separator
            // added, so any slash between them must already be in one of the two parts.
            String imgUrl = PrefsHelper.open(context.getApplicationContext(), "GeneralInfo").getString("Discoverimageurl", ExtraConstantCode.DISCOVER_IMAGEURL_DEFAULT) + bean.getImgUrl();
            // Shows the default banner while loading and on failure; the request is tied to the
            // application context, not to the adapter's context.
            Glide.with(IPCamApplication.getContext()).load(imgUrl).placeholder(R.drawable.iot_discovery_banner_default).error(R.drawable.iot_discovery_banner_default).into(holder.contentIv);
            holder.titleTv.setText(bean.getTitle());
            // Only type 3 shows the info row with time and counts; every other type hides it.
            if (bean.getType() == 3) {
                holder.containerLl.setVisibility(View.VISIBLE);
                holder.titleTv.setText(bean.getTitle());
                // pushTime is parsed to a number before it is formatted for display.
                holder.timeTv.setText(StringUtil.getDiscoveryTime(StringUtil.parseLong(bean.getPushTime())));
                // Each count is written only when it is present.
                if (bean.getReadAmount() != null) {
                    holder.read_num.setText(StringUtil.decimalData(String.valueOf(bean.getReadAmount())));
                }
                if (bean.getThumbUpAmount() != null) {
                    holder.thumbsup_num.setText(StringUtil.decimalData(String.valueOf(bean.getThumbUpAmount())));
                }

            } else {
                holder.containerLl.setVisibility(View.GONE);
            }
            Date date = new Date();
            // Type 3 never gets the tag. For any other type, invalidTime is compared with the
            // current epoch milliseconds, so a value below the current time marks the item as
            // expired.
            if (bean.getType() != 3 && StringUtil.parseLong(bean.getInvalidTime()) < date.getTime()) {
                holder.timeTagIv.setVisibility(View.VISIBLE);
            } else {
                holder.timeTagIv.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    VdsAgent.onClick(this, view);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, bean, position);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public List<DiscoveryBean> getmList() {
        return mList;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView contentIv;

        ImageView timeTagIv;

        LinearLayout containerLl;

        TextView titleTv;

        TextView timeTv;

        TextView read_num, thumbsup_num;

        public ItemViewHolder(View itemView) {
            super(itemView);

            contentIv = (ImageView) itemView.findViewById(R.id.content_iv);
            timeTagIv = (ImageView) itemView.findViewById(R.id.time_tag_iv);
            containerLl = (LinearLayout) itemView.findViewById(R.id.content_ll);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            read_num = (TextView) itemView.findViewById(R.id.read_num);
            thumbsup_num = (TextView) itemView.findViewById(R.id.thumbsup_num);
        }
    }
}
