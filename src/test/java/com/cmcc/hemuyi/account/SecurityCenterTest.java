package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.arcsoft.privarex.setting.SecurityCenterActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 68: the security centre lists the account's last terminal and its whole login history. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCenterTest {
  @Test
  public void listsTheWorldsLoginHistory() throws Exception {
    AppHost.boot();
    World.Account alice = Ui.world();
    alice.logins.add("1700000000000|Old pad");
    LoginActivity login = Ui.signIn();

    SecurityCenterActivity centre = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
    ListView list = centre.findViewById(R.id.lv_login_info);
    Ui.waitFor(() -> list.getAdapter().getCount() > 0);
    assertEquals(1, list.getAdapter().getCount());
    centre.findViewById(R.id.rb_login_history).performClick();
    Ui.waitFor(() -> list.getAdapter().getCount() > 1);
    assertEquals(2, list.getAdapter().getCount());
    View row = list.getAdapter().getView(1, null, list);
    assertEquals("Old pad", ((android.widget.TextView) row.findViewById(R.id.tv_terminal_type)).getText().toString());
    assertEquals(centre.getString(R.string.setting_security_center_login_history_title),
        ((android.widget.TextView) centre.findViewById(R.id.tv_login_info_title)).getText().toString());
  }
}
