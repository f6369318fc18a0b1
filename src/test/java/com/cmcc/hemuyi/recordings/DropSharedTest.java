package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;

import android.content.Intent;
import com.arcsoft.privarex.Player1Activity;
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

/** Job 34: drop a camera that another account shares with alice, from its player page; share a camera publicly. */
@RunWith(RobolectricTestRunner.class)
public class DropSharedTest {

  @Test
  public void droppingASharedCameraEndsTheShareAndTheCameraLeavesTheList() throws Exception {
    World w = RecWorld.start("");
    synchronized (w) {
      w.camera(RecWorld.CAM).owner = "b@mail.example";
      w.camera(RecWorld.CAM).sharedWith.add(RecWorld.EMAIL);
    }
    CameraManager.getInstance().loadServerCameras();
    Player1Activity page = Robolectric.buildActivity(Player1Activity.class, new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM)).setup().get();
    RecWorld.settle(null);
    page.findViewById(R.id.public_player_btn_share_cancel_l).performClick();
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    assertTrue(RecWorld.settle(page::isFinishing));
    assertTrue(w.camera(RecWorld.CAM).sharedWith.isEmpty());
    CameraManager.getInstance().loadServerCameras();
    assertNull(RecWorld.camera());
  }

  /** Job 34: the settings' "Share publicly" switch, confirmed, shares the camera publicly in the cloud; it reads on at the next visit. */
  @Test
  public void theSharePubliclySwitchSharesTheCamera() throws Exception {
    World w = RecWorld.start("");
    android.app.Activity settings = Robolectric.buildActivity(com.arcsoft.privarex.setting.CameraSettingActivity.class,
        new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM)).setup().get();
    RecWorld.settle(null);
    settings.findViewById(R.id.camera_setting_siv_share_public).findViewById(R.id.setting_tbtn_switcher).performClick();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(RecWorld.settle(() -> w.camera(RecWorld.CAM).publicShare));
    RecWorld.settle(null);
    settings.finish();
    settings = Robolectric.buildActivity(com.arcsoft.privarex.setting.CameraSettingActivity.class,
        new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM)).setup().get();
    RecWorld.settle(null);
    assertTrue(((com.arcsoft.privarex.widget.SettingItemView) settings.findViewById(R.id.camera_setting_siv_share_public)).isSwitchChecked());
  }
}
