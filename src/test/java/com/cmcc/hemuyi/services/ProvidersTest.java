package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import com.arcsoft.privarex.database.CameraDbAdapter;
import com.cmcc.hemuyi.AppHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 79: the camera cache provider keeps the cameras the sign-in loads. The record-video provider
 * (RecordingsTest, FavoritesTest) and the download provider (DownloadTest) are covered where the app writes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
  ContentResolver resolver;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
  }

  private int count(Uri uri, String selection, String... args) {
    try (Cursor c = resolver.query(uri, null, selection, args, null)) {
      return c == null ? -1 : c.getCount();
    }
  }

  @Test
  public void signedInCamerasAreCachedInTheCacheProvider() {
    ServicesWorld.start("", "");
    ServicesWorld.signIn();
    // the cache is written on the app's database thread
    for (int i = 0; i < 30 && count(CameraDbAdapter.CONTENT_URI, "resourceid=?", ServicesWorld.CAMERA) < 1; i++) ServicesWorld.settle(1);
    assertEquals(1, count(CameraDbAdapter.CONTENT_URI, "resourceid=? and name=?", ServicesWorld.CAMERA, "Hall"));
  }
}
