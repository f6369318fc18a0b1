/*
 * Checks two ways a camera's sharing changes, driving real activities under Robolectric and
 * reading the result back from the World model of the cloud. The first test makes the camera owned
 * by the second account and shared with the signed-in one, opens it from the home list into the
 * public player, confirms the drop, and expects the World's share list to empty and the reloaded
 * camera list to lose the camera. The second turns the settings page's public-share switch on
 * through its confirmation, reopens the page to see it checked, then turns it off and expects the
 * one private share to remain.
 */
package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.cmcc.hemuyi.standin.World;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.MaterialDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Drop a camera that another account shares with alice, from its player page; share a camera publicly. */
@RunWith(RobolectricTestRunner.class)
public class DropSharedTest {

  @Test
  public void droppingASharedCameraEndsTheShareAndTheCameraLeavesTheList() throws Exception {
    World w = RecWorld.start("");
    // Both edits are made while holding the World's own monitor, so any code that synchronizes on
    // the same object sees the new owner and the new share together.
    synchronized (w) {
      w.camera(RecWorld.CAM).owner = "b@mail.example";
      w.camera(RecWorld.CAM).sharedWith.add(RecWorld.EMAIL);
    }
    // Reloads so the camera manager sees the camera as shared rather than owned; without it the
    // home list would still show the camera as the user's own.
    CameraManager.getInstance().loadServerCameras();
    // The home page opens a camera shared with alice in the public player.
    DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    // Robolectric lays nothing out by itself, so each poll measures and lays out the list at 1000
    // by 4000 pixels until a row is bound; without this there would be no child to click.
    RecWorld.settle(() -> { list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)); list.layout(0, 0, 1000, 4000); return list.getChildCount() > 0; });
    list.getChildAt(0).performClick();
    // next fails the test if the click started any page other than the public player.
    PublicCameraPlayerActivity page = RecWorld.next(home, PublicCameraPlayerActivity.class);
    View drop = page.findViewById(R.id.public_player_btn_share_cancel_l);
    assertTrue(drop.isShown());
    drop.performClick();
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    assertTrue(RecWorld.settle(page::isFinishing));
    assertTrue(w.camera(RecWorld.CAM).sharedWith.isEmpty());
    // A second reload makes getCameraInfo answer from the cloud list as it is after the drop, so
    // the null below shows the camera is gone.
    CameraManager.getInstance().loadServerCameras();
    assertNull(RecWorld.camera());
  }

  /** The settings' "Share publicly" switch, confirmed, shares the camera publicly in the cloud; it reads on at the next visit, and off there ends that share and keeps bob's. */
  @Test
  public void theSharePubliclySwitchSharesTheCamera() throws Exception {
    // The extra key gives the camera one private share before the test starts; the final check
    // expects that share to survive.
    World w = RecWorld.start("\"sharedWith\":[\"b@mail.example\"],");
    android.app.Activity settings = Robolectric.buildActivity(com.arcsoft.privarex.setting.CameraSettingActivity.class,
        new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM)).setup().get();
    // With no condition, settle runs its full wait of about 6 s, so the page's loads can finish
    // before the switch is touched.
    RecWorld.settle(null);
    settings.findViewById(R.id.camera_setting_siv_share_public).findViewById(R.id.setting_tbtn_switcher).performClick();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(RecWorld.settle(() -> w.camera(RecWorld.CAM).publicShare));
    // Pending work is drained before the page closes, and a fresh page is built so the switch
    // shows the state read back from the cloud.
    RecWorld.settle(null);
    settings.finish();
    settings = Robolectric.buildActivity(com.arcsoft.privarex.setting.CameraSettingActivity.class,
        new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM)).setup().get();
    RecWorld.settle(null);
    assertTrue(((com.arcsoft.privarex.widget.SettingItemView) settings.findViewById(R.id.camera_setting_siv_share_public)).isSwitchChecked());
    settings.findViewById(R.id.camera_setting_siv_share_public).findViewById(R.id.setting_tbtn_switcher).performClick();
    // Turning the switch off is followed by no dialog click, so this waits only on the cloud flag
    // clearing.
    assertTrue(RecWorld.settle(() -> !w.camera(RecWorld.CAM).publicShare));
    assertEquals(1, w.camera(RecWorld.CAM).sharedWith.size());
  }
}
