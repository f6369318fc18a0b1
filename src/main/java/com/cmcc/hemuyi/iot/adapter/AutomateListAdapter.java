/*
 * RecyclerView adapter that shows one row per automation. Each row has an icon chosen by type, the
 * name, device and automation counts, the push-notification state and the schedule text. Rows are
 * built in onCreateViewHolder, filled in onBindViewHolder, and report taps to an optional item
 * listener. The constructor keeps the caller's list itself rather than a copy, so that list and
 * this adapter share one set of items.
 */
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
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.utils.StringUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class AutomateListAdapter extends RecyclerView.Adapter<AutomateListAdapter.ItemViewHolder> {

    private List<AndLinkAutomateBean> datas = new ArrayList<>();
    private OnItemClickListener<AndLinkAutomateBean> mOnItemClickListener;
    private Context context;



    public AutomateListAdapter(Context context ,List<AndLinkAutomateBean> datas) {
        this.context = context;
        // This empties only the fresh default list, which the next line replaces with the caller's
        // list.
        this.datas.clear();
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener<AndLinkAutomateBean> listener) {
        mOnItemClickListener = listener;
    }


    public void refresh(List<AndLinkAutomateBean> infos) {
        // refresh clears and refills that shared list, which also changes the caller's list.
        // infos is copied first, so passing that same list as infos keeps its items.
        List<AndLinkAutomateBean> copy = new ArrayList<>(infos);
        datas.clear();
        datas.addAll(copy);
        // No diff is made, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final AndLinkAutomateBean automateInfo   =datas.get(position);

        // Type 0 and type 1 each pick an icon; any other type sets none, so the view keeps
        // whatever image it already shows.
        if (automateInfo.getAutomateType()==0){
            holder.mAutomateIcon.setImageResource(R.drawable.auto_timing_icon);
        }else if (automateInfo.getAutomateType()==1){
            holder.mAutomateIcon.setImageResource(R.drawable.auto_equipmentalarm_icon);
        }
        holder.mmAutomateName.setText(automateInfo.getAutomateName());

        // With a null action, the device and automation texts are not set, so they keep their
        // previous content.
        if (automateInfo.getAction()!=null){
            int equiNum=automateInfo.getActionDeviceNum();
            int autoNum=automateInfo.getAutomateNum();
            // The count fills the string resource's format placeholder; for example, a count of 3
            // is formatted into that text.
            String excuteDevice=String.format(context.getString(R.string.execution_devices),equiNum);
            holder.mExcutiveDeviceTv.setText(excuteDevice);

            // A count of 0 or less hides the view with GONE, so it takes no space.
            if (autoNum>0){
                String automates=String.format(context.getString(R.string.automate_nums),autoNum);
                holder.mAutomatesTv.setVisibility(View.VISIBLE);
                holder.mAutomatesTv.setText(automates);
            }else {
                holder.mAutomatesTv.setVisibility(View.GONE);
            }
        }


        String mobileNotifyMsg=automateInfo.isPush()?context.getResources().getString(R.string.mobilenotify_on):context.getResources().getString(R.string.mobilenotify_off);
        holder.mMobileNotifyTv.setText(mobileNotifyMsg);
        String autoTimeMsg="";
        // Week, start and end must all be non-empty, and TextUtils.isEmpty also treats null as
        // empty; otherwise the row shows an empty schedule.
        if(!TextUtils.isEmpty(automateInfo.getWeekTime())&&!TextUtils.isEmpty(automateInfo.getStartTime())&&!TextUtils.isEmpty(automateInfo.getEndTime())){
            // The weekday text and the effective-time text are joined with no separator.
            autoTimeMsg=StringUtil.paramToWeekday(context,automateInfo.getWeekTime())+StringUtil.getEffectiveTime(automateInfo.getStartTime(),automateInfo.getEndTime());
        }
        holder.mAutotime.setText(autoTimeMsg);

        // A new listener is set on each bind, and it captures this bind's item and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The tracing engine's enter call here is paired with the exit call at the end of
                // onClick, and the listener call sits between them.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if(mOnItemClickListener !=null){
                    mOnItemClickListener.onItemClick(v,automateInfo,position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies its layout params but leaves attaching the view to
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.iot_item_automatelist, parent, false);

        return new ItemViewHolder(view);
    }

    public static class ItemViewHolder extends  RecyclerView.ViewHolder {

        ImageView mAutomateIcon;
        TextView mmAutomateName;
        TextView mExcutiveDeviceTv;
        TextView mAutomatesTv;
        TextView mMobileNotifyTv;
        TextView mAutotime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mAutomateIcon = (ImageView) itemView.findViewById(R.id.automate_icon);
            mmAutomateName = (TextView) itemView.findViewById(R.id.automate_name_tv);
            mExcutiveDeviceTv = (TextView) itemView.findViewById(R.id.excutedevices_tv);
            mAutomatesTv = (TextView) itemView.findViewById(R.id.automates_tv);
            mMobileNotifyTv = (TextView) itemView.findViewById(R.id.mobilenotify_tv);
            mAutotime = (TextView) itemView.findViewById(R.id.autotime_tv);
        }
    }
}
