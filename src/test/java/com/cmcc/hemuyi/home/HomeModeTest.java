/*
 * Drives the home page's mode check boxes against a scripted cloud world, then checks both the
 * world's stored mode records and the boxes. Each test seeds the "models" list with mode records
 * and signs in through HomeWorld. It opens the page with HomePageTest.openHome, presses a box and
 * advances time in 100 ms steps, so that cloud calls and their callbacks finish before the
 * asserts. shows searches a dialog's view tree for a given text.
 */
package com.cmcc.hemuyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import com.arcsoft.privarex.DrawerMainActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home page's mode switches turn the hub's modes on and off in the cloud. */
@RunWith(RobolectricTestRunner.class)
public class HomeModeTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  /**
   * Builds one mode record in insertion order. As the first test's asserts show, onOff "1" marks
   * the active mode (its box checked) and "2" an inactive one.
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
   * Depth-first search that is true when v is a TextView whose text equals text; otherwise it
   * recurses into each child. For a non-group the loop condition fails at once. contentEquals
   * compares against any CharSequence, so styled text still matches.
   */
  private static boolean shows(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
      if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
    return false;
  }

  @Test
  public void tappingAwaySwitchesTheHubToAway() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    world.iot.put("models", new ArrayList<>(List.of(mode("m1", "Home", "1"), mode("m2", "Away", "2"))));
    HomeWorld.signIn();
    DrawerMainActivity home = HomePageTest.openHome();
    assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mode_switch_container).getVisibility());
    CheckBox away = home.findViewById(R.id.cb_mode_2);
    assertEquals("Away", away.getText().toString());
    assertFalse(away.isChecked());
    assertTrue(((CheckBox) home.findViewById(R.id.cb_mode_1)).isChecked());

    // Pressing before the click and releasing after it brackets performClick as a finger down and
    // up would.
    away.setPressed(true);
    away.performClick();
    away.setPressed(false);
    // Twenty 100 ms idles give the cloud round trip and the refresh of the boxes up to two
    // simulated seconds.
    for (int i = 0; i < 20; i++)
      HomeWorld.idle(100);
    // Index 1 is Away and index 0 is Home, the order the list was seeded in; one tap must flip
    // both records.
    assertEquals("1", World.get().iot("models").get(1).get("onOff"));
    assertEquals("2", World.get().iot("models").get(0).get("onOff"));
    assertTrue(away.isChecked());
    assertFalse(((CheckBox) home.findViewById(R.id.cb_mode_1)).isChecked());
  }

  @Test
  public void modeNotYetSetUpAsksToConfigureAndStaysOff() {
    World world = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    Map<String, Object> away = mode("m2", "Away", "2");
    // With isInit set to 1 on Away, the asserts below expect the tap to bring up the configuration
    // tip instead of switching.
    away.put("isInit", 1);
    world.iot.put("models", new ArrayList<>(List.of(mode("m1", "Home", "1"), away)));
    HomeWorld.signIn();
    DrawerMainActivity home = HomePageTest.openHome();
    CheckBox box = home.findViewById(R.id.cb_mode_2);
    box.setPressed(true);
    box.performClick();
    box.setPressed(false);
    for (int i = 0; i < 10; i++)
      HomeWorld.idle(100);
    assertFalse(box.isChecked());
    // Away still reads "2", so no switch request reached the world.
    assertEquals("2", World.get().iot("models").get(1).get("onOff"));
    String tips = home.getString(R.string.mode_no_configuration_tips);
    // Only dialogs still showing count, so a tip dialog that opened and then closed fails this
    // check.
    assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && shows(d.getWindow().getDecorView(), tips)));
  }
}
