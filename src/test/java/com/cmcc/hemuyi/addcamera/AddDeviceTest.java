/*
 * Drives the sensor branch of the add-device wizard under Robolectric, with the World fixture's
 * "devices" and "pairing" lists acting as the cloud. boot resets World to one active account and
 * one online hub, logs in, waits for loginState 1 and refreshes the device manager's hub list.
 * doorSensorPage opens the grid and taps the entry with item id 9, and addDoorSensor then presses
 * Next on its prepare page. Each test polls the activity for the success or failure views, and
 * idle advances the main looper one simulated second per step. doorSensorPage is package-visible
 * because HubAddTest reuses it.
 */
package com.cmcc.hemuyi.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a door sensor to alice's hub from the add-device grid; the hub is opened for joining and the
 * sensor in pairing mode near it joins.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    World w = new World();
    World.Account a = new World.Account();
    a.email = "a@mail.example"; a.password = "secret1"; a.active = true;
    w.accounts.add(a);
    // The hub record comes from device(), so it is online ("1") with status "2";
    // offlineHubTakesNoSensor later changes online to "0" on this same map.
    w.iot("devices").add(device("hub01", "Hub", "d107cd4bbb9c11e68b820050569d3255"));
    // From here on World.get() returns w, so the tests add to its lists through World.get() after
    // boot.
    World.reset(w);
    // UserSession holds its state in static fields, so it is logged out before each login to keep
    // one test's session out of the next.
    UserSession.logout();
    UserSession.login(RuntimeEnvironment.getApplication(), a.email, "secret1", "", "", null);
    // Polls for up to 100 simulated seconds until loginState is 1; if that never happens the loop
    // just ends and the later assertions fail instead.
    for (int i = 0; i < 100 && UserSession.loginState != 1; i++) idle(1);
    // Loads the hub list that doorSensorPage later waits on through getHubs().
    AndLinkDeviceManager.getInstance().refreshDevices(); // as the home page does
  }

  /**
   * Builds one device in the map shape the World lists hold; every device made here has online "1"
   * and status "2".
   */
  private static Map<String, Object> device(String id, String name, String typeId) {
    Map<String, Object> d = new LinkedHashMap<>();
    d.put("deviceId", id); d.put("deviceName", name); d.put("deviceTypeId", typeId);
    d.put("online", "1"); d.put("status", "2");
    return d;
  }

  /**
   * Each step sleeps 20 ms of real time so background threads can answer, then runs one simulated
   * second on the main looper; idle(3) gives 3 s of looper time in about 60 ms.
   */
  private static void idle(long seconds) throws InterruptedException {
    for (int i = 0; i < seconds; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
  }

  /** Grid (once it knows a hub) -> door sensor (the model list's 10th entry): its prepare page. */
  static AddDeviceActivity doorSensorPage() throws InterruptedException {
    // setup() takes the activity through create, start and resume, so the grid exists before it is
    // searched.
    AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
    // Waits up to 50 steps for the manager to report a hub; if none appears the click below still
    // happens.
    for (int i = 0; i < 50 && AndLinkDeviceManager.getInstance().getHubs().isEmpty(); i++) idle(1);
    AdapterView<?> grid = add.findViewById(R.id.select_model_gv_device_list);
    // The grid cell and the item id can differ, so the loop scans positions until the adapter
    // reports id 9.
    int cell = 0;
    while (grid.getAdapter().getItemId(cell) != 9) cell++;
    // The view argument is null; only the position and the id 9 reach the grid's click listener.
    grid.performItemClick(null, cell, 9);
    // One step lets the prepare page appear before callers look up its buttons.
    idle(1);
    return add;
  }

  /** ... -> prepare -> Next: the hub is opened and waited on. */
  private static AddDeviceActivity addDoorSensor() throws InterruptedException {
    AddDeviceActivity add = doorSensorPage();
    // Next starts opening the hub, and the method returns without waiting, so callers poll for the
    // outcome.
    add.findViewById(R.id.add_device_prepare_btn_next).performClick();
    return add;
  }

  /**
   * The id must name a TextView on the page currently shown.
   */
  private static String shown(AddDeviceActivity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void sensorInPairingModeJoinsTheHub() throws Exception {
    // The sensor goes into "pairing" before the wizard starts, so it is already waiting when the
    // hub is opened.
    World.get().iot("pairing").add(device("sensor07", "Door", "d0sensortype"));
    AddDeviceActivity a = addDoorSensor();
    // Waits up to 60 simulated seconds for the success page's Finish button to exist.
    for (int i = 0; i < 60 && a.findViewById(R.id.add_device_success_btn_finish) == null; i++) idle(1);
    assertEquals(a.getString(R.string.add_device_sensor_success), shown(a, R.id.add_device_success_tv_content));
    assertEquals(a.getString(R.string.add_sensor), shown(a, R.id.add_camera_tv_title));
    // Index 1 because index 0 is hub01 from boot; the joined sensor is appended after it.
    Map<String, Object> sensor = World.get().iot("devices").get(1);
    assertEquals("sensor07", sensor.get("deviceId"));
    assertEquals("hub01", sensor.get("parentDeviceId"));
  }

  /** The hub was removed from the account after the list loaded: opening it fails and the wizard ends on the failure page. */
  @Test
  public void hubGoneEndsOnFailedPage() throws Exception {
    AddDeviceActivity a = doorSensorPage();
    // The cloud's device list is cleared after the grid has already loaded the hub, so the app
    // still holds the hub locally while the cloud has none.
    World.get().iot("devices").clear();
    a.findViewById(R.id.add_device_prepare_btn_next).performClick();
    // At most 10 steps are allowed for the failure page's retry button to appear.
    for (int i = 0; i < 10 && a.findViewById(R.id.add_device_failed_btn_retry) == null; i++) idle(1);
    assertTrue(a.findViewById(R.id.add_device_failed_btn_retry).isShown());
    // The toast carries the open-hub timeout text, even though the hub was never there to open.
    assertEquals(a.getString(R.string.open_hub_timeout), ShadowToast.getTextOfLatestToast());
  }

  /** A sensor needs an online hub: with the only hub offline the grid says so and stays. */
  @Test
  public void offlineHubTakesNoSensor() throws Exception {
    // get(0) is hub01; it is set offline before refreshDevices so the manager reloads it in that
    // state.
    World.get().iot("devices").get(0).put("online", "0");
    AndLinkDeviceManager.getInstance().refreshDevices();
    // Unlike doorSensorPage there is no wait for hubs here, because the list was refreshed just
    // above.
    AddDeviceActivity a = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
    AdapterView<?> grid = a.findViewById(R.id.select_model_gv_device_list);
    int cell = 0;
    while (grid.getAdapter().getItemId(cell) != 9) cell++;
    grid.performItemClick(null, cell, 9);
    idle(1);
    assertEquals(a.getString(R.string.add_device_hub_offline_toast), ShadowToast.getTextOfLatestToast());
    // A null Next button shows that the prepare page never opened.
    assertNull(a.findViewById(R.id.add_device_prepare_btn_next));
    // The title still reads the grid's add-device string, so the wizard stayed on the grid.
    assertEquals(a.getString(R.string.add_device), shown(a, R.id.add_camera_tv_title));
  }
}
