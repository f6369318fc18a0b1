/*
 * Ticks the CaptchaPanel's resend countdown. Each message 0 decrements remainingSeconds, shows the
 * new value in the underlined label and schedules the next tick one second later. At zero it
 * enables the label and drops the number.
 */
package com.arcsoft.privarex.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.cmcc.hemuyi.R;

class CountdownHandler
extends Handler {
    final CaptchaPanel outer;

    CountdownHandler(CaptchaPanel captchaPanel) {
        this.outer = captchaPanel;
    }

    @Override
    public void handleMessage(Message message) {
        // Ticks stop once the panel is inactive, so a hidden panel is not updated.
        if (message.what == 0 && this.outer.isActive()) {
            this.outer.remainingSeconds--;
            if (this.outer.remainingSeconds > 0) {
                this.outer.checkCodeView.setText(Html.fromHtml(String.format("%s" + this.outer.context.getString(R.string.smb_login_resend_check_code) + "(%ss)%s", "<u>", this.outer.remainingSeconds, "</u>")));
                sendEmptyMessageDelayed(0, 1000L);
            } else {
                this.outer.checkCodeView.setEnabled(true);
                this.outer.checkCodeView.setText(Html.fromHtml("<u>" + this.outer.context.getString(R.string.smb_login_resend_check_code) + "</u>"));
            }
        }
    }
}
