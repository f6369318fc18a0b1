package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import com.arcsoft.privarex.WebViewActivity;
import com.arcsoft.privarex.cloud.HemuGiftTask;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.widget.HemuPopupDialog;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.standin.Server;
import com.cmcc.hemuyi.standin.World;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 72 and 77: the promotion popup of the home page and the in-app web page it opens. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  private static Activity web(String title, String url) {
    Intent i = new Intent().putExtra("com.cmcc.hemuyi..title", title).putExtra("com.cmcc.hemuyi..url", url);
    return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
  }

  @Test
  public void promotionOfTheCloudPopsUpAndOpensItsPage() {
    World w = ServicesWorld.start("", "");
    Map<String, Object> a = new LinkedHashMap<>();
    a.put("activityId", "a1");
    a.put("activityName", "Spring offer");
    a.put("description", "Two months free");
    a.put("postUrl", Server.url() + "/promo/a1/picture");
    a.put("indexUrl", Server.url() + "/promo/a1");
    w.activities.add(a);
    ServicesWorld.signIn();
    Activity home = Robolectric.buildActivity(Activity.class).setup().get();
    new HemuGiftTask(home).execute(); // as the home page does after sign-in
    ServicesWorld.settle(3);
    HemuPopupDialog popup = (HemuPopupDialog) ShadowDialog.getLatestDialog();
    assertTrue(popup.isShowing());
    java.util.ArrayList<android.view.View> title = new java.util.ArrayList<>();
    popup.getWindow().getDecorView().findViewsWithText(title, "Spring offer", android.view.View.FIND_VIEWS_WITH_TEXT);
    assertEquals(1, title.size());
    ImageView picture = findImage(popup.getWindow().getDecorView());
    picture.performClick();
    Intent page = shadowOf(home).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals(Server.url() + "/promo/a1?userToken=" + UserSession.getToken(), page.getStringExtra("com.cmcc.hemuyi..url"));
    assertFalse(popup.isShowing());
  }

  private static ImageView findImage(android.view.View v) {
    if (v instanceof ImageView) return (ImageView) v;
    if (v instanceof android.view.ViewGroup)
      for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
        ImageView f = findImage(((android.view.ViewGroup) v).getChildAt(i));
        if (f != null) return f;
      }
    return null;
  }

  @Test
  public void noPromotionNoPopup() {
    ServicesWorld.start("", "");
    ServicesWorld.signIn();
    Activity home = Robolectric.buildActivity(Activity.class).setup().get();
    new HemuGiftTask(home).execute();
    ServicesWorld.settle(3);
    assertFalse(ShadowDialog.getLatestDialog() instanceof HemuPopupDialog);
  }

  @Test
  public void webPageShowsItsTitleAndLoadsTheServersPage() {
    Activity a = web("Cloud storage", Server.url() + "/order/index");
    assertEquals("Cloud storage", ((TextView) a.findViewById(R.id.eula_tv_back_logo)).getText().toString());
    assertEquals(Server.url() + "/order/index", shadowOf((WebView) a.findViewById(R.id.eula_wv_view)).getLastLoadedUrl());
  }

  @Test
  public void alipayLinksLeaveThePageForThePaymentApp() {
    Activity a = web("Pay", Server.url() + "/pay");
    WebView view = a.findViewById(R.id.eula_wv_view);
    assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?x=1"));
    Intent pay = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, pay.getAction());
    assertEquals("alipays://platformapi/startapp?x=1", pay.getDataString());
  }

  @Test
  public void webPageWithoutAnAddressCloses() {
    Activity a = Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup().get();
    assertTrue(a.isFinishing());
  }
}
