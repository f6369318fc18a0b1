package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import com.arcsoft.homelink.LinkDataProvider;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.RecordedVideosWithModeActivity;
import com.arcsoft.privarex.calendar.MonthActivity;
import com.arcsoft.privarex.data.CameraInfo;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 26: a camera's cloud recordings, opened as the player's recordings bar opens them. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

  /** The intent PlayerBarController.openRecordedVideos builds for the camera. */
  static Activity openFromPlayer() {
    CameraInfo cam = RecWorld.camera();
    Intent intent = new Intent();
    intent.putExtra("com.cmcc.hemuyi.src", "ArcSoftCloud");
    intent.putExtra("com.cmcc.hemuyi.iscloud", true);
    intent.putExtra("com.cmcc.hemuyi.fromplayer", true);
    intent.putExtra("com.cmcc.hemuyi.macid", cam.getSerialNumber());
    intent.putExtra("com.cmcc.hemuyi.did", cam.getDid());
    intent.putExtra("com.cmcc.hemuyi.devicename", cam.getAddress());
    intent.putExtra("com.cmcc.hemuyi.dvrserviceid", -1);
    Activity a = Robolectric.buildActivity(RecordedVideosWithModeActivity.class, intent).setup().get();
    RecWorld.settle(() -> names(a).size() >= 2);
    return a;
  }

  /** The clip names the page's list holds for the camera. */
  static List<String> names(Activity a) {
    List<String> out = new ArrayList<>();
    try (Cursor c = a.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, new String[] {"name"},
        "macid=? AND nasid=?", new String[] {RecWorld.CAM, "ArcSoftCloud"}, "starttime ASC")) {
      while (c != null && c.moveToNext()) out.add(c.getString(0));
    }
    return out;
  }

  static CharSequence dialogMessage() {
    Dialog d = ShadowDialog.getLatestDialog();
    return d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d).getMessage() : null;
  }

  @Test
  public void recordingsListTheCameraCloudClipsAndOfferThePlanWhenUnpaid() throws Exception {
    RecWorld.start("");
    Activity a = openFromPlayer();
    assertEquals(List.of("clip1.mp4", "clip2.mp4"), names(a));
    assertEquals("Hall", ((android.widget.TextView) a.findViewById(R.id.recorded_video_tv_title)).getText().toString());
    // No plan: the DVR check asks to subscribe.
    assertNotNull(dialogMessage());
  }

  @Test
  public void aPaidPlanOpensTheListWithoutTheSubscribePrompt() throws Exception {
    RecWorld.start("\"serviceId\":3,\"planEnd\":4102444800,");
    Activity a = openFromPlayer();
    assertEquals(2, names(a).size());
    assertNull(dialogMessage());
  }

  @Test
  public void aClipDeletedInTheCloudLeavesTheListOnTheNextLoad() throws Exception {
    RecWorld.start("").camera(RecWorld.CAM).files.remove(0);
    Activity a = openFromPlayer();
    RecWorld.settle(null);
    assertEquals(List.of("clip2.mp4"), names(a));
  }

  @Test
  public void theCalendarButtonOpensTheMonthForTheCamera() throws Exception {
    RecWorld.start("");
    Activity a = openFromPlayer();
    a.findViewById(R.id.recorded_video_ib_calendar).performClick();
    Intent i = shadowOf(a).getNextStartedActivity();
    assertEquals(MonthActivity.class.getName(), i.getComponent().getClassName());
    assertEquals(RecWorld.CAM, i.getStringExtra("com.cmcc.hemuyi.macid"));
    Activity month = Robolectric.buildActivity(MonthActivity.class, i).setup().get();
    RecWorld.settle(null);
    assertFalse(month.isFinishing());
  }
}
