/*
 * Drives the app through Robolectric the way a device and a user would. run boots AppHost, opens
 * the launcher activity, then alternates step, which turns one step string into key, touch or text
 * input, with settle, which lets time pass, turns the screen, prints what appeared and follows
 * started or finished activities until the shown one stays. stack, startedWith, caller, resumed
 * and activityWindows model the task: open and close keep them in step, and orient moves their
 * entries to a recreated activity. Steps that touch the screen find views through windows(),
 * topmost window first.
 */
package com.cmcc.hemuyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.cmcc.hemuyi.player.ShadowPlayerSurfaceView;
import com.cmcc.hemuyi.standin.World;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as a user does, inside Robolectric: boots the manifest's Application, launches the
 * LAUNCHER activity, prints each screen's views with their texts and toasts, saves a PNG of each screen
 * (with its dialogs) to target/screens/, then runs the steps of -Dapp.steps (comma separated):
 * {@code id} taps the view with that id name ({@code android:id/button1} for a framework id,
 * {@code outer/inner} the view inner inside outer), {@code text:Hall} taps the shown text "Hall" (a name ending
 * in {@code #2}, such as {@code text:Hub#2}, the second view of that id or text),
 * {@code long:id} or {@code long:text:Hall} presses it long,
 * {@code id=text} types text into that field or drags that slider to that value, {@code scroll} (or
 * {@code scroll=id}) scrolls the screen a page down, {@code swipe} (or {@code swipe=id}) drags a pager to its
 * next page, {@code back} presses back, {@code wait=ms} lets that much time pass, {@code home} presses Home
 * (the app goes to the background), {@code launcher} taps the app's icon (the app comes back), {@code rotate}
 * turns the device. {@code code=id} types the check code the stand-in cloud sent last, {@code push=Hall} has the
 * cloud push an alert of that camera, {@code notification} taps the newest notification (each is printed, and
 * drawn over the screen's top). Started activities are followed (a singleTask or singleTop one that runs gets the
 * intent in onNewIntent); when one finishes, the one underneath shows again with its result. The shown activity
 * turns to the orientation it asks for, else to the device's.
 * With -Dhemuyi.world, the app's data is kept next to the world file between starts, as a phone keeps it.
 * -Dapp.qualifiers (e.g. xlarge-land) starts it on another device, such as a tablet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RunApp.StepClock.class, RunApp.SizedWebView.class})
public class RunApp {
  /** The started activities, the shown one last, and what each was started with. */
  private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  // What each activity was started with; close hands its result to the caller only when the
  // request code is 0 or more.
  private final Map<Activity, IntentForResult> startedWith = new HashMap<>();
  // The activity that lay underneath when each was opened; it receives the result on close.
  private final Map<Activity, Activity> caller = new HashMap<>();
  // Activities' decor views, which windows() uses to tell an activity from the dialogs and popups
  // its token owns.
  private final Set<View> activityWindows = new HashSet<>();
  // SurfaceViews already given a surface, so each gets one only once.
  private final Set<View> surfaces = new HashSet<>();
  // Notifications already printed; a new Notification object posted under the same id prints
  // again.
  private final Set<Notification> notified = new HashSet<>();
  // Notifications printed since the last PNG, drawn on the next one and then cleared.
  private final List<Notification> headsUp = new ArrayList<>();
  // The resumed activity, or null while Home shows or between a close and the next resume.
  private Activity resumed;
  private Application app;
  /** Home was pressed (the launcher shows); the device is held in landscape; the last report's tremor. */
  private boolean home, deviceLand, tremor;
  // screen numbers the printed screens and the PNG names; toasts counts the shown toasts already
  // printed.
  private int screen, toasts;

