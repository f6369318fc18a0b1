/*
 * Shows a paged list of system notices with pull-to-refresh and load-more. onRefresh asks the
 * presenter for the first page of 10, sends a mark-read request and stamps the refresh time into
 * the arguments bundle. onLoadMore asks for the page after the last loaded notice's id. Results
 * come back through showQueryNotice, which appends or replaces the list depending on whether
 * load-more is in progress, then switches between the empty view and the list. Becoming visible
 * triggers a refresh when more than 30 seconds have passed since the last one.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.Logger;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.SystemMessageAdapter;
import com.cmcc.hemuyi.iot.base.LazyBaseRxFragment;
import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.request.QueryNoticeReq;
import com.cmcc.hemuyi.iot.http.request.SetNoticReadReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.preferences.MessagePrefference;
import com.cmcc.hemuyi.iot.presenter.MessagePresenter;
import com.cmcc.hemuyi.iot.presenter.contact.MessageContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知消息界面
 */

public class SystemMsgFragment extends LazyBaseRxFragment<MessagePresenter> implements OnRefreshListener, OnLoadMoreListener, MessageContact.View {
    public static final String TAG = "SystemMsgFragment";

    SwipeToLoadLayout swipeToLoadLayout; //上拉加载
    RecyclerView mRecyclerView;
    SystemMessageAdapter mSystemMessageAdapter;
    /**
     * The adapter is given this same list, and update is called after each change to it.
     */
    ArrayList<QueryNoticeBean> noticeBeanList = new ArrayList<>();
    QueryNoticeReq mQueryNoticeReq = null;
    /**
     * msgType is sent with every notice query, and mMsgType with every mark-read request.
     */
    final String msgType = "12";
    int mMsgType = 4;

    //system空消息View
    View mMsgEmptyRl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_scene_message, null);
        // Order matters. The presenter is created first, and initListeners needs the swipe layout
        // and empty view that initViews finds; reversing the last two calls would dereference null
        // fields.
        initData();
        initViews(view);
        initListeners();
        return view;
    }

    /**
     * Page size for the initial request object; onRefresh and onLoadMore use the literal 10.
     */
    int startNum = 10;

    private void initViews(View view) {

        // The request is built but not sent here; the first query is issued by onRefresh.
        mQueryNoticeReq = new QueryNoticeReq("",
                msgType, "", 1, startNum);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mMsgEmptyRl = view.findViewById(R.id.msg_empty_rl);
        mSystemMessageAdapter = new SystemMessageAdapter(mContext, noticeBeanList);
        mRecyclerView.setAdapter(mSystemMessageAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
    }

    public void initData() {
        mPresenter = new MessagePresenter();
    }

    private void initListeners() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        /**
         * 空消息view点击后重新刷新页面
         */
        mMsgEmptyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Tapping the empty view takes the same path as a pull-down refresh.
                onRefresh();//刷新
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * 重新可见时，如果最后一次刷新时间大于30秒，则再次刷新
     *
     * @param visible
     */
    @Override
    protected void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        if (visible) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A missing key reads as 0, so the first visible change always refreshes. Example:
                // after a refresh at time T, becoming visible at T+20000 ms does nothing, while at
                // T+45000 ms it refreshes. Without an arguments bundle, no automatic refresh
                // happens here.
                long lastUpdateTime = bundle.getLong("LAST_UPDATE_TIME", 0);
                long current = System.currentTimeMillis();
                if (current - lastUpdateTime > 30000) {//30s
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Keeps the empty view and the list mutually exclusive: exactly one of them is visible.
     */
    public void setMsgEmtpy(boolean isEmpty) {
        if (mMsgEmptyRl != null)
            mMsgEmptyRl.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if (swipeToLoadLayout != null)
            swipeToLoadLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> queryDeviceUnReadMessageBean) {

    }

    @Override
    public void showQueryNotice(List<QueryNoticeBean> noticeBeanBeen) {
        if (noticeBeanBeen != null) {
            if (swipeToLoadLayout != null) {

                // The layout's loading-more state decides the mode: append the page for load-more,
                // otherwise replace the whole list.
                if (swipeToLoadLayout.isLoadingMore()) {//上拉加载
                    swipeToLoadLayout.setLoadingMore(false);
                    noticeBeanList.addAll(noticeBeanBeen);
                    mSystemMessageAdapter.update(noticeBeanList);

                } else {//下拉刷新
                    //刷新
                    swipeToLoadLayout.setRefreshing(false);
                    noticeBeanList.clear();
                    noticeBeanList.addAll(noticeBeanBeen);
                    mSystemMessageAdapter.update(noticeBeanList);

                }
                // An empty page while items are already shown means the end was reached, so a
                // toast is shown. An empty refresh leaves the list at size 0, so the empty view
                // appears instead.
                if (noticeBeanBeen.size() == 0 && noticeBeanList.size() > 0) {
                    IotUiUtil.toast(IotUiUtil.getString(R.string.msg_had_show_all_datas));
                }
            }
            if (noticeBeanList.size() == 0) {//空view显示
                setMsgEmtpy(true);
            } else {
                setMsgEmtpy(false);
            }
        } else {
            // A null result shows the list rather than the empty view.
            setMsgEmtpy(false);
        }
    }

    @Override
    public void showUnReadMessage(QueryUnReadMessageRsp queryUnReadMessageRsp) {

    }

    @Override
    public void showNoticRead(AndLinkBaseResponse andLinkBaseResponse) {
        //标记系统消息已读，通知主界面更新消息提示
        MessagePrefference.setRead("MSG_SYSTEM_NUM");
        // Broadcast so the main screen can update its message indicator after the notices are
        // marked read.
        Intent intent = new Intent("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
        mContext.sendBroadcast(intent);

    }

    @Override
    public void showError(String errorMsg) {
        hideProgressCircle();
        IotUiUtil.toast(errorMsg);

        // On error, items that are already loaded stay visible; the empty view appears only if
        // nothing has loaded yet.
        setMsgEmtpy(noticeBeanList.size() == 0);

        // Both indicators are stopped, since the error could come from either a refresh or a
        // load-more.
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        //查询最新数据
        Logger.error("onRefresh", "onRefresh----line 150");
        // A refresh always requests page 1 with size 10, without an id cursor.
        mQueryNoticeReq = new QueryNoticeReq("",
                msgType, "", 1, 10);
        mPresenter.queryNotice(mQueryNoticeReq);

        //设置为已读
        SetNoticReadReq setNoticReadReq = new SetNoticReadReq("", "", mMsgType);
        // Every refresh also marks the notices read, which leads to showNoticRead on success.
        mPresenter.setNoticRead(setNoticReadReq);
        // The timestamp is stored in the arguments so that onFragmentVisibleChange can compare
        // against it; without arguments, nothing is recorded.
        Bundle bundle = getArguments();
        if (bundle != null) {
            long current = System.currentTimeMillis();
            bundle.putLong("LAST_UPDATE_TIME", current);
        }
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        //从最后一条消息之后继续加载
        Logger.error("onLoadMore", "onLoadMore----line 155");
        if (noticeBeanList != null && noticeBeanList.size() > 0) {
            //上拉加载
            int size = noticeBeanList.size();
            QueryNoticeBean queryNoticeBean = noticeBeanList.get(size - 1);
            // The cursor is the last loaded notice's id. For example, with 10 items loaded, it is
            // the id of the item at index 9.
            mQueryNoticeReq = new QueryNoticeReq("",
                    msgType, queryNoticeBean.noticeId, 1, 10);
            mPresenter.queryNotice(mQueryNoticeReq);
        }
    }


}
