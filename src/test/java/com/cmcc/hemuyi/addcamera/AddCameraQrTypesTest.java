/*
 * Runs the C11 wizard, opened from the grid, through the power, reset and Wi-Fi pages with the
 * right password. It then advances the clock a second at a time, for up to 300 s, until the title
 * reads success. It reuses AddCameraTest's setup by calling its boot method and static helpers
 * directly.
 */
package com.cmcc.hemuyi.addcamera;

import static org.junit.Assert.assertEquals;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.discovery.AddCameraActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * For a C11 from the add-device grid: reset -> Wi-Fi -> QR code, as the model page sets a C11
 * up (its own JVM: the QR page's camera check of a C11 runs on after the add, holding the app's task queue).
 * The check sleeps 15 s before each look, so background sleeps follow the test's clock, as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.cmcc.hemuyi.RunApp.StepClock.class)
public class AddCameraQrTypesTest {
  @Test
  public void c11TakesTheQrCodePath() throws Exception {
    new AddCameraTest().boot();
    AddCameraActivity a = AddCameraTest.openWizard(1, 0);
    AddCameraTest.enterWifi(a, "wifipass");
    assertEquals(a.getString(R.string.setup_scanning), AddCameraTest.title(a));
    String success = a.getString(R.string.setup_add_camera_success);
    // Each round is 1 s of looper time, so the loop stops as soon as the success title appears.
    for (int i = 0; i < 300 && !success.equals(AddCameraTest.title(a)); i++) AddCameraTest.idle(1);
    assertEquals(success, AddCameraTest.title(a));
  }
}
