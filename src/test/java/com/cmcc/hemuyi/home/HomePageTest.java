/*
 * Phone home-page tests. Each one seeds cameras and sensors through HomeWorld, signs in (or logs
 * in through the real login screen) and opens DrawerMainActivity. It then reads back what the
 * camera list, the empty view, the sensor grid and the started intents show. openHome and
 * shownCameras are shared with the mode, live-status and message tests. shownCameras forces a
 * measure and layout, because a RecyclerView creates its child rows during layout. Time moves
 * through HomeWorld.idle, so background cloud work and its main-thread callbacks finish before
 * anything is asserted.
 */
package com.cmcc.hemuyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.andlink.camerahome.HomePageFragment;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.standin.World;
import com.google.gson.Gson;
import java.util.Arrays;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone home page (DrawerMainActivity's first tab) lists the account's cameras from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  /**
   * Robolectric's setup runs the activity through create, start, resume and visible. Callers must
   * have run HomeWorld.start and signIn first, or the page loads an empty or signed-out state. The
   * thirty idles give the loads up to three simulated seconds.
   */
  static DrawerMainActivity openHome() {
    DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    // Popping this intent now keeps a later getNextStartedActivity from returning it in place of
    // the intent a test is waiting for.
    shadowOf(home).getNextStartedActivity(); // its storage request, which the user answers
    for (int i = 0; i < 30; i++)
      HomeWorld.idle(100);
    return home;
  }

  /**
   * Lays the list out at an exact 1000x4000 px so that the RecyclerView binds rows for every
   * camera these tests use. It returns the name text of each row in on-screen order and skips any
   * child that has no name view.
   */
  static List<String> shownCameras(DrawerMainActivity home) {
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 4000);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView name = list.getChildAt(i).findViewById(R.id.camera_item_tv_camera_name);
      if (name != null)
        names.add(name.getText().toString());
    }
    return names;
  }

  @Test
  public void signedInUserSeesCameras() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true),
        HomeWorld.camera("abcdS_000000000002", "Door", false));
    // signed in on the login page, the phone opens its main screen on the home page
    UserSession.clearSession();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // The form's fields and button are all taken from et_username's parent, so they come from the
    // same page view.
    login.showLoginPage();
    View page = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText(HomeWorld.EMAIL);
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    // Stops waiting as soon as the login activity finishes, or after at most five simulated
    // seconds.
    for (int i = 0; i < 50 && !login.isFinishing(); i++)
      HomeWorld.idle(100);
    // The intent the login page started is replayed into a new DrawerMainActivity, so the home
    // page gets whatever extras the login passed.
    Intent main = shadowOf(login).getNextStartedActivity();
    assertEquals(DrawerMainActivity.class.getName(), main.getComponent().getClassName());
    DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class, main).setup().get();
    for (int i = 0; i < 30; i++)
      HomeWorld.idle(100);
    assertNotNull(home.findViewById(R.id.rv_camera_list));
    // Row order follows the world's cameras list, and Door is listed even though it is offline.
    assertEquals(Arrays.asList("Hall", "Door"), shownCameras(home));
    assertEquals(View.GONE, home.findViewById(R.id.ll_empty_view).getVisibility());
  }

  @Test
  public void emptyAccountShowsEmptyView() {
    // The account exists but owns no cameras.
    HomeWorld.start();
    HomeWorld.signIn();
    DrawerMainActivity home = openHome();
    assertEquals(View.VISIBLE, home.findViewById(R.id.ll_empty_view).getVisibility());
    assertTrue(shownCameras(home).isEmpty());
  }

  @Test
  public void pullToRefreshShowsCameraAddedInCloud() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    DrawerMainActivity home = openHome();
    // The camera JSON is parsed into World.Camera directly, so owner must be set by hand: only
    // HomeWorld.start adds it.
    World.Camera door = new Gson().fromJson(HomeWorld.camera("abcdS_000000000002", "Door", true), World.Camera.class);
    door.owner = HomeWorld.EMAIL;
    world.cameras.add(door);
    ((HomePageFragment) home.getSupportFragmentManager().findFragmentByTag("mycameras")).onRefresh();
    for (int i = 0; i < 30; i++)
      HomeWorld.idle(100);
    assertEquals(Arrays.asList("Hall", "Door"), shownCameras(home));
  }

  /**
   * A camera the add wizard has already read from the cloud, which the cloud then announces
   * ("insert"), joins the home list; the home page opens no second wizard over the first.
   */
  @Test
  public void announcedCameraJoinsTheListWithoutASecondWizard() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    DrawerMainActivity home = openHome();
    World.Camera door = new Gson().fromJson(HomeWorld.camera("abcdS_000000000002", "Door", true), World.Camera.class);
    door.owner = HomeWorld.EMAIL;
    world.cameras.add(door);
    CameraManager.getInstance().loadServerCameras();   // as the wizard's camera check does
    P2pManager.notifyEvent(CameraEvent.AddNewCamera, door.deviceId);   // as the cloud's "insert" arrives
    for (int i = 0; i < 10; i++)
      HomeWorld.idle(100);
    assertEquals(Arrays.asList("Hall", "Door"), shownCameras(home));
    // openHome already popped the storage request, so any intent started here would be a second
    // wizard.
    assertNull(shadowOf(home).getNextStartedActivity());
  }

  /** A tap on a camera's row opens its live view; its settings icon, then "more", opens its settings. */
  @Test
  public void tappingACameraRowOpensThePlayerAndItsMenuOpensSettings() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    DrawerMainActivity home = openHome();
    assertEquals(Arrays.asList("Hall"), shownCameras(home));
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    // Child 0 is Hall's row, because shownCameras has just laid the list out.
    View row = list.getChildAt(0);
    row.performClick();
    Intent player = shadowOf(home).getNextStartedActivity();
    assertEquals(Player1Activity.class.getName(), player.getComponent().getClassName());
    // The player receives the device id in the "com.cmcc.hemuyi.src" extra; the settings intent
    // below uses the same key.
    assertEquals("abcdS_000000000001", player.getStringExtra("com.cmcc.hemuyi.src"));

    row.findViewById(R.id.camera_item_iv_setting).performClick();
    // The settings icon opens a popup window, and the latest popup's content view holds the "more"
    // item.
    View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    menu.findViewById(R.id.camera_item_setting_more).performClick();
    Intent settings = shadowOf(home).getNextStartedActivity();
    assertEquals(CameraSettingActivity.class.getName(), settings.getComponent().getClassName());
    assertEquals("abcdS_000000000001", settings.getStringExtra("com.cmcc.hemuyi.src"));
  }

  /** The home page's sensor grid shows the hub's sensors by type, and a tap on one opens its page. */
  @Test
  public void sensorGridShowsSensorsAndOpensOne() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    addSensors(world, "s1", "Front door", "s2", "Back door");
    HomeWorld.signIn();
    DrawerMainActivity home = openHome();
    android.widget.GridView grid = home.findViewById(R.id.gv_sensor_list);
    // The two sensors added give two adapter items. getView with a null convert view builds cell 1
    // fresh from the adapter instead of reading a laid-out child.
    assertEquals(2, grid.getAdapter().getCount());
    View cell = grid.getAdapter().getView(1, null, grid);
    assertEquals("Back door", ((TextView) cell.findViewById(R.id.tv_sensor_name)).getText().toString());
    cell.performClick();
    Intent details = shadowOf(home).getNextStartedActivity();
    assertEquals(com.arcsoft.privarex.andlink.activity.AndLinkSensorDetailsActivity.class.getName(),
        details.getComponent().getClassName());
    // The sensor page gets the sensor's id in the "com.cmcc.hemuyi.deviceId" extra.
    assertEquals("s2", details.getStringExtra("com.cmcc.hemuyi.deviceId"));
  }

  /** Door sensors of the given ids and names join the world; with one the home page lays its cameras side by side. */
  static void addSensors(World world, String... idsAndNames) {
    // One device type id is registered once in deviceTypes, and every sensor added below points at
    // it.
    String door = "d107cd4bbb9c11e68b820050569d3255";
    // Map.of is immutable, so each record is copied into a HashMap that the code under test can
    // change.
    world.iot("deviceTypes").add(new java.util.HashMap<>(java.util.Map.of("deviceTypeId", door)));
    // idsAndNames alternates id and name; an odd count throws on the last unpaired id.
    for (int i = 0; i < idsAndNames.length; i += 2)
      world.iot("devices").add(new java.util.HashMap<>(java.util.Map.of("deviceId", idsAndNames[i], "deviceName",
          idsAndNames[i + 1], "deviceTypeId", door, "status", "2", "paramList", new ArrayList<>())));
  }

  /** On the side-by-side cards of a narrow phone, a camera card whose Update shows still draws the name. */
  @Test
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words measured as on a phone
  public void cardWithUpdateShowsTheCameraName() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true),
        HomeWorld.camera("abcdS_000000000002", "Door", true));
    world.firmware.put("standin", "1.1.0"); // the cameras' model has a newer firmware: their cards show Update
    addSensors(world, "s1", "Front door");
    HomeWorld.signIn();
    DrawerMainActivity home = openHome();
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    // Child 0 is Hall's card; the first camera is laid out first.
    View card = list.getChildAt(0);
    TextView name = card.findViewById(R.id.camera_item_tv_camera_name);
    assertEquals("Hall", name.getText().toString());
    assertTrue(card.findViewById(R.id.camera_item_iv_update).isShown());
    assertTrue(name.isShown());
    // A width of 0 would mean the name view was squeezed out by the Update icon beside it.
    assertTrue("the name has no room: " + name.getWidth(), name.getWidth() > 0);
    // getEllipsisCount(0) counts the characters hidden by an ellipsis on the first line; 0 means
    // the whole name was drawn.
    assertEquals("letters of the name cut off", 0, name.getLayout().getEllipsisCount(0));
  }
}
