/*
 * Shared set-up and waiting helpers for the player tests. camera builds JSON fragments, and start
 * turns them into a one-account world that it installs with World.reset. signIn then signs alice
 * in, loads her cameras and brings up P2P, so it must run after start and after any cameras a test
 * adds. until and idle mix short real sleeps with main-looper time, so both background threads and
 * posted UI work move forward. Every test waits through them.
 */
package com.cmcc.hemuyi.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.arcsoft.privarex.DrawerMainActivity;
import android.os.Looper;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.p2p.P2pCallbackHandler;
import com.arcsoft.privarex.p2p.P2pManager;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import com.google.gson.Gson;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The player tests' world: alice with the cameras given, signed in as the login page does, with the
 * P2P engine up. The app's own start (StartP2pTask) runs on its own thread; where it has not yet
 * published the engine, the tests start it as StartP2pTask's success path does.
 */
final class PlayerWorld {
  static final String EMAIL = "a@mail.example";

  private PlayerWorld() {}

  /** cameras: JSON objects of the world's "cameras" list, without owner (alice's is added). */
  static World start(String... cameras) {
    StringBuilder cams = new StringBuilder();
    for (String c : cameras)
      cams.append(cams.length() > 0 ? "," : "").append(c.replaceFirst("\\{", "{\"owner\":\"" + EMAIL + "\","));
    World w = new Gson().fromJson("{\"accounts\":[{\"email\":\"" + EMAIL + "\",\"userName\":\"alice\","
        + "\"password\":\"secret1\",\"active\":true}],\"cameras\":[" + cams + "]}", World.class);
    // Returns the same World that was reset, so callers can add cameras to it before signIn.
    World.reset(w);
    return w;
  }

  static String camera(String deviceId, String name, boolean online) {
    // did is the last two characters of deviceId, so abcdS_000000000002 gives "02"; online is
    // written as a bare JSON boolean.
    return "{\"deviceId\":\"" + deviceId + "\",\"did\":\"" + deviceId.substring(deviceId.length() - 2) + "\",\"name\":\""
        + name + "\",\"online\":" + online + "}";
  }

  /** Signs alice in, reads her cameras as the home page does and signs in to P2P, which reports them. */
  static void signIn() {
    Context app = RuntimeEnvironment.getApplication();
    // A phone has an ANDROID_ID; Robolectric's is unset.
    android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
    IPCamApplication.initialize();
    UserSession.logout();
    long end = System.currentTimeMillis() + 90000; // the sign-in runs on the app's task thread, behind any task still running
    // The 90 s deadline is real time, while each idle(100) sleeps only 25 ms, so the loop may run
    // many rounds before giving up.
    while (UserSession.loginState != 1 && System.currentTimeMillis() < end) {
      if (UserSession.loginState != 3) // signed out or refused: the user tries again
        UserSession.login(app, EMAIL, "secret1", "", "", null);
      idle(100);
    }
    if (UserSession.loginState != 1) {
      // On time-out, the names and stacks of threads named AsyncTask… are added to the message to
      // show what held up the task thread.
      StringBuilder busy = new StringBuilder();
      for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
        if (t.getKey().getName().startsWith("AsyncTask"))
          busy.append('\n').append(t.getKey().getName()).append(java.util.Arrays.toString(t.getValue()));
      throw new IllegalStateException("login failed, state " + UserSession.loginState + busy);
    }
    CameraManager.getInstance().loadServerCameras();
    // A non-zero StartP2P result aborts. Otherwise the wrapper and loginStatus 1 are set, so the
    // P2pManager.login below finds an engine.
    if (P2pManager.getWrapper() == null) {
      P2PWrapper p2p = P2PWrapper.getInstance(new P2pCallbackHandler());
      if (p2p.StartP2P(StoragePaths.getP2pConfigPath(), StoragePaths.getP2pCachePath(), "test-product-key", app, 1, false) != 0)
        throw new IllegalStateException("p2p start failed");
      P2pManager.setWrapper(p2p);
      P2pManager.loginStatus = 1;
    }
    P2pManager.login(app, null, UserSession.getToken(), UserSession.userName, UserSession.password, UserSession.unifiedId);
    // Waits up to 100 rounds for the P2P login without failing if it never completes, then idles
    // once more for work posted afterwards.
    for (int i = 0; i < 100 && !P2pManager.isLoggedIn(); i++)
      idle(100);
    idle(500);
  }

  /** The phone home page: taps the row of the named camera, as a user opens its live view; returns what it starts. */
  static Intent tapCameraRow(String name) {
    DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    // The list fills asynchronously. After rows appear, it is measured and laid out at a fixed
    // 1000×4000 so the rows have a size before they are clicked.
    until(() -> list.getChildCount() > 0);
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 4000);
    // Every row whose name matches exactly is clicked. If none matches, nothing is clicked and
    // getNextStartedActivity returns null.
    for (int i = 0; i < list.getChildCount(); i++)
      if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.camera_item_tv_camera_name)).getText().toString()))
        list.getChildAt(i).performClick();
    return shadowOf(home).getNextStartedActivity();
  }

  /** Lets the players' threads, the stand-ins and the main looper run until done holds (at most about 10 s). */
  static boolean until(java.util.function.BooleanSupplier done) {
    // done is checked before each round and once more at the end. That allows at most 300 rounds:
    // 15 s of real sleep and 60 s of main-looper time.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
      idle(200);
    return done.getAsBoolean();
  }

  static void idle(long ms) {
    try {
      // Sleeps a quarter of ms in real time so background threads run, then advances the main
      // looper by the full ms and runs what falls due. For example, idle(200) sleeps 50 ms and
      // advances the looper 200 ms.
      Thread.sleep(ms / 4);
    } catch (InterruptedException e) {
      // Restores the interrupt flag instead of dropping it; the looper is still advanced after the
      // interruption.
      Thread.currentThread().interrupt();
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }
}
