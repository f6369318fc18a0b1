/*
 * Lists device-unbind applications with status, MAC, creation time and, for rejected ones, the
 * refusal reason. The constructor adopts the caller's list, and refresh refills it in place from a
 * copy. Status 0 is pending, 1 succeeded and 2 rejected; the status picks the label, its colour
 * and whether the reason row is visible. A tap always goes to the OnItemClickListener, while a
 * long press reaches it only for rejected entries.
 */
package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.http.bean.UnBindBean;
import com.cmcc.hemuyi.iot.utils.TimeUtil;
import com.cmcc.hemuyi.iot.utils.ValueUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnbindDeviceAdapter extends RecyclerView.Adapter<UnbindDeviceAdapter.ItemViewHolder> {

	private Context mContext;
	private List<UnBindBean> datas = new ArrayList<>();

	public UnbindDeviceAdapter(Context context, List<UnBindBean> datas) {
		this.mContext = context;
		this.datas.clear();
		// datas becomes the caller's list object, so refresh below clears and refills that same
		// list.
		this.datas = datas;
	}

	public void refresh(List<UnBindBean> list) {
		// The copy is taken first because datas may be the very list passed in, and clearing it
		// before copying would empty both.
		List<UnBindBean> copy = new ArrayList<>(list);
		datas.clear();
		datas.addAll(copy);
		notifyDataSetChanged();
	}


	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.iot_item_unbinddevice, parent, false);
		return new ItemViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	private OnItemClickListener<UnBindBean> mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener<UnBindBean> mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, final int position) {
		final UnBindBean info = datas.get(position);

		// These defaults cover statuses outside 0 to 2. Such items get the pending label, but
		// their text colour and reason visibility stay as the recycled holder left them.
		int textColorResId = R.color.color_unbind;
		String statusString = mContext.getString(R.string.unbind_todo);

		if (info.getStatus() == 1) { // 解绑成功
			statusString = mContext.getString(R.string.unbind_success);
			holder.mRejectReasonTv.setVisibility(View.GONE);
			textColorResId = R.color.color_unbind;
			holder.mUnbindStatus.setTextColor(mContext.getResources().getColor(textColorResId));
		} else if (info.getStatus() == 0) { // 待处理
			statusString = mContext.getString(R.string.unbind_todo);
			holder.mRejectReasonTv.setVisibility(View.GONE);
			textColorResId = R.color.color_unbind;
			holder.mUnbindStatus.setTextColor(mContext.getResources().getColor(textColorResId));
		} else if (info.getStatus() == 2) { // 驳回,解绑失败
			statusString = mContext.getString(R.string.unbind_faild);
			textColorResId = R.color.text_tab_selected;
			holder.mUnbindStatus.setTextColor(mContext.getResources().getColor(textColorResId));
			holder.mRejectReasonTv.setVisibility(View.VISIBLE);
			String rejectReason = String.format(mContext.getString(R.string.unbind_reject_reason), info.getRefusalReason());
			holder.mRejectReasonTv.setText(rejectReason);
		}
		holder.mUnbindStatus.setText(statusString);

		String mac = String.format(mContext.getString(R.string.unbind_mac), info.getMac());
		holder.mUnbindMac.setText(mac);

		String time = "";
		try {
			// createTime is read as epoch milliseconds. If TimeUtil.format throws ParseException,
			// time stays empty and the label shows without a time.
			long createTime = ValueUtil.parseLong(info.getCreateTime());
			time = TimeUtil.format(new Date(createTime), "yyyy/MM/dd HH:mm");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String timeString = String.format(mContext.getString(R.string.unbind_createtime),time);
		holder.mUnbindCreateTime.setText(timeString);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				VdsAgent.onClick(this, view);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, info, position);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// Returning true consumes every long press, so no tap fires after it, but the listener is
		// told only for status 2.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (info.getStatus() == 2 && mOnItemClickListener != null) {
					mOnItemClickListener.onItemLongClick(view, info, position);
				}
				return true;
			}
		});
	}

	/**
	 * Static, so holders keep no reference to the adapter; each child view is looked up once per
	 * holder.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView mUnbindMac;
		TextView mRejectReasonTv;
		TextView mUnbindCreateTime;
		TextView mUnbindStatus;

		public ItemViewHolder(View view) {
			super(view);
			mUnbindMac = (TextView) view.findViewById(R.id.unbind_mac_tv);
			mRejectReasonTv = (TextView) view.findViewById(R.id.reject_reason_tv);
			mUnbindCreateTime = (TextView) view.findViewById(R.id.unbind_createtime_tv);
			mUnbindStatus = (TextView) view.findViewById(R.id.unbind_status);
		}
	}
}
