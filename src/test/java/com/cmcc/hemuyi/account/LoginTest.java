/*
 * Logs in from the login page, reached as on a first run. boot opens the splash tutorial, follows
 * its Start to LoginActivity's sign-up page, taps the login view, and keeps the login fields'
 * parent as page. Each test types into page through type. It reads the outcome from the dialog
 * text, the started Intent, UserSession, alice or the GeneralInfo preferences.
 */
package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.SplashTutorialActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in with account and password from the login page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  private World.Account alice;
  private LoginActivity login;
  /**
   * Parent of the username field; holds both fields and the login button.
   */
  private View page;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    alice = Ui.world();
    // a new phone: the tutorial's Start opens the login screen on its sign-up page, whose "Log in" the user taps
    SplashTutorialActivity tutorial = Robolectric.buildActivity(SplashTutorialActivity.class).setup().get();
    tutorial.findViewById(R.id.splash_tutorial_fragment_forth_btn_start).performClick();
    // Built from the Intent the tutorial's Start started, so it opens on the sign-up page.
    login = Robolectric.buildActivity(LoginActivity.class, Ui.started(tutorial)).setup().get();
    login.findViewById(R.id.login_view).performClick();
    page = (View) login.findViewById(R.id.et_username).getParent();
  }

  /**
   * Sets both fields on every call, so an empty string clears one of them.
   */
  private void type(String user, String password) {
    ((EditText) page.findViewById(R.id.et_username)).setText(user);
    ((EditText) page.findViewById(R.id.et_password)).setText(password);
  }

  @Test
  public void rightPasswordOpensMainScreenAndKeepsTheAccount() {
    // Logs in by phone number; the stored user name is still the account's mail address.
    type("13800000000", "secret1");
    page.findViewById(R.id.btn_login).performClick();
    Ui.waitFor(() -> login.isFinishing());
    Intent main = Ui.started(login);
    assertEquals(DrawerMainActivity.class.getName(), main.getComponent().getClassName());
    assertTrue(UserSession.isLoggedIn());
    // A successful login stores the user name and the account's token in GeneralInfo.
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GeneralInfo", 0);
    assertEquals("a@mail.example", prefs.getString("com.cmcc.hemuyi.username", null));
    assertEquals(alice.token, prefs.getString("com.cmcc.hemuyi.cloudtoken", null));
  }

  @Test
  public void wrongPasswordIsToldAndStaysOnLogin() {
    type("13800000000", "secret2");
    page.findViewById(R.id.btn_login).performClick();
    Ui.waitFor(() -> Ui.dialogText().contains(login.getString(R.string.password_incorrect)));
    assertTrue(Ui.dialogText().contains(login.getString(R.string.login_failed)));
    assertFalse(login.isFinishing());
    assertFalse(UserSession.isLoggedIn());
    // One wrong password counts exactly one failed login on the account.
    assertEquals(1, alice.failedLogins);
  }

  @Test
  public void unknownAccountIsTold() {
    // No account has 13900000000, so user_not_exsit shows.
    type("13900000000", "secret1");
    page.findViewById(R.id.btn_login).performClick();
    Ui.waitFor(() -> Ui.dialogText().contains(login.getString(R.string.user_not_exsit)));
    assertTrue(Ui.dialogText().contains(login.getString(R.string.user_not_exsit)));
  }

  @Test
  public void loginButtonWaitsForBothFields() {
    type("13800000000", "");
    assertFalse(page.findViewById(R.id.btn_login).isEnabled());
    type("", "secret1");
    assertFalse(page.findViewById(R.id.btn_login).isEnabled());
    // The button is enabled only when both fields are filled.
    type("13800000000", "secret1");
    assertTrue(page.findViewById(R.id.btn_login).isEnabled());
    // Typing alone starts no activity.
    assertNull(Ui.started(login));
  }
}
