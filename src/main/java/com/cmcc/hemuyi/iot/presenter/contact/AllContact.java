/*
 * Defines the contract between one screen and its presenter for notices, unread messages, home
 * scenes, networks and index popups. Presenter declares ten requests, each taking a request
 * object, an id or nothing. View declares the matching display callbacks. Most requests also have
 * an error callback that carries a String message. The network, network-detail and index-popup
 * requests have no error callback here, so an implementation has no declared way to report their
 * failures to the View.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BasePresenter;
import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.IndexPopupBean;
import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.QueryHomeSceneReq;
import com.cmcc.hemuyi.iot.http.request.QueryNoticeReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageNumberReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.SetNoticReadReq;
import com.cmcc.hemuyi.iot.http.request.SortSceneReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryHomeSceneRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageNumberRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.network.bean.Network;

import java.util.ArrayList;
import java.util.List;

public interface AllContact {

    /**
     * Extends BaseView, so any screen implementing it must also meet the shared base view contract
     * as well as these callbacks.
     */
    interface View extends BaseView{
        /**
         * Takes an ArrayList rather than a List, so a caller must pass that concrete type.
         * MessageContact's version of this callback accepts any List.
         */
        void showQueryNotice(ArrayList<QueryNoticeBean> body);
        void showSetNoticReadError(String msg);
        void showQueryNoticeError(String msg);
        void showNoticRead(AndLinkBaseResponse body);
        void showQueryUnReadMessage(QueryUnReadMessageRsp body);
        void showQueryUnReadMessageError(String msg);
        void showQueryUnReadMessageNumber(QueryUnReadMessageNumberRsp body);
        void showQueryUnReadMessageNumberError(String msg);
        void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> body);
        void showQueryDeviceUnReadMessageError(String msg);
        void showSortScene(AndLinkBaseResponse body);
        void showSortSceneError(String msg);
        void showQueryHomeScene(QueryHomeSceneRsp body);
        void showQueryHomeSceneError(String msg);
        /**
         * The list form and the single-Network form come from two separate Presenter calls:
         * queryNetworks and getNetworkDetails.
         */
        void showNetworks(List<Network> networks);
        void showNetworkDetails(Network networkDetails);
        void showIndexPopup(List<IndexPopupBean> body);
    }

    /**
     * Extends BasePresenter typed with this file's View, which binds any implementation to this
     * View rather than to another contract's View.
     */
    interface Presenter extends BasePresenter<View>{
        void queryNotice(QueryNoticeReq req);
        void setNoticRead(SetNoticReadReq req);
        void queryUnReadMessage(QueryUnReadMessageReq req);
        void queryUnReadMessageNumber(QueryUnReadMessageNumberReq req);
        void queryDeviceUnReadMessage(QueryDeviceUnReadMessageReq req);
        void sortScene(SortSceneReq req);
        void queryHomeScene(QueryHomeSceneReq req);
        void queryNetworks();
        /**
         * Looks up a single network by its uuid string; its result goes to showNetworkDetails.
         */
        void getNetworkDetails(String uuid);
        void queryIndexPopupList();
    }

}
