/*
 * Tests the tablet drawer's side pages under a large landscape configuration, each starting from a
 * signed-in DrawerMainActivity built in boot. boot seeds an account with a mobile number and signs
 * in before the activity is built. Each test opens a page with ServicesWorld.drawer and finds its
 * fragment with page. The checks rest on what web views loaded, which intents were started, and
 * which toasts and dialogs appeared.
 */
package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.arcsoft.ipcameratablet.DrawerMainActivity;
import com.arcsoft.privarex.WebViewActivity;
import com.arcsoft.privarex.setting.EULAActivity;
import com.arcsoft.privarex.setting.FeedbackPolicyActivity;
import com.arcsoft.privarex.setting.LegalNoticesActivity;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.Server;
import android.support.v4.app.Fragment;
import com.arcsoft.privarex.account.FeedbackFragment;
import com.arcsoft.privarex.account.SimplicamStoreFragment;
import com.arcsoft.privarex.account.PublicCameraFragment;
import com.arcsoft.privarex.account.HeMuSystemNoticeFragment;
import com.cmcc.hemuyi.standin.World;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/** The tablet drawer's system notices, about, feedback and store pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a picture decodes from its file's bytes, as on a phone
public class DrawerPagesTest {
  /**
   * Built anew by boot for every test; page and all tests read it.
   */
  DrawerMainActivity main;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    World w = ServicesWorld.start("", "");
    // The notices page needs a mobile number. noticesWithoutAMobileNumberGoBackToTheCameras clears
    // it and signs in again.
    w.accounts.get(0).mobile = "13800000000";
    ServicesWorld.signIn();
    main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    // Two settle rounds let the drawer screen finish its start-up loading before any test opens a
    // page.
    ServicesWorld.settle(2);
  }

  /**
   * Returns the first attached fragment that is an instance of type, or null when none is. The
   * notices test relies on the null to prove its page never opened.
   */
  private Fragment page(Class<?> type) {
    for (Fragment f : main.getSupportFragmentManager().getFragments())
      if (type.isInstance(f)) return f;
    return null;
  }

  @Test
  public void systemNoticesShowTheNewsListAndOpenANoticeInTheWebPage() {
    ServicesWorld.drawer(main, R.string.system_notice);
    WebView web = page(HeMuSystemNoticeFragment.class).getView().findViewById(R.id.hemu_system_notice_wv);
    String url = shadowOf(web).getLastLoadedUrl();
    assertTrue(url, url.startsWith(Server.url() + "/newslist?json_object="));
    // Calling the client's override directly acts like a link tap inside the notice list, which
    // the app answers by starting WebViewActivity.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Server.url() + "/news/1");
    Intent page = shadowOf(main).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    // The URL travels in the extra named com.cmcc.hemuyi..url, and the assertion pins that exact
    // key.
    assertEquals(Server.url() + "/news/1", page.getStringExtra("com.cmcc.hemuyi..url"));
  }

  @Test
  public void noticesWithoutAMobileNumberGoBackToTheCameras() {
    World.get().accounts.get(0).mobile = null;
    // Signing in again makes the session pick up the cleared number before the drawer row is used.
    ServicesWorld.signIn();
    ServicesWorld.drawer(main, R.string.system_notice);
    assertEquals(main.getString(R.string.get_alipay_detail_failure), ShadowToast.getTextOfLatestToast());
    assertNull(page(HeMuSystemNoticeFragment.class));
    // The hidden top bar title, together with the missing fragment, shows that the drawer stayed
    // on the camera view.
    assertEquals(View.GONE, main.findViewById(R.id.topbar_title).getVisibility());
  }

  @Test
  public void aboutShowsTheVersionAndOpensTheEulaTheLicencesAndTheFeedbackPolicy() throws Exception {
    ServicesWorld.drawer(main, R.string.about);
    // The expected text is read from the package manager, so the check does not depend on a fixed
    // version string.
    String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
    assertEquals(version, ((TextView) main.findViewById(R.id.setting_tv_version)).getText().toString());
    // The row ids do not match the pages they open, so these assertions pin which id leads where:
    // setting_ll_about opens the EULA and setting_ll_tutorial opens the legal notices.
    main.findViewById(R.id.setting_ll_about).performClick();
    Intent eula = shadowOf(main).getNextStartedActivity();
    assertEquals(EULAActivity.class.getName(), eula.getComponent().getClassName());
    EULAActivity e = Robolectric.buildActivity(EULAActivity.class, eula).setup().get();
    // The EULA activity is built from the started intent to check that it loads the bundled asset
    // page.
    assertEquals("file:///android_asset/eula.html", shadowOf((WebView) e.findViewById(R.id.eula_wv_view)).getLastLoadedUrl());
    main.findViewById(R.id.setting_ll_tutorial).performClick();
    Intent legal = shadowOf(main).getNextStartedActivity();
    assertEquals(LegalNoticesActivity.class.getName(), legal.getComponent().getClassName());
    // The legal notices page is only set up, which checks that it starts without throwing.
    Robolectric.buildActivity(LegalNoticesActivity.class, legal).setup();
    main.findViewById(R.id.about_feedback_policy).performClick();
    assertEquals(FeedbackPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void tenTapsOnTheVersionShowTheNativeLibraryVersions() {
    ServicesWorld.drawer(main, R.string.about);
    // Ten clicks in a row, with nothing run in between, are what bring up the dialog.
    for (int i = 0; i < 10; i++)
      main.findViewById(R.id.about_ll_version).performClick();
    AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
    String text = shadowOf(dlg).getMessage().toString();
    assertTrue(text, text.contains("Purchase: standin"));
  }

  /** The drawer's store row opens the carrier's camera mall, and its product-info loader lives on. */
  @Test
  public void storeOpensTheMallPage() {
    List<Throwable> died = new ArrayList<>();
    Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    // Uncaught exceptions from background threads are collected while the store page opens and
    // settles. The previous handler is restored in finally, so later tests keep the normal
    // behaviour.
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
    try {
      ServicesWorld.drawer(main, R.string.simplicam_store);
      ServicesWorld.settle(2);
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(before);
    }
    // Comparing the list's string to "[]" both requires it to be empty and prints any collected
    // throwable when it is not.
    assertEquals("[]", died.toString());
    WebView web = (WebView) page(SimplicamStoreFragment.class).getView();
    assertEquals("http://mall.example/search/result/camera", shadowOf(web).getLastLoadedUrl());
  }

  /** The drawer's public cameras show each camera's picture, which the cloud's share list points at. */
  @Test
  public void publicCamerasShowTheirPictures() {
    // Marking the camera as publicly shared puts it in the cloud's share list that the page reads.
    World.get().cameras.get(0).publicShare = true;
    // External storage is given nonzero block counts: 1000 total, 1000 free and 1000 available.
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    ServicesWorld.drawer(main, R.string.home_public_camera);
    ImageView picture = page(PublicCameraFragment.class).getView().findViewById(R.id.camera_item_iv_thumbail);
    // Polls up to 20 settle rounds and stops as soon as the picture's bitmap is decoded.
    for (int i = 0; i < 20 && ((BitmapDrawable) picture.getDrawable()).getBitmap() == null; i++)
      ServicesWorld.settle(1);
    assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
  }

  @Test
  public void feedbackOpensTheFeedbackPageOfTheServer() {
    ServicesWorld.drawer(main, R.string.feedback);
    WebView web = (WebView) page(FeedbackFragment.class).getView();
    String url = shadowOf(web).getLastLoadedUrl();
    // Only the server prefix is checked, because the rest of the feedback URL is left unpinned.
    assertTrue(url, url.startsWith(Server.url()));
  }
}
