package com.cmcc.hemuyi.iot.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.cmcc.hemuyi.iot.utils.JumpUtil;
import com.cmcc.hemuyi.iot.utils.ValueUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists system notices, each showing a title, a type icon, the message and a short time. All
 * binding happens in the payloads overload of onBindViewHolder; the two-argument overload it
 * reaches through super is empty. Each notice's msgUrl is parsed as JSON carrying childMsgType.
 * isItemCanClick uses that type to decide whether to add a coloured ">>" hint, and the click
 * handler checks the same types to pick a JumpUtil screen. The time reads as hour:minute when
 * timedate equals the localized "today" string, and as month-day otherwise.
 */
@NBSInstrumented
public class SystemMessageAdapter extends RecyclerView.Adapter {

	ArrayList<QueryNoticeBean> noticeBeanList = new ArrayList<>();

	Context mContext;

	public SystemMessageAdapter(Context context, ArrayList<QueryNoticeBean> noticeBeanList) {
		// Replaces the initial empty list with the argument; a null argument makes getItemCount
		// return 0.
		this.noticeBeanList = noticeBeanList;
		this.mContext = context;
	}

	public void update(ArrayList<QueryNoticeBean> noticeBeanList) {
		this.noticeBeanList = noticeBeanList;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false);
		return new AllMsgHolder(v);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		// super delegates to the empty two-argument overload, so nothing is bound until the code
		// below.
		super.onBindViewHolder(holder, position, payloads);
		AllMsgHolder item = (AllMsgHolder) holder;
		QueryNoticeBean currentData = noticeBeanList.get(position);
		// A null entry returns early, so the holder keeps whatever text and listener it had from
		// its previous item.
		if (currentData == null) {
			return;
		}
		item.msgTypeName.setText(currentData.systemMsgTitle);

		if (currentData.data != null) {
			if (isItemCanClick(currentData)) {
				// For example the msg "Plan expiring" becomes "Plan expiring>>", and the span from
				// length-2 to length colours only the two arrows.
				String content = currentData.data.msg + ">>";
				SpannableString ss = new SpannableString(content);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#F11879")),
						content.length() - 2, content.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				item.msgContentTv.setText(ss);
			} else {
				item.msgContentTv.setText(currentData.data.msg);
			}
		} else {
			item.msgContentTv.setText("");
		}

		// Any type other than exactly "0", including an empty one, counts as manual. The default
		// title is used only when systemMsgTitle is empty, and it overwrites the text set above.
		if (TextUtils.isEmpty(currentData.systemMsgType) || !currentData.systemMsgType.equals("0")) {
			if (TextUtils.isEmpty(currentData.systemMsgTitle)) {
				item.msgTypeName.setText(IotUiUtil.getString(R.string.msg_system_manual));
			}
			item.msgTypeImg.setImageResource(R.drawable.iot_msg_system_manual_ic);
		} else {
			if (TextUtils.isEmpty(currentData.systemMsgTitle)) {
				item.msgTypeName.setText(IotUiUtil.getString(R.string.msg_system_auto));
			}
			item.msgTypeImg.setImageResource(R.drawable.iot_msg_system_auto_ic);
		}

		item.mMsgTime.setText(getTimeText(currentData));

