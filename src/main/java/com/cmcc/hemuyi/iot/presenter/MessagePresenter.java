/*
 * Presenter for the message screens. It asks AndlinkHelper for unread device messages, notices,
 * the unread-message summary, and for a notice to be marked as read, then hands each result to the
 * view. All four methods share one shape: a NormalCallBack whose onNext forwards data and whose
 * onError logs the error and calls showError. They differ in what onNext checks first. The two
 * list queries require a non-null response and pass only its devices or notices field, while the
 * other two pass the response itself, null included.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.QueryNoticeReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.SetNoticReadReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryDeviceUnReadMessageRsp;
import com.cmcc.hemuyi.iot.http.response.QueryNoticeRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.presenter.contact.MessageContact;

public class MessagePresenter extends RxPresenter<MessageContact.View> implements MessageContact.Presenter {

    @Override
    public void queryDeviceUnReadMessage(QueryDeviceUnReadMessageReq req) {
        addSubscribe(AndlinkHelper.getInstance().queryDeviceUnReadMessage(req, new NormalCallBack<QueryDeviceUnReadMessageRsp>() {
            @Override
            public void onNext(QueryDeviceUnReadMessageRsp rsp) {
                // A null response produces no view call, so the view receives nothing for it.
                if (rsp != null) {
                    if(mView!=null){
                        mView.showQueryDeviceUnReadMessage(rsp.devices);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // A null error message is dropped with no log and no showError, while an empty one
                // still reaches the view.
                if (errorMsg != null) {
                    Logger.error("setNoticRead","errorMsg="+errorMsg);
                    if(mView!=null){
                        mView.showError(errorMsg);
                    }
                }
            }
        }));
    }

    @Override
    public void queryNotice(QueryNoticeReq req) {
        addSubscribe(AndlinkHelper.getInstance().queryNotice(req, new NormalCallBack<QueryNoticeRsp>() {
            @Override
            public void onNext(QueryNoticeRsp rsp) {
                // Only the notices field is forwarded, and that field may itself be null, because
                // only the response is checked.
                if (rsp != null) {
                    if(mView!=null){
                        mView.showQueryNotice(rsp.notices);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (errorMsg != null) {
                    Logger.error("setNoticRead","errorMsg="+errorMsg);
                    if(mView!=null){
                        mView.showError(errorMsg);
                    }
                }
            }
        }));
    }

    @Override
    public void queryUnReadMessage(QueryUnReadMessageReq req) {
        addSubscribe(AndlinkHelper.getInstance().queryUnReadMessage(req, new NormalCallBack<QueryUnReadMessageRsp>() {
            @Override
            public void onNext(QueryUnReadMessageRsp rsp) {
                // The whole response goes to the view with no null check, so showUnReadMessage
                // must accept null.
                if (mView != null) {
                    mView.showUnReadMessage(rsp);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (errorMsg != null) {
                    Logger.error("queryUnReadMessage","errorMsg="+errorMsg);
                    if(mView!=null){
                        mView.showError(errorMsg);
                    }
                }
            }
        }));
    }

    @Override
    public void setNoticRead(SetNoticReadReq req) {
        addSubscribe(AndlinkHelper.getInstance().setNoticRead(req, new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                // The view gets the raw response and judges success itself, because this method
                // does not read isSuccess.
                if (mView != null) {
                    mView.showNoticRead(response);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Same rule as the other handlers: only a non-null message is logged and shown.
                if (errorMsg != null) {
                    Logger.error("setNoticRead","errorMsg="+errorMsg);
                    if(mView!=null){
                        mView.showError(errorMsg);
                    }
                }
            }
        }));
    }
}
