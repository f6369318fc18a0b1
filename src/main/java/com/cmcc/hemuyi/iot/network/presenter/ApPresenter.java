/*
 * Drives the ApContact view by sending device queries and control requests through the shared
 * AndlinkHelper instance and forwarding each callback result to the inherited mView. Every
 * callback first checks mView, so a reply that arrives when no view is set changes nothing. The
 * two queries push the linked-device list and the Wi-Fi switch state into the view. The three
 * control methods send a DeviceControlRequest with a different control code and turn success or
 * failure into view calls. Only the control methods hand their request's return value to
 * addSubscribe.
 */
package com.cmcc.hemuyi.iot.network.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.network.http.request.DeviceControlRequest;
import com.cmcc.hemuyi.iot.network.http.request.GetWifiSwitchRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDevInfoRequest;
import com.cmcc.hemuyi.iot.network.http.response.QueryDevInfoResponse;
import com.cmcc.hemuyi.iot.network.http.response.StatusResponse;
import com.cmcc.hemuyi.iot.network.presenter.contact.ApContact;

public class ApPresenter extends RxPresenter<ApContact.View> implements ApContact.Presenter{


    @Override
    public void initData(String devId) {
        // Only the linkedDevices list from the info reply reaches the view. On error the view gets
        // both the message and showFailed, so the screen can show a failed state as well as the
        // text.
        AndlinkHelper.getInstance().queryDevInfo(new QueryDevInfoRequest(devId), new NormalCallBack<QueryDevInfoResponse>() {
            @Override
            public void onNext(QueryDevInfoResponse response) {
                if (mView != null){
                    mView.refreshView(response.linkedDevices);
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.showError(message);
                    mView.showFailed();
                }

            }
        });

    }

    @Override
    public void getWifiStatus(String devId) {
        AndlinkHelper.getInstance().getWifiSwitch(new GetWifiSwitchRequest(devId), new NormalCallBack<StatusResponse>() {
            @Override
            public void onNext(StatusResponse response) {
                // A null reply is ignored, so the switch display keeps its previous value instead
                // of being cleared.
                if (mView != null && response != null){
                    mView.refreshWifiSwitch(response.status);
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.showError(message);
                    mView.showFailed();
                }

            }
        });
    }

    @Override
    public void wifiControl(String devId, final String operationPara) {
        // Sends control code "4" with the caller's parameter. On success the switch is set to the
        // parameter only when it is "1" or "2". For example, "2" leads to refreshWifiSwitch("2"),
        // while any other value, a failed result or an error leaves the switch alone. Errors show
        // the message but do not call showFailed.
        addSubscribe(AndlinkHelper.getInstance().deviceControl(new DeviceControlRequest(devId, "4", operationPara), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (mView != null){
                    if (response.isSuccess()){
                        if (operationPara.equals("2")){
                            mView.refreshWifiSwitch("2");
                        }else if (operationPara.equals("1")){
                            mView.refreshWifiSwitch("1");
                        }
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.showError(message);
                }

            }
        }));
    }

    @Override
    public void speedUp(String devId) {
        // Code "5" carries no parameter. A rejected result shows the server's result message
        // followed by showSpeedUpError. A failed call shows the error text followed by the same
        // call, so the view sees the same pair in both cases.
        addSubscribe(AndlinkHelper.getInstance().deviceControl(new DeviceControlRequest(devId, "5", null), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (mView != null){
                    if (response.isSuccess()){
                        mView.showSpeedUpSuccess();
                    }else {
                        mView.showError(response.getResultMsg());
                        mView.showSpeedUpError();
                    }

                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.showError(message);
                    mView.showSpeedUpError();
                }
            }
        }));
    }

    @Override
    public void restart(String devId) {
        // Progress is shown before code "2" is sent. Every callback that finds a view calls
        // dimissProgress, and showCountDown is reached only on a successful result.
        if (mView != null){
            mView.showProgress();
        }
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
