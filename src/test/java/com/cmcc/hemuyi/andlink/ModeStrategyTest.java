/*
 * Drives the hub's modes pages end to end under Robolectric against the World cloud. setUp seeds
 * two modes and one strategy, installs the world and signs in; each test then starts from
 * openModes, which goes from the Mine tab through the automation row to ModeActivity. Robolectric
 * only records started activities, so each step reads the next Intent from the shadow and builds
 * the target activity by hand. idle advances the main looper while briefly sleeping the real
 * thread, and withText finds rows by their label so a click reaches the right row. Assertions read
 * the world's iot lists back to see what the app sent.
 */
package com.cmcc.hemuyi.andlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub's modes and the strategies of a mode, opened from the "Mine" tab, against the stand-in AndLink cloud. */
@RunWith(RobolectricTestRunner.class)
public class ModeStrategyTest {
  @Before
  public void setUp() throws Exception {
    // Boot comes first; the world built below is installed with World.reset only once it is fully
    // filled, and the login at the end runs against it.
    AppHost.boot();
    World w = new World();
    World.Account a = new World.Account();
    a.email = "a@mail.example";
    a.mobile = "13800000000";
    a.password = "secret1";
    a.active = true;
    w.accounts.add(a);
    // List.of is immutable, so the lists are copied into ArrayLists the tests can change; the
    // order puts Home at index 0 and Away at index 1, which the onOff assertions read back.
    w.iot.put("models", new ArrayList<>(List.of(mode("m1", "Home", "1"), mode("m2", "Away", "2"))));
    Map<String, Object> s = new LinkedHashMap<>();
    s.put("strategyId", "s1");
    s.put("modeId", "m1");
    s.put("strategyName", "Night light");
    s.put("valid", 1);
    s.put("strategyDescription", "");
    s.put("startTime", "00:00");
    s.put("endTime", "23:59");
    s.put("weekTime", "1111111");
    s.put("isPush", "1");
    s.put("pushContent", "");
    s.put("isDelay", "0");
    Map<String, Object> rule = new LinkedHashMap<>();
    rule.put("valid", 1);
    rule.put("conditons", new ArrayList<>());
    rule.put("actions", new ArrayList<>());
    // The one rule has no conditions and no actions; s1 belongs to m1, so it shows on Home's
    // detail page.
    s.put("rules", new ArrayList<>(List.of(rule)));
    w.iot.put("strategies", new ArrayList<>(List.of(s)));
    World.reset(w);
    UserSession.logout();
    // Signs in with the mobile number rather than the e-mail; idle(2000) gives the login's
    // callbacks time, and the assertion fails setUp if login did not finish.
    UserSession.login(RuntimeEnvironment.getApplication(), a.mobile, a.password, "", "", null);
    idle(2000);
    assertTrue(UserSession.isLoggedIn());
  }

  /**
   * Builds one mode record as the World stores it; the description is derived from the name, e.g.
   * "Home mode".
   */
  private static Map<String, Object> mode(String id, String name, String onOff) {
    Map<String, Object> m = new LinkedHashMap<>();
    m.put("modelId", id);
    m.put("modelName", name);
    m.put("onOff", onOff);
    m.put("description", name + " mode");
    return m;
  }

