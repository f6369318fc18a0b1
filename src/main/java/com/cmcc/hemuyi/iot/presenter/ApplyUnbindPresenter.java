/*
 * Fetches the list of unbind applications, deletes one entry by id, and requests encryption of a
 * customer string. Each request is registered with addSubscribe, and its result is routed to the
 * attached view. The list and delete calls go through ManagementHelper, while the encryption call
 * goes through AndlinkHelper. Every callback checks mView for null first, so a result that arrives
 * when no view is attached is dropped.
 */
package com.cmcc.hemuyi.iot.presenter;

import android.text.TextUtils;

import com.cmcc.hemuyi.iot.base.RxPresenter;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.ManagementHelper;
import com.cmcc.hemuyi.iot.http.bean.UnBindBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.DelUnbindReq;
import com.cmcc.hemuyi.iot.http.request.GetCustomerDatEncryptionReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnbindApplistReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.GetCustomerDatEncryptionRsp;
import com.cmcc.hemuyi.iot.presenter.contact.ApplyUnbindContact;

import java.util.List;

public class ApplyUnbindPresenter extends RxPresenter<ApplyUnbindContact.View> implements ApplyUnbindContact.Presenter {

    @Override
    public void queryUnbindApplist() {
        // The fixed values 1 and 1000 are sent on every call, and no paging state is kept here.
        // Repeated calls therefore send the same request, and the returned list is passed to the
        // view as it arrives.
        addSubscribe(ManagementHelper.getInstance().queryUnbindApplist(new QueryUnbindApplistReq(1, 1000), new NormalCallBack<List<UnBindBean>>() {
            @Override
            public void onNext(List<UnBindBean> unBindBean) {
                if (mView != null) {
                    mView.showUnbindApplist(unBindBean);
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
    public void delUnbindInfo(String id) {
        addSubscribe(ManagementHelper.getInstance().delUnbindInfo(new DelUnbindReq(id), new NormalCallBack<AndLinkBaseResponse>() {
            @Override
            public void onNext(AndLinkBaseResponse andLinkBaseResponse) {
                // A null response produces neither success nor error, so the view hears nothing.
                // Only a non-null body leads to unbindSuccess.
                if (andLinkBaseResponse != null) {
                    if (mView != null) {
                        mView.unbindSuccess();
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
    public void getCustomerDatEncryption(String inData) {
        addSubscribe(AndlinkHelper.getInstance().getCustomerDatEncryption(new GetCustomerDatEncryptionReq(inData), new NormalCallBack<GetCustomerDatEncryptionRsp>() {
            @Override
            public void onNext(GetCustomerDatEncryptionRsp getCustomerDatEncryptionRsp) {
                if (getCustomerDatEncryptionRsp != null) {
                    if (mView != null) {
                        // Only resultMsg of the response is handed to the view as the encrypted
                        // data; no other field is read here.
                        mView.showDataEncryption(getCustomerDatEncryptionRsp.resultMsg);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mView != null) {
                    // TextUtils.isEmpty is true for both null and "", so an empty or missing error
                    // message reaches the view as nothing at all. The other two methods here pass
                    // every error on.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        mView.showError(errorMsg);
                    }
                }
            }
        }));
    }

}
