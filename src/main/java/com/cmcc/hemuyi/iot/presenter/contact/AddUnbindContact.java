/*
 * Declares the View and Presenter contracts for a screen that handles unbind records. Presenter
 * takes the requests: an upload token, add, update, and query by account id. View receives the
 * results. Upload and query each have their own failure callback, while add and update report only
 * success.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.UnBindBean;
import com.cmcc.hemuyi.iot.http.request.AddUnbindAppliServiceReq;
import com.cmcc.hemuyi.iot.http.request.UpdateUnbindInfoReq;
import com.cmcc.hemuyi.iot.http.response.UploadRsp;

public interface AddUnbindContact {

    interface View extends BaseView {
        void uploadSuccess(UploadRsp mUploadRsp);
        void uploadFailed(String msg);
        void addSuccess();
        void updateSuccess();
        void returnToken(String mToken);
        void queryUnbindInfoResult(UnBindBean body);
        void queryUnbindInfoFailed();
    }

    /**
     * Presenter does not extend BasePresenter, so this contract does not declare how a View is
     * attached to an implementation.
     */
    interface Presenter {
        void genUploadToken();
        void addUnbindAppli(AddUnbindAppliServiceReq req);
        void updateUnbind(UpdateUnbindInfoReq req);
        void queryUnbindInfo(String accountId);
    }

}
