/*
 * Exercises the tablet drawer's account page. Before every test, boot signs in, builds the main
 * activity from the Intent login started and opens the drawer's account entry. Each test then
 * clicks through dialogs or the activities the page starts, and checks the outcome in alice, in
 * UserSession or in the GeneralInfo preferences. Activities started by a click do not run by
 * themselves, so a test takes the Intent from Ui.started and builds the next activity from it.
 */
package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.setting.AccountChangePasswordActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On a tablet: the drawer's account page, change password, remove the account, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AccountTest {
  /**
   * Rebuilt by boot for each test; newsletterSwitchStaysOnAtTheNextStart replaces it midway.
   */
  private DrawerMainActivity main;
  /**
   * The account Ui.world seeds. Tests read its password and subscribe fields after the page's
   * cloud calls change them.
   */
  private com.cmcc.hemuyi.standin.World.Account alice;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    alice = Ui.world();
    LoginActivity login = Ui.signIn();
    main = (DrawerMainActivity) Robolectric.buildActivity(DrawerMainActivity.class, Ui.started(login)).setup().get();
    // The condition never holds, so the main screen gets waitFor's whole span to load before the
    // drawer is read.
    Ui.waitFor(() -> false);
    openDrawerItem(main.getString(R.string.account));
  }

  private void openDrawerItem(String title) {
    ListView drawer = main.findViewById(R.id.left_drawer);
    // Walks only the rows the ListView has laid out, so the position it passes adds
    // getFirstVisiblePosition to the child index. An item that is not laid out is never found and
    // ends in the AssertionError below.
    for (int i = 0; i < drawer.getChildCount(); i++) {
      View row = drawer.getChildAt(i);
      if (title.equals(((TextView) row.findViewById(R.id.item_tv_title)).getText().toString())) {
        drawer.performItemClick(row, drawer.getFirstVisiblePosition() + i, i);
        // Lets the page the click opens finish loading before the caller looks up its views.
        Ui.waitFor(() -> false);
        return;
      }
    }
    throw new AssertionError("no drawer item " + title);
  }

  @Test
  public void changePasswordFromAccountPage() {
    // the row lies on the page, under the rows above it
    assertTrue(main.findViewById(R.id.account_change_password).getTop() < main.findViewById(R.id.main_content).getHeight());
    ((ViewGroup) main.findViewById(R.id.account_change_password)).getChildAt(0).performClick();
    // Takes the Intent main started from the row click; the change-password activity is then built
    // from it by hand.
    Intent next = Ui.started(main);
    assertEquals(AccountChangePasswordActivity.class.getName(), next.getComponent().getClassName());
    AccountChangePasswordActivity change =
        Robolectric.buildActivity(AccountChangePasswordActivity.class, next).setup().get();
    ((EditText) change.findViewById(R.id.chpwd_dlg_tv_cur_password)).setText("secret1");
    ((EditText) change.findViewById(R.id.chpwd_dlg_tv_new_password)).setText("secret22");
    ((EditText) change.findViewById(R.id.chpwd_dlg_tv_confirm_password)).setText("secret22");
    // The current password secret1 matches alice's, and the new and confirm fields agree, so the
    // update goes through.
    change.findViewById(R.id.account_update).performClick();
    Intent[] login = new Intent[1];
    // The one-element array lets the lambda keep the Intent it polls for; a successful change ends
    // by starting the login screen.
    Ui.waitFor(() -> (login[0] = Ui.started(change)) != null);
    assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
    // alice is the object the world updates, so the new password shows up here.
    assertEquals("secret22", alice.password);
  }

  /** A wrong current password is told as such and changes nothing. */
  @Test
  public void wrongCurrentPasswordIsTold() {
    ((ViewGroup) main.findViewById(R.id.account_change_password)).getChildAt(0).performClick();
    AccountChangePasswordActivity change =
        Robolectric.buildActivity(AccountChangePasswordActivity.class, Ui.started(main)).setup().get();
    ((EditText) change.findViewById(R.id.chpwd_dlg_tv_cur_password)).setText("wrong1");
    ((EditText) change.findViewById(R.id.chpwd_dlg_tv_new_password)).setText("secret22");
    ((EditText) change.findViewById(R.id.chpwd_dlg_tv_confirm_password)).setText("secret22");
    // wrong1 does not match, so the page reports it with a toast only.
    change.findViewById(R.id.account_update).performClick();
    Ui.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(change.getString(R.string.old_password_wrong), ShadowToast.getTextOfLatestToast());
    // The stored password stays secret1.
    assertEquals("secret1", alice.password);
  }

  /** The account page's remove button, after the warning and the password, deletes the account. */
  @Test
  public void removeAccountDeletesItInTheCloud() {
    main.findViewById(R.id.setting_btn_removeaccount).performClick();
    AlertDialog warn = (AlertDialog) ShadowDialog.getLatestDialog();
    // The warning's OK stays disabled until the understand box is ticked.
    assertFalse(warn.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    ((android.widget.CheckBox) warn.findViewById(R.id.delete_camera_cb_understand)).setChecked(true);
    warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Ui.waitFor(() -> false);
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) confirm.findViewById(R.id.cfpsd_dlg_tv_password)).setText("secret1");
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Intent[] next = new Intent[1];
    // Removal ends at the login screen, and afterwards the phone number no longer resolves to an
    // account.
    Ui.waitFor(() -> (next[0] = Ui.started(main)) != null);
    assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    assertEquals(null, com.cmcc.hemuyi.standin.World.get().account("13800000000"));
  }

  /** The top bar's Remove, beside its Log out, opens the remove-account warning. */
  @Test
  public void topBarRemoveOpensTheRemoveAccountWarning() {
    View remove = main.findViewById(R.id.main_rl_remove);
    // Remove shows on the top bar while the account page is open. Clicking it brings up the same
    // warning, with the understand box.
    assertTrue(remove.isShown());
    remove.performClick();
    assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.delete_camera_cb_understand).isShown());
  }

  /** The newsletter switch subscribes the account in the cloud. */
  @Test
  public void newsletterSwitchSubscribes() {
    main.findViewById(R.id.account_siv_newletters).findViewById(R.id.setting_tbtn_switcher).performClick();
    // The switch's cloud call finishes later; subscribe turns to 1 once the record is updated.
    Ui.waitFor(() -> alice.subscribe == 1);
    assertEquals(1, alice.subscribe);
  }

  /** The subscription the switch made shows on the account page of the next start. */
  @Test
  public void newsletterSwitchStaysOnAtTheNextStart() {
    main.findViewById(R.id.account_siv_newletters).findViewById(R.id.setting_tbtn_switcher).performClick();
    Ui.waitFor(() -> alice.subscribe == 1);
    // Finishing main and building a new one without an Intent starts the screen afresh while still
    // signed in, so the checked switch shows state that outlived the old activity.
    main.finish();
    main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    Ui.waitFor(() -> false);
    openDrawerItem(main.getString(R.string.account));
    assertTrue(((android.widget.CompoundButton) main.findViewById(R.id.account_siv_newletters)
        .findViewById(R.id.setting_tbtn_switcher)).isChecked());
  }

  @Test
  public void logoutReturnsToLogin() {
    // Log out is a visible row on the account page.
    assertEquals(View.VISIBLE, main.findViewById(R.id.account_ll_logout).getVisibility());
    main.findViewById(R.id.setting_btn_loglout).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Intent[] next = new Intent[1];
    // Confirming the dialog signs out and starts the login screen.
    Ui.waitFor(() -> (next[0] = Ui.started(main)) != null);
    assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    assertFalse(UserSession.isLoggedIn());
    // Logging out leaves an empty string under the cloud token, not a missing key; with the null
    // default, a removed key would fail this check.
    assertEquals("", main.getSharedPreferences("GeneralInfo", 0).getString("com.cmcc.hemuyi.cloudtoken", null));
  }

  /** Back ends the account page, takes its Log out and Remove off the top bar, and goes on to the cameras' exit prompt. */
  @Test
  public void backLeavesTheAccountPageWithoutItsTopBarActions() {
    for (int i = 0; i < 2; i++) { // the page ends, then the camera grid takes Back
      // Each Back is sent as a down event followed by an up event, as a real key press gives.
      main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      Ui.waitFor(() -> false);
    }
    assertEquals(null, main.findViewById(R.id.setting_btn_loglout)); // the page has gone
    // Leaving the page hides the top bar's Log out and Remove; their views stay in place.
    assertEquals(View.GONE, main.findViewById(R.id.main_rl_logout).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.main_rl_remove).getVisibility());
    // Checks every dialog shown so far. Only one that is still showing and whose texts contain
    // confirm_exit2 counts, so a dismissed earlier dialog does not pass the test.
    boolean asks = false;
    for (android.app.Dialog d : ShadowDialog.getShownDialogs())
      asks |= d.isShowing() && Ui.texts(d.getWindow().getDecorView()).contains(main.getString(R.string.confirm_exit2));
    assertTrue(asks);
  }
}
