/*
 * Builds the account-security page: a title bar whose back button finishes the page, and four
 * setting rows that each start their own activity through opener. onResume reloads the account
 * from UserSession each time the page returns, filling the phone and e-mail rows and disabling the
 * phone row once a number is bound. A receiver registered in onCreate and unregistered in
 * onDestroy finishes the page when the close-activities broadcast arrives.
 */
package com.arcsoft.privarex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.andlink.widget.AndLinkTitleBar;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.setting.AccountChangePasswordActivity;
import com.arcsoft.privarex.setting.AccountEmailActivity;
import com.arcsoft.privarex.setting.BindPhoneActivity;
import com.arcsoft.privarex.setting.SecurityCenterActivity;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.widget.SettingItemView;
import com.cmcc.hemuyi.R;

/**
 * The account's security: its phone number (bound from here while it has none), its e-mail, its
 * password and the security centre's login records, each row opening its page.
 */
public class AccountSecurityActivity extends BaseActivity2 {
    private SettingItemView phoneItem;
    private SettingItemView emailItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security);

        AndLinkTitleBar titleBar = (AndLinkTitleBar) findViewById(R.id.altb_title_bar);
        titleBar.setBackClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(R.string.account_security);

        phoneItem = (SettingItemView) findViewById(R.id.account_security_phone);
        phoneItem.setStyle(1);
        // Every row opens its page through opener, which starts a new instance of that page on
        // each click.
        phoneItem.setOnClickListener(opener(BindPhoneActivity.class));
        emailItem = (SettingItemView) findViewById(R.id.account_security_email);
        emailItem.setStyle(1);
        emailItem.setOnClickListener(opener(AccountEmailActivity.class));
        ((SettingItemView) findViewById(R.id.account_security_password)).setOnClickListener(opener(AccountChangePasswordActivity.class));
        ((SettingItemView) findViewById(R.id.account_security_center)).setOnClickListener(opener(SecurityCenterActivity.class));
        // closeReceiver is declared further down, but field initialisers run before onCreate, so
        // it is already set here. Registration here and unregistration in onDestroy tie the
        // receiver to the activity's lifetime.
        registerReceiver(closeReceiver, new IntentFilter("com.cmcc.hemuyi.close.activities"));
    }

    /** A new password or e-mail signs in again from the login page, which closes the open pages, this one too. */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    /** The account is read on each return, so a number bound meanwhile shows and its row closes. */
    @Override
    protected void onResume() {
        super.onResume();
        // A fresh AccountBean is built from the session's account info on every resume.
        AccountBean account = new AccountBean(UserSession.accountInfo, null);
        // Once a number is bound it is shown and the row stops taking clicks; nothing in this
        // activity makes the row clickable again.
        if (!TextUtils.isEmpty(account.getMobile())) {
            phoneItem.setSubtitleText(account.getMobile());
            phoneItem.setClickable(false);
        } else {
            // Without a number the row keeps its click listener and still opens the binding page.
            phoneItem.setSubtitleText(getString(R.string.not_bind));
        }
        // An e-mail is shown only when hasRealEmail is true, otherwise the row reads as not bound;
        // the row stays clickable either way.
        emailItem.setSubtitleText(account.hasRealEmail() ? account.getEmail() : getString(R.string.not_bind));
    }

    /**
     * Builds a listener that starts the given activity class from this page; page is final so the
     * anonymous class can capture it.
     */
    private View.OnClickListener opener(final Class<?> page) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSecurityActivity.this, page));
            }
        };
    }
}
