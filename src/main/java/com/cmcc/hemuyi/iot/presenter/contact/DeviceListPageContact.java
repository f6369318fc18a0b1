/*
 * Declares a paged device-list request and the View callback that receives the devices.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BasePresenter;
import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceList4PageReq;

import java.util.List;

public interface DeviceListPageContact {

    interface View extends BaseView {
        void showContent(List<AndLinkDeviceBean> body);
    }

    /**
     * Extends BasePresenter typed with this contract's View, which ties any implementation to
     * showContent.
     */
    interface Presenter extends BasePresenter<DeviceListPageContact.View> {

        void getDeviceList(QueryDeviceList4PageReq req);
    }

}
