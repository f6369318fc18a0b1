/*
 * Seeds a World with one account and a home Wi-Fi, signs in and logs P2P in. Each test then opens
 * the add-camera wizard, either from the add-device grid or with an explicit intent, and drives
 * its pages by their buttons while advancing the main looper a second at a time. Tests differ in
 * grid position and model type, and in what the World holds: nothing extra for the QR and failure
 * paths, and an offline camera for the re-add from the home page. Outcomes are read from the
 * wizard's title and the World's camera list.
 */
package com.cmcc.hemuyi.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.StoragePaths;
import com.arcsoft.privarex.p2p.P2pCallbackHandler;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.RunApp;
import com.cmcc.hemuyi.discovery.AddCameraActivity;
import com.cmcc.hemuyi.discovery.AddDeviceActivity;
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The add-camera wizard opened from the home page's add entry, as alice on her home
 * Wi-Fi "home" (password "wifipass"), with a new camera waiting in set-up mode in the stand-in world.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunApp.StepClock.class) // the wizard's 15 s polls wait for the test's clock, as on a phone
public class AddCameraTest {
  private static final String MOBILE = "13800000000";

  /**
   * AddCameraQrTypesTest also calls this on a new instance, outside JUnit's own call.
   */
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    World w = new World();
    World.Account a = new World.Account();
    a.email = "a@mail.example"; a.mobile = MOBILE; a.password = "secret1"; a.active = true;
    w.accounts.add(a);
    // Matches the SSID that onHomeWifi reports and the password the success paths type.
    w.wifiSsid = "home";
    w.wifiPassword = "wifipass";
    World.reset(w);
    // The voice prompts (raw WAV) play through MediaPlayer.create, which needs the file's media info here.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    signIn();
  }

  /**
   * Each step sleeps 20 ms of real time for threads outside the looper, then runs 1 s of looper
   * time; idle(180) covers 180 s of app time in at least 3.6 s of real time.
   */
  static void idle(long seconds) throws InterruptedException {
    for (int i = 0; i < seconds; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
  }

  /** Signs in on the login page, then logs in to P2P as the home page does on resume; the login page goes. */
  private static void signIn() throws InterruptedException {
    // Starts with no session so the login page shows its form.
    UserSession.logout();
    org.robolectric.android.controller.ActivityController<LoginActivity> shown = Robolectric.buildActivity(LoginActivity.class).setup();
    Activity login = shown.get();
    android.view.View page = login.findViewById(R.id.btn_login);
    while (page.findViewById(R.id.et_password) == null) page = (android.view.View) page.getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText(MOBILE);
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    // Up to 50 s for the cloud login; the assertion below fails the setup if it never succeeds.
    for (int i = 0; i < 50 && !UserSession.isLoggedIn(); i++) idle(1);
    assertTrue(UserSession.isLoggedIn());
    P2pManager.login(login, LinkServiceUtils.getHandler(), UserSession.getToken(), UserSession.userName,
        UserSession.password, UserSession.unifiedId);
    // the account's cameras as the home page reads them (not the earlier test's)
    com.arcsoft.privarex.camera.CameraManager.getInstance().loadServerCameras();
    idle(2);
    shown.pause().stop(); // the signed-in app leaves the login page
  }

  /** The phone is on "home" (WPA2, 2.4 GHz). */
  private static void onHomeWifi(Activity a) {
    WifiManager wm = (WifiManager) a.getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = ShadowWifiInfo.newInstance();
    shadowOf(info).setSSID("home");
    shadowOf(info).setBSSID("00:11:22:33:44:55");
    shadowOf(wm).setConnectionInfo(info);
    // The scan entry shares the connection's SSID and BSSID; 2412 MHz is 2.4 GHz channel 1, and
    // -50 is the signal level in dBm.
    shadowOf(wm).setScanResults(Arrays.asList(
        ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412)));
  }

  static String title(Activity a) {
    return ((TextView) a.findViewById(R.id.add_camera_tv_title)).getText().toString();
  }

  /** Home page "add" -> add-device grid -> the camera at that grid position (1 C11, 3 C13, 5 C20): the wizard as the grid starts it. */
  static AddCameraActivity openWizard(int position, int type) {
    AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
    AdapterView<?> grid = add.findViewById(R.id.select_model_gv_device_list);
    grid.performItemClick(null, position, position); // position 0 is the camera header
    Intent wizard = shadowOf(add).getNextStartedActivity();
    // The grid passes the model as an int extra, and -1 is the default, so a missing extra fails
    // here; for example, openWizard(5, 5) opens a C20.
    assertEquals(type, wizard.getIntExtra("com.cmcc.hemuyi.AddHeMuCameraType", -1));
    AddCameraActivity a = Robolectric.buildActivity(AddCameraActivity.class, wizard).setup().get();
    // The Wi-Fi is set before the pages run, so the Wi-Fi page finds "home" already filled in.
    onHomeWifi(a);
    return a;
  }

  /** Power, reset, then the Wi-Fi page with the password typed and Next pressed. */
  static void enterWifi(AddCameraActivity a, String password) throws InterruptedException {
    idle(1);
    // The power page, then the reset page; each Next is followed by 1 s so the next page shows
    // before its button is looked up.
    a.findViewById(R.id.fragment_add_camera_connect_power_btn_next).performClick();
    idle(1);
    a.findViewById(R.id.fragment_add_camera_press_btn_set_btn_next).performClick();
    idle(1);
    assertEquals("home", ((EditText) a.findViewById(R.id.fragment_add_camera_input_wifi_wifi_name)).getText().toString());
    ((EditText) a.findViewById(R.id.fragment_add_camera_input_wifi_wifi_password)).setText(password);
    a.findViewById(R.id.fragment_add_camera_input_wifi_btn_next).performClick();
    idle(1);
  }

  @Test
  public void cameraScansQrCodeAndJoinsTheAccount() throws Exception {
    AddCameraActivity a = openWizard(5, 5);
    enterWifi(a, "wifipass");
    // The QR page finds the new camera in the account's list and moves on to the connecting page,
    // which ends as a success once the camera's id and name are known.
    idle(180);
    assertEquals(a.getString(R.string.setup_add_camera_success), title(a));
    // The World's only camera, created by the add, belongs to the signed-in account's e-mail.
    World.Camera c = World.get().cameras.get(0);
    assertEquals("a@mail.example", c.owner);
    Map<String, DeviceInfo> list = PurchaseManager.getDeviceInfoList(true);
    assertTrue(list.values().stream().anyMatch(d -> c.deviceId.equals(d.sDeviceID)));
  }

  /** The grid's C21 tile opens the power page, whose title names the model. */
  @Test
  public void c21PowerPageNamesTheModel() throws Exception {
    // Grid position 6 is the C21 tile, with type 8.
    AddCameraActivity a = openWizard(6, 8);
    idle(1);
    // The title is the power-page pattern filled in with the model name.
    assertEquals(String.format(a.getString(R.string.connect_which_camera_type_power), "C21"), title(a));
  }

  /** From the model page (the wizard opened with no type): back on a model's power page returns to the models. */
  @Test
  public void backOnPowerPageReturnsToModelPage() throws Exception {
    Intent i = new Intent(RuntimeEnvironment.getApplication(), AddCameraActivity.class)
        .putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", true);
    AddCameraActivity a = Robolectric.buildActivity(AddCameraActivity.class, i).setup().get();
    idle(1);
    AdapterView<?> grid = a.findViewById(R.id.select_model_gv_camera_list);
    grid.performItemClick(null, 0, 0);
    idle(1);
    // Any other title means a model's power page is showing.
    assertTrue(!a.getString(R.string.add_camera).equals(title(a))); // on the model's power page
    a.onBackPressed();
    idle(1);
    // Back must not finish the wizard, only return it to the model page.
    assertTrue(!a.isFinishing());
    assertEquals(a.getString(R.string.add_camera), title(a));
  }

  /** A C13 (smart-config model) asks for its MAC after the reset, then waits for it on the connecting page. */
  @Test
  public void c13MacPageGoesOnToTheConnectingPage() throws Exception {
    AddCameraActivity a = openWizard(3, 2);
    idle(1);
    a.findViewById(R.id.fragment_add_camera_connect_power_btn_next).performClick();
    idle(1);
    a.findViewById(R.id.fragment_add_camera_press_btn_set_btn_next).performClick();
    idle(1);
    // After the reset, a C13 goes to the MAC page instead of the Wi-Fi page.
    assertEquals(a.getString(R.string.setup_smart_config_page_title), title(a));
    ((EditText) a.findViewById(R.id.fragment_smart_config_et_input_mac)).setText("00a1b2c3d4e5");
    a.findViewById(R.id.fragment_smart_config_btn_next).performClick();
    // Checked without idling, because Next shows the connecting page at once.
    assertTrue(a.findViewById(R.id.fragment_add_camera_scan_qrcode_connecting_img) != null);
    // no camera with that MAC comes on line here: the connecting page gives up after 2 minutes
    idle(150);
    assertEquals(a.getString(R.string.setup_add_camera_failed), title(a));
  }

  @Test
  public void wrongWifiPasswordEndsOnFailedPage() throws Exception {
    AddCameraActivity a = openWizard(5, 5);
    enterWifi(a, "wrongpass");
    // 30 s on the QR page; with the wrong password no camera joins, so the page waits for the
    // user.
    idle(30);
    // The camera never beeps; the user goes on to the connecting page anyway, which gives up after 2 minutes.
    a.findViewById(R.id.fragment_add_camera_generate_qrcode_btn_heard).performClick();
    idle(150);
    assertEquals(a.getString(R.string.setup_add_camera_failed), title(a));
    // Neither that id nor any other camera exists in the World afterwards.
    assertNull(World.get().camera("stndS_000000000001"));
    assertTrue(World.get().cameras.isEmpty());
  }

  /**
   * Alice's Kitchen (a C13) lost its Wi-Fi; on the home page she taps its "Change Wi-Fi", then "Re-add" in
   * the dialog: reset -> Wi-Fi -> smart config; the reset camera hears the settings, calls the phone back and is on
   * line again. The P2P engine is started as the player tests start it; the home page goes under the wizard (stopped),
   * and the app, in front while the wizard shows, keeps its session.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // the connecting page's steps measure their words as a phone does
  public void smartConfigEndsOnSuccessPage() throws Exception {
    World.Camera cam = new World.Camera();
    cam.deviceId = "stndS_00a1b2c3d4e5"; cam.name = "Kitchen"; cam.model = "966t1"; cam.online = false;
    // Owned under the World's own owner key for the account, so the camera appears in the home
    // page's list.
    cam.owner = World.ownerKey(World.get().accounts.get(0));
    World.get().cameras.add(cam);
    Context app = RuntimeEnvironment.getApplication();
    P2PWrapper p2p = P2PWrapper.getInstance(new P2pCallbackHandler());
    // P2P is started with a test product key, handed to P2pManager and logged in, all before the
    // home page is built.
    p2p.StartP2P(StoragePaths.getP2pConfigPath(), StoragePaths.getP2pCachePath(), "test-product-key", app, 1, false);
    P2pManager.setWrapper(p2p);
    P2pManager.login(app, LinkServiceUtils.getHandler(), UserSession.getToken(), UserSession.userName,
        UserSession.password, UserSession.unifiedId);
    org.robolectric.android.controller.ActivityController<DrawerMainActivity> shown = Robolectric.buildActivity(DrawerMainActivity.class).setup();
    DrawerMainActivity home = shown.get();
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    // Up to 20 s for the camera list to fill from the cloud.
    for (int i = 0; i < 20 && list.getChildCount() == 0; i++) idle(1);
    // Measuring and laying out the list at 1000 by 4000 px gives its rows real bounds, so their
    // buttons can be clicked.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 4000);
    list.getChildAt(0).findViewById(R.id.camera_item_tv_change_wifi).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The wizard is built from the intent the home page started, so it carries the re-add's
    // extras; the home page is then paused and stopped under it.
    AddCameraActivity a = Robolectric.buildActivity(AddCameraActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    shown.pause().stop();
    onHomeWifi(a);
    idle(1);
    // The re-add wizard starts on the reset page, with no power page, so this Next is pressed
    // first.
    a.findViewById(R.id.fragment_add_camera_press_btn_set_btn_next).performClick();
    idle(1);
    ((EditText) a.findViewById(R.id.fragment_add_camera_input_wifi_wifi_password)).setText("wifipass");
    a.findViewById(R.id.fragment_add_camera_input_wifi_btn_next).performClick();
    idle(1); // the connecting page shows its three steps side by side, the last within the phone's width
    View last = a.findViewById(R.id.fragment_add_camera_smart_config_connecting_pg_config_success);
    // The last step's right edge must fit within its parent's width, which relies on the native
    // text measuring this test turns on.
    assertTrue(last.getRight() <= ((View) last.getParent()).getWidth());
    // Up to 120 s for the camera to come back online and the title to turn to success.
    for (int i = 0; i < 120 && !a.getString(R.string.setup_add_camera_success).equals(title(a)); i++) idle(1);
    assertEquals(a.getString(R.string.setup_add_camera_success), title(a));
    assertTrue(World.get().camera(cam.deviceId).online);
    // The re-add brings the same camera back online, with no second entry.
    assertEquals(1, World.get().cameras.size());
  }
}
