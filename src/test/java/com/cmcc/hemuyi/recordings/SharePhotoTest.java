/*
 * Walks one share path from a camera's settings screen, through its clip-image list and the
 * image's page, to the share dialog, then checks the intent handed to WeChat. The world is seeded
 * with one image on RecWorld.CAM, and a package named com.tencent.mm is registered. Each screen is
 * taken from the one before it with RecWorld.next. RecWorld.settle waits before the next click, so
 * the steps must run in the app's navigation order.
 */
package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import com.arcsoft.privarex.R;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.setting.CameraSettingClipImagesActivity;
import com.arcsoft.privarex.setting.CameraSettingClipImagesSeeImageActivity;
import com.arcsoft.privarex.share.SharePhotoDialog;
import com.cmcc.hemuyi.standin.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Share a clip image from its page (camera settings -> clip images -> the image) to WeChat.
 *  The image goes out through MediaStore, which on Java 17 needs --add-opens=java.base/java.io=ALL-UNNAMED. */
@RunWith(RobolectricTestRunner.class)
public class SharePhotoTest {

  @Test
  public void sharingAClipImageToWeChatSendsThePhoto() throws Exception {
    World w = RecWorld.start("");
    World.Item img = new World.Item();
    // The image is dated RecWorld.T, and the list check below expects it to form exactly one
    // group.
    img.id = "img1"; img.name = "snap.jpg"; img.type = "image"; img.start = RecWorld.T;
    w.camera(RecWorld.CAM).files.add(img);
    // WeChat is installed on the phone
    PackageInfo wechat = new PackageInfo();
    wechat.packageName = "com.tencent.mm";
    // Registering the package with the shadow package manager lets the app find it installed when
    // the WeChat row is tapped.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

    Activity settings = Robolectric.buildActivity(CameraSettingActivity.class, new Intent().putExtra("com.cmcc.hemuyi.src", RecWorld.CAM)).setup().get();
    // With no condition, settle only lets the settings screen's pending work run before its row is
    // clicked.
    RecWorld.settle(null);
    // The clip-image row is a compound setting item, and its clickable part is the inner
    // setting_rl_root.
    settings.findViewById(R.id.camera_setting_siv_clip_image_watch).findViewById(R.id.setting_rl_root).performClick();
    CameraSettingClipImagesActivity list = RecWorld.next(settings, CameraSettingClipImagesActivity.class);
    ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.activity_clip_images_lv_list);
    // The assertion fails unless settle reports the adapter reaching one group, so the list's
    // loading must finish first.
    assertTrue(RecWorld.settle(() -> lv.getExpandableListAdapter().getGroupCount() == 1));
    // The list is never laid out here, so the first group's child view is built directly from the
    // adapter.
    RecyclerView gallery = (RecyclerView) lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv).findViewById(R.id.activity_clip_image_gallery);
    // The gallery is not laid out either, so the first cell is created and bound by hand to get a
    // view whose click opens the image.
    RecyclerView.ViewHolder h = gallery.getAdapter().createViewHolder(gallery, 0);
    gallery.getAdapter().bindViewHolder(h, 0);
    h.itemView.performClick();

    CameraSettingClipImagesSeeImageActivity page = RecWorld.next(list, CameraSettingClipImagesSeeImageActivity.class);
    View share = page.findViewById(R.id.activity_see_clip_image_share);
    // The click is repeated inside the condition until the latest dialog is a SharePhotoDialog, so
    // a page that is not yet ready does not fail the test.
    assertTrue(RecWorld.settle(() -> { share.performClick(); return ShadowDialog.getLatestDialog() instanceof SharePhotoDialog; }));
    ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_ll).performClick();
    Intent sent = shadowOf(page).getNextStartedActivity();
    // An ACTION_SEND aimed at WeChat's package, with an image MIME type and a stream Uri, is the
    // whole shape of the share.
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals("com.tencent.mm", sent.getPackage());
    assertEquals("image/*", sent.getType());
    assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
  }
}
