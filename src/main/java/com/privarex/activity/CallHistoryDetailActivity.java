/*
 * Shows one contact's call history as a list grouped by day, with a sticky day label over the
 * list. On start it reads the contact from the intent and loads that phone's records through a new
 * CallHistoryPresenter. It puts a header row before the first record and wherever the date
 * changes, then gives the rows to a GroupedAdapter whose factory builds header or entry holders.
 * It stays registered on the default EventBus until onDestroy, so new calls for this phone are
 * added at the top and contact edits refresh the panel. The buttons open the contact editor, start
 * a call, go back, or delete the records after a confirm dialog.
 */
package com.privarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privarex.videolib.R;
import com.privarex.videolib.adapter.BaseViewHolder;
import com.privarex.videolib.adapter.GroupedAdapter;
import com.privarex.videolib.bean.CallHistoryInfo;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.callSession.CLCallSessionActivity;
import com.privarex.videolib.event.CallHistoryEvent;
import com.privarex.videolib.event.ContactEvent;
import com.privarex.videolib.fragment.LogOutTipFrag;
import com.privarex.videolib.listener.LogoutListener;
import com.privarex.videolib.presenter.CallHistoryPresenter;
import com.privarex.videolib.common.CLDIParentAcvitity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话历史记录详情
 */
