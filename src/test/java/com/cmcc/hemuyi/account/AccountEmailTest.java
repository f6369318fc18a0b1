package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.arcsoft.privarex.setting.AccountEmailActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 66: the e-mail screen refuses a malformed new address and leaves the account as it was. */
@RunWith(RobolectricTestRunner.class)
public class AccountEmailTest {
  @Test
  public void malformedAddressIsRefused() throws Exception {
    AppHost.boot();
    Ui.world();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.showLoginPage();
    View page = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText("13800000000");
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    Ui.waitFor(login::isFinishing);

    AccountEmailActivity screen = Robolectric.buildActivity(AccountEmailActivity.class).setup().get();
    ((ViewGroup) screen.findViewById(R.id.account_email_address)).getChildAt(0).performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.chemail_dlg_tv_new_email)).setText("not an address");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    Ui.waitFor(() -> false);
    assertEquals(screen.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
    assertEquals("a@mail.example", World.get().account("13800000000").email);
  }
}
