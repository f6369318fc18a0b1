/*
 * Sets up a new World with one account and a signed-out app, drives the login form as a user
 * would, and lets queued work run until a condition holds. Started screens and shown dialogs are
 * read back through Robolectric's shadows. world() must run before signing in, since the sign-in
 * uses the account and password it seeds.
 */
package com.cmcc.hemuyi.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the account tests share: a world with one account, waiting for the cloud, reading dialogs. */
final class Ui {
  private Ui() {}

  /** A fresh world holding alice (phone 13800000000, password secret1) and a signed-out app. */
  static World.Account world() {
    World w = new World();
    World.Account a = new World.Account();
    a.email = "a@mail.example"; a.mobile = "13800000000"; a.userName = "alice"; a.password = "secret1"; a.active = true;
    w.accounts.add(a);
    World.reset(w);
    // Clearing the session and the GeneralInfo preferences makes the app start signed out,
    // whatever an earlier test left.
    UserSession.clearSession();
    RuntimeEnvironment.getApplication().getSharedPreferences("GeneralInfo", 0).edit().clear().commit();
    return a;
  }

  /** Signs alice in on the login page as the user does: her phone, her password, Login; returns the finishing page. */
  static com.arcsoft.privarex.ui.login.LoginActivity signIn() {
    return signIn("13800000000");
  }

  /** The same with the given name (her phone or her e-mail). */
  static com.arcsoft.privarex.ui.login.LoginActivity signIn(String user) {
    com.arcsoft.privarex.ui.login.LoginActivity login =
        org.robolectric.Robolectric.buildActivity(com.arcsoft.privarex.ui.login.LoginActivity.class).setup().get();
    login.showLoginPage();
    View page = (View) login.findViewById(com.cmcc.hemuyi.R.id.et_username).getParent();
    ((TextView) page.findViewById(com.cmcc.hemuyi.R.id.et_username)).setText(user);
    ((TextView) page.findViewById(com.cmcc.hemuyi.R.id.et_password)).setText("secret1");
    page.findViewById(com.cmcc.hemuyi.R.id.btn_login).performClick();
    // The login page finishes once signed in, and the caller then reads the screen it started.
    waitFor(login::isFinishing);
    return login;
  }

  /** Lets the main looper and the stand-in's threads run until cond holds (at most 10 s). */
  static void waitFor(BooleanSupplier cond) {
    // At most 200 rounds of 50 ms of looper time, 10 s in all, each with a 20 ms real sleep so
    // other threads can run; on timeout it returns without failing.
    for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
    // One more 50 ms runs the work posted by whatever made the condition true.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /** The next screen the activity started (intents for other apps are passed over). */
  static Intent started(Activity a) {
    Intent i;
    do {
      i = shadowOf(a).getNextStartedActivity();
      // Screens started from a non-activity context are queued on the application, so that queue
      // is read when the activity's queue is empty.
      if (i == null) i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    } while (i != null && i.getComponent() == null);
    return i;
  }

  /** All texts of the newest dialog, or "" when none shows. */
  static String dialogText() {
    Dialog d = ShadowDialog.getLatestDialog();
    return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
  }

  static String texts(View v) {
    StringBuilder sb = new StringBuilder();
    // Buttons are TextViews too, so dialog button labels are included, each text followed by a
    // newline, depth first.
    if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
    return sb.toString();
  }
}
