package com.cmcc.hemuyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the Android system does for the app and Robolectric leaves out: the manifest's services are
 * created and bound when the app binds them, and the stand-in cloud's server is up before the app
 * first reads a server address, the device has an id, and sound clips have their length. The
 * tablet grid's list refresher, which needs a clock that passes, stays off.
 */
public final class AppHost {
  /** The created services; a binder may hold its service only weakly. */
  private static final java.util.List<Service> services = new java.util.ArrayList<>();

  private AppHost() {}

  public static Application boot() throws Exception {
    com.cmcc.hemuyi.standin.Server.start();
    // The app's hub search goes to this machine, where the stand-in hubs answer.
    if (System.getProperty("andlink.search.address") == null) System.setProperty("andlink.search.address", "127.0.0.1");
    // Robolectric's MediaPlayer needs each source's media info; the app's sounds are short clips.
    org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
        ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    // The tablet grid's 60 s camera-list refresher (CameraListUpdater) sleeps with SystemClock.sleep,
    // which returns at once under Robolectric's paused clock, so it would spin: the host leaves it off.
    com.arcsoft.privarex.AppConfig.notificationHelperEnabled = false;
    Application app = RuntimeEnvironment.getApplication();
    // A phone has an ANDROID_ID; Robolectric's is unset.
    android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "0123456789abcdef");
    PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
    if (info.services != null) {
      for (ServiceInfo s : info.services) {
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(s.name);
        Intent intent = new Intent().setClassName(app, s.name);
        Service service = Robolectric.buildService(cls, intent).create().get();
        services.add(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, s.name), service.onBind(intent));
      }
    }
    return app;
  }
}
