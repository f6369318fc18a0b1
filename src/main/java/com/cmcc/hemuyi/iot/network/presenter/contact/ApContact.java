/*
 * Declares a presenter and view contract in which each presenter call names its target by stuId.
 * The view receives linked devices as a list of LinkedDevice and the switch state as a string, and
 * it has separate callbacks for progress, countdown, speed-up results and failure.
 */
package com.cmcc.hemuyi.iot.network.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.network.bean.LinkedDevice;

import java.util.List;

public interface ApContact {
    interface Presenter{
        public void initData(String stuId);
        public void speedUp(String stuId);
        public void restart(String stuId);
        public void wifiControl(String stuId, String status);
        public void getWifiStatus(String stuId);
    }
    interface View extends BaseView {
        public void refreshView(List<LinkedDevice> linkedDevices);
        public void dimissProgress();
        public void showProgress();
        public void refreshWifiSwitch(String status);
        public void showSpeedUpSuccess();
        public void showSpeedUpError();
        public void showCountDown();
        public void showFailed();
    }
}
