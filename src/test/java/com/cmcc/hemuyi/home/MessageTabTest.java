/*
 * Checks the message tab's web page. PostingWebView shadows WebView for the whole class: it
 * records the last address and body passed to postUrl and then hands them on to
 * AppHost.HostWebView. The first test reads that record to check the page address, the posted
 * session token and the camera id. The second test lets the page load, presses Read all and checks
 * the world's unread count.
 */
package com.cmcc.hemuyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.cmcc.hemuyi.standin.World;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** The message tab posts the user's session and cameras to the H5 message page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MessageTabTest.PostingWebView.class)
public class MessageTabTest {
  /** The host's web view (it opens the stand-in server's page), keeping the last post. */
  @Implements(WebView.class)
  public static class PostingWebView extends AppHost.HostWebView {
    /**
     * Each postUrl overwrites both fields, so only the last post is kept.
     */
    String postedUrl;
    byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
      postedUrl = url;
      postedData = postData;
      // Handing the post on to the host's web view keeps the page actually loading.
      super.postUrl(url, postData);
    }
  }

  @Before
  public void boot() throws Exception {
    AppHost.boot();
  }

  @Test
  public void messageTabPostsSessionAndCamerasToPage() {
    HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    DrawerMainActivity home = HomePageTest.openHome();
    home.messageTab.performClick();
    for (int i = 0; i < 10; i++)
      HomeWorld.idle(100);
    // Shadow.extract returns this web view's shadow instance, which holds the recorded post.
    PostingWebView web = Shadow.extract(home.findViewById(R.id.bwv_message));
    assertEquals(ServerConfig.getSuiteH5PagesUrl() + "/andlink/indexMessage", web.postedUrl);
    // The page must be served from a local port.
    assertTrue(web.postedUrl.startsWith("http://127.0.0.1:"));
    String data = new String(web.postedData, StandardCharsets.UTF_8);
    // The token is matched with & on both sides, so it has to be a whole form field and not a
    // prefix of another value. The message shows the posted body on failure.
    assertTrue(data, UserSession.getToken() != null && data.contains("&token=" + UserSession.getToken() + "&"));
    assertTrue(data, data.contains("abcdS_000000000001"));
  }

  /** The message page loads and its spinner stops; Read all marks alice's messages read on the server. */
  @Test
  public void messagePageLoadsAndReadAllReachesTheServer() {
    World w = HomeWorld.start(HomeWorld.camera("abcdS_000000000001", "Hall", true));
    HomeWorld.signIn();
    // One event on the first camera, with start and end ten seconds apart, gives the account one
    // message to mark read.
    w.addEvent(w.cameras.get(0), "1", 1700000100000L, 1700000110000L);
    DrawerMainActivity home = HomePageTest.openHome();
    home.messageTab.performClick();
    HomeWorld.idle(1000);
    // The refresh spinner must have stopped within one simulated second.
    assertFalse(((PullRefreshLayout) home.findViewById(R.id.srl_message)).isRefreshing());
    home.findViewById(R.id.fragment_message_tv_readall).performClick();
    HomeWorld.idle(1000);
    // Zero unread in the world proves the Read all request reached it.
    assertEquals(0, w.unreadMessages(null, null));
  }
}
