/*
 * Tests the camera settings hub and the screens it opens, against a World that SettingsWorld
 * builds around one camera. Each test opens CameraSettingActivity for that camera's deviceId and
 * acts on its rows. It follows started intents with next and waits with settle until the world's
 * camera or its profile shows the change. settle alternates main-looper runs with real sleeps, so
 * background tasks and the world's answers can land. After each test, drain pushes marker tasks
 * through AsyncTask's serial executor, so no load from one test answers into the next.
 */
package com.cmcc.hemuyi.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.arcsoft.privarex.widget.SettingItemView;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.DialogAction;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.setting.CameraSettingTimezoneEditActivity;
import com.arcsoft.privarex.setting.CameraSettingClipImagesActivity;
import com.arcsoft.privarex.setting.CameraSettingClipImagesPuzzleActivity;
import com.arcsoft.privarex.setting.CameraSettingClipImagesPuzzlePreviewActivity;
import com.arcsoft.privarex.setting.CameraSettingAlertsActivity;
import com.arcsoft.privarex.setting.CameraSettingSoundActivity;
import com.arcsoft.privarex.setting.CameraSettingDeviceNameEditActivity;
import com.arcsoft.privarex.setting.CameraSettingDetailsActivity;
import com.arcsoft.privarex.setting.ChangeWifiActivity;
import com.arcsoft.privarex.setting.CameraSettingHemuC20LocalStorageStatusActivity;
import com.arcsoft.privarex.setting.CameraSettingScheduleActivity;
import com.arcsoft.privarex.setting.CameraSettingClipImagesSettingActivity;
import com.arcsoft.privarex.data.WifiNetworkItem;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cmcc.hemuyi.standin.World;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The camera settings hub, opened for a camera of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {
  /**
   * The camera SettingsWorld.start returned. Tests read the world's current copy through world(),
   * which looks it up again by deviceId.
   */
  World.Camera cam;

  @Before
  public void boot() throws Exception {
    cam = SettingsWorld.start(new World(), "xxxxS_00000000cam1");
  }

  /** A profile load still running would answer into the next test's start: it ends within this one. */
  @After
  public void drain() throws Exception {
    // Three rounds, because a callback run by idle may queue a new task behind the marker.
    for (int round = 0; round < 3; round++) { // a finished task's callback may start another
      // A no-op FutureTask on the serial executor completes only after every task queued before
      // it. get therefore waits for them, up to 30 s, and throws on timeout.
      java.util.concurrent.FutureTask<Void> last = new java.util.concurrent.FutureTask<>(() -> null);
      android.os.AsyncTask.SERIAL_EXECUTOR.execute(last);
      last.get(30, java.util.concurrent.TimeUnit.SECONDS);
      // Runs the callbacks those tasks posted to the main looper; they may queue more work for the
      // next round.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Lets the background tasks and the stand-ins answer, until done holds (or about 8 s pass). */
  static boolean settle(BooleanSupplier done) {
    // 160 rounds of a 50 ms sleep give about 8 s. done is checked after each looper run, so a
    // condition that already holds returns at once.
    for (int i = 0; i < 160; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (done != null && done.getAsBoolean()) return true;
      try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
    }
    shadowOf(Looper.getMainLooper()).idle();
    // With a null done, settle always waits all 160 rounds and returns true. Otherwise it reports
    // whether done held at the end.
    return done == null || done.getAsBoolean();
  }

  private CameraSettingActivity open() {
    // The camera is passed by deviceId under this extra key, and settle(null) waits out the page's
    // first loads.
    Intent i = new Intent().putExtra("com.cmcc.hemuyi.src", cam.deviceId);
    CameraSettingActivity a = Robolectric.buildActivity(CameraSettingActivity.class, i).setup().get();
    settle(null);
    return a;
  }

  /** The screen the app started from a, started as the app asked. */
  static <T extends Activity> T next(Activity from, Class<T> cls) {
    // Takes the intent the shadow recorded and fails if nothing was started or another class was.
    // The screen is built from that intent, so it gets the same extras.
    Intent i = shadowOf(from).getNextStartedActivity();
    assertNotNull("nothing started", i);
    assertEquals(cls.getName(), i.getComponent().getClassName());
    T a = Robolectric.buildActivity(cls, i).setup().get();
    settle(null);
    return a;
  }

  /** A tap on a settings row (a SettingItemView takes taps on its inner row). */
  static void tap(Activity a, int id) {
    View v = a.findViewById(id);
    (v instanceof SettingItemView ? v.findViewById(R.id.setting_rl_root) : v).performClick();
    settle(null);
  }

  /** A finger pressed and lifted on the view (a switch a user taps, not one dragged). */
  static void finger(View v) {
    // Both events share down time t, and the up comes 50 ms later at the same centre point, so the
    // view sees a short tap rather than a drag.
    long t = android.os.SystemClock.uptimeMillis();
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  static void toggle(Activity a, int itemId) {
    // Clicks the switch inside the settings item directly, not the item's row.
    a.findViewById(itemId).findViewById(R.id.setting_tbtn_switcher).performClick();
  }

  private World.Camera world() {
    // Reads the camera from World.get() on every call, so assertions see what the world holds now.
    return World.get().camera(cam.deviceId);
  }

  @Test
  public void opensForWorldCamera() {
    CameraSettingActivity a = open();
    assertNotNull(CameraManager.getInstance().getCameraInfo(cam.deviceId));
    assertFalse(a.isFinishing());
  }

  /** The camera switch turns the camera off; it stays off. */
  @Test
  public void turnsCameraOff() {
    CameraSettingActivity a = open();
    toggle(a, R.id.camera_setting_siv_camera);
    // The profile's iStatus must reach 4 in the world itself, not only on the page.
    assertTrue(settle(() -> World.get().profile(world()).iStatus == 4));
  }

  /** Renaming through details -> name edit reaches the camera and the list. */
  @Test
  public void renamesCamera() {
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_rl_camera_name);
    // the pane shows no Wi-Fi row (only the details page wires one)
    assertEquals(View.GONE, a.findViewById(R.id.camera_setting_fragment_container).findViewById(R.id.camera_details_siv_wifi_network).getVisibility());
    tap(a, R.id.camera_details_siv_device_name);
    CameraSettingDeviceNameEditActivity e = next(a, CameraSettingDeviceNameEditActivity.class);
    ((EditText) e.findViewById(R.id.device_name_edit_etwbl_new_name)).setText("Porch");
    e.findViewById(R.id.device_name_edit_tv_title).performClick();
    // The title is what saves the new name. The check waits for the world's camera name, not the
    // page's label.
    assertTrue(settle(() -> "Porch".equals(world().name)));
  }

  /** The time-zone row, through the details page, lists every zone and sets the camera's time zone. */
  @Test
  public void setsTimeZone() {
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_rl_time_zone);
    tap(a, R.id.camera_details_siv_time_zone);
    // the page asks for its own orientation, so it is made again as it opens: the shown zone's name is no filter
    Intent i = shadowOf(a).getNextStartedActivity();
    // recreate rebuilds the page as its orientation request would, so the list read is the one in
    // the rebuilt instance.
    CameraSettingTimezoneEditActivity e = Robolectric.buildActivity(CameraSettingTimezoneEditActivity.class, i).setup().recreate().get();
    android.widget.ListView list = e.findViewById(R.id.timezone_edit_lv_timezone_list);
    settle(() -> list.getAdapter().getCount() > 0);
    // The supplier sleeps half a second of real time before returning true, giving late filter
    // answers time to land.
    settle(() -> { try { Thread.sleep(500); } catch (InterruptedException x) { } return true; }); // every filter asked has answered
    // More than two items means more than a header and one zone, so a zone other than
    // Asia/Shanghai can be picked.
    assertTrue(list.getAdapter().getCount() > 2);
    int pick = 0;
    // Skips String items, which are section rows, and the Asia/Shanghai zone, so the pick is a
    // zone row with a different label.
    while (list.getAdapter().getItem(pick) instanceof String || "Asia/Shanghai".equals(zoneOf(list, pick)))
      pick++;
    String zone = zoneOf(list, pick);
    // A null view is passed; the list's listener has only the position to go by.
    list.performItemClick(null, pick, pick);
    // The label of the picked row must reach the world profile's sTimeZone.
    assertTrue(settle(() -> zone.equals(World.get().profile(world()).sTimeZone)));
  }

  /** On a tablet (in portrait, as its player turns it): the details page shows every row, and its Time zone row opens the zones. */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "xlarge-port")
  public void tabletDetailsShowEveryRow() {
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_rl_time_zone);
    // getGlobalVisibleRect is true only when some part of the MAC row is on screen, so the details
    // pane's lower rows must be reachable.
    assertTrue(a.findViewById(R.id.camera_details_siv_mac_addr).getGlobalVisibleRect(new android.graphics.Rect()));
    tap(a, R.id.camera_details_siv_time_zone);
    next(a, CameraSettingTimezoneEditActivity.class);
  }

  /** On a portrait tablet: the notification page shows its rows below Recognized people. */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "xlarge-port")
  public void tabletNotificationShowsEveryRow() {
    Activity a = Robolectric.buildActivity(com.arcsoft.privarex.setting.CameraSettingNotificationActivity.class,
        new Intent().putExtra("com.cmcc.hemuyi.src", cam.deviceId)).setup().get();
    settle(null);
    // The off-at row lies below Recognized people, so it is visible only if the page's rows fit on
    // the portrait tablet.
    assertTrue(a.findViewById(R.id.alerts_ll_alerts_off_at).getGlobalVisibleRect(new android.graphics.Rect()));
  }

  /** The zone label of a row of the time-zone list (TimezoneAdapter.getTimezoneLabel). */
  private static String zoneOf(android.widget.ListView list, int position) {
    try {
      // getMethod finds public methods only. setAccessible covers an adapter class that is not
      // itself public.
      java.lang.reflect.Method m = list.getAdapter().getClass().getMethod("getTimezoneLabel", int.class);
      m.setAccessible(true);
      return (String) m.invoke(list.getAdapter(), position);
    } catch (ReflectiveOperationException ex) {
      throw new AssertionError(ex);
    }
  }

  /** The status light switch and the image rotation reach the camera. */
  @Test
  public void switchesStatusLight() {
    CameraSettingActivity a = open();
    // was is read before toggling, so the check passes whichever way the light starts.
    boolean was = World.get().profile(world()).bStatusLight;
    toggle(a, R.id.camera_setting_siv_led);
    assertTrue(settle(() -> World.get().profile(world()).bStatusLight != was));
  }

  /** The "open log" row asks the camera to log. */
  @Test
  public void opensCameraLog() {
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_rl_open_log);
    // The world records the log request as this key in the camera's params map.
    assertTrue(settle(() -> world().params.containsKey("61696.-1")));
  }

  /** The dialog marks the camera's video quality; the one chosen reaches the camera. */
  @Test
  public void setsVideoQuality() {
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_video_quality);
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView l = d.getListView();
    // The checked position's child must itself be checked, so the dialog shows the camera's
    // current quality before anything is picked.
    assertTrue(((android.widget.Checkable) l.getChildAt(l.getCheckedItemPosition())).isChecked());
    shadowOf(d).clickOnItem(0);
    d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Item 0 must arrive in the world profile as the quality "High".
    assertTrue(settle(() -> "High".equals(World.get().profile(world()).sVideoQuality)));
  }

  /** With a plan, cloud recording is switched off on the camera. */
  @Test
  public void switchesCloudRecording() {
    // A plan ending a day (86400 s) from now, in epoch seconds, with cloud recording on.
    // loadServerCameras re-reads the camera, so the page sees both values.
    world().planEnd = System.currentTimeMillis() / 1000 + 86400;
    World.get().profile(world()).iCloudRecord = 1;
    CameraManager.getInstance().loadServerCameras();
    CameraSettingActivity a = open();
    toggle(a, R.id.camera_setting_siv_cloud_recording);
    assertTrue(settle(() -> World.get().profile(world()).iCloudRecord == 0));
  }

  /** The alerts screen turns motion alerts off on the camera, at a finger's tap on its switch. */
  @Test
  public void turnsMotionAlertsOff() {
    // Motion alerts start on, so the finger's tap must turn them off.
    World.get().profile(world()).bMotionDetection = true;
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_alerts);
    CameraSettingAlertsActivity al = next(a, CameraSettingAlertsActivity.class);
    // A touch sequence rather than performClick, as the alerts screen's switch reacts to a finger.
    finger(al.findViewById(R.id.alerts_ss_motion_switcher));
    assertTrue(settle(() -> !World.get().profile(world()).bMotionDetection));
  }

  /**
   * Sound alerts on a camera whose sound is off (the settings page hands the alerts screen its
   * sound state) ask for the camera's sound first; its page turns the sound on on the camera, and back
   * (its title) on the alerts screen the sound alerts are turned on.
   */
  @Test
  public void turnsSoundAlertsOn() {
    World.get().profile(world()).bSoundDetection = false;
    World.get().profile(world()).iVolumeMute = 0; // the camera's sound is off
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_alerts);
    CameraSettingAlertsActivity al = next(a, CameraSettingAlertsActivity.class);
    al.findViewById(R.id.alerts_ss_sound_switcher).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    settle(null);
    CameraSettingSoundActivity s = next(al, CameraSettingSoundActivity.class);
    s.findViewById(R.id.camera_sound_switch).performClick();
    assertTrue(settle(() -> World.get().profile(world()).iVolumeMute == 1));
    s.findViewById(R.id.camera_sound_tv_title).performClick(); // the page's title goes back
    // The sound page's result is handed to the alerts screen by hand through receiveResult, with
    // the page's own intent, result code and data.
    shadowOf(al).receiveResult(s.getIntent(), shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    assertTrue(settle(() -> World.get().profile(world()).bSoundDetection));
  }

  /** Turning the camera's sound off asks first; continue turns it off on the camera. */
  @Test
  public void turnsCameraSoundOffAfterConfirming() {
    World.get().profile(world()).iVolumeMute = 1;
    CameraSettingActivity a = open();
    toggle(a, R.id.camera_setting_siv_camera_sound);
    MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
    // Nothing reaches the camera before confirming: the dialog only asks.
    assertEquals(1, World.get().profile(world()).iVolumeMute);
    d.getActionButton(DialogAction.POSITIVE).performClick();
    assertTrue(settle(() -> World.get().profile(world()).iVolumeMute == 0));
  }

  /**
   * On a camera with the cloud flag, the settings page's Wi-Fi row opens the list of its networks; the
   * world's network with its key moves the camera to it (it restarts on it), the joined network's dialog
   * shows its signal and security, and back on the settings page the row names it.
   */
  @Test
  public void wifiRowMovesCameraToNetwork() {
    world().features = 1;
    World.get().wifiSsid = "HomeNet"; World.get().wifiPassword = "homepass1";
    World.get().profile(world()).sWifiNetWork = "OldNet";
    // The camera flags and the profile's network are set before the camera list is re-read, so the
    // page opened next sees them.
    CameraManager.getInstance().loadServerCameras();
    CameraSettingActivity a = open();
    tap(a, R.id.camera_details_siv_wifi_network);
    ChangeWifiActivity w = next(a, ChangeWifiActivity.class);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the list is asked for after 100 ms
    ListView list = (ListView) w.findViewById(R.id.list);
    assertTrue(settle(() -> list.getCount() == 4)); // header, HomeNet, OldNet (joined), "other network"
    // Position 1 is HomeNet, just below the header.
    list.performItemClick(null, 1, 1);
    MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
    ((EditText) d.getCustomView().findViewById(R.id.wifi_dlg_et_password)).setText("homepass1");
    d.getActionButton(DialogAction.POSITIVE).performClick();
    assertTrue(settle(() -> "HomeNet".equals(World.get().profile(world()).sWifiNetWork)));
    // The camera goes off line while it moves. The next check waits for it to come back with a
    // list of three.
    assertTrue(settle(() -> !world().online)); // it restarts on the new network
    assertTrue(settle(() -> list.getCount() == 3 && ((WifiNetworkItem) list.getItemAtPosition(1)).connected)); // back on line, the list is read again
    list.performItemClick(null, 1, 1);
    View c = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
    assertEquals(w.getString(R.string.signal_excellent), ((TextView) c.findViewById(R.id.wifi_dlg_tv_signal)).getText().toString());
    assertEquals("WPA/WPA2 PSK", ((TextView) c.findViewById(R.id.wifi_dlg_tv_security)).getText().toString());
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    w.findViewById(R.id.change_wifi_tv_back_logo).performClick(); // back on the settings page, its row names the new network
    // The Wi-Fi page's result is delivered to the hub by hand, and the hub's row must then name
    // HomeNet.
    shadowOf(a).receiveResult(w.getIntent(), shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
    assertEquals("HomeNet", ((TextView) a.findViewById(R.id.camera_details_siv_wifi_network).findViewById(R.id.setting_tv_subtitle)).getText().toString());
  }

  /** Removing the camera (phone: the "more" menu) takes it off the account. */
  @Test
  public void removesCamera() {
    CameraSettingActivity a = open();
    // On a phone the remove entry sits in the popup window of the "more" button.
    a.findViewById(R.id.camera_setting_actionmore).performClick();
    PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    menu.getContentView().findViewById(R.id.more_remove_camera).performClick();
    MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
    // Remove stays disabled until the dialog's checkbox is ticked. check finds that checkbox by
    // walking the dialog's views.
    assertFalse(d.getActionButton(DialogAction.POSITIVE).isEnabled());
    check(d.getWindow().getDecorView()).performClick();
    d.getActionButton(DialogAction.POSITIVE).performClick();
    // The account's camera list in the world must become empty, and the page must finish.
    assertTrue(settle(() -> World.get().camerasOf(World.get().account("u@example.com")).isEmpty()));
    assertTrue(settle(a::isFinishing));
  }

  /** A setting the camera can't take (it went off line) shows the failure and keeps the old value; the page reads it again from the cloud. */
  @Test
  public void failedSettingShowsFailureAndKeepsValue() {
    CameraSettingActivity a = open();
    boolean was = World.get().profile(world()).bStatusLight;
    // With the camera off line, the world refuses the setting. It is put back on line before the
    // asserts, so the page's re-read from the cloud can answer.
    world().online = false;
    toggle(a, R.id.camera_setting_siv_led);
    assertTrue(settle(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof MaterialDialog && d.isShowing())));
    world().online = true;
    assertEquals(was, World.get().profile(world()).bStatusLight);
    // Both the world and the switch on the page still hold the old value.
    assertEquals(was, ((SettingItemView) a.findViewById(R.id.camera_setting_siv_led)).isSwitchChecked());
  }

  /** Details -> Wi-Fi network lists the networks the camera sees. */
  @Test
  public void listsCameraWifi() {
    World.get().wifiSsid = "HomeNet";
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_camera_details);
    CameraSettingDetailsActivity d = next(a, CameraSettingDetailsActivity.class);
    tap(d, R.id.camera_details_siv_wifi_network);
    ChangeWifiActivity w = next(d, ChangeWifiActivity.class);
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the list is asked for after 100 ms
    ListView list = (ListView) w.findViewById(R.id.list);
    // No joined network is listed here, only HomeNet between the header and "other network".
    assertTrue(settle(() -> list.getCount() == 3)); // header, HomeNet, "other network"
    assertEquals("HomeNet", ((WifiNetworkItem) list.getItemAtPosition(1)).getSsid());
  }

  /** The "Camera details" row opens the details with the camera's values, its rows usable; closing it hands them back. */
  @Test
  public void detailsRowShowsCameraValues() {
    // The profile's network is set before the page opens, so the details page must show OldNet.
    World.get().profile(world()).sWifiNetWork = "OldNet";
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_camera_details);
    CameraSettingDetailsActivity d = next(a, CameraSettingDetailsActivity.class);
    SettingItemView zone = d.findViewById(R.id.camera_details_siv_time_zone);
    assertTrue(zone.findViewById(R.id.setting_rl_root).isEnabled());
    String shown = ((TextView) a.findViewById(R.id.camera_setting_tv_camera_timezone_place)).getText().toString();
    // The details' time-zone row must show the same text as the hub's time-zone label.
    assertEquals(shown, ((TextView) zone.findViewById(R.id.setting_tv_subtitle)).getText().toString());
    assertEquals("OldNet", ((TextView) d.findViewById(R.id.camera_details_siv_wifi_network).findViewById(R.id.setting_tv_subtitle)).getText().toString());
    d.findViewById(R.id.camera_details_tv_title).performClick();
    // Closing through the title hands the details' result back by hand, and the hub's label must
    // stay unchanged.
    shadowOf(a).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
    assertEquals(shown, ((TextView) a.findViewById(R.id.camera_setting_tv_camera_timezone_place)).getText().toString());
  }

  /** The motion sensitivity slider sets the camera's sensitivity. */
  @Test
  public void setsMotionSensitivity() {
    CameraSettingActivity a = open();
    int was = World.get().profile(world()).iMotionSensitivity;
    tap(a, R.id.camera_setting_siv_sensitive);
    SeekBar bar = (SeekBar) a.findViewById(R.id.alerts_sb_motion_controller);
    // Moves the bar to whichever end it is not at, so the sensitivity always changes.
    bar.setProgress(bar.getProgress() == 0 ? bar.getMax() : 0);
    assertTrue(settle(() -> World.get().profile(world()).iMotionSensitivity != was));
  }

  /** After a camera whose firmware names a sensitivity key (its marks 30..100): one without a key sends its own lowest mark, 80. */
  @Test
  public void sensitivityMarksFollowEachCamera() {
    World.get().profile(world()).cSupport.motionSensitivity.supportKey = "motionSensitivity";
    // The first page is built with the keyed marks and left open. The second page must not take
    // its marks over.
    tap(open(), R.id.camera_setting_siv_sensitive);
    World.get().profile(world()).cSupport.motionSensitivity.supportKey = null;
    // Starting at 100, progress 0 must then send 80, the keyless camera's lowest mark, not 30.
    World.get().profile(world()).iMotionSensitivity = 100;
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_sensitive);
    SeekBar bar = (SeekBar) a.findViewById(R.id.alerts_sb_motion_controller);
    bar.setProgress(0);
    assertTrue(settle(() -> World.get().profile(world()).iMotionSensitivity == 80));
  }

  /** The local storage screen shows the camera's SD card use; its Unmount unmounts the card. */
  @Test
  public void showsSdCardUse() {
    // Shifting by 20 multiplies by 1048576, giving 32000 and 24000 MiB. 24000 / 32000 is the 75
    // percent the bar must show.
    world().sdTotal = 32000L << 20; world().sdUsed = 24000L << 20;
    CameraManager.getInstance().loadServerCameras();
    CameraSettingActivity a = open();
    assertEquals(View.VISIBLE, a.findViewById(R.id.camera_setting_ll_block_hemu_c20_local_storage).getVisibility());
    tap(a, R.id.camera_setting_siv_local_storage);
    CameraSettingHemuC20LocalStorageStatusActivity s = next(a, CameraSettingHemuC20LocalStorageStatusActivity.class);
    android.widget.ProgressBar p = (android.widget.ProgressBar) s.findViewById(R.id.activity_hemu_c20_local_storage_status_storage_progress);
    assertTrue(settle(() -> p.getProgress() == 75));
    // Unmount: the camera unmounts its card and the page shows no card.
    s.findViewById(R.id.activity_hemu_c20_local_storage_status_tv_uninstall_card).performClick();
    // Unmount must leave the world's card size at 0, and the page then shows its no-card block.
    assertTrue(settle(() -> world().sdTotal == 0));
    assertTrue(settle(() -> s.findViewById(R.id.activity_hemu_c20_local_storage_status_ll_no_card).getVisibility() == View.VISIBLE));
  }

  /** The clip images screen lists the camera's image from the cloud under its day; the image opens and saves. */
  @Test
  public void listsClipImages() {
    World.Item f = new World.Item();
    // The image is stamped now, so its day header is today's date in yyyy-MM-dd.
    f.id = "img1"; f.name = "snap.jpg"; f.type = "image"; f.start = System.currentTimeMillis();
    world().files.add(f);
    CameraSettingActivity a = open();
    assertEquals(View.VISIBLE, a.findViewById(R.id.camera_setting_siv_clip_image_watch).getVisibility());
    tap(a, R.id.camera_setting_siv_clip_image_watch);
    CameraSettingClipImagesActivity c = next(a, CameraSettingClipImagesActivity.class);
    android.widget.ExpandableListView list = (android.widget.ExpandableListView) c.findViewById(R.id.activity_clip_images_lv_list);
    assertTrue(settle(() -> list.getExpandableListAdapter().getGroupCount() == 1));
    // the date header pinned over the list's top reads the pictures' day
    TextView pinned = org.robolectric.util.ReflectionHelpers.getField(list, "pinnedHeader");
    String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(f.start));
    assertTrue(settle(() -> day.equals(pinned.getText().toString())));
    // Builds group 0's first child row directly; its gallery adapter must hold exactly the one
    // image.
    View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
    android.support.v7.widget.RecyclerView.Adapter g = ((android.support.v7.widget.RecyclerView) row.findViewById(R.id.activity_clip_image_gallery)).getAdapter();
    assertEquals(1, g.getItemCount());
    // The picture's tap opens it; its Download saves it and says so.
    android.support.v7.widget.RecyclerView.ViewHolder h = g.createViewHolder(list, g.getItemViewType(0));
    g.bindViewHolder(h, 0);
    h.itemView.performClick();
    com.arcsoft.privarex.setting.CameraSettingClipImagesSeeImageActivity s = next(c, com.arcsoft.privarex.setting.CameraSettingClipImagesSeeImageActivity.class);
    // Waits until the loading spinner is no longer visible, so the image is there before Download
    // is tapped.
    settle(() -> s.findViewById(R.id.activity_see_clip_image_pb_loading).getVisibility() != View.VISIBLE);
    s.findViewById(R.id.activity_see_clip_image_download).performClick();
    android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
    // The toast carries a custom view, and its text view must read the saved label.
    assertEquals(s.getString(R.string.recorded_label_saved), ((TextView) t.getView().findViewById(R.id.clip_image_save_tv)).getText().toString());
  }

  /** A finger drags the sound bar between two marks; it snaps to the mark and no "Connecting…" stays. */
  @Test
  public void soundBarSnapLeavesNoProgress() {
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_sensitive);
    SeekBar bar = (SeekBar) a.findViewById(R.id.alerts_sb_sound_controller);
    int[] at = new int[2];
    bar.getLocationInWindow(at);
    // x lies 45 percent along the track between the paddings and y at the bar's vertical centre.
    // They are window coordinates, because the events go to the root view.
    float x = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.45f, y = at[1] + bar.getHeight() / 2f;
    View root = bar.getRootView();
    long t = android.os.SystemClock.uptimeMillis();
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y, 0));
    settle(null);
    // A touch at 45 percent falls between marks and must snap to 50.
    assertEquals(50, bar.getProgress());
    // No ProgressDialog may still be showing after the snap.
    assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
  }

  /** In the schedule editor, "All day" sets the entry's times to the whole day. */
  @Test
  public void scheduleAllDaySetsWholeDay() {
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_camera_off_schedule);
    CameraSettingScheduleActivity s = next(a, CameraSettingScheduleActivity.class);
    s.findViewById(R.id.schedule_rl_add).performClick();
    com.arcsoft.privarex.setting.CameraSettingScheduleEditActivity e = next(s, com.arcsoft.privarex.setting.CameraSettingScheduleEditActivity.class);
    e.findViewById(R.id.ll_al_schedule_edit_turn_off_at).performClick();
    android.app.TimePickerDialog p = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
    // The turn-off time is set to 8:00 and shown as "08:00". All day must then reset it to "00:00"
    // and show its check.
    p.updateTime(8, 0);
    p.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    TextView off = (TextView) e.findViewById(R.id.tv_al_schedule_edit_turn_off_time);
    assertEquals("08:00", off.getText().toString());
    e.findViewById(R.id.ll_al_schedule_edit_turn_on_allday).performClick();
    assertEquals("00:00", off.getText().toString());
    assertEquals(View.VISIBLE, e.findViewById(R.id.iv_al_schedule_edit_all_day_check).getVisibility());
  }

  /** The collage's Next shows once two pictures are picked; the preview it opens saves the collage (landscape, as the settings ask). */
  @Test
  @org.robolectric.annotation.Config(qualifiers = "land")
  public void collageOfTwoPicturesSaves() {
    for (int i = 1; i <= 2; i++) {
      World.Item f = new World.Item();
      // The two images are one and two minutes old, so they have different times.
      f.id = "img" + i; f.name = "snap" + i + ".jpg"; f.type = "image"; f.start = System.currentTimeMillis() - i * 60000;
      world().files.add(f);
    }
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_clip_image_watch);
    CameraSettingClipImagesActivity c = next(a, CameraSettingClipImagesActivity.class);
    c.findViewById(R.id.activity_clip_images_btn_puzzle).performClick();
    CameraSettingClipImagesPuzzleActivity p = next(c, CameraSettingClipImagesPuzzleActivity.class);
    View nextButton = p.findViewById(R.id.activity_clip_images_puzzle_btn_save);
    // isShown is false while Next or any parent is hidden, before two pictures are picked.
    assertFalse(nextButton.isShown());
    android.view.ViewGroup gallery = p.findViewById(R.id.activity_clip_image_gallery);
    for (int i = 0; i < 2; i++) {
      // Each tap downloads its picture behind a dialog, and the test waits for the dialog to close
      // before the next tap.
      finger(gallery.getChildAt(i));
      settle(() -> !ShadowDialog.getLatestDialog().isShowing()); // the picture is downloaded
    }
    assertTrue(nextButton.isShown());
    nextButton.performClick();
    CameraSettingClipImagesPuzzlePreviewActivity v = next(p, CameraSettingClipImagesPuzzlePreviewActivity.class);
    assertFalse(((View) v.findViewById(R.id.activity_clip_images_preview_btn_weixin).getParent()).isShown()); // no WeChat: no word left alone
    View weibo = (View) v.findViewById(R.id.activity_clip_images_preview_btn_weibo).getParent();
    ((View) weibo.getParent().getParent().getParent()).scrollBy(0, 1000); // the share row scrolls into a landscape phone
    android.graphics.Rect r = new android.graphics.Rect();
    // The share row is fully visible only if its visible rect is as tall as the view itself.
    assertTrue(weibo.getGlobalVisibleRect(r) && r.height() == weibo.getHeight());
    v.findViewById(R.id.activity_clip_images_puzzle_preview_btn_save).performClick();
    // Saving ends the preview with the result action "finish" and writes at least one file into
    // the pictures directory.
    assertEquals("finish", shadowOf(v).getResultIntent().getAction());
    assertTrue(new java.io.File(com.arcsoft.privarex.StoragePaths.getPicturesDir()).list().length > 0);
  }

  /** The off-schedule row opens the schedule list as the camera's turn-off schedule, whose result the hub takes back. */
  @Test
  public void opensTurnOffSchedule() {
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_camera_off_schedule);
    CameraSettingScheduleActivity s = next(a, CameraSettingScheduleActivity.class);
    assertEquals(s.getString(R.string.setting_camera_off_at), ((TextView) s.findViewById(R.id.schedule_tv_back_logo)).getText().toString());
    s.findViewById(R.id.schedule_tv_back_logo).performClick();
    // Going back through the title sets this result action, which the hub takes as the schedule's
    // answer.
    assertEquals("com.cmcc.hemuyi.ResultActionCameraOnSchedule", shadowOf(s).getResultIntent().getAction());
  }

  /** The timed-snapshot row opens its settings with the camera's current state (on). */
  @Test
  public void opensClipImageSettingWithState() {
    World.get().profile(world()).bImage = true;
    World.get().profile(world()).sImageTimingLevel = "2";
    // Level "2" is one of the levels "1=30,2=60,3=120". bImage true must show the page's switch as
    // on.
    World.get().profile(world()).sImageTimingLevels = "1=30,2=60,3=120";
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_clip_image_setting);
    CameraSettingClipImagesSettingActivity c = next(a, CameraSettingClipImagesSettingActivity.class);
    assertTrue(((android.widget.CompoundButton) c.findViewById(R.id.camera_setting_clip_image_setting_switcher)).isChecked());
  }

  /** Night mode opens after the Timed pictures page, whose three-level bar set the shared bar sections to three. */
  @Test
  public void nightModeOpensAfterTimedPictures() {
    CameraSettingActivity a = open();
    tap(a, R.id.camera_setting_siv_clip_image_setting);
    // The timed page is opened and finished. Night mode must still show its off label afterwards.
    next(a, CameraSettingClipImagesSettingActivity.class).finish();
    tap(a, R.id.camera_setting_siv_night_mode);
    assertTrue(a.findViewById(R.id.night_vision_tv_off).isShown());
  }

  /**
   * Searches depth-first from v and returns the first CheckBox found, or null when none is below
   * it.
   */
  static CheckBox check(View v) {
    if (v instanceof CheckBox) return (CheckBox) v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        CheckBox c = check(((ViewGroup) v).getChildAt(i));
        if (c != null) return c;
      }
    return null;
  }
}
