package com.cmcc.hemuyi.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.arcsoft.privarex.account.PublicCameraFragment;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Job 24: the tablet drawer's public cameras list the world's public shares and play one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class PublicCameraTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  @Test
  public void publicCamerasAreListedAndOnePlays() throws Exception {
    World w = PlayerWorld.start(PlayerWorld.camera("abcdS_000000000001", "Hall", true));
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
    main.navigateTo("publiccamera");
    PlayerWorld.idle(500);
    View list = page(main).getView();
    assertTrue(PlayerWorld.until(() -> !texts(list, "Beach").isEmpty()));
    assertTrue(texts(list, "Hall").isEmpty());   // alice's own camera is not shared

    GridView grid = (GridView) ((android.support.v4.view.ViewPager) list.findViewById(R.id.public_camera_vp_list)).getChildAt(0);
    grid.performItemClick(grid.getChildAt(0), 0, 0);
    Intent open = shadowOf(main).getNextStartedActivity();
    assertEquals(PublicCameraPlayerActivity.class.getName(), open.getComponent().getClassName());
    ActivityController<PublicCameraPlayerActivity> screen = Robolectric.buildActivity(PublicCameraPlayerActivity.class, open).setup();
    Activity player = screen.get();
    ShadowPlayerSurfaceView.create(player.findViewById(R.id.public_player_videoview));
    View spinner = player.findViewById(R.id.videobufferbar);
    // the first frame of the shared stream takes the spinner away
    assertTrue(PlayerWorld.until(() -> spinner.getVisibility() == View.GONE));
    screen.pause().stop().destroy();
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
