/*
 * Runs the tablet main screen under xlarge-land qualifiers and checks its paged camera grid, its
 * notification bar, its exit prompts and the turn-on switch, all against the world that HomeWorld
 * sets up. openGrid keeps the ActivityController in a field for two reasons: close can pause, stop
 * and destroy the activity after each test, and a test can apply a configuration change through
 * it. cells lays the ScrollLayout out at 1200x800 and collects the named cells from every
 * CellLayout page. tap and tapName dispatch touch events through the window's decor view at the
 * point where a view is drawn, so normal hit testing chooses the view that receives them.
 */
package com.cmcc.hemuyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.ipcameratablet.widget.CellLayout;
import com.arcsoft.ipcameratablet.widget.ScrollLayout;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.utils.NotificationUtils;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The tablet camera grid (MainTabletPage in the main screen's "mycameras" area) shows the account's cameras from the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class TabletGridTest {
  /**
   * JUnit makes a new instance for each test, so this starts null and stays null when a test
   * builds no main screen.
   */
  private ActivityController<DrawerMainActivity> controller;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  @After
  public void close() {
    // Takes the activity through to destroyed, so it does not outlive its test.
    if (controller != null)
      controller.pause().stop().destroy();
  }

  /**
   * Like HomePageTest.openHome, but it keeps the controller and pops no started intent, which
   * leaves the first-start player intent for tests to read.
   */
  DrawerMainActivity openGrid() {
    controller = Robolectric.buildActivity(DrawerMainActivity.class).setup();
    for (int i = 0; i < 30; i++)
      HomeWorld.idle(100);
    return controller.get();
  }

  /** The camera cells of the grid's pages (the "add camera" cell has no name). */
  static List<View> cells(DrawerMainActivity grid) {
    // A fixed landscape size is measured and laid out first, so the cells have places and sizes
    // before they are read.
    ScrollLayout pages = grid.findViewById(R.id.views);
    pages.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    pages.layout(0, 0, 1200, 800);
    List<View> cells = new ArrayList<>();
    collect(pages, cells);
    return cells;
  }

  /**
   * Descends until it reaches a CellLayout, then takes that page's direct children whose name view
   * has text; the add cell's empty name keeps it out. Cells come page by page and, within a page,
   * in child order.
   */
  static void collect(View v, List<View> cells) {
    if (v instanceof CellLayout) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View cell = ((ViewGroup) v).getChildAt(i);
        TextView name = cell.findViewById(R.id.grid_photo_name);
        if (name != null && name.getText().length() > 0)
          cells.add(cell);
      }
    } else if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
        collect(((ViewGroup) v).getChildAt(i), cells);
    }
  }

  /**
   * Every view collect returns has a grid_photo_name with text, so the cast and lookup here cannot
   * fail.
   */
  static List<String> names(List<View> cells) {
    List<String> names = new ArrayList<>();
    for (View c : cells)
      names.add(((TextView) c.findViewById(R.id.grid_photo_name)).getText().toString());
    return names;
  }

  @Test
  public void signedInUserSeesCameraGridAndOpensCamera() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true),
        HomeWorld.camera("abcdS_000000000002", "Door", false));
    // signed in on the login page, the tablet opens its main screen on the grid
    UserSession.clearSession();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.showLoginPage();
    // The form's fields and button are all taken from et_username's parent, so they come from the
    // same page view.
    View page = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText(HomeWorld.EMAIL);
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    for (int i = 0; i < 50 && !login.isFinishing(); i++)
      HomeWorld.idle(100);
    Intent main = shadowOf(login).getNextStartedActivity();
    assertEquals(DrawerMainActivity.class.getName(), main.getComponent().getClassName());
    // The intent the login page started is replayed into a new activity, and the controller is
    // kept so close can tear it down.
    controller = Robolectric.buildActivity(DrawerMainActivity.class, main).setup();
    for (int i = 0; i < 30; i++)
      HomeWorld.idle(100);
    DrawerMainActivity grid = controller.get();
    List<View> cells = cells(grid);
    assertEquals(Arrays.asList("Hall", "Door"), names(cells));

    // Cell 1 is Door, the offline camera, and a click on it still starts the player with Door's
    // id.
    cells.get(1).performClick();
    Intent started = shadowOf(grid).getNextStartedActivity();
    assertEquals(Player1Activity.class.getName(), started.getComponent().getClassName());
    assertEquals("abcdS_000000000002", started.getStringExtra("com.cmcc.hemuyi.src"));
  }

  /** On an upright tablet: the main screen keeps landscape, as the splash asks, so a finger on Hall's name opens Hall, not Garden over it. */
  @Test
  @Config(qualifiers = "xlarge-port")
  public void uprightTabletGridOpensTheTappedCamera() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true), HomeWorld.camera("abcdS_000000000002", "Garden", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    // as the window manager does: the screen takes the orientation the activity asks for
    if (android.content.pm.ActivityInfo.isFixedOrientationLandscape(grid.getRequestedOrientation())) {
      org.robolectric.RuntimeEnvironment.setQualifiers("+land");
      // The configuration change can recreate the activity, so grid is read again from the
      // controller.
      grid = controller.configurationChange().visible().get();
      for (int i = 0; i < 30; i++)
        HomeWorld.idle(100);
    }
    // Drops the intents started while opening, so the next read returns the tap's intent.
    shadowOf(grid).clearNextStartedActivities();
    tapName(grid, "Hall");
    Intent started = shadowOf(grid).getNextStartedActivity();
    assertEquals(Player1Activity.class.getName(), started.getComponent().getClassName());
    assertEquals("abcdS_000000000001", started.getStringExtra("com.cmcc.hemuyi.src"));
  }

  /** A finger on the view, as a user taps it where the screen shows it. */
  static void tap(DrawerMainActivity grid, View v) {
    // Gets the view's top-left corner in window coordinates; the touch lands 10 px in from its
    // left edge, halfway down.
    int[] at = new int[2];
    v.getLocationInWindow(at);
    View screen = grid.getWindow().getDecorView();
    long t = android.os.SystemClock.uptimeMillis();
    // The events go to the decor view rather than to v, so the window's hit testing decides the
    // target; a view drawn over v would take the touch instead.
    screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + v.getHeight() / 2f, 0));
    screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, at[0] + 10, at[1] + v.getHeight() / 2f, 0));
    // A View runs its click through a post after ACTION_UP, so the looper must idle before the
    // click takes effect.
    HomeWorld.idle(100);
  }

  /**
   * Searches all pages without laying them out again; indexOf returns -1 for a missing name, and
   * cells.get then throws.
   */
  static void tapName(DrawerMainActivity grid, String name) {
    List<View> cells = new ArrayList<>();
    collect(grid.findViewById(R.id.views), cells);
    tap(grid, cells.get(names(cells).indexOf(name)).findViewById(R.id.grid_photo_name));
  }

  /** With more cameras than a page holds: the grid's Next shows the second page, whose camera a finger opens. */
  @Test
  public void nextButtonShowsTheSecondPage() {
    // Garage, the fifth camera, ends up on the second page.
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true), HomeWorld.camera("abcdS_000000000002", "Door", true),
        HomeWorld.camera("abcdS_000000000003", "Porch", true), HomeWorld.camera("abcdS_000000000004", "Attic", true),
        HomeWorld.camera("abcdS_000000000005", "Garage", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    shadowOf(grid).clearNextStartedActivities();
    tap(grid, grid.findViewById(R.id.view_after));
    for (int i = 0; i < 10; i++) {
      HomeWorld.idle(100);
      grid.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));   // a frame runs the page's scroll
    }
    // page_index counts from 1, so "2" is the second page, while getCurScreen in the drag test
    // counts from 0.
    assertEquals("2", ((TextView) grid.findViewById(R.id.page_index)).getText().toString());
    tapName(grid, "Garage");
    Intent started = shadowOf(grid).getNextStartedActivity();
    assertEquals(Player1Activity.class.getName(), started.getComponent().getClassName());
    assertEquals("abcdS_000000000005", started.getStringExtra("com.cmcc.hemuyi.src"));
  }

  /** A finger drags the grid slowly past half a page and lets go; the page counter names the page it shows. */
  @Test
  public void slowDragToTheSecondPageCountsIt() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true), HomeWorld.camera("abcdS_000000000002", "Door", true),
        HomeWorld.camera("abcdS_000000000003", "Porch", true), HomeWorld.camera("abcdS_000000000004", "Attic", true),
        HomeWorld.camera("abcdS_000000000005", "Garage", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    // Lays the grid out first, so the drag below has a measured page width to move across.
    cells(grid);
    ScrollLayout pages = grid.findViewById(R.id.views);
    long t = android.os.SystemClock.uptimeMillis();
    // Starts at x 1000 and moves 35 steps of 20 px to x 300, which is 700 px in all and more than
    // half of the 1200 px page.
    float x = 1000;
    pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 400, 0));
    for (int i = 1; i <= 35; i++) {
      x -= 20;  // 200 px a second: no fling
      pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 100, android.view.MotionEvent.ACTION_MOVE, x, 400, 0));
    }
    // The finger lifts 100 ms after the last move at the same x, so the lift adds no speed.
    pages.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 3600, android.view.MotionEvent.ACTION_UP, x, 400, 0));
    for (int i = 0; i < 10; i++) {
      HomeWorld.idle(100);
      // Each draw runs one frame of the page's scroll.
      grid.getWindow().getDecorView().draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
    }
    // getCurScreen counts from 0, so 1 is the second page.
    assertEquals(1, pages.getCurScreen());
    assertEquals("2", ((TextView) grid.findViewById(R.id.page_index)).getText().toString());
  }

  /** Turned upright: the grid's cells take the places and sizes measured for the new shape. */
  @Test
  public void turnedGridLaysItsCellsOutAgain() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true), HomeWorld.camera("abcdS_000000000002", "Door", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    View door = cells(grid).get(1);
    ScrollLayout pages = grid.findViewById(R.id.views);
    // Measures again at the upright 800x1200 size; the door cell's laid-out size must then equal
    // its newly measured size.
    pages.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
    pages.layout(0, 0, 800, 1200);
    assertEquals(door.getMeasuredWidth(), door.getWidth());
    assertEquals(door.getMeasuredHeight(), door.getHeight());
  }

  /** The top bar's multi-screen button, there on a device that decodes H.264 in hardware, opens the viewer. */
  @Test
  public void multiScreenButtonOpensTheViewer() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true), HomeWorld.camera("abcdS_000000000002", "Door", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    shadowOf(grid).clearNextStartedActivities();
    // A direct click on the top bar's multi-screen button must start the multi-player activity.
    grid.findViewById(R.id.main_rl_multi_player).performClick();
    assertEquals(com.arcsoft.closeli.MultiPlayerActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void emptyAccountShowsNoCameraPage() {
    HomeWorld.start();
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    assertTrue(cells(grid).isEmpty());
    // With no cameras the ScrollLayout has no page children at all, not even an empty page.
    assertEquals(0, ((ViewGroup) grid.findViewById(R.id.views)).getChildCount());
  }

  /** The grid reads the list again on the AddCamera broadcast, and when a camera the add wizard binds announces itself ("insert"). */
  @Test
  public void cameraAddedInCloudAppearsOnRefreshAndWhenAnnounced() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    // Door arrives through the AddCamera broadcast and Porch through a P2P AddNewCamera event;
    // each one gets three simulated seconds.
    for (String[] added : new String[][] {{"abcdS_000000000002", "Door"}, {"abcdS_000000000003", "Porch"}}) {
      World.Camera camera = new com.google.gson.Gson().fromJson(HomeWorld.camera(added[0], added[1], true), World.Camera.class);
      camera.owner = HomeWorld.EMAIL;
      world.cameras.add(camera);
      if (added[1].equals("Door"))
        grid.sendBroadcast(new Intent("com.cmcc.hemuyi.AddCamera").setPackage(grid.getPackageName()));
      else
        P2pManager.notifyEvent(CameraEvent.AddNewCamera, camera.deviceId);   // as the cloud's "insert" arrives
      for (int i = 0; i < 30; i++)
        HomeWorld.idle(100);
    }
    assertEquals(Arrays.asList("Hall", "Door", "Porch"), names(cells(grid)));
  }

  @Test
  public void cameraRenamedInSettingsShowsNewNameInGrid() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true),
        HomeWorld.camera("abcdS_000000000002", "Door", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    assertEquals(Arrays.asList("Hall", "Door"), names(cells(grid)));
    // as CameraSettingDeviceNameEditActivity announces a rename the camera accepted
    Intent renamed = new Intent("com.cmcc.hemuyi.SetDeviceName");
    renamed.putExtra("com.cmcc.hemuyi.src", "abcdS_000000000002");
    renamed.putExtra("com.cmcc.hemuyi.devicename", "Porch");
    // The rename is sent as an application-wide broadcast, as the settings screen sends it.
    grid.getApplicationContext().sendBroadcast(renamed);
    for (int i = 0; i < 10; i++)
      HomeWorld.idle(100);
    // Door becomes Porch in place; Hall is unchanged and the order is kept.
    assertEquals(Arrays.asList("Hall", "Porch"), names(cells(grid)));
  }

  @Test
  public void motionNoticeJoinsNotificationListAndOpensCamera() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    shadowOf(grid).clearNextStartedActivities(); // the first start opened the only camera
    // A notice titled with the motion_detect string should join the list; the battery notice sent
    // next has another title, and the count of 1 below shows it stays out.
    NotificationUtils.sendReceivedBroadcast(grid, grid.getString(R.string.motion_detect), "moved", "abcdS_000000000001", 1L);
    NotificationUtils.sendReceivedBroadcast(grid, "Battery low", "low", "abcdS_000000000001", 2L);
    HomeWorld.idle(100);
    ListView list = grid.findViewById(R.id.notification_list);
    assertEquals(1, list.getAdapter().getCount());
    assertEquals(View.VISIBLE, grid.findViewById(R.id.ll_main_notification).getVisibility());

    // Clicks list item 0 through the list's item-click handler; the view argument is null.
    list.performItemClick(null, 0, 0);
    Intent started = shadowOf(grid).getNextStartedActivity();
    assertEquals(Player1Activity.class.getName(), started.getComponent().getClassName());
    assertEquals("abcdS_000000000001", started.getStringExtra("com.cmcc.hemuyi.src"));
    HomeWorld.idle(100);
    assertEquals(0, list.getAdapter().getCount()); // the notice leaves the list
  }

  /** Clearing the notices asks first; deleting empties the list and closes the bar. */
  @Test
  public void clearingNoticesAsksFirst() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    NotificationUtils.sendReceivedBroadcast(grid, grid.getString(R.string.motion_detect), "moved", "abcdS_000000000001", 1L);
    HomeWorld.idle(100);
    ListView list = grid.findViewById(R.id.notification_list);
    // Delete only opens a confirmation dialog, so the item stays in the list until the positive
    // button is pressed.
    grid.findViewById(R.id.iv_notification_delete).performClick();
    assertEquals(1, list.getAdapter().getCount());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    HomeWorld.idle(100);
    assertEquals(0, list.getAdapter().getCount());
    assertEquals(View.GONE, grid.findViewById(R.id.ll_main_notification).getVisibility());
  }

  /** On the first start an account with one camera goes straight to its live view. */
  @Test
  public void firstStartWithOneCameraOpensItsLiveView() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    // openGrid popped no intents, so this is the first activity started after opening.
    Intent started = shadowOf(grid).getNextStartedActivity();
    assertEquals(Player1Activity.class.getName(), started.getComponent().getClassName());
    assertEquals("abcdS_000000000001", started.getStringExtra("com.cmcc.hemuyi.src"));
  }

  /** On the tablet: a camera that is off shows a turn-on switch, which turns it on and goes. */
  @Test
  public void turnOnSwitchTurnsCameraOn() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true),
        HomeWorld.camera("abcdS_000000000002", "Door", true));
    // Sets iStatus to 4 before sign-in, so the grid loads Door as turned off.
    world.profile(world.camera("abcdS_000000000002")).iStatus = 4; // turned off
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    View turnOn = cells(grid).get(1).findViewById(R.id.camera_item_turn_on);
    assertEquals(View.VISIBLE, turnOn.getVisibility());
    // a finger's tap: the switch takes it (were it not clickable, the tap would fall through to the tile)
    turnOn.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
    turnOn.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    for (int i = 0; i < 30; i++)
      HomeWorld.idle(100);
    // After the tap the world's profile for Door must read iStatus 1.
    assertEquals(1, world.profile(world.camera("abcdS_000000000002")).iStatus);
    // cells is called again, so the check sees Door's cell as the grid lays it out now.
    assertEquals(View.GONE, cells(grid).get(1).findViewById(R.id.camera_item_turn_on).getVisibility());
  }

  /**
   * Collects the title of every shown AlertDialog read through its shadow, skipping untitled
   * dialogs and dialogs of other kinds.
   */
  static List<String> dialogTitles() {
    List<String> titles = new ArrayList<>();
    for (android.app.Dialog d : ShadowDialog.getShownDialogs())
      if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getTitle() != null)
        titles.add(shadowOf((AlertDialog) d).getTitle().toString());
    return titles;
  }

  /**
   * Gives the first camera a rating page and sets its creation time createdSecondsAgo seconds
   * before now; for example, 40 days is 40*24*3600 = 3,456,000 seconds.
   */
  static World.Camera rated(World world, long createdSecondsAgo) {
    World.Camera c = world.cameras.get(0);
    c.rateUrl = "https://rate.example/hall";
    c.createTime = System.currentTimeMillis() / 1000 - createdSecondsAgo;
    return c;
  }

  @Test
  public void exitPromptAsksForRatingOnlyWhenTrialExpired() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    rated(world, 40L * 24 * 3600);
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    // A back key-down on the main screen raises the exit prompt, which here should include the
    // rating title.
    grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    HomeWorld.idle(100);
    assertTrue(dialogTitles().contains(grid.getString(R.string.rate_amazon)));

    // Asked once a week at most: the next exit prompt comes without it.
    ShadowDialog.reset();
    // ShadowDialog.reset clears the record of shown dialogs, so only the second prompt's titles
    // are counted.
    grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    HomeWorld.idle(100);
    assertTrue(dialogTitles().contains(grid.getString(R.string.careful)));
    assertFalse(dialogTitles().contains(grid.getString(R.string.rate_amazon)));
  }

  @Test
  public void noRatingPromptWithoutRatingPage() {
    // rated is not called here, so the camera has no rating page and only the plain exit title is
    // expected.
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    DrawerMainActivity grid = openGrid();
    grid.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    HomeWorld.idle(100);
    assertTrue(dialogTitles().contains(grid.getString(R.string.careful)));
    assertFalse(dialogTitles().contains(grid.getString(R.string.rate_amazon)));
  }
}
