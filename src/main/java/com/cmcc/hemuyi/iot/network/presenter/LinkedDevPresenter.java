/*
 * Renames a device linked under another device: renameLinkedDev sends the new name with both ids
 * through AndlinkHelper and registers the call with addSubscribe. On success it hands the caller's
 * own name back to the view, so the view shows the name it asked for rather than one read from the
 * reply.
 */
package com.cmcc.hemuyi.iot.network.presenter;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.network.http.request.UpdateLinkedDevNameRequest;
import com.cmcc.hemuyi.iot.network.presenter.contact.LinkDevContact;

public class LinkedDevPresenter extends RxPresenter<LinkDevContact.View> implements LinkDevContact.Presenter {


    @Override
    public void renameLinkedDev(String devId, final String name, String lianDevId) {
        // The request takes name first, then devId, then lianDevId, which is not the order of this
        // method's parameters. On failure the view shows either the server's result message or the
        // error text, and its name stays unchanged.
        addSubscribe(AndlinkHelper.getInstance().updateLinkedDevName(new UpdateLinkedDevNameRequest(name, devId, lianDevId), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse response) {
                if (mView != null){
                    if (response.isSuccess()){
                        mView.updateDevName(name);
                    }else {
                        mView.showError(response.getResultMsg());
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
}
