/*
 * Sets up the world that the recordings tests share and gives them a wait helper and a
 * page-opening helper. start boots the app, builds a World from JSON with two accounts and one
 * camera holding two video clips, resets the World to it, signs in the first account and loads the
 * cameras. Tests that change the World afterwards must call loadServerCameras again for the app to
 * see it. settle alternates draining the main looper with short real-time sleeps, so both looper
 * tasks and background threads can progress. next turns the intent a page started into a built
 * activity.
 */
package com.cmcc.hemuyi.recordings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.standin.World;
import com.google.gson.Gson;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The recordings tests' world: alice signed in, with camera "Hall" holding two cloud clips. */
final class RecWorld {
  /**
   * EMAIL is the signed-in account and the owner of the seeded camera; CAM is that camera's device
   * id, used as the intent extra that names it.
   */
  static final String EMAIL = "a@mail.example", CAM = "abcdS_000000000001";
  /**
   * Base time in milliseconds for the clips: clip1 runs from T to T+60000, and clip2 runs from
   * T+3600000 to T+3660000, one hour later.
   */
  static final long T = 1700000000000L;

  private RecWorld() {}

  /** extra: more keys of the camera (e.g. "\"planEnd\":9999999999,"). */
  static World start(String extra) throws Exception {
    AppHost.boot();
    Application app = RuntimeEnvironment.getApplication();
    // A phone has an ANDROID_ID; Robolectric's is unset.
    android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
    IPCamApplication.initialize();
    // extra is spliced in just before "files", so it must end with a comma. For example,
    // "\"planEnd\":9999999999," yields …"online":true,"planEnd":9999999999,"files":[…].
    World w = new Gson().fromJson("{\"accounts\":[{\"email\":\"" + EMAIL + "\",\"mobile\":\"13800000000\",\"userName\":\"alice\",\"password\":\"secret1\",\"active\":true},"
        + "{\"email\":\"b@mail.example\",\"mobile\":\"13900000000\",\"userName\":\"bob\",\"password\":\"secret2\",\"active\":true}],"
        + "\"cameras\":[{\"deviceId\":\"" + CAM + "\",\"did\":\"01\",\"name\":\"Hall\",\"owner\":\"" + EMAIL + "\",\"online\":true," + extra
        + "\"files\":[{\"id\":\"101\",\"name\":\"clip1.mp4\",\"type\":\"video\",\"start\":" + T + ",\"end\":" + (T + 60000) + ",\"size\":1000},"
        + "{\"id\":\"102\",\"name\":\"clip2.mp4\",\"type\":\"video\",\"start\":" + (T + 3600000) + ",\"end\":" + (T + 3660000) + ",\"size\":2000}]}]}", World.class);
    World.reset(w);
    // Logging out first keeps a session from an earlier test from carrying into this login.
    UserSession.logout();
    UserSession.login(app, EMAIL, "secret1", "", "", null);
    // Polls up to about 6 s for loginState 1 and fails the setup if it never arrives.
    if (!settle(() -> UserSession.loginState == 1)) throw new IllegalStateException("login failed");
    CameraManager.getInstance().loadServerCameras();
    return World.get();
  }

  static CameraInfo camera() {
    return CameraManager.getInstance().getCameraInfo(CAM);
  }

  /** Lets the background tasks and the stand-ins answer, until done holds (or about 6 s pass). */
  static boolean settle(BooleanSupplier done) {
    // Runs 120 rounds, each draining the main looper, checking done and then sleeping 50 ms, for
    // about 6 s in all. With done null it always runs every round.
    for (int i = 0; i < 120; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done != null && done.getAsBoolean()) return true;
      try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
    // One last drain and check after the rounds. A null done reports true, so settle(null) is a
    // timed drain.
    shadowOf(Looper.getMainLooper()).idle();
    return done == null || done.getAsBoolean();
  }

  /** The screen the app started from a, started as the app asked. */
  static <T extends Activity> T next(Activity from, Class<T> cls) {
    // Consumes the next started intent, so a second call sees the intent started after it.
    Intent i = shadowOf(from).getNextStartedActivity();
    if (i == null || !cls.getName().equals(i.getComponent().getClassName()))
      throw new AssertionError("expected " + cls.getName() + ", started " + i);
    T a = Robolectric.buildActivity(cls, i).setup().get();
    // The new page gets a full settle, about 6 s, so its first loads finish before the caller uses
    // it.
    settle(null);
    return a;
  }
}
