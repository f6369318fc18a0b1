/*
 * Checks that two door sensors appear on the home page's sensor grid and that tapping one opens
 * its details page and then its settings page, both for that device. boot installs a world with
 * one account, seeds a sensor type and two devices into it, and signs in, polling until the login
 * state reaches 1. Robolectric only records started activities, so each test reads the next Intent
 * and builds the activity from it. PostingWebView, which ModeStrategyTest also uses, captures the
 * body each web view posts so it can be compared with the account's hemu token.
 */
package com.cmcc.hemuyi.andlink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkSensorDetailsActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkSensorSettingActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** Alice's two door sensors on the home page's sensor grid; she taps one, its details page opens, then its settings. */
@RunWith(RobolectricTestRunner.class)
public class SensorPagesTest {
  /** The host's web view, keeping the form last posted to it. */
  @Implements(android.webkit.WebView.class)
  public static class PostingWebView extends AppHost.HostWebView {
    /**
     * Last form body, decoded as UTF-8; null until postUrl runs.
     */
    String posted;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
      // Records the body, then hands on to the host's web view so the page still loads as it would
      // without the shadow.
      posted = new String(postData, java.nio.charset.StandardCharsets.UTF_8);
      super.postUrl(url, postData);
    }
  }

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    World w = new World();
    World.Account a = new World.Account();
    a.email = "a@mail.example"; a.password = "secret1"; a.active = true;
    w.accounts.add(a);
    // The type and devices are added after reset, through World.get(), so they land in the
    // installed world.
    World.reset(w);
    Map<String, Object> type = new LinkedHashMap<>();
    type.put("deviceTypeId", "d0sensortype");
    type.put("deviceTypeName", "Door sensor");
    World.get().iot("deviceTypes").add(type);
    World.get().iot("devices").add(sensor("sensor01", "Front door"));
    World.get().iot("devices").add(sensor("sensor02", "Back door"));
    UserSession.logout();
    UserSession.login(RuntimeEnvironment.getApplication(), a.email, "secret1", "", "", null);
    // Polls at most 100 times, 50 s of looper time in all, and stops as soon as loginState is 1;
    // nothing asserts here, so a login that never completes surfaces later in the tests.
    for (int i = 0; i < 100 && UserSession.loginState != 1; i++) idle();
  }

  private static Map<String, Object> sensor(String id, String name) {
    Map<String, Object> d = new LinkedHashMap<>();
    d.put("deviceId", id); d.put("deviceName", name); d.put("deviceTypeId", "d0sensortype");
    // Online, with an empty paramList; both devices share the seeded type.
    d.put("online", "1"); d.put("status", "2"); d.put("paramList", new ArrayList<>());
    return d;
  }

  /**
   * One poll: a 20 ms real sleep for other threads, then 500 ms of main-looper time.
   */
  private static void idle() throws InterruptedException {
    Thread.sleep(20);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  @Test
  public void sensorOnHomePageOpensItsDetailsThenSettings() throws Exception {
    DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    GridView grid = home.findViewById(R.id.gv_sensor_list);
    // The grid fills asynchronously; this waits up to 40 polls, 20 s of looper time, for two
    // cells.
    for (int i = 0; i < 40 && grid.getChildCount() < 2; i++) idle();
    // Cell 1 is expected to be Back door, that is sensor02, which the deviceId extra below
    // confirms.
    View cell = grid.getChildAt(1);
    assertEquals("Back door", ((TextView) cell.findViewById(R.id.tv_sensor_name)).getText().toString());
    cell.performClick();
    Intent intent = shadowOf(home).getNextStartedActivity();
    AndLinkSensorDetailsActivity details = Robolectric.buildActivity(AndLinkSensorDetailsActivity.class, intent).setup().get();
    assertEquals("Back door", ((TextView) details.findViewById(R.id.tv_sensor_name)).getText().toString());
    details.findViewById(R.id.iv_sensor_setting).performClick();
    Intent settings = shadowOf(details).getNextStartedActivity();
    assertEquals(AndLinkSensorSettingActivity.class.getName(), settings.getComponent().getClassName());
    assertEquals("sensor02", settings.getStringExtra("com.cmcc.hemuyi.deviceId"));
    // Only checks that the settings page sets up without throwing.
    Robolectric.buildActivity(AndLinkSensorSettingActivity.class, settings).setup();
  }

  /** The details and settings pages post the account's hemu token as their hemuToken, as the other smart-home pages do. */
  @Test
  @Config(shadows = PostingWebView.class)
  public void sensorPagesPostTheHemuToken() throws Exception {
    DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    GridView grid = home.findViewById(R.id.gv_sensor_list);
    for (int i = 0; i < 40 && grid.getChildCount() < 2; i++) idle();
    grid.getChildAt(1).performClick();
    AndLinkSensorDetailsActivity details =
        Robolectric.buildActivity(AndLinkSensorDetailsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    // Exact match: the details page posts just the token and the deviceId, with nothing after
    // them.
    assertEquals("hemuToken=" + UserSession.getHemuToken() + "&deviceId=sensor02",
        ((PostingWebView) Shadow.extract(details.findViewById(R.id.bwv_sensor_details))).posted);
    details.findViewById(R.id.iv_sensor_setting).performClick();
    AndLinkSensorSettingActivity settings =
        Robolectric.buildActivity(AndLinkSensorSettingActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
    assertEquals("hemuToken=" + UserSession.getHemuToken() + "&deviceId=sensor02",
        ((PostingWebView) Shadow.extract(settings.findViewById(R.id.bwv_sensor_setting))).posted);
  }
}
