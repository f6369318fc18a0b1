/*
 * Runs a UDP scan-and-bind flow through AddNetworkPresenter. onCreate starts a broadcast scan, and
 * the presenter reports its results through the View methods. Each device that has no flag yet
 * gets one bind-status query, and the answer is written back into the devices list. After a device
 * is picked, getPasswordSuccess sends the bind request with the user's mobile number. The showBtn
 * field links these steps: scan() sets it, a pick clears it so a scan ending later cannot show the
 * button, and a bind failure sets it again.
 */
package com.cmcc.hemuyi.iot.network.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.MVPBaseActivity;
import com.cmcc.hemuyi.iot.adapter.helper.OnItemClickListener;
import com.cmcc.hemuyi.iot.network.adapter.NetworkListAdapter;
import com.cmcc.hemuyi.iot.network.bean.UdpScanReceiveData;
import com.cmcc.hemuyi.iot.network.bean.UdpScanSendData;
import com.cmcc.hemuyi.iot.network.http.HttpConstance;
import com.cmcc.hemuyi.iot.network.presenter.AddNetworkPresenter;
import com.cmcc.hemuyi.iot.network.presenter.contact.AddNetworkContact;
import com.cmcc.hemuyi.iot.network.utils.UdpUtils;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a network device (extra "model": HttpConstance.MODEL_AP or MODEL_RE): scans the local
 * network, shows each device found with a bind button when it is not bound yet, and binds the one
 * picked with the Wi-Fi password it gives over the local network.
 */
public class AddNetworkActivity extends MVPBaseActivity<AddNetworkPresenter> implements AddNetworkContact.View {

    /**
     * The limited broadcast address, so the scan request reaches every host on the local subnet
     * without knowing any device's address.
     */
    private static final String BROADCAST = "255.255.255.255";

    /**
     * The device picked in the list. getPasswordSuccess reads it back to bind, so it must be set
     * before the password answer arrives.
     */
    UdpScanReceiveData udpScanReceiveData;
    /**
     * Whether the scan-again button shows when a scan ends; off while a picked device is bound.
     */
    boolean showBtn = true;

    private NetworkListAdapter adapter;
    /**
     * Replaced by each showNetworkList. showBindStatus sets flags on these objects and then asks
     * the adapter to redraw.
     */
    private List<UdpScanReceiveData> devices = new ArrayList<>();
    private TextView scanTip;
    private Button btnScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_network);
        mPresenter = new AddNetworkPresenter();
        scanTip = (TextView) findViewById(R.id.scan_tip);
        btnScan = (Button) findViewById(R.id.btn_scan);
        RecyclerView networkList = (RecyclerView) findViewById(R.id.network_list);
        networkList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NetworkListAdapter(this, getIntent().getStringExtra("model"));
        adapter.setOnItemClickListener(new OnItemClickListener<UdpScanReceiveData>() {
            /**
             * Picking a device starts binding and ends the UDP scan.
             */
            @Override
            public void onItemClick(View view, UdpScanReceiveData data, int position) {
                // Stored before the password request below because the bind step later needs this
                // device's id and name.
                AddNetworkActivity.this.udpScanReceiveData = data;
                AddNetworkActivity.this.showBindding(AddNetworkActivity.this.udpScanReceiveData.getName());
                // Binding continues in getPasswordSuccess or getPasswordFail.
                AddNetworkActivity.this.mPresenter.getWifiPassword(AddNetworkActivity.this.udpScanReceiveData.getDeviceID());
                // The UDP scan is closed once a device is chosen, so no further scan results arrive
                // during binding.
                UdpUtils.getInstance().close();
                AddNetworkActivity.this.showBtn = false;
            }

            @Override
            public void onItemLongClick(View view, UdpScanReceiveData data, int position) {
            }
        });
        networkList.setAdapter(adapter);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        scan();
    }

    private void scan() {
        // Lets the button show again when this scan ends. The button stays hidden while the scan
        // runs, so a second tap cannot start a parallel scan.
        showBtn = true;
        btnScan.setVisibility(View.GONE);
        // A single scan message, sent to the broadcast address.
        mPresenter.scanNetwork(BROADCAST, new UdpScanSendData(HttpConstance.MSG_DEV_SCAN));
    }

    @Override
    protected void onDestroy() {
        // Closes UdpUtils even when no device was picked, so scanning does not outlive the screen.
        UdpUtils.getInstance().close();
        super.onDestroy();
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
    }

    /**
     * Each device is asked for once whether it is bound; the answer comes to showBindStatus.
     */
    @Override
    public void showNetworkList(List<UdpScanReceiveData> receiveDataList) {
        // Kept so that showBindStatus can find devices by id.
        devices = receiveDataList;
        adapter.refresh(receiveDataList);
        for (UdpScanReceiveData data : receiveDataList) {
            // Devices that already have a flag are not asked again.
            if (data.getFlag() == null) {
                mPresenter.queryDevIsBinded(data.getDeviceID());
            }
        }
    }

    @Override
    public void showScanComplete() {
        // False while a picked device is being bound, so the button stays hidden.
        if (showBtn) {
            btnScan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showScanFailed() {
        scanTip.setText(R.string.network_empty);
    }

    @Override
    public void showScaning() {
        scanTip.setText(R.string.setup_scanning);
    }

    @Override
    public void showBindding(String message) {
        scanTip.setText(message);
        showProgressCircle(false);
    }

    @Override
    public void showBindFailed() {
        hideProgressCircle();
        scanTip.setText(R.string.network_bind_failed);
        // The bind attempt is over: the button shows now, and later scan ends may show it too.
        showBtn = true;
        btnScan.setVisibility(View.VISIBLE);
    }

    /**
     * status is the device id, message its flag: HttpConstance.UN_BIND shows its bind button.
     */
    @Override
    public void showBindStatus(String status, String message) {
        // Every entry with that id gets the flag, so duplicate entries all update. An id that is
        // not in the list changes nothing, but the list is still redrawn.
        for (UdpScanReceiveData data : devices) {
            if (status.equals(data.getDeviceID())) {
                data.setFlag(message);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showBindSuccess(String message) {
        hideProgressCircle();
        IotUiUtil.toast(getString(R.string.bind_to_andlink_success));
        finish();
    }

    @Override
    public void getPasswordSuccess(String password) {
        // The bind request carries the picked device's id and name, the password the device gave,
        // and the session's mobile number.
        mPresenter.bindNetwork(udpScanReceiveData.getDeviceID(), udpScanReceiveData.getName(), password,
                UserSession.getMobile());
    }

    @Override
    public void getPasswordFail(String message) {
        // Shows the reason first, then resets the screen as for any bind failure.
        showError(message);
        showBindFailed();
    }
}
