package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account page's e-mail row changes the account's address and refuses a malformed one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class AccountEmailTest {
  /**
   * Set by openDialog and null until it runs; the removal steps later click buttons on it.
   */
  DrawerMainActivity screen;

  /** A new address, sent with the password the page asks for, becomes the account's e-mail; the account is then removed by it. */
  @Test
  public void changesEmailAndTheAccountIsStillRemovable() throws Exception {
    AlertDialog dialog = openDialog();
    ((EditText) dialog.findViewById(R.id.chemail_dlg_tv_new_email)).setText("new@example.com");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The condition never holds, so this returns only when waitFor stops on its own, which gives
    // the page time to show its password prompt.
    Ui.waitFor(() -> false);
    // the page asks for the password before it sends the change
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) confirm.findViewById(R.id.cfpsd_dlg_tv_password)).setText("secret1");
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The address changes only after the password prompt is confirmed. The record is looked up by
    // phone number, so it can still be found after its address changes.
    Ui.waitFor(() -> "new@example.com".equals(World.get().account("13800000000").email));
    assertEquals("new@example.com", World.get().account("13800000000").email);

    // Removing the account with the same password secret1 shows the changed record still accepts
    // it.
    screen.findViewById(R.id.setting_btn_removeaccount).performClick();
    AlertDialog warn = (AlertDialog) ShadowDialog.getLatestDialog();
    ((android.widget.CheckBox) warn.findViewById(R.id.delete_camera_cb_understand)).setChecked(true);
    // The warning's OK works only once the understand box is ticked, as AccountTest checks.
    warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Ui.waitFor(() -> false);
    AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) password.findViewById(R.id.cfpsd_dlg_tv_password)).setText("secret1");
    password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Removal finishes later, so the test polls until the record no longer resolves before it
    // asserts.
    Ui.waitFor(() -> World.get().account("13800000000") == null);
    assertNull(World.get().account("13800000000"));
  }

  @Test
  public void malformedAddressIsRefused() throws Exception {
    AlertDialog dialog = openDialog();
    ((EditText) dialog.findViewById(R.id.chemail_dlg_tv_new_email)).setText("not an address");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Ui.waitFor(() -> false);
    assertEquals(screen.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
    assertEquals("a@mail.example", World.get().account("13800000000").email);
  }

  /** Signs in as the login page does and opens the e-mail screen's change dialog. */
  private AlertDialog openDialog() throws Exception {
    // Boots the host and seeds the world before signing in with the mail address as the user name;
    // the Intent the login then starts opens the main screen.
    AppHost.boot();
    Ui.world();
    LoginActivity login = Ui.signIn("a@mail.example");

    // the tablet drawer's account page, its e-mail row
    screen = Robolectric.buildActivity(DrawerMainActivity.class, Ui.started(login)).setup().get();
    Ui.waitFor(() -> false);
    ListView drawer = screen.findViewById(R.id.left_drawer);
    // Asks the adapter for a fresh view of each position instead of reading the ListView's
    // children, so rows not yet laid out still match. There is no break, so every row titled
    // account gets clicked.
    for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
      View row = drawer.getAdapter().getView(i, null, drawer);
      if (screen.getString(R.string.account).equals(((TextView) row.findViewById(R.id.item_tv_title)).getText().toString()))
        drawer.performItemClick(row, i, i);
    }
    Ui.waitFor(() -> false);
    ((ViewGroup) screen.findViewById(R.id.account_email_address)).getChildAt(0).performClick();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }
}
