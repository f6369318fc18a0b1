/*
 * Checks that P2P presence changes reach the home list's tip, and that an online camera's row gets
 * a 160-pixel-wide preview. The test signs in via HomeWorld, makes sure a P2P engine is started
 * and logged in, and waits for the camera to be online before opening the home page. It then flips
 * the world camera's online flag and pushes each change through ShadowP2PWrapper.presence, idling
 * before each check. tip and thumbnailWidth both lay the list out through
 * HomePageTest.shownCameras before reading the first row.
 */
package com.cmcc.hemuyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.p2p.P2pCallbackHandler;
import com.arcsoft.privarex.p2p.P2pManager;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.shadows.ShadowP2PWrapper;
import com.cmcc.hemuyi.standin.World;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The P2P engine's presence events turn a camera on the home list offline and back online; an
 * online camera's row shows its preview (the stand-in camera's 160x90 picture, asked for over P2P).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStatusTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  /**
   * Returns the first row's tip text when it is visible and an empty string otherwise, so a hidden
   * tip never equals the offline text.
   */
  static String tip(DrawerMainActivity home) {
    HomePageTest.shownCameras(home);
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    TextView tip = list.getChildAt(0).findViewById(R.id.camera_item_tv_icon);
    return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
  }

  /**
   * Returns 0 until the thumbnail holds a BitmapDrawable, so the wait loop keeps polling while no
   * picture has been set.
   */
  static int thumbnailWidth(DrawerMainActivity home) {
    HomePageTest.shownCameras(home);
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    ImageView thumbnail = list.getChildAt(0).findViewById(R.id.camera_item_iv_thumbnail);
    return thumbnail.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() : 0;
  }

  @Test
  public void cameraGoingOfflineAndOnlineShowsOnList() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    // Where the app's StartP2pTask (on its own thread) has not yet published the engine, start it as its success path does,
    // then log in to it as the app's session does.
    if (P2pManager.getWrapper() == null) {
      P2PWrapper p2p = P2PWrapper.getInstance(new P2pCallbackHandler());
      // StartP2P must return 0 before the engine is published to P2pManager.
      assertEquals(0, p2p.StartP2P(StoragePaths.getP2pConfigPath(), StoragePaths.getP2pCachePath(), "test-product-key",
          RuntimeEnvironment.getApplication(), 1, false));
      P2pManager.setWrapper(p2p);
      P2pManager.loginStatus = 1;
    }
    P2pManager.login(RuntimeEnvironment.getApplication(), null, UserSession.getToken(), UserSession.userName,
        UserSession.password, UserSession.unifiedId);
    // Waits up to five simulated seconds for the camera to be reported online before the page
    // opens.
    for (int i = 0; i < 50 && !P2pManager.isOnline("abcdS_000000000001"); i++)
      HomeWorld.idle(100);
    DrawerMainActivity home = HomePageTest.openHome();
    String offline = home.getString(R.string.camera_list_tips_disconnect);
    World.Camera hall = world.camera("abcdS_000000000001");
    assertTrue(P2pManager.isOnline(hall.deviceId));
    // An online row must not show the disconnect tip.
    assertFalse(offline.equals(tip(home)));
    // The preview arrives asynchronously over P2P, so this polls for up to five simulated seconds.
    for (int i = 0; i < 50 && thumbnailWidth(home) != 160; i++)
      HomeWorld.idle(100);
    assertEquals(160, thumbnailWidth(home));

    hall.online = false;
    // presence sends the camera's current online flag, so the flag has to be changed before the
    // call.
    ShadowP2PWrapper.presence(hall);
    for (int i = 0; i < 10; i++)
      HomeWorld.idle(100);
    assertEquals(offline, tip(home));

    hall.online = true;
    ShadowP2PWrapper.presence(hall);
    for (int i = 0; i < 10; i++)
      HomeWorld.idle(100);
    assertFalse(offline.equals(tip(home)));
  }
}
