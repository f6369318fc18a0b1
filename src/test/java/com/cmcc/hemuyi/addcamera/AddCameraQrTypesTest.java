package com.cmcc.hemuyi.addcamera;

import static org.junit.Assert.assertEquals;

import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.discovery.AddCameraActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 47 for a C11 from the add-device grid: reset -> Wi-Fi -> QR code, as the model page sets a C11
 * up (its own JVM: the QR page's camera check of a C11 runs on after the add, holding the app's task queue).
 */
@RunWith(RobolectricTestRunner.class)
public class AddCameraQrTypesTest {
  @Test
  public void c11TakesTheQrCodePath() throws Exception {
    new AddCameraTest().boot();
    AddCameraActivity a = AddCameraTest.openWizard(1, 0);
    AddCameraTest.enterWifi(a, "wifipass");
    assertEquals(a.getString(R.string.setup_scanning), AddCameraTest.title(a));
    AddCameraTest.idle(180);
    assertEquals(a.getString(R.string.setup_add_camera_success), AddCameraTest.title(a));
  }
}
