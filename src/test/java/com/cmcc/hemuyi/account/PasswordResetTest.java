/*
 * Resets alice's password through the login page's forgot-password link. boot types the phone
 * number on the login page, follows the link and builds ActivityForgetPassword from the Intent it
 * starts. Tests request a code and read it from World's checkCodes. They then submit a new
 * password with the right code, a wrong one or none, and check the stored password and the toast
 * or dialog shown.
 */
package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.discovery.ActivityForgetPassword;
import com.cmcc.hemuyi.standin.World;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login page's "forgot password" opens the reset screen: phone, texted code, new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
  /**
   * Rebuilt by boot for each test.
   */
  private Activity reset;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    Ui.world();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.showLoginPage();
    ((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
    login.findViewById(R.id.resetpw_view).performClick();
    Intent intent = Ui.started(login);
    assertEquals(ActivityForgetPassword.class.getName(), intent.getComponent().getClassName());
    reset = Robolectric.buildActivity(ActivityForgetPassword.class, intent).setup().get();
  }

  /**
   * Replaces the text of the reset screen's EditText with this id.
   */
  private void field(int id, String text) {
    ((EditText) reset.findViewById(id)).setText(text);
  }

  @Test
  public void textedCodeSetsTheNewPassword() {
    field(R.id.activity_forget_password_et_username, "13800000000");
    reset.findViewById(R.id.activity_forget_password_tv_get_auth_code).performClick();
    // The code is sent later; checkCodes holds it under the phone number once it is.
    Ui.waitFor(() -> World.get().checkCodes.containsKey("13800000000"));
    field(R.id.activity_forget_password_et_input_auth_code, World.get().checkCodes.get("13800000000"));
    field(R.id.activity_forget_password_et_input_new_password, "better22");
    reset.findViewById(R.id.activity_forget_password_btn_done).performClick();
    // Success finishes the screen and shows the change_password_success toast.
    Ui.waitFor(() -> reset.isFinishing());
    assertEquals("better22", World.get().account("13800000000").password);
    assertEquals(reset.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void wrongCodeKeepsTheOldPassword() {
    field(R.id.activity_forget_password_et_username, "13800000000");
    reset.findViewById(R.id.activity_forget_password_tv_get_auth_code).performClick();
    Ui.waitFor(() -> World.get().checkCodes.containsKey("13800000000"));
    String code = World.get().checkCodes.get("13800000000");
    // Picks a code that surely differs from the one sent: 654321 if the sent code is 123456,
    // otherwise 123456.
    field(R.id.activity_forget_password_et_input_auth_code, code.equals("123456") ? "654321" : "123456");
    field(R.id.activity_forget_password_et_input_new_password, "better22");
    reset.findViewById(R.id.activity_forget_password_btn_done).performClick();
    Ui.waitFor(() -> Ui.dialogText().contains(reset.getString(R.string.smb_login_checkcode_incorrect)));
    assertTrue(Ui.dialogText().contains(reset.getString(R.string.smb_login_checkcode_incorrect)));
    // The screen stays open and the old password secret1 is kept.
    assertFalse(reset.isFinishing());
    assertEquals("secret1", World.get().account("13800000000").password);
  }

  @Test
  public void missingCodeIsAskedFor() {
    field(R.id.activity_forget_password_et_username, "13800000000");
    field(R.id.activity_forget_password_et_input_new_password, "better22");
    reset.findViewById(R.id.activity_forget_password_btn_done).performClick();
    // With no code entered, the toast is already shown when the click returns, since nothing is
    // waited for.
    assertEquals(reset.getString(R.string.smb_login_captcha_empty), ShadowToast.getTextOfLatestToast());
  }
}
