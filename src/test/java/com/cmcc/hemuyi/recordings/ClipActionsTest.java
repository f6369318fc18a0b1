package com.cmcc.hemuyi.recordings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.privarex.R;
import com.cmcc.hemuyi.standin.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Share, rename and delete a cloud clip from its row in the recordings list. */
@RunWith(RobolectricTestRunner.class)
public class ClipActionsTest {

  static Activity openLaidOut() throws Exception {
    RecWorld.start("\"serviceId\":3,\"planEnd\":4102444800,");
    Activity page = RecordingsTest.openFromPlayer();
    View root = page.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
    RecWorld.settle(null);
    unfold(page);
    return page;
  }

  /** A tap on the first clip row's actions button opens that row's actions, as a user opens them. */
  static void unfold(Activity page) {
    shown(page.getWindow().getDecorView(), R.id.action_unfolder).performClick();
    RecWorld.settle(null);
    View root = page.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 1080, 1920);
  }

  /** The first shown view with this id under v. */
  static View shown(View v, int id) {
    if (v.getId() == id && v.isShown()) return v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View f = shown(((ViewGroup) v).getChildAt(i), id);
        if (f != null) return f;
      }
    return null;
  }

  /** The share dialog's copy link puts the clip's cloud link on the clipboard; its e-mail entry mails it; QQ hands it on, and QZone without the session token; Douban signs in first. */
  @Test
  public void copyLinkPutsTheClipsCloudShareLinkOnTheClipboard() throws Exception {
    Activity page = openLaidOut();
    View share = shown(page.getWindow().getDecorView(), R.id.favorite_item_ll_share);
    String fileId = ((RecordVideoInfo) share.getTag()).getFileId();
    share.performClick();
    RecWorld.settle(null);
    View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    dialog.findViewById(R.id.share_copylink_ll).performClick();
    ClipboardManager cb = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
    assertTrue(RecWorld.settle(() -> cb.hasText()));
    assertTrue(cb.getText().toString(), cb.getText().toString().endsWith("/share/" + fileId));
    share.performClick();
    RecWorld.settle(null);
    ShadowDialog.getLatestDialog().findViewById(R.id.share_email_ll).performClick();
    assertTrue(RecWorld.settle(() -> org.robolectric.Shadows.shadowOf(page).peekNextStartedActivity() != null));
    android.content.Intent mail = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
    assertEquals("mailto:", mail.getDataString());
    assertTrue(mail.getCharSequenceExtra(android.content.Intent.EXTRA_TEXT).toString().contains("/share/" + fileId));
    // QQ: the share text's Send hands the clip to QQ, or to the app the user picks
    share.performClick();
    RecWorld.settle(null);
    ShadowDialog.getLatestDialog().findViewById(R.id.share_qq_ll).performClick();
    RecWorld.settle(null);
    ShadowDialog.getLatestDialog().findViewById(R.id.share_content_send).performClick();
    assertTrue(RecWorld.settle(() -> org.robolectric.Shadows.shadowOf(page).peekNextStartedActivity() != null));
    android.content.Intent qq = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getParcelableExtra(android.content.Intent.EXTRA_INTENT);
    assertEquals(android.content.Intent.ACTION_SEND, qq.getAction());
    // QZone: the share hands on the clip's link, but not the session token
    share.performClick();
    RecWorld.settle(null);
    ShadowDialog.getLatestDialog().findViewById(R.id.share_qqzone_ll).performClick();
    RecWorld.settle(null);
    ShadowDialog.getLatestDialog().findViewById(R.id.share_content_send).performClick();
    assertTrue(RecWorld.settle(() -> org.robolectric.Shadows.shadowOf(page).peekNextStartedActivity() != null));
    String qzone = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().<android.content.Intent>getParcelableExtra(android.content.Intent.EXTRA_INTENT).getStringExtra(android.content.Intent.EXTRA_TEXT);
    assertTrue(qzone, qzone.contains("/share/" + fileId) && !qzone.contains("token="));
    // Douban: the share text's Send asks Douban's sign-in page first
    share.performClick();
    RecWorld.settle(null);
    ShadowDialog.getLatestDialog().findViewById(R.id.share_douban_ll).performClick();
    assertTrue(RecWorld.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.share_content_send) != null));
    ShadowDialog.getLatestDialog().findViewById(R.id.share_content_send).performClick();
    RecWorld.settle(null);
    android.webkit.WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().startsWith("https://www.douban.com/service/auth2/auth"));
  }

  static android.webkit.WebView webView(View v) {
    if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        android.webkit.WebView w = webView(((ViewGroup) v).getChildAt(i));
        if (w != null) return w;
      }
    return null;
  }

  /** Rename a cloud clip from its row; the cloud file takes the new name. */
  @Test
  public void renamingAClipRenamesItsCloudFile() throws Exception {
    Activity page = openLaidOut();
    View rename = shown(page.getWindow().getDecorView(), R.id.favorite_item_ll_rename);
    String fileId = ((RecordVideoInfo) rename.getTag()).getFileId();
    rename.performClick();
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) d.findViewById(R.id.rename_dlg_input_new_name)).setText("porch.mp4");
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    World.Camera cam = World.get().camera(RecWorld.CAM);
    assertTrue(RecWorld.settle(() -> cam.files.stream().anyMatch(f -> f.id.equals(fileId) && f.name.equals("porch.mp4"))));
    assertTrue(RecWorld.settle(() -> RecordingsTest.names(page).contains("porch.mp4")));
  }

  /** A clip of a camera just removed from the account (the list reloaded without it): its rename is answered, as the cloud no longer holds the file. */
  @Test
  public void renamingAClipOfARemovedCameraIsAnswered() throws Exception {
    Activity page = openLaidOut();
    World.get().cameras.remove(World.get().camera(RecWorld.CAM));
    com.arcsoft.privarex.camera.CameraManager.getInstance().loadServerCameras();
    shown(page.getWindow().getDecorView(), R.id.favorite_item_ll_rename).performClick();
    AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) d.findViewById(R.id.rename_dlg_input_new_name)).setText("porch.mp4");
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(RecWorld.settle(() -> page.getString(R.string.rename_failed_file_not_found).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
  }

  /** Delete a cloud clip from its row's More menu; the cloud file and the list row go. */
  @Test
  public void deletingAClipRemovesItsCloudFile() throws Exception {
    Activity page = openLaidOut();
    View more = shown(page.getWindow().getDecorView(), R.id.favorite_item_ll_more);
    String fileId = ((RecordVideoInfo) more.getTag()).getFileId();
    more.performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.more_dialog_delete).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    World.Camera cam = World.get().camera(RecWorld.CAM);
    assertTrue(RecWorld.settle(() -> cam.files.stream().noneMatch(f -> f.id.equals(fileId))));
    assertTrue(RecWorld.settle(() -> RecordingsTest.names(page).size() == 1));
  }
}