@NBSInstrumented
public class CallHistoryDetailActivity extends CLDIParentAcvitity implements TraceFieldInterface {
    /**
     * These views are filled by CallHistoryDetailActivity_ViewBinding from the layout given by
     * getLayoutId; layStick is the overlay that holds the sticky day text txtGroup.
     */
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.layStick)
    View layStick;
    @BindView(R.id.txtGroup)
    TextView txtGroup;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtPhone)
    TextView txtPhone;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.btnAction)
    ImageButton btnAction;
    /**
     * Created only when a delete is confirmed; the first load in initData uses its own short-lived
     * presenter instead.
     */
    private CallHistoryPresenter presenter;
    private GroupedAdapter<CallHistoryInfo, BaseCallHistoryHolder> adapter;
    /**
     * The contact shown. It is set from the intent in initData and replaced by matching
     * ContactEvent updates, and its phone is the key for each query, match, call and delete here.
     */
    private ContactInfo contact;
    /**
     * Index of the topmost visible row, refreshed on every scroll callback.
     */
    private int firstVisiblePosition = 0;
    /**
     * Height of the sticky overlay in pixels, measured on each scroll-state change, so it stays 0
     * until the first such change.
     */
    private int stickHeight;

    /**
     * Runs on the main thread. Only action 0 for this contact's phone adds a row, so the action 1
     * event this screen posts on delete has no effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CallHistoryEvent event) {
        if (event == null || event.callHistory == null) return;
        if (event.action == 0 && event.callHistory.getPhone().equals(contact.getPhone())) {//call record
            addRecord(event.callHistory);
        }
    }

    /**
     * Adopts an updated contact only when its phone equals the phone of the one shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ContactEvent event) {
        if (event == null || event.contact == null) return;
        if (event.contact.getPhone().equals(contact.getPhone())) {
            setContact(event.contact);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_detail;
    }

    /**
     * Registration happens first so events can reach this screen, and the adapter is built before
     * the records are loaded into it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        txtTitle.setText("通话详情");

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // The factory chooses a layout by view type: 1 gives a day header holder, and any other
        // type gives a call entry holder.
        adapter = new GroupedAdapter<CallHistoryInfo, BaseCallHistoryHolder>(this, new GroupedAdapter.ItemFactory() {
            @Override
            public BaseViewHolder<CallHistoryInfo> createViewHolder(ViewGroup parent, int type) {

                if (1 == type) {//头
                    View view = LayoutInflater.from(CallHistoryDetailActivity.this)
                            .inflate(R.layout.item_history_detail_head, parent, false);
                    return new BaseCallHistoryGroupedHeadHolder(view);
                } else {//item
                    View view = LayoutInflater.from(CallHistoryDetailActivity.this)
                            .inflate(R.layout.item_history_detail, parent, false);
                    return new BaseCallHistoryNormalHolder(view);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Keeps the overlay showing the day of the rows under it, and lets the next header push it
        // up as that header scrolls in.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                stickHeight = layStick.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // The row just below the top decides the state: if it is an entry, the overlay
                // shows that entry's date and sits at y 0.
                if (!adapter.getItem(firstVisiblePosition + 1).isGroupHead) {
                    txtGroup.setText(adapter.getItem(firstVisiblePosition + 1).getDate());
                    layStick.setY(0);
                } else {
                    // If that row is a header, the overlay moves up by the part of the header that
                    // has entered it. For example, with stickHeight 60 and the header's top at 20,
                    // y becomes -40, so the two meet edge to edge; once the top is below 60, y
                    // goes back to 0.
                    View view = layoutManager.findViewByPosition(firstVisiblePosition + 1);
                    if (view != null) {
                        if (view.getTop() <= stickHeight) {
                            layStick.setY(-(stickHeight - view.getTop()));
                        } else {
                            layStick.setY(0);
                        }
                    }
                }
            }
        });

        // The caller must put a ContactInfo under KEY_CONTACT_DATA. Its phone drives the query,
        // and the grouped result becomes the adapter's data.
        contact = getIntent().getExtras().getParcelable("KEY_CONTACT_DATA");
        showContactInfo(contact);
        String phone = contact.getPhone();
        List<CallHistoryInfo> dbData = new CallHistoryPresenter().query(phone);
        List<CallHistoryInfo> list = groupByDate(dbData);
        adapter.setData(list, false, true);
    }

    /**
     * Swaps in the updated contact so later taps use it, then redraws the panel.
     */
    private void setContact(ContactInfo contact) {
        this.contact = contact;
        showContactInfo(contact);
    }

    /**
     * With no name, the phone becomes the title, the second line is hidden and the button shows
     * the save icon. With a name, both lines show and the button shows the edit icon. A null
     * contact leaves the panel as it was.
     */
    private void showContactInfo(ContactInfo contact) {
        if (contact != null) {
            if (TextUtils.isEmpty(contact.getName())) {
                txtName.setText(contact.getPhone());
                txtPhone.setVisibility(View.GONE);
                btnAction.setImageResource(R.drawable.btn_phone_save_history);
            } else {
                txtName.setText(contact.getName());
                txtPhone.setText(contact.getPhone());
                txtPhone.setVisibility(View.VISIBLE);
                btnAction.setImageResource(R.drawable.btn_phone_edit_history);
            }
        }
    }

    @OnClick(R.id.btnAction)
    public void onClickAction() {
        Intent intent = new Intent(this, ContactEditActivity.class);
        // A contact with no name opens the editor in add mode and any other contact opens it in
        // edit mode, the same split that chose the button icon; the contact goes under the key
        // that initData reads.
        intent.putExtra("KEY_CONTACT_TYPE", TextUtils.isEmpty(contact.getName()) ? ContactEditActivity.CONTACT_TYPE_ADD : ContactEditActivity.CONTACT_TYPE_EDIT);
        intent.putExtra("KEY_CONTACT_DATA", contact);
        startActivity(intent);
    }

    @OnClick(R.id.btnCall)
    public void onClickCall() {
        // Starts a call to the contact's phone through the intent built by
        // CLCallSessionActivity.makeCall.
        startActivity(CLCallSessionActivity.makeCall(this, contact.getPhone(), true));
    }

    @OnClick(R.id.btnBack)
    public void onClickBack() {
        finish();
    }

    /**
     * Built on the first delete tap and reused afterwards, so its listener is attached only once.
     */
    private LogOutTipFrag deleteDialog;

    @OnClick(R.id.btnDel)
    public void onClickDel() {
        if (deleteDialog == null) {
            deleteDialog = new LogOutTipFrag();
            deleteDialog.setTexts("确定删除通话记录吗?", "删除");
            deleteDialog.setLogoutListener(new LogoutListener() {
                @Override
                public void onLogoutClick() {
                    // On confirm, the presenter deletes by this phone. A CallHistoryEvent with
                    // action 1 and a record holding only the phone is then posted so other list
                    // screens can update, and this screen closes.
                    if (contact != null) {
                        if (presenter == null) presenter = new CallHistoryPresenter();
                        presenter.delete(contact.getPhone());
                        //通知列表更新
                        CallHistoryEvent event = new CallHistoryEvent();
                        event.action = 1;
                        CallHistoryInfo record = new CallHistoryInfo();
                        record.setPhone(contact.getPhone());
                        event.callHistory = record;
                        EventBus.getDefault().post(event);
                        finish();
                    }
                }
            });
        }
        // Shown on every tap, whether the dialog was just built or reused.
        VdsAgent.showDialogFragment(deleteDialog, getSupportFragmentManager(), "LogOutTipFrag");
    }

    /**
     * 将新的通话记录添加到最上层
     */
    private void addRecord(CallHistoryInfo event) {
        // New calls go directly under the top header. With an empty list, a header is added and
        // the call lands at index 1. When the top header has another date, a new header goes to
        // index 0 and the call to 1. With the same date, only the call is inserted at 1, above
        // that day's earlier rows. The overlay text changes only when a header is created.
        List<CallHistoryInfo> list = adapter.getData();
        if (list.isEmpty() || !list.get(0).getDate().equals(event.getDate())) {//第一条记录或者非同一天的记录,新建分组
            CallHistoryInfo groupHead = new CallHistoryInfo();
            groupHead.date = event.getDate();
            groupHead.isGroupHead = true;
            list.add(0, groupHead);
            txtGroup.setText(groupHead.date);
        }
        if (list.size() == 1) {//第一条记录
            list.add(event);
        } else {
            list.add(1, event);
        }
        adapter.notifyDataSetChanged();
    }

    //通话分组：日期变化处插入分组头部条目
    private List<CallHistoryInfo> groupByDate(List<CallHistoryInfo> dataList) {
        // Walks the records once and puts a header before the first record and before each record
        // whose date differs from the one before. For example, dates A, A, B give: header A, A, A,
        // header B, B. Only neighbours are compared, so equal dates that are not together get
        // separate headers; an empty input gives an empty list.
        List<CallHistoryInfo> list = new ArrayList<>();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            CallHistoryInfo data = dataList.get(i);
            if (i == 0 || !data.getDate().equals(dataList.get(i - 1).getDate())) {
                CallHistoryInfo groupHead = new CallHistoryInfo();
                groupHead.date = data.getDate();
                groupHead.isGroupHead = true;
                list.add(groupHead);
            }
            list.add(data);
        }
        return list;
    }

    /**
     * Unregisters from the bus joined in initData so events stop reaching a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * This and the lifecycle overrides below only report each stage to the imported tracing
     * classes and otherwise defer to the parent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBSTraceEngine.startTracing(getClass().getName());
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Shared holder type so a single adapter can hold both header and entry holders.
     */
    class BaseCallHistoryHolder extends BaseViewHolder<CallHistoryInfo> {

        public BaseCallHistoryHolder(View itemView) {
            super(itemView);
        }
    }

    class BaseCallHistoryNormalHolder extends BaseCallHistoryHolder {
        @BindView(R.id.imgFlag)
        ImageView imgFlag;
        @BindView(R.id.txtLastTime)
        TextView txtLastTime;
        @BindView(R.id.txtStartTime)
        TextView txtStartTime;

        public BaseCallHistoryNormalHolder(View itemView) {
            super(itemView);
            // Fills the three views through the matching _ViewBinding class.
            ButterKnife.bind(this, itemView);

        }

        @Override
        public void onBind(int position, CallHistoryInfo callhistory) {
            super.onBind(position, callhistory);

            // The direction icon is set first and replaced at the end for unanswered calls.
            imgFlag.setBackgroundResource(callhistory.isOutgoing() ? R.drawable.phone_out_n : R.drawable.phone_in_n);
            // An incoming call whose duration text starts with "0" counts as unanswered: both time
            // texts turn red and the missed-call icon replaces the incoming one.
            boolean unanswered = !callhistory.isOutgoing() && callhistory.getDuration().startsWith("0");
            txtLastTime.setTextColor(getResources().getColor(unanswered ?
                    R.color.main_red_bg : R.color.fragment_history_contacts_item_phone));
            txtStartTime.setTextColor(getResources().getColor(unanswered ?
                    R.color.main_red_bg : R.color.fragment_history_contacts_item_phone));
            if (unanswered) imgFlag.setBackgroundResource(R.drawable.phone_miss_n);

            // Any duration starting with "0", outgoing calls included, shows the not-connected
            // label instead of the duration text.
            if (callhistory.getDuration().startsWith("0")) txtLastTime.setText("未接通");
            else txtLastTime.setText(callhistory.getDuration());

            txtStartTime.setText(callhistory.getStartTime());

        }
    }

    /**
     * Day header row; it shows only the date of the header record.
     */
    class BaseCallHistoryGroupedHeadHolder extends BaseCallHistoryHolder {
        @BindView(R.id.txtGroup)
        TextView txtDate;

        public BaseCallHistoryGroupedHeadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBind(int position, CallHistoryInfo callhistory) {
            super.onBind(position, callhistory);
            txtDate.setText(callhistory.getDate());

        }
    }
}
