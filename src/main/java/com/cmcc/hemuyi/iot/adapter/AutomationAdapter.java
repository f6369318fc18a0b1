/*
 * RecyclerView adapter for automations with an on/off toggle on each row. Binding fills the same
 * fields as the list adapter, plus a toggle icon taken from isEnable. A toggle tap does not change
 * the item; it only reports the automation id, the position and the requested state to
 * OnStateChangeListener. The caller then applies the result through itemStateChange, which writes
 * onoff into the item and rebinds that single row. Taps and long presses on the rest of the row go
 * to the item listener.
 */
package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.adapter.helper.OnStateChangeListener;
import com.cmcc.hemuyi.iot.http.bean.AndLinkAutomateBean;
import com.cmcc.hemuyi.iot.utils.StringUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class AutomationAdapter extends RecyclerView.Adapter<AutomationAdapter.ItemViewHolder> {

    private List<AndLinkAutomateBean> datas = new ArrayList<>();
    private OnItemClickListener<AndLinkAutomateBean> mOnItemClickListener;
    private OnStateChangeListener onStateChangeListener;
    private Context context;

    public AutomationAdapter(Context context, List<AndLinkAutomateBean> datas) {
        this.context = context;
        // Only the default empty list is cleared; the adapter then keeps the caller's list by
        // reference.
        this.datas.clear();
        this.datas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener<AndLinkAutomateBean> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final AndLinkAutomateBean automateInfo = datas.get(position);

        // Types other than 0 and 1 set no icon, leaving whatever image the view already holds.
        if (automateInfo.getAutomateType() == 0) {
            holder.mAutomateIcon.setImageResource(R.drawable.auto_timing_icon);
        } else if (automateInfo.getAutomateType() == 1) {
            holder.mAutomateIcon.setImageResource(R.drawable.auto_equipmentalarm_icon);
        }
        holder.mmAutomateName.setText(automateInfo.getAutomateName());

        // When the action is null, both count texts keep what was bound before.
        if (automateInfo.getAction() != null) {
            int equiNum = automateInfo.getActionDeviceNum();
            int autoNum = automateInfo.getAutomateNum();
            String excuteDevice = String.format(context.getString(R.string.execution_devices), equiNum);
            holder.mExcutiveDeviceTv.setText(excuteDevice);

            // For example, a count of 2 shows the formatted text, while 0 hides the view with
            // GONE.
            if (autoNum > 0) {
                String automates = String.format(context.getString(R.string.automate_nums), autoNum);
                holder.mAutomatesTv.setVisibility(View.VISIBLE);
                holder.mAutomatesTv.setText(automates);
            } else {
                holder.mAutomatesTv.setVisibility(View.GONE);
            }
        }


        String mobileNotifyMsg = automateInfo.isPush() ? context.getResources().getString(R.string.mobilenotify_on) : context.getResources().getString(R.string.mobilenotify_off);
        holder.mMobileNotifyTv.setText(mobileNotifyMsg);
        String autoTimeMsg = "";
        // The schedule needs week, start and end all non-empty, with null counting as empty;
        // otherwise an empty string is shown.
        if (!TextUtils.isEmpty(automateInfo.getWeekTime()) && !TextUtils.isEmpty(automateInfo.getStartTime()) && !TextUtils.isEmpty(automateInfo.getEndTime())) {
            autoTimeMsg = StringUtil.paramToWeekday(context, automateInfo.getWeekTime()) + StringUtil.getEffectiveTime(automateInfo.getStartTime(), automateInfo.getEndTime());
        }
        holder.mAutotime.setText(autoTimeMsg);


        // The icon reflects isEnable at bind time and changes only when the row is bound again.
        holder.mControlOnOffIv.setImageResource(automateInfo.isEnable()?R.drawable.open_icon:R.drawable.close_icon);
        holder.mControlOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Requests the opposite state: an enabled automation asks for 0 and a disabled one
                // asks for 1.
                int onoff = automateInfo.isEnable()?0:1;
                if(onStateChangeListener !=null){
                    // The id, this bind's position and the requested value are passed on; with no
                    // listener set, the tap does nothing.
                    onStateChangeListener.onChange(automateInfo.getAutomateId(),position,onoff);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // A tap on the row goes to the item listener, which is separate from the toggle's own
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, automateInfo, position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(v, automateInfo, position);
                }
                // Returning true consumes the long press, so no row click follows it.
                return true;
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.iot_item_automate, parent, false);

        return new ItemViewHolder(view);
    }

    /**
     * Writes the new onoff into the item and redraws only that row. Positions at or past the end
     * are ignored; for example, pos 5 with 5 items does nothing.
     */
    public void itemStateChange(int pos, int onoff) {
        if (pos < datas.size()) {
            datas.get(pos).setOnoff(onoff);
            // notifyItemChanged reruns onBindViewHolder for this position alone, which redraws the
            // row from the item's current values.
            notifyItemChanged(pos);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mAutomateIcon;
        TextView mmAutomateName;
        TextView mExcutiveDeviceTv;
        TextView mAutomatesTv;
        TextView mMobileNotifyTv;
        TextView mAutotime;
        ImageView mControlOnOffIv;
        LinearLayout mControlOnOff;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mAutomateIcon = (ImageView) itemView.findViewById(R.id.automate_icon);
            mmAutomateName = (TextView) itemView.findViewById(R.id.automate_name_tv);
            mExcutiveDeviceTv = (TextView) itemView.findViewById(R.id.excutedevices_tv);
            mAutomatesTv = (TextView) itemView.findViewById(R.id.automates_tv);
            mMobileNotifyTv = (TextView) itemView.findViewById(R.id.mobilenotify_tv);
            mAutotime = (TextView) itemView.findViewById(R.id.autotime_tv);


            // The toggle's icon and its clickable container are separate views.
            mControlOnOffIv = (ImageView) itemView.findViewById(R.id.control_onoff_iv);
            mControlOnOff = (LinearLayout) itemView.findViewById(R.id.control_onoff_btn);
        }
    }
}
