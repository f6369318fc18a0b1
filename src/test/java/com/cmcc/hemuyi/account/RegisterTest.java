/*
 * Drives sign-up from a first start: the tutorial's Start button opens the login screen on its
 * sign-up page. Each test fills that page's fields, asks the World for a check code and types the
 * code the World stored for the number. verifyNumber gets through the number-and-code step. The
 * tests then fill the password step and check the World's accounts, the dialog texts or the latest
 * toast. Ui.waitFor returns quietly when its 10 s run out, so the assertions after each wait are
 * what fail a test.
 */
package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.SplashTutorialActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign up with a phone number and the check code the cloud texts to it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
  private LoginActivity login;
  /**
   * The sign-up page's root view; field and button lookups go through it, while the newsletter row
   * is looked up from the activity.
   */
  private View page;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    Ui.world();
    // a new phone: the tutorial's Start opens the login screen on its sign-up page
    SplashTutorialActivity tutorial = Robolectric.buildActivity(SplashTutorialActivity.class).setup().get();
    tutorial.findViewById(R.id.splash_tutorial_fragment_forth_btn_start).performClick();
    // The login screen is built from the intent the tutorial started, so it opens as the tutorial
    // asked.
    login = Robolectric.buildActivity(LoginActivity.class, Ui.started(tutorial)).setup().get();
    page = login.findViewById(R.id.signup_resize_area);
  }

  private void field(int id, String text) {
    ((EditText) page.findViewById(id)).setText(text);
  }

  /** Types the number, asks for a code, types the code the world "texted" and goes on. */
  private void verifyNumber(String mobile) {
    field(R.id.et_account, mobile);
    page.findViewById(R.id.ll_get_captcha).performClick();
    // The World keeps the code it "texted" in a map keyed by number, so this wait ends once the
    // request has reached it.
    Ui.waitFor(() -> World.get().checkCodes.containsKey(mobile));
    field(R.id.et_captcha, World.get().checkCodes.get(mobile));
    page.findViewById(R.id.btn_ok).performClick();
    // The OK button's label turning into the sign-up label marks that the code was accepted and
    // the password step is showing.
    Ui.waitFor(() -> login.getString(R.string.btn_sign_up).equals(((Button) page.findViewById(R.id.btn_ok)).getText().toString()));
  }

  @Test
  public void phoneAndCheckCodeMakeAnAccountAndLogIn() {
    verifyNumber("13900000001");
    assertEquals(View.VISIBLE, page.findViewById(R.id.ll_password_area).getVisibility());
    field(R.id.et_password, "newpass1");
    field(R.id.et_confirm_password, "newpass1");
    View newsletter = login.findViewById(R.id.ll_book_newsletter); // the newsletter, asked for at sign-up
    assertTrue(newsletter.isShown());
    newsletter.performClick();
    page.findViewById(R.id.btn_ok).performClick();
    Ui.waitFor(() -> login.isFinishing());
    World.Account a = World.get().account("13900000001");
    assertNotNull(a);
    assertEquals("newpass1", a.password);
    // 1 shows that the newsletter click went along with the sign-up.
    assertEquals(1, a.subscribe);
    Intent main = Ui.started(login);
    assertEquals(DrawerMainActivity.class.getName(), main.getComponent().getClassName());
  }

  @Test
  public void takenNumberIsRefused() {
    verifyNumber("13800000000");
    field(R.id.et_password, "newpass1");
    field(R.id.et_confirm_password, "newpass1");
    page.findViewById(R.id.btn_ok).performClick();
    // The refusal dialog must name the taken number as the reason, and the next line checks that
    // it also says sign-up failed.
    Ui.waitFor(() -> Ui.dialogText().contains(login.getString(R.string.registerfailedwithexistacc)));
    assertTrue(Ui.dialogText().contains(login.getString(R.string.signup_failed)));
    // The refused sign-up leaves the existing account's password as Ui.world set it.
    assertEquals("secret1", World.get().account("13800000000").password);
  }

  @Test
  public void wrongCheckCodeIsTold() {
    field(R.id.et_account, "13900000001");
    page.findViewById(R.id.ll_get_captcha).performClick();
    Ui.waitFor(() -> World.get().checkCodes.containsKey("13900000001"));
    // Picks a code that always differs from the texted one: if the World texted "000000" the test
    // types "111111", otherwise it types "000000".
    field(R.id.et_captcha, "000000".equals(World.get().checkCodes.get("13900000001")) ? "111111" : "000000");
    page.findViewById(R.id.btn_ok).performClick();
    Ui.waitFor(() -> Ui.dialogText().contains(login.getString(R.string.smb_login_checkcode_incorrect)));
    assertTrue(Ui.dialogText().contains(login.getString(R.string.smb_login_checkcode_incorrect)));
    assertNull(World.get().account("13900000001"));
  }

  @Test
  public void passwordsThatDifferAreNotSent() {
    verifyNumber("13900000001");
    field(R.id.et_password, "newpass1");
    field(R.id.et_confirm_password, "newpass2");
    page.findViewById(R.id.btn_ok).performClick();
    // A fixed 10 s wait, since nothing should happen here and there is no condition to end on.
    Ui.waitFor(() -> false);
    assertNull(World.get().account("13900000001"));
    // The mismatch is caught on the phone and reported by a toast, and no account is made.
    assertEquals(login.getString(R.string.invalidconfirmpassword), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
  }
}
