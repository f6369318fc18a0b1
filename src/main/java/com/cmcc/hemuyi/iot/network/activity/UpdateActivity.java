/*
 * Checks one network device's firmware through UpdatePresenter and lets the user start the
 * upgrade. onCreate runs the check at once. The answer comes either to showUpdateInfo with the
 * version details or to checkUpdateSuccess with only the flag. Both show the upgrade button only
 * for FLAG_NEW_VERSION. updating hides the button again once the upgrade starts.
 */
package com.cmcc.hemuyi.iot.network.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.activity.MVPBaseActivity;
import com.cmcc.hemuyi.iot.network.presenter.UpdatePresenter;
import com.cmcc.hemuyi.iot.network.presenter.contact.UpdateContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;

/**
 * Firmware of a network device (extra "DEV_ID"): shows whether a new version is out and starts
 * its upgrade.
 */
public class UpdateActivity extends MVPBaseActivity<UpdatePresenter> implements UpdateContact.View {

    /**
     * The upgrade check's flag when a new version is out.
     */
    private static final String FLAG_NEW_VERSION = "0";

    private String devId;
    private TextView updateInfo;
    private View btnUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        mPresenter = new UpdatePresenter();
        devId = getIntent().getStringExtra("DEV_ID");
        updateInfo = (TextView) findViewById(R.id.update_info);
        btnUpdate = findViewById(R.id.btn_update);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the upgrade for the same device id that was checked.
                mPresenter.update(devId);
            }
        });
        mPresenter.checkUpdate(devId, true);
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
    }

    /**
     * The presenter hands on the check's flag, description, version and size, in that order.
     */
    @Override
    public void showUpdateInfo(String flag, String description, String version, String size) {
        if (FLAG_NEW_VERSION.equals(flag)) {
            // With version 2.1 and size 8M, the text reads as the new-version string, then " 2.1
            // (8M)", with the description on a new line.
            updateInfo.setText(getString(R.string.al_has_new_version) + " " + version + " (" + size + ")\n" + description);
            btnUpdate.setVisibility(View.VISIBLE);
        } else {
            // Any other flag, null included, goes to the flag-only display, which shows the
            // already-latest text and hides the button.
            checkUpdateSuccess(flag);
        }
    }

    @Override
    public void checkUpdateSuccess(String flag) {
        // equals runs on the constant, so a null flag counts as no new version.
        boolean newVersion = FLAG_NEW_VERSION.equals(flag);
        updateInfo.setText(newVersion ? R.string.al_has_new_version : R.string.al_already_latest_version);
        btnUpdate.setVisibility(newVersion ? View.VISIBLE : View.GONE);
    }

    @Override
    public void checkUpdateError() {
        // Only the button is hidden; the info text keeps what it showed before.
        btnUpdate.setVisibility(View.GONE);
    }

    @Override
    public void dismissProgress() {
        hideProgressCircle();
    }

    @Override
    public void showProgress() {
        showProgressCircle(false);
    }

    @Override
    public void updating() {
        updateInfo.setText(R.string.network_updating);
        // Hidden so the upgrade cannot be started a second time while it runs.
        btnUpdate.setVisibility(View.GONE);
    }
}
