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
 * first reads a server address.
 */
public final class AppHost {
  private AppHost() {}

  public static Application boot() throws Exception {
    com.cmcc.hemuyi.standin.Server.start();
    Application app = RuntimeEnvironment.getApplication();
    PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
    if (info.services != null) {
      for (ServiceInfo s : info.services) {
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(s.name);
        Intent intent = new Intent().setClassName(app, s.name);
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, s.name), service.onBind(intent));
      }
    }
    return app;
  }
}
