/*
 * Robolectric tests of the demo playback reached from the login page. openDemo clicks the
 * experience button and checks that the next started intent targets the recorded-video page. It
 * then builds that page from the same intent, hands its SurfaceView to the test shadow and lets
 * the main looper run for four seconds. Before each test, boot starts the app host, installs a
 * fresh World and logs the session out, so a World field such as demoVideoMs set in one test never
 * reaches the next. The tests then read the page's private player field to see whether a frame
 * arrived.
 */
package com.cmcc.hemuyi.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import com.arcsoft.privarex.ui.ExperienceHemuRecordedVideoActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login page's "experience" button plays the demo recording without a camera. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.arcsoft.privarex.VideoPlayer", shadows = ShadowPlayerSurfaceView.class)
public class ExperienceVideoTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    World.reset(new World());
    com.arcsoft.privarex.cloud.UserSession.logout();   // the login page's visitor
  }

  /**
   * Alternates 200 ms of main-looper time with 50 ms of real sleep so background threads can post
   * work in between; settle(4) runs 20 rounds, 4 s of looper time and about 1 s of wall time.
   */
  static void settle(int seconds) throws InterruptedException {
    for (int i = 0; i < seconds * 5; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(50);
    }
  }

  static Activity openDemo() throws Exception {
    Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    View button = login.findViewById(R.id.login_login_page_btn_experience_hemu);
    button.performClick();
    // The click only records the start request; the page is built from that request by hand below.
    Intent intent = shadowOf(login).getNextStartedActivity();
    assertEquals(ExperienceHemuRecordedVideoActivity.class.getName(), intent.getComponent().getClassName());

    // Built from the intent the button started, so whatever extras it carries reach the page.
    Activity page = Robolectric.buildActivity(ExperienceHemuRecordedVideoActivity.class, intent).setup().get();
    SurfaceView surface = page.findViewById(R.id.activity_experience_hemu_recorded_video_sv);
    ShadowPlayerSurfaceView.create(surface);
    settle(4);
    return page;
  }

  @Test
  public void experienceButtonPlaysTheDemoRecording() throws Exception {
    // A 60 s demo recording in the World; the other test leaves this field at its reset value and
    // expects no frame.
    World.get().demoVideoMs = 60_000;
    Activity page = openDemo();
    View loading = page.findViewById(R.id.activity_experience_hemu_recorded_video_pb_loading);
    // The demo recording was opened on the stand-in player, prepared and started; its first frame
    // (state 5, rendering) takes the spinner away.
    com.arcsoft.privarex.VideoPlayer player = org.robolectric.util.ReflectionHelpers.getField(page, "player");
    assertTrue(player.hasFrame());
    assertEquals(5, player.getRotation());
    assertEquals(View.GONE, loading.getVisibility());
  }

  @Test
  public void withoutADemoRecordingTheSpinnerStays() throws Exception {
    Activity page = openDemo();
    com.arcsoft.privarex.VideoPlayer player = org.robolectric.util.ReflectionHelpers.getField(page, "player");
    assertFalse(player.hasFrame());
    assertEquals(View.VISIBLE, page.findViewById(R.id.activity_experience_hemu_recorded_video_pb_loading).getVisibility());
  }
}
