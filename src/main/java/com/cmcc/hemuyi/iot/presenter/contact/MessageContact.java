/*
 * Message-screen contract. The Presenter queries notices, unread messages and device unread
 * messages, and marks notices as read, each through its own request object. The View has one
 * display callback for each of these four requests and no error callbacks. Implementations
 * therefore have no declared path for reporting failures to this View.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BasePresenter;
import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.QueryNoticeReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageReq;
import com.cmcc.hemuyi.iot.http.request.SetNoticReadReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;

import java.util.List;

/**
 * 描述：消息
 */
public interface MessageContact {

    interface View extends BaseView {
        /**
         * Accepts any List of notices, unlike AllContact.View, which requires an ArrayList for the
         * same data.
         */
        void showQueryNotice(List<QueryNoticeBean> body);
        void showUnReadMessage(QueryUnReadMessageRsp body);
        void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> body);
        void showNoticRead(AndLinkBaseResponse body);
    }

    /**
     * Extends BasePresenter typed with MessageContact.View, so it cannot be paired with
     * AllContact's View.
     */
    interface Presenter extends BasePresenter<MessageContact.View> {
        void queryNotice(QueryNoticeReq req);
        void queryUnReadMessage(QueryUnReadMessageReq req);
        void queryDeviceUnReadMessage(QueryDeviceUnReadMessageReq req);
        void setNoticRead(SetNoticReadReq req);
    }

}
