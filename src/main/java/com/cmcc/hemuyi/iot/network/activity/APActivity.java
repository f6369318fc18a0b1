/*
 * Shows one panel AP, passed in as a Network, and forwards every user action to ApPresenter with
 * the AP's device id; the ApContact.View methods below show the answers. onCreate starts loading
 * the linked-device list and the Wi-Fi switch state at once. The list loads again when
 * LinkedDevActivity returns RESULT_OK. A restart answer opens a 60-second count-down dialog, and
 * onDestroy cancels the timer and dismisses the dialog so neither outlives the screen.
 */
package com.cmcc.hemuyi.iot.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.MVPBaseActivity;
import com.cmcc.hemuyi.iot.network.adapter.LinkDevAdapter;
import com.cmcc.hemuyi.iot.network.bean.LinkedDevice;
import com.cmcc.hemuyi.iot.network.bean.Network;
import com.cmcc.hemuyi.iot.network.http.HttpConstance;
import com.cmcc.hemuyi.iot.network.presenter.ApPresenter;
import com.cmcc.hemuyi.iot.network.presenter.contact.ApContact;
import com.cmcc.hemuyi.iot.network.view.CountDownDialog;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel AP (extra "device", a Network): its linked devices, its Wi-Fi switch, one-key speed-up
 * and restart.
 */
public class APActivity extends MVPBaseActivity<ApPresenter> implements ApContact.View {

    private Network network;
    private LinkDevAdapter adapter;
    private CheckBox wifiSwitch;
    private TextView loadFailed;
    private CountDownDialog countDownDialog;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap);
        // Created before any listener can fire and before the loading calls at the end of
        // onCreate.
        mPresenter = new ApPresenter();
        // The cast needs the starting Intent to carry a Network under "device"; with no such extra
        // this is null and the next line throws a NullPointerException.
        network = (Network) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.device_name)).setText(network.getDeviceName());
        loadFailed = (TextView) findViewById(R.id.load_failed);
        RecyclerView linkedList = (RecyclerView) findViewById(R.id.linked_list);
        linkedList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LinkDevAdapter(this);
        linkedList.setAdapter(adapter);
        wifiSwitch = (CheckBox) findViewById(R.id.wifi_switch);
        wifiSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles before its click listener runs, so isChecked is already the
                // new state: ticking sends OP_PARA_OPEN and unticking sends OP_PARA_CLOSE.
                mPresenter.wifiControl(network.getDeviceId(),
                        wifiSwitch.isChecked() ? HttpConstance.OP_PARA_OPEN : HttpConstance.OP_PARA_CLOSE);
            }
        });
        findViewById(R.id.btn_speed_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.speedUp(network.getDeviceId());
            }
        });
        findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.restart(network.getDeviceId());
            }
        });
        // Two separate requests: the linked devices, then the Wi-Fi status shown by
        // refreshWifiSwitch.
        mPresenter.initData(network.getDeviceId());
        mPresenter.getWifiStatus(network.getDeviceId());
    }

    /**
     * A linked device renamed in LinkedDevActivity: the list is loaded again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. Only RESULT_OK triggers a reload, and LinkedDevActivity sets it
        // only after a rename, so going back without one leaves the list as it is.
        if (resultCode == RESULT_OK) {
            mPresenter.initData(network.getDeviceId());
        }
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
    }

    @Override
    public void refreshView(List<LinkedDevice> linkedDevices) {
        // Hides the failure text that an earlier showFailed may have left showing.
        loadFailed.setVisibility(View.GONE);
        // A null list becomes an empty one, so the adapter always gets a list, together with this
        // AP's id.
        adapter.refresh(linkedDevices != null ? linkedDevices : new ArrayList<LinkedDevice>(), network.getDeviceId());
    }

    @Override
    public void dimissProgress() {
        hideProgressCircle();
    }

    @Override
    public void showProgress() {
        showProgressCircle(false);
    }

    @Override
    public void refreshWifiSwitch(String status) {
        // Only an exact STATUS_OPEN ticks the switch; null or any other value unticks it, and
        // equals is called on the constant, so null is fine.
        wifiSwitch.setChecked(HttpConstance.STATUS_OPEN.equals(status));
    }

    @Override
    public void showSpeedUpSuccess() {
        IotUiUtil.toast(getString(R.string.network_speed_up_success));
    }

    @Override
    public void showSpeedUpError() {
        IotUiUtil.toast(getString(R.string.network_speed_up_failed));
    }

    /**
     * The device restarts: the count-down dialog counts the wait down to 0.
     */
    @Override
    public void showCountDown() {
        // Made once and reused on later restarts.
        if (countDownDialog == null) {
            countDownDialog = new CountDownDialog(this);
        }
        countDownDialog.show();
        // Counts 60 s in total and ticks once per second.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 42,500 ms shows 42.
                countDownDialog.updateCountDownTime((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countDownDialog.dismiss();
            }
        }.start();
    }

    @Override
    public void showFailed() {
        loadFailed.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick and onFinish from touching the dialog after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (countDownDialog != null) {
            countDownDialog.dismiss();
        }
        super.onDestroy();
    }
}
