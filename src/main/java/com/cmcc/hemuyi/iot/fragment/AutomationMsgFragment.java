/*
 * Shows the automation notice list with pull-to-refresh and load-more, driving a MessagePresenter
 * and receiving its results through the MessageContact.View callbacks. onRefresh fetches the first
 * page, marks these notices read and stamps LAST_UPDATE_TIME in the arguments. onLoadMore fetches
 * the page after the last shown notice. showQueryNotice appends to or replaces messageDetaillist
 * depending on which gesture is active, and setMsgEmtpy swaps the list and the empty view.
 * Becoming visible refreshes again once 30 seconds have passed since the last stamp.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.MessageDetailAdapter;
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

public class AutomationMsgFragment extends LazyBaseRxFragment<MessagePresenter> implements OnRefreshListener, OnLoadMoreListener,
        MessageContact.View {

    public static final String TAG = "AutomationMsgFragment";
    SwipeToLoadLayout swipeToLoadLayout;
    MessageDetailAdapter mMessageDetailAdapter;
    RecyclerView mRecyclerView;
    View mMsgEmptyRl;

    ArrayList<QueryNoticeBean> messageDetaillist = new ArrayList<QueryNoticeBean>();
    QueryNoticeReq mQueryNoticeReq = null;

    /**
     * Page size of the initial request built in initViews; onRefresh and onLoadMore use a literal
     * 10 instead.
     */
    int startNum = 10;

    /**
     * Message type sent with SetNoticReadReq in onRefresh.
     */
    int mMsgType = 3;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_automation_message, null);
        // Order matters here: the presenter is created first, and initListeners needs
        // swipeToLoadLayout and mMsgEmptyRl, which initViews finds.
        initData();
        initViews(view);
        initListeners();
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        mQueryNoticeReq = new QueryNoticeReq("", "11", "", 1, startNum);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        mMsgEmptyRl = view.findViewById(R.id.msg_empty_rl);
        // The adapter is given messageDetaillist itself, and later updates pass that same list
        // back to it.
        mMessageDetailAdapter = new MessageDetailAdapter(messageDetaillist, getActivity(), "11", "", "");
        mRecyclerView.setAdapter(mMessageDetailAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
    }

    public void initData() {
        mPresenter = new MessagePresenter();
    }

    private void initListeners() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mMsgEmptyRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // Tapping the empty view retries the first-page load.
                onRefresh();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                // Without a stamp the default 0 makes the elapsed time huge, so the first visible
                // moment always refreshes; e.g. a stamp 20 s old skips the refresh and one 31 s
                // old triggers it. With no arguments at all it never refreshes here.
                long lastUpdateTime = arguments.getLong("LAST_UPDATE_TIME", 0);
                if (System.currentTimeMillis() - lastUpdateTime > 30 * 1000) {//30秒刷新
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
     * Null checks let this run before the views are found; the empty view and the list container
     * are always set to opposite visibility.
     */
    public void setMsgEmtpy(boolean empty) {
        if (mMsgEmptyRl != null) {
            mMsgEmptyRl.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> data) {

    }

    @Override
    public void showQueryNotice(List<QueryNoticeBean> data) {
        if (data != null) {
            if (swipeToLoadLayout != null) {
                // A load-more result is appended; anything else is treated as a refresh and
                // replaces the list. Either way the matching spinner is stopped.
                if (swipeToLoadLayout.isLoadingMore()) {
                    swipeToLoadLayout.setLoadingMore(false);
                    messageDetaillist.addAll(data);
                    mMessageDetailAdapter.update(messageDetaillist);
                } else {
                    swipeToLoadLayout.setRefreshing(false);
                    messageDetaillist.clear();
                    messageDetaillist.addAll(data);
                    mMessageDetailAdapter.update(messageDetaillist);
                }
                // An empty page while items are already shown means the end was reached, so the
                // all-shown toast appears.
                if (data.size() == 0 && messageDetaillist.size() > 0) {
                    IotUiUtil.toast(IotUiUtil.getString(R.string.msg_had_show_all_datas));
                }
            }

            if (messageDetaillist.size() == 0) {
                setMsgEmtpy(true);
            } else {
                setMsgEmtpy(false);
            }
        } else {
            // A null result shows the list container, not the empty view.
            setMsgEmtpy(false);
        }


    }

    @Override
    public void showUnReadMessage(QueryUnReadMessageRsp mUnReadMessageRsp) {

    }

    @Override
    public void showNoticRead(AndLinkBaseResponse mRsp) {
        // Marks the MSG_AUTOMATION_NUM preference read and broadcasts
        // IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP so a receiver can update the main message tip.
        MessagePrefference.setRead("MSG_AUTOMATION_NUM");
        Intent intent = new Intent("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void showError(String error) {
        IotUiUtil.toast(error);
        // The empty view appears only if nothing was loaded before; both spinners are stopped so
        // the user can retry.
        setMsgEmtpy(messageDetaillist.size() == 0);
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // An empty cursor asks for the first page of 10 notices of type "11"; the mark-read
        // request is sent right alongside it, not after the result.
        mQueryNoticeReq = new QueryNoticeReq("", "11", "", 1, 10);
        mPresenter.queryNotice(mQueryNoticeReq);
        SetNoticReadReq mSetNoticReadReq = new SetNoticReadReq("", "", mMsgType);
        mPresenter.setNoticRead(mSetNoticReadReq);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The stamp lives in the arguments bundle, so onFragmentVisibleChange can compare
            // against it later.
            arguments.putLong("LAST_UPDATE_TIME", System.currentTimeMillis());
        }

    }

    @Override
    public void onLoadMore() {
        // With no items loaded there is no cursor, so no request is sent.
        if (messageDetaillist != null && messageDetaillist.size() > 0) {
            QueryNoticeBean queryNoticeBean = messageDetaillist.get(messageDetaillist.size() - 1);
            // The last shown notice's id becomes the cursor for the next 10.
            mQueryNoticeReq = new QueryNoticeReq("", "11", queryNoticeBean.noticeId, 1, 10);
            mPresenter.queryNotice(mQueryNoticeReq);
        }
    }
}
