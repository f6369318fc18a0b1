/*
 * Pairs a View and a Presenter for listing unbind records, deleting one by account id, and passing
 * customer data through an encryption call. Each request has a matching View callback, and none
 * has a failure callback.
 */
package com.cmcc.hemuyi.iot.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.http.bean.UnBindBean;

import java.util.List;

public interface ApplyUnbindContact {

    interface View extends BaseView {
        void showUnbindApplist(List<UnBindBean> bean);
        void unbindSuccess();
        void showDataEncryption(String customerData);
    }

    interface Presenter {
        void queryUnbindApplist();
        void delUnbindInfo(String accountId);
        void getCustomerDatEncryption(String customerData);
    }

}
