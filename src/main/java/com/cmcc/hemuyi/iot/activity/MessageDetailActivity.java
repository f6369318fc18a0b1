/*
 * Sets up a pull-to-refresh list, loads the first page in onCreate, and merges every answer
 * through showQueryNotice. A refresh asks for the first page with an empty last id, and load more
 * asks for the page after the last message held. Whether an answer replaces or extends the list
 * depends on whether the layout is still in its loading-more state, so that flag is cleared only
 * after the answer is merged.
 */
package com.cmcc.hemuyi.iot.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.MessageDetailAdapter;
import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.request.QueryNoticeReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.presenter.MessagePresenter;
import com.cmcc.hemuyi.iot.presenter.contact.MessageContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one kind ("MESSAGE_TYPE": "10" scene logs, "11" automation logs) or of one
 * device ("DEV_ID", no type), ten a page, under the title "TITLE"; pull down reloads, pull up
 * loads the next page. A message opens its scene, automation or device.
 */
public class MessageDetailActivity extends MVPBaseActivity<MessagePresenter>
        implements MessageContact.View, OnRefreshListener, OnLoadMoreListener {

    /**
     * Rows asked for in every request, on refresh and on load more alike.
     */
    private static final int PAGE_SIZE = 10;

    private String msgType;
    private String devId;
    private final ArrayList<QueryNoticeBean> messages = new ArrayList<>();
    private MessageDetailAdapter adapter;
    private SwipeToLoadLayout swipeToLoadLayout;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_scene_message);
        mPresenter = new MessagePresenter();
        String title = getIntent().getStringExtra("TITLE");
        setTitle(title);
        msgType = getIntent().getStringExtra("MESSAGE_TYPE");
        // Missing extras become empty strings, so the requests and the adapter never get null.
        if (msgType == null) {
            msgType = "";
        }
        devId = getIntent().getStringExtra("DEV_ID");
        if (devId == null) {
            devId = "";
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the same list object, plus the type, device and title it needs to open
        // a message's target.
        adapter = new MessageDetailAdapter(messages, this, msgType, devId, title);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(R.id.msg_empty_rl);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // The first load takes the same path as a pull down.
        onRefresh();
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void onRefresh() {
        mPresenter.queryNotice(new QueryNoticeReq(devId, msgType, "", 1, PAGE_SIZE));
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no last id to page from, so the spinner stops and no
        // request is sent.
        if (messages.isEmpty()) {
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        // Pages follow the id of the last message shown.
        String lastId = messages.get(messages.size() - 1).noticeId;
        mPresenter.queryNotice(new QueryNoticeReq(devId, msgType, lastId, 1, PAGE_SIZE));
    }

    @Override
    public void showQueryNotice(List<QueryNoticeBean> list) {
        // A refresh (not loading more) replaces the list. When loading more, an empty page over a
        // non-empty list means everything is shown; e.g. with 20 messages held, an empty answer
        // gives the toast and keeps the 20.
        if (!swipeToLoadLayout.isLoadingMore()) {
            messages.clear();
        } else if (list != null && list.isEmpty() && !messages.isEmpty()) {
            IotUiUtil.toast(IotUiUtil.getString(R.string.msg_had_show_all_datas));
        }
        if (list != null) {
            messages.addAll(list);
        }
        // Both spinners stop, whichever one was running; this has to come after the check above,
        // which reads the loading-more state.
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
        adapter.update(messages);
        // The empty view shows only when no message is held after merging.
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
        // The list keeps what it had; only the spinners and the empty view are reset.
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    // This page asks for notices only.
    @Override
    public void showUnReadMessage(QueryUnReadMessageRsp body) {
    }

    @Override
    public void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> body) {
    }

    @Override
    public void showNoticRead(AndLinkBaseResponse body) {
    }
}
