package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;

/** The e-mail path: an account not yet activated logs in and asks for the activation mail. */
@RunWith(RobolectricTestRunner.class)
public class ActivateMailTest {
  @Test
  public void inactiveAccountGetsTheActivationMail() throws Exception {
    AppHost.boot();
    World.Account alice = Ui.world();
    // Cleared before the login, so the world answers it as not yet activated.
    alice.active = false;
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // Switches the activity to its login page before its fields are looked up.
    login.showLoginPage();
    // The username field's parent holds both fields and the login button, so the lookups that
    // follow are scoped to it.
    View page = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText("a@mail.example");
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    Ui.waitFor(() -> Ui.dialogText().contains(login.getString(R.string.remind_active_account)));
    // The session stays signed out while the reminder shows.
    assertFalse(UserSession.isLoggedIn());

    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Ui.waitFor(() -> login.findViewById(R.id.confirm_email_btn_resend) != null);
    assertNotNull(login.findViewById(R.id.confirm_email_btn_resend));
    assertTrue(World.get().outbox.stream().anyMatch(m -> m.startsWith("Mail to a@mail.example: activate")));
  }

  /** The mail page's resend countdown is running when the now-activated account logs in there; the closed page's next tick must not crash the app. */
  @Test
  public void loginDuringTheResendCountdownLeavesCleanly() throws Exception {
    AppHost.boot();
    World.Account alice = Ui.world();
    alice.active = false;
    // The controller is kept so the activity can later be paused, stopped and destroyed through
    // it.
    ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    LoginActivity login = controller.get();
    login.showLoginPage();
    View page = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText("a@mail.example");
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    Ui.waitFor(() -> Ui.dialogText().contains(login.getString(R.string.remind_active_account)));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Ui.waitFor(() -> login.findViewById(R.id.confirm_email_btn_resend) != null);

    // resend the mail; its OK starts the 60 s countdown
    login.findViewById(R.id.confirm_email_btn_resend).performClick();
    Ui.waitFor(() -> Ui.dialogText().contains(login.getString(R.string.send_email_success_message)));
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The resend button stays disabled while the countdown runs.
    Ui.waitFor(() -> !login.findViewById(R.id.confirm_email_btn_resend).isEnabled());
    assertFalse(login.findViewById(R.id.confirm_email_btn_resend).isEnabled());

    // the mail's link is followed, then Login on the same page opens the main screen
    alice.active = true;
    // With the account now active, Login on the mail page signs in and finishes the login
    // activity.
    login.findViewById(R.id.confirm_email_btn_login).performClick();
    Ui.waitFor(login::isFinishing);
    assertTrue(login.isFinishing());
    // Destroys the activity while the 60 s countdown still has ticks to run.
    controller.pause().stop().destroy();
    // Runs the main looper three seconds ahead so the countdown's pending ticks fire on the closed
    // page; an exception from them would fail the test here.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    // The session stays signed in.
    assertTrue(UserSession.isLoggedIn());
  }
}
