package com.cmcc.hemuyi;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the Android system does for the app and Robolectric leaves out: the app's services are
 * created when they are first started or bound and get their start commands (see {@link HostContext}),
 * and the stand-in cloud's server is up before the app first reads a server address, the device has
 * an id, an accelerometer and a vendor H.264 decoder, and sound clips have their length. The tablet
 * grid's list refresher, which needs a clock that passes, stays off.
 */
public final class AppHost {
  /** The running services by class name, held as the system holds them. */
  private static final Map<String, Service> services = new HashMap<>();
  private static final Map<String, Map<Intent.FilterComparison, IBinder>> binders = new HashMap<>();
  private static final Map<ServiceConnection, String> bindings = new HashMap<>();
  private static final Set<String> started = new HashSet<>();
  private static int startId;
  private static boolean booted;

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
    // A device has an accelerometer (orientation listeners) and a vendor's hardware H.264 decoder; Robolectric's lists are empty.
    org.robolectric.Shadows.shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    CodecProfileLevel high = new CodecProfileLevel();
    high.profile = CodecProfileLevel.AVCProfileHigh;
    high.level = CodecProfileLevel.AVCLevel51;
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.vendor.video.decoder.avc").setIsVendor(true)
        .setIsHardwareAccelerated(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
            .setProfileLevels(new CodecProfileLevel[] {high}).setColorFormats(new int[] {CodecCapabilities.COLOR_FormatYUV420Flexible}).build())
        .build());
    services.clear();
    binders.clear();
    bindings.clear();
    started.clear();
    booted = true;
    return app;
  }

  /** The app's own service that the intent names, or null. */
  private static String serviceName(Intent intent) {
    Application app = RuntimeEnvironment.getApplication();
    ResolveInfo ri = booted ? app.getPackageManager().resolveService(intent, 0) : null;
    return ri == null || !app.getPackageName().equals(ri.serviceInfo.packageName) ? null : ri.serviceInfo.name;
  }

  /** The running service of that name, created (attached and given onCreate) if it is not running. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Service create(String name) {
    return services.computeIfAbsent(name, n -> {
      try {
        Application app = RuntimeEnvironment.getApplication();
        Service s = Class.forName(n).asSubclass(Service.class).getDeclaredConstructor().newInstance();
        // As Robolectric's ServiceController attaches it, without running the main looper meanwhile.
        ReflectionHelpers.callInstanceMethod(Service.class, s, "attach", from(Context.class, app.getBaseContext()),
            from((Class) Class.forName("android.app.ActivityThread"), null), from(String.class, s.getClass().getSimpleName()),
            from(IBinder.class, null), from(Application.class, app), from(Object.class, null));
        s.onCreate();
        return s;
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    });
  }

  private static void post(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }

  /** Android ends a service that is neither started nor bound. */
  private static void endIfUnused(String name) {
    if (name == null || started.contains(name) || bindings.containsValue(name) || !services.containsKey(name)) return;
    binders.remove(name);
    services.remove(name).onDestroy();
  }

  /** Delivers startService and bindService to the app's services later on the main thread, as the system does. */
  @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
  public static class HostContext extends ShadowContextImpl {
    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
      ComponentName c = super.startService(intent);
      String name = serviceName(intent);
      if (name != null) {
        started.add(name);
        Intent command = new Intent(intent);
        post(() -> create(name).onStartCommand(command, 0, ++startId));
      }
      return c;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
      boolean stopped = super.stopService(intent);
      String name = serviceName(intent);
      started.remove(name);
      endIfUnused(name);
      return stopped;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
      String name = serviceName(intent);
      if (name == null || !(services.containsKey(name) || (flags & Context.BIND_AUTO_CREATE) != 0)) {
        return super.bindService(intent, connection, flags);
      }
      bindings.put(connection, name);
      Intent bind = new Intent(intent);
      post(() -> {
        if (!name.equals(bindings.get(connection))) return; // unbound meanwhile
        Service s = create(name);
        IBinder binder = binders.computeIfAbsent(name, n -> new HashMap<>())
            .computeIfAbsent(new Intent.FilterComparison(bind), k -> s.onBind(bind));
        connection.onServiceConnected(new ComponentName(s, name), binder);
      });
      return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
      String name = bindings.remove(connection);
      if (name == null) super.unbindService(connection);
      else endIfUnused(name);
    }
  }
}
