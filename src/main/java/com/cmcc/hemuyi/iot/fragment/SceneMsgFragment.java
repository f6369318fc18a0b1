/*
 * Shows a pageable list of scene notices with pull-to-refresh, fetched through MessagePresenter,
 * which answers through the show* callbacks. onRefresh asks for the first page and also sends a
 * mark-read request, while onLoadMore asks for the page after the last loaded noticeId.
 * showQueryNotice either replaces or appends, depending on whether a load-more was in progress. An
 * empty placeholder swaps places with the list whenever nothing is loaded. On becoming visible, a
 * refresh is skipped if the time stamped in the fragment arguments is under 30 seconds old.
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

/**
 * @propose: 场景消息
 */
public class SceneMsgFragment extends LazyBaseRxFragment<MessagePresenter> implements OnRefreshListener, OnLoadMoreListener, MessageContact.View {

    public static final String TAG = "";
    SwipeToLoadLayout swipeToLoadLayout;
    RecyclerView mRecyclerView;
    /**
     * Backing list for the adapter: cleared and refilled on refresh results, appended to on
     * load-more results, and passed to update() after each change.
     */
    ArrayList<QueryNoticeBean> messageDetaillist = new ArrayList<QueryNoticeBean>();
    MessageDetailAdapter mMessageDetailAdapter;
    QueryNoticeReq mQueryNoticeReq = null;
    /**
     * Used only in the first request built in initViews, with the same value that onRefresh and
     * onLoadMore pass as a literal.
     */
    int startNum = 10;
    View mMsgEmptyRl;
	/**
	 * Fixed message type sent in every notice query and handed to the adapter.
	 */
	final String msgType = "10";
	int  mMsgType = 2;
	
	public SceneMsgFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_scene_message, null);
		initData();
		initViews(rootView);
		// Must run after initViews, because it registers on swipeToLoadLayout and mMsgEmptyRl,
		// which are still null before that.
		initListeners();
		return rootView;
	}

	private void initViews(View rootView) {
		mQueryNoticeReq = new QueryNoticeReq("", msgType, "", 1, startNum);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
		mMsgEmptyRl = rootView.findViewById(R.id.msg_empty_rl);
		mMessageDetailAdapter = new MessageDetailAdapter(messageDetaillist, getActivity(), msgType, "", "");
		mRecyclerView.setAdapter(mMessageDetailAdapter);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
	}

	public void initData() {
		mPresenter = new MessagePresenter();
	}

	private void initListeners() {
		swipeToLoadLayout.setOnRefreshListener(this);
		swipeToLoadLayout.setOnLoadMoreListener(this);
		// Tapping the empty placeholder retries with a full refresh.
		mMsgEmptyRl.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				VdsAgent.onClick(this, view);
				onRefresh();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	@Override
	protected void onFragmentVisibleChange(boolean isVisible) {
		super.onFragmentVisibleChange(isVisible);
		if (isVisible) {
			Bundle args = getArguments();
			if (args != null) {
				// A missing stamp reads as 0, so the first visibility always refreshes; a stamp
				// 20000 ms old skips, one 31000 ms old refreshes. With no arguments bundle,
				// visibility never triggers a refresh.
				long lastUpdateTime = args.getLong("LAST_UPDATE_TIME", 0);
				long now = System.currentTimeMillis();
				if (now - lastUpdateTime > 30 * 1000) {
					onRefresh();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void setMsgEmtpy(final boolean isEmpty) {
		// Null checks let this run before onCreateView has looked up the views.
		if (mMsgEmptyRl != null) {
			mMsgEmptyRl.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		}
		if (swipeToLoadLayout != null) {
			swipeToLoadLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> list) {

	}

	@Override
	public void showQueryNotice(List<QueryNoticeBean> list) {

		if (list != null) {
			if (swipeToLoadLayout != null) {
				// isLoadingMore separates a load-more result, which is appended, from a refresh
				// result, which replaces the list; each branch stops its own spinner.
				if (swipeToLoadLayout.isLoadingMore()) {
					swipeToLoadLayout.setLoadingMore(false);

					messageDetaillist.addAll(list);
					mMessageDetailAdapter.update(messageDetaillist);
				} else {
					swipeToLoadLayout.setRefreshing(false);

					messageDetaillist.clear();
					messageDetaillist.addAll(list);
					mMessageDetailAdapter.update(messageDetaillist);
				}
				// An empty page while items are already shown means the end was reached: with 10
				// items shown and a load-more returning 0, the toast appears and the list stays at
				// 10.
				if (list.size() == 0 && messageDetaillist.size() > 0)
					IotUiUtil.toast(IotUiUtil.getString(R.string.msg_had_show_all_datas));

			}
			if (messageDetaillist.size() == 0) {
				setMsgEmtpy(true);
			} else {
				setMsgEmtpy(false);
			}
		} else {
			// A null result keeps the current items and shows the list rather than the
			// placeholder.
			setMsgEmtpy(false);
		}
	}

	@Override
	public void showUnReadMessage(QueryUnReadMessageRsp body) {
		
	}
	
	@Override
	public void showNoticRead(AndLinkBaseResponse body) {
		// Marks scene messages as read locally, then broadcasts the main-message action so that
		// receivers can update their unread tip.
		MessagePrefference.setRead("MSG_SCENE_NUM");
		Intent intent = new Intent("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
		mContext.sendBroadcast(intent);
	}

	@Override
	public void showError(String errMsg) {
		IotUiUtil.toast(errMsg);

		// The placeholder appears only if nothing was loaded before the failure; both spinners
		// stop because either kind of request may have failed.
		setMsgEmtpy(messageDetaillist.size() == 0);
		swipeToLoadLayout.setLoadingMore(false);
		swipeToLoadLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		Logger.error("onRefresh", "onRefresh" + "----line 150");
		// Always restarts from the first page with an empty cursor, discarding how far load-more
		// had gone.
		mQueryNoticeReq = new QueryNoticeReq("", msgType, "", 1, 10);
		mPresenter.queryNotice(mQueryNoticeReq);
		
		// Every refresh also sends a mark-read request; its reply arrives in showNoticRead.
		SetNoticReadReq req = new SetNoticReadReq("","",mMsgType);
		mPresenter.setNoticRead(req);
		
		Bundle args = getArguments();
		if (args != null) {
			long now = System.currentTimeMillis();
			// Stamps the shared arguments bundle so onFragmentVisibleChange refreshes at most once
			// per 30 seconds of visibility changes.
			args.putLong("LAST_UPDATE_TIME", now);
		}
	}

	@Override
	public void onLoadMore() {
		Logger.error("onLoadMore", "onLoadMore" + "----line 155");
		// Load-more needs the last item as a cursor, so it does nothing when no items are loaded.
		if(messageDetaillist == null)
			return;
		
		if(messageDetaillist.size() <= 0){
			return;
		}
		
		QueryNoticeBean messageDetailBean = messageDetaillist.get(messageDetaillist.size()-1);
		
		// The last item's noticeId goes where onRefresh passes an empty string, so the next page
		// continues after what is shown.
		mQueryNoticeReq = new QueryNoticeReq("", msgType, messageDetailBean.noticeId, 1, 10);
		mPresenter.queryNotice(mQueryNoticeReq);
	}
}
