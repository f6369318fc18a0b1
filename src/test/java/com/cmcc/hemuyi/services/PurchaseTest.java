/*
 * Exercises the camera's cloud plan page, HemuDVRPlanPurchaseActivity. It is reached from the home
 * list's row icon or the camera settings row, or opened directly with open. The first argument of
 * ServicesWorld.start is a JSON fragment, beginning with a comma, that varies what the world holds
 * for the plan. Tests drive the page's WebView by calling its client's override with result or pay
 * URLs. They then check whether the page finishes, what it loads next, and that the camera's
 * planEnd stays 0.
 */
package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.arcsoft.privarex.DrawerMainActivity;
import android.webkit.WebView;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.UserSession;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.Server;
import com.cmcc.hemuyi.standin.World;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A camera's cloud-recording plan page, from the camera row's plan icon and the settings' plan row; the cloud answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  /** Opens the plan page as the camera row's plan icon does (DvrPlanClickListener). */
  private static ActivityController<HemuDVRPlanPurchaseActivity> open() {
    // The camera id travels in the extra com.cmcc.hemuyi.src. The caller must already have started
    // the world and signed in.
    Intent i = new Intent().putExtra("com.cmcc.hemuyi.src", ServicesWorld.CAMERA);
    return Robolectric.buildActivity(HemuDVRPlanPurchaseActivity.class, i).setup();
  }

  /**
   * Simulates the page navigating to url. The override's return value is ignored, so the checks
   * rest only on what the activity does in response.
   */
  private static void pageGoesTo(Activity a, String url) {
    WebView web = a.findViewById(R.id.dvr_plan_purchase_wv_view);
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
  }

  /** The home list's plan icon on the camera's row opens the plan page of the cloud's server; the unpaid camera stays unpaid. */
  @Test
  public void planIconOfTheCameraRowOpensTheCamerasPlansFromTheServer() {
    World w = ServicesWorld.start("", "");
    ServicesWorld.signIn();
    DrawerMainActivity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    ServicesWorld.settle(3);
    RecyclerView list = home.findViewById(R.id.rv_camera_list);
    // The list must be measured and laid out, at exactly 1000 by 4000, for it to create child
    // rows; without this, getChildAt(0) would be null.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1000, 4000);
    list.getChildAt(0).findViewById(R.id.camera_item_iv_dvr).performClick();
    Intent plan = shadowOf(home).getNextStartedActivity();
    assertEquals(HemuDVRPlanPurchaseActivity.class.getName(), plan.getComponent().getClassName());
    Activity a = Robolectric.buildActivity(HemuDVRPlanPurchaseActivity.class, plan).setup().get();
    String url = shadowOf((WebView) a.findViewById(R.id.dvr_plan_purchase_wv_view)).getLastLoadedUrl();
    assertTrue(url, url.startsWith(Server.url()));
    // The loaded URL must end with the fixed segment /000000000001/ followed by the signed-in
    // user's id.
    assertTrue(url, url.endsWith("/000000000001/" + UserSession.getUserId()));
    // A planEnd of 0 means nothing was bought, even though the plan page was opened.
    assertEquals(0, w.camera(ServicesWorld.CAMERA).planEnd);
  }

  /** The camera settings' cloud plan row, for a camera the carrier may sell a plan, opens its plan page; it stays unpaid. */
  @Test
  public void settingsPlanRowOpensThePlanPage() {
    // The purchaseStatus of 1 makes the camera one the carrier may sell a plan for, which the
    // settings row needs before it opens the plan page.
    World w = ServicesWorld.start(",\"purchaseStatus\":1", "");
    ServicesWorld.signIn();
    Intent i = new Intent().putExtra("com.cmcc.hemuyi.src", ServicesWorld.CAMERA);
    CameraSettingActivity settings = Robolectric.buildActivity(CameraSettingActivity.class, i).setup().get();
    ServicesWorld.settle(2);
    // The setting item's clickable part is its inner setting_rl_root.
    settings.findViewById(R.id.camera_setting_siv_privarex_services).findViewById(R.id.setting_rl_root).performClick();
    Intent plan = shadowOf(settings).getNextStartedActivity();
    assertEquals(HemuDVRPlanPurchaseActivity.class.getName(), plan.getComponent().getClassName());
    assertEquals(ServicesWorld.CAMERA, plan.getStringExtra("com.cmcc.hemuyi.src"));
    Activity a = Robolectric.buildActivity(HemuDVRPlanPurchaseActivity.class, plan).setup().get();
    String url = shadowOf((WebView) a.findViewById(R.id.dvr_plan_purchase_wv_view)).getLastLoadedUrl();
    assertTrue(url, url.startsWith(Server.url()));
    assertEquals(0, w.camera(ServicesWorld.CAMERA).planEnd);
  }

  @Test
  public void unpaidPlanKeepsThePageWaitingAndNothingIsBought() {
    World w = ServicesWorld.start("", "");
    ServicesWorld.signIn();
    ActivityController<HemuDVRPlanPurchaseActivity> c = open();
    pageGoesTo(c.get(), Server.url() + "/result?stat=ok");
    ServicesWorld.settle(4);
    // An ok result while the cloud still answers unpaid leaves the page open, with its loading
    // view showing.
    assertFalse(c.get().isFinishing());
    assertEquals(View.VISIBLE, c.get().findViewById(R.id.dvr_plan_purchase_ll_loading).getVisibility());
    assertEquals(0, w.camera(ServicesWorld.CAMERA).planEnd);
    // The page is finished, then the thread sleeps 3500 ms of wall-clock time. An interrupt only
    // restores the thread's interrupt flag.
    c.get().finish();
    try {
      Thread.sleep(3500);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Test
  public void planTheCloudHoldsClosesThePageWithItsDays() {
    // The plan's end is 30 days ahead in seconds: for example, 1,700,000,000 plus 2,592,000 gives
    // 1,702,592,000.
    long end = System.currentTimeMillis() / 1000 + 86400 * 30;
    ServicesWorld.start(",\"planEnd\":" + end + ",\"serviceId\":3,\"dvrDays\":7", "");
    ServicesWorld.signIn();
    Activity a = open().get();
    pageGoesTo(a, Server.url() + "/result?stat=ok");
    ServicesWorld.settle(4);
    // With the cloud holding a plan, the same ok result closes the page with RESULT_OK.
    assertTrue(a.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
  }

  @Test
  public void failedPaymentGoesBackToThePlanPage() {
    ServicesWorld.start("", "");
    ServicesWorld.signIn();
    Activity a = open().get();
    WebView web = a.findViewById(R.id.dvr_plan_purchase_wv_view);
    // The plan list URL is saved so the failed result can be checked to return to it.
    String plans = shadowOf(web).getLastLoadedUrl();
    pageGoesTo(a, Server.url() + "/pay/other");
    // A pay URL is loaded into the same web view rather than opening anything else.
    assertEquals(Server.url() + "/pay/other", shadowOf(web).getLastLoadedUrl());
    pageGoesTo(a, Server.url() + "/result?stat=false");
    // stat=false reloads the saved plan list and leaves the page open.
    assertEquals(plans, shadowOf(web).getLastLoadedUrl());
    assertFalse(a.isFinishing());
  }
}
