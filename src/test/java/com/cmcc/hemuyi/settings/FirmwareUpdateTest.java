package com.cmcc.hemuyi.settings;

import static org.junit.Assert.*;

import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.update.UpdateManager;
import com.cmcc.hemuyi.standin.World;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.MaterialDialog;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home page offers a camera's newer firmware; taking it updates the camera. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
  World.Camera cam;

  @Before
  public void boot() throws Exception {
    // The cloud serves the firmware package the camera fetches (the world's "downloads" folder).
    File dir = Files.createTempDirectory("hemuyi-fw").toFile();
    new File(dir, "downloads").mkdirs();
    Files.write(new File(dir, "downloads/standin").toPath(), "firmware 1.2.0".getBytes("UTF-8"));
    System.setProperty("hemuyi.world", new File(dir, "world.json").getPath());
    World w = new World();
    w.firmware.put("standin", "1.2.0"); // the newest firmware the cloud holds for the cameras' model
    UpdateManager.setSuppressed(false);
    cam = SettingsWorld.start(w, "xxxxS_00000000cam1");
  }

  @After
  public void clear() {
    System.clearProperty("hemuyi.world");
  }

  @Test
  public void homePageOffersAndInstallsNewFirmware() {
    Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    assertTrue(CameraSettingTest.settle(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
    MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
    // the offer names the app the firmware works with, not the phone's model
    assertTrue(String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage()).contains("works with " + d.getContext().getString(R.string.app_name)));
    d.getActionButton(DialogAction.POSITIVE).performClick();
    assertTrue(CameraSettingTest.settle(() -> "1.2.0".equals(World.get().camera(cam.deviceId).firmware)));
    // The camera's download and install reports reach the home page: the app ends updated, not back at waiting (failed).
    com.arcsoft.privarex.data.CameraInfo info = CameraManager.getInstance().getCameraInfo(cam.deviceId);
    assertTrue(CameraSettingTest.settle(() -> !info.getUpdateInfo().hasPendingUpdate()));
    assertFalse(info.isUpdateWaiting());
  }

  /** A camera that goes quiet mid-download: when the app gives up (90 s), the home page says the update failed. */
  @Test
  public void stalledDownloadIsReportedAsFailed() {
    android.app.Activity a = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    assertTrue(CameraSettingTest.settle(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
    // the camera reports half the package downloaded, then nothing more
    com.cmcc.hemuyi.shadows.ShadowP2PWrapper.message(cam.deviceId, "{\"msgCategory\":\"camera\",\"msgContent\":{\"response\":0,"
        + "\"responseRequest\":4097,\"responseSubRequest\":0,\"responseParams\":{\"size\":1,\"totalSize\":2}}}");
    assertTrue(CameraSettingTest.settle(() -> CameraManager.getInstance().getCameraInfo(cam.deviceId).isUpdateDownloading()));
    java.util.function.BooleanSupplier failed = () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.AlertDialog
        && a.getString(R.string.update_camera_failed).equals(String.valueOf(org.robolectric.Shadows.shadowOf((android.app.AlertDialog) d).getMessage())));
    for (int i = 0; i < 20 && !CameraSettingTest.settle(failed); i++) { }
    assertTrue(failed.getAsBoolean());
  }

  /** Put off, the offer leaves the details pane showing the firmware the camera runs. */
  @Test
  public void detailsShowCamerasOwnFirmware() {
    Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    assertTrue(CameraSettingTest.settle(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
    android.app.Activity a = Robolectric.buildActivity(com.arcsoft.privarex.setting.CameraSettingActivity.class,
        new android.content.Intent().putExtra("com.cmcc.hemuyi.src", cam.deviceId)).setup().get();
    CameraSettingTest.settle(null);
    CameraSettingTest.tap(a, R.id.camera_setting_rl_camera_name);
    android.view.View row = a.findViewById(R.id.camera_setting_fragment_container).findViewById(R.id.camera_details_siv_firmware);
    assertEquals("1.0.0", ((android.widget.TextView) row.findViewById(R.id.setting_tv_subtitle)).getText().toString());
  }

  /** A camera already on the newest firmware is offered nothing. */
  @Test
  public void upToDateCameraIsOfferedNothing() {
    World.get().camera(cam.deviceId).firmware = "1.2.0";
    Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    CameraSettingTest.settle(null);
    assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    assertFalse(CameraManager.getInstance().getCameraInfo(cam.deviceId).isUpdateWaiting());
  }
}
