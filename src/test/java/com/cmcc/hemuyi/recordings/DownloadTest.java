package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.player2.VideoPlayer;
import com.cmcc.hemuyi.player.ShadowPlayerSurfaceView;
import com.arcsoft.privarex.download.DownloadService;
import com.arcsoft.privarex.utils.FileDownloader;
import com.cmcc.hemuyi.standin.Server;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Download a cloud clip from its row in the recordings list; the row then plays the downloaded file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
  Activity page;

  @Before
  public void open() throws Exception {
    RecWorld.start("\"serviceId\":3,\"planEnd\":4102444800,");
    page = RecordingsTest.openFromPlayer();
    View root = page.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    RecWorld.settle(null);
    ClipActionsTest.unfold(page);
  }

  /** The first shown clip row's button with this id. */
  private View rowButton(int id) {
    List<View> out = new ArrayList<>();
    find(page.getWindow().getDecorView(), id, out);
    assertFalse("no clip row shown", out.isEmpty());
    return out.get(0);
  }

  private static void find(View v, int id, List<View> out) {
    if (v.getId() == id && v.isShown()) out.add(v);
    if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
  }

  @Test
  public void savingAClipDownloadsItsFileWhichItsRowThenPlays() {
    rowButton(R.id.favorite_item_ll_save).performClick();
    Intent start = null;
    for (Intent i; (i = shadowOf(page).getNextStartedService()) != null; )
      if (DownloadService.class.getName().equals(i.getComponent().getClassName())) start = i;
    assertNotNull(start);
    String url = start.getStringExtra("url");
    assertTrue(url, url.startsWith(Server.httpsUrl() + "/core/v1/file/download"));
    assertTrue(url, url.contains("fileId=10"));
    assertTrue(start.getStringExtra("thumb").startsWith(Server.httpsUrl() + "/core/v1/file/thumbnail"));
    // The phone's storage has room for the clip; the started service fetches it into a file.
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
    assertTrue(RecWorld.settle(() -> dir.list() != null && dir.list().length == 1));
    assertTrue(dir.list()[0], dir.list()[0].matches("clip[12]\\.mp4"));
    // The row then shows the clip saved, without the download's progress and its Pause.
    List<View> pause = new ArrayList<>();
    assertTrue(RecWorld.settle(() -> { pause.clear(); find(page.getWindow().getDecorView(), R.id.actionpause, pause); return pause.isEmpty(); }));

    // A tap on the downloaded clip's row plays the saved file, for the clip's recorded length.
    ClipPlayerTest.row(page.getWindow().getDecorView()).performClick();
    RecWorld.settle(() -> shadowOf(page).peekNextStartedActivity() != null);
    VideoViewActivity player = RecWorld.next(page, VideoViewActivity.class);
    assertEquals(new java.io.File(dir, dir.list()[0]).getAbsolutePath(), player.getIntent().getStringExtra("com.cmcc.hemuyi.path"));
    ShadowPlayerSurfaceView.create((SurfaceView) player.findViewById(R.id.video_view_sv_video));
    VideoPlayer video = ReflectionHelpers.getField(player, "player");
    assertTrue(RecWorld.settle(video::isPlaying));
    assertEquals(60000, video.getDuration2());
  }

  /**
   * Resumed: a clip download that stopped part-way goes on from the bytes it holds. The cloud
   * answers the range request with the whole clip (200), as a server that ignores ranges does; the
   * saved file is then the clip, not the part it held followed by the whole clip.
   */
  @Test
  public void aResumedDownloadThatGetsTheWholeClipSavesJustTheClip() throws Exception {
    rowButton(R.id.favorite_item_ll_save).performClick();
    Intent start = null;
    for (Intent i; (i = shadowOf(page).getNextStartedService()) != null; )
      if (DownloadService.class.getName().equals(i.getComponent().getClassName())) start = i;
    assertNotNull(start);
    String url = start.getStringExtra("url");
    // the phone's storage has room for the clip
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    java.io.File dir = page.getCacheDir();
    java.io.File whole = new java.io.File(dir, "whole.tmp");
    assertTrue(new FileDownloader(url, 0L, whole, null, null).download());
    byte[] clip = java.nio.file.Files.readAllBytes(whole.toPath());
    assertTrue(clip.length > 1);
    // the download stopped half-way: its temporary file holds the clip's first half
    java.io.File part = new java.io.File(dir, "part.tmp");
    int half = clip.length / 2;
    java.nio.file.Files.write(part.toPath(), java.util.Arrays.copyOf(clip, half));
    assertTrue(new FileDownloader(url, half, part, null, null).download());
    assertArrayEquals(clip, java.nio.file.Files.readAllBytes(part.toPath()));
  }

  /** On an Android 4.1 phone, whose downloads take the legacy TLS socket factory, the clip comes over the cloud's HTTPS too. */
  @Test
  public void anAndroid41PhoneDownloadsTheClip() throws Exception {
    rowButton(R.id.favorite_item_ll_save).performClick();
    Intent start = null;
    for (Intent i; (i = shadowOf(page).getNextStartedService()) != null; )
      if (DownloadService.class.getName().equals(i.getComponent().getClassName())) start = i;
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    java.io.File clip = new java.io.File(page.getCacheDir(), "clip.tmp");
    int sdk = android.os.Build.VERSION.SDK_INT;
    ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 16);
    try {
      assertTrue(new FileDownloader(start.getStringExtra("url"), 0L, clip, null, null).download());
    } finally {
      ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
    }
    assertTrue(clip.length() > 1);
  }
}
