/*
 * Shows one message row per camera that the camera manager lists as not shared, in a RecyclerView
 * whose adapter holds the same list object that initMsgList clears and refills. Each resume
 * rebuilds the rows and starts a background task for the cameras' latest messages; when it
 * finishes, the rows are rebuilt once more without a new task and an update action is broadcast.
 * The fragment's own receiver listens for that action and redraws the adapter, so every broadcast
 * sent here, including those after presenter callbacks store read status, comes back as a redraw.
 * A weakly held network callback clears isLoaded when the connection drops.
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

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.callback2.ResultCallback;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.CameraMessageAdapter;
import com.cmcc.hemuyi.iot.base.LazyBaseRxFragment;
import com.cmcc.hemuyi.iot.bean.CameraMsgItem;
import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.preferences.MessagePrefference;
import com.cmcc.hemuyi.iot.presenter.MessagePresenter;
import com.cmcc.hemuyi.iot.presenter.contact.MessageContact;
import com.cmcc.hemuyi.iot.task.LoadCameraLastMsgTask;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CameraMsgFragment extends LazyBaseRxFragment<MessagePresenter> implements
        OnLoadMoreListener, OnRefreshListener, MessageContact.View {
    public static final String TAG="CameraMsgFragment";
    RecyclerView mRecyclerView;
    View mMsgEmptyRl;

    CameraMessageAdapter mCameraMessageAdapter;
    LoadCameraLastMsgTask mLoadCameraLastMsgTask;
    /**
     * Singleton camera source; initMsgList reads its camera list afresh on every call.
     */
    com.arcsoft.privarex.camera.CameraManager mCameraManager = com.arcsoft.privarex.camera.CameraManager.getInstance();
    /**
     * Only written in the shown code: the network callback sets it false on disconnect.
     */
    private boolean isLoaded = false;
    /**
     * Created and registered at most once, guarded by the null check in onCreateView, so a
     * recreated view does not add a second listener.
     */
    private ResultCallback mNetworkCallback;

    public CameraMsgFragment() {
    }

    /**
     * Static so the anonymous callback has no implicit reference to an outer fragment; it reaches
     * the fragment only through the weak reference, and does nothing once that fragment has been
     * collected.
     */
    private static ResultCallback newNetworkCallback(CameraMsgFragment fragment) {
        final WeakReference<CameraMsgFragment> ref = new WeakReference<>(fragment);
        return new ResultCallback() {
            @Override
            public void onResult(boolean isConnected) {
                CameraMsgFragment f = ref.get();
                if (f != null && !isConnected) {
                    f.isLoaded = false;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_camera_message, null);
        initViews(view);
        initListeners();
        // This listener only clears isLoaded when the connection drops; it is added once per
        // fragment, holds the fragment only weakly and is removed in onDestroy.
        if (mNetworkCallback == null) {
            mNetworkCallback = newNetworkCallback(this);
            NetworkUtils.addResultCallback(mNetworkCallback);
        }
        // Created after initViews, so presenter callbacks such as showUnReadMessage find
        // mCameraMessageAdapter already set.
        mPresenter = new MessagePresenter();
        return view;
    }

    private void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.swipe_target);
        mMsgEmptyRl = view.findViewById(R.id.msg_empty_rl);
        // cameraMsgList is initialised at construction, so the adapter gets a non-null list; later
        // rebuilds mutate this same instance.
        mCameraMessageAdapter = new CameraMessageAdapter(mActivity, cameraMsgList);
        mRecyclerView.setAdapter(mCameraMessageAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        // Both swipe gestures are off, so the layout's refresh and load-more listeners registered
        // below are not reached by swiping.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);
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
                onRefresh();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Listens for the same action this fragment broadcasts, so its own broadcasts trigger the
        // adapter redraw; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
        mContext.registerReceiver(receiver, intentFilter);
    }

    /**
     * Keeps exactly one of the empty view and the swipe layout visible; the null checks let it run
     * before the views exist.
     */
    public void setMsgEmtpy(boolean isEmpty) {
        if (mMsgEmptyRl != null) {
            mMsgEmptyRl.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // true starts the latest-message task as well as rebuilding the rows.
        initMsgList(true);
        if(mCameraMessageAdapter!=null) {
            mCameraMessageAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver and network-callback registrations made in onCreateView.
        mContext.unregisterReceiver(receiver);
        NetworkUtils.unregister(mNetworkCallback);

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
    public void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> queryDeviceUnReadMessageBeanList) {

    }

    @Override
    public void showQueryNotice(List<QueryNoticeBean> queryNoticBeanList) {
    }

    @Override
    public void showError(String error) {
        hideProgressCircle();
        IotUiUtil.toast(error);
    }

    @Override
    public void showUnReadMessage(QueryUnReadMessageRsp queryUnReadMessageRsp) {

        // A null response is ignored: no status is stored and nothing is broadcast.
        if (queryUnReadMessageRsp != null) {
            Logger.error("queryUnReadMessageRsp", "queryUnReadMessageRsp="+queryUnReadMessageRsp.flag);
            MessagePrefference.initMsgStatus(queryUnReadMessageRsp);
            mCameraMessageAdapter.notifyDataSetChanged();
            // Any registered receiver of this action, including this fragment's, refreshes on it.
            Intent intent = new Intent("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void showNoticRead(AndLinkBaseResponse response) {
        // Sets all four status values to 1 whatever the response holds.
        MessagePrefference.initMsgStatus(1, 1, 1, 1);
        Intent intent = new Intent("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
        mContext.sendBroadcast(intent);
    }

    SwipeToLoadLayout swipeToLoadLayout;
    ArrayList<CameraMsgItem> cameraMsgList=new ArrayList<>();


    //更新消息列表数据
    public void initMsgList(boolean isLast) {
        List<com.arcsoft.privarex.data.CameraInfo> allCameraList = mCameraManager.getCameras();
        // Rows are rebuilt from scratch, so each call makes new CameraMsgItem objects in the list
        // the adapter already holds.
        cameraMsgList.clear();
        if (null != allCameraList) {
            for (int i = 0; i < allCameraList.size(); i++) {
                com.arcsoft.privarex.data.CameraInfo info = allCameraList.get(i);
                CameraMsgItem cameraMsgItem = new CameraMsgItem(info);
                // Shared cameras get no row, and update() runs only for kept rows.
                if (!info.isSharedDevice()) {
                    cameraMsgItem.update();
                    cameraMsgList.add(cameraMsgItem);
                }
            }
        }
        setMsgEmtpy(cameraMsgList.size() == 0 ? true : false);
        if(isLast){
            loadCameraLastMsgTask();
        }
        mCameraMessageAdapter.update(cameraMsgList);
    }

    /**
     * Each call creates and starts a new task over the current rows; the field keeps only the
     * latest one.
     */
    public void loadCameraLastMsgTask(){

        mLoadCameraLastMsgTask=new LoadCameraLastMsgTask(cameraMsgList){
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // false rebuilds the rows from the loaded data without launching another task.
                initMsgList(false);
                Intent intent = new Intent("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
                mContext.sendBroadcast(intent);
            }
        };
        mLoadCameraLastMsgTask.startWork();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null or empty action is skipped, and the action is matched ignoring case.
            if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP")) {
                if(mCameraMessageAdapter!=null) {
                    mCameraMessageAdapter.notifyDataSetChanged();
                }

            }
        }
    };
}
