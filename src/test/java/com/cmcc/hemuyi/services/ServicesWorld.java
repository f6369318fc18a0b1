/*
 * Builds the one-account, one-camera world these tests share and signs that account in. start
 * parses the world from JSON, splicing the caller's extra members into the camera object and into
 * the top level, then installs it with World.reset. signIn logs in through UserSession and polls
 * until the session token matches the world's current one, then loads the cameras. idle and settle
 * advance real time and the main looper together, so background threads and posted callbacks both
 * run. drawer drives the tablet drawer by its row titles.
 */
package com.cmcc.hemuyi.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.cmcc.hemuyi.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.standin.World;
import com.google.gson.Gson;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

/** These tests' world: alice with one camera (the JSON members given are added to it), signed in as the login page does. */
final class ServicesWorld {
  static final String EMAIL = "a@mail.example";
  static final String CAMERA = "abcdS_000000000001";

  private ServicesWorld() {}

  static World start(String cameraExtra, String worldExtra) {
    // Both extras are spliced in raw, so each must be empty or start with a comma, as in
    // ",\"appVersion\":\"99.0.0\"". Anything else makes the JSON invalid.
    World w = new Gson().fromJson("{\"accounts\":[{\"email\":\"" + EMAIL + "\",\"userName\":\"alice\",\"userId\":7,"
        + "\"password\":\"secret1\",\"active\":true}],\"cameras\":[{\"deviceId\":\"" + CAMERA + "\",\"did\":\"1\","
        + "\"name\":\"Hall\",\"owner\":\"" + EMAIL + "\"" + cameraExtra + "}]" + worldExtra + "}", World.class);
    World.reset(w);
    return w;
  }

  static void signIn() {
    UserSession.logout(); // the previous test's session stays in the process
    UserSession.login(RuntimeEnvironment.getApplication(), EMAIL, "secret1", "", "", null);
    World w = World.get();
    // The loop runs at most 100 rounds of idle(100), about 2.5 s of real sleep and 10 s of looper
    // time. It stops early once loginState is 1 and the world's current session token equals the
    // client's.
    for (int i = 0; i < 100 && !(UserSession.loginState == 1 && w.current() != null && w.current().token.equals(UserSession.getToken())); i++)
      idle(100);
    if (w.current() == null || !w.current().token.equals(UserSession.getToken()))
      throw new IllegalStateException("login failed");
    // The camera list is loaded only after the token check passes, so it is read with the new
    // session.
    CameraManager.getInstance().loadServerCameras();
  }

  static void idle(long ms) {
    try {
      // Sleeps a quarter of the span in real time so background threads progress, then runs the
      // looper for the full span. For example, idle(200) sleeps 50 ms and advances the looper 200
      // ms.
      Thread.sleep(ms / 4);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Taps the tablet drawer's row with the given title, as the user does. */
  static void drawer(Activity main, int title) {
    ListView list = main.findViewById(R.id.left_drawer);
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      // Each row is built fresh with no convertView, only to read its title text.
      View row = list.getAdapter().getView(i, null, list);
      if (main.getString(title).equals(((TextView) row.findViewById(R.id.item_tv_title)).getText().toString())) {
        list.performItemClick(row, i, i);
        settle(1);
        return;
      }
    }
    throw new AssertionError("no drawer row " + main.getString(title));
  }

  static void settle(int seconds) {
    for (int i = 0; i < seconds * 5; i++)
      idle(200);
  }
}
