/*
 * Builds the signed-in, one-camera world that the settings tests share. start adds an account and
 * a camera owned by that account to the caller's world, then resets the global world from it. It
 * then logs in, loads the server's cameras and brings the P2P engine up. At each step it waits
 * with CameraSettingTest.settle until the app reaches the next state, and asserts that it got
 * there.
 */
package com.cmcc.hemuyi.settings;

import static org.junit.Assert.*;

import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.p2p.P2pCallbackHandler;
import com.arcsoft.privarex.p2p.P2pManager;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.standin.World;

/** The settings tests' world: u (user id 7) with one camera, signed in, the camera on line through P2P. */
final class SettingsWorld {
  private SettingsWorld() {}

  /** w: the world to start from (the account and cam are added); returns the camera. */
  static World.Camera start(World w, String deviceId) throws Exception {
    android.app.Application app = AppHost.boot();
    World.Account a = new World.Account();
    a.email = "u@example.com"; a.userName = "u"; a.password = "secret1"; a.active = true; a.userId = 7;
    w.accounts.add(a);
    World.Camera cam = new World.Camera();
    cam.deviceId = deviceId; cam.did = "31"; cam.name = "Hall"; cam.owner = a.email;
    w.cameras.add(cam);
    World.reset(w);
    android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
    // Logging out first clears any session that a previous test left behind, so the login below
    // starts fresh.
    UserSession.logout();
    UserSession.login(app, a.email, a.password, "", "", null);
    assertTrue(CameraSettingTest.settle(() -> UserSession.loginState == 1));
    CameraManager.getInstance().loadServerCameras();
    // Where the app's StartP2pTask (on its own thread) has not yet published the engine, start it as its success path does.
    if (P2pManager.getWrapper() == null) {
      P2PWrapper p2p = P2PWrapper.getInstance(new P2pCallbackHandler());
      assertEquals(0, p2p.StartP2P(StoragePaths.getP2pConfigPath(), StoragePaths.getP2pCachePath(), "test-product-key", app, 1, false));
      P2pManager.setWrapper(p2p);
      P2pManager.loginStatus = 1;
    }
    P2pManager.login(app, null, UserSession.getToken(), UserSession.userName, UserSession.password, UserSession.unifiedId);
    com.cmcc.hemuyi.shadows.ShadowP2PWrapper.presence(cam); // the camera comes on line (the engine may be logged in from before)
    // start returns only once the app sees the camera on line, so callers can use it straight
    // away.
    assertTrue(CameraSettingTest.settle(() -> P2pManager.isOnline(cam.deviceId)));
    return cam;
  }
}
