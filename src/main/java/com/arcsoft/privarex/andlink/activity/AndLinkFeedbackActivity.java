/*
 * Shows a feedback page in a WebView whose URL carries the user's session and device details as
 * one encrypted parameter. onCreate wires the title bar's back action and loads the URL from
 * buildFeedbackUrl. It then attaches the feedback web client. showConfirmDialog shows a dialog
 * with a custom layout whose confirm text closes it.
 */
package com.arcsoft.privarex.andlink.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.HexDes;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

import org.json.JSONObject;

/**
 *
 * 意见反馈
 */
public class AndLinkFeedbackActivity extends BaseActivity2 {

    private AndLinkTitleBar titleBar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_activity_feedback);
        titleBar = (AndLinkTitleBar) findViewById(R.id.altb_title_bar);
        titleBar.setBackClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitle(R.string.al_person_feedback);
        webView = (WebView) findViewById(R.id.wv_feedback);
        webView.loadUrl(buildFeedbackUrl());
        webView.setWebViewClient(new FeedbackWebViewClient(this));
    }

    //返回feedback的url
    protected String buildFeedbackUrl() {
        // Puts the token, product key, app id, phone, app version, OS release and hemu token into
        // JSON. It encrypts the JSON text with HexDes and inserts it into the server's feedback
        // URL format. Any exception is printed and leaves the URL as an empty string.
        String url = "";
        JSONObject jsonObj = new JSONObject();
        try {
            PrefsHelper prefs = PrefsHelper.open(this, "GeneralInfo");
            String phone = prefs.get("SmbPhoneNumber", null);
            String appVersion = prefs.get("AppVersionName", "");
            // A stored version name takes precedence; the installed package's versionName is used
            // only when none is stored.
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            }
            jsonObj.putOpt("token", UserSession.getToken());
            jsonObj.putOpt("productkey", AppConfig.DefaultVideoSize.getProductKey());
            jsonObj.putOpt("appid", DeviceUtils.getAppId(this));
            // putOpt ignores null values, so when no phone number is stored the mobile key is
            // simply absent.
            jsonObj.putOpt("mobile", phone);
            jsonObj.putOpt("app_version", appVersion);
            jsonObj.putOpt("os_version", android.os.Build.VERSION.RELEASE);
            jsonObj.putOpt("hemu_token", UserSession.getHemuToken());
            String params = HexDes.encryptDes(jsonObj.toString());
            url = String.format(ServerConfig.getFeedbackUrl(), params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    //反馈弹出的提示
    final void showConfirmDialog() {
        // The layout is set on the dialog's window after show(), so it replaces the default dialog
        // content that show() creates.
        final AlertDialog alert = new AlertDialog.Builder(AndLinkFeedbackActivity.this).create();
        alert.show();
        Window window = alert.getWindow();
        window.setContentView(R.layout.al_feedback_dialog);
        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard for whichever view currently has focus, after the normal back
        // handling.
        DeviceUtils.hideKeyboard(this, AndLinkFeedbackActivity.this.getCurrentFocus());
    }
}
