/*
 * Fetches one video's detail, reads its thumbs-up status and submits a play-count call, all
 * through ManagementHelper, for the video detail view. Each method builds its request from the
 * given ids, registers the call with addSubscribe and, on success, forwards the result only when
 * both the response and mView are non-null. An error reaches showError only when the message is
 * non-null too, so a null message produces no view call. The three methods share no state beyond
 * mView and can be called in any order.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.ManagementHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.GetPlayVideoAmountReq;
import com.cmcc.hemuyi.iot.http.request.GetThumbUpVideoAmountReq;
import com.cmcc.hemuyi.iot.http.request.GetVideoDetailReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.GetThumbUpVideoAmountRsp;
import com.cmcc.hemuyi.iot.http.response.GetVideoDetailRsp;
import com.cmcc.hemuyi.iot.presenter.contact.VideoDetailContact;

/**
 * 视频详情
 */
public class VideoDetailPresenter extends RxPresenter<VideoDetailContact.View> implements VideoDetailContact.Presenter {
    @Override
    public void getVideoDetail(String id, String mac) {
        // The detail request needs both the video id and the device mac.
        GetVideoDetailReq req = new GetVideoDetailReq(id, mac);
        addSubscribe(ManagementHelper.getInstance().getVideoDetail(req, new NormalCallBack<GetVideoDetailRsp>() {
            @Override
            public void onNext(GetVideoDetailRsp getVideoDetailRsp) {
                if (getVideoDetailRsp != null && mView != null) {
                    // The whole response object is handed to the view unchanged.
                    mView.returnVideoDetail(getVideoDetailRsp);
                }
            }

            @Override
            public void onError(String e) {
                if (e != null && mView != null) {
                    mView.showError(e);
                }
            }
        }));
    }

    @Override
    public void getThumbupVideoCount(String id) {
        GetThumbUpVideoAmountReq req = new GetThumbUpVideoAmountReq(id);
        addSubscribe(ManagementHelper.getInstance().getThumbupVideoCount(req, new NormalCallBack<GetThumbUpVideoAmountRsp>() {
            @Override
            public void onNext(GetThumbUpVideoAmountRsp getThumbUpVideoAmountRsp) {
                if (getThumbUpVideoAmountRsp != null && mView != null) {
                    // Only the thumbUpStatus field is forwarded, not an amount.
                    mView.returnThumupCountStatus(getThumbUpVideoAmountRsp.thumbUpStatus);
                }
            }

            @Override
            public void onError(String e) {
                if (e != null && mView != null) {
                    mView.showError(e);
                }
            }
        }));
    }

    @Override
    public void getPlayVideoCount(String id) {
        GetPlayVideoAmountReq req = new GetPlayVideoAmountReq(id);
        // The play-count call is reported as plain success: once the response is non-null, nothing
        // from its body reaches the view.
        addSubscribe(ManagementHelper.getInstance().getPlayVideoCount(req, new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse andLinkBaseResponse) {
                if (andLinkBaseResponse != null && mView != null) {
                    mView.returnPlayCountSuccess();
                }
            }

            @Override
            public void onError(String e) {
                if (e != null && mView != null) {
                    mView.showError(e);
                }
            }
        }));
    }
}
