/*
 * Pairs one rename request, which takes an access token, a serial and the new name, with a view
 * callback that receives the name to display.
 */
package com.cmcc.hemuyi.iot.network.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;

public interface LinkDevContact {
    interface Presenter {
        public void renameLinkedDev(String accessToken,String serial,String name);
    }

    interface View extends BaseView {
        public void updateDevName(String name);
    }
}
