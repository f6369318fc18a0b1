/*
 * Loads the video square list through ManagementHelper and turns each response item into a
 * VideoBean for the list view. One request is sent per call. The result is converted in full
 * before the view gets it, and errors go to showError.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.ManagementHelper;
import com.cmcc.hemuyi.iot.http.bean.VideoBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.QueryVideoSquareListReq;
import com.cmcc.hemuyi.iot.http.response.QueryVideoSquareListRsp;
import com.cmcc.hemuyi.iot.presenter.contact.VideoSquareListContact;

import java.util.ArrayList;
import java.util.List;

public class VideoSquareListPresenter extends RxPresenter<VideoSquareListContact.View> implements VideoSquareListContact.Presenter {
    @Override
    public void queryVideoSquareList() {
        QueryVideoSquareListReq req = new QueryVideoSquareListReq();
        addSubscribe(ManagementHelper.getInstance().queryVideoSquareList(req, new NormalCallBack<List<QueryVideoSquareListRsp>>() {
            @Override
            public void onNext(List<QueryVideoSquareListRsp> queryVideoSquareListRsps) {
                // A null list produces no view call; an empty list still reaches the view, as an
                // empty VideoBean list.
                if (queryVideoSquareListRsps != null && mView != null) {
                    List<VideoBean> list = new ArrayList<>();
                    // Copies six fields per item into a new bean, keeping the server's order, so
                    // item three of the response becomes row three of the list.
                    for (QueryVideoSquareListRsp rsp : queryVideoSquareListRsps) {
                        VideoBean bean = new VideoBean();
                        bean.setId(rsp.getId());
                        bean.setMac(rsp.getMac());
                        bean.setImgUrl(rsp.getImgUrl());
                        bean.setPlayAmount(rsp.getPlayAmount());
                        bean.setThumbUpAmount(rsp.getThumbUpAmount());
                        bean.setTitle(rsp.getTitle());
                        list.add(bean);
                    }
                    mView.returnVideoSquareList(list);
                }
            }

            @Override
            public void onError(String e) {
                // A null error message is dropped rather than shown.
                if (e != null && mView != null) {
                    mView.showError(e);
                }
            }
        }));
    }
}
