/*
 * Shows a discovery screen: a banner carousel above a paged list, inside a pull-to-refresh and
 * load-more layout, fed by a presenter that answers through the View callbacks. A refresh resets
 * the page counter to 1 and asks for the banner and the first page. Each page result is handed to
 * the adapter, then advances the counter so the next load-more asks for the following page.
 * Finishing a load stops the spinners, toggles the empty view and clears the unread count. A
 * broadcast receiver, alive from onCreate to onDestroy, lets the web detail screen either force a
 * refresh or push new counters for one item back into the list.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.andlink.widget.VerticalScrollView;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.DiscoveryListAdapter;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.banner.Banner;
import com.cmcc.hemuyi.iot.banner.listener.OnBannerListener;
import com.cmcc.hemuyi.iot.banner.loader.GlideImageLoader;
import com.cmcc.hemuyi.iot.base.BaseRxFragment;
import com.cmcc.hemuyi.iot.base.RxBus;
import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.iot.event.SetUnreadEvent;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;
import com.cmcc.hemuyi.iot.presenter.DiscoveryPresenter;
import com.cmcc.hemuyi.iot.presenter.contact.DiscoveryContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.cmcc.hemuyi.iot.utils.UrlUtil;
import com.cmcc.hemuyi.iot.view.RecyleViewDividerItemDecoration;
import com.arcsoft.privarex.WebViewActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：发现
 */
