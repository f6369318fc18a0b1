/*
 * Covers the page of one camera's cloud recordings and the month calendar it opens. openFromPlayer
 * builds the camera's player, taps its Videos button, builds the page that button starts and waits
 * for two clips. names and dialogMessage read the content provider and the showing AlertDialog.
 * Tests vary the World's plan keys, files and tokens before opening the page. On tablets, tests
 * rotate the page through its controller. The calendar tests find cells from the MonthView's
 * private layout fields and dispatch touches at their centres.
 */
package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import com.arcsoft.homelink.LinkDataProvider;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.RecordedVideosWithModeActivity;
import com.arcsoft.privarex.calendar.MonthActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A camera's cloud recordings, opened from its player's "Videos" button. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

  /** The camera's player, whose "Videos" button the user taps. */
  static Activity openFromPlayer() {
    // The player takes the camera's device id as its source extra.
    Player1Activity player = Robolectric.buildActivity(Player1Activity.class, new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM)).setup().get();
    RecWorld.settle(null);
    player.findViewById(R.id.player1bar_favorites).performClick();
    Activity a = RecWorld.next(player, RecordedVideosWithModeActivity.class);
    // Waits up to about 6 s for both seeded clips but ignores the outcome; each test asserts the
    // list itself.
    RecWorld.settle(() -> names(a).size() >= 2);
    return a;
  }

  /** The clip names the page's list holds for the camera. */
  static List<String> names(Activity a) {
    List<String> out = new ArrayList<>();
    // Unlike FavoritesTest.saved, this filters on the camera's id as well as the source, so only
    // this camera's clips count.
    try (Cursor c = a.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, new String[] {"name"},
        "macid=? AND nasid=?", new String[] {RecWorld.CAM, "ArcSoftCloud"}, "starttime ASC")) {
      while (c != null && c.moveToNext()) out.add(c.getString(0));
    }
    return out;
  }

  static CharSequence dialogMessage() {
    // Of all dialogs ever shown, the last one still showing that is an AlertDialog wins. The
    // result is null when none is showing, which the paid-plan test relies on.
    CharSequence shown = null;
    for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
      if (d.isShowing() && d instanceof AlertDialog) shown = shadowOf((AlertDialog) d).getMessage();
    return shown;
  }

  @Test
  public void recordingsListTheCameraCloudClipsAndOfferThePlanWhenUnpaid() throws Exception {
    // a clip image of Hall's, which the image list serves, is no recording
    com.cmcc.hemuyi.standin.World.Item img = new com.cmcc.hemuyi.standin.World.Item();
    // An image item two hours after T joins the camera's files; the list must still hold only the
    // two videos.
    img.id = "201"; img.name = "snap.jpg"; img.type = "image"; img.start = RecWorld.T + 7200000;
    RecWorld.start("").camera(RecWorld.CAM).files.add(img);
    Activity a = openFromPlayer();
    RecWorld.settle(null);
    assertEquals(List.of("clip1.mp4", "clip2.mp4"), names(a));
    // the list's top day shows once: its own header, with no pinned copy over it
    String day = ((android.widget.TextView) ((android.view.ViewGroup) a.findViewById(R.id.video_date_list)).getChildAt(0).findViewById(R.id.dateinfo)).getText().toString();
    ArrayList<android.view.View> shown = new ArrayList<>();
    a.getWindow().getDecorView().findViewsWithText(shown, day, android.view.View.FIND_VIEWS_WITH_TEXT);
    assertEquals(1, shown.size());
    assertEquals("Hall", ((android.widget.TextView) a.findViewById(R.id.recorded_video_tv_title)).getText().toString());
    // No plan: the DVR check asks to subscribe, in the app.
    assertTrue(String.valueOf(dialogMessage()).contains(" in " + a.getString(R.string.app_name) + " "));
  }

  /** The phone main screen asks for the storage the page needs; the user allows it, and the page shows no tip that it lacks it. */
  @Test
  public void storageAllowedAtTheMainScreenLeavesNoPermissionTip() throws Exception {
    RecWorld.start("");
    Activity main = Robolectric.buildActivity(com.arcsoft.privarex.DrawerMainActivity.class).setup().get();
    // the system grants what the user allows and the manifest declares
    List<String> declared = List.of(main.getPackageManager().getPackageInfo(main.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
    // Grants each permission in the main screen's last permission request, as if the user allowed
    // it, skipping any the manifest does not declare.
    for (String p : shadowOf(main).getLastRequestedPermission().requestedPermissions)
      if (declared.contains(p)) shadowOf(main.getApplication()).grantPermissions(p);
    Activity a = openFromPlayer();
    RecWorld.settle(null);
    // The tip view is absent from the page altogether, not just hidden.
    assertNull(a.findViewById(R.id.permission_tip_tv));
  }

  @Test
  public void aPaidPlanOpensTheListWithoutTheSubscribePrompt() throws Exception {
    // A service id and a plan end far ahead count as a paid plan.
    RecWorld.start("\"serviceId\":3,\"planEnd\":4102444800,");
    Activity a = openFromPlayer();
    // openFromPlayer has already waited for the clips, so the count is read directly.
    assertEquals(2, names(a).size());
    assertNull(dialogMessage());
  }

  /** The tablet's portrait player opens the page, which turns to landscape while it loads: the list keeps the clips. */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "xlarge-port")
  public void theTabletPageTurnedWhileLoadingKeepsTheClips() throws Exception {
    RecWorld.start("");
    Player1Activity player = Robolectric.buildActivity(Player1Activity.class, new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM)).setup().get();
    RecWorld.settle(null);
    player.findViewById(R.id.player1bar_favorites).performClick();
    org.robolectric.android.controller.ActivityController<RecordedVideosWithModeActivity> c =
        Robolectric.buildActivity(RecordedVideosWithModeActivity.class, shadowOf(player).getNextStartedActivity()).setup();
    // One drain lets the page start its load before the rotation, so the turn happens mid-load.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    org.robolectric.RuntimeEnvironment.setQualifiers("+land");
    // The configuration change rebuilds the page under the landscape qualifier while its load is
    // running.
    c.configurationChange();
    RecWorld.settle(() -> names(c.get()).size() >= 2);
    // A full settle after the two clips appear lets any late reload replace or clear them before
    // the final check.
    RecWorld.settle(null);
    assertEquals(List.of("clip1.mp4", "clip2.mp4"), names(c.get()));
  }

  /** The upright tablet, My favorites opened and closed first: the page's Loading closes and the plan offer's Cancel closes it. */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "xlarge-port")
  public void theTabletPageAfterFavouritesLoadsAndItsOfferCancels() throws Exception {
    RecWorld.start("");
    // Opens the favourites page and destroys it, so this page loads after it.
    FavoritesTest.tabletFavourites().pause().stop().destroy();
    Activity a = openFromPlayer();
    RecWorld.settle(null);
    List<android.app.Dialog> shown = new ArrayList<>();
    for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
      if (d.isShowing() && ((android.view.ContextThemeWrapper) d.getContext()).getBaseContext() == a) shown.add(d);
    assertEquals(1, shown.size()); // the offer alone: no Loading left over it
    ((AlertDialog) shown.get(0)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertFalse(shown.get(0).isShowing());
  }

  @Test
  public void aClipDeletedInTheCloudLeavesTheListOnTheNextLoad() throws Exception {
    // Removing the first file drops clip1 from the cloud before the page's first load.
    RecWorld.start("").camera(RecWorld.CAM).files.remove(0);
    Activity a = openFromPlayer();
    RecWorld.settle(null);
    assertEquals(List.of("clip2.mp4"), names(a));
    // Clips of one day stay under their date, not under the name grouping's "#".
    android.view.View group = ((android.view.ViewGroup) a.findViewById(R.id.video_date_list)).getChildAt(0);
    // With one clip the group header must still be a date, not "#".
    assertNotEquals("#", ((android.widget.TextView) group.findViewById(R.id.dateinfo)).getText().toString());
  }

  @Test
  public void theCalendarButtonOpensTheMonthForTheCamera() throws Exception {
    RecWorld.start("");
    Activity a = openFromPlayer();
    a.findViewById(R.id.recorded_video_ib_calendar).performClick();
    Intent i = shadowOf(a).getNextStartedActivity();
    assertEquals(MonthActivity.class.getName(), i.getComponent().getClassName());
    // The month page gets the camera through the macid extra.
    assertEquals(RecWorld.CAM, i.getStringExtra("com.cmcc.hemuyi.macid"));
    Activity month = Robolectric.buildActivity(MonthActivity.class, i).setup().get();
    RecWorld.settle(null);
    // A month page that is not finishing opened and stayed open.
    assertFalse(month.isFinishing());
    // The title names the shown month and its year (e.g. "May 2024").
    assertTrue(((android.widget.TextView) month.findViewById(R.id.title)).getText().toString().matches("\\p{L}+ \\d{4}"));
    // Its month buttons show their words.
    for (int word : new int[] {R.string.recorded_label_previous_month, R.string.recorded_label_next_month}) {
      java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
      month.getWindow().getDecorView().findViewsWithText(shown, month.getString(word), android.view.View.FIND_VIEWS_WITH_TEXT);
      assertTrue(shown.get(0).isShown());
    }
  }

  /** A finger that rests on a day of the calendar and then drags, as a swipe does, keeps the calendar open: a day opens on a tap. */
  @Test
  public void aDragFromADayKeepsTheCalendarOpen() throws Exception {
    RecWorld.start("");
    Activity a = openFromPlayer();
    a.findViewById(R.id.recorded_video_ib_calendar).performClick();
    Activity month = Robolectric.buildActivity(MonthActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    List<com.arcsoft.privarex.calendar.MonthView> views = new ArrayList<>();
    // Collects only shown MonthViews, and the first one found is taken as the month on screen.
    collectMonths(month.getWindow().getDecorView(), views);
    com.arcsoft.privarex.calendar.MonthView view = views.get(0);
    // Waits until the view's private events field is set, meaning the month's clip days have
    // loaded.
    assertTrue(RecWorld.settle(() -> org.robolectric.util.ReflectionHelpers.getField(view, "events") != null));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // Cell size, grid offset and gaps are read from the view's private fields so touches land on
    // cell centres.
    int w = org.robolectric.util.ReflectionHelpers.getField(view, "cellWidth"), h = org.robolectric.util.ReflectionHelpers.getField(view, "cellHeight");
    int left = org.robolectric.util.ReflectionHelpers.getField(view, "gridOffsetX"), gapX = org.robolectric.util.ReflectionHelpers.getField(view, "marginHorizontal"),
        gapY = org.robolectric.util.ReflectionHelpers.getField(view, "marginTop");
    for (int row = 0; row < 6; row++)
      for (int col = 0; col < 7; col++) {
        // The centre of a cell, for example with left 5, gapX 10 and w 100, column 2 gives x = 5 +
        // 2 × 110 + 50 = 275. Rows use gapY both above the grid and between rows.
        float x = left + col * (gapX + w) + w / 2f, y = gapY + row * (gapY + h) + h / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // The finger rests 200 ms, moves down four times by 15 px, and lifts 60 px below where it
        // started, at t+700.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        for (int i = 1; i <= 4; i++)
          view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200 + i * 100, android.view.MotionEvent.ACTION_MOVE, x, y + i * 15, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, x, y + 60, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Every one of the 42 cells is dragged; the row and column in the message name the cell
        // that closed the page.
        assertFalse("row " + row + ", column " + col, month.isFinishing());
      }
    // a tap on the clips' day (14 November 2023, a Tuesday) opens it
    int col = (int) ((com.arcsoft.privarex.calendar.MonthGrid) org.robolectric.util.ReflectionHelpers.getField(view, "grid")).getColumnOf(14);
    int row = (int) ((com.arcsoft.privarex.calendar.MonthGrid) org.robolectric.util.ReflectionHelpers.getField(view, "grid")).getRowOf(14);
    float x = left + col * (gapX + w) + w / 2f, y = gapY + row * (gapY + h) + h / 2f;
    long t = android.os.SystemClock.uptimeMillis();
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    // Down and up at the same point 50 ms apart, with no move between, is a tap.
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(android.os.Looper.getMainLooper()).idle();
    // Finishing means the tapped day was picked and the calendar closed.
    assertTrue(month.isFinishing());
  }

  /**
   * Walks the tree depth-first. A matching view is added without descending into it, and hidden
   * MonthViews are skipped.
   */
  static void collectMonths(android.view.View v, List<com.arcsoft.privarex.calendar.MonthView> out) {
    if (v instanceof com.arcsoft.privarex.calendar.MonthView && v.isShown()) out.add((com.arcsoft.privarex.calendar.MonthView) v);
    else if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectMonths(((android.view.ViewGroup) v).getChildAt(i), out);
  }

  /** The cloud refuses the list (the session was renewed elsewhere): the load ends instead of asking again and again. */
  @Test
  public void aRefusedListEndsTheLoad() throws Exception {
    // Keeps the signed-in account's World record so its tokens can be changed after the player
    // loads.
    com.cmcc.hemuyi.standin.World.Account alice = RecWorld.start("").account(RecWorld.EMAIL);
    Player1Activity player = Robolectric.buildActivity(Player1Activity.class, new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM)).setup().get();
    RecWorld.settle(null);
    // Both tokens change after the player has loaded with the old ones, so the list request
    // carries a session the cloud now refuses.
    alice.token = "renewed";
    alice.andmuToken = "renewed";
    player.findViewById(R.id.player1bar_favorites).performClick();
    RecWorld.next(player, RecordedVideosWithModeActivity.class);
    // The load counts as ended when no live thread named GetRecordedVideoTask remains within
    // settle's roughly 6 s.
    assertTrue(RecWorld.settle(() -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> t.isAlive() && "GetRecordedVideoTask".equals(t.getName()))));
  }
}
