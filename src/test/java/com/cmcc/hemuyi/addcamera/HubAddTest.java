/*
 * Drives the hub branch of the add-device wizard. boot logs in an account with userId 41 and no
 * devices. addHub taps grid item id 7, passes the prepare page, fills the Wi-Fi form with "home"
 * and "wifi1234" and presses Next. A hub placed in World's "setup" list is what the search finds;
 * after a successful add the hub shows up in "devices" carrying the user id as a string. closeHubs
 * calls Hubs.close after every test, whether the test passed or failed.
 */
package com.cmcc.hemuyi.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.discovery.AddDeviceActivity;
import com.cmcc.hemuyi.standin.Hubs;
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding a hub (gateway) that is in set-up mode on the home network (AppHost points the app's hub search here). */
@RunWith(RobolectricTestRunner.class)
public class HubAddTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    World w = new World();
    World.Account a = new World.Account();
    // userId 41 is checked at the end, when the added hub must carry it as the string "41".
    a.email = "a@mail.example"; a.password = "secret1"; a.active = true; a.userId = 41;
    w.accounts.add(a);
    World.reset(w);
    UserSession.logout();
    UserSession.login(RuntimeEnvironment.getApplication(), a.email, "secret1", "", "", null);
    for (int i = 0; i < 100 && UserSession.loginState != 1; i++) idle(1);
    // The account has no devices at this point, so the hub list starts empty.
    AndLinkDeviceManager.getInstance().refreshDevices();
  }

  @After
  public void closeHubs() {
    Hubs.close();
  }

  /**
   * Same stepping as AddDeviceTest: 20 ms of real time and one simulated second per step.
   */
  private static void idle(long seconds) throws InterruptedException {
    for (int i = 0; i < seconds; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
  }

  /** Grid -> hub (the model list's 8th entry) -> prepare -> home Wi-Fi -> connecting. */
  private static AddDeviceActivity addHub() throws InterruptedException {
    AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
    AdapterView<?> grid = add.findViewById(R.id.select_model_gv_device_list);
    int cell = 0;
    while (grid.getAdapter().getItemId(cell) != 7) cell++;
    grid.performItemClick(null, cell, 7);
    // One step between pages lets each page come up before its buttons are looked up.
    idle(1);
    add.findViewById(R.id.add_device_prepare_btn_next).performClick();
    idle(1);
    ((TextView) add.findViewById(R.id.add_device_wifi_et_ssid)).setText("home");
    ((TextView) add.findViewById(R.id.add_device_wifi_et_pwd)).setText("wifi1234");
    // Next on the Wi-Fi page starts connecting; addHub returns without waiting, so the tests poll.
    add.findViewById(R.id.add_device_wifi_btn_next).performClick();
    return add;
  }

  @Test
  public void hubInSetUpModeJoinsTheAccount() throws Exception {
    Map<String, Object> hub = new LinkedHashMap<>();
    hub.put("deviceId", "hub09"); hub.put("deviceName", "Hub"); hub.put("mac", "AA:BB:CC:00:00:09");
    hub.put("deviceTypeId", "d107cd4bbb9c11e68b820050569d3255");
    // The hub is added to "setup" before addHub, so the search can already find it.
    World.get().iot("setup").add(hub);
    AddDeviceActivity a = addHub();
    // Allows up to 300 simulated seconds for the success page.
    for (int i = 0; i < 300 && a.findViewById(R.id.add_device_success_btn_finish) == null; i++) idle(1);
    assertEquals(a.getString(R.string.add_device_gateway_success),
        ((TextView) a.findViewById(R.id.add_device_success_tv_content)).getText().toString());
    assertEquals(a.getString(R.string.add_hub), ((TextView) a.findViewById(R.id.add_camera_tv_title)).getText().toString());
    // get(0) because the account had no devices before; the user id is stored as a string.
    assertEquals("41", World.get().iot("devices").get(0).get("userId"));
    // a sensor next: the grid, opened again, knows the new hub, and its door sensor opens the sensor's prepare page
    assertTrue(AddDeviceTest.doorSensorPage().findViewById(R.id.add_device_prepare_btn_next).isShown());
  }

  /** No hub answers the search: after its 18 rounds of 5 s (real time: socket timeouts) the wizard ends on the failure page. */
  @Test
  public void noHubAnsweringEndsOnFailedPage() throws Exception {
    AddDeviceActivity a = addHub();
    // Each round sleeps 500 ms, plus idle's 20 ms, because the search's timeouts run in real time:
    // 18 rounds of 5 s need about 90 real seconds, and 600 rounds allow about 312.
    for (int i = 0; i < 600 && a.findViewById(R.id.add_device_failed_btn_retry) == null; i++) {
      Thread.sleep(500);
      idle(1);
    }
    assertTrue(a.findViewById(R.id.add_device_failed_btn_retry).isShown());
  }
}
