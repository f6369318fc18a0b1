/*
 * Queries one page of devices using a request built by the caller. The device list goes to the
 * attached view, or the error message is shown on failure.
 */
package com.cmcc.hemuyi.iot.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceList4PageReq;
import com.cmcc.hemuyi.iot.http.response.QueryDeviceList4PageRsp;
import com.cmcc.hemuyi.iot.presenter.contact.DeviceListPageContact;

import java.util.ArrayList;

public class DeviceListPagePresenter extends RxPresenter<DeviceListPageContact.View> implements DeviceListPageContact.Presenter {


    /**
     * The caller builds and owns the request, so paging and filters are set outside this
     * presenter.
     */
    @Override
    public void getDeviceList(QueryDeviceList4PageReq req) {
        addSubscribe(AndlinkHelper.getInstance().queryDeviceList4Page(req, new NormalCallBack<QueryDeviceList4PageRsp>() {
            @Override
            public void onNext(QueryDeviceList4PageRsp rsp) {
                // A response without a device list makes no call to the view at all, neither
                // content nor error.
                if (rsp.getDevices() != null) {
                    // The view is given a copy of the devices from rsp.
                    ArrayList<AndLinkDeviceBean> list = new ArrayList<>(rsp.getDevices());
                    if (mView != null) {
                        mView.showContent(list);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    mView.showError(errorMsg);
                }
            }
        }));
    }
}
