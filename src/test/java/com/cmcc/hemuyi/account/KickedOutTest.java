/*
 * Signs in on the phone layout and checks two ways the main screen ends. Back asks confirm_exit2
 * and, once confirmed, finishes the screen and signs out. The InvalidToken broadcast starts
 * LoginActivity with passwordchanged set and clears the session and the stored token. Both tests
 * share signIn, which drains the Intents the main screen starts while loading.
 */
package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import android.text.TextUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cloud's InvalidToken broadcast signs the user out and opens the login screen; Back on the phone's home asks, then exits. */
@RunWith(RobolectricTestRunner.class)
public class KickedOutTest {
  /** Signs in on the login page and opens the phone's main screen it starts. */
  private static DrawerMainActivity signIn() throws Exception {
    AppHost.boot();
    Ui.world();
    LoginActivity login = Ui.signIn();
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class, Ui.started(login)).setup().get();
    Ui.waitFor(() -> false);
    // Drains the Intents main started while loading; invalidTokenSignsOutToLogin then reads only
    // the one the broadcast causes.
    while (Ui.started(main) != null) { }
    assertTrue(UserSession.isLoggedIn());
    return main;
  }

  @Test
  public void backOnHomeAsksThenExits() throws Exception {
    DrawerMainActivity main = signIn();
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    // The first Back only asks; the activity is not finishing yet.
    assertFalse(main.isFinishing());
    AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains(main.getString(R.string.confirm_exit2)));
    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Ui.waitFor(main::isFinishing);
    assertTrue(main.isFinishing());
    // Confirming the exit signs out as well as finishing.
    assertFalse(UserSession.isLoggedIn());
  }

  @Test
  public void invalidTokenSignsOutToLogin() throws Exception {
    DrawerMainActivity main = signIn();
    // The broadcast alone, with no user action, ends the session.
    main.sendBroadcast(new Intent("com.cmcc.hemuyi.InvalidToken"));
    Intent[] next = new Intent[1];
    Ui.waitFor(() -> (next[0] = Ui.started(main)) != null);
    assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    // The login screen is told the sign-out came from a password change; the false default makes a
    // missing extra fail.
    assertTrue(next[0].getBooleanExtra("com.cmcc.hemuyi.passwordchanged", false));
    assertFalse(UserSession.isLoggedIn());
    // isEmpty passes for both a removed key and an empty string.
    assertTrue(TextUtils.isEmpty(main.getSharedPreferences("GeneralInfo", 0).getString("com.cmcc.hemuyi.cloudtoken", null)));
  }
}
