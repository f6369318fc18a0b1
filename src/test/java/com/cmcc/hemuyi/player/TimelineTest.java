/*
 * Runs the player and its Events page against a World whose one camera is built fresh in boot
 * before each test, with a plan, two recorded sections and two events. Each test opens the player
 * from the home page's camera row and moves its timeline by touch events or setFocusTime. It then
 * checks either the camera's sections, events and files in the World or what the pages show. All
 * times are milliseconds counted back from now. close destroys the player that open stored in
 * screen, so every test has to go through open.
 */
package com.cmcc.hemuyi.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.arcsoft.privarex.EventsActivity;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.cloud.TimelineDataManager;
import com.arcsoft.privarex.setting.EventSaveEditActivity;
import com.arcsoft.privarex.widget.Timeline;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The cloud timeline of a camera with a plan: its recordings, deleting them, saving an event as a clip. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {
  static final String HALL = "abcdS_000000000001";
  static final long H = 3600000L;
  long now;
  World.Camera cam;
  ActivityController<Player1Activity> screen;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    TimelineDataManager.release(); // a new start of the app holds no timeline yet
    // Cut to whole seconds, so times built from it carry no sub-second part: 12345 ms becomes
    // 12000.
    now = System.currentTimeMillis() / 1000 * 1000;
    // recorded: 3 h ago for an hour (with a motion event in it) and 30 min ago for 10 min; a sound event 5 h ago, unrecorded
    String items = ",\"planEnd\":4102444800,\"serviceId\":3,\"dvrDays\":7,\"sections\":[" + item("s1", null, now - 3 * H, now - 2 * H)
        + "," + item("s2", null, now - H / 2, now - H / 3) + "],\"events\":[" + item("e1", "1", now - 150 * 60000L, now - 149 * 60000L)
        + "," + item("e2", "2", now - 5 * H, now - 5 * H + 60000L) + "]}";
    // replaceFirst swaps the camera JSON's final brace for the items text, which ends in a brace
    // of its own. Plan end, service id, DVR days, sections and events thereby become fields of
    // that one object.
    World w = PlayerWorld.start(PlayerWorld.camera(HALL, "Hall", true).replaceFirst("}$", items));
    cam = w.camera(HALL);
    PlayerWorld.signIn();
  }

  /**
   * A null type leaves out both the type and name keys; otherwise both take the type text. For
   * example, item("s1", null, 0, 5) gives {"id":"s1","start":0,"end":5}.
   */
  static String item(String id, String type, long start, long end) {
    return "{\"id\":\"" + id + "\"," + (type == null ? "" : "\"type\":\"" + type + "\",\"name\":\"" + type + "\",")
        + "\"start\":" + start + ",\"end\":" + end + "}";
  }

  /** The player, opened from the home page's camera row. */
  Player1Activity open() {
    // The controller is kept in screen so that close and the tests' newIntent calls reach this
    // same player.
    screen = Robolectric.buildActivity(Player1Activity.class, PlayerWorld.tapCameraRow("Hall")).setup();
    PlayerWorld.idle(500);
    return screen.get();
  }

  /** The player's Events page (top bar), with its events read. */
  EventsActivity openEvents(Player1Activity page) {
    page.findViewById(R.id.player1bar_eventplay).performClick();
    // The click only records the start; building an activity from getNextStartedActivity is what
    // runs the Events page.
    EventsActivity list = Robolectric.buildActivity(EventsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
    Timeline timeline = page.findViewById(R.id.timeline);
    // The wait is on the player's own timeline: e1, starting 150 minutes back, has to be found
    // there before the list is returned.
    assertTrue(PlayerWorld.until(() -> timeline.findEvent(HALL, now - 150 * 60000L) != null));
    return list;
  }

  @After
  public void close() {
    screen.pause().stop().destroy();
  }

  /** The Events page lists the camera's two events once each; a tapped event plays in the player. */
  @Test
  public void eventsPageListsTheEventsAndATappedOnePlays() {
    Player1Activity page = open();
    EventsActivity list = openEvents(page);
    PlayerWorld.idle(2000);
    // Both pages read the events, yet the shared TimelineDataManager counts e1 and e2 just once.
    assertEquals(2, TimelineDataManager.getInstance().getTimelineData().eventCount());
    Intent play = tapEvent(list, now - 150 * 60000L);
    // The tap finishes the Events page. Its intent is then handed to the running player with
    // newIntent, the way a single-task activity receives it.
    assertTrue(list.isFinishing());
    screen.newIntent(play);
    // The wait ends when the player's private liveMode field, read by reflection, turns false.
    assertTrue(PlayerWorld.until(() -> !ReflectionHelpers.<Boolean>getField(page, "liveMode")));
  }

  /** An event the cloud gives an empty type is listed on the Events page, and a finger drags the timeline onto it. */
  @Test
  public void eventWithEmptyTypeIsListedAndTheTimelineCrossesIt() {
    World.Item untyped = new World.Item();
    untyped.id = "e3";
    untyped.type = untyped.name = "";
    // e3 runs from 130 to 120 minutes back. It lies inside s1 (180 to 120 back) and starts 20
    // minutes after e1.
    untyped.start = now - 130 * 60000L;
    untyped.end = now - 120 * 60000L;
    cam.events.add(untyped);
    Player1Activity page = open();
    EventsActivity list = openEvents(page);
    PlayerWorld.idle(2000);
    assertEquals(3, TimelineDataManager.getInstance().getTimelineData().eventCount());
    screen.newIntent(tapEvent(list, now - 150 * 60000L)); // a tapped event plays in the player
    PlayerWorld.until(() -> !ReflectionHelpers.<Boolean>getField(page, "liveMode"));
    Timeline timeline = page.findViewById(R.id.timeline);
    drag(timeline, -25); // the user's finger drags the timeline 25 min on, onto the untyped one
    View save = page.findViewById(R.id.player1bar_ib_save);
    // Waits for the save button's tag, the same signal editorFor waits on before tapping save.
    assertTrue(PlayerWorld.until(() -> save.getTag() != null));
    assertFalse(page.isFinishing());
  }

  /** With no plan: the cloud keeps nothing, so back from the Events page the timeline marks nothing. */
  @Test
  public void cameraWithoutPlanGetsNoMarks() {
    cam.planEnd = 0;
    Player1Activity page = open();
    page.findViewById(R.id.player1bar_eventplay).performClick();
    // Unlike in openEvents, the controller is kept here, so the page can be taken through pause,
    // stop and destroy after back.
    ActivityController<EventsActivity> list = Robolectric.buildActivity(EventsActivity.class, shadowOf(page).getNextStartedActivity()).setup();
    PlayerWorld.idle(2000);
    assertEquals(page.getString(R.string.dvr_expired), ((android.widget.TextView) list.get().findViewById(R.id.event_tv_service_expires_on)).getText().toString());
    list.get().onBackPressed();
    list.pause().stop().destroy();
    PlayerWorld.idle(500);
    Timeline timeline = page.findViewById(R.id.timeline);
    // Six hours back covers s1, s2, e1 and e2 alike, and none of them shows.
    assertTrue(timeline.getRecordsInRange(now - 6 * H, now).isEmpty());
    assertEquals(null, timeline.findEvent(HALL, now - 150 * 60000L));
  }

  /** A selected stretch of the timeline is deleted from the cloud (and the timeline reloads). */
  @Test
  public void deletingASelectionRemovesItsRecordings() {
    Player1Activity page = open();
    View timeline = page.findViewById(R.id.timeline);
    drag(timeline, 240); // a finger drags it 4 h back (a minute a point)
    page.findViewById(R.id.timeline_zoom).performClick();
    drag(timeline, -180); // the selection on the screen's timeline ends 3 h later
    page.findViewById(R.id.player1bar_btn_action_detele).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The selection runs from about 4 h back to 1 h back. It takes s1 (3 to 2 h back) and e1
    // inside it, but leaves s2 (30 to 20 min back) and e2 (5 h back), so one section and one event
    // stay.
    assertTrue(PlayerWorld.until(() -> cam.sections.size() == 1));
    assertEquals("s2", cam.sections.get(0).id);
    assertEquals(1, cam.events.size());
    // the reloaded timeline ends the delete's progress
    assertTrue(PlayerWorld.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
  }

  /** The event under the timeline's centre is saved as a named clip. */
  @Test
  public void eventIsSavedAsANamedClip() throws Exception {
    // e1's start lies inside s1, so there is recording under it to cut.
    EventSaveEditActivity editor = editorFor(now - 150 * 60000L);
    ((EditText) editor.findViewById(R.id.event_save_edit_tv_title)).setText("Door");
    editor.findViewById(R.id.event_save_edit_tv_save).performClick();
    assertTrue(PlayerWorld.until(() -> cam.files.size() == 1));
    assertEquals("Door.mp4", cam.files.get(0).name);
    assertTrue(PlayerWorld.until(editor::isFinishing));
  }

  /** An event with nothing recorded under it can't be cut: the editor says so and stays open. */
  @Test
  public void eventWithoutRecordingIsNotSaved() throws Exception {
    // e2, 5 hours back, lies outside both sections.
    EventSaveEditActivity editor = editorFor(now - 5 * H);
    editor.findViewById(R.id.event_save_edit_tv_save).performClick();
    assertTrue(PlayerWorld.until(() -> ShadowToast.getLatestToast() != null));
    assertEquals(0, cam.files.size());
    assertFalse(editor.isFinishing());
  }

  /** A finger on the timeline where it shows on the screen, dragged by dx points (rightwards goes back in time). */
  static void drag(View timeline, float dx) {
    PlayerWorld.idle(100); // the page is laid out as shown
    Rect r = new Rect();
    assertTrue(timeline.isShown() && timeline.getGlobalVisibleRect(r));
    // The finger starts half of dx left of centre, so the drag is centred on the view: with centre
    // 540 and dx 240 it runs from 420 to 660.
    float x = r.exactCenterX() - dx / 2, y = r.exactCenterY();
    long t = android.os.SystemClock.uptimeMillis();
    // Events go in at the root, so the view tree routes them to whatever lies under x and y, as
    // with a real finger.
    View window = timeline.getRootView();
    window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // Ten moves, 20 ms apart, each a tenth of dx further on: dx 240 steps 24 points at a time, and
    // the last move is at t + 200.
    for (int i = 1; i <= 10; i++)
      window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
    window.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + dx, y, 0)); // held still: no fling
  }

  /** Taps, on the Events page, the gallery item of the event that starts at the given time; returns what it starts. */
  static Intent tapEvent(EventsActivity list, long start) {
    java.util.ArrayList<android.view.View> items = new java.util.ArrayList<>();
    // The start is formatted with the page as context, and the item is found among views whose
    // text contains that string.
    String time = com.arcsoft.privarex.utils.DateUtils2.formatTime(list, start);
    assertTrue(PlayerWorld.until(() -> { // the page lists its events a moment after it opens
      list.getWindow().getDecorView().findViewsWithText(items, time, android.view.View.FIND_VIEWS_WITH_TEXT);
      return !items.isEmpty();
    }));
    ((android.view.View) items.get(0).getParent()).performClick();
    return shadowOf(list).getNextStartedActivity();
  }

  /**
   * A recorded event tapped on the Events page (the player's top bar) plays in the player, a single task that gets
   * the tap's intent; the timeline is dragged onto the given event, full screen turns the phone to landscape, where
   * the bar's clip button is on screen and opens the editor.
   */
  EventSaveEditActivity editorFor(long eventStart) throws Exception {
    Player1Activity page = open();
    // e1 is always the event tapped, whatever eventStart is; the timeline is moved to eventStart
    // afterwards.
    Intent play = tapEvent(openEvents(page), now - 150 * 60000L);
    // The single-task launch mode is why the intent goes to the open player with newIntent instead
    // of to a second instance.
    assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, page.getPackageManager().getActivityInfo(play.getComponent(), 0).launchMode);
    screen.newIntent(play);
    PlayerWorld.until(() -> !ReflectionHelpers.<Boolean>getField(page, "liveMode"));
    ((Timeline) page.findViewById(R.id.timeline)).setFocusTime(eventStart + 1000); // the user drags the timeline onto the event
    // The focus set just above sits 1000 ms after eventStart, inside the event rather than on its
    // edge.
    View save = page.findViewById(R.id.player1bar_ib_save);
    assertTrue(PlayerWorld.until(() -> save.getTag() != null));
    page.findViewById(R.id.player1bar_ib_normal_screen).performClick();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    RuntimeEnvironment.setQualifiers("+land"); // the device turns, as the player asked
    screen.configurationChange();
    PlayerWorld.idle(500);
    assertTrue(save.isShown() && save.getGlobalVisibleRect(new Rect()));
    save.performClick();
    Intent edit = shadowOf(page).getNextStartedActivity();
    assertEquals(EventSaveEditActivity.class.getName(), edit.getComponent().getClassName());
    return Robolectric.buildActivity(EventSaveEditActivity.class, edit).setup().get();
  }
}
