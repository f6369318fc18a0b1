/*
 * Loads device information for the ReContact view and can restart the device. Both methods show
 * progress before their request, register it with addSubscribe, and dismiss progress in every
 * callback that finds a view. The outcome is shown by refreshView, showCountDown or showError.
 */
package com.cmcc.hemuyi.iot.network.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.network.bean.Network;
import com.cmcc.hemuyi.iot.network.http.request.DeviceControlRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDevInfoRequest;
import com.cmcc.hemuyi.iot.network.http.response.QueryDevInfoResponse;
import com.cmcc.hemuyi.iot.network.presenter.contact.ReContact;

public class RePresenter extends RxPresenter<ReContact.View> implements ReContact.Presenter<Network> {


    @Override
    public void initNetwork(String devId) {
        if (mView != null){
            mView.showProgress();
        }
        // Signal strength and the linked-device list from one info query refresh the view
        // together. A null reply skips the refresh but still dismisses progress, so the indicator
        // never stays on after a reply.
        addSubscribe(AndlinkHelper.getInstance().queryDevInfo(new QueryDevInfoRequest(devId), new NormalCallBack<QueryDevInfoResponse>() {
            @Override
            public void onNext(QueryDevInfoResponse response) {
                if (mView != null){

                    if (response != null){
                        mView.refreshView(response.strength, response.linkedDevices);
                    }
                    mView.dimissProgress();
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.showError(message);
                    mView.dimissProgress();
                }
            }
        }));
    }

    @Override
    public void restart(String devId) {
        if (mView != null){
            mView.showProgress();
        }
        // Sends control code "2" with no parameter, as ApPresenter.restart does. The countdown
        // starts only on success; otherwise the server's result message is shown, and progress is
        // dismissed either way.
        addSubscribe(AndlinkHelper.getInstance().deviceControl(new DeviceControlRequest(devId, "2", null), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (mView != null){

                    if (response.isSuccess()){
                        mView.showCountDown();
                    }else {
                        mView.showError(response.getResultMsg());
                    }
                    mView.dimissProgress();
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.showError(message);
                    mView.dimissProgress();
                }
            }
        }));
    }


}
