package com.cmcc.hemuyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, inside Robolectric: boots the manifest's Application, launches the
 * LAUNCHER activity, prints each screen's views with their texts, saves a PNG of each screen to
 * target/screens/, then runs the steps of -Dapp.steps (comma separated):
 * {@code id} clicks the view with that id name, {@code id=text} types text into that field,
 * {@code back} presses back, {@code wait=ms} lets that much time pass. Started activities are followed.
 * -Dapp.qualifiers (e.g. xlarge-land) starts it on another device, such as a tablet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
  private Activity current;
  private int screen;
  private final java.util.Set<View> activityWindows = new java.util.HashSet<>();

  @Test
  public void run() throws Exception {
    String q = System.getProperty("app.qualifiers", "");
    if (!q.isEmpty()) RuntimeEnvironment.setQualifiers(q);
    android.app.Application app = AppHost.boot();
    System.out.println("== Application: " + app.getClass().getName());
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    ResolveInfo ri = app.getPackageManager().resolveActivity(launch, 0);
    launch.setClassName(app, ri.activityInfo.name);
    start(launch);
    for (String step : System.getProperty("app.steps", "").split(",")) {
      step = step.trim();
      if (step.isEmpty()) continue;
      System.out.println("== step " + step);
      if (step.equals("back")) {
        current.onBackPressed();
      } else if (step.startsWith("wait=")) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(step.substring(5))));
      } else {
        String[] kv = step.split("=", 2);
        View v = find(kv[0]);
        if (kv.length == 2) ((EditText) v).setText(kv[1]);
        else v.performClick();
      }
      settle();
    }
  }

  /** A view by id name on the current screen, or in any of its open windows (dialogs). */
  private View find(String idName) {
    int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
    View v = id == 0 ? null : onScreen(current.getWindow().getDecorView(), id);
    for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
      if (v == null && id != 0) v = root.findViewById(id);
    }
    if (v == null) throw new AssertionError("no view with id '" + idName + "' on screen");
    return v;
  }

  /** The view with that id that lies on screen (a pager's pages share ids), else the first. */
  private static View onScreen(View root, int id) {
    java.util.ArrayList<View> all = new java.util.ArrayList<>();
    collect(root, id, all);
    for (View v : all) if (v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) return v;
    return all.isEmpty() ? null : all.get(0);
  }

  private static void collect(View v, int id, java.util.List<View> out) {
    if (v.getId() == id) out.add(v);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
  }

  private void start(Intent intent) throws Exception {
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    current = Robolectric.buildActivity(cls, intent).setup().get();
    activityWindows.add(current.getWindow().getDecorView());
    settle();
  }

  /** Lets pending work run, prints the screen and follows a started activity. */
  private void settle() throws Exception {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    show();
    Intent next = shadowOf(current).getNextStartedActivity();
    if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (next != null && next.getComponent() != null) {
      System.out.println("== started " + next.getComponent().getClassName());
      start(next);
    }
  }

  private void show() throws Exception {
    View root = current.getWindow().getDecorView();
    System.out.println("== Screen " + screen + ": " + current.getClass().getName()
        + (current.isFinishing() ? " (finishing)" : ""));
    dump(root, "  ");
    for (View w : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
      if (!activityWindows.contains(w) && w.isShown()) {
        System.out.println("  -- window on top:");
        dump(w, "    ");
      }
    }
    File dir = new File(System.getProperty("app.screens", "target/screens"));
    dir.mkdirs();
    if (root.getWidth() > 0 && root.getHeight() > 0) {
      Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bmp));
      File png = new File(dir, String.format("%02d-%s.png", screen, current.getClass().getSimpleName()));
      try (OutputStream out = new FileOutputStream(png)) {
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("   (png: " + png.getPath() + ")");
    }
    screen++;
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() == View.GONE) return;
    StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        sb.append(" @id/").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException ignored) {
        sb.append(" #").append(Integer.toHexString(v.getId()));
      }
    }
    if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
    if (v.getVisibility() != View.VISIBLE) sb.append(" (invisible)");
    System.out.println(sb);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  /** Plain-JVM entry point (mvn test-compile exec:java): runs the above through JUnitCore. */
  public static void main(String[] args) {
    if (args.length > 0) System.setProperty("app.steps", String.join(",", args));
    Result r = JUnitCore.runClasses(RunApp.class);
    for (Failure f : r.getFailures()) System.err.println(f.getTrace());
    System.out.println(r.wasSuccessful() ? "RunApp: OK" : "RunApp: FAILED");
    System.exit(r.wasSuccessful() ? 0 : 1); // Robolectric's main thread is not a daemon
  }
}
