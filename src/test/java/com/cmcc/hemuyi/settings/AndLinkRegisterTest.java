/*
 * Tests the camera settings' AndLink register row. boot builds a world through SettingsWorld with
 * a camera whose id ends in the MAC without colons, and marks the camera AndLink-capable. It lists
 * the camera in the world's "setup" IoT list, then refreshes both the camera list and
 * AndLinkDeviceManager before any page opens. A camera counts as bound when the world's "devices"
 * list holds an entry with its MAC under "MAC" and the account's userId "7".
 */
package com.cmcc.hemuyi.settings;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.widget.SettingItemView;
import com.cmcc.hemuyi.standin.Hubs;
import com.cmcc.hemuyi.standin.World;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An AndLink-capable camera in set-up mode on the network is registered and bound to the account. */
@RunWith(RobolectricTestRunner.class)
public class AndLinkRegisterTest {
  static final String MAC = "a0:b1:c2:d3:e4:f5";
  World.Camera cam;

  @Before
  public void boot() throws Exception {
    World w = new World();
    // The camera id is the prefix plus the MAC without colons, giving "xxxxS_a0b1c2d3e4f5".
    cam = SettingsWorld.start(w, "xxxxS_" + MAC.replace(":", ""));
    cam.features = 1 << 12; // the cloud reports the camera AndLink-capable
    Map<String, Object> lan = new LinkedHashMap<>(); // the camera answers AndLink set-up on the network
    // The set-up entry reuses the camera's did and name, so it can be matched to the camera in the
    // cloud.
    lan.put("deviceId", "andlink-" + cam.did); lan.put("deviceName", cam.name); lan.put("deviceTypeId", "camera"); lan.put("mac", MAC);
    World.get().iot("setup").add(lan);
    // Both loads run before open, so the page built there finds the camera and the AndLink device
    // list already loaded.
    com.arcsoft.privarex.camera.CameraManager.getInstance().loadServerCameras();
    AndLinkDeviceManager.getInstance().refreshDevices(); // as the home page does
  }

  @After
  public void closeLan() {
    // Runs after every test, so whatever Hubs holds does not carry into the next one.
    Hubs.close();
  }

  private CameraSettingActivity open() {
    Intent i = new Intent().putExtra("com.cmcc.hemuyi.src", cam.deviceId);
    CameraSettingActivity a = Robolectric.buildActivity(CameraSettingActivity.class, i).setup().get();
    CameraSettingTest.settle(null);
    return a;
  }

  private static String subtitle(CameraSettingActivity a) {
    return ((android.widget.TextView) a.findViewById(R.id.camera_setting_andlink_register).findViewById(R.id.setting_tv_subtitle)).getText().toString();
  }

  @Test
  public void registersCameraWithAndLink() {
    CameraSettingActivity a = open();
    View item = a.findViewById(R.id.camera_setting_andlink_register);
    assertEquals(View.VISIBLE, item.getVisibility());
    assertEquals(a.getString(R.string.andlink_unbound_yet), subtitle(a));
    CameraSettingTest.tap(a, R.id.camera_setting_andlink_register);
    // Waits until the world's devices list holds an entry with this MAC and userId "7", and then
    // until the subtitle reads as bound.
    assertTrue(CameraSettingTest.settle(() -> World.get().iot("devices").stream().anyMatch(d -> MAC.equals(d.get("MAC")) && "7".equals(d.get("userId")))));
    assertTrue(CameraSettingTest.settle(() -> a.getString(R.string.andlink_already_bound).equals(subtitle(a))));
  }

  /**
   * True only when the latest dialog is showing and some view in its window carries the text. With
   * no dialog, found stays empty and the result is false.
   */
  static boolean dialogSays(String text) {
    android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    java.util.ArrayList<View> found = new java.util.ArrayList<>();
    if (d != null && d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    return !found.isEmpty();
  }

  /** A camera the account already holds in AndLink shows as bound. */
  @Test
  public void boundCameraShowsBound() {
    // Moves the camera's entry from the setup list to the bound devices, adding the keys a bound
    // entry carries. The manager is then refreshed before the page opens, so it starts out bound.
    Map<String, Object> lan = World.get().iot("setup").remove(0);
    lan.put("userId", "7"); lan.put("online", "1"); lan.put("status", "2"); lan.put("MAC", MAC);
    World.get().iot("devices").add(lan);
    AndLinkDeviceManager.getInstance().refreshDevices();
    CameraSettingActivity a = open();
    assertEquals(a.getString(R.string.andlink_already_bound), subtitle(a));
  }
}
