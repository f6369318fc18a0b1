/*
 * Loads a network device's Wi-Fi name and password through WifiSetPresenter and saves edited
 * values back. The presenter is attached before getWifiInfo, so the answer can reach
 * refreshWifiInfo. Saving checks the name, picks the security mode from whether a password was
 * typed, and sends the device id, name, password and mode to updateWifiInfo. showCountDown shows
 * the 60-second wait, and onDestroy cleans up its timer and dialog.
 */
package com.cmcc.hemuyi.iot.network.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.MVPBaseActivity;
import com.cmcc.hemuyi.iot.network.presenter.WifiSetPresenter;
import com.cmcc.hemuyi.iot.network.presenter.contact.WifiSetContact;
import com.cmcc.hemuyi.iot.network.view.CountDownDialog;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

/**
 * The Wi-Fi name and password of a network device (extra "DEV_ID"); saving them restarts its
 * Wi-Fi.
 */
public class WifiSetActivity extends MVPBaseActivity<WifiSetPresenter> implements WifiSetContact.View {

    private String devId;
    private EditText wifiName;
    private EditText wifiPassword;
    private CountDownDialog countDownDialog;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_set);
        mPresenter = new WifiSetPresenter();
        devId = getIntent().getStringExtra("DEV_ID");
        wifiName = (EditText) findViewById(R.id.wifi_name);
        wifiPassword = (EditText) findViewById(R.id.wifi_password);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but the password is not, so spaces around the password are
                // sent as typed.
                String ssid = wifiName.getText().toString().trim();
                String password = wifiPassword.getText().toString();
                // An empty name shows a warning and sends nothing.
                if (TextUtils.isEmpty(ssid)) {
                    IotUiUtil.toast(getString(R.string.setup_input_wifi_page_warning_without_wifi_name));
                    return;
                }
                // An empty password makes an open network.
                mPresenter.updateWifiInfo(devId, ssid, password, TextUtils.isEmpty(password) ? "NONE" : "WPA2PSK");
            }
        });
        mPresenter.attachView(this);
        mPresenter.getWifiInfo(devId);
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
    }

    @Override
    public void refreshWifiInfo(String name, String password) {
        // Overwrites anything the user typed before the answer arrived.
        wifiName.setText(name);
        wifiPassword.setText(password);
    }

    @Override
    public void dismissProgress() {
        hideProgressCircle();
    }

    @Override
    public void showProgress() {
        showProgressCircle(false);
    }

    /**
     * The device's Wi-Fi restarts with the new settings: the count-down dialog counts the wait
     * down to 0.
     */
    @Override
    public void showCountDown() {
        // Made once and reused on later saves.
        if (countDownDialog == null) {
            countDownDialog = new CountDownDialog(this);
        }
        countDownDialog.show();
        // Counts 60 s in total and ticks once per second.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated: 30,700 ms shows 30.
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
