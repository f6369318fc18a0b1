/*
 * Binds a phone number to the signed-in account in two steps. requestCaptcha asks UserSession to
 * send a code for the typed number. bindPhone submits the number and captcha together. Both reject
 * empty input with a toast, hide the keyboard and show progress before the call. showCaptchaStep
 * swaps the phone area for the captcha area and starts a resend countdown. countdownHandler then
 * ticks once per second while that area is visible, keeping the resend link disabled until zero.
 * The progress dialog and error dialog are each created once and reused.
 */
package com.arcsoft.privarex.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.cmcc.hemuyi.R;

public class BindPhoneActivity extends BaseActivity2 {

    EditText phoneEdit;
    EditText captchaEdit;
    TextView obtainCodeView;

    private AlertDialog dialog;

    private ProgressDialog progressDialog = null;
    /**
     * Seconds left before a resend is allowed; startCountdown resets it to 60 and each tick
     * subtracts one.
     */
    int countdown = 60;

    /**
     * Handles only message 0, and only while the captcha area is visible; otherwise the tick is
     * dropped and the chain stops.
     */
    private final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ((msg.what == 0) && (isCaptchaStepShown())) {
                countdown--;
                if (countdown > 0) {
                    // With countdown 59 this renders the resend text followed by "(59s)",
                    // underlined, then reposts itself after 1000 ms.
                    obtainCodeView.setText(Html.fromHtml(String.format("%s" + getString(R.string.smb_login_resend_check_code) + "(%ss)%s", "<u>", countdown, "</u>")));
                    sendEmptyMessageDelayed(0, 1000);
                } else {
                    // When the count reaches 0 the link is re-enabled and shown without a number.
                    obtainCodeView.setEnabled(true);
                    obtainCodeView.setText(Html.fromHtml("<u>" + getString(R.string.smb_login_resend_check_code) + "</u>"));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets are locked to portrait, phones to sensor landscape.
        if(DeviceUtils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.bind_phone);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.bind_phone_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());
                finish();
            }
        });

        findViewById(R.id.bind_phone_tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the phone field even while it is hidden in the captcha step, so the number
                // typed earlier is what gets bound.
                bindPhone(phoneEdit.getText().toString(), captchaEdit.getText().toString());
            }
        });

        findViewById(R.id.bind_phone_btn_obtain_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha(phoneEdit.getText().toString());
            }
        });

        phoneEdit= (EditText) findViewById(R.id.bind_phone_et_phone_number);
        phoneEdit.setText(null);
        captchaEdit = (EditText) findViewById(R.id.bind_phone_et_captcha);
        obtainCodeView = (TextView) findViewById(R.id.bind_phone_tv_obtain_check_code);
        // Disabled and showing the full 60 s until startCountdown runs.
        obtainCodeView.setEnabled(false);
        obtainCodeView.setText(Html.fromHtml(String.format("%s" + getString(R.string.smb_login_resend_check_code) + "(%ss)%s", "<u>", countdown, "</u>")));
        // Resending uses the same path as the first request, with the current text of the phone
        // field.
        obtainCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha(phoneEdit.getText().toString());
            }
        });
    }

    final void requestCaptcha(String phoneNumber) {
        // check Phone number
        if (TextUtils.isEmpty(phoneNumber)) {
            DeviceUtils.showToast(getApplicationContext(), R.string.smb_login_phone_number_empty);
        } else {
            // hide keyboard
            DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());

            // start progress
            showProgress(getString(R.string.connecting_message));

            // start connect
            UserSession.sendCheckCode(phoneNumber, null, 3, new CheckCodeCallback(this));
        }
    }

    private void bindPhone(String phoneNumber, String captcha) {
        // Check phone number
        if (TextUtils.isEmpty(phoneNumber)) {
            DeviceUtils.showToast(getApplicationContext(), R.string.smb_login_phone_number_empty);
            return;
        }

        // Check captcha
        if (TextUtils.isEmpty(captcha)) {
            DeviceUtils.showToast(getApplicationContext(), R.string.smb_login_captcha_empty);
            return;
        }

        // hide keyboard
        DeviceUtils.hideKeyboard(getApplicationContext(), getCurrentFocus());

        // start progress
        showProgress(getString(R.string.connecting_message));

        // start connect
        UserSession.bindPhoneNumber(phoneNumber, captcha, new BindPhoneCallback(this));
    }

    final void showCaptchaStep(String phoneNumber) {
        // hide phone number field and show captcha field
        findViewById(R.id.bind_phone_ll_enter_phone_area).setVisibility(View.GONE);
        findViewById(R.id.bind_phone_ll_enter_checkcode_area).setVisibility(View.VISIBLE);
        findViewById(R.id.bind_phone_tv_done).setVisibility(View.VISIBLE);

        // clear captcha
        captchaEdit.setText(null);

        // Start Countdown
        startCountdown();

        // show message
        final String message = getString(R.string.register_enter_check_code_message,
                phoneNumber);
        TextView messageView = (TextView) findViewById(R.id.bind_phone_tv_message);
        SpannableString ss1 = new SpannableString(message);
        // Colors the number inside the message; e.g. a match at index 10 for an 11-digit number
        // spans 10 to 21. With no match (-1), the plain text is shown.
        int idx = message.indexOf(phoneNumber);
        if (idx != -1) {
            // change phone number color
            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clr_black)), idx, idx + phoneNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        messageView.setText(ss1);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns true only if the captcha step is shown.
     */
    final boolean isCaptchaStepShown() {
        // This visibility test also gates each countdown tick.
        return (findViewById(R.id.bind_phone_ll_enter_checkcode_area).getVisibility() == View.VISIBLE);
    }

    public void startCountdown() {
        countdown = 60;
        obtainCodeView.setEnabled(false);
        // Clearing pending ticks before sending a new one keeps a single chain, so the count drops
        // once per second, not faster.
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessage(0);
    }

    public void showProgress(String message) {
        // Created on first use; later calls only update the message and show the same dialog
        // again.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, message, true, false);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        } else {
            progressDialog.setCancelable(false);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            // The field is not cleared, so the next showProgress reuses this dialog.
            progressDialog.dismiss();
        }
    }

    public void showError(String title, int errorCode) {
        Dialog.OnClickListener listener = new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // The title is set only when the dialog is created, so later calls keep the first title
        // and change only the message and button.
        if (dialog == null) {
            dialog = UiCompatUtils.createAlertDialogBuilder(this)
                    .setTitle(title)
                    .setPositiveButton(getResources().getString(R.string.btn_ok), listener)
                    .create();
        } else {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.btn_ok), listener);
        }

        dialog.setCancelable(true);
        // errorCode is a string resource id, resolved with getString.
        dialog.setMessage(getString(errorCode));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
