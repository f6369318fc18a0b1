/*
 * Tests app updates against a world whose appVersion is 99.0.0. boot creates a temporary directory
 * holding downloads/app.apk and points the hemuyi.world property at a world.json inside it; clear
 * removes the property so later tests don't read it. Each test signs in, opens a main activity,
 * waits for the update check, and answers the offered dialog. A finished download starts an
 * installer activity, which installStarted polls for, and the first test reads the installed file
 * back to compare its bytes.
 */
package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.arcsoft.privarex.andlink.activity.AndLinkAboutActivity;
import com.arcsoft.privarex.andlink.activity.AndLinkSettingActivity;
import com.arcsoft.privarex.update.UpdateManager;
import org.robolectric.annotation.Config;
import com.arcsoft.privarex.update.UpdateProgressDialog;
import com.cmcc.hemuyi.AppHost;
import com.cmcc.hemuyi.R;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

/** A newer app in the cloud is offered on the about page, downloads from the cloud and installs; a forced one, offered after sign-in, can't be put off. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-land")
public class UpdateTest {
  File dir;

  @Before
  public void boot() throws Exception {
    AppHost.boot();
    dir = Files.createTempDirectory("hemuyi-update").toFile();
    new File(dir, "downloads").mkdirs();
    // The package the download hands to the installer. The first test compares the installed
    // file's text with exactly these bytes.
    Files.write(new File(dir, "downloads/app.apk").toPath(), "new app package".getBytes("UTF-8"));
    System.setProperty("hemuyi.world", new File(dir, "world.json").getPath());
  }

  @After
  public void clear() {
    System.clearProperty("hemuyi.world");
  }

  /** The tablet grid's update check (MainTabletPage.checkCameraFirmware) saves the cloud's answer, then the about page offers it. */
  private AlertDialog aboutOffers() {
    ServicesWorld.start("", ",\"appVersion\":\"99.0.0\"");
    // the grid checks once the P2P login completes; the previous test's P2P session stays in the process
    com.arcsoft.privarex.p2p.P2pManager.logout(RuntimeEnvironment.getApplication(), null);
    ServicesWorld.signIn();
    com.arcsoft.ipcameratablet.DrawerMainActivity main = Robolectric.buildActivity(com.arcsoft.ipcameratablet.DrawerMainActivity.class).setup().get();
    // The check must have run and saved its answer during these two seconds, before the drawer
    // opens the about page.
    ServicesWorld.settle(2);
    ServicesWorld.drawer(main, R.string.about);
    // The about page shows the version the grid's check stored, here the world's 99.0.0.
    assertEquals("99.0.0", ((TextView) main.findViewById(R.id.setting_tv_latest_version)).getText().toString());
    main.findViewById(R.id.about_latest_version).performClick();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  @Test
  public void aboutOffersTheNewVersionWhichDownloadsFromTheCloudAndInstalls() throws Exception {
    AlertDialog ask = aboutOffers();
    // A non-forced offer keeps its negative (later) button visible, unlike the forced one tested
    // next.
    assertEquals(View.VISIBLE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // A short idle lets the positive click show the progress dialog before it is checked.
    ServicesWorld.idle(10);
    assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateProgressDialog);
    Intent install = installStarted();
    assertNotNull(install);
    assertEquals("application/vnd.android.package-archive", install.getType());
    // The installer's data is a file path ending in app.apk, and its contents must be the bytes
    // boot wrote.
    assertTrue(install.getData().getPath().endsWith("/app.apk"));
    assertEquals("new app package", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
  }

  /** The phone home page's check after sign-in offers a forced update at once. */
  @Test
  @Config(qualifiers = "normal-port")
  public void forcedUpdateAfterSignInCannotBePutOffNorCancelled() {
    // appForce true makes the same 99.0.0 offer a forced one. No about page is opened: the home
    // page's own check must raise it.
    ServicesWorld.start("", ",\"appVersion\":\"99.0.0\",\"appForce\":true");
    ServicesWorld.signIn();
    Robolectric.buildActivity(com.arcsoft.privarex.DrawerMainActivity.class).setup();
    ServicesWorld.settle(3);
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(ask.isShowing());
    // A forced offer cannot be dismissed by back or by an outside tap.
    assertFalse(shadowOf(ask).isCancelable());
    Button later = ask.getButton(DialogInterface.BUTTON_NEGATIVE);
    // getButton returns null when the dialog was built without a negative button, so either a
    // missing or a hidden button passes.
    assertTrue(later == null || later.getVisibility() != View.VISIBLE);
    ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ServicesWorld.idle(10);
    Dialog progress = ShadowDialog.getLatestDialog();
    assertTrue(progress instanceof UpdateProgressDialog);
    // The progress dialog of a forced update hides both cancel and background, so the download
    // can't be stopped or sent away.
    assertEquals(View.GONE, progress.findViewById(R.id.tv_cancel).getVisibility());
    assertEquals(View.GONE, progress.findViewById(R.id.tv_background).getVisibility());
    assertNotNull(installStarted());
  }

  @Test
  @Config(qualifiers = "normal-port")
  public void phoneAboutPageOffersTheVersionTheHomeCheckFound() {
    ServicesWorld.start("", ",\"appVersion\":\"99.0.0\"");
    ServicesWorld.signIn();
    com.arcsoft.privarex.DrawerMainActivity main = Robolectric.buildActivity(com.arcsoft.privarex.DrawerMainActivity.class).setup().get();
    ServicesWorld.settle(2);
    // mine → settings → about
    main.getPersonRadioButton().performClick();
    ServicesWorld.settle(1);
    main.findViewById(R.id.rl_setting).performClick();
    // Each tap only records the next activity's intent. The test builds that screen itself from
    // the recorded intent, so it gets the same extras.
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(AndLinkSettingActivity.class.getName(), next.getComponent().getClassName());
    AndLinkSettingActivity settings = Robolectric.buildActivity(AndLinkSettingActivity.class, next).setup().get();
    settings.findViewById(R.id.setting_ll_about).performClick();
    next = shadowOf(settings).getNextStartedActivity();
    assertEquals(AndLinkAboutActivity.class.getName(), next.getComponent().getClassName());
    AndLinkAboutActivity about = Robolectric.buildActivity(AndLinkAboutActivity.class, next).setup().get();
    // endsWith allows a label in front of the version.
    assertTrue(((TextView) about.findViewById(R.id.tv_latest_version)).getText().toString().endsWith("99.0.0"));
    about.findViewById(R.id.rl_app_version).performClick();
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(ask.isShowing());
    ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ServicesWorld.idle(10);
    // The negative button must close the offer, and UpdateManager's showing flag must reflect
    // that.
    assertFalse(UpdateManager.isDialogShowing());
  }

  /** The installer the finished download starts, or null when none starts within 10 s. */
  private static Intent installStarted() {
    Intent install = null;
    // 50 rounds of idle(200) give about 10 s of looper time and 2.5 s of real sleep. The first
    // activity the application records as started, of any kind, is returned.
    for (int i = 0; i < 50 && install == null; i++) {
      ServicesWorld.idle(200);
      install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
    return install;
  }
}
