/*
 * Reads the two input fields and sends them through ManagementHelper.addUnbindAppli, then acts on
 * the callback. A response closes the page. An error shows a toast and leaves the inputs filled
 * for another try. The handle of the pending request is kept in a field and disposed when the page
 * is destroyed.
 */
package com.cmcc.hemuyi.iot.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.iot.http.ManagementHelper;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.AddUnbindAppliServiceReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.cmcc.hemuyi.R;

import io.reactivex.disposables.Disposable;

/**
 * A new application to unbind a device ("operator" 1): the applicant's name and the device's MAC,
 * sent for the signed-in user's mobile number; the page closes once it is accepted.
 */
public class UnbindDeviceActivity extends Activity {

    /**
     * Handle of the latest submission; each tap on submit replaces it with the new request's
     * handle.
     */
    private Disposable request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iot_activity_unbind_device);
        final EditText name = (EditText) findViewById(R.id.unbind_name);
        final EditText mac = (EditText) findViewById(R.id.unbind_mac);
        findViewById(R.id.unbind_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on the raw text before trim(), so a field holding only spaces
                // passes it and is then sent as an empty string.
                if (TextUtils.isEmpty(name.getText()) || TextUtils.isEmpty(mac.getText())) {
                    return;
                }
                AddUnbindAppliServiceReq req = new AddUnbindAppliServiceReq();
                // The user id sent is the signed-in session's mobile number, not anything typed on
                // this page.
                req.parameters.userId = UserSession.getMobile();
                req.parameters.name = name.getText().toString().trim();
                req.parameters.mac = mac.getText().toString().trim();
                request = ManagementHelper.getInstance().addUnbindAppli(req, new NormalCallBack<AndLinkBaseResponse>() {
                    @Override
                    public void onNext(AndLinkBaseResponse response) {
                        // Closes the page on the first response that the callback passes on.
                        finish();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // The page stays open, so the user can correct the fields and submit
                        // again.
                        IotUiUtil.toast(errorMsg);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still null when the user never submitted anything, so there is nothing to dispose.
        if (request != null) {
            request.dispose();
        }
    }
}
