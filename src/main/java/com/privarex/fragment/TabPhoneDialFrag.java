/*
 * Extends the base dial fragment with title bar handling and an add-contact button. onClickAdd
 * opens ContactEditActivity with KEY_CONTACT_TYPE 1. When the input field holds text, it also
 * passes a ContactInfo carrying that number. setupTitleBar shows only a back arrow, which closes
 * the activity.
 */
package com.privarex.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.privarex.activity.ContactEditActivity;
import com.privarex.videolib.R;
import com.privarex.videolib.bean.ContactInfo;
import com.privarex.videolib.fragment.BasePhoneDialFragment;
import com.privarex.videolib.utils.CLCommonUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 通话页拨号
 */
public class TabPhoneDialFrag extends BasePhoneDialFragment implements TabHeaderHandler{


    @OnClick(R.id.btnAdd)
    public void onClickAdd() {
        Intent intent = new Intent(getActivity(), ContactEditActivity.class);
        intent.putExtra("KEY_CONTACT_TYPE", 1);
        // edtInput comes from the base fragment. Empty input sends no KEY_CONTACT_DATA, while
        // typing 12345 sends a contact whose phone is 12345.
        String phone = edtInput.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            ContactInfo contactInfo = new ContactInfo();
            contactInfo.setPhone(phone);
            intent.putExtra("KEY_CONTACT_DATA", contactInfo);
        }
        startActivity(intent);
    }

    @Override
    public void setupTitleBar(TextView backButton, TextView editButton, TextView title) {
        CLCommonUtils.setDrawableLeft(backButton, R.drawable.arrow_left_style_suite);
        // Unlike the contact tab, which shows the edit button, the dial tab clears the title and
        // hides the edit button.
        title.setText(null);
        editButton.setVisibility(View.GONE);
        backButton.setOnClickListener(clickListener);
    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            getActivity().finish();
            NBSEventTraceEngine.onClickEventExit();
        }
    };
}
