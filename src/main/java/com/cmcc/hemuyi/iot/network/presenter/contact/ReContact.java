/*
 * Declares a presenter that restarts or initialises by stuId, and a view that receives a status
 * string together with the LinkedDevice list, plus progress and countdown callbacks.
 */
package com.cmcc.hemuyi.iot.network.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.network.bean.LinkedDevice;

import java.util.List;

public interface ReContact {
    interface Presenter<T> {
        /**
         * 重启
         */
        public void restart(String stuId);
        public void initNetwork(String stuId);

    }

    interface View extends BaseView {
        public void refreshView(String status, List<LinkedDevice> linkedDevices);
        public void dimissProgress();
        public void showProgress();
        public void showCountDown();
    }
}
