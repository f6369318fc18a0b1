/*
 * Declares an update contract in which the presenter checks for or starts an update by stuId, and
 * checkUpdate also takes a boolean isLoadingDialog. The view receives update details as four
 * strings.
 */
package com.cmcc.hemuyi.iot.network.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;

public interface UpdateContact {
    interface Presenter {
        public void update(String stuId);
        public void checkUpdate(String stuId, boolean isLoadingDialog);
    }
    interface View extends BaseView {
        public void showUpdateInfo(String flag, String description, String version,String size);
        public void checkUpdateSuccess(String version);
        public void checkUpdateError();
        public void dismissProgress();
        public void showProgress();
        public void updating();
    }
}
