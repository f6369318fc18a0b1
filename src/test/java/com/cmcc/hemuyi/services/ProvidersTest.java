/*
 * Signs in through the login page, then builds the home screen from the intent that login starts.
 * It then queries the camera cache provider through the application's ContentResolver to confirm
 * that the account's camera row was written. Both waits are bounded polling loops: one for login
 * to start the next screen, one for the cache row to appear.
 */
package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.database.CameraDbAdapter;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera cache provider keeps the cameras that the camera list loads after the login page's sign-in.
 * The record-video provider (RecordingsTest, FavoritesTest) and the download provider (DownloadTest) are covered where the app writes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
  ContentResolver resolver;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    // The resolver comes from the Robolectric application, so queries reach the app's registered
    // providers.
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
  }

  /**
   * Returns the row count, or -1 when the query yields no cursor, which keeps that case apart from
   * an empty result. The cursor is closed by try-with-resources.
   */
  private int count(Uri uri, String selection, String... args) {
    try (Cursor c = resolver.query(uri, null, selection, args, null)) {
      return c == null ? -1 : c.getCount();
    }
  }

  @Test
  public void signedInCamerasAreCachedInTheCacheProvider() {
    ServicesWorld.start("", "");
    // Logging out first makes the login page perform a real sign-in.
    UserSession.logout();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.showLoginPage();
    // Both fields share this parent, which also holds the login button.
    View page = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText(ServicesWorld.EMAIL);
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    Intent home = null;
    // Waits up to 150 rounds of idle(100) for the login to start the home screen.
    for (int i = 0; i < 150 && home == null; i++) {
      ServicesWorld.idle(100);
      home = shadowOf(login).getNextStartedActivity();
    }
    Robolectric.buildActivity(DrawerMainActivity.class, home).setup(); // the camera list it opens loads the cameras
    // the cache is written on the app's database thread
    for (int i = 0; i < 30 && count(CameraDbAdapter.CONTENT_URI, "resourceid=?", ServicesWorld.CAMERA) < 1; i++) ServicesWorld.settle(1);
    // Requiring exactly 1 row that matches both resource id and name "Hall" also rules out
    // duplicate cache rows.
    assertEquals(1, count(CameraDbAdapter.CONTENT_URI, "resourceid=? and name=?", ServicesWorld.CAMERA, "Hall"));
  }
}
