/*
 * Checks a device for upgrades and starts one. checkUpdate reports the result in one of two ways,
 * chosen by the caller's isShowError flag. update wraps the upgrade request in a progress
 * indicator. Both register their request with addSubscribe and skip all view calls when mView is
 * null.
 */
package com.cmcc.hemuyi.iot.network.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.network.http.request.DeviceUpgradeRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDevIsUpgradeRequest;
import com.cmcc.hemuyi.iot.network.http.response.UpgradeInfoResponse;
import com.cmcc.hemuyi.iot.network.presenter.contact.UpdateContact;

public class UpdatePresenter extends RxPresenter<UpdateContact.View> implements UpdateContact.Presenter {
    @Override
    public void checkUpdate(String devId, final boolean isShowError) {
        // When isShowError is true, the reply's flag, description, version and size go to
        // showUpdateInfo and errors show their message. When it is false, only the flag goes to
        // checkUpdateSuccess and errors call checkUpdateError without a message. The flag is
        // passed through without being checked here.
        addSubscribe(AndlinkHelper.getInstance().queryDevIsUpgrade(new QueryDevIsUpgradeRequest(devId), new NormalCallBack<UpgradeInfoResponse>() {
            @Override
            public void onNext(UpgradeInfoResponse response) {

                if (mView != null){
                    if (isShowError){
                        mView.showUpdateInfo(response.flag, response.description, response.version, response.size);
                    }else{
                        mView.checkUpdateSuccess(response.flag);
                    }
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    if (isShowError){
                        mView.showError(message);
                    }else {
                        mView.checkUpdateError();
                    }

                }
            }
        }));
    }

    @Override
    public void update(String devId) {
        if (mView != null){
            mView.showProgress();
        }
        // On success the view enters its updating state; otherwise it shows the server's result
        // message. Progress is dismissed once a reply or an error arrives.
        addSubscribe(AndlinkHelper.getInstance().deviceUpgrade(new DeviceUpgradeRequest(devId), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (mView != null){
                    if (response.isSuccess()){
                        mView.updating();
                    }else {
                        mView.showError(response.getResultMsg());
                    }
                    mView.dismissProgress();
                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.showError(message);
                    mView.dismissProgress();
                }
            }
        }));
    }
}
