/*
 * Lazy-loading counterpart of BaseAllRxFragment: it extends LazyBaseRxFragment with AllPresenter
 * and implements the AllContact.View callbacks shown here as empty methods, so errors and results
 * are ignored unless a subclass overrides them. The class is abstract, so any AllContact.View
 * methods not stubbed here must be implemented by concrete subclasses. Visibility-driven loading
 * comes from the parent, and subclasses typically trigger presenter requests from its visibility
 * hooks.
 */
package com.cmcc.hemuyi.iot.base;

import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryHomeSceneRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageNumberRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.presenter.AllPresenter;
import com.cmcc.hemuyi.iot.presenter.contact.AllContact;

import java.util.ArrayList;
import java.util.List;

/**
 * All相关都去除提示错误消息
 */
public abstract class LazyAllBaseRxFragment extends LazyBaseRxFragment<AllPresenter> implements AllContact.View {
    /**
     * Empty so presenter errors reach the user only when a subclass overrides this.
     */
    @Override
    public void showError(String msg) {
    }

    /**
     * Each success callback is a no-op default that a subclass overrides for the data it shows.
     */
    @Override
    public void showQueryHomeScene(QueryHomeSceneRsp rsp) {

    }

    @Override
    public void showQueryHomeSceneError(String msg) {

    }

    @Override
    public void showSortScene(AndLinkBaseResponse rsp) {

    }

    @Override
    public void showSortSceneError(String msg) {

    }

    @Override
    public void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> list) {

    }

    @Override
    public void showQueryDeviceUnReadMessageError(String msg) {

    }

    @Override
    public void showQueryNotice(ArrayList<QueryNoticeBean> list) {

    }

    @Override
    public void showQueryNoticeError(String msg) {

    }

    @Override
    public void showQueryUnReadMessage(QueryUnReadMessageRsp rsp) {

    }

    @Override
    public void showQueryUnReadMessageError(String msg) {

    }

    @Override
    public void showNoticRead(AndLinkBaseResponse rsp) {

    }

    @Override
    public void showSetNoticReadError(String msg) {

    }

    @Override
    public void showQueryUnReadMessageNumber(QueryUnReadMessageNumberRsp rsp) {

    }

    /**
     * Error callbacks are silent too, matching the class's no-message rule.
     */
    @Override
    public void showQueryUnReadMessageNumberError(String msg) {

    }

}
