package com.cmcc.hemuyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.arcsoft.privarex.SplashActivity;
import com.arcsoft.privarex.SplashTutorialActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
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

  @Test
  public void laterStartGoesStraightToLogin() {
    Intent tutorial = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    Robolectric.buildActivity(SplashTutorialActivity.class, tutorial).setup();
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent login = next(splash);
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    assertTrue(splash.isFinishing());
  }
}
