package com.cmcc.hemuyi.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.arcsoft.privarex.SplashActivity;
import com.arcsoft.privarex.utils.NotificationUtils;
import com.cmcc.hemuyi.AppHost;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 78: a camera event posts a notification; a tap opens the app at that camera's event. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
  @Before
  public void boot() throws Exception {
    AppHost.boot();
    ServicesWorld.start("", "");
    ServicesWorld.signIn();
  }

  @Test
  public void eventNotificationTapOpensTheAppWithTheCameraAndEventTime() {
    // as the P2P event handler does for a camera event
    NotificationUtils.showNotification("Hall", "Motion detected", ServicesWorld.CAMERA, ServicesWorld.CAMERA, 1700000100000L);
    NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    List<Notification> all = shadowOf(nm).getAllNotifications();
    assertEquals(1, all.size());
    Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
    assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

    Activity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
    ServicesWorld.settle(5);
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(1, next.getIntExtra("com.cmcc.hemuyi.startresult", 0));
    assertEquals(ServicesWorld.CAMERA, next.getStringExtra("com.cmcc.hemuyi.src"));
    assertEquals(1700000100000L, next.getLongExtra("com.cmcc.hemuyi.EventStartTime", -1));
  }
}