		// The notice is stored on the root view's tag, so the handler reads whichever item was
		// bound last.
		item.rootView.setTag(currentData);
		item.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				VdsAgent.onClick(this, v);
				QueryNoticeBean tag = (QueryNoticeBean) v.getTag();
				if (tag == null) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				if (!TextUtils.isEmpty(tag.msgUrl)) {
					try {
						// A malformed msgUrl throws JSONException, which is caught below, so the
						// click then does nothing.
						JSONObject json = NBSJSONObjectInstrumentation.init(tag.msgUrl);
						if (json.has("childMsgType")) {
							String childMsgType = json.optString("childMsgType");
							// optString returns an empty string when dev_sn is absent, and that
							// empty serial is passed on to JumpUtil.
							String dev_sn = json.optString("dev_sn");

							if (!TextUtils.isEmpty(childMsgType)) {
								// Matching ignores case, and this branch set matches the types
								// isItemCanClick accepts, so items with the ">>" hint are the ones
								// that navigate; keep both in step when adding a type.
								if (childMsgType.equalsIgnoreCase("SEVEN_DAY_EXPIRING") || childMsgType.equalsIgnoreCase("OVERDUE")
										|| childMsgType.equalsIgnoreCase("EXPIRING")) {
									JumpUtil.jump2DVRPlanPurchase(mContext, dev_sn);
								} else if (childMsgType.equalsIgnoreCase("DEVICE_SHARING_PARTNER") || childMsgType.equalsIgnoreCase("CANCEL_DEVICE_SHARING_PARTNER")) {
									//共享设备
									JumpUtil.jump2CameraPlay(mContext, dev_sn);
								} else if (childMsgType.equalsIgnoreCase("DEVICE_SHARING_SHARED")) {
									//跳转到分享界面
									JumpUtil.jump2ShareCameraPlay(mContext, dev_sn);
								} else if (childMsgType.equalsIgnoreCase("CANCEL_DEVICE_SHARING_SHARED")) {
									//取消分享和被取消操作为当前用户无任何特殊显示逻辑
								} else if (childMsgType.equalsIgnoreCase("DISCOVER_TYPE_BANNER")) {
									//无特殊逻辑，点击暂时不做处理
								} else if (childMsgType.equalsIgnoreCase("DISCOVER_TYPE_HUODONG")) {
									//无特殊逻辑，点击暂时不做处理
								} else if (childMsgType.equalsIgnoreCase("DISCOVER_TYPE_ZHIXUN")) {
									//无特殊逻辑，点击暂时不做处理
								} else if (childMsgType.equalsIgnoreCase("DEVICE_UNBIND_APPLICATION")) {
									// An unbindStatus of 1 opens add-device; every other parsed
									// value opens the unbind screen.
									int unbindStatus = ValueUtil.parseInt(json.optString("unbindStatus"));
									if (unbindStatus == 1) { // 通过，解绑成功
										JumpUtil.jump2AddDevice(mContext);
									} else {
										JumpUtil.jump2UnbindActivity(mContext);
									}
								} else if (childMsgType.equalsIgnoreCase("ANSER_HELP_FEEDBACK")) {
									//进入反馈列表
									JumpUtil.jump2FeedbackListActivity(mContext);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	/**
	 * Returns true only for types that have a navigation branch in the click handler. A missing
	 * msgUrl, text that is not JSON, an absent or empty childMsgType, or an unlisted type all
	 * return false.
	 */
	public boolean isItemCanClick(QueryNoticeBean data) {
		if (!TextUtils.isEmpty(data.msgUrl)) {
			try {
				JSONObject json = NBSJSONObjectInstrumentation.init(data.msgUrl);
				if (json.has("childMsgType")) {
					String childMsgType = json.optString("childMsgType");
					json.optString("dev_sn");

					if (!TextUtils.isEmpty(childMsgType)) {
						if (childMsgType.equalsIgnoreCase("SEVEN_DAY_EXPIRING") || childMsgType.equalsIgnoreCase("OVERDUE")
								|| childMsgType.equalsIgnoreCase("EXPIRING")) {
							return true;
						} else if (childMsgType.equalsIgnoreCase("DEVICE_SHARING_PARTNER") || childMsgType.equalsIgnoreCase("CANCEL_DEVICE_SHARING_PARTNER")) {
							return true;
						} else if (childMsgType.equalsIgnoreCase("DEVICE_SHARING_SHARED")) {
							return true;
						} else if (childMsgType.equalsIgnoreCase("DEVICE_UNBIND_APPLICATION")) {
							return true;
						} else if (childMsgType.equalsIgnoreCase("ANSER_HELP_FEEDBACK")) {
							return true;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public int getItemCount() {
		// Guards against a null list passed to the constructor or to update.
		return noticeBeanList != null ? noticeBeanList.size() : 0;
	}

	class AllMsgHolder extends RecyclerView.ViewHolder {
		public TextView msgTypeName;
		public ImageView msgTypeImg;
		public ImageView msgTipImg;
		public View rootView;
		private TextView mMsgTime;
		private TextView msgContentTv;


		public AllMsgHolder(View root) {
			super(root);
			rootView = root;
			msgTypeName = (TextView) root.findViewById(R.id.msg_type_name_tv);
			msgTypeName = (TextView) root.findViewById(R.id.msg_type_name_tv);

			msgContentTv = (TextView) root.findViewById(R.id.msg_content_tv);
			mMsgTime = (TextView) root.findViewById(R.id.msg_time);

			msgTypeImg = (ImageView) root.findViewById(R.id.msg_ic_img);

		}

	}


	/**
	 * A null notice gives an empty string, and a null or empty timedate falls through to
	 * month-day.
	 */
	public String getTimeText(QueryNoticeBean data) {
		if (data != null) {
			if (!TextUtils.isEmpty(data.timedate)
					&& data.timedate.equals(mContext.getString(R.string.today))) {
				return getHourMin(data);
			} else {
				return getMonthDay(data);
			}
		}
		return "";
	}

	public String getHourMin(QueryNoticeBean data) {
		if (data != null && !TextUtils.isEmpty(data.time)) {
			// Expects time as a date part and a time part separated by one space; any other token
			// count gives an empty string.
			String[] arrays = data.time.split(" ");
			if (arrays != null && arrays.length == 2) {
				String[] hmsArray = arrays[1].split(":");
				// For example the time part "14:32:10" gives "14:32"; a time part without a colon
				// throws ArrayIndexOutOfBoundsException.
				return hmsArray[0] + ":" + hmsArray[1];
			} else {
				return "";
			}
		} else {
			return "";
		}
	}


	public String getMonthDay(QueryNoticeBean data) {
		if (data != null && !TextUtils.isEmpty(data.time)) {
			String[] arrays = data.time.split(" ");
			if (arrays != null && arrays.length == 2) {
				String[] ids = arrays[0].split("-");
				// A date part shaped like yyyy-MM-dd gives MM-dd; fewer than three dash-separated
				// fields throws ArrayIndexOutOfBoundsException.
				return ids[1] + "-" + ids[2];
			} else {
				return "";
			}
		} else {
			return "";
		}
	}
}
