/*
 * One Robolectric test of FloatService. It sets up a World with one online camera, signs in, then
 * starts the service with that camera's id under the key the service reads. After idling, it takes
 * the first view the shadow window manager holds as the float window, waits for the thumbnail to
 * hide and checks that the spinner is gone. It then clicks the window's first child and expects a
 * stop request for the same service.
 */
package com.cmcc.hemuyi.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.arcsoft.closeli.videofloatwindow.FloatService;
import com.arcsoft.closeli.videofloatwindow.FloatWindowUtils;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The floating window shows a camera's live video over other apps. Nothing in the app starts
 * its service, so the test starts it with the camera to show, as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  @Test
  public void theWindowShowsTheCameraLive() throws Exception {
    PlayerWorld.start(PlayerWorld.camera("abcdS_000000000001", "Hall", true));
    PlayerWorld.signIn();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatService.class)
        .putExtra("com.cmcc.hemuyi.src", "abcdS_000000000001");
    RuntimeEnvironment.getApplication().startService(intent);
    // Lets queued work run before the window is looked for.
    PlayerWorld.idle(100);
    assertTrue(FloatWindowUtils.isFloatWindowShowing());
    ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
    // The float window is taken to be the first view the window manager holds.
    View window = wm.getViews().get(0);
    View thumb = window.findViewById(R.id.player_tv_thumbnail);
    // Wrapped in assertTrue so a false result from the poll fails the test.
    assertTrue(PlayerWorld.until(() -> thumb.getVisibility() == View.GONE));
    assertEquals(View.GONE, window.findViewById(R.id.player_pb_loading).getVisibility());

    // the close button stops the window's service
    ((ViewGroup) window).getChildAt(0).performClick();
    // The next stopped-service intent is the one the close click sent.
    Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
    assertEquals(FloatService.class.getName(), stop.getComponent().getClassName());
    assertTrue(!FloatWindowUtils.isFloatWindowShowing());
  }
}
