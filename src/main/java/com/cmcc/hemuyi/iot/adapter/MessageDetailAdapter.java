/*
 * Lists the notices of one message thread, showing each notice's text and a short time label, and
 * opens a matching detail screen when a row is tapped. The type given at construction picks the
 * target for every row: an empty type opens the device named by id and name, "10" loads the
 * notice's scene and opens it for editing, "11" opens its automation, and any other type does
 * nothing. Rows are bound in the payload form of onBindViewHolder; the plain form is empty and is
 * reached through super. The time label shows hour and minute for notices dated today, and month
 * and day otherwise.
 */
package com.cmcc.hemuyi.iot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.AddAutomateActivity;
import com.cmcc.hemuyi.iot.activity.AddSceneActivity;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.QuerySceneReq;
import com.cmcc.hemuyi.iot.http.response.QuerySceneRsp;
import com.cmcc.hemuyi.iot.utils.CameraDeviceUtil;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.cmcc.hemuyi.iot.utils.JumpUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailAdapter extends RecyclerView.Adapter {

    ArrayList<QueryNoticeBean> noticeDetailList = new ArrayList<QueryNoticeBean>();
    Context mContext;
    /**
     * Replaced by the constructor argument; an empty value selects the device branch on click.
     */
    public String msgType = "0";
    String id,name;
    /**
     * The list is kept by reference, not copied. The context must be an Activity, since
     * jumpToDeviceDetail casts it for startActivityForResult.
     */
    public MessageDetailAdapter(ArrayList<QueryNoticeBean> noticeDetailList, Activity mContext,String msgType,String id,String name) {
        this.noticeDetailList = noticeDetailList;
        this.mContext = mContext;
        this.msgType = msgType;
        this.name = name;
        this.id = id;
    }

    /**
     * 刷新
     *
     * @param noticeDetailList
     */
    public void update(ArrayList<QueryNoticeBean> noticeDetailList) {
        // Swaps in the caller's list as it is and redraws all rows.
        this.noticeDetailList = noticeDetailList;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_detail, parent, false);
        return new AllMsgHolder(view);
    }

    /**
     * Left empty on purpose: the payload overload below does the binding and reaches this method
     * through super, so any code added here runs first on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The default super implementation calls the empty two-argument overload, so payloads are
        // ignored and every bind redraws the whole row.
        super.onBindViewHolder(holder, position, payloads);
        AllMsgHolder rvHolder = (AllMsgHolder) holder;
        final QueryNoticeBean bean = noticeDetailList.get(position);
        // Missing data or message text is shown as empty, so a reused row does not keep the old
        // text.
        if (bean.data != null && bean.data.msg != null) {
            rvHolder.msgContent.setText(bean.data.msg);
        } else {
            rvHolder.msgContent.setText("");
        }
        rvHolder.msgTime.setText(getTimeText(bean));
        rvHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Branches on the adapter-wide type, not on the tapped notice, so all rows of one
                // adapter lead to the same kind of screen.
                if(TextUtils.isEmpty(msgType)) {
                    // Strips a trailing "消息" from names longer than two characters; a name made
                    // only of that suffix is kept. The field itself is changed, so later clicks on
                    // any row use the shortened name.
                    if(!TextUtils.isEmpty(name) && name.length() > 2) {
                        String  str_last = name.substring(name.length() - 2, name.length());
                        if(!TextUtils.isEmpty(str_last) && "消息".equals(str_last)){
                            name = name.substring(0, name.length() - 2);
                        }
                    }
                    jumpToDeviceDetail(id, name);
                }else if(!TextUtils.isEmpty(msgType) && msgType.equals("10")) {
                    // sceneId and automateId come from the tapped notice, whereas the device
                    // branch uses the adapter's own id.
                    jumpToSceneDetail(bean.sceneId);
                }else if(!TextUtils.isEmpty(msgType) && msgType.equals("11")) {
                    jumpToAutomationDetail(bean.automateId);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return noticeDetailList != null ? noticeDetailList.size() : 0;
    }

    public String getTimeText(QueryNoticeBean messageDetail) {
        String timeText = "";
        if (messageDetail != null) {
            // timedate is compared with the localized string for today; any other value, including
            // null, falls back to month and day.
            if (messageDetail.timedate != null && messageDetail.timedate.equals(mContext.getString(R.string.today))) {
                timeText = getHourMin(messageDetail);
            } else {
                timeText = getMonthDay(messageDetail);
            }
        }
        return timeText;
    }

    /**
     * Expects time as a date part and a clock part separated by one space; a clock part of
     * 14:25:36 gives 14:25. A time that does not split into exactly two parts on the space returns
     * an empty string.
     */
    public String getHourMin(QueryNoticeBean messageDetail) {
        String timeText = "";
        if (messageDetail != null && messageDetail.time != null) {
            String[] times = messageDetail.time.split(" ");
            if (times != null && times.length == 2) {
                String[] hms = times[1].split(":");
                timeText = hms[0] + ":" + hms[1];
            }
        }
        return timeText;
    }

    /**
     * Splits the date part on hyphens and keeps the second and third fields, so a year-month-day
     * date part gives month-day. A time that does not split into exactly two parts on the space
     * returns an empty string.
     */
    public String getMonthDay(QueryNoticeBean messageDetail) {
        String timeText = "";
        if (messageDetail != null && messageDetail.time != null) {
            String[] times = messageDetail.time.split(" ");
            if (times != null && times.length == 2) {
                String[] hms = times[0].split("-");
                timeText = hms[1] + "-" + hms[2];
            }
        }
        return timeText;
    }

    /**
     * rootView is the whole row, and it is the view that takes the click listener.
     */
    class AllMsgHolder extends RecyclerView.ViewHolder {
        public TextView msgContent;
        public TextView msgTime;
        public View rootView;

        public AllMsgHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.msgContent = (TextView) itemView.findViewById(R.id.msg_content_tv);
            this.msgTime = (TextView) itemView.findViewById(R.id.msg_time_tv);
        }
    }

    //跳转到场景详情
    public void jumpToSceneDetail(String id)
    {
        // The dialog is dismissed in both callbacks, so a found scene, an empty result and an
        // error all close it.
        DeviceUtils.showProgressDialog(mContext,0);
        AndlinkHelper.getInstance().querySceneList(new QuerySceneReq(id), new NormalCallBack<QuerySceneRsp>() {
            @Override
            public void onNext(QuerySceneRsp querySceneRsp) {
                DeviceUtils.dismissProgressDialog();
                // Only the first returned scene is opened, in edit mode since isAddmode is false;
                // a null or empty result shows a not-found toast instead.
                if (querySceneRsp != null && querySceneRsp.scenes != null && querySceneRsp.scenes.size() > 0)
                {
                    Intent intent = new Intent(mContext, AddSceneActivity.class).putExtra("isAddmode",false).putExtra("sceneinfo",querySceneRsp.scenes.get(0));
                    mContext.startActivity(intent);
                } else {
                    IotUiUtil.toast(IotUiUtil.getString(R.string.scene_not_exist));
                }
            }

            @Override
            public void onError(String errorMsg) {
                DeviceUtils.dismissProgressDialog();
                IotUiUtil.toast(errorMsg);
            }
        });
    }

    //跳转到联动规则详情
    public void jumpToAutomationDetail(String id)
    {
        // Opens straight away with the id; unlike the scene branch, no lookup is made here first.
        Intent intent = new Intent(mContext, AddAutomateActivity.class).putExtra("automateId",id).putExtra("AutomateFrom",3);
        mContext.startActivity(intent);
    }

    //跳转到设备详情
    public void jumpToDeviceDetail(String devId, String deviceName) {
        // Cameras open the player with the camera's source id; any other device opens its web
        // detail page through JumpUtil.
        if (CameraDeviceUtil.isCamera(devId)){
            CameraInfo camera = CameraDeviceUtil.getCameraInfoByDevId(devId);
            Intent intent = new Intent();
            intent.putExtra("com.cmcc.hemuyi.src", camera.getSrcId());
            // Both branches open the same player screen. Online cameras start it for a result with
            // request code 1, which needs mContext to be an Activity; offline cameras start it
            // plainly.
            if (camera.isOnline()) {
                intent.setClass(mContext, Player1Activity.class);
                ((Activity) mContext).startActivityForResult(intent, 1);
            } else {
                intent.setClass(mContext, Player1Activity.class);
                mContext.startActivity(intent);
            }
        } else {
            JumpUtil.jump2DeviceHtml5Detail(mContext, devId, deviceName);
        }
    }
}
