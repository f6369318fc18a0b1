/*
 * Signs in through the login page, builds whichever main screen the login starts, then posts push
 * messages with XGPushManager.post. It checks which notifications appear and where their tap
 * leads. The phone and tablet tap tests share tapOpensTheEventFromTheOneMainScreen. The tablet
 * alert test first opens Hall's player from the tile grid. signIn must run first, because it sets
 * the login field through which later started activities, including the notification's tap, are
 * read.
 */
package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.SplashActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import com.tencent.android.tpush.XGPushManager;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The push service delivers a camera event; its notification's tap opens that camera's player from the app's one main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    ServicesWorld.start("", "");
    // Logging out makes each test's sign-in go through the login page.
    UserSession.logout();
  }

  /**
   * Polls up to 50 rounds of idle(100) and returns the first started intent, or null if none
   * appeared in that time.
   */
  private static Intent next(Activity a) {
    Intent i = null;
    for (int n = 0; n < 50 && i == null; n++) {
      ServicesWorld.idle(100);
      i = shadowOf(a).getNextStartedActivity();
    }
    return i;
  }

  @Test
  public void pushedEventIsNotifiedInTheBackgroundAndItsTapOpensThePlayerFromTheOneMainScreen() throws Exception {
    tapOpensTheEventFromTheOneMainScreen();
  }

  /** The same on the tablet, whose main screen opens the event's player itself (MainTabletPage.handleIntent). */
  @Test
  @Config(qualifiers = "xlarge-land")
  public void onTheTabletTooTheTapOpensThePlayerFromTheOneMainScreen() throws Exception {
    tapOpensTheEventFromTheOneMainScreen();
  }

  /**
   * Set by signIn and read by the tap test when it waits for the notification's intent.
   */
  private LoginActivity login;

  /** Signed in on the login page, which keeps the session the push handler checks: the main screen it opens. */
  private ActivityController<? extends Activity> signIn() throws Exception {
    ActivityController<LoginActivity> loginPage = Robolectric.buildActivity(LoginActivity.class).setup();
    login = loginPage.get();
    login.showLoginPage();
    android.view.View page = (android.view.View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText(ServicesWorld.EMAIL);
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    Intent main = next(login);
    // The class is taken from the started intent, so this works for whichever main screen the
    // login chose for phone or tablet.
    ActivityController<? extends Activity> home = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup();
    loginPage.pause().stop().destroy(); // it finished
    ServicesWorld.settle(2);
    // Draining these leaves later calls to next seeing only intents started after sign-in.
    while (shadowOf(login).getNextStartedActivity() != null) { } // what the main screen opened at its start
    return home;
  }

  /** As on the phone, the tablet shows no alert of the camera its player shows, while the app is in front; another camera's, it does. */
  @Test
  @Config(qualifiers = "xlarge-land")
  public void theTabletNotifiesNoAlertOfTheCameraItsPlayerShows() throws Exception {
    World.Camera garden = new World.Camera();
    // A second camera on the same account gives a device whose alert must still be shown.
    garden.deviceId = "abcdS_000000000002"; garden.did = "2"; garden.name = "Garden"; garden.owner = ServicesWorld.EMAIL;
    World.get().cameras.add(garden);
    ActivityController<? extends Activity> home = signIn();
    android.view.View tiles = home.get().findViewById(R.id.views);
    // The grid is measured and laid out at 1200 by 800 so that findViewsWithText can find its
    // tiles.
    tiles.measure(android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
    tiles.layout(0, 0, 1200, 800);
    java.util.ArrayList<android.view.View> hall = new java.util.ArrayList<>();
    tiles.findViewsWithText(hall, "Hall", android.view.View.FIND_VIEWS_WITH_TEXT);
    android.view.View tile = hall.get(0);
    while (!(tile.getParent() instanceof com.arcsoft.ipcameratablet.widget.CellLayout)) tile = (android.view.View) tile.getParent();
    tile.performClick(); // Hall's tile
    Intent player = next(home.get());
    assertEquals(ServicesWorld.CAMERA, player.getStringExtra("com.cmcc.hemuyi.src"));
    // The pause, player start and stop follow the order Android uses when the player covers the
    // grid.
    home.pause();
    Robolectric.buildActivity(Player1Activity.class, player).setup();
    home.stop(); // the player covers the grid
    String unified = World.get().account(ServicesWorld.EMAIL).unifiedId;
    for (String id : new String[] {ServicesWorld.CAMERA, garden.deviceId})
      assertTrue(XGPushManager.post(id, "Motion detected", "{\"DeviceID\":\"" + id + "\",\"unifiedId\":\"" + unified + "\",\"msgDateTime\":\"1700000100000\"}"));
    NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> all = shadowOf(nm).getAllNotifications();
    // Only Garden's alert is shown, titled with its device id, because Hall is the camera the
    // player shows.
    assertEquals(1, all.size());
    assertEquals(garden.deviceId, all.get(0).extras.getString(Notification.EXTRA_TITLE));
  }

  private void tapOpensTheEventFromTheOneMainScreen() throws Exception {
    ActivityController<? extends Activity> home = signIn();
    home.pause().stop(); // the user leaves the app

    String unified = World.get().account(ServicesWorld.EMAIL).unifiedId;
    // The unifiedId in the payload must match the signed-in account for the event to be shown.
    assertTrue(XGPushManager.post("Hall", "Motion detected",
        "{\"DeviceID\":\"" + ServicesWorld.CAMERA + "\",\"unifiedId\":\"" + unified + "\",\"msgDateTime\":\"1700000100000\"}"));
    NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> all = shadowOf(nm).getAllNotifications();
    assertEquals(1, all.size());
    // Sending the PendingIntent stands in for the user tapping the notification.
    all.get(0).contentIntent.send();
    Intent tap = next(login);
    // The tap goes to the splash screen first, not straight to the player.
    assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

    Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
    Intent again = next(splash);
    assertEquals(home.get().getComponentName(), again.getComponent());
    // The main screen runs as a single task: Android hands the running one the intent, and it shows again.
    assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, splash.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
    // Delivering the intent with newIntent and then restart and resume follows a stopped
    // single-task activity being brought back.
    home.newIntent(again).restart().resume();
    Intent player = next(home.get());
    // The main screen then opens the player for the camera named in the push.
    assertEquals(Player1Activity.class.getName(), player.getComponent().getClassName());
    assertEquals(ServicesWorld.CAMERA, player.getStringExtra("com.cmcc.hemuyi.src"));
  }
}
