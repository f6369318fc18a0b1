/*
 * Shows the device message list with pull-to-refresh and keeps its read flags in step with
 * app-wide broadcasts. Pull-to-refresh, taps on the empty view, new-message broadcasts of type
 * "0", and becoming visible more than 30 seconds after the last update all call requestDevUnread.
 * That method posts one shared runnable on the main handler, which asks the presenter for unread
 * device messages and stamps LAST_UPDATE_TIME into the fragment arguments. Results come back
 * through showQueryDeviceUnReadMessage or showError, which refill or keep devMsgList, switch the
 * empty view, stop the spinner and, on success, broadcast so the main message tip can refresh. The
 * receiver is registered while the view is built and unregistered in onDestroy.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.IPCamApplication;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.DeviceMessageAdapter;
import com.cmcc.hemuyi.iot.base.LazyBaseRxFragment;
import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.preferences.MessagePrefference;
import com.cmcc.hemuyi.iot.presenter.MessagePresenter;
import com.cmcc.hemuyi.iot.presenter.contact.MessageContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceMsgFragment extends LazyBaseRxFragment<MessagePresenter>
        implements OnLoadMoreListener, OnRefreshListener, MessageContact.View{
    public static final String TAG = "DeviceMsgFragment";
    /**
     * Delay in milliseconds before any request after the first one runs. A new request inside this
     * window replaces the pending one.
     */
    private static final long REQ_TIME = 2000;
    RecyclerView mRecyclerView;
    SwipeToLoadLayout swipeToLoadLayout;
    DeviceMessageAdapter mDeviceMessageAdapter;
    /**
     * This list is handed to the adapter and is changed in place by the receiver and the presenter
     * callbacks. Every flag change is followed by notifyDataSetChanged so the rows redraw.
     */
    ArrayList<QueryDeviceUnReadMessageBean> devMsgList = new ArrayList<>();
    View mMsgEmptyRl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_device_message, null);
        // The order matters: initListeners sets listeners on views that initViews looks up, so it
        // must run after initViews. The presenter is attached last.
        initData();
        initViews(view);
        initListeners();
        mPresenter = new MessagePresenter();
        // The runnable checks mPresenter for null, so a request that runs before this point sends
        // nothing.
        mPresenter.attachView(this);
        return view;
    }

    private void initViews(View view) {
        mRecyclerView = (RecyclerView)view.findViewById(R.id.swipe_target);
        mDeviceMessageAdapter = new DeviceMessageAdapter(getActivity(),devMsgList);
        mRecyclerView.setAdapter(mDeviceMessageAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(layoutManager);
        mMsgEmptyRl = view.findViewById(R.id.msg_empty_rl);
        swipeToLoadLayout = (SwipeToLoadLayout)view.findViewById(R.id.swipeToLoadLayout);
        // Load-more stays off and onLoadMore is empty, so only pull-to-refresh starts a request
        // from the list.
        swipeToLoadLayout.setLoadMoreEnabled(false);
    }

    public void initData(){ }
    private void initListeners() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // Tapping the empty placeholder retries the query.
        mMsgEmptyRl.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
        intentFilter.addAction("IOT.ANDMU.ACTION_NEW_MSG_TIP");
        intentFilter.addAction("IOT.ANDMU.ACTION_MSG_READ_TIP");

        // The receiver is registered on mContext, and onDestroy unregisters it from the same
        // context.
        mContext.registerReceiver(receiver, intentFilter);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A broadcast with a null or empty action is ignored.
            if (TextUtils.isEmpty(action))
                return;

            if (action.equalsIgnoreCase("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP")) {
                // This runs only when the preferences report no unread device messages.
                if (!MessagePrefference.hasDevMsgUnread()) {
                    // only lists with more than nine entries are marked read here
                    for (int i=0;9 < devMsgList.size() && i < devMsgList.size() ; i++) {
                        devMsgList.get(i).flag = 1;
                    }
                    mDeviceMessageAdapter.notifyDataSetChanged();
                }

            } else if (action.equalsIgnoreCase("IOT.ANDMU.ACTION_NEW_MSG_TIP")) {
                if (action.equalsIgnoreCase("IOT.ANDMU.ACTION_NEW_MSG_TIP")) {
                    // Only MESSAGE_TYPE "0" triggers a reload. A missing, empty or other type is
                    // ignored.
                    String message_type = intent.getStringExtra("MESSAGE_TYPE");

                    if (TextUtils.isEmpty(message_type))
                        return;

                    if (message_type.equals("0")) {

                        requestDevUnread();
                    }
                }

            } else if (action.equalsIgnoreCase("IOT.ANDMU.ACTION_MSG_READ_TIP")) {
                String message_type = intent.getStringExtra("MESSAGE_TYPE");

                if (TextUtils.isEmpty(message_type))
                    return;

                // For type "0", every loaded entry is marked read (flag 1), whatever the size of
                // the list.
                if (message_type.equals("0")) {
                    for (int i=0;i<devMsgList.size();i++) {
                        devMsgList.get(i).flag = 1;
                    }
                    mDeviceMessageAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible){
            Bundle bundle = getArguments();
            if (bundle != null){
                // A missing key gives 0, so the offset is huge and the first visible pass
                // requests. Example: last update at T and visible at T+45000 ms gives offset 45000
                // > 30000, so a request is sent. With no arguments bundle, nothing is requested
                // here.
                long eventTime = bundle.getLong("LAST_UPDATE_TIME", 0);
                long offset = System.currentTimeMillis() - eventTime;

                if (offset > 30 * 1000)
                    requestDevUnread();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Shows exactly one of the empty view and the list. Both are null-checked because this can run
     * before the views exist.
     */
    public void setMsgEmtpy(boolean isEmpty){
        if (mMsgEmptyRl != null) {
            mMsgEmptyRl.setVisibility(isEmpty? View.VISIBLE : View.GONE);
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setVisibility(isEmpty? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(receiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showQueryNotice(List<QueryNoticeBean> list) { }

    @Override
    public void showUnReadMessage(QueryUnReadMessageRsp resp) {

    }

    @Override
    public void showQueryDeviceUnReadMessage( List<QueryDeviceUnReadMessageBean> msgBeanList) {

        // A null list keeps the previous entries, but the finishing steps below still run.
        if (msgBeanList != null) {
            devMsgList.clear();


            // isRead stays true only if no bean has flag 0, and an empty list counts as all read.
            // Example: flags [1,0,1] give false.
            boolean isRead = true;

            for (int i=0;i<msgBeanList.size();i++) {
                QueryDeviceUnReadMessageBean msgBean = msgBeanList.get(i);
                if (msgBean.flag == 0 ) {
                    isRead = false;
                }
            }

            if(isRead) {
                MessagePrefference.setRead("MSG_DEV_NUM");
            }

            devMsgList.addAll(msgBeanList);
            if (mDeviceMessageAdapter != null) {
                mDeviceMessageAdapter.update(devMsgList);
            }

        }
        setMsgEmtpy(devMsgList.size() == 0 ? true : false);
        swipeToLoadLayout.setRefreshing(false);
        // This broadcast goes out after every result, including a null list, so the main tip can
        // re-read its state.
        Intent intent = new Intent("IOT.ANDMU.ACTION_REFRESH_MAIN_MSG_TIP");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void showNoticRead(AndLinkBaseResponse response) {
        // Stores 1 under "MSG_DEV" with a synchronous commit, then marks every loaded entry read.
        MessagePrefference.getPreferences().edit().putInt("MSG_DEV", 1).commit();
        for (int i=0;i<devMsgList.size();i++) {
            QueryDeviceUnReadMessageBean queryDeviceUnReadMessageBean = devMsgList.get(i);
            queryDeviceUnReadMessageBean.flag = 1;
        }
        mDeviceMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        // On failure the loaded list is kept and an error toast is shown. The empty view appears
        // only if nothing was loaded, and both the refresh and load-more indicators are stopped.
        hideProgressCircle();
        IotUiUtil.toast(error);

        setMsgEmtpy(devMsgList.size() == 0 ? true : false);
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        requestDevUnread();
    }

    /**
     * A single instance is used so that removeCallbacks in requestDevUnread can cancel the pending
     * post.
     */
    DeviceMsgFragment.UnreadDevMsgRunnable unreadDevMsgRunnable = new DeviceMsgFragment.UnreadDevMsgRunnable();
    @Override
    public void onLoadMore() {

    }

    public class UnreadDevMsgRunnable implements Runnable {
        private boolean isFirstRun = true;

        public void run () {

            // This is cleared before the presenter check. After the first run, even one with no
            // presenter, every later request waits REQ_TIME.
            isFirstRun = false;
            if (mPresenter != null) {
                mPresenter.queryDeviceUnReadMessage(new QueryDeviceUnReadMessageReq());
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // Writes the request time into the arguments that onFragmentVisibleChange
                    // reads to decide whether a reload is due.
                    bundle.putLong("LAST_UPDATE_TIME", System.currentTimeMillis());
                }
            }
        }

        public boolean isFirstRun() {
            return isFirstRun;
        }
    }
    // the first request runs at once, later ones are debounced by REQ_TIME
    public void requestDevUnread() {
        // Cancelling first means a burst of requests ends in one query. Example: three refreshes
        // 500 ms apart after the first run produce a single query 2000 ms after the third.
        IPCamApplication.getMainHandler().removeCallbacks(unreadDevMsgRunnable);
        if (unreadDevMsgRunnable.isFirstRun()) {
            IPCamApplication.getMainHandler().post(unreadDevMsgRunnable);
        } else {
            IPCamApplication.getMainHandler().postDelayed(unreadDevMsgRunnable, REQ_TIME);
        }
    }

}
