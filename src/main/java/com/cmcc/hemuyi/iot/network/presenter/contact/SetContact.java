/*
 * Declares a settings contract keyed by stuId. The presenter side covers recover, restart, update
 * check, unbind and rename. The view side covers name refresh, the update-check result, progress,
 * countdown and a callback for returning to the home page.
 */
package com.cmcc.hemuyi.iot.network.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;

public interface SetContact {
    interface Presenter {
        public void recover(String stuId);
        public void restart(String stuId);
        public void checkUpdate(String stuId);
        public void unBind(String stuId);
        public void rename(String stuId, String name);
    }
    interface View extends BaseView {
        public void updateDevName(String name);
        public void checkUpdateSuccess();
        public void checkUpdateError();
        public void dismissProgress();
        public void showProgress();
        public void showCountDown();
        public void gotoHomePage();

    }
}
