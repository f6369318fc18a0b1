/*
 * Sends read, thumbs-up and share operations on a discovery item, and queries its full or simple
 * info, through AndlinkHelper for the web view page. The three operation methods differ in the
 * type number given to DiscoveryOperatorReq: setReadNum sends 0, setThumbsupNum 1 and setSharedNum
 * 2. Thumbs-up alone goes through sendThumbsupOperator and returns a status to the view. Both
 * queries report success only when the response carries data. A null data field and an error both
 * end in the same fail callback. Every callback checks mView before using it.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.DiscoveryBean;
import com.cmcc.hemuyi.iot.http.bean.DiscoverySimpleBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.DiscoveryOperatorReq;
import com.cmcc.hemuyi.iot.http.request.QueryDiscoveryInfoReq;
import com.cmcc.hemuyi.iot.http.request.QueryDiscoverySimpleInfoReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.DiscoveryOperatorRsp;
import com.cmcc.hemuyi.iot.presenter.contact.WebViewContact;

/**
 * WebView
 */
public class WebViewPresenter extends RxPresenter<WebViewContact.View> implements WebViewContact.Presenter {
    @Override
    public void setThumbsupNum(String id) {
        // Type 1 with the item id; this response type carries the new thumbs-up status.
        DiscoveryOperatorReq req = new DiscoveryOperatorReq(id, 1);
        addSubscribe(AndlinkHelper.getInstance().sendThumbsupOperator(req, new NormalCallBack<DiscoveryOperatorRsp>() {
            @Override
            public void onNext(DiscoveryOperatorRsp discoveryOperatorRsp) {
                if (mView != null) {
                    // Forwards the status from the response rather than assuming the thumb-up took
                    // effect.
                    mView.setThumbsupNumSuccess(discoveryOperatorRsp.getThumbUpStatus());
                }
            }

            @Override
            public void onError(String e) {
                if (mView != null) {
                }
            }
        }));
    }

    @Override
    public void setSharedNum(String id) {
        // Type 2 goes through sendDiscoveryOperator, and success is reported without reading the
        // response.
        DiscoveryOperatorReq req = new DiscoveryOperatorReq(id, 2);
        addSubscribe(AndlinkHelper.getInstance().sendDiscoveryOperator(req, new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse andLinkBaseResponse) {
                if (mView != null) {
                    mView.setSharedNumSuccess();
                }
            }

            @Override
            public void onError(String e) {
                if (mView != null) {
                }
            }
        }));
    }

    @Override
    public void setReadNum(String id) {
        // Type 0 uses the same sender as sharing; of the three operations, only this one reports
        // its error message to the view.
        DiscoveryOperatorReq req = new DiscoveryOperatorReq(id, 0);
        addSubscribe(AndlinkHelper.getInstance().sendDiscoveryOperator(req, new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse andLinkBaseResponse) {
                if (mView != null) {
                    mView.setReadNumSuccess();
                }
            }

            @Override
            public void onError(String e) {
                if (mView != null) {
                    mView.setReadNumFail(e);
                }
            }
        }));
    }

    @Override
    public void queryDetails(String id, String title) {
        QueryDiscoveryInfoReq req = new QueryDiscoveryInfoReq(id);
        // The title never goes to the server; it is kept only to hand back with the result.
        addSubscribe(AndlinkHelper.getInstance().queryDiscoveryInfo(req, new NormalCallBack<AndLinkBaseResponse<DiscoveryBean>>() {
            @Override
            public void onNext(AndLinkBaseResponse<DiscoveryBean> discoveryBeanAndLinkBaseResponse) {
                if (mView != null) {
                    // A successful call with null data counts as a failure, so the view gets
                    // setQueryFail just as on a network error. On success, the id and title are
                    // the caller's own arguments.
                    if (discoveryBeanAndLinkBaseResponse.data != null) {
                        mView.setQueryInfoSuccess(discoveryBeanAndLinkBaseResponse.data, id, title);
                    } else {
                        mView.setQueryFail();
                    }
                }
            }

            @Override
            public void onError(String e) {
                if (mView != null) {
                    mView.setQueryFail();
                }
            }
        }));
    }

    @Override
    public void queryDiscoveryInfo(String id) {
        QueryDiscoverySimpleInfoReq req = new QueryDiscoverySimpleInfoReq(id);
        // Follows the same pattern as queryDetails, but with the simple-info request and bean and
        // no title passed through.
        addSubscribe(AndlinkHelper.getInstance().queryDiscoverySimpleInfo(req, new NormalCallBack<AndLinkBaseResponse<DiscoverySimpleBean>>() {
            @Override
            public void onNext(AndLinkBaseResponse<DiscoverySimpleBean> discoverySimpleBeanAndLinkBaseResponse) {
                if (mView != null) {
                    // Null data ends in getDiscoveryInfoFail, the same callback onError uses.
                    if (discoverySimpleBeanAndLinkBaseResponse.data != null) {
                        mView.getDiscoveryInfoSuccess(discoverySimpleBeanAndLinkBaseResponse.data);
                    } else {
                        mView.getDiscoveryInfoFail();
                    }
                }
            }

            @Override
            public void onError(String e) {
                if (mView != null) {
                    mView.getDiscoveryInfoFail();
                }
            }
        }));
    }
}