public class DiscoveryFragment extends BaseRxFragment<DiscoveryPresenter>
        implements OnLoadMoreListener, OnRefreshListener, DiscoveryContact.View{

    private Banner banner;

    /**
     * Page to request next: reset by onRefresh, advanced after every page result, and compared
     * with 1 in refreshData to tell a first page from a later one. For example, once the first
     * page arrives it becomes 2, so load-more asks for page 2.
     */
    private int curPage = 1;  //当前第几页
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private DiscoveryListAdapter mAdapter;

    /**
     * Holds the latest banner beans in the same order as the image URLs given to the banner, so a
     * click position maps to its bean; null until the first non-empty banner result.
     */
    private List<DiscoveryBean> bannerList;

    private TextView emptyTv;
    private View containerView;

    private VerticalScrollView swipe_target;

    private ImageView to_top;

    /**
     * Used both as the receiver's filter action and, from other screens, as the action to send.
     */
    public static final String UPDATE_BROADCASTRECEIVER_STRING = "UPDATE_BROADCASTRECEIVER_STRING";
    private UpdateBroadcastReceiver updateBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy ties the receiver to the fragment
        // itself, not to its view, so it survives view recreation.
        registerUpdateReceiver();
    }

    private void registerUpdateReceiver(){
        try{
            if (updateBroadcastReceiver == null) {
                updateBroadcastReceiver = new UpdateBroadcastReceiver();
            }
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(updateBroadcastReceiver, new IntentFilter(UPDATE_BROADCASTRECEIVER_STRING),
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(updateBroadcastReceiver, new IntentFilter(UPDATE_BROADCASTRECEIVER_STRING));
            }
        }catch (Exception e){
            // Any failure, such as a null context when the fragment is not attached, is printed
            // and swallowed, leaving the list without external updates.
            e.printStackTrace();
        }
    }

    private void unregisterUpdateReceiver() {
        try {
            if (updateBroadcastReceiver != null) {
                getContext().unregisterReceiver(updateBroadcastReceiver);
                // Clearing the field lets a later registration build a fresh receiver and keeps a
                // second unregister from running.
                updateBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUpdateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iot_fragment_discovery, container, false);
        // The presenter is created before initViews installs the listeners that call it.
        mPresenter = new DiscoveryPresenter();
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is where the first load starts: the refresh state drives the layout's refresh
        // listener, which is onRefresh.
        swipeToLoadLayout.setRefreshing(true);
    }

    private void initViews(View view) {
        banner = view.findViewById(R.id.discovery_banner);
        to_top = view.findViewById(R.id.to_top);
        swipe_target = view.findViewById(R.id.swipe_target);
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Banner clicks before the first banner result are ignored; banners always pass
                // type 1 and an empty id to the URL builder, unlike list items.
                if (bannerList != null) {
                    gotoWebDetail(bannerList.get(position).getTitle(), UrlUtil.getDiscoverUrl(bannerList.get(position).getLinkUrl(), 1, ""), bannerList.get(position));
                }
            }
        });
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        mRecyclerView = view.findViewById(R.id.discovery_rl);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new RecyleViewDividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL,
                R.drawable.iot_discovery_divider, 0, false));
        mAdapter = new DiscoveryListAdapter(getContext(), new OnItemClickListener<DiscoveryBean>() {
            @Override
            public void onItemClick(View view, DiscoveryBean object, int position) {
                // List items build their URL from their own link, type and discover id.
                gotoWebDetail(object.getTitle(), UrlUtil.getDiscoverUrl(object.getLinkUrl(), object.getType(), object.getDiscoverId()), object);
            }

            @Override
            public void onItemLongClick(View view, DiscoveryBean object, int position) {

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        //回到顶端
        swipe_target.setOnScrollChangedListener(new VerticalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldL, int oldT) {
                //滑动距离超过一屏高度时显示回到顶端按钮，回到顶部时隐藏
                if (t > swipe_target.getMeasuredHeight()) {
                    if (to_top.getVisibility() == View.GONE)
                        to_top.setVisibility(View.VISIBLE);
                } else if (t <= 0) {
                    if (to_top.getVisibility() == View.VISIBLE)
                        to_top.setVisibility(View.GONE);
                }
            }
        });
        to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Tracing hooks bracket the click handler; the enter and exit calls must stay
                // paired.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                swipe_target.smoothScrollTo(0, 0);
                // Hidden at once, without waiting for the scroll listener to report offset 0.
                to_top.setVisibility(View.GONE);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        emptyTv = view.findViewById(R.id.empty_view);
        containerView = view.findViewById(R.id.discovery_rl_container);
    }

    private void gotoWebDetail(String title, String url, DiscoveryBean discoveryBean) {
        Intent webDetail = new Intent(getActivity(), WebViewActivity.class);
        webDetail.putExtra("com.cmcc.hemuyi..title", title);
        webDetail.putExtra("com.cmcc.hemuyi..url", url);
        // The bean key is the same one UpdateBroadcastReceiver reads back, so the detail screen
        // can return the updated bean under it.
        webDetail.putExtra("com.cmcc.hemuyi..discoverybean", discoveryBean);
        startActivityForResult(webDetail, 1);
    }

    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
    }

    @Override
    public void onRefresh() {
        // The counter is reset before querying so the page result is treated as a first page and
        // replaces the list.
        curPage = 1;
        mPresenter.queryBannerList();
        mPresenter.queryDiscoveryListSafe(curPage);
    }

    @Override
    public void onLoadMore() {
        // Uses curPage as already advanced past the last page received.
        mPresenter.queryDiscoveryListSafe(curPage);
    }


    @Override
    public void onStop() {
        super.onStop();
        //轮播图暂停
        if (banner != null && isStart) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void showDiscoveryListByPage(List<DiscoveryBean> iotMsgMoreList, boolean hasNext) {
        // A null list still advances the page and completes loading; the increment comes after
        // refreshData so its first-page check sees the page just requested.
        if (iotMsgMoreList != null)
            refreshData(iotMsgMoreList);
        curPage++;
        loadingMoreComplete(hasNext);
    }

    private synchronized void refreshData(List<DiscoveryBean> list) {
        Log.e("devuser", "list.size() =" + list.size());
        // The second argument is true only for page 1, separating a fresh list from an appended
        // page.
        mAdapter.updateData(list, curPage == 1);
    }

    private void showEmptyView(boolean isEmpty) {
        if (emptyTv != null) {
            emptyTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        if (containerView != null) {
            containerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    private void loadingMoreComplete(boolean hasNext) {
        refreshComplete();
        if (hasNext) {
            swipeToLoadLayout.setLoadMoreEnabled(true);
        } else {
            // The all-shown toast appears only when something is listed, and load-more is disabled
            // so no request goes past the last page.
            if (mAdapter.getItemCount() > 0) {
                IotUiUtil.toast(IotUiUtil.getString(R.string.msg_had_show_all_datas));
            }
            swipeToLoadLayout.setLoadMoreEnabled(false);
        }
    }

    private void refreshComplete() {
        // Runs after both success and error, so the empty view always matches the adapter's item
        // count.
        if (mAdapter.getItemCount() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
        if (swipeToLoadLayout != null) {
            // Ends whichever gesture is active, checking load-more first.
            if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            } else if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
        }
        // Every finished load, including a failed one, clears the unread marker.
        setUnreadDiscovery();
    }

    /**
     * 轮播图开始播放
     */
    private boolean isStart;

    @Override
    public void showBannerList(List<DiscoveryBean> discoveryBean) {
        // A null or empty result hides the banner and keeps the old bannerList.
        if (discoveryBean != null && discoveryBean.size() > 0) {
            List<String> bannerImageUrls = new ArrayList<>();
            // Each image URL is a stored prefix plus the bean's image path, with a default
            // constant when the preference is absent.
            String bannerPrefixUrl = PrefsHelper.open(mContext.getApplicationContext(), "GeneralInfo")
                    .getString("Discoverimageurl", ExtraConstantCode.DISCOVER_IMAGEURL_DEFAULT);
            for (DiscoveryBean bean : discoveryBean) {
                bannerImageUrls.add(bannerPrefixUrl + bean.getImgUrl());
            }
            // The first result configures the loader and starts the carousel; later results refill
            // bannerList in place and only swap the images.
            if (bannerList == null) {
                bannerList = new ArrayList<>();
                bannerList.addAll(discoveryBean);
                banner.setVisibility(View.VISIBLE);
                banner.setImageLoader(new GlideImageLoader())
                        .setImages(bannerImageUrls).start();
                isStart = true;
            } else {
                bannerList.clear();
                bannerList.addAll(discoveryBean);
                banner.setVisibility(View.VISIBLE);
                banner.update(bannerImageUrls);
                isStart = true;
            }
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDiscoveryListError(String msg) {
        // An error still ends the spinners and updates the empty view.
        refreshComplete();
    }

    @Override
    public void showSetUnreadSuccess() {

    }

    @Override
    public void showUnreadCount(int count) {
        // Publishes the count on the RxBus so other subscribers can update their badges.
        RxBus.getDefault().post(new SetUnreadEvent(count));
    }

    @Override
    protected void updateData() {
        super.updateData();
        if (swipeToLoadLayout != null) {
            // An outside request to reload shows the spinner, which in turn triggers onRefresh.
            swipeToLoadLayout.setRefreshing(true);
        }
    }

    @Override
    protected void hideViews() {
        super.hideViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setUnreadDiscovery() {
        // If the stored unread count is positive, the presenter is told to mark discoveries read
        // and subscribers are sent a count of 0 so their badges clear.
        int unRead = PrefsHelper.open(IPCamApplication.getContext(), "GeneralInfo")
                .getInt("com.cmcc.hemuyi.DiscoveryUnread", 0);
        if (unRead > 0) {
            mPresenter.setUnreadDiscover();
            RxBus.getDefault().post(new SetUnreadEvent(0));
        }
    }

    class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A true load-other-page flag forces a full reload; any other intent is expected to
            // carry an updated bean.
            if (intent.hasExtra("com.cmcc.hemuyi..loadotherpage") &&
                    intent.getBooleanExtra("com.cmcc.hemuyi..loadotherpage", false)) {
                onRefresh();
            }
            else {
                // Items match on trimmed discover ids, so " 42" matches "42"; a missing bean or a
                // null id on either side updates nothing.
                DiscoveryBean bean = (DiscoveryBean) intent.getSerializableExtra("com.cmcc.hemuyi..discoverybean");
                for (DiscoveryBean bean1 : mAdapter.getmList()) {
                    if (bean != null && bean.getDiscoverId() != null && bean1.getDiscoverId() != null
                            && bean.getDiscoverId().trim().equals(bean1.getDiscoverId().trim())) {
                        bean1.setReadAmount(bean.getReadAmount());
                        bean1.setThumbUpAmount(bean.getThumbUpAmount());
                        bean1.setSharedAmount(bean.getSharedAmount());
                        bean1.setThumbUpStatus(bean.getThumbUpStatus());
                    }
                }
                // The whole list is redrawn because the matching positions are not tracked.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
