package com.cmcc.hemuyi.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.arcsoft.privarex.account.PublicCameraFragment;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.shadows.ShadowAudioBufferProxy;
import com.cmcc.hemuyi.standin.World;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tablet drawer's public cameras list the world's public shares and play one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PublicCameraTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  @Test
  public void publicCamerasAreListedAndOnePlays() throws Exception {
    Activity player = openBeach(PlayerWorld.start(PlayerWorld.camera("abcdS_000000000001", "Hall", true)), "Hall");
    View spinner = player.findViewById(R.id.videobufferbar);
    // the first frame of the shared stream takes the spinner away
    assertTrue(PlayerWorld.until(() -> spinner.getVisibility() == View.GONE));
    // the live picture's date and time, not the time since the stream opened (1/1/70)
    android.widget.TextView time = player.findViewById(R.id.public_player_tv_time);
    assertTrue(PlayerWorld.until(() -> time.getText().length() > 0));
    assertFalse(time.getText().toString(), time.getText().toString().contains("/70 "));
  }

  /** On an upright tablet: the portrait player's picture area is dark, as in landscape and the live player (it was white). */
  @Test
  @Config(qualifiers = "xlarge-port")
  public void uprightPictureAreaIsDark() throws Exception {
    Activity player = openBeach(PlayerWorld.start(), null);
    View picture = player.findViewById(R.id.public_player_rl_parent);
    assertEquals(android.graphics.Color.BLACK, ((android.graphics.drawable.ColorDrawable) picture.getBackground()).getColor());
  }

  /** Holding the talk button of a playing camera opens the microphone to it; letting go ends the talk. */
  @Test
  public void holdingTheTalkButtonTalksToTheCamera() throws Exception {
    Activity player = openBeach(PlayerWorld.start(), null);
    View talk = player.findViewById(R.id.player1bar_bottom_iv_talk);
    assertTrue(PlayerWorld.until(talk::isEnabled));
    talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    PlayerWorld.idle(200);
    assertTrue(ShadowAudioBufferProxy.recording());
    talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    PlayerWorld.idle(200);
    assertFalse(ShadowAudioBufferProxy.recording());
  }

  /** On the tablet: Talk on the landscape bar turns the tablet to portrait, talks to the camera and says so over the picture. */
  @Test
  public void talkOnTheLandscapeBarTalksToTheCamera() throws Exception {
    Activity player = openBeach(PlayerWorld.start(), null);
    View talk = player.findViewById(R.id.public_player_tbtn_talk);
    assertTrue(PlayerWorld.until(talk::isEnabled));
    LivePlayerTest.tap(talk);
    assertTrue(PlayerWorld.until(ShadowAudioBufferProxy::recording));
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    View root = player.getWindow().getDecorView();
    assertTrue(PlayerWorld.until(() -> texts(root, player.getString(R.string.audio_talk_start)).stream().anyMatch(View::isShown)));
    // in portrait the bottom bar's Talk, let go, ends the talk
    LivePlayerTest.tap(player.findViewById(R.id.player1bar_bottom_iv_talk));
    assertTrue(PlayerWorld.until(() -> !ShadowAudioBufferProxy.recording()));
  }

  /** On the phone: the row of a camera that bob shares with alice opens the public player, whose Talk talks to it. */
  @Test
  @Config(qualifiers = "normal-land")
  public void talkOnThePhoneTalksToASharedCamera() throws Exception {
    World w = PlayerWorld.start();
    World.Camera porch = new World.Camera();
    porch.deviceId = "abcdS_000000000003";
    porch.did = "03";
    porch.name = "Porch";
    porch.owner = "b@mail.example";
    porch.sharedWith.add(PlayerWorld.EMAIL);
    w.cameras.add(porch);
    PlayerWorld.signIn();
    Intent open = PlayerWorld.tapCameraRow("Porch");
    assertEquals(PublicCameraPlayerActivity.class.getName(), open.getComponent().getClassName());
    Activity player = Robolectric.buildActivity(PublicCameraPlayerActivity.class, open).setup().get();
    ShadowPlayerSurfaceView.create(player.findViewById(R.id.public_player_videoview));
    View talk = player.findViewById(R.id.public_player_tbtn_talk);
    assertTrue(PlayerWorld.until(talk::isEnabled));
    LivePlayerTest.tap(talk);
    assertTrue(PlayerWorld.until(ShadowAudioBufferProxy::recording));
    assertTrue(player.findViewById(R.id.player1bar_talkback_hold).isShown()); // the talk panel, with its hold button
    LivePlayerTest.tap(talk); // Talk again ends it
    assertTrue(PlayerWorld.until(() -> !ShadowAudioBufferProxy.recording()));
    LivePlayerTest.tap(talk); // and starts it again; the panel's close ends it, and Talk is no longer checked
    assertTrue(PlayerWorld.until(ShadowAudioBufferProxy::recording));
    LivePlayerTest.tap(player.findViewById(R.id.player1bar_audiotalk_close));
    assertTrue(PlayerWorld.until(() -> !ShadowAudioBufferProxy.recording()));
    assertFalse(((android.widget.CompoundButton) talk).isChecked());
  }

  /** Lists the public cameras with bob's Beach shared and opens it; own: alice's camera, not listed. */
  static Activity openBeach(World w, String own) throws Exception {
    World.Camera beach = new World.Camera();
    beach.deviceId = "abcdS_000000000009";
    beach.did = "09";
    beach.name = "Beach";
    beach.owner = "b@mail.example";
    beach.publicShare = true;
    beach.shareId = "s9";
    w.cameras.add(beach);
    PlayerWorld.signIn();

    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    // the drawer's "public cameras" row
    android.widget.ListView drawer = main.findViewById(R.id.left_drawer);
    for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
      View row = drawer.getAdapter().getView(i, null, drawer);
      if (main.getString(R.string.home_public_camera).equals(((android.widget.TextView) row.findViewById(R.id.item_tv_title)).getText().toString()))
        drawer.performItemClick(row, i, i);
    }
    PlayerWorld.idle(500);
    View list = page(main).getView();
    assertTrue(PlayerWorld.until(() -> !texts(list, "Beach").isEmpty()));
    if (own != null)
      assertTrue(texts(list, own).isEmpty());   // alice's own camera is not shared

    GridView grid = (GridView) ((android.support.v4.view.ViewPager) list.findViewById(R.id.public_camera_vp_list)).getChildAt(0);
    grid.performItemClick(grid.getChildAt(0), 0, 0);
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(PublicCameraPlayerActivity.class.getName(), open.getComponent().getClassName());
    Activity player = Robolectric.buildActivity(PublicCameraPlayerActivity.class, open).setup().get();
    ShadowPlayerSurfaceView.create(player.findViewById(R.id.public_player_videoview));
    return player;
  }

  static Fragment page(DrawerMainActivity main) {
    for (Fragment f : main.getSupportFragmentManager().getFragments())
      if (f instanceof PublicCameraFragment) return f;
    throw new AssertionError("no public camera page");
  }

  static ArrayList<View> texts(View root, String text) {
    ArrayList<View> found = new ArrayList<>();
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    return found;
  }
}
