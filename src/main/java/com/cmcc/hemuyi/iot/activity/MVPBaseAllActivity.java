/*
 * Concrete base for screens bound to AllPresenter. Because the class is not abstract, it must give
 * a body to every AllContact.View callback and to initToolbarData, and each body here is empty. A
 * subclass overrides only the results it shows and inherits silent no-ops for the rest, errors
 * included. Nothing here assigns mPresenter, so the parent's attach and detach run only if a
 * subclass sets it.
 */
package com.cmcc.hemuyi.iot.activity;

import com.cmcc.hemuyi.iot.http.bean.IndexPopupBean;
import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryHomeSceneRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageNumberRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageRsp;
import com.cmcc.hemuyi.iot.network.bean.Network;
import com.cmcc.hemuyi.iot.presenter.AllPresenter;
import com.cmcc.hemuyi.iot.presenter.contact.AllContact;

import java.util.ArrayList;
import java.util.List;

public class MVPBaseAllActivity extends MVPBaseActivity<AllPresenter> implements AllContact.View {
    /**
     * Errors reach no UI unless a subclass overrides this.
     */
    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void showQueryHomeScene(QueryHomeSceneRsp homeSceneRsp) {

    }

    @Override
    public void showQueryHomeSceneError(String errorMessage) {

    }

    @Override
    public void showSortScene(AndLinkBaseResponse baseResponse) {

    }

    @Override
    public void showSortSceneError(String errorMessage) {

    }

    /**
     * Left empty, so the toolbar hook in setContentView does nothing beyond the parent's title
     * setup.
     */
    @Override
    public void initToolbarData() {

    }

    @Override
    public void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> list) {

    }

    @Override
    public void showQueryDeviceUnReadMessageError(String errMsg) {

    }

    @Override
    public void showQueryNotice(ArrayList<QueryNoticeBean> list) {

    }

    @Override
    public void showQueryNoticeError(String errMsg) {

    }

    @Override
    public void showQueryUnReadMessage(QueryUnReadMessageRsp baseResponse) {

    }

    @Override
    public void showQueryUnReadMessageError(String errorMessage) {

    }

    @Override
    public void showNoticRead(AndLinkBaseResponse baseResponse) {

    }

    @Override
    public void showSetNoticReadError(String errorMessage) {

    }

    @Override
    public void showQueryUnReadMessageNumber(QueryUnReadMessageNumberRsp queryUnReadMessageNumberRsp) {

    }

    @Override
    public void showQueryUnReadMessageNumberError(String errorMessage) {

    }

    @Override
    public void showIndexPopup(List<IndexPopupBean> indexPopupBean) {

    }


    /**
     * Network list and network detail results are also ignored by default.
     */
    @Override
    public void showNetworks(List<Network> list) {

    }

    @Override
    public void showNetworkDetails(Network network) {

    }
}
