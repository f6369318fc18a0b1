package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.SurfaceView;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.VideoViewActivity;
import com.arcsoft.privarex.player2.VideoPlayer;
import com.arcsoft.privarex.widget.VideoClipController;
import com.cmcc.hemuyi.standin.World;
import com.cmcc.hemuyi.player.ShadowPlayerSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play a cloud clip from its row in the recordings list; its player's More menu. */
@RunWith(RobolectricTestRunner.class)
public class ClipPlayerTest {

  /** The first shown clip row (its tag is the row's holder). */
  static View row(View v) {
    if (v.getTag() != null && v.getTag().getClass().getSimpleName().equals("DownloadItemHolder") && v.isShown()) return v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = row(((ViewGroup) v).getChildAt(i));
        if (f != null) return f;
      }
    return null;
  }

  @Test
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // words measured as on a phone
  public void tappingAClipPlaysItsCloudFileWithItsName() throws Exception {
    Activity page = ClipActionsTest.openLaidOut();
    View row = row(page.getWindow().getDecorView());
    assertNotNull("no clip row shown", row);
    row.performClick();
    RecWorld.settle(() -> shadowOf(page).peekNextStartedActivity() != null);
    VideoViewActivity player = RecWorld.next(page, VideoViewActivity.class);
    assertFalse(player.isFinishing());
    // The player found the tapped clip's record (else it closes) and plays that cloud file.
    String path = player.getIntent().getStringExtra("com.cmcc.hemuyi.path");
    assertTrue(path, path.startsWith("/" + RecWorld.CAM + "/10"));
    // The system gives the video view its surface: the clip opens and plays.
    ShadowPlayerSurfaceView.create((SurfaceView) player.findViewById(R.id.video_view_sv_video));
    VideoPlayer video = ReflectionHelpers.getField(player, "player");
    assertTrue(RecWorld.settle(video::isPlaying));
    assertEquals(60000, video.getDuration2());
    // As the clip plays, its seek bar moves along (it stayed at 0 while the time label ran).
    android.widget.SeekBar seek = ((VideoClipController) ReflectionHelpers.getField(player, "mediaController")).seekBar;
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
    boolean moved = RecWorld.settle(() -> seek.getProgress() >= 250);
    assertTrue("seek bar at " + seek.getProgress(), moved);
    // The control words under the buttons stand apart ("Play/Pause" ran into "Forward").
    View c = ((VideoClipController) ReflectionHelpers.getField(player, "mediaController")).controllerView;
    c.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
    c.layout(0, 0, 320, c.getMeasuredHeight());
    View play = (View) c.findViewById(R.id.pause).getParent(), ffwd = (View) c.findViewById(R.id.ffwd).getParent();
    View pl = ((ViewGroup) play).getChildAt(1), fl = ((ViewGroup) ffwd).getChildAt(1);
    assertTrue(play.getLeft() + pl.getRight() + 4 < ffwd.getLeft() + fl.getLeft());
  }

  /** Dragging the seek bar to its middle and letting go moves the clip to its middle. */
  @Test
  public void draggingTheSeekBarSeeksTheClip() throws Exception {
    Activity page = ClipActionsTest.openLaidOut();
    row(page.getWindow().getDecorView()).performClick();
    RecWorld.settle(() -> shadowOf(page).peekNextStartedActivity() != null);
    VideoViewActivity player = RecWorld.next(page, VideoViewActivity.class);
    ShadowPlayerSurfaceView.create((SurfaceView) player.findViewById(R.id.video_view_sv_video));
    VideoPlayer video = ReflectionHelpers.getField(player, "player");
    assertTrue(RecWorld.settle(video::isPlaying));
    VideoClipController bar = ReflectionHelpers.getField(player, "mediaController");
    android.widget.SeekBar.OnSeekBarChangeListener l = ReflectionHelpers.getField(bar, "seekBarListener");
    l.onStartTrackingTouch(bar.seekBar);
    l.onProgressChanged(bar.seekBar, 500, true);
    l.onStopTrackingTouch(bar.seekBar);
    assertTrue("at " + video.getCurrentPosition(), video.getCurrentPosition() >= 29000);
  }

  /** The player's More button opens the clip's menu; its Delete removes the cloud file and closes the player, back to the list. */
  @Test
  public void thePlayersMoreMenuDeletesTheClip() throws Exception {
    Activity page = ClipActionsTest.openLaidOut();
    row(page.getWindow().getDecorView()).performClick();
    RecWorld.settle(() -> shadowOf(page).peekNextStartedActivity() != null);
    VideoViewActivity player = RecWorld.next(page, VideoViewActivity.class);
    String fileId = player.getIntent().getStringExtra("com.cmcc.hemuyi.path").substring(RecWorld.CAM.length() + 2);
    VideoClipController bar = ReflectionHelpers.getField(player, "mediaController");
    bar.controllerView.findViewById(R.id.action_more).performClick();
    org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.more_dialog_delete).performClick();
    ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    World.Camera cam = World.get().camera(RecWorld.CAM);
    assertTrue(RecWorld.settle(() -> cam.files.stream().noneMatch(f -> f.id.equals(fileId))));
    assertTrue(RecWorld.settle(player::isFinishing));
  }
}
