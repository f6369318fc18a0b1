/*
 * Drives the multi-screen viewer from end to end under Robolectric. A world of three cameras, two
 * on line and one off, is set up and alice is signed in through PlayerWorld. The home page's
 * button is then clicked, and the intent it starts is used to build the viewer. Each tile is found
 * by its camera name and checked for thumbnail, loading, message and clock state. Playback runs
 * off the main thread, so every check waits through PlayerWorld.until.
 */
package com.cmcc.hemuyi.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.arcsoft.closeli.MultiPlayerActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home page's multi-screen button opens the viewer, which plays each online camera of the group in its own tile. */
@RunWith(RobolectricTestRunner.class)
public class MultiPlayerTest {
  @Before
  public void boot() throws Exception {
    // Runs before each test, so the world set-up and sign-in inside the test body always follow a
    // fresh boot.
    AppHost.boot();
  }

  @Test
  public void anOnlineCameraTileStartsPlaying() throws Exception {
    // Yard is off line, so its tile is expected to show a message rather than play; Hall and Porch
    // are on line.
    PlayerWorld.start(PlayerWorld.camera("abcdS_000000000001", "Hall", true),
        PlayerWorld.camera("abcdS_000000000002", "Yard", false), PlayerWorld.camera("abcdS_000000000003", "Porch", true));
    PlayerWorld.signIn();
    // the home page's multi-screen button
    com.arcsoft.privarex.DrawerMainActivity home = Robolectric.buildActivity(com.arcsoft.privarex.DrawerMainActivity.class).setup().get();
    home.findViewById(R.id.iv_multi_player).performClick();
    // Robolectric records the intent the click would have started instead of launching it, and the
    // viewer is built from that same intent object.
    android.content.Intent open = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
    assertEquals(MultiPlayerActivity.class.getName(), open.getComponent().getClassName());
    ActivityController<MultiPlayerActivity> screen = Robolectric.buildActivity(MultiPlayerActivity.class, open).setup();
    Activity page = screen.get();
    View hall = tile(page, "Hall"), yard = tile(page, "Yard"), porch = tile(page, "Porch");
    // Each round of until sleeps 50 ms of real time and advances the main looper 200 ms, for at
    // most 300 rounds, before the thumbnail state is asserted.
    PlayerWorld.until(() -> hall.findViewById(R.id.player_tv_thumbnail).getVisibility() == View.GONE);
    // the live picture replaces the thumbnail and the clock runs; the offline camera says so
    assertEquals(View.GONE, hall.findViewById(R.id.player_tv_thumbnail).getVisibility());
    assertEquals(View.GONE, hall.findViewById(R.id.player_pb_loading).getVisibility());
    // Only the offline tile's message view is checked; Yard is not expected to start playing.
    assertEquals(View.VISIBLE, yard.findViewById(R.id.player_tv_message).getVisibility());
    // each playing tile's clock runs, not only the first one's
    assertTrue(PlayerWorld.until(() -> ((android.widget.TextView) hall.findViewById(R.id.player_tv_time)).length() > 0
        && ((android.widget.TextView) porch.findViewById(R.id.player_tv_time)).length() > 0));
    // leaving the screen stops the tiles' players and clocks
    screen.pause().stop().destroy();
    assertEquals(View.GONE, hall.findViewById(R.id.player_tv_time).getVisibility());
  }

  /**
   * Takes the first view whose text contains name, matched case-insensitively as a substring. It
   * then walks up through the parents until one holds both a thumbnail and a name view, which is
   * the tile root. If no view shows the name at all, found.get(0) throws IndexOutOfBoundsException
   * before the walk starts.
   */
  static View tile(Activity page, String name) {
    java.util.ArrayList<View> found = new java.util.ArrayList<>();
    page.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
    for (View v = found.get(0); v != null; v = (View) v.getParent())
      if (v.findViewById(R.id.player_tv_thumbnail) != null && v.findViewById(R.id.player_tv_name) != null)
        return v;
    throw new AssertionError("no tile " + name);
  }
}
