/*
 * Checks two ways of restarting a camera: the HD/SD switch in the live player's settings menu, and
 * the reboot item in the camera settings page's more menu. Each test opens its activity for Hall
 * through the com.cmcc.hemuyi.src extra and confirms the restart dialog. restarts() then waits for
 * the world's camera to go off line and come back. The @After hook waits for Hall to be on line
 * again so the next test does not begin while it is down.
 */
package com.cmcc.hemuyi.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Restarting the camera from the player and from its settings (own class: the camera drops off line). */
@RunWith(RobolectricTestRunner.class)
public class RebootTest {
  static final String HALL = "abcdS_000000000001";

  @Before
  public void boot() throws Exception {
    // Boot, world set-up and sign-in run before every test, in that order, so both tests start
    // signed in with Hall on line.
    AppHost.boot();
    PlayerWorld.start(PlayerWorld.camera(HALL, "Hall", true));
    PlayerWorld.signIn();
  }

  /** The restart settles (the camera is back on line) before the next test starts. */
  @After
  public void settle() {
    // The result is ignored: if Hall never returns, the wait simply ends after its rounds.
    PlayerWorld.until(() -> World.get().camera(HALL).online);
  }

  /** The camera drops off line and comes back. */
  static void restarts() {
    // Both waits must succeed in order, since only seeing Hall on line at the end would not show
    // that a restart happened.
    assertTrue(PlayerWorld.until(() -> !World.get().camera(HALL).online));
    assertTrue(PlayerWorld.until(() -> World.get().camera(HALL).online));
  }

  @Test
  public void playerRestartsTheCameraAfterConfirm() {
    Intent intent = new Intent().putExtra("com.cmcc.hemuyi.src", HALL);
    ActivityController<Player1Activity> screen = Robolectric.buildActivity(Player1Activity.class, intent).setup();
    Player1Activity page = screen.get();
    PlayerWorld.idle(500);
    page.findViewById(R.id.player1bar_ib_setting).performClick();
    // The latest AlertDialog is taken first as the settings menu and then, after the switch, as
    // the confirmation.
    AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
    // an owned camera on line offers its HD/SD switch, which restarts it
    LivePlayerTest.tap(menu.findViewById(R.id.hdsd_ss_switcher));
    PlayerWorld.idle(100);
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    // The positive button confirms the restart; only after it is the camera expected to drop off
    // line.
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    restarts();
    screen.pause().stop().destroy();
  }

  @Test
  public void settingsRebootRestartsTheCamera() {
    Intent intent = new Intent().putExtra("com.cmcc.hemuyi.src", HALL);
    ActivityController<CameraSettingActivity> screen = Robolectric.buildActivity(CameraSettingActivity.class, intent).setup();
    CameraSettingActivity page = screen.get();
    PlayerWorld.idle(500);
    page.findViewById(R.id.camera_setting_actionmore).performClick();
    // The more menu is a PopupWindow and is read from the application shadow as the most recent
    // one shown.
    PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    menu.getContentView().findViewById(R.id.more_reboot_camera).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    restarts();
    // the page read the profile again while the camera restarted: the cloud answered ("Loading profile failed" hides this block)
    assertTrue(page.findViewById(R.id.camera_setting_ll_block_camera).isShown());
    screen.pause().stop().destroy();
  }
}