  /**
   * Runs ceil(ms / 100) rounds, each sleeping 20 ms of real time so work on other threads can post
   * back, then running 100 ms of main-looper time; idle(2000) is 20 rounds, and idle(150) is 2
   * rounds, or 200 ms of looper time.
   */
  static void idle(long ms) throws InterruptedException {
    for (long t = 0; t < ms; t += 100) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  /**
   * Depth-first search returning the first TextView whose text equals text exactly, or null;
   * callers call getParent on the result, so a missing label ends in a NullPointerException rather
   * than an assertion.
   */
  static View withText(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View r = withText(((ViewGroup) v).getChildAt(i), text);
        if (r != null) return r;
      }
    }
    return null;
  }

  /** The "Mine" tab's automation row opens the modes page. */
  static Activity openModes() throws Exception {
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    main.getPersonRadioButton().performClick();
    idle(100);
    main.findViewById(R.id.rl_automation).performClick();
    // The click only records the Intent; the modes page is built from it below and then given 2000
    // ms so its mode list can load.
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(ModeActivity.class.getName(), next.getComponent().getClassName());
    Activity modes = Robolectric.buildActivity(ModeActivity.class, next).setup().get();
    idle(2000);
    return modes;
  }

  @Test
  public void switchModeAndOpenItsStrategies() throws Exception {
    Activity modes = openModes();
    // The label's parent is the mode's row, so findViewById below reaches that row's own switch
    // and not the first switch on the page.
    View away = (View) withText(modes.getWindow().getDecorView(), "Away").getParent();
    away.findViewById(R.id.tb_al_mode_switch).performClick();
    idle(2000);
    // Switching Away on is expected to store "1" for Away and "2" for Home, the reverse of the
    // seed.
    assertEquals("1", World.get().iot("models").get(1).get("onOff"));
    assertEquals("2", World.get().iot("models").get(0).get("onOff"));

    View home = (View) withText(modes.getWindow().getDecorView(), "Home").getParent();
    // Clicking the row itself, not its switch, opens the mode's detail page, where the strategy of
    // m1 is listed.
    home.performClick();
    Intent detail = shadowOf(modes).getNextStartedActivity();
    assertEquals(ModeDetailActivity.class.getName(), detail.getComponent().getClassName());
    Activity page = Robolectric.buildActivity(ModeDetailActivity.class, detail).setup().get();
    idle(2000);
    assertNotNull(withText(page.getWindow().getDecorView(), "Night light"));
  }

  @Test
  public void failedModeSwitchIsUndone() throws Exception {
    Activity modes = openModes();
    // The token is dropped only after the page has loaded, so the list still shows; the switch
    // below is then expected to leave Away at "2", turn the toggle back off and show a toast.
    World.get().sessionToken = null;
    View away = (View) withText(modes.getWindow().getDecorView(), "Away").getParent();
    away.findViewById(R.id.tb_al_mode_switch).performClick();
    idle(2000);
    assertEquals("2", World.get().iot("models").get(1).get("onOff"));
    assertFalse(((CompoundButton) away.findViewById(R.id.tb_al_mode_switch)).isChecked());
    assertNotNull(ShadowToast.getTextOfLatestToast());
  }

  private static Map<String, Object> sensor(String id, String name) {
    Map<String, Object> p = new LinkedHashMap<>();
    p.put("paramId", "p_" + id);
    p.put("paramName", "Door");
    p.put("accessType", 4);
    p.put("value", "0");
    Map<String, Object> d = new LinkedHashMap<>();
    d.put("deviceId", id);
    d.put("deviceName", name);
    d.put("status", "2");
    d.put("paramList", new ArrayList<>(List.of(p)));
    return d;
  }

  /** A new strategy's condition offers every device of the account that reports a value. */
  @Test
  public void strategyConditionListsTheSensors() throws Exception {
    // Devices are added before openModes so the lists the pages load already hold both sensors.
    World.get().iot("devices").add(sensor("s1", "Front door"));
    World.get().iot("devices").add(sensor("s2", "Back door"));
    Activity modes = openModes();
    ((View) withText(modes.getWindow().getDecorView(), "Home").getParent()).performClick();
    Activity page = Robolectric.buildActivity(ModeDetailActivity.class, shadowOf(modes).getNextStartedActivity()).setup().get();
    idle(2000);
    // Add opens a choice; the custom-strategy entry is found by its string resource and clicked
    // through its parent row.
    page.findViewById(R.id.iv_al_mode_strategy_add).performClick();
    idle(500);
    ((View) withText(page.getWindow().getDecorView(), page.getString(R.string.al_mode_add_custom_strategy)).getParent()).performClick();
    idle(500);
    page.findViewById(R.id.al_strategy_trigger_conditon_add).performClick();
    idle(500);
    assertNotNull(withText(page.getWindow().getDecorView(), "Front door"));
    assertNotNull(withText(page.getWindow().getDecorView(), "Back door"));
  }

  /** Long-pressing the phone push row of a strategy asks to delete it and stays on the strategy. */
  @Test
  public void longPressOnPushRowStaysOnStrategy() throws Exception {
    // Set before the pages load; with isPush "0" the test expects the phone push row to be shown.
    World.get().iot("strategies").get(0).put("isPush", "0");
    Activity modes = openModes();
    ((View) withText(modes.getWindow().getDecorView(), "Home").getParent()).performClick();
    Activity page = Robolectric.buildActivity(ModeDetailActivity.class, shadowOf(modes).getNextStartedActivity()).setup().get();
    idle(2000);
    ((RecyclerView) page.findViewById(R.id.rv_al_strategy_list)).getChildAt(0).performClick();
    idle(500);
    View row = page.findViewById(R.id.rl_al_add_device_phone);
    assertEquals(View.VISIBLE, row.getVisibility());
    long down = SystemClock.uptimeMillis();
    // Both events share the down time, and the 1000 ms idle between them lets the view's
    // long-press timer fire before the release.
    row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
    idle(1000);
    row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    idle(500);
    assertNotNull(ShadowDialog.getLatestDialog());
    // A dialog is expected, and no fragment tagged STRATEGY_ADD_DEVICE_ACTION, so the long press
    // did not also act as a tap.
    assertNull(page.getFragmentManager().findFragmentByTag("STRATEGY_ADD_DEVICE_ACTION"));
  }

  /** A hub's alarm sound, added to a mode's controlled devices, opens the hub's H5 page with the account's hemu token. */
  @Test
  @Config(shadows = SensorPagesTest.PostingWebView.class)
  public void hubSoundPagePostsTheHemuToken() throws Exception {
    Map<String, Object> hub = sensor("hub01", "Hall hub");
    hub.put("deviceTypeId", "d107cd4bbb9c11e68b820050569d3255");
    // The cast is unchecked; it reuses the param map that sensor() built, so the edits below land
    // inside the hub's paramList.
    Map<String, Object> sound = ((List<Map<String, Object>>) hub.get("paramList")).get(0);
    sound.put("paramId", "cc512a15b9d44594a6267ff009283a91");
    sound.put("paramName", "Alarm sound");
    sound.put("accessType", 1);
    World.get().iot("devices").add(hub);
    Activity modes = openModes();
    ((View) withText(modes.getWindow().getDecorView(), "Home").getParent()).performClick();
    Activity page = Robolectric.buildActivity(ModeDetailActivity.class, shadowOf(modes).getNextStartedActivity()).setup().get();
    idle(2000);
    page.findViewById(R.id.iv_al_mode_device_add).performClick();
    idle(500);
    withText(page.getWindow().getDecorView(), "Hall hub").performClick();
    idle(500);
    withText(page.getWindow().getDecorView(), "Alarm sound").performClick();
    idle(500);
    // Shadow.extract returns the PostingWebView shadow installed by the method's Config; posted is
    // the last form body.
    String posted = ((SensorPagesTest.PostingWebView) Shadow.extract(page.findViewById(R.id.bwv_hub_light_color))).posted;
    // Only the prefix is checked, as more fields follow the deviceId; the message argument prints
    // the whole body on failure.
    assertTrue(posted, posted.startsWith("hemuToken=" + UserSession.getHemuToken() + "&deviceId=hub01&"));
  }
}
