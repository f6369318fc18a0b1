/*
 * Binds a phone to an account that has none, on the tablet layout. With alice.mobile cleared,
 * logging in by mail opens the main screen, the drawer's account entry opens the account page, and
 * a row there starts BindPhoneActivity. A three-digit number first fails to get a code. A full
 * number then gets one, readable from World's checkCodes, and the button shows a countdown.
 * Entering that code finishes the screen and stores the number on the account.
 */
package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.privarex.setting.BindPhoneActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** On a tablet: an account with no phone binds one from the account page with a texted code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class BindPhoneTest {
  @Test
  public void accountPageBindsAPhoneWithTheTextedCode() throws Exception {
    AppHost.boot();
    World.Account alice = Ui.world();
    // With no mobile on the account, the account page's row leads to binding a phone.
    alice.mobile = null;
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.showLoginPage();
    View page = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText("a@mail.example");
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    // Login finishes when it starts the main screen, whose Intent Ui.started then hands back.
    Ui.waitFor(login::isFinishing);
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class, Ui.started(login)).setup().get();
    Ui.waitFor(() -> false);
    ListView drawer = main.findViewById(R.id.left_drawer);
    // Walks only the laid-out rows, adding getFirstVisiblePosition to turn a child index into a
    // list position.
    for (int i = 0; i < drawer.getChildCount(); i++)
      if (main.getString(R.string.account).equals(((TextView) drawer.getChildAt(i).findViewById(R.id.item_tv_title)).getText().toString()))
        drawer.performItemClick(drawer.getChildAt(i), drawer.getFirstVisiblePosition() + i, i);
    Ui.waitFor(() -> false);
    // Drains every Intent main started while loading, so the next Ui.started returns the one from
    // the row click. The loop ends because each call takes one Intent until none is left.
    while (Ui.started(main) != null) { }

    ((android.view.ViewGroup) main.findViewById(R.id.account_email)).getChildAt(0).performClick();
    Intent intent = Ui.started(main);
    assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
    Activity bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
    ((EditText) bind.findViewById(R.id.bind_phone_et_phone_number)).setText("123");
    bind.findViewById(R.id.bind_phone_btn_obtain_captcha).performClick();
    String failed = bind.getString(R.string.register_send_check_code_failed);
    // The number 123 makes the code request fail: the alert's message is
    // register_send_check_code_failed, and the phone entry area stays visible.
    Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_phone_ll_enter_phone_area).getVisibility());
    // Closes the failure alert before the retry with a full number.
    ShadowAlertDialog.getLatestAlertDialog().dismiss();
    ((EditText) bind.findViewById(R.id.bind_phone_et_phone_number)).setText("13900000002");
    bind.findViewById(R.id.bind_phone_btn_obtain_captcha).performClick();
    // Once the code is sent, checkCodes holds it under the phone number.
    Ui.waitFor(() -> World.get().checkCodes.containsKey("13900000002"));
    String resend = ((TextView) bind.findViewById(R.id.bind_phone_tv_obtain_check_code)).getText().toString();
    // The text is smb_login_resend_check_code followed by seconds in brackets, such as (59s). The
    // string is joined into the regex unescaped, so it must hold no regex characters.
    assertTrue(resend, resend.matches(bind.getString(R.string.smb_login_resend_check_code) + "\\(\\d+s\\)"));
    ((EditText) bind.findViewById(R.id.bind_phone_et_captcha)).setText(World.get().checkCodes.get("13900000002"));
    // Done with the right code binds the number and finishes the screen. The account is looked up
    // by mail because its mobile is what changed.
    bind.findViewById(R.id.bind_phone_tv_done).performClick();
    Ui.waitFor(bind::isFinishing);
    assertEquals("13900000002", World.get().account("a@mail.example").mobile);
  }
}
