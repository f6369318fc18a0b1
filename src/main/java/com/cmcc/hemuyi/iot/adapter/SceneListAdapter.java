/*
 * Shows AndLinkSceneBean entries in a RecyclerView, with an icon, the scene name, and counts of
 * action devices and automations. The constructor adopts the caller's list, and refresh refills
 * that same list in place. Binding loads the icon through Glide, or falls back to a default
 * drawable chosen by scene name. A click is passed to the OnItemClickListener only when the scene
 * has at least one action device or automation; otherwise a toast is shown.
 */
package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;
import com.cmcc.hemuyi.iot.utils.ImgUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class SceneListAdapter extends RecyclerView.Adapter<SceneListAdapter.ItemViewHolder> {

	private final Context mContext;
	private List<AndLinkSceneBean> datas = new ArrayList<>();

	public SceneListAdapter(Context context, List<AndLinkSceneBean> list) {
		this.mContext = context;
		this.datas.clear();
		// After this assignment datas is the caller's own list object, so refresh clears and
		// refills that object and a null argument makes getItemCount throw.
		this.datas = list;
	}

	/**
	 * Copies before clearing, so passing the adapter's own list here keeps its items.
	 */
	public void refresh(List<AndLinkSceneBean> list) {
		// A null list throws here, before datas is changed.
		List<AndLinkSceneBean> copy = new ArrayList<>(list);
		datas.clear();
		datas.addAll(copy);
		notifyDataSetChanged();
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.iot_item_scene, parent, false);
		return new ItemViewHolder(itemView);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	/**
	 * At most one listener; while it is null, clicks on configurable scenes do nothing.
	 */
	private OnItemClickListener<AndLinkSceneBean> mOnItemClickListener;

	public void setOnItemClickListener(OnItemClickListener<AndLinkSceneBean> mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, final int position) {
		final AndLinkSceneBean sceneBean = datas.get(position);
		// The same name-based default drawable serves as Glide's placeholder and error image, and
		// is shown directly when there is no URL.
		Drawable placeHolder = ImgUtil.getDefaultSceneIcon(sceneBean.getSceneName());

		String iconOnUrl = sceneBean.getIconOnUrl();
		if (TextUtils.isEmpty(iconOnUrl)) {
			holder.mSceneIcon.setImageDrawable(placeHolder);
		} else {
			// Width and height both come from wdp100, so Glide always loads a square image of that
			// pixel size.
			int targetWidth = mContext.getResources().getDimensionPixelSize(R.dimen.wdp100);
			int targetHeight = mContext.getResources().getDimensionPixelSize(R.dimen.wdp100);
			Glide.with(mContext)
					.load(iconOnUrl)
					.placeholder(placeHolder)
					.error(placeHolder)
					.override(targetWidth, targetHeight)
					.into(holder.mSceneIcon);
		}
		holder.mSceneName.setText(sceneBean.getSceneName());

		int actionDeviceNum = sceneBean.getActionDeviceNum(); // 执行设备个数
		int automateNum = sceneBean.getAutomateNum(); // 自动化个数

		// Each count fills its format string's single argument; for example actionDeviceNum 3 is
		// written into execution_devices.
		String deviceString = String.format(mContext.getString(R.string.execution_devices), actionDeviceNum);
		holder.mExcutiveDeviceTv.setText(deviceString);

		String automateString = String.format(mContext.getString(R.string.automate_nums), automateNum);
		holder.mAutomatesTv.setText(automateString);

		holder.mArrowNextIv.setVisibility(View.VISIBLE);

		// A new listener is set on every bind and captures this bean and the bind-time position,
		// replacing the recycled view's previous one.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				VdsAgent.onClick(this, view);
				// Configurable means the action is non-null and at least one of its lists is
				// non-empty. For example 0 automations and 2 devices passes, while 0 and 0 shows
				// the toast; both lists must be non-null whenever the action is set.
				if (sceneBean.getAction() != null && (sceneBean.getAction().getAutomates().size() != 0 || sceneBean.getAction().getActionDevices().size() != 0)) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(view, sceneBean, position);
					}
				} else {
					Toast toast = Toast.makeText(mContext, R.string.scene_cannot_config, Toast.LENGTH_SHORT);
					VdsAgent.showToast(toast);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Looks up each child view once per holder, so binding does not repeat findViewById.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView mSceneIcon;
		TextView mSceneName;
		TextView mExcutiveDeviceTv;
		TextView mAutomatesTv;
		ImageView mArrowNextIv;

		public ItemViewHolder(View view) {
			super(view);
			mSceneIcon = (ImageView) view.findViewById(R.id.scene_icon);
			mSceneName = (TextView) view.findViewById(R.id.scene_name);
			mExcutiveDeviceTv = (TextView) view.findViewById(R.id.excutedevices_tv);
			mAutomatesTv = (TextView) view.findViewById(R.id.automates_tv);
			mArrowNextIv = (ImageView) view.findViewById(R.id.arrow_next);
		}
	}
}
