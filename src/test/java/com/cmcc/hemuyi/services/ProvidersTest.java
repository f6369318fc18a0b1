package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import com.arcsoft.homelink.LinkDataProvider;
import com.arcsoft.privarex.database.CameraDbAdapter;
import com.arcsoft.privarex.download.DownloadDataProvider;
import com.cmcc.hemuyi.AppHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 79: the manifest's content providers keep what the app writes. */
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
    ServicesWorld.settle(2);
    assertEquals(1, count(CameraDbAdapter.CONTENT_URI, "resourceid=? and name=?", ServicesWorld.CAMERA, "Hall"));
  }

  @Test
  public void peersAndDownloadsAreKeptInTheirProviders() {
    ContentValues peer = new ContentValues();
    peer.put("devid", "abcdS_000000000001");
    peer.put("name", "Hall");
    assertNotNull(resolver.insert(LinkDataProvider.PEERS_URI, peer));
    assertEquals(1, count(LinkDataProvider.PEERS_URI, "devid=?", "abcdS_000000000001"));

    ContentValues down = new ContentValues();
    down.put("d_name", "clip.mp4");
    down.put("d_step", 9);
    down.put("d_status", 1);
    assertNotNull(resolver.insert(DownloadDataProvider.DOWNS_URI, down));
    assertEquals(1, count(DownloadDataProvider.DOWNS_URI, "d_name=?", "clip.mp4"));
  }
}
