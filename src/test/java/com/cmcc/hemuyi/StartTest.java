/*
 * Drives the app's start-up screens under Robolectric: each test builds an activity, advances the
 * main looper, and reads the next started intent to check which screen follows. boot resets the
 * host and clears the session before every test so that no sign-in carries over between tests.
 * next advances a fixed five seconds of simulated time for timed steps, while until polls for work
 * finished elsewhere. The silent sign-in test depends on order: it logs in through the form first,
 * so a kept account exists when a fresh splash starts.
 */
package com.cmcc.hemuyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.SplashActivity;
import com.arcsoft.privarex.SplashTutorialActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.ui.AdvertiseWebViewActivity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.cmcc.hemuyi.standin.World;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's splash, then the first-run tutorial, then the login screen; a later start signs in silently. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    UserSession.clearSession();   // a new process: the earlier test's session is gone
  }

  private static Intent next(Activity a) {
    // Advancing five simulated seconds lets posts delayed within that window run before the intent
    // is popped; the result is null if nothing started.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    return shadowOf(a).getNextStartedActivity();
  }

  /** Lets the main looper and the stand-in's threads run until cond holds (at most 10 s). */
  private static void until(java.util.function.BooleanSupplier cond) throws InterruptedException {
    // Each round idles 50 ms of simulated time and sleeps 20 ms of real time so background threads
    // can progress; on timeout it returns quietly and leaves the failure to the caller's
    // assertion.
    for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(20);
    }
  }

  @Test
  public void firstStartShowsSplashThenTutorialThenLogin() {
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    assertNotNull(splash.findViewById(R.id.splash_container));
    Intent tutorial = next(splash);
    assertEquals(SplashTutorialActivity.class.getName(), tutorial.getComponent().getClassName());

    // The tutorial is built from the intent the splash sent, so it receives the same extras.
    Activity page = Robolectric.buildActivity(SplashTutorialActivity.class, tutorial).setup().get();
    page.findViewById(R.id.splash_tutorial_fragment_forth_btn_start).performClick();
    Intent login = next(page);
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

    // the user leaves without signing in; the next start, with no account kept, opens the login page again
    assertEquals(LoginActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()).getComponent().getClassName());
  }

  /** The cloud's splash ad shows; tapping it opens its page, which loads the ad's address. */
  @Test
  public void splashAdOpensItsPage() throws Exception {
    // A real 8 by 8 PNG is written to disk so the ad image can be read from a local path.
    java.io.File image = java.io.File.createTempFile("splash-ad", ".png");
    javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", image);
    World w = new World();
    w.adImageUrl = image.getPath(); w.adRedirectUrl = "http://127.0.0.1:1/promo"; w.adDuration = 3;
    // The configuration must be installed before the splash is built, because the splash reads the
    // ad settings at start.
    World.reset(w);
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    View ad = splash.findViewById(R.id.iv_splash_advertise);
    // Clicking before a listener is attached would do nothing, so the test waits for one to
    // appear.
    until(ad::hasOnClickListeners);
    shadowOf(splash.getApplication()).checkActivities(true); // as on a phone, a page the manifest lacks can't start
    ad.performClick();
    // The intent from the click is passed into the ad page so that it receives the redirect
    // address.
    Activity page = Robolectric.buildActivity(AdvertiseWebViewActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    assertEquals("http://127.0.0.1:1/promo", shadowOf((WebView) page.findViewById(R.id.dvr_plan_purchase_wv_view)).getLastLoadedUrl());
  }

  /** A later start signs the kept account in again and opens the main screen. */
  @Test
  public void laterStartSignsTheKeptAccountInSilently() throws Exception {
    World w = new World();
    World.Account alice = new World.Account();
    alice.email = "a@mail.example"; alice.mobile = "13800000000"; alice.password = "secret1"; alice.active = true;
    w.accounts.add(alice);
    World.reset(w);
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.showLoginPage();
    View page = (View) login.findViewById(R.id.et_username).getParent();
    ((EditText) page.findViewById(R.id.et_username)).setText("13800000000");
    ((EditText) page.findViewById(R.id.et_password)).setText("secret1");
    page.findViewById(R.id.btn_login).performClick();
    // Waiting until the login screen finishes marks the sign-in as done.
    until(login::isFinishing);
    // Started intents are tracked in one queue shared by all activities, so the login's intents
    // are drained here; later peeks then see only what the splash starts.
    while (shadowOf(login).getNextStartedActivity() != null) { }
    // The app's process ends; its data stays, and the user starts it again.
    UserSession.logout();
    Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    // The silent sign-in may finish on background threads, so the test waits until a start is
    // queued before popping it.
    until(() -> shadowOf(splash).peekNextStartedActivity() != null);
    assertEquals(DrawerMainActivity.class.getName(), next(splash).getComponent().getClassName());
    assertTrue(UserSession.isLoggedIn());
  }
}
