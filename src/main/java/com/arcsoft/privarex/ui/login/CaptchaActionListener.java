/*
 * Callbacks that CaptchaPanel's click handlers invoke to register, reset a password or resend a
 * check code.
 */
package com.arcsoft.privarex.ui.login;

public interface CaptchaActionListener {
    public void submitRegistration(String account, String password, String captchaCode);

    public void submitPasswordReset(String account, String password, String captchaCode);

    public void resendCheckCode(String account, String password, String purpose);
}
