/*
 * Moves the login screen between background and foreground with Robolectric's activity controller,
 * advancing the main looper by whole seconds to test the app's suspend timer. 11 s in the
 * background suspends the session and turns P2P off. A return after 5 s keeps the session, so a
 * further 11 s in front leaves it running. Each test boots the app and seeds the World first, then
 * builds the screen.
 */
package com.cmcc.hemuyi.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.arcsoft.privarex.ApplicationManager;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Ten seconds in the background suspend the session; coming back restores it. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
  private ActivityController<LoginActivity> screen;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    Ui.world();
    screen = Robolectric.buildActivity(LoginActivity.class).setup();
  }

  private static void idle(long seconds) {
    // Runs all main-looper work due within that many seconds of clock time, without real waiting.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
  }

  @Test
  public void backgroundSuspendsAndForegroundRestores() {
    screen.pause().stop();
    idle(11);
    assertTrue(ApplicationManager.getInstance().isSuspended());
    assertFalse(P2pManager.isEnabled());
    screen.restart().start().resume();
    // P2P comes back asynchronously after the resume, so the test waits for it before checking.
    Ui.waitFor(P2pManager::isEnabled);
    assertFalse(ApplicationManager.getInstance().isSuspended());
    assertTrue(P2pManager.isEnabled());
  }

  @Test
  public void quickReturnKeepsTheSession() {
    screen.pause().stop();
    idle(5);
    screen.restart().start().resume();
    idle(11);
    assertFalse(ApplicationManager.getInstance().isSuspended());
  }
}
