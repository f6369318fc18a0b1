/*
 * Robolectric tests of Player1Activity, each opened with the intent the home page's camera row
 * would send. Boot puts the camera HALL online in a fresh World and signs the user in. Tests that
 * need another camera state change World's camera or profile fields and call loadServerCameras
 * before building the page, so the page reads the change. Shared helpers open the page and wait
 * for rendering, turn it to landscape, tap views with touch events, and test whether a view is
 * whole on screen or its text reads on a colour. Assertions look at views, private fields reached
 * by reflection, started intents, dialogs and the World, and each test ends by pausing, stopping
 * and destroying the controller.
 */
package com.cmcc.hemuyi.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.VideoPlayer;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.setting.CameraSettingNotificationActivity;
import com.arcsoft.esd.ActivityInfo;
import com.arcsoft.esd.Ret_GetActivityList;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.MaterialDialog;
import org.robolectric.shadows.ShadowDialog;
import com.cmcc.hemuyi.standin.World;
import java.io.File;
import org.robolectric.RuntimeEnvironment;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.shadows.ShadowAudioBufferProxy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The player page of one of alice's cameras, opened as the home page opens it. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
  /**
   * Device id of the one camera boot creates; tests use it both to find that camera in the World
   * and to check the ids the page passes on.
   */
  static final String HALL = "abcdS_000000000001";
  /**
   * Kept so tests can push configuration changes and end the lifecycle; page is the activity it
   * built.
   */
  ActivityController<Player1Activity> screen;
  Player1Activity page;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    PlayerWorld.start(PlayerWorld.camera(HALL, "Hall", true));
    PlayerWorld.signIn();
  }

  /** Opens the player as the home page's camera row does and lets the live view start. */
  void open() {
    // The intent comes from PlayerWorld.tapCameraRow by the camera's name; setup runs the page
    // through create, start and resume.
    screen = Robolectric.buildActivity(Player1Activity.class, PlayerWorld.tapCameraRow("Hall")).setup();
    page = screen.get();
    // The video view gets its surface through the test shadow only after setup, since the view
    // exists only from then.
    ShadowPlayerSurfaceView.create(page.findViewById(R.id.player1_videoview1));
    // Waits on the page's private rendering flag; open asserts nothing itself, so tests that
    // depend on rendering check it.
    PlayerWorld.until(() -> ReflectionHelpers.<Boolean>getField(page, "rendering"));
  }

  /** Taps the portrait bar's Full; the device turns, as the player asked. */
  void fullScreen() {
    tap(page.findViewById(R.id.player1bar_tb_fullscreen));
    PlayerWorld.idle(100);
    // Checks that the page asked for landscape; Robolectric does not turn the device, so the next
    // two lines apply the turn and deliver it to the page.
    assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
    RuntimeEnvironment.setQualifiers("+land");
    screen.configurationChange();
  }

  @Test
  public void liveViewOfAnOnlineCameraRenders() throws Exception {
    open();
    VideoPlayer player = (VideoPlayer) page.videoPlayer;
    assertTrue(ReflectionHelpers.<Boolean>getField(page, "rendering"));
    assertEquals(5, player.getRotation());
    assertEquals(View.GONE, page.findViewById(R.id.player1bar_progressbar).getVisibility());
    // the portrait bar offers no Plan or Help: the code gives them no action there
    assertFalse(page.findViewById(R.id.player1bar_rl_shop).isShown());
    assertFalse(page.findViewById(R.id.player1bar_rl_help).isShown());
    screen.pause().stop().destroy();
  }

  /** Once the screen has turned (Full), the page still takes keys, and Back leaves the player. */
  @Test
  public void backLeavesThePlayerAfterTheScreenTurns() throws Exception {
    open();
    fullScreen();
    View window = page.getWindow().getDecorView();
    // A zero result means FLAG_NOT_FOCUSABLE is clear, so the window can take the key events sent
    // next.
    assertEquals(0, ((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    // Back is sent as a down and then an up with the same key code, as a key press delivers it.
    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    window.dispatchKeyEvent(back);
    window.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
    assertTrue(page.isFinishing());
    screen.pause().stop().destroy();
  }

  /** Turned to landscape by Full and back, the portrait bar has its Sound and Snapshot row again, and its date reads on its row. */
  @Test
  public void portraitBarKeepsItsButtonsAfterFullScreen() throws Exception {
    open();
    fullScreen();
    RuntimeEnvironment.setQualifiers("+port"); // and is turned back
    screen.configurationChange();
    assertTrue(page.findViewById(R.id.player1bar_bottom_iv_volume).isShown());
    assertTrue(page.findViewById(R.id.player1bar_bottom_iv_snapshot).isShown());
    // The same luminance test as readsOn, written out: the day text and its row's colour must
    // differ by more than 0.5.
    int day = ((android.widget.TextView) page.findViewById(R.id.current_day)).getCurrentTextColor();
    int row = ((android.graphics.drawable.ColorDrawable) page.findViewById(R.id.current_day_ll).getBackground()).getColor();
    assertTrue(Math.abs(android.graphics.Color.luminance(day) - android.graphics.Color.luminance(row)) > 0.5f);
    screen.pause().stop().destroy();
  }

  /**
   * With the microphone allowed, full screen turns the phone to landscape, whose bar's Talk opens the
   * talk panel; a tap on its talk view talks to the camera and another tap ends it.
   */
  @Test
  public void tappingTheTalkViewTalksToTheCamera() throws Exception {
    // Granted before open, so the permission is already held whenever the page checks it.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    open();
    fullScreen();
    View button = page.findViewById(R.id.player1bar_tb_talk);
    // The Talk button may only show or enable some time after the turn, so the test polls for
    // both.
    assertTrue(PlayerWorld.until(() -> button.isShown() && button.isEnabled()));
    button.performClick();
    View talk = page.findViewById(R.id.player1bar_talkback_hold);
    PlayerWorld.idle(100);
    // All three panel views must lie wholly on screen, with no part clipped by its edge.
    assertTrue(whole(talk) && whole(page.findViewById(R.id.audio_talk_prompt)) && whole(page.findViewById(R.id.player1bar_audiotalk_close)));
    tap(talk);
    // The first tap must start audio capture, seen through the shadowed audio buffer's recording
    // flag; the second tap must stop it.
    assertTrue(PlayerWorld.until(ShadowAudioBufferProxy::recording));
    tap(talk);
    PlayerWorld.idle(200);
    assertFalse(ShadowAudioBufferProxy.recording());
    screen.pause().stop().destroy();
  }

  /**
   * On the tablet: the player turns it to portrait, where the title reads on its bar; Full turns it to
   * landscape, whose bar's Talk opens the talk panel whole on the screen.
   */
  @Test
  @Config(qualifiers = "xlarge-land")
  public void tabletTalkPanelShowsWholeAfterTheTurns() throws Exception {
    // The config gives an extra-large screen that starts in landscape; the player's request for
    // portrait is applied by hand next.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    open();
    RuntimeEnvironment.setQualifiers("+port"); // the tablet turns, as the player asked
    screen.configurationChange();
    int bar = ((android.graphics.drawable.ColorDrawable) page.findViewById(R.id.player_actionbar).getBackground()).getColor();
    // The title's colour must read on the action bar's colour after the turn to portrait.
    assertTrue(readsOn(((android.widget.TextView) page.findViewById(R.id.player1bar_tv_maintitle)).getCurrentTextColor(), bar));
    // Clicked directly here, and the landscape turn is applied without checking the requested
    // orientation.
    page.findViewById(R.id.player1bar_tb_fullscreen).performClick();
    RuntimeEnvironment.setQualifiers("+land");
    screen.configurationChange();
    View button = page.findViewById(R.id.player1bar_tb_talk);
    assertTrue(PlayerWorld.until(() -> button.isShown() && button.isEnabled()));
    button.performClick();
    PlayerWorld.idle(100);
    assertTrue(whole(page.findViewById(R.id.player1bar_talkback_hold)) && whole(page.findViewById(R.id.audio_talk_prompt)));
    screen.pause().stop().destroy();
  }

  /** The view lies whole within the screen, where a finger can reach all of it. */
  static boolean whole(View v) {
    // getGlobalVisibleRect is false when no part shows; otherwise r holds only the shown part, so
    // a 100 x 40 view with 10 px below the screen's edge gives a 30 px high r and fails.
    android.graphics.Rect r = new android.graphics.Rect();
    return v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight();
  }

  /** On a camera that is off, the player's turn-on switch turns it on, the overlay goes and its schedule opens. */
  @Test
  public void turnOnSwitchOfAnOffCameraTurnsItOn() throws Exception {
    World.get().profile(World.get().camera(HALL)).iStatus = 4; // turned off
    // Reloads the camera list so CameraManager holds the off status before the page is built.
    CameraManager.getInstance().loadServerCameras();
    // Built without open, because open waits on rendering, which this off camera is not expected
    // to reach.
    screen = Robolectric.buildActivity(Player1Activity.class, PlayerWorld.tapCameraRow("Hall")).setup();
    page = screen.get();
    View overlay = page.findViewById(R.id.player1bar_ll_turnon);
    assertTrue(PlayerWorld.until(() -> overlay.getVisibility() == View.VISIBLE));
    // the page is laid out with no player yet: the overlay covers the video alone, and the timeline stays on screen
    assertTrue(page.findViewById(R.id.timeline).getGlobalVisibleRect(new android.graphics.Rect()));
    tap(page.findViewById(R.id.player1bar_ss_turnon));
    PlayerWorld.idle(100);
    assertTrue(PlayerWorld.until(() -> overlay.getVisibility() == View.GONE));
    // The switch must have written status 1 to the camera's profile in the World.
    assertEquals(1, World.get().profile(World.get().camera(HALL)).iStatus);
    assertTrue(CameraManager.getInstance().getCameraInfo(HALL).isShared());
    // then the camera's on/off schedule opens with its list (requestSchedulePanel)
    Intent started = shadowOf(page).getNextStartedActivity();
    assertEquals(com.arcsoft.privarex.setting.CameraSettingScheduleActivity.class.getName(), started.getComponent().getClassName());
    assertEquals(HALL, started.getStringExtra("com.cmcc.hemuyi.src"));
    screen.pause().stop().destroy();
  }

  /**
   * After a player has been in landscape, the camera row's turn-on switch of a camera that is off takes the
   * tap, turns it on, and the row shows it on line; the page's list, as its scroll view lays it out, holds every row.
   */
  @Test
  public void turnOnSwitchInTheCameraRowTurnsItOn() throws Exception {
    World.get().profile(World.get().camera(HALL)).iStatus = 4; // turned off
    // For i = 2 and 3 this makes device ids shaped like HALL but ending in 2 or 3, owned by the
    // signed-in user's email.
    for (int i = 2; i <= 3; i++) { // two more cameras, listed under Hall
      World.Camera c = new World.Camera();
      c.deviceId = "abcdS_00000000000" + i; c.did = "" + i; c.name = "Camera " + i; c.owner = PlayerWorld.EMAIL;
      World.get().cameras.add(c);
    }
    // Reloaded after all the World changes so the home list shows three cameras, with Hall off.
    CameraManager.getInstance().loadServerCameras();
    screen = Robolectric.buildActivity(Player1Activity.class, PlayerWorld.tapCameraRow("Hall")).setup();
    page = screen.get();
    // fullScreen leaves the qualifiers in landscape; they are set back to portrait before the home
    // page is built.
    fullScreen();
    screen.pause().stop().destroy(); // Back leaves the landscape player
    shadowOf(page).clearNextStartedActivities(); // what it asked for on the way
    RuntimeEnvironment.setQualifiers("+port");
    DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    shadowOf(home).getNextStartedActivity(); // its storage request, which the user answers
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    // Returns null while the list has no children, so the poll below can run before the adapter
    // fills; child 0 is Hall's row.
    java.util.function.Supplier<View> turnOn = () -> list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.camera_item_turn_on);
    assertTrue(PlayerWorld.until(() -> turnOn.get() != null && turnOn.get().isShown()));
    tap(turnOn.get());
    // The tap must reach the World, setting Hall's status to 1, and then the switch must hide.
    assertTrue(PlayerWorld.until(() -> World.get().profile(World.get().camera(HALL)).iStatus == 1));
    assertTrue(PlayerWorld.until(() -> !turnOn.get().isShown()));
    assertEquals(null, shadowOf(home).getNextStartedActivity()); // the tap did not fall through to the row
    list.requestLayout(); // the page lays the list out again, as after any change of its rows: it still holds every row
    PlayerWorld.idle(100);
    // Hall plus the two added cameras: 3 children means the new layout pass did not drop a row.
    assertEquals(3, list.getChildCount());
  }

  /** An unpaid camera the carrier may sell a plan shows "DVR expired" whole in the day row's place, above the timeline. */
  @Test
  public void dvrExpiredBannerReadsWholeAboveTheTimeline() throws Exception {
    // Set before reloading, so the page opens with this purchase status on the camera.
    World.get().camera(HALL).purchaseStatus = 1;
    CameraManager.getInstance().loadServerCameras();
    open();
    View banner = page.findViewById(R.id.player1bar_bottom_rl_timeline_banner);
    int[] b = new int[2], t = new int[2];
    banner.getLocationOnScreen(b);
    page.findViewById(R.id.timeline).getLocationOnScreen(t);
    // b and t hold screen x, y; the banner's bottom, b[1] + height, must not pass the timeline's
    // top t[1]: a banner at y 400 that is 60 high ends at 460 and passes when the timeline starts
    // at y 460 or more.
    assertTrue(whole(banner) && banner.getHeight() > 0 && b[1] + banner.getHeight() <= t[1]);
    assertFalse(page.findViewById(R.id.current_day_ll).isShown());
    screen.pause().stop().destroy();
  }

  /** The day over the timeline opens the last days; a tapped day moves the timeline there and the row reads it, at a second pick too. */
  @Test
  public void pickedDayMovesTheTimeline() throws Exception {
    open();
    android.widget.TextView day = page.findViewById(R.id.current_day);
    // Picks row 2 and then row 4, so a second pick made after the first is checked too.
    for (int row : new int[] {2, 4}) {
      day.performClick();
      Dialog pick = ShadowDialog.getLatestDialog();
      // The day dialog's custom area holds the ListView as its first child.
      android.widget.ListView days = (android.widget.ListView) ((android.view.ViewGroup) pick.findViewById(android.R.id.custom)).getChildAt(0);
      // Reads the row's text from a fresh adapter view, then clicks that view with the row number
      // as both position and id.
      String shown = ((android.widget.TextView) days.getAdapter().getView(row, null, days)).getText().toString();
      days.performItemClick(days.getAdapter().getView(row, null, days), row, row);
      PlayerWorld.idle(100);
      assertFalse(pick.isShowing());
      // The row must show the picked day with each '/' written as '-'.
      assertEquals(shown.replace('/', '-'), day.getText().toString());
    }
    screen.pause().stop().destroy();
  }

  /** The video area hands its touches to the player: a tap on the playing video shows its reload bar. */
  @Test
  public void tapOnTheVideoShowsTheReloadBar() throws Exception {
    open();
    View reload = page.findViewById(R.id.player1bar_ll_refresh);
    // The reload bar starts hidden, so the VISIBLE check below can only come from the tap.
    assertEquals(View.GONE, reload.getVisibility());
    tap(page.findViewById(R.id.player1_touch_layout));
    assertEquals(View.VISIBLE, reload.getVisibility());
    screen.pause().stop().destroy();
  }

  /** A finger on the shown "Tap to load again" reaches it (the video's Turn camera / Events row lies below it): the live view reloads, no Events page opens. */
  @Test
  public void tapOnTheReloadBarReloadsTheLiveView() throws Exception {
    open();
    shadowOf(page).getNextStartedActivity(); // the permission request
    tap(page.findViewById(R.id.player1_touch_layout));
    PlayerWorld.idle(100);
    View reload = page.findViewById(R.id.player1bar_ll_refresh);
    int[] at = new int[2];
    // The bar's place in the window gives the point to send through the decor view, so the touch
    // is routed to whatever view lies on top there, as a finger's would be; tapping the bar itself
    // would skip that routing.
    reload.getLocationInWindow(at);
    View window = page.getWindow().getDecorView();
    // The centre of the reload bar, in window coordinates.
    float x = at[0] + reload.getWidth() / 2f, y = at[1] + reload.getHeight() / 2f;
    window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    PlayerWorld.idle(100);
    // No page may start from the touch, and the bar must hide as the live view reloads.
    assertEquals(null, shadowOf(page).getNextStartedActivity());
    assertEquals(View.GONE, reload.getVisibility());
    screen.pause().stop().destroy();
  }

  static boolean readsOn(int text, int background) {
    // Luminance runs from 0 to 1, so white text (1.0) on black (0.0) passes, and text at 0.6 on a
    // 0.3 background fails.
    return Math.abs(android.graphics.Color.luminance(text) - android.graphics.Color.luminance(background)) > 0.5f;
  }

  static void tap(View v) {
    // Down and up at the view's centre, both at time 0, sent straight to the view without passing
    // through its parents.
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2, 0));
  }

  /** The settings menu's HD / SD switch, after "Restart the camera?", sets the camera's HD video; the menu then shows it on. */
  @Test
  public void menuHdSwitchSetsTheCamerasHdVideo() throws Exception {
    open();
    page.findViewById(R.id.player1bar_ib_setting).performClick();
    // The settings menu is the latest dialog; its HD switch starts off for the camera boot made.
    View hd = ShadowDialog.getLatestDialog().findViewById(R.id.hdsd_ss_switcher);
    assertFalse(((android.widget.Checkable) hd).isChecked());
    hd.performClick();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    // Confirming the restart question must set iHDVideo to 1 in the camera's profile.
    assertTrue(PlayerWorld.until(() -> World.get().profile(World.get().camera(HALL)).iHDVideo == 1));
    PlayerWorld.idle(1000); // the camera goes off line to restart, and the app reads it again
    page.findViewById(R.id.player1bar_ib_setting).performClick();
    // The menu is opened again so it reads the new state; its switch must now be on.
    assertTrue(((android.widget.Checkable) ShadowDialog.getLatestDialog().findViewById(R.id.hdsd_ss_switcher)).isChecked());
    screen.pause().stop().destroy();
  }

  /** The bar's quality toggle names what it sends: a tap on an HD camera reads SD and turns its HD video off. */
  @Test
  public void barQualityToggleReadsWhatItSends() throws Exception {
    // Set before open, so the page starts with the camera in HD.
    World.get().profile(World.get().camera(HALL)).iHDVideo = 1;
    open();
    android.widget.ToggleButton quality = page.findViewById(R.id.player1bar_tb_video_quality);
    assertEquals("HD", quality.getText().toString());
    tap(quality);
    PlayerWorld.idle(100);
    assertEquals("SD", quality.getText().toString());
    // The tap must also reach the World, turning the profile's HD video off.
    assertTrue(PlayerWorld.until(() -> World.get().profile(World.get().camera(HALL)).iHDVideo == 0));
    screen.pause().stop().destroy();
  }

  /** The Turn button opens the PTZ panel; a tap on its left arrow and a favourite position saved and applied reach the camera. */
  @Test
  public void ptzPanelTurnsTheCameraAndKeepsFavouritePositions() throws Exception {
    World.get().camera(HALL).features = 16; // a PTZ camera
    CameraManager.getInstance().loadServerCameras();
    open();
    page.findViewById(R.id.player1bar_ib_ptz).performClick();
    View left = page.findViewById(R.id.player1bar_ib_ptz_left);
    tap(left);
    left.performClick(); // the click a finger's release posts
    // the 1793 camera request (PTZ, sub-request 5, left) reaches the stand-in camera; the arrow's tip goes after a second
    assertTrue(PlayerWorld.until(() -> World.get().camera(HALL).params.containsKey("1793.5")));
    // The left arrow's tip must hide, which the poll gives time for.
    assertTrue(PlayerWorld.until(() -> page.findViewById(R.id.player1bar_iv_ptz_left).getVisibility() == View.GONE));
    page.findViewById(R.id.tv_ptz_favorite).performClick();
    int panel = ((android.graphics.drawable.ColorDrawable) page.findViewById(R.id.bottom_ll_ptz_control).getBackground()).getColor();
    // The favourites tab's text must read on the PTZ panel's background.
    assertTrue(readsOn(((android.widget.TextView) page.findViewById(R.id.tv_ptz_favorite)).getCurrentTextColor(), panel));
    android.widget.ListView list = page.findViewById(R.id.favorite_list);
    list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // "+ Save this position"
    // the name dialog (another, such as the mobile-data question, may show on a timer beside it)
    assertTrue(PlayerWorld.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.ptz_item_name) != null)));
    // Takes the same dialog the poll found: the showing one that holds the name field.
    Dialog name = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.ptz_item_name) != null).findFirst().get();
    ((android.widget.EditText) name.findViewById(R.id.ptz_item_name)).setText("Door");
    name.findViewById(R.id.btn_save).performClick();
    // the camera's current position is asked for and kept under the name
    assertTrue(PlayerWorld.until(() -> list.getAdapter().getCount() == 2));
    // Row 0 must be the newly saved position.
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("Door", ((android.widget.TextView) row.findViewById(R.id.ptz_item_tv_name)).getText().toString());
    row.findViewById(R.id.ptz_item_tv_applied).performClick();
    // Applying it must send a request that leaves key 1793.81 in the camera's params.
    assertTrue(PlayerWorld.until(() -> World.get().camera(HALL).params.containsKey("1793.81")));
    screen.pause().stop().destroy();
  }

  /** A PTZ arrow held turns the camera; when the system cancels the held touch, the camera stops and every arrow works again. */
  @Test
  public void heldPtzArrowStopsTheCameraWhenItsTouchIsCancelled() throws Exception {
    World.get().camera(HALL).features = 16; // a PTZ camera
    CameraManager.getInstance().loadServerCameras();
    open();
    page.findViewById(R.id.player1bar_ib_ptz).performClick();
    View left = page.findViewById(R.id.player1bar_ib_ptz_left);
    // Only a down is sent, so the finger stays on the arrow.
    left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left.getWidth() / 2, left.getHeight() / 2, 0));
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // held: the long press turns the camera
    // The held arrow must leave key 1793.82 with value 1 in the camera's params.
    assertTrue(PlayerWorld.until(() -> World.get().camera(HALL).params.containsKey("1793.82")
        && World.get().camera(HALL).params.get("1793.82").get("value").getAsInt() == 1));
    // A system cancel, not a finger's up, ends the touch; the arrow must still send value 0 and
    // leave the right arrow enabled.
    left.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_CANCEL, left.getWidth() / 2, left.getHeight() / 2, 0));
    assertTrue(PlayerWorld.until(() -> World.get().camera(HALL).params.get("1793.82").get("value").getAsInt() == 0));
    assertTrue(page.findViewById(R.id.player1bar_ib_ptz_right).isEnabled());
    screen.pause().stop().destroy();
  }

  /** The portrait bar's lower Sound mutes the live view and marks the bar's Sound toggle Muted; a second tap undoes it. */
  @Test
  public void lowerSoundButtonMutesTheLiveView() throws Exception {
    open();
    VideoPlayer player = (VideoPlayer) page.videoPlayer;
    android.widget.ToggleButton voice = page.findViewById(R.id.voice);
    tap(page.findViewById(R.id.player1bar_bottom_iv_volume));
    PlayerWorld.idle(100);
    assertEquals(0f, player.getVolume(), 0f);
    assertTrue(voice.isChecked());
    tap(page.findViewById(R.id.player1bar_bottom_iv_volume));
    PlayerWorld.idle(100);
    // The second tap must bring the volume back to exactly 1 and clear the Sound toggle.
    assertEquals(1f, player.getVolume(), 0f);
    assertFalse(voice.isChecked());
    screen.pause().stop().destroy();
  }

  /** The bar's Snap saves a picture; its Record, tapped to start and again to stop, saves the recording. */
  @Test
  public void snapshotAndRecordingAreSavedToFiles() throws Exception {
    // Both storage permissions are granted before open, so saving can go ahead.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE);
    open();
    // Snapshots are expected in a Snapshot folder under the app's folder on external storage.
    File dir = new File(Environment.getExternalStorageDirectory(), DeviceUtils.getAppFolderName(page) + "/Snapshot");
    View snap = page.findViewById(R.id.player1bar_ll_snapshot);
    // The touch lands at (1, 1), inside the snap row's corner, rather than at its centre as tap
    // would send it.
    snap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    snap.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    // Exactly one file must appear for one snap.
    assertTrue(PlayerWorld.until(() -> dir.list() != null && dir.list().length == 1));
    File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
    // The first click starts recording and the second stops it; the file is expected in the public
    // Movies folder.
    page.findViewById(R.id.record).performClick();
    page.findViewById(R.id.record).performClick();
    assertTrue(PlayerWorld.until(() -> movies.list() != null && movies.list().length == 1));
    screen.pause().stop().destroy();
  }

  @Test
  public void continueOnTheMobileOverTimeWarningResumesTheLiveView() throws Exception {
    open();
    // Calls the page's private method directly to raise the over-time warning.
    ReflectionHelpers.callInstanceMethod(page, "showMobileOverTimeDialog");
    View snapshot = page.findViewById(R.id.player1bar_bottom_iv_snapshot);
    PlayerWorld.idle(100);
    // The snapshot button must be off while the view is paused.
    assertFalse(snapshot.isEnabled());
    // the paused picture shows "Paused on mobile data" without the quality list over it
    assertTrue(page.findViewById(R.id.player1_ll_freezed).isShown());
    assertFalse(page.findViewById(R.id.player1_rl_hd_mask).isShown());
    // The warning dialog is read from the page's private field.
    Dialog warning = ReflectionHelpers.getField(page, "mobileDataDialog");
    warning.findViewById(R.id.btn_continue).performClick();
    // the camera is remembered, so the warning stays off for it, and the frozen live view restarts with its controls
    assertTrue(PrefsHelper.open(page, "GeneralInfo").get("com.cmcc.hemuyi.warnningusemobilenetworkcamera", "").contains(HALL));
    // Polls until the page has cleared its private mobileOverTime flag and renders again.
    assertTrue(PlayerWorld.until(() -> !ReflectionHelpers.<Boolean>getField(page, "mobileOverTime")
        && ReflectionHelpers.<Boolean>getField(page, "rendering")));
    assertTrue(PlayerWorld.until(snapshot::isEnabled));
    // Record must be enabled again, along with Snapshot.
    assertTrue(page.findViewById(R.id.record).isEnabled());
    screen.pause().stop().destroy();
  }

  /**
   * The many-alerts tip's "take me there" opens the camera's notification settings, which load its profile;
   * their "Notify this phone" switch sets the camera's phone notification.
   */
  @Test
  public void manyAlertsTipOpensTheCameraNotificationSettings() throws Exception {
    open();
    // The page's private method raises the tip, which the page keeps in its private dialog field.
    ReflectionHelpers.callInstanceMethod(page, "showManyAlertDialog");
    ((Dialog) ReflectionHelpers.getField(page, "dialog")).findViewById(R.id.alert_take_there).performClick();
    Intent started = shadowOf(page).getNextStartedActivity();
    assertEquals(CameraSettingNotificationActivity.class.getName(), started.getComponent().getClassName());
    // The settings page is built from the intent the tip started, so it gets the same extras.
    CameraSettingNotificationActivity settings = Robolectric.buildActivity(CameraSettingNotificationActivity.class, started).setup().get();
    assertTrue(PlayerWorld.until(() -> ReflectionHelpers.getField(settings, "profile") != null));
    com.arcsoft.esd.Profile camera = World.get().profile(World.get().camera(HALL));
    // The flag's value before the click, so the check works whichever way it starts.
    boolean was = camera.bPhoneNotification;
    settings.findViewById(R.id.alerts_ss_phone_notification).performClick();
    assertTrue(PlayerWorld.until(() -> camera.bPhoneNotification != was));
    screen.pause().stop().destroy();
  }

  /** "OK" on the carrier's offer opens it in the purchase page, whose result the player takes back. */
  @Test
  public void okOnTheCarrierActivityDialogOpensTheOfferInThePurchasePage() throws Exception {
    open();
    showOffer();
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    // The purchase page is looked for among the activities started for a result.
    org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
    assertEquals(HemuDVRPlanPurchaseActivity.class.getName(), started.intent.getComponent().getClassName());
    // The offer's URL must arrive as the extra under this key.
    assertEquals("http://127.0.0.1/offer", started.intent.getStringExtra("com.cmcc.hemuyi.CMCCPurchaseActivity"));
    screen.pause().stop().destroy();
  }

  /**
   * Puts a one-entry activity list into the page's private field, then calls the page's private
   * method that shows the offer dialog.
   */
  void showOffer() {
    ActivityInfo info = new ActivityInfo();
    info.sActivityName = "Offer";
    info.sActivityUrl = "http://127.0.0.1/offer";
    Ret_GetActivityList list = new Ret_GetActivityList();
    list.activityList = new ActivityInfo[] {info};
    ReflectionHelpers.setField(page, "activityList", list);
    ReflectionHelpers.callInstanceMethod(page, "showActivityDialog");
  }

  @Test
  public void cancelOnTheCarrierActivityDialogStopsAskingAgain() throws Exception {
    open();
    showOffer();
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
    // The preference is read with a default of true, so reading false shows the cancel wrote it.
    assertFalse(PrefsHelper.open(page, "GeneralInfo").get("com.cmcc.hemuyi.CMCCActivityCall", true));
    screen.pause().stop().destroy();
  }
}
