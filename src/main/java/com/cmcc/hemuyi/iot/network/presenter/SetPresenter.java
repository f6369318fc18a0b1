/*
 * Backs the SetContact view: checks for upgrades, sends the restart and recover control codes,
 * unbinds the device and renames it. Unbinding and renaming also keep the local Network table in
 * the IoT database in step with the server. Every method hands its request's return value to
 * addSubscribe, and every method that acts on the device shows progress first and relies on its
 * callbacks to dismiss it. Database writes happen only after a server reply and only while a view
 * is set, and a DbException is printed, not rethrown.
 */
package com.cmcc.hemuyi.iot.network.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.db.DbManagers;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.network.bean.Network;
import com.cmcc.hemuyi.iot.network.http.request.DeviceControlRequest;
import com.cmcc.hemuyi.iot.network.http.request.DeviceUnBindRequest;
import com.cmcc.hemuyi.iot.network.http.request.QueryDevIsUpgradeRequest;
import com.cmcc.hemuyi.iot.network.http.request.UpdateDevNameRequest;
import com.cmcc.hemuyi.iot.network.http.response.UpgradeInfoResponse;
import com.cmcc.hemuyi.iot.network.presenter.contact.SetContact;

import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SetPresenter extends RxPresenter<SetContact.View> implements SetContact.Presenter {
    @Override
    public void checkUpdate(String devId) {
        // Flag "0" maps to checkUpdateSuccess and every other flag, including null, maps to
        // checkUpdateError. Writing "0".equals keeps a null flag from throwing. A failed call also
        // ends in checkUpdateError and shows no message.
        addSubscribe(AndlinkHelper.getInstance().queryDevIsUpgrade(new QueryDevIsUpgradeRequest(devId), new NormalCallBack<UpgradeInfoResponse>() {
            @Override
            public void onNext(UpgradeInfoResponse response) {
                if (mView != null){
                    if ("0".equals(response.flag)){

                        mView.checkUpdateSuccess();
                    }else {
                        mView.checkUpdateError();
                    }

                }
            }

            @Override
            public void onError(String message) {
                if (mView != null){
                    mView.checkUpdateError();
                }
            }
        }));
    }

    @Override
    public void restart(String devId) {
        if (mView != null){
            mView.showProgress();
        }
        // Same code "2" flow as the other restart methods, but this view's method is spelled
        // dismissProgress.
        DeviceControlRequest request = new DeviceControlRequest(devId, "2", null);
        addSubscribe(AndlinkHelper.getInstance().deviceControl(request, new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (mView != null){
                    if (response.isSuccess()){
                        mView.showCountDown();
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

    @Override
    public void recover(String devId) {
        if (mView != null){
            mView.showProgress();
        }
        // Follows the restart flow step for step but sends control code "3"; success likewise
        // leads to showCountDown.
        addSubscribe(AndlinkHelper.getInstance().deviceControl(new DeviceControlRequest(devId, "3", null), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (mView != null){
                    if (response.isSuccess()){
                        mView.showCountDown();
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

    @Override
    public void unBind(final String devId) {
        if (mView != null){
            mView.showProgress();
        }
        addSubscribe(AndlinkHelper.getInstance().deviceUnBind(new DeviceUnBindRequest(devId), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                // isSuccess is not checked here. Whatever the result code, the result message is
                // shown, the view goes to the home page, and every local Network row whose
                // deviceId equals devId is deleted.
                if (mView != null){
                    mView.showError(response.getResultMsg());
                    mView.gotoHomePage();
                    mView.dismissProgress();
                    try {
                        // remove the unbound device from the local database
                        DbManagers.getIotDb().delete(Network.class,
                                WhereBuilder.b("deviceId", "=", devId));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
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

    @Override
    public void rename(final String name, final String devId) {
        if (mView != null){
            mView.showProgress();
        }
        addSubscribe(AndlinkHelper.getInstance().updateDevName(new UpdateDevNameRequest(name, devId), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (mView != null){
                    // On success the new name is written to the deviceName column of every row
                    // matching devId before the view is told. dismissProgress is inside the try,
                    // so it runs only when that write succeeds, while updateDevName runs either
                    // way.
                    if (response.isSuccess()){
                        // store the new name in the local database
                        try {
                            DbManagers.getIotDb().update(Network.class,
                                    WhereBuilder.b("deviceId", "=", devId),
                                    new org.xutils.common.util.KeyValue[]{new org.xutils.common.util.KeyValue("deviceName", name)});
                            mView.dismissProgress();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        mView.updateDevName(name);
                    }else{
                        mView.showError(response.getResultMsg());
                        mView.dismissProgress();
                    }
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
