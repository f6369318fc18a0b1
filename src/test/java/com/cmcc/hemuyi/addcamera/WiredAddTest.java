/*
 * Adds a camera through the wired branch of the camera wizard. boot puts an account and an unowned
 * camera into World, logs in by filling the real LoginActivity form, then starts the P2P session.
 * The test taps grid position 5, builds AddCameraActivity from the Intent the grid started,
 * chooses cable mode, types the camera's MAC and presses Next. It then checks that the camera is
 * owned by the account and that the page shows its success title. The StepClock shadow makes the
 * connecting page's timed polls follow the looper time that idle advances.
 */
package com.cmcc.hemuyi.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.RunApp;
import com.cmcc.hemuyi.discovery.AddCameraActivity;
import com.cmcc.hemuyi.discovery.AddDeviceActivity;
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A C20 added by cable: the user picks the wired mode and types the MAC from the camera's label. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunApp.StepClock.class) // the connecting page's 15 s polls wait for the test's clock, as on a phone
public class WiredAddTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    World w = new World();
    World.Account a = new World.Account();
    a.email = "a@mail.example"; a.mobile = "13800000000"; a.password = "secret1"; a.active = true;
    w.accounts.add(a);
    World.Camera cam = new World.Camera(); // plugged in by cable, waiting in set-up mode
    // The last twelve characters of this id are the MAC the test types later, here in lower case.
    cam.deviceId = "stndS_00a1b2c3d4e5"; cam.name = "Hall";
    w.cameras.add(cam);
    World.reset(w);
    // Every data source the shadow media player is given reports a 1000 ms duration and no
    // preparation delay, so any player the pages create can be prepared.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    UserSession.logout();
    // Login goes through the login screen's own form rather than UserSession.login.
    Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // Starting at the login button, the loop climbs parents until a view contains the password
    // field, so both fields and the button are taken from that one form.
    android.view.View page = login.findViewById(R.id.btn_login);
    while (page.findViewById(R.id.et_password) == null) page = (android.view.View) page.getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText(a.mobile);
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    // Waits up to 50 simulated seconds for the session to log in.
    for (int i = 0; i < 50 && !UserSession.isLoggedIn(); i++) idle(1);
    // the app's P2P session, as the home page logs in on resume: the bound camera tells the app it is on line
    P2pManager.login(login, LinkServiceUtils.getHandler(), UserSession.getToken(), UserSession.userName,
        UserSession.password, UserSession.unifiedId);
  }

  private static void idle(long seconds) throws InterruptedException {
    for (int i = 0; i < seconds; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
  }

  @Test
  public void wiredCameraJoinsTheAccountByItsMac() throws Exception {
    World.Camera den = new World.Camera(); // alice's camera of an earlier QR code add, whose id that page kept
    // Den is owned and online, so the account already has one camera when the wizard starts.
    den.deviceId = "stndS_000000000002"; den.name = "Den"; den.owner = "a@mail.example"; den.online = true;
    World.get().cameras.add(den);
    // Before the grid opens, den's id is stored under this key in the "GeneralInfo" preferences,
    // so the wizard starts with a kept id from an earlier add.
    com.arcsoft.privarex.utils.PrefsHelper.open(RuntimeEnvironment.getApplication(), "GeneralInfo").put("com.cmcc.hemuyi.AddHeMuCameraSrcId", den.deviceId).commit();
    AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
    ((AdapterView<?>) add.findViewById(R.id.select_model_gv_device_list)).performItemClick(null, 5, 5);
    // Robolectric only records the started Intent, so the test builds the wizard activity from it.
    Intent wizard = shadowOf(add).getNextStartedActivity();
    AddCameraActivity a = Robolectric.buildActivity(AddCameraActivity.class, wizard).setup().get();
    idle(1);
    a.findViewById(R.id.fragment_add_camera_connect_power_tv_choose_wifi).performClick(); // "by cable"
    idle(1);
    ((EditText) a.findViewById(R.id.fragment_smart_config_et_input_mac)).setText("00A1B2C3D4E5");
    a.findViewById(R.id.fragment_smart_config_btn_next).performClick();
    String success = a.getString(R.string.setup_add_camera_success);
    TextView title = a.findViewById(R.id.add_camera_tv_title);
    // the camera comes on line as it is bound: the page ends on its success well before its 2-minute timeout
    for (int i = 0; i < 60 && !success.equals(title.getText().toString()); i++) idle(1);
    // Checks the cloud side: the camera is now bound to the account's email.
    assertEquals("a@mail.example", World.get().camera("stndS_00a1b2c3d4e5").owner);
    assertEquals(success, title.getText().toString());
    assertEquals("Hall", ((TextView) a.findViewById(R.id.fragment_add_camera_success_tv_camera_name)).getText().toString());
    a.findViewById(R.id.fragment_add_camera_success_btn_done).performClick();
    idle(1);
    assertTrue(add.isFinishing()); // the grid that started the wizard ends with it: Done is back on the list
  }
}
