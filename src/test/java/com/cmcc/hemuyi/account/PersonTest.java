/*
 * Signs the seeded account in, builds the main screen from the intent the finishing login page
 * started, and drives its person tab. One test checks the account number shown there and the
 * cloud-storage page's URL. The other turns the modes switch off in the settings and checks that a
 * main screen built afresh hides the mode bar. Both tests start from AppHost.boot and Ui.world, so
 * each gets a new World and a signed-out app before signing in.
 */
package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.WebViewActivity;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.activity.AndLinkSettingActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "Mine" tab shows the account and opens the cloud-storage page for this session. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {
  @Test
  public void mineTabOpensCloudStoragePage() throws Exception {
    AppHost.boot();
    Ui.world();
    LoginActivity login = Ui.signIn();
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class, Ui.started(login)).setup().get();
    main.getPersonRadioButton().performClick();
    // The person page's rows exist only once the tab's content is inflated, so the test waits on
    // the cloud-storage row.
    Ui.waitFor(() -> main.findViewById(R.id.rl_cloud) != null);
    assertEquals("13800000000", ((android.widget.TextView) main.findViewById(R.id.tv_user_account)).getText().toString());
    main.findViewById(R.id.rl_cloud).performClick();
    Intent web = Ui.started(main);
    assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    // The web page's URL extra must carry the session's token, so the page opens for this
    // signed-in session.
    assertTrue(web.getStringExtra("com.cmcc.hemuyi..url").contains(UserSession.getToken()));
  }

  /** The smart-home modes turned off on the person page's settings stay off at the next start. */
  @Test
  public void modesTurnedOffStayOffAtTheNextStart() throws Exception {
    AppHost.boot();
    Ui.world();
    LoginActivity login = Ui.signIn();
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class, Ui.started(login)).setup().get();
    // A condition that never holds makes waitFor run all 200 rounds, a fixed 10 s of looper time,
    // so the main screen can load its mode state.
    Ui.waitFor(() -> false);
    assertEquals(View.VISIBLE, main.findViewById(R.id.rl_mode_switch_container).getVisibility());
    main.getPersonRadioButton().performClick();
    Ui.waitFor(() -> main.findViewById(R.id.rl_setting) != null);
    main.findViewById(R.id.rl_setting).performClick();
    Intent next = Ui.started(main);
    AndLinkSettingActivity settings = Robolectric.buildActivity(AndLinkSettingActivity.class, next).setup().get();
    // The switch is reached as the first child of the about entry's parent, so reordering that
    // layout breaks this lookup.
    android.widget.Switch modes = (android.widget.Switch) ((android.view.ViewGroup) settings.findViewById(R.id.setting_ll_about).getParent()).getChildAt(0);
    assertTrue(modes.isChecked());
    modes.performClick();
    // Another fixed 10 s, so the work started by the click finishes before the checked state is
    // read.
    Ui.waitFor(() -> false);
    assertFalse(modes.isChecked());
    settings.finish();
    main.finish();
    // the next start: the app begins with the setting unread, and its main screen reads it from the cloud
    org.robolectric.util.ReflectionHelpers.setStaticField(AndLinkDeviceManager.class, "personalized", false);
    // Built with no intent, as a cold start opens it.
    DrawerMainActivity again = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    Ui.waitFor(() -> false);
    assertEquals(View.GONE, again.findViewById(R.id.rl_mode_switch_container).getVisibility());
  }
}
