/*
 * Shows an empty list at once and asks the presenter for the applications in onResume. The list
 * therefore reloads on first show and whenever the user comes back, e.g. from the apply page the
 * button opens. Answers reach the adapter through showUnbindApplist, and a successful unbind
 * triggers another load. Errors only toast and leave the last list shown.
 */
package com.cmcc.hemuyi.iot.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.UnbindDeviceAdapter;
import com.cmcc.hemuyi.iot.http.bean.UnBindBean;
import com.cmcc.hemuyi.iot.presenter.ApplyUnbindPresenter;
import com.cmcc.hemuyi.iot.presenter.contact.ApplyUnbindContact;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.cmcc.hemuyi.iot.utils.JumpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's applications to unbind a device, with their state, reloaded each time the page shows;
 * the button opens a new application.
 */
public class ApplyUnbindActivity extends MVPBaseActivity<ApplyUnbindPresenter> implements ApplyUnbindContact.View {

    private UnbindDeviceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_activity_apply_unbind);
        mPresenter = new ApplyUnbindPresenter();
        RecyclerView list = (RecyclerView) findViewById(R.id.unbind_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty, so the RecyclerView has an adapter before the first answer arrives.
        adapter = new UnbindDeviceAdapter(this, new ArrayList<UnBindBean>());
        list.setAdapter(adapter);
        findViewById(R.id.unbind_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.jump2UnbindDeviceActivity(ApplyUnbindActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.queryUnbindApplist();
    }

    @Override
    public void initToolbarData() {
    }

    @Override
    public void showUnbindApplist(List<UnBindBean> bean) {
        // A null answer clears the list instead of keeping the old rows.
        adapter.refresh(bean != null ? bean : new ArrayList<UnBindBean>());
    }

    @Override
    public void unbindSuccess() {
        // Loads the list again so it shows the state after the unbind.
        mPresenter.queryUnbindApplist();
    }

    // This page asks for no encryption.
    @Override
    public void showDataEncryption(String customerData) {
    }

    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
    }
}
