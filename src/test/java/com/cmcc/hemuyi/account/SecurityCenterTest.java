/*
 * Builds a signed-in session for an account with no phone and one camera, opens that camera's
 * player, accepts its bind-phone prompt and lands on the account security page. From there, one
 * test opens the security centre and checks both of its lists: the current terminal and the login
 * history. The other test changes the password, then checks the World and that the security page
 * closed. openSecurityPage must run first in each test, since it boots the app, seeds the World
 * and signs in.
 */
package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.arcsoft.privarex.AccountSecurityActivity;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.setting.AccountChangePasswordActivity;
import com.arcsoft.privarex.setting.SecurityCenterActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The player's prompt for an account with no phone opens the account's security page, whose
 * security-centre row lists the account's last terminal (this phone, by its name) and its whole login history.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterTest {
  @Test
  public void bindNowOpensTheSecurityPageWhoseCentreListsTheLoginHistory() throws Exception {
    AccountSecurityActivity security = openSecurityPage();
    // The security page's rows share one settings-row layout, so each row's clickable root is
    // found inside its container by the shared setting_rl_root id.
    security.findViewById(R.id.account_security_center).findViewById(R.id.setting_rl_root).performClick();
    Intent intent = Ui.started(security);
    assertEquals(SecurityCenterActivity.class.getName(), intent.getComponent().getClassName());

    SecurityCenterActivity centre = Robolectric.buildActivity(SecurityCenterActivity.class, intent).setup().get();
    ListView list = centre.findViewById(R.id.lv_login_info);
    // The list fills from the cloud, so the test waits for a first row before counting.
    Ui.waitFor(() -> list.getAdapter().getCount() > 0);
    // The opening tab lists only the current terminal.
    assertEquals(1, list.getAdapter().getCount());
    // this phone's sign-in, under the name the app gave the cloud SDK at start
    assertEquals(com.arcsoft.privarex.p2p.P2pManager.buildFullUserId(centre), ((android.widget.TextView) list.getAdapter()
        .getView(0, null, list).findViewById(R.id.tv_terminal_type)).getText().toString());
    // The history tab lists every login: this sign-in plus the one seeded in openSecurityPage, so
    // two rows.
    centre.findViewById(R.id.rb_login_history).performClick();
    Ui.waitFor(() -> list.getAdapter().getCount() > 1);
    assertEquals(2, list.getAdapter().getCount());
    View row = list.getAdapter().getView(1, null, list);
    // Row 1 is the seeded earlier login, shown by the terminal name stored after the bar in its
    // entry.
    assertEquals("Old pad", ((android.widget.TextView) row.findViewById(R.id.tv_terminal_type)).getText().toString());
    assertEquals(centre.getString(R.string.setting_security_center_login_history_title),
        ((android.widget.TextView) centre.findViewById(R.id.tv_login_info_title)).getText().toString());
  }

  /** From the security page: a new password signs in again on the login page and closes the page. */
  @Test
  public void changedPasswordClosesTheSecurityPage() throws Exception {
    AccountSecurityActivity security = openSecurityPage();
    security.findViewById(R.id.account_security_password).findViewById(R.id.setting_rl_root).performClick();
    Intent intent = Ui.started(security);
    assertEquals(AccountChangePasswordActivity.class.getName(), intent.getComponent().getClassName());
    AccountChangePasswordActivity change = Robolectric.buildActivity(AccountChangePasswordActivity.class, intent).setup().get();
    ((EditText) change.findViewById(R.id.chpwd_dlg_tv_cur_password)).setText("secret1");
    ((EditText) change.findViewById(R.id.chpwd_dlg_tv_new_password)).setText("secret22");
    ((EditText) change.findViewById(R.id.chpwd_dlg_tv_confirm_password)).setText("secret22");
    change.findViewById(R.id.account_update).performClick();
    // The change page finishes once the cloud has accepted the new password.
    Ui.waitFor(change::isFinishing);
    assertEquals("secret22", World.get().account("a@mail.example").password);
    // A changed password also finishes the security page beneath it.
    assertTrue(security.isFinishing());
  }

  /** Signs in alice, who has no phone, opens Hall's player and its prompt's "Bind now": the security page. */
  private static AccountSecurityActivity openSecurityPage() throws Exception {
    AppHost.boot();
    World.Account alice = Ui.world();
    // With no phone number, the player shows the bind-phone prompt that this method later accepts.
    alice.mobile = null;
    // One earlier login for the account's history, besides the one this sign-in adds.
    alice.logins.add("1700000000000|Old pad");
    World.Camera hall = new World.Camera();
    // The camera's owner is the account's e-mail, so it appears in the account's camera list.
    hall.deviceId = "abcdS_000000000001"; hall.did = "01"; hall.name = "Hall"; hall.owner = "a@mail.example";
    World.get().cameras.add(hall);
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // Shows the sign-in form before its fields are looked up.
    login.showLoginPage();
    // The username field's parent also holds the password field and the login button.
    View page = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText("a@mail.example");
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    Ui.waitFor(login::isFinishing);
    // Drains every screen started so far, from the page and from the application, so the player's
    // intent is the next one Ui.started sees.
    while (Ui.started(login) != null) { }
    // The player finds its camera by the device id in its extra, so the camera list must first be
    // loaded from the World.
    CameraManager.getInstance().loadServerCameras();

    // the player's prompt: "Bind now" opens the security page
    Player1Activity player = Robolectric.buildActivity(Player1Activity.class, new Intent().putExtra("com.cmcc.hemuyi.src", hall.deviceId)).setup().get();
    // A fixed 10 s for the player to set up and show its prompt.
    Ui.waitFor(() -> false);
    // Walks every dialog shown so far and presses the positive button only on one that is still
    // showing the bind-phone notice.
    for (Dialog d : ShadowDialog.getShownDialogs())
      if (d.isShowing() && Ui.texts(d.getWindow().getDecorView()).contains(player.getString(R.string.bind_phone_notice)))
        ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Ui.waitFor(() -> shadowOf(player).peekNextStartedActivity() != null);
    Intent intent = Ui.started(player);
    assertEquals(AccountSecurityActivity.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(AccountSecurityActivity.class, intent).setup().get();
  }
}
