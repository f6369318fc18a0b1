/*
 * Edits one linked device's name through LinkedDevPresenter. onCreate fills the fields from the
 * passed device, the rename button sends the trimmed name, and updateDevName applies the confirmed
 * name to the local copy. The result is set only on a confirmed rename. Closing without one leaves
 * the default RESULT_CANCELED, so the calling screen does not reload its list.
 */
package com.cmcc.hemuyi.iot.network.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.MVPBaseActivity;
import com.cmcc.hemuyi.iot.network.bean.LinkedDevice;
import com.cmcc.hemuyi.iot.network.presenter.LinkedDevPresenter;
import com.cmcc.hemuyi.iot.network.presenter.contact.LinkDevContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

/**
 * A device linked to a network device (extras "device", a LinkedDevice, and "parent_device_sn"):
 * its address and a new name for it. A rename answers RESULT_OK with the renamed device.
 */
public class LinkedDevActivity extends MVPBaseActivity<LinkedDevPresenter> implements LinkDevContact.View {

    private LinkedDevice device;
    private String parentSn;
    private EditText devName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linked_dev);
        mPresenter = new LinkedDevPresenter();
        // The cast expects a LinkedDevice under "device". The MAC and IP come from it and show as
        // plain, uneditable text.
        device = (LinkedDevice) getIntent().getSerializableExtra("device");
        parentSn = getIntent().getStringExtra("parent_device_sn");
        devName = (EditText) findViewById(R.id.dev_name);
        devName.setText(device.getDeviceName());
        ((TextView) findViewById(R.id.dev_mac)).setText(device.getMac());
        ((TextView) findViewById(R.id.dev_ip)).setText(device.getIp());
        findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name made only of spaces counts as empty and nothing is sent.
                String name = devName.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    // The presenter takes the device's MAC, the new name, then the parent's serial.
                    mPresenter.renameLinkedDev(device.getMac(), name, parentSn);
                }
            }
        });
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
    }

    @Override
    public void updateDevName(String name) {
        // The object and the field are updated together, so the device sent back carries the
        // confirmed name.
        device.setDeviceName(name);
        devName.setText(name);
        // Each rename replaces the result, so the caller gets the last one when this screen
        // closes.
        setResult(RESULT_OK, new Intent().putExtra("device", device));
    }
}