  @Test
  public void run() throws Exception {
    String q = System.getProperty("app.qualifiers", "");
    // Qualifiers go in before boot, so the Application starts on that device.
    if (!q.isEmpty()) RuntimeEnvironment.setQualifiers(q);
    app = AppHost.boot();
    // The device starts held the way the starting configuration is turned.
    deviceLand = app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    // A phone's storage has room (Robolectric's StatFs reports none): downloads go through.
    org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    // A mail app is installed, as on a phone: it takes mailto: links, and an e-mail share hands the mail to it.
    ResolveInfo mail = new ResolveInfo();
    mail.activityInfo = new ActivityInfo();
    mail.activityInfo.packageName = "com.example.mail";
    mail.activityInfo.name = "com.example.mail.Compose";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), mail);
    System.out.println("== Application: " + app.getClass().getName());
    String world = System.getProperty("hemuyi.world");
    // Example: -Dhemuyi.world=w.json keeps w.json.data/data and w.json.data/sdcard, copied into
    // the app's folders before it starts and back after it stops.
    File[][] kept = world == null ? new File[0][] : new File[][] {
        {new File(world + ".data", "data"), app.getDataDir()},
        {new File(world + ".data", "sdcard"), Environment.getExternalStorageDirectory()}};
    for (File[] k : kept) copy(k[0], k[1]);
    // The public folders and the app's external files folder (downloaded clips) stay at one path, which the app keeps.
    if (world != null) org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(new File(world + ".data", "external-files").getAbsoluteFile().toPath());
    File[] old = screens().listFiles((d, name) -> name.endsWith(".png"));
    // PNGs of a previous run are removed, so the folder shows only this run.
    if (old != null) for (File f : old) f.delete();
    try {
      Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
      // Request code -1: the launcher wants no result.
      open(launch, -1);
      settle();
      for (String step : System.getProperty("app.steps", "").split(",")) {
        step = step.trim();
        if (step.isEmpty()) continue;
        if (stack.isEmpty()) throw new AssertionError("the app has closed; no screen for step " + step);
        // In the background only steps that need no screen of the app may run.
        if (home && !step.matches("launcher|home|rotate|wait=.*|push=.*|notification")) throw new AssertionError("the app is in the background (launcher or a notification brings it back); no screen for step " + step);
        System.out.println("== step " + step);
        step(step);
        settle();
      }
    } finally {
      // Flushes SharedPreferences writes queued by apply(), so the saved copy has them.
      ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
      for (File[] k : kept) {
        // The saved copy is removed before copying back, so files the app deleted stay deleted.
        delete(k[0]);
        copy(k[1], k[0]);
      }
    }
  }

  private void step(String step) {
    // Splits at the first '=' only, so typed text may contain '='; "name=a=b" types "a=b" into
    // name.
    String[] kv = step.split("=", 2);
    if (step.equals("back")) {
      // The key goes to the top window that takes focus (a window made not focusable, such as a clip's controls, gets none).
      View top = windows().stream().filter(w -> (((WindowManager.LayoutParams) w.getLayoutParams()).flags
          & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0).findFirst().orElse(null);
      if (top == null) {
        System.out.println("   (no window takes keys: the key goes nowhere)");
        return;
      }
      KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
      top.dispatchKeyEvent(down);
      top.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
    } else if (step.equals("home")) {
      // The launcher comes over the app: the shown activity leaves the screen, as Android ends it on Home.
      if (!home) stack.get(stack.size() - 1).userLeaving().pause().stop().saveInstanceState(new Bundle());
      home = true;
      resumed = null;
    } else if (step.equals("launcher")) {
      // The app's icon brings its running task back: its top activity restarts and resumes.
      if (home) stack.get(stack.size() - 1).restart().resume();
      home = false;
      resumed = top();
    } else if (step.equals("rotate")) {
      // The device is turned: its accelerometer tells the app's orientation listeners; settle() turns the screen.
      deviceLand = !deviceLand;
      held();
    } else if (kv[0].equals("wait")) {
      // The app's own threads (a fetch, a database write) get that time too.
      for (long ms = Long.parseLong(kv[1]); ms > 0; ms -= 100) {
        idle(Math.min(ms, 100));
        try { Thread.sleep(Math.min(ms, 100)); } catch (InterruptedException e) { throw new AssertionError(e); }
      }
    } else if (kv[0].equals("scroll")) {
      scroll(kv.length == 2 ? find(kv[1]) : null);
    } else if (kv[0].equals("swipe")) {
      swipe(kv.length == 2 ? find(kv[1]) : null);
    } else if (kv[0].equals("code")) {
      // The user reads the newest check code the cloud sent (by SMS or mail) and types it.
      java.util.regex.Matcher m;
      synchronized (World.get()) {
        m = java.util.regex.Pattern.compile("check code (\\d+)").matcher(String.join("\n", World.get().outbox));
      }
      // Every match is read and the last one kept, so the newest code is typed.
      String code = null;
      while (m.find()) code = m.group(1);
      if (code == null) throw new AssertionError("the cloud has sent no check code");
      ((EditText) find(kv[1])).setText(code);
    } else if (kv[0].equals("push")) {
      if (!World.get().pushAlert(kv[1])) throw new AssertionError("no push: no camera '" + kv[1] + "' of the signed-in account, or the app takes no pushes");
    } else if (step.equals("notification")) {
      // The user taps the newest notification in the shade; it goes as the app set it up.
      StatusBarNotification newest = null;
      for (StatusBarNotification n : notifications().getActiveNotifications()) {
        // >= lets a later entry win a tie in post time.
        if (newest == null || n.getPostTime() >= newest.getPostTime()) newest = n;
      }
      if (newest == null) throw new AssertionError("no notification is shown");
      // An auto-cancel notification leaves the shade before its intent is sent, as a tap does on a
      // device.
      if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) notifications().cancel(newest.getTag(), newest.getId());
      try {
        newest.getNotification().contentIntent.send();
      } catch (PendingIntent.CanceledException e) {
        throw new AssertionError(e);
      }
      home = false; // the activity it opens brings the app to the front
    } else if (step.startsWith("text:")) {
      tap(findText(step.substring(5)));
    } else if (step.startsWith("long:")) {
      // A finger held on the view past the long-press time.
      String what = step.substring(5);
      View v = what.startsWith("text:") ? findText(what.substring(5)) : find(what);
      Rect r = new Rect();
      if (!v.isShown() || !v.getGlobalVisibleRect(r)) throw new AssertionError(v + " is not on screen where a finger can press it");
      // The finger is held 500 ms past the long-press timeout, so the long press fires before the
      // lift.
      finger(v.getRootView(), r.exactCenterX(), r.exactCenterY(), ViewConfiguration.getLongPressTimeout() + 500);
    } else if (kv.length == 1) {
      tap(find(step));
    } else if (find(kv[0]) instanceof SeekBar) {
      drag((SeekBar) find(kv[0]), Integer.parseInt(kv[1]));
    } else {
      ((EditText) find(kv[0])).setText(kv[1]);
    }
  }

  /**
   * The accelerometer reports how the device is held (gravity along the screen's long side when upright, along its
   * short side in landscape); a hand never holds it quite still, so the angle moves by a degree or two between
   * reports (an orientation listener hears only a new angle).
   */
  private void held() {
    // tremor flips on each report, so the sideways value alternates 0.3 and 0; 0.3 against 9.81
    // tilts the reading by atan(0.3/9.81), about 1.75 degrees, so a listener hears a new angle
    // even when the device was not turned.
    float shake = (tremor = !tremor) ? 0.3f : 0;
    SensorManager sensors = app.getSystemService(SensorManager.class);
    // Landscape puts gravity on x, portrait on y; z stays 0, the device upright.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
        .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setTimestamp(SystemClock.elapsedRealtimeNanos())
        .setValues(deviceLand ? new float[] {9.81f, shake, 0} : new float[] {shake, 9.81f, 0}).build());
  }

  /** Time passes in slices of 100 ms, with a moment of real time in each for the app's background threads. */
  private static void idle(long ms) {
    for (long t = 0; t < ms; t += 100) {
      // Example: idle(250) advances the main looper's clock by 100, 100 and 50 ms, running
      // whatever falls due.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
      try {
        // 1 ms of real time per slice lets other threads run between advances.
        Thread.sleep(1);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /**
   * As on a phone, SystemClock.sleep on a background thread waits while the steps pass the time (a poll
   * that sleeps 15 s before each look runs beside the screens), in place of Robolectric's jump of the
   * clock, which races a polling loop past the screens' timeouts (the add-camera wizard's pages; their
   * tests use it too); on the main thread, or when the clock has stood still for 3 s of real time, it moves the clock.
   */
  @Implements(value = SystemClock.class, isInAndroidSdk = false)
  public static class StepClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
      // end is on the paused clock; seen is the clock value last observed, -1 so the first look
      // resets the counter.
      long end = uptimeMillis() + ms, seen = -1;
      // Only background threads wait; still counts 2 ms waits without the clock moving, and 1500
      // of them, about 3 s, ends the wait.
      for (int still = 0; Looper.myLooper() != Looper.getMainLooper() && uptimeMillis() < end && still < 1500; still++) {
        // Any move of the clock restarts the 3 s allowance.
        if (uptimeMillis() != seen) {
          seen = uptimeMillis();
          still = 0;
        }
        try {
          Thread.sleep(2);
        } catch (InterruptedException e) {
          // The interrupt flag is restored and the sleep ends early without moving the clock.
          Thread.currentThread().interrupt();
          return;
        }
      }
      // Whatever remains, on the main thread all of it, is passed by moving the clock as
      // Robolectric's own sleep does; example: a background sleep(15000) that sees the clock reach
      // 9000 ms past its start and then stand still for 3 s moves it the last 6000 ms.
      if (uptimeMillis() < end) ShadowPausedSystemClock.sleep(end - uptimeMillis());
    }
  }

  /** A web view takes the room its layout gives it and shows its background, as on a phone (the host's web view has no engine for them). */
  @Implements(value = android.webkit.WebView.class, isInAndroidSdk = false)
  public static class SizedWebView extends AppHost.HostWebView {
    /**
     * The real web view, through which View's own code is reached.
     */
    @org.robolectric.annotation.RealObject View self;

    @Implementation
    protected void onMeasure(int w, int h) {
      // getDefaultSize with 0 takes the spec's size for EXACTLY and AT_MOST and 0 for UNSPECIFIED;
      // a match_parent web view in a 1080 px parent measures 1080.
      org.robolectric.util.reflector.Reflector.reflector(Frame.class, self).setMeasuredDimension(View.getDefaultSize(0, w), View.getDefaultSize(0, h));
    }

    @Implementation
    protected boolean setFrame(int l, int t, int r, int b) {
      // @Direct runs View's real setFrame on the web view rather than a shadowed one, so it keeps
      // the bounds its layout gives it.
      return org.robolectric.util.reflector.Reflector.reflector(Frame.class, self).setFrame(l, t, r, b);
    }

    @Implementation
    protected void setBackgroundColor(int color) {
      org.robolectric.util.reflector.Reflector.reflector(Frame.class, self).setBackgroundColor(color);
    }

    @org.robolectric.util.reflector.ForType(View.class)
    interface Frame {
      void setMeasuredDimension(int w, int h);

      @org.robolectric.util.reflector.Direct
      boolean setFrame(int l, int t, int r, int b);

      @org.robolectric.util.reflector.Direct
      void setBackgroundColor(int color);
    }
  }

  /**
   * The shown windows, topmost first: the current activity's dialogs and popups and the app's own
   * windows (a service's overlay), then the activity. An activity underneath hides its dialogs with it.
   */
  private List<View> windows() {
    List<View> out = new ArrayList<>();
    View shown = top().getWindow().getDecorView();
    for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
      // The token ties a dialog or popup to the activity whose window it was added under.
      Object token = ((WindowManager.LayoutParams) w.getLayoutParams()).token;
      View owner = null;
      for (View a : activityWindows) {
        // An owner is an activity decor view whose layout token or window token matches; a window
        // with no match, such as a service overlay, has no owner.
        if (token != null && (token == ((WindowManager.LayoutParams) a.getLayoutParams()).token || token == a.getWindowToken())) owner = a;
      }
      // WindowManagerGlobal keeps windows in the order they were added, so inserting each at the
      // front puts the newest, topmost, first; activity windows, hidden ones and those owned by
      // another activity are left out.
      if (!activityWindows.contains(w) && w.isShown() && (owner == null || owner == shown)) out.add(0, w);
    }
    out.add(shown);
    return out;
  }

  private NotificationManager notifications() {
    return app.getSystemService(NotificationManager.class);
  }

  private Activity top() {
    return stack.get(stack.size() - 1).get();
  }

  /** Every view under root, parents before their children. */
  private static List<View> views(View root, List<View> out) {
    out.add(root);
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), out);
    }
    return out;
  }

  /**
   * Of the views that match, the nth (from 1) that a user sees (a pager's pages share ids), else the nth of all;
   * a name ending in {@code #N} asks for the Nth, else the first.
   */
  private View pick(List<View> roots, int nth, java.util.function.Predicate<View> match) {
    List<View> seen = new ArrayList<>(), all = new ArrayList<>();
    for (View root : roots) {
      for (View v : views(root, new ArrayList<>())) {
        if (!match.test(v)) continue;
        // Seen means shown and with some part inside the visible rectangle.
        if (v.isShown() && v.getGlobalVisibleRect(new Rect())) seen.add(v);
        all.add(v);
      }
    }
    // Example: three pager pages each holding id title, only the middle shown: #1 gives the shown
    // one; #2 finds one seen view, too few, and takes the second of all three in tree order; when
    // both lists are too short, null.
    return seen.size() >= nth ? seen.get(nth - 1) : all.size() >= nth ? all.get(nth - 1) : null;
  }

  /** The N of a name ending in {@code #N}, else 1. */
  private static int nth(String name) {
    // "Hub#2" gives 2; "Hub#x" or "Hub" gives 1, and the whole name is then the id or text.
    return name.matches(".*#\\d+") ? Integer.parseInt(name.substring(name.lastIndexOf('#') + 1)) : 1;
  }

  private static String unnumbered(String name) {
    return name.matches(".*#\\d+") ? name.substring(0, name.lastIndexOf('#')) : name;
  }

  /** The view at an id path such as {@code row/setting_rl_root} or {@code android:id/button1}. */
  private View find(String path) {
    View v = null;
    // The lookbehind keeps android:id/button1 whole; "row/title#2" splits into "row" and
    // "title#2".
    for (String numbered : path.split("(?<!android:id)/")) {
      String name = unnumbered(numbered);
      // A name with ':' is a full resource name resolved in any package; a bare name is one of the
      // app's ids.
      int id = name.contains(":") ? app.getResources().getIdentifier(name, null, null)
          : app.getResources().getIdentifier(name, "id", app.getPackageName());
      // Each segment searches only inside the view the previous one found; an unknown name
      // resolves to 0 and fails below.
      View inner = id == 0 ? null : pick(v == null ? windows() : List.of(v), nth(numbered), x -> x.getId() == id);
      if (inner == null) throw new AssertionError("no view with id '" + name + "' on screen" + (v == null ? "" : " inside " + path));
      v = inner;
    }
    return v;
  }

  private View findText(String numbered) {
    String text = unnumbered(numbered);
    // Matches a TextView, buttons included, whose trimmed text equals the name without any #N.
    View v = pick(windows(), nth(numbered), x -> x instanceof TextView && text.equals(((TextView) x).getText().toString().trim()));
    if (v == null) throw new AssertionError("no text '" + numbered + "' on screen");
    return v;
  }

  /** A finger pressed and lifted on the view's visible middle, through its window, as a user taps it. */
  private void tap(View v) {
    Rect r = new Rect();
    if (!v.isShown() || !v.getGlobalVisibleRect(r)) throw new AssertionError(v + " is not on screen where a finger can tap it");
    // A 100 ms hold, short of a long press.
    finger(v.getRootView(), r.exactCenterX(), r.exactCenterY(), 100);
  }

  /** A finger dragging the slider's thumb to value: its listener hears the start, the change from the user and the stop. */
  private void drag(SeekBar bar, int value) {
    int[] at = new int[2];
    bar.getLocationInWindow(at);
    float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
    // Example: min 0, max 100, value 25 on a 300 px bar with 20 px padding each side: track 260, x
    // = 20 + 65 = 85 px from the bar's left.
    float x = bar.getPaddingLeft() + track * (value - bar.getMin()) / (bar.getMax() - bar.getMin());
    // getLocationInWindow moves x into the window's coordinates; y is the bar's middle.
    finger(bar.getRootView(), at[0] + x, at[1] + bar.getHeight() / 2f, 100);
  }

  private void finger(View root, float x, float y, long hold) {
    float[] at = {x, y};
    // route may pick a window on top and rewrites at into its coordinates.
    View window = route(root, at);
    long t = SystemClock.uptimeMillis();
    // The down event shows whether anything took the gesture; the up uses the same down time, as
    // one gesture.
    boolean taken = window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
    // Time passes between down and up so that long-press and tap timers can fire.
    idle(hold);
    window.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, at[0], at[1], 0));
    if (!taken) System.out.println("   (nothing under the finger at " + (int) x + "," + (int) y + " takes the tap)");
  }

  /**
   * The window that a touch at xy of root's window reaches: a window on top where it lies, or a modal one
   * (a dialog) wherever it lies; xy is turned into that window's coordinates.
   */
  private View route(View root, float[] xy) {
    // The starting window's frame turns the point into screen coordinates for comparing with other
    // windows.
    Rect from = frame(root);
    View window = root;
    for (View w : windows()) {
      // Windows below the starting one never take the touch.
      if (w == root) break;
      int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
      if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) continue;
      // A window takes it when it covers the point, or anywhere when it is touch-modal
      // (FLAG_NOT_TOUCH_MODAL clear), as a dialog is.
      if (frame(w).contains((int) (from.left + xy[0]), (int) (from.top + xy[1]))
          || (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) == 0) {
        window = w;
        break;
      }
    }
    if (window == root) return root;
    System.out.println("   (the window on top takes the touch)");
    Rect to = frame(window);
    // Example: start window at 0,0, dialog at 100,400: the point 150,500 becomes 50,100 in the
    // dialog.
    xy[0] += from.left - to.left;
    xy[1] += from.top - to.top;
    return window;
  }

  /** Where a window lies on the screen, by its gravity and offsets. */
  private Rect frame(View w) {
    // The display is taken as the shown activity's decor size.
    View screen = top().getWindow().getDecorView();
    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
    Rect at = new Rect();
    Rect display = new Rect(0, 0, screen.getWidth(), screen.getHeight());
    // Places the window's size by its gravity, shifted by lp.x and lp.y.
    Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), display, lp.x, lp.y, at);
    // as the window manager does, a window without FLAG_LAYOUT_NO_LIMITS is moved back onto the screen
    if ((lp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) Gravity.applyDisplay(lp.gravity, display, at);
    return at;
  }

  /** Scrolls the given view, or the screen's outermost one that can, a page down. */
  private void scroll(View v) {
    // views() lists parents first, so the first shown view that can scroll down is the outermost.
    if (v == null) v = pick(windows(), 1, x -> x.isShown() && x.canScrollVertically(1));
    if (v == null) throw new AssertionError("nothing on screen scrolls further down");
    // Example: a 1600 px list moves 1200 px.
    int by = v.getHeight() * 3 / 4;
    // A list view moves its items with scrollListBy; another view has its scroll offset shifted.
    if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(by);
    else v.scrollBy(0, by);
  }

  /** A finger dragged slowly leftwards across the given pager, or the screen's first, to its next page. */
  private void swipe(View v) {
    if (v == null) v = pick(windows(), 1, x -> x.isShown() && x.canScrollHorizontally(1));
    if (v == null) throw new AssertionError("nothing on screen has a next page");
    Rect r = new Rect();
    v.getGlobalVisibleRect(r);
    // Starts at 7/8 of the visible width (centre plus 3/8) and drags 3/4 of it to 1/8; at 1000 px,
    // from 875 to 125 past the left edge.
    float[] at = {r.exactCenterX() + r.width() * 3 / 8f, r.exactCenterY()};
    View window = route(v.getRootView(), at);
    float from = at[0], by = r.width() * 3 / 4f, y = at[1];
    long t = SystemClock.uptimeMillis();
    window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
    // Ten moves 20 ms apart, a slow drag.
    for (int i = 1; i <= 10; i++) {
      idle(20);
      window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, from - by * i / 10, y, 0));
    }
    idle(200); // held still before lifting, so that it does not fling
    window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, from - by, y, 0));
  }

  /** Lets pending work run, shows the screen and follows the app to the next one, until it stays. */
  private void settle() throws Exception {
    Activity shown = null;
    do {
      // Each round first lets a second of clock time pass.
      idle(1000);
      if (stack.isEmpty()) {
        System.out.println("== the app has closed");
        return;
      }
      // While Home shows, the app's screen is not turned.
      if (!home) orient();
      // The display draws a frame: what slides or scrolls by the frame (a drawer, a pager) moves to where its time has come.
      for (View w : windows()) w.draw(new Canvas(Bitmap.createBitmap(Math.max(w.getWidth(), 1), Math.max(w.getHeight(), 1), Bitmap.Config.ARGB_8888)));
      idle(100);
      // The system gives each SurfaceView on screen its surface.
      for (View v : views(top().getWindow().getDecorView(), new ArrayList<>())) {
        // surfaces.add is false for a view seen before, so each SurfaceView gets its surface once.
        if (v instanceof SurfaceView && v.isShown() && surfaces.add(v)) ShadowPlayerSurfaceView.create((SurfaceView) v);
      }
      List<Toast> toasted = shadowOf(app).getShownToasts();
      // toasts carries over between rounds, so each toast prints once.
      for (; toasts < toasted.size(); toasts++) {
        // The text lives in Robolectric's shadow of the toast; a toast built with a view has none.
        String text = ReflectionHelpers.getField(Shadow.extract(toasted.get(toasts)), "text");
        // A toast with a view of its own shows that view's texts.
        if (text == null && toasted.get(toasts).getView() != null) {
          text = "";
          for (View v : views(toasted.get(toasts).getView(), new ArrayList<>())) if (v instanceof TextView) text += ((TextView) v).getText();
        }
        System.out.println("== toast \"" + text + "\"");
      }
      for (StatusBarNotification n : notifications().getActiveNotifications()) {
        if (!notified.add(n.getNotification())) continue;
        Bundle says = n.getNotification().extras;
        System.out.println("== notification \"" + says.getCharSequence(Notification.EXTRA_TITLE) + ": " + says.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        headsUp.add(n.getNotification());
      }
      // The first round always shows (shown starts null); later rounds show only when the top
      // activity changed, and the loop repeats while follow opened or closed one.
      if (top() != shown) show();
      shown = top();
    } while (follow());
  }

  /**
   * As the window manager turns the screen: the shown activity gets the orientation it asks for
   * (setRequestedOrientation), else the device's; the configuration changes, and the activity takes it in
   * onConfigurationChanged or is made again, as its manifest entry's configChanges say.
   */
  private void orient() {
    ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
    Activity a = c.get();
    int asked = a.getRequestedOrientation();
    // Example: an activity asking for an unspecified or sensor orientation while deviceLand is
    // true goes landscape; one fixed to portrait stays portrait.
    boolean land = ActivityInfo.isFixedOrientationLandscape(asked) || (!ActivityInfo.isFixedOrientationPortrait(asked) && deviceLand);
    int want = land ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    // Already in that orientation: nothing changes.
    if (a.getResources().getConfiguration().orientation == want) return;
    System.out.println("== the screen turns to " + (land ? "landscape" : "portrait"));
    // "+land" and "+port" change only the orientation qualifier, and only when the app's
    // configuration differs.
    if (app.getResources().getConfiguration().orientation != want) RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
    // Robolectric delivers the change as the manifest's configChanges say, calling
    // onConfigurationChanged or making the activity again.
    c.configurationChange();
    // as the window manager does on a turn, every window (a dialog shown before it) is laid out again on the new screen
    for (View w : WindowManagerGlobal.getInstance().getWindowViews()) w.requestLayout();
    Activity now = c.get();
    // Same object: it took the change itself.
    if (now == a) return;
    // made again: the new activity's window replaces the old one's, and it stands where the old one stood
    View old = a.getWindow().getDecorView();
    // the old one's dialogs go with it, as Android closes the windows a destroyed activity leaves
    Object oldToken = ((WindowManager.LayoutParams) old.getLayoutParams()).token, oldWin = old.getWindowToken();
    // Iterates over a copy, since removing a window changes the manager's list.
    for (View w : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
      Object t = ((WindowManager.LayoutParams) w.getLayoutParams()).token;
      if (w != old && t != null && (t == oldToken || t == oldWin) && w.isAttachedToWindow()) a.getWindowManager().removeViewImmediate(w);
    }
    if (old.isAttachedToWindow()) a.getWindowManager().removeViewImmediate(old);
    // Makes the new activity's window visible in the old one's place.
    c.visible();
    // The bookkeeping moves to the new instance: its start intent, its caller, the activities it
    // started (whose results now go to it) and the resumed mark.
    startedWith.put(now, startedWith.remove(a));
    if (caller.containsKey(a)) caller.put(now, caller.remove(a));
    caller.replaceAll((k, v) -> v == a ? now : v);
    if (resumed == a) resumed = now;
    activityWindows.remove(old);
    activityWindows.add(now.getWindow().getDecorView());
  }

  /** Puts an activity the app started on top, or takes a finished one away; false when there is neither. */
  private boolean follow() throws Exception {
    // Takes one started activity off Robolectric's queue per call; settle keeps calling until none
    // is left.
    IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
    if (next != null) {
      open(next.intent, next.requestCode);
      return true;
    }
    // The topmost finishing activity is closed first.
    for (int i = stack.size() - 1; i >= 0; i--) {
      if (stack.get(i).get().isFinishing()) {
        close(i);
        return true;
      }
    }
    return false;
  }

  private void open(Intent intent, int requestCode) throws Exception {
    ComponentName c = intent.getComponent();
    // An implicit intent takes the component it resolves to; an explicit one keeps its own.
    ResolveInfo ri = c == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
    if (ri != null) c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
    boolean own = c != null && app.getPackageName().equals(c.getPackageName());
    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
      // The system asks the user, who allows.
      String[] asked = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
      System.out.println("== the app asks for " + String.join(", ", asked) + "; the user allows");
      shadowOf(app).grantPermissions(asked);
      // A results array of zeros is all PERMISSION_GRANTED, whose value is 0.
      Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
          .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]);
      // The result goes straight to the shown activity; no activity is added.
      shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, answer);
    } else if (!own) {
      Object file = intent.getExtras() == null ? null : intent.getExtras().get(Intent.EXTRA_STREAM);
      Intent carried = intent.getParcelableExtra(Intent.EXTRA_INTENT); // what a chooser offers
      System.out.println("== the app hands to another app: " + intent + (file == null ? "" : ", with the file " + file)
          + (carried == null ? "" : ", carrying " + carried + " with the text \"" + carried.getCharSequenceExtra(Intent.EXTRA_TEXT) + "\""));
    }
    // Nothing is opened for another package's intent, the permission request included.
    if (!own) return;
    // As its launch mode says, a singleTask activity that runs comes to the front (those above it end), and a
    // singleTop one on top stays; either gets the intent in onNewIntent.
    int mode = app.getPackageManager().getActivityInfo(c, 0).launchMode, at = -1;
    for (int i = 0; i < stack.size(); i++) {
      boolean same = stack.get(i).get().getClass().getName().equals(c.getClassName()) && !stack.get(i).get().isFinishing();
      // singleTask matches an instance anywhere in the stack, singleTop only the top one;
      // finishing instances never match.
      if (same && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1)) at = i;
    }
    if (at >= 0) {
      System.out.println("== brought to front " + c.getClassName() + " (onNewIntent)");
      // Those above only get finish here; follow removes them in later rounds.
      for (int i = at + 1; i < stack.size(); i++) stack.get(i).get().finish();
      ActivityController<? extends Activity> again = stack.get(at);
      // A resumed activity is paused around onNewIntent and resumed after, as Android does.
      boolean shown = again.get() == resumed;
      if (shown) again.pause();
      again.newIntent(new Intent(intent).setComponent(c));
      if (shown) again.resume();
      // On top but not resumed means it was stopped behind Home: it restarts and shows.
      if (!shown && at == stack.size() - 1) {
        // it was stopped (the app in the background): it shows again
        again.restart().resume();
        resumed = again.get();
      }
      return;
    }
    System.out.println("== started " + c.getClassName());
    // CLEAR_TASK finishes the whole stack from 0; CLEAR_TOP alone finishes from the first instance
    // of the same class, so with stack A, B, C a CLEAR_TOP start of B finishes B and C before a
    // new B starts.
    int flags = intent.getFlags(), clearFrom = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : -1;
    for (int i = 0; i < stack.size() && (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i++) {
      if (clearFrom < 0 && stack.get(i).get().getClass().getName().equals(c.getClassName())) clearFrom = i;
    }
    for (int i = clearFrom; i >= 0 && i < stack.size(); i++) stack.get(i).get().finish();
    ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    // Android's order: the old activity pauses, the new one is created, started and resumed, and
    // only then does the old one stop.
    if (below != null && below.get() == resumed) below.pause();
    ActivityController<? extends Activity> top =
        Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), new Intent(intent).setComponent(c)).setup();
    if (below != null && below.get() == resumed) below.stop();
    stack.add(top);
    resumed = top.get();
    startedWith.put(resumed, new IntentForResult(intent, requestCode));
    // The caller is whatever lay below, even if it is finishing.
    if (below != null) caller.put(resumed, below.get());
    activityWindows.add(resumed.getWindow().getDecorView());
  }

  /** Ends the finished activity at i; the one underneath shows again and gets the result it asked for. */
  private void close(int i) {
    ActivityController<? extends Activity> gone = stack.remove(i);
    Activity a = gone.get();
    System.out.println("== finished " + a.getClass().getName());
    // Only the resumed activity still needs pause and stop; others were stopped when covered.
    if (a == resumed) {
      gone.pause().stop();
      resumed = null;
    }
    gone.destroy();
    ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    // The one beneath shows only if nothing is resumed and it is not finishing itself; a finishing
    // one is closed in a later round.
    boolean shows = resumed == null && top != null && !top.get().isFinishing();
    Activity below = shows ? top.get() : null;
    // The one that shows again first turns to its orientation (made again, it gets its result as the new one).
    if (shows) orient();
    Activity to = caller.remove(a);
    IntentForResult asked = startedWith.remove(a);
    // A request code of 0 or more asked for a result, and the caller must still be in the stack to
    // receive it.
    if (asked.requestCode >= 0 && stack.stream().anyMatch(s -> s.get() == to)) {
      shadowOf(to).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }
    // Only an instance that orient did not make again needs restarting.
    if (shows && top.get() == below) top.restart().resume();
    if (shows) resumed = top.get();
    if (shows) {
      // On its way back it may ask for another orientation; the accelerometer's next report, as the device is
      // still held, may turn it again (settle() turns the screen).
      orient();
      held();
    }
  }

  private void show() throws Exception {
    Activity current = top();
    // In the background nothing is printed or drawn and the screen number stays.
    if (home) {
      System.out.println("== the launcher shows; the app is in the background (" + current.getClass().getName() + ")");
      return;
    }
    View root = current.getWindow().getDecorView();
    System.out.println("== Screen " + screen + ": " + current.getClass().getName()
        + (current.isFinishing() ? " (finishing)" : ""));
    dump(root, "  ");
    // Every window in front of the activity, topmost first.
    List<View> over = windows().subList(0, windows().size() - 1);
    for (View w : over) {
      System.out.println("  -- window on top:");
      dump(w, "    ");
    }
    File dir = screens();
    // A screen not laid out yet gets no PNG, yet still takes a number.
    if (root.getWidth() > 0 && root.getHeight() > 0) {
      Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bmp);
      root.draw(canvas);
      // Drawn from the lowest overlay up, so the topmost paints last.
      for (int i = over.size() - 1; i >= 0; i--) {
        // Each window on top where its gravity puts it, the screen dimmed behind a dialog.
        View w = over.get(i);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
        // Example: a dimAmount of 0.6 paints black at alpha 153 over everything drawn so far.
        if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
        Rect at = frame(w);
        canvas.save();
        canvas.translate(at.left, at.top);
        w.draw(canvas);
        canvas.restore();
      }
      for (Notification n : headsUp) {
        // A new notification drops down over the top of the screen, drawn as the system draws it (its time left out).
        View card = Notification.Builder.recoverBuilder(app, n).setShowWhen(false).createContentView().apply(app, null);
        card.setBackgroundColor(Color.WHITE);
        // The card's width is the screen's and its height the framework's notification_min_height.
        card.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
            app.getResources().getDimensionPixelSize(app.getResources().getIdentifier("notification_min_height", "dimen", "android")), View.MeasureSpec.EXACTLY));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        card.draw(canvas);
      }
      // Each new notification is drawn on one PNG only.
      headsUp.clear();
      // Example: screen 3 showing MainActivity is saved as 03-MainActivity.png.
      File png = new File(dir, String.format("%02d-%s.png", screen, current.getClass().getSimpleName()));
      try (OutputStream out = new FileOutputStream(png)) {
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("   (png: " + png.getPath() + ")");
    }
    screen++;
  }

  private static File screens() {
    // -Dapp.screens changes the folder, which is created when missing.
    File dir = new File(System.getProperty("app.screens", "target/screens"));
    dir.mkdirs();
    return dir;
  }

  private static void dump(View v, String indent) {
    // A gone view is skipped with its whole subtree.
    if (v.getVisibility() == View.GONE) return;
    StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
    // Ids with a zero top byte, such as View.generateViewId's, have no resource name and print
    // none.
    if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
      try {
        String name = v.getResources().getResourceName(v.getId());
        sb.append(name.startsWith("android:") ? " @android:id/" : " @id/").append(name.substring(name.indexOf('/') + 1));
      } catch (RuntimeException ignored) {
        // An id with no resource entry prints in hex.
        sb.append(" #").append(Integer.toHexString(v.getId()));
      }
    }
    if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
    if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append(" (checked)");
    if (!v.isEnabled()) sb.append(" (disabled)");
    if (v instanceof android.webkit.WebView) sb.append(" url=\"").append(shadowOf((android.webkit.WebView) v).getLastLoadedUrl()).append('"');
    if (v instanceof SeekBar) sb.append(" value=").append(((SeekBar) v).getProgress()).append(" of ").append(((SeekBar) v).getMax());
    if (v.getVisibility() != View.VISIBLE) sb.append(" (invisible)");
    else if (!v.getGlobalVisibleRect(new Rect())) sb.append(" (off screen)");
    System.out.println(sb);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  private static void copy(File from, File to) throws IOException {
    // A path that is neither file nor folder, as before anything was kept, copies nothing.
    if (from.isDirectory()) {
      to.mkdirs();
      for (String name : from.list()) copy(new File(from, name), new File(to, name));
    } else if (from.isFile()) {
      // Existing files are overwritten; files only in the target stay.
      Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  private static void delete(File f) {
    File[] inside = f.listFiles();
    // Children first, since a folder deletes only when empty; a missing path does nothing.
    if (inside != null) for (File c : inside) delete(c);
    f.delete();
  }

  /** Plain-JVM entry point (mvn test-compile exec:java): runs the above through JUnitCore. */
  public static void main(String[] args) {
    // Arguments replace -Dapp.steps, joined with commas as that property expects.
    if (args.length > 0) System.setProperty("app.steps", String.join(",", args));
    Result r = JUnitCore.runClasses(RunApp.class);
    for (Failure f : r.getFailures()) System.err.println(f.getTrace());
    System.out.println(r.wasSuccessful() ? "RunApp: OK" : "RunApp: FAILED");
    System.exit(r.wasSuccessful() ? 0 : 1); // Robolectric's main thread is not a daemon
  }
}
