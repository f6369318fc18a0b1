package com.cmcc.hemuyi.iot.network.activity;

import android.view.View;

import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.network.bean.UdpScanReceiveData;
import com.cmcc.hemuyi.iot.network.presenter.AddNetworkPresenter;
import com.cmcc.hemuyi.iot.network.utils.UdpUtils;

/**
 * Item click handler for the scanned device list; picking a device starts binding and ends the UDP
 * scan.
 */
class AddNetworkActivity$1 implements OnItemClickListener<UdpScanReceiveData> {
    final /* synthetic */ AddNetworkActivity activity;

    AddNetworkActivity$1(AddNetworkActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(View view, UdpScanReceiveData data, int position) {
        this.activity.udpScanReceiveData = data;
        this.activity.showBindding(this.activity.udpScanReceiveData.getName());
        ((AddNetworkPresenter) this.activity.mPresenter).getWifiPassword(this.activity.udpScanReceiveData.getDeviceID());
        // The UDP scan is closed once a device is chosen, so no further scan results arrive during
        // binding.
        UdpUtils.getInstance().close();
        this.activity.showBtn = false;
    }

    public void onItemLongClick(View view, UdpScanReceiveData data, int position) {
    }
}
