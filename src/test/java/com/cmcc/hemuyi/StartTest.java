package com.cmcc.hemuyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.SplashActivity;
import com.arcsoft.privarex.SplashTutorialActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-3: the launcher's splash, then the first-run tutorial, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    UserSession.clearSession();   // a new process: the earlier test's session is gone
  }

  private static Intent next(Activity a) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    return shadowOf(a).getNextStartedActivity();
  }

  @Test
  public void firstStartShowsSplashThenTutorialThenLogin() {
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertNotNull(splash.findViewById(R.id.splash_container));
    Intent tutorial = next(splash);
    assertEquals(SplashTutorialActivity.class.getName(), tutorial.getComponent().getClassName());

    Activity page = Robolectric.buildActivity(SplashTutorialActivity.class, tutorial).setup().get();
    page.findViewById(R.id.splash_tutorial_fragment_forth_btn_start).performClick();
    Intent login = next(page);
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
  }

  /** Job 1: a later start signs the saved account in again (auto login) and opens the main screen. */
  @Test
  public void laterStartSignsTheSavedAccountInAgain() {
    World w = new World();
    World.Account a = new World.Account();
    a.email = "a@mail.example"; a.userName = "alice"; a.password = "secret1"; a.active = true;
    w.accounts.add(a);
    World.reset(w);
    Intent tutorial = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    Activity page = Robolectric.buildActivity(SplashTutorialActivity.class, tutorial).setup().get();
    page.findViewById(R.id.splash_tutorial_fragment_forth_btn_start).performClick();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(page)).setup().get();
    login.showLoginPage();
    View form = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) form.findViewById(R.id.et_username)).setText("a@mail.example");
    ((EditText) form.findViewById(R.id.et_password)).setText("secret1");
    form.findViewById(R.id.btn_login).performClick();
    assertEquals(DrawerMainActivity.class.getName(), next(login).getComponent().getClassName());

    UserSession.clearSession();   // the app's process ends; its preferences stay
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent main = next(splash);
    assertEquals(DrawerMainActivity.class.getName(), main.getComponent().getClassName());
    assertTrue(splash.isFinishing());
    next(splash);
    assertTrue(UserSession.isLoggedIn());
  }
}
