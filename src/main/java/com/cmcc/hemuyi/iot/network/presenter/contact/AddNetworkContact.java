/*
 * Declares the presenter and view contract for adding a network device. The presenter takes scan,
 * bind, Wi-Fi password and bound-state requests. The view, which extends BaseView, gets scan
 * results as a list of UdpScanReceiveData and passwords, statuses and messages as plain strings.
 */
package com.cmcc.hemuyi.iot.network.presenter.contact;

import com.cmcc.hemuyi.iot.base.BaseView;
import com.cmcc.hemuyi.iot.network.bean.UdpScanReceiveData;
import com.cmcc.hemuyi.iot.network.bean.UdpScanSendData;

import java.util.List;

public interface AddNetworkContact {
    interface Presenter<T> {
        public void scanNetwork(String hardwareVersion, UdpScanSendData sendData);

        /**
         * The Wi-Fi name, its password and enc all travel as plain strings, and nothing in this
         * contract checks their format.
         */
        public void bindNetwork(String hardwareVersion, String ssid, String ssid_pass, String enc);

        public void getWifiPassword(String ssid);
        public void queryDevIsBinded(String deviceId);
    }
    interface View extends BaseView {
        public void showNetworkList(List<UdpScanReceiveData> receiveDataList);
        public void showScanComplete();
        public void showScanFailed();
        public void showScaning();
        public void showBindding(String message);
        public void showBindFailed();
        public void showBindStatus(String status,String message);
        public void showBindSuccess(String message);
        public void getPasswordSuccess(String password);
        public void getPasswordFail(String message);
    }
}
