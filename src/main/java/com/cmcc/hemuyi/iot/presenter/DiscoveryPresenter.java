/*
 * Serves a discovery feed: a paged list, a banner list, an unread count and a call that marks
 * items as read. The paged list has two routes. queryDiscoveryList goes through ManagementHelper
 * via queryList. queryDiscoveryListSafe builds an AndMuRequest for the getDiscoverListImgSafe
 * service and posts it with RetrofitHelper. Both routes compute hasMore the same way and report to
 * showDiscoveryListByPage or showDiscoveryListError. The banner list uses the same service through
 * queryDiscoverListSafe but reports through showBannerList and showError. Failures of the unread
 * count and of marking as read are only logged, never shown to the view.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.ManagementHelper;
import com.cmcc.hemuyi.iot.http.RetrofitHelper;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;
import com.cmcc.hemuyi.iot.http.callback.CallBack;
import com.cmcc.hemuyi.iot.http.callback.TypeProxy;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.AndMuRequest;
import com.cmcc.hemuyi.iot.http.request.QueryDiscoveryListReq;
import com.cmcc.hemuyi.iot.http.request.UnreadDiscoverReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.GetUnreadDiscoverRsp;
import com.cmcc.hemuyi.iot.presenter.contact.DiscoveryContact;

import java.util.List;

public class DiscoveryPresenter extends RxPresenter<DiscoveryContact.View> implements DiscoveryContact.Presenter {

    @Override
    public void queryDiscoveryList(int page) {
        // setExclude(1) is applied on both paged routes. The banner request does not use it and
        // instead sets type 1 and a page size of 20.
        QueryDiscoveryListReq req = new QueryDiscoveryListReq(page).setExclude(1);
        queryList(req, new NormalCallBack<AndLinkBaseResponse<List<DiscoveryBean>>>() {
            @Override
            public void onNext(AndLinkBaseResponse<List<DiscoveryBean>> listBaseResponse) {
                if (mView != null) {
                    if (listBaseResponse.isSuccess()) {
                        // More pages exist when the total exceeds the items covered so far. With
                        // total 25, page 2 and page size 10, 25 > 20 gives true; at page 3, 25 >
                        // 30 gives false. A failure reported by the server goes to the list error
                        // path, not to showError.
                        boolean hasMore = listBaseResponse.getTotal() > listBaseResponse.getPage() * listBaseResponse.getPageSize();
                        mView.showDiscoveryListByPage(listBaseResponse.getData(), hasMore);
                    } else {
                        mView.showDiscoveryListError(listBaseResponse.getResultMsg());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showDiscoveryListError(errorMsg);
                }
            }
        });
    }

    @Override
    public void queryDiscoveryListSafe(int page) {
        QueryDiscoveryListReq req = new QueryDiscoveryListReq(page).setExclude(1);
        // A raw AndMuRequest typed for a discovery list is built here. The list request supplies
        // only its parameters; the list request object itself is never sent.
        final AndMuRequest request = new AndMuRequest<List<DiscoveryBean>>();
        request.setServiceAndMethod("getDiscoverListImgSafe", "invoke", true);
        request.setParams(req.parameters);
        // The empty braces create an anonymous subclass, so its generic superclass
        // List<DiscoveryBean> stays readable by reflection despite erasure. It is passed to
        // postRequestWithType together with the request.
        TypeProxy typeProxy = new TypeProxy<List<DiscoveryBean>>() {
        };
        // This route uses CallBack with onSuccess rather than NormalCallBack with onNext. Its
        // success and error handling mirror queryDiscoveryList exactly.
        addSubscribe(RetrofitHelper.getInstance().postRequestWithType(request, RetrofitHelper.getInstance().getAndLinkUrl(), typeProxy, new CallBack<AndLinkBaseResponse<List<DiscoveryBean>>>() {
            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showDiscoveryListError(errorMsg);
                }
            }

            @Override
            public void onSuccess(AndLinkBaseResponse<List<DiscoveryBean>> listBaseResponse) {
                if (mView != null) {
                    if (listBaseResponse.isSuccess()) {
                        boolean hasMore = listBaseResponse.getTotal() > listBaseResponse.getPage() * listBaseResponse.getPageSize();
                        mView.showDiscoveryListByPage(listBaseResponse.getData(), hasMore);
                    } else {
                        mView.showDiscoveryListError(listBaseResponse.getResultMsg());
                    }
                }
            }
        }));
    }

    /**
     * Used by the banner path. It posts to the AndLink URL and passes DiscoveryBean.class as the
     * element type alongside the callback, then registers the call with addSubscribe.
     */
    private void queryDiscoverListSafe(AndMuRequest request, NormalCallBack<AndLinkBaseResponse<List<DiscoveryBean>>> back) {
        addSubscribe(RetrofitHelper.getInstance().postRequestListRspCallBack(request, RetrofitHelper.getInstance().getAndLinkUrl(), DiscoveryBean
                .class, back));
    }


    @Override
    public void queryBannerList() {
        // The banner request has no page argument; it sets type 1 and page size 20 instead.
        QueryDiscoveryListReq req = new QueryDiscoveryListReq().setType(1).setPageSize(20);
        final AndMuRequest request = new AndMuRequest<List<DiscoveryBean>>();
        request.setServiceAndMethod("getDiscoverListImgSafe", "invoke", true);
        request.setParams(req.parameters);
        queryDiscoverListSafe(request, new NormalCallBack<AndLinkBaseResponse<List<DiscoveryBean>>>() {

            @Override
            public void onNext(AndLinkBaseResponse<List<DiscoveryBean>> listBaseResponse) {
                if (mView != null) {
                    if (listBaseResponse.isSuccess()) {
                        // No hasMore is computed here, because banners are handed over as a single
                        // list.
                        mView.showBannerList(listBaseResponse.getData());
                    } else {
                        mView.showError(listBaseResponse.getResultMsg());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showError(errorMsg);
                }
            }
        });
    }

    @Override
    public void getUnreadDiscoverCount() {
        // UnreadDiscoverReq(false) is used for reading the count, and UnreadDiscoverReq(true) for
        // marking as read below.
        addSubscribe(ManagementHelper.getInstance().getUnreadDiscoverCount(new UnreadDiscoverReq(false), new NormalCallBack<GetUnreadDiscoverRsp>() {
            @Override
            public void onNext(GetUnreadDiscoverRsp getUnreadDiscoverRsp) {
                if (mView != null) {
                    mView.showUnreadCount(getUnreadDiscoverRsp.getUnreadCount());
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A failed count leaves the view untouched; the error is only logged.
                Logger.error("DiscoveryPresenter", "getUnreadDiscoverCount fail " + errorMsg);
            }
        }));
    }

    @Override
    public void setUnreadDiscover() {
        addSubscribe(ManagementHelper.getInstance().setUnreadDiscover(new UnreadDiscoverReq(true), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse andLinkBaseResponse) {
                // Success notifies the view. A failure reported by the server and a failed call
                // are both only logged under the DiscoveryPresenter tag.
                if (andLinkBaseResponse.isSuccess()) {
                    if (mView != null) {
                        mView.showSetUnreadSuccess();
                    }
                } else {
                    Logger.error("DiscoveryPresenter", "setUnreadDiscover " + andLinkBaseResponse.getResultMsg());
                }
            }

            @Override
            public void onError(String errorMsg) {
                Logger.error("DiscoveryPresenter", "setUnreadDiscover fail " + errorMsg);
            }
        }));
    }

    /**
     * A thin wrapper that sends the paged route through ManagementHelper and registers it with
     * addSubscribe, like the other calls.
     */
    private void queryList(QueryDiscoveryListReq req, NormalCallBack<AndLinkBaseResponse<List<DiscoveryBean>>> back) {
        addSubscribe(ManagementHelper.getInstance().queryDiscoveryList(req, back));
    }
}
