/*
 * Declares a Wi-Fi settings contract in which the presenter reads, or writes a name, security type
 * and password, by stuId, and the view refreshes with the name and password strings.
 */
package com.cmcc.hemuyi.iot.network.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;

public interface WifiSetContact {
    interface Presenter {
        public void getWifiInfo(String stuId);
        public void updateWifiInfo(String stuId,String name,String secType,String password);
    }
    interface View extends BaseView {
        public void refreshWifiInfo(String name,String password);
        public void dismissProgress();
        public void showProgress();
        public void showCountDown();

    }
}
