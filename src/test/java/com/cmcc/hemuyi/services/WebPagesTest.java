/*
 * Tests the home page's promotion popup, the in-app web page, and the person page's promotions and
 * feedback rows. Promotions are added as maps to the world's activities list before sign-in. popup
 * waits three seconds and returns the last showing HemuPopupDialog among all dialogs shown. Link
 * handling is tested by calling the page's WebViewClient.shouldOverrideUrlLoading directly and
 * then reading the toast, dialog or started intent it leaves.
 */
package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.arcsoft.privarex.WebViewActivity;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkFeedbackActivity;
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
import org.robolectric.shadows.ShadowToast;

/** The promotion popup of the home page, the in-app web page it opens, the person page's feedback. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  private static Activity web(String title, String url) {
    // These extra keys, with their double dot, are what WebViewActivity is given. An intent with
    // no URL makes the page finish, as the last test checks.
    Intent i = new Intent().putExtra("com.cmcc.hemuyi..title", title).putExtra("com.cmcc.hemuyi..url", url);
    return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
  }

  @Test
  public void promotionOfTheCloudPopsUpAndOpensItsPage() {
    // start returns the world, so the promotion is in place before signIn and before the home page
    // asks the cloud for it.
    ServicesWorld.start("", "").activities.add(promotion("a1"));
    ServicesWorld.signIn();
    Activity home = Robolectric.buildActivity(DrawerMainActivity.class).setup().get(); // its home page asks for the promotion
    HemuPopupDialog popup = popup();
    assertTrue(popup.isShowing());
    java.util.ArrayList<android.view.View> title = new java.util.ArrayList<>();
    // Searches the popup's whole decor view for the promotion's activityName. Exactly one view may
    // carry it.
    popup.getWindow().getDecorView().findViewsWithText(title, "Spring offer", android.view.View.FIND_VIEWS_WITH_TEXT);
    assertEquals(1, title.size());
    popup.findViewById(R.id.dialog_popup_iv).performClick();
    Intent page = shadowOf(home).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    // The opened URL is the promotion's indexUrl with the session token appended as userToken, as
    // in Server.url() + "/promo/a1?userToken=" followed by the token.
    assertEquals(Server.url() + "/promo/a1?userToken=" + UserSession.getToken(), page.getStringExtra("com.cmcc.hemuyi..url"));
    assertFalse(popup.isShowing());
  }

  /**
   * Builds one promotion as the world serves it. postUrl is the picture the popup shows and
   * indexUrl the page its picture opens.
   */
  private static Map<String, Object> promotion(String id) {
    Map<String, Object> a = new LinkedHashMap<>();
    a.put("activityId", id);
    a.put("activityName", "Spring offer");
    a.put("description", "Two months free");
    a.put("postUrl", Server.url() + "/promo/" + id + "/picture");
    a.put("indexUrl", Server.url() + "/promo/" + id);
    return a;
  }

  /** The promotion popup that shows, after the home page has had time to ask for it; null when none shows. */
  private static HemuPopupDialog popup() {
    ServicesWorld.settle(3);
    HemuPopupDialog popup = null;
    // Every shown dialog is scanned and the last one in the list that is still showing wins. When
    // none shows, the result is null, which aClosedPromotionShowsOnceAndANewOneAgain relies on.
    for (android.app.Dialog d : ShadowDialog.getShownDialogs())
      if (d instanceof HemuPopupDialog && d.isShowing()) popup = (HemuPopupDialog) d;
    return popup;
  }

  /** A promotion closed with the popup's close shows no more at the next start; a new promotion shows again. */
  @Test
  public void aClosedPromotionShowsOnceAndANewOneAgain() {
    World w = ServicesWorld.start("", "");
    w.activities.add(promotion("a1"));
    ServicesWorld.signIn();
    Robolectric.buildActivity(DrawerMainActivity.class).setup();
    java.util.ArrayList<android.view.View> close = new java.util.ArrayList<>();
    // The popup's close control is found by its visible text "Cancel", and the first match is
    // tapped.
    popup().getWindow().getDecorView().findViewsWithText(close, "Cancel", android.view.View.FIND_VIEWS_WITH_TEXT);
    close.get(0).performClick();
    // A second DrawerMainActivity stands for the next app start. The closed promotion a1 must not
    // pop up again.
    Robolectric.buildActivity(DrawerMainActivity.class).setup(); // the next start
    assertNull(popup());
    // Replacing a1 with a2 must bring the popup back, so closing a promotion hides only that
    // promotion, not later ones.
    w.activities.set(0, promotion("a2"));
    Robolectric.buildActivity(DrawerMainActivity.class).setup();
    assertNotNull(popup());
  }

  @Test
  public void noPromotionNoPopup() {
    ServicesWorld.start("", "");
    ServicesWorld.signIn();
    Robolectric.buildActivity(DrawerMainActivity.class).setup();
    ServicesWorld.settle(3);
    // Every dialog shown during the test is checked, not only the latest one.
    for (android.app.Dialog d : ShadowDialog.getShownDialogs())
      assertFalse(d instanceof HemuPopupDialog);
  }

  /** The person page's promotions row opens the in-app web page with its title, at the cloud's page for the session. */
  @Test
  public void promotionsRowOpensTheWebPageOfTheServer() {
    ServicesWorld.start("", "");
    ServicesWorld.signIn();
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    ServicesWorld.settle(2);
    main.getPersonRadioButton().performClick();
    ServicesWorld.settle(1);
    main.findViewById(R.id.rl_promotions).performClick();
    Intent page = shadowOf(main).getNextStartedActivity();
    Activity a = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
    // The page's title row shows the promotions label passed to it through the intent.
    assertEquals(a.getString(R.string.al_person_act), ((TextView) a.findViewById(R.id.eula_tv_back_logo)).getText().toString());
    String url = shadowOf((WebView) a.findViewById(R.id.eula_wv_view)).getLastLoadedUrl();
    // The loaded address must start with the server's address and end with the session token. On
    // failure, the URL itself is the message.
    assertTrue(url, url.startsWith(Server.url()) && url.endsWith(UserSession.getToken()));
  }

  /** On the phone: the person page's feedback row opens the server's feedback form; a sent form is confirmed, a failed one told. */
  @Test
  public void feedbackRowOpensTheFeedbackFormOfTheServer() {
    ServicesWorld.start("", "");
    ServicesWorld.signIn();
    DrawerMainActivity main = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    ServicesWorld.settle(2);
    main.getPersonRadioButton().performClick();
    ServicesWorld.settle(1);
    main.findViewById(R.id.rl_feedback).performClick();
    Activity a = Robolectric.buildActivity(AndLinkFeedbackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    WebView view = a.findViewById(R.id.wv_feedback);
    String form = shadowOf(view).getLastLoadedUrl();
    // The feedback form is loaded with its data packed into a json_object query parameter.
    assertTrue(form, form.startsWith(Server.url() + "/feedback?json_object="));
    // Returning true means the client handles the feedbackFail address itself and shows the
    // failure toast instead of loading it.
    assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Server.url() + "/feedbackFail"));
    assertEquals(a.getString(R.string.feedback_failed), ShadowToast.getTextOfLatestToast());
    // The success address is also handled by the client, which shows a confirmation dialog with a
    // confirm button.
    assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Server.url() + "/feedbackSuccess"));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
  }

  @Test
  public void alipayLinksLeaveThePageForThePaymentApp() {
    Activity a = web("Pay", Server.url() + "/pay");
    WebView view = a.findViewById(R.id.eula_wv_view);
    // A link in the payment app's scheme is taken by the client and leaves the page as an
    // ACTION_VIEW intent carrying the same URI unchanged.
    assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "alipays://platformapi/startapp?x=1"));
    Intent pay = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, pay.getAction());
    assertEquals("alipays://platformapi/startapp?x=1", pay.getDataString());
  }

  @Test
  public void webPageWithoutAnAddressCloses() {
    // An intent with no title or URL extras.
    Activity a = Robolectric.buildActivity(WebViewActivity.class, new Intent()).setup().get();
    assertTrue(a.isFinishing());
  }
}
