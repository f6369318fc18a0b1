/*
 * Shows one Wi-Fi extender, passed in as a Network, and forwards its restart to RePresenter. The
 * presenter is attached to this view before the first request. refreshView receives the signal
 * strength and the linked devices together after initNetwork, which runs again when
 * LinkedDevActivity reports a rename. A restart answer opens a 60-second count-down dialog, and
 * any earlier timer is cancelled first.
 */
package com.cmcc.hemuyi.iot.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.MVPBaseActivity;
import com.cmcc.hemuyi.iot.network.adapter.LinkDevAdapter;
import com.cmcc.hemuyi.iot.network.bean.LinkedDevice;
import com.cmcc.hemuyi.iot.network.bean.Network;
import com.cmcc.hemuyi.iot.network.http.HttpConstance;
import com.cmcc.hemuyi.iot.network.presenter.RePresenter;
import com.cmcc.hemuyi.iot.network.presenter.contact.ReContact;
import com.cmcc.hemuyi.iot.network.view.CountDownDialog;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A Wi-Fi extender (extra "device", a Network): its signal strength, its linked devices and
 * restart.
 */
public class REInfoActivity extends MVPBaseActivity<RePresenter> implements ReContact.View {

    private Network network;
    private LinkDevAdapter adapter;
    private TextView strength;
    private CountDownDialog countDownDialog;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_info);
        mPresenter = new RePresenter();
        // Needs a Network under "device"; if the extra is missing, the next line throws a
        // NullPointerException.
        network = (Network) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.device_name)).setText(network.getDeviceName());
        strength = (TextView) findViewById(R.id.strength);
        RecyclerView linkedList = (RecyclerView) findViewById(R.id.linked_list);
        linkedList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LinkDevAdapter(this);
        linkedList.setAdapter(adapter);
        findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.restart(network.getDeviceId());
            }
        });
        // attachView comes before initNetwork, so the presenter has its view before the first
        // answer can arrive.
        mPresenter.attachView(this);
        mPresenter.initNetwork(network.getDeviceId());
    }

    /**
     * A linked device renamed in LinkedDevActivity: the list is loaded again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mPresenter.initNetwork(network.getDeviceId());
        }
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
    }

    /**
     * status is the signal strength: HttpConstance.STRENGTH_HIGHT, _MIDDLE or _LOW.
     */
    @Override
    public void refreshView(String status, List<LinkedDevice> linkedDevices) {
        // Only the three known codes map to labels; null or any other value shows NONE, and equals
        // runs on the constants, so null is fine.
        if (HttpConstance.STRENGTH_HIGHT.equals(status)) {
            strength.setText(HttpConstance.HIGTH);
        } else if (HttpConstance.STRENGTH_MIDDLE.equals(status)) {
            strength.setText(HttpConstance.MIDDLE);
        } else if (HttpConstance.STRENGTH_LOW.equals(status)) {
            strength.setText(HttpConstance.LOW);
        } else {
            strength.setText(HttpConstance.NONE);
        }
        // A null list becomes an empty one, passed together with this extender's id.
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
        // Stops an older timer first, so after a second restart two timers never count on the same
        // dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts 60 s in total and ticks once per second.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 59,999 ms shows 59.
                countDownDialog.updateCountDownTime((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                countDownDialog.dismiss();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps the timer from touching the dialog after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (countDownDialog != null) {
            countDownDialog.dismiss();
        }
        super.onDestroy();
    }
}
