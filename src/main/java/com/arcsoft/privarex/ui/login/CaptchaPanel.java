/*
 * Runs an on-screen panel where the user enters a check code and, when needed, a new password, for
 * either registration or a password reset. show fills the panel's views and attaches click
 * handlers, which read the fields and call the CaptchaActionListener. CountdownHandler reads
 * remainingSeconds, checkCodeView and active to tick the resend label once a second. show is
 * ignored while the panel is active, so hide must run before the panel can be set up again. hide
 * also stops the countdown and resets the password state.
 */
package com.arcsoft.privarex.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

public class CaptchaPanel {
    /**
     * Static, so a value set by one show call carries over to every panel and to every later
     * countdown until another branch changes it; startCountdown copies it into remainingSeconds.
     */
    private static int defaultCountdown = 60;
    private boolean active = false;
    private final Handler countdownHandler = new CountdownHandler(this);
    TextView checkCodeView;
    String captchaCode;
    String purpose;
    boolean passwordMode = false;
    /**
     * Seconds left before resend is enabled; CountdownHandler decrements it before displaying it.
     */
    int remainingSeconds = defaultCountdown;
    final Activity activity;
    private final View panelView;
    final Context context;
    private String account;
    final CaptchaActionListener listener;

    public CaptchaPanel(Activity activity, View panelView, CaptchaActionListener listener) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.panelView = panelView;
        this.listener = listener;
    }

    /**
     * Only the Register and ForgetPassword purposes get their own layout; any other purpose shows
     * the panel with only the shared setup below and leaves passwordMode false.
     */
    public void show(String account, String captchaCode, String purpose) {
        if (!this.isActive()) {
            this.active = true;
            this.purpose = purpose;
            this.account = account;
            this.captchaCode = captchaCode;
            this.panelView.setVisibility(View.VISIBLE);
            this.panelView.setOnClickListener(new HideKeyboardClickListener(this));
            this.panelView.findViewById(R.id.login_tv_cancel).setOnClickListener(new CancelClickListener(this));
            EditText captchaField = (EditText) this.panelView.findViewById(R.id.login_et_captcha);
            // Fills the code field with the passed code; the Register branch hides this field
            // without clearing it, so SubmitClickListener's empty check runs against this value.
            captchaField.setText(this.captchaCode);
            EditText newPasswordField = (EditText) this.panelView.findViewById(R.id.login_et_new_password);
            EditText confirmPasswordField = (EditText) this.panelView.findViewById(R.id.login_et_confirm_password);
            TextView doneView = (TextView) this.panelView.findViewById(R.id.login_tv_done);
            doneView.setOnClickListener(new SubmitClickListener(this, captchaField, newPasswordField, confirmPasswordField, account));
            this.checkCodeView = (TextView) this.panelView.findViewById(R.id.login_tv_obtain_check_code);
            this.checkCodeView.setEnabled(false);
            // Shows the full count, for example 60, underlined and disabled, until
            // CountdownHandler takes over or the label is hidden.
            this.checkCodeView.setText(Html.fromHtml(String.format("%s" + this.context.getString(R.string.smb_login_resend_check_code) + "(%ss)%s", new Object[]{"<u>", this.remainingSeconds, "</u>"})));
            // The first field passed here is the new-password field, which ResendClickListener
            // compares with the confirmation field.
            this.checkCodeView.setOnClickListener(new ResendClickListener(this, newPasswordField, confirmPasswordField, account));
            if ("Register".equalsIgnoreCase(purpose)) {
                this.showPasswordFields();
                this.context.getString(R.string.register_enter_check_code_message, new Object[]{account});
                captchaField.setInputType(InputType.TYPE_CLASS_NUMBER);
                ((TextView) this.panelView.findViewById(R.id.login_tv_title)).setText(R.string.register_enter_password_title);
                // showPasswordFields has just filled both password fields with the passed code, so
                // clearing them afterwards leaves them empty for the user.
                captchaField.setVisibility(View.GONE);
                ((TextView) this.panelView.findViewById(R.id.login_et_new_password)).setText(null);
                ((TextView) this.panelView.findViewById(R.id.login_et_confirm_password)).setText(null);
                doneView.setText(R.string.btn_register);
                ((TextView) this.panelView.findViewById(R.id.login_tv_message)).setText(R.string.register_enter_password_tips);
                // Register resets the shared countdown to 60 but starts no countdown and hides the
                // resend link.
                defaultCountdown = 60;
                this.checkCodeView.setVisibility(View.GONE);
            } else if ("ForgetPassword".equalsIgnoreCase(purpose)) {
                // The code field is shown and cleared below, so for a reset the user must type the
                // received code.
                this.showPasswordFields();
                captchaField.setVisibility(View.VISIBLE);
                captchaField.setInputType(InputType.TYPE_CLASS_NUMBER);
                String message = this.context.getString(R.string.forget_password_check_code_message, new Object[]{account});
                ((TextView) this.panelView.findViewById(R.id.login_tv_title)).setText(R.string.forget_password_set_new_password);
                ((TextView) this.panelView.findViewById(R.id.login_et_captcha)).setText(null);
                ((TextView) this.panelView.findViewById(R.id.login_et_new_password)).setText(null);
                ((TextView) this.panelView.findViewById(R.id.login_et_confirm_password)).setText(null);
                TextView messageView = (TextView) this.panelView.findViewById(R.id.login_tv_message);
                SpannableString spannableMessage = new SpannableString(message);
                // Highlight the account inside the message
                int index = message.indexOf(account);
                // indexOf returns -1 when the account is absent, and then the span is skipped;
                // otherwise the span covers exactly the account, e.g. index 10 with a 5-character
                // account spans 10 to 15.
                if (index != -1) {
                    spannableMessage.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(R.color.clr_black)), index, account.length() + index, 33);
                }
                messageView.setText(spannableMessage);
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
                doneView.setText(R.string.done);
                this.checkCodeView.setVisibility(View.VISIBLE);
                // Uses 180 seconds in mobile account mode; otherwise it keeps whatever static
                // value earlier calls left, 60 unless changed.
                if (AppConfig.mobileAccountMode) {
                    defaultCountdown = 180;
                }
                this.startCountdown();
            }
        }
    }

    /**
     * Undoes show so that the next show call runs again; account and captchaCode are kept, so
     * getAccount still returns the last account.
     */
    public void hide() {
        // Dropping pending messages stops the countdown at once instead of waiting for the next
        // tick's active check.
        this.countdownHandler.removeCallbacksAndMessages(null);
        DeviceUtils.hideSoftInput(this.context, this.activity.getCurrentFocus());
        this.panelView.setVisibility(View.GONE);
        this.panelView.findViewById(R.id.login_ll_password_area).setVisibility(View.GONE);
        this.active = false;
        this.passwordMode = false;
    }

    /**
     * Guarded by passwordMode, so it runs once per show and hide cycle: it reveals the password
     * area, fills both fields with captchaCode and sets hints by purpose.
     */
    public void showPasswordFields() {
        if (!this.passwordMode) {
            this.passwordMode = true;
            this.panelView.findViewById(R.id.login_ll_password_area).setVisibility(View.VISIBLE);
            EditText newPasswordField = (EditText) this.panelView.findViewById(R.id.login_et_new_password);
            newPasswordField.setText(this.captchaCode);
            EditText confirmPasswordField = (EditText) this.panelView.findViewById(R.id.login_et_confirm_password);
            confirmPasswordField.setText(this.captchaCode);
            if ("Register".equalsIgnoreCase(this.purpose)) {
                newPasswordField.setHint(R.string.password);
                confirmPasswordField.setHint(R.string.confirm_password);
                return;
            }
            newPasswordField.setHint(R.string.new_password);
            confirmPasswordField.setHint(R.string.confirm_new_password);
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public String getAccount() {
        return this.account;
    }

    /**
     * Removing pending ticks first prevents two tick chains from counting down twice as fast. The
     * first tick is sent at once, so with 60 the label shows 59 immediately and the link is
     * enabled about 59 seconds later.
     */
    public void startCountdown() {
        this.remainingSeconds = defaultCountdown;
        this.checkCodeView.setEnabled(false);
        this.countdownHandler.removeMessages(0);
        this.countdownHandler.sendEmptyMessage(0);
    }

}
