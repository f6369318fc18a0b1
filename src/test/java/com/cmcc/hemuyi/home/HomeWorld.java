/*
 * Shared setup for the home tests. start builds a World from JSON with one active account and the
 * given cameras, and installs it with World.reset. signIn logs that account in through UserSession
 * and loads its cameras. idle advances real time and main-looper time together, and camera writes
 * one camera's JSON. Call start before signIn, since signIn logs in against whatever world is
 * installed.
 */
package com.cmcc.hemuyi.home;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.standin.World;
import com.google.gson.Gson;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

/** The home tests' world: alice with the cameras given, signed in through UserSession.login. */
final class HomeWorld {
  static final String EMAIL = "a@mail.example";

  private HomeWorld() {}

  /** cameras: JSON objects of the world's "cameras" list, without owner (alice's is added). */
  static World start(String... cameras) {
    StringBuilder cams = new StringBuilder();
    // Puts the owner field right after each object's first brace and joins the objects with
    // commas; with no cameras the list is empty.
    for (String c : cameras)
      cams.append(cams.length() > 0 ? "," : "").append(c.replaceFirst("\\{", "{\"owner\":\"" + EMAIL + "\","));
    World w = new Gson().fromJson("{\"accounts\":[{\"email\":\"" + EMAIL + "\",\"userName\":\"alice\","
        + "\"password\":\"secret1\",\"active\":true}],\"cameras\":[" + cams + "]}", World.class);
    World.reset(w);
    return w;
  }

  /** Signs alice in as the login page does and reads her cameras as the home page does. */
  static void signIn() {
    UserSession.logout();
    UserSession.login(RuntimeEnvironment.getApplication(), EMAIL, "secret1", "", "", null);
    // Polls for up to ten simulated seconds until loginState is 1, and throws otherwise, so a
    // failed login stops the test at setup rather than at a later assert.
    for (int i = 0; i < 100 && UserSession.loginState != 1; i++)
      idle(100);
    if (UserSession.loginState != 1)
      throw new IllegalStateException("login failed");
    CameraManager.getInstance().loadServerCameras();
  }

  static void idle(long ms) {
    try {
      // A real sleep of a quarter of ms lets other threads progress, and then the main looper runs
      // every task due within ms. For example, idle(100) sleeps 25 ms and advances the clock 100
      // ms.
      Thread.sleep(ms / 4);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  static String camera(String deviceId, String name, boolean online) {
    // did is the id's last two characters, for example "01" for abcdS_000000000001.
    return "{\"deviceId\":\"" + deviceId + "\",\"did\":\"" + deviceId.substring(deviceId.length() - 2) + "\",\"name\":\""
        + name + "\",\"online\":" + online + "}";
  }
}
