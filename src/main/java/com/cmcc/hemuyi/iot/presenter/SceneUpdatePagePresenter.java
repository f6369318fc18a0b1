/*
 * Presenter for the scene edit page. updateBean sends a scene through AndlinkHelper and reports
 * the returned scene id, and queryAndLinkDeviceList loads a device list for the page. It
 * implements the generic AutomateUpdateContact presenter with AndLinkSceneBean as the edited type.
 */
package com.cmcc.hemuyi.iot.presenter;

import android.text.TextUtils;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.QueryDeviceList4PageReq;
import com.cmcc.hemuyi.iot.http.request.UpdateSceneReq;
import com.cmcc.hemuyi.iot.http.response.QueryDeviceList4PageRsp;
import com.cmcc.hemuyi.iot.http.response.UpdateSceneRsp;
import com.cmcc.hemuyi.iot.presenter.contact.AutomateUpdateContact;

public class SceneUpdatePagePresenter extends RxPresenter<AutomateUpdateContact.View> implements AutomateUpdateContact.Presenter<AndLinkSceneBean> {

    @Override
    public void updateBean(boolean mCreateType, AndLinkSceneBean bean) {
        // The create flag goes into the request constructor, so one method covers both values of
        // the flag. The whole bean is set as the request's parameters.
        UpdateSceneReq req = new UpdateSceneReq(mCreateType);
        req.setParameters(bean);
        addSubscribe(AndlinkHelper.getInstance().updateScene(req, new NormalCallBack<UpdateSceneRsp>() {
            @Override
            public void onNext(UpdateSceneRsp rsp) {
                // Success is judged by a non-empty sceneId rather than by a status flag. A null or
                // empty id leaves the view without any callback.
                if (!TextUtils.isEmpty(rsp.sceneId)) {
                    if (mView != null) {
                        mView.updateBeanSuccess(rsp.sceneId); // 更新成功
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

    @Override
    public void queryAndLinkDeviceList() {
        // The same fixed constructor arguments are sent on every call, and callers cannot change
        // them.
        addSubscribe(AndlinkHelper.getInstance().queryDeviceList4Page(new QueryDeviceList4PageReq(0, "1", "1000"), new NormalCallBack<QueryDeviceList4PageRsp>() {
            @Override
            public void onNext(QueryDeviceList4PageRsp rsp) {
                if (mView != null) {
                    // getDevices() is forwarded as it is, and rsp is not null-checked before the
                    // call.
                    mView.queryDeviceSuccess(rsp.getDevices());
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

    @Override
    public void getTemplateDetail(String deviceTypeId, String productId, String deviceId) {
    }
}
