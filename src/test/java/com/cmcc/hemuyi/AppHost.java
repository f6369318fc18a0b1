/*
 * Plays the Android system's part for the app under Robolectric. boot prepares the device and
 * empties the service tables; the HostContext shadow then routes the app's own startService and
 * bindService calls into four static tables and delivers each on the main looper, and endIfUnused
 * destroys a service once no start or binding holds it. HostWebView loads pages that carry a
 * script from the local Server and runs them in Rhino.
 */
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
  /**
   * Binders per service name, one per distinct intent as Intent.FilterComparison sees it (extras
   * do not count), so equal binds share one onBind call.
   */
  private static final Map<String, Map<Intent.FilterComparison, IBinder>> binders = new HashMap<>();
  /**
   * Each live connection and the service name it is bound to, from bindService until
   * unbindService.
   */
  private static final Map<ServiceConnection, String> bindings = new HashMap<>();
  /**
   * Names started and not yet stopped; a started name keeps its service alive after all unbinds.
   */
  private static final Set<String> started = new HashSet<>();
  private static int startId;
  /**
   * False until boot ends, and serviceName resolves nothing before that, so start and bind calls
   * made earlier go only to Robolectric's own handling.
   */
  private static boolean booted;

  private AppHost() {}

  /**
   * Starts the Server, sets the device features and empties the service tables, returning
   * Robolectric's Application; service routing begins only after it returns.
   */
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
    // The tables are static, so a second boot in the same class loader starts with no service left
    // from an earlier run.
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
    // Only services of the app's own package get a name; another package's service, or an intent
    // that resolves to none, gives null and is left to Robolectric. ri.serviceInfo.name is the
    // fully qualified class that create loads.
    return ri == null || !app.getPackageName().equals(ri.serviceInfo.packageName) ? null : ri.serviceInfo.name;
  }

  /** The running service of that name, created (attached and given onCreate) if it is not running. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static Service create(String name) {
    // One instance per name: a later start or bind reuses it, so onCreate runs once until
    // endIfUnused removes it.
    return services.computeIfAbsent(name, n -> {
      try {
        Application app = RuntimeEnvironment.getApplication();
        Service s = Class.forName(n).asSubclass(Service.class).getDeclaredConstructor().newInstance();
        // As Robolectric's ServiceController attaches it, without running the main looper meanwhile.
        ReflectionHelpers.callInstanceMethod(Service.class, s, "attach", from(Context.class, app.getBaseContext()),
            from((Class) Class.forName("android.app.ActivityThread"), null), from(String.class, s.getClass().getSimpleName()),
            from(IBinder.class, null), from(Application.class, app), from(Object.class, null));
        // Start and bind calls made from onCreate are only posted, so they reach a service that is
        // already in the table.
        s.onCreate();
        return s;
      } catch (ReflectiveOperationException e) {
        // The lambda cannot throw checked exceptions; the failure surfaces from the posted
        // runnable when the main looper runs it.
        throw new IllegalStateException(e);
      }
    });
  }

  private static void post(Runnable r) {
    // Always posted, even from the main thread, so startService and bindService return before the
    // service sees anything, as on a device.
    new Handler(Looper.getMainLooper()).post(r);
  }

  /** Android ends a service that is neither started nor bound. */
  private static void endIfUnused(String name) {
    // Returns at once for a null name, a name still started or bound, or one that is not running
    // (a second stop, for example).
    if (name == null || started.contains(name) || bindings.containsValue(name) || !services.containsKey(name)) return;
    // The cached binders go too, so a later bind calls onBind on the new instance.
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
        // A copy, so changes the caller makes to its intent after this call do not reach
        // onStartCommand.
        Intent command = new Intent(intent);
        // The service is created, if needed, only when the command is delivered; flags are always
        // 0 and start ids count across all services from 1.
        post(() -> create(name).onStartCommand(command, 0, ++startId));
      }
      return c;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
      boolean stopped = super.stopService(intent);
      String name = serviceName(intent);
      // A null name is harmless here: the set ignores it and endIfUnused returns at once.
      started.remove(name);
      endIfUnused(name);
      return stopped;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
      String name = serviceName(intent);
      // Another package's service, or one not running when the flags lack BIND_AUTO_CREATE, goes
      // to Robolectric's handling unchanged.
      if (name == null || !(services.containsKey(name) || (flags & Context.BIND_AUTO_CREATE) != 0)) {
        return super.bindService(intent, connection, flags);
      }
      // Recorded before delivery, so an unbind that comes first removes it and the posted delivery
      // below then does nothing.
      bindings.put(connection, name);
      Intent bind = new Intent(intent);
      post(() -> {
        if (!name.equals(bindings.get(connection))) return; // unbound meanwhile
        Service s = create(name);
        // Example: two binds naming the same action and class but carrying different extras
        // compare equal, so the second gets the first binder and onBind runs once.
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

  /**
   * A web view that opens the stand-in server's pages that carry a script, as a phone's web view does (Robolectric's
   * has no engine): it keeps the address a page was posted to, tells the web view's clients that the page started,
   * its title and that it finished, and runs the page's script and the app's evaluateJavascript in the page (Rhino),
   * with the app's JavaScript interfaces, document events and XMLHttpRequest to the page's server. Other pages keep
   * just their address.
   */
  @Implements(value = android.webkit.WebView.class, isInAndroidSdk = false)
  public static class HostWebView extends org.robolectric.shadows.ShadowWebView {
    /**
     * Globals every page script sees first: window is the global scope; document keeps listeners
     * by event type, creates events whose initEvent sets the type and calls each listener on
     * dispatch; XMLHttpRequest.send calls host.request synchronously, sets status 200 with the
     * text or 0 with "", and calls onload in both cases.
     */
    static final String PAGE = "var window=this;var document={l:{},addEventListener:function(t,f){(this.l[t]=this.l[t]||[]).push(f);},"
        + "createEvent:function(){return{initEvent:function(n){this.type=n;}};},"
        + "dispatchEvent:function(e){(this.l[e.type]||[]).forEach(function(f){f(e);});}};"
        + "function XMLHttpRequest(){}XMLHttpRequest.prototype.open=function(m,u){this.m=m;this.u=u;};"
        + "XMLHttpRequest.prototype.send=function(b){var t=host.request(this.m,this.u,b==null?null:String(b));"
        + "this.status=t==null?0:200;this.responseText=t==null?'':String(t);if(this.onload)this.onload();};";
    @org.robolectric.annotation.RealObject android.webkit.WebView self;
    /**
     * Interfaces by name; each page gets them as globals when it opens, so one added after a page
     * opened reaches only later pages.
     */
    private final Map<String, Object> interfaces = new HashMap<>();
    /**
     * Scope of the open page, or null when the last load found no script; evaluateJavascript then
     * runs nothing.
     */
    private org.mozilla.javascript.Scriptable page;
    /**
     * Base for the page's relative requests; set only when a page with a script opens, so a later
     * load without one leaves the old value.
     */
    private String url;

    @Implementation
    protected void addJavascriptInterface(Object object, String name) {
      super.addJavascriptInterface(object, name);
      interfaces.put(name, object);
    }

    @Implementation
    protected void loadUrl(String url) {
      super.loadUrl(url);
      open(url, null);
    }

    @Implementation
    protected void postUrl(String url, byte[] data) {
      // Recorded through loadUrl as a plain load is; the body is decoded as UTF-8 and sent as a
      // POST.
      super.loadUrl(url);
      open(url, new String(data, java.nio.charset.StandardCharsets.UTF_8));
    }

    @Implementation
    protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
      super.evaluateJavascript(script, callback);
      if (page != null) run(script);
    }

    private void open(String url, String form) {
      // Cleared first, so a load that finds no script leaves no earlier page running.
      page = null;
      // Only addresses under the Server's url are fetched, anything else gets no page; a form
      // makes it a POST with the form as body.
      String html = url.startsWith(com.cmcc.hemuyi.standin.Server.url()) ? request(form == null ? "GET" : "POST", url, form) : null;
      // Only the first script block runs; DOTALL lets it span lines and .*? stops at the first
      // closing tag, so "<script>a()</script><script>b()</script>" runs only a().
      java.util.regex.Matcher script = java.util.regex.Pattern.compile("<script>(.*?)</script>", java.util.regex.Pattern.DOTALL).matcher(html == null ? "" : html);
      if (!script.find()) return;
      this.url = url;
      org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
      try {
        js.setOptimizationLevel(-1);
        page = js.initStandardObjects();
        org.mozilla.javascript.ScriptableObject.putProperty(page, "host", org.mozilla.javascript.Context.javaToJS(this, page));
        for (Map.Entry<String, Object> e : interfaces.entrySet())
          org.mozilla.javascript.ScriptableObject.putProperty(page, e.getKey(), org.mozilla.javascript.Context.javaToJS(e.getValue(), page));
      } finally {
        org.mozilla.javascript.Context.exit();
      }
      getWebViewClient().onPageStarted(self, url, null);
      java.util.regex.Matcher title = java.util.regex.Pattern.compile("<title>(.*?)</title>").matcher(html);
      // The first title's text, or "" when the page has none; html is not null here, since a
      // script was found in it.
      if (getWebChromeClient() != null) getWebChromeClient().onReceivedTitle(self, title.find() ? title.group(1) : "");
      // The globals go in before the page's script, which may use document and XMLHttpRequest at
      // once.
      run(PAGE);
      run(script.group(1));
      getWebViewClient().onPageFinished(self, url);
    }

    private void run(String script) {
      org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
      try {
        js.setOptimizationLevel(-1);
        js.evaluateString(page, script, url, 1, null);
      } catch (org.mozilla.javascript.RhinoException e) {
        System.err.println("page " + url + ": " + e.getMessage()); // as a web view's console shows it
      } finally {
        org.mozilla.javascript.Context.exit();
      }
    }

    /** The page's XMLHttpRequest (synchronous): the answer's text, or null when the server refused it. */
    public String request(String method, String path, String body) {
      try {
        // path is resolved against the page's address: with a page at .../shop/list, "item"
        // becomes .../shop/item and "/api" keeps only the host; before any page opened, path must
        // be absolute.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url == null ? null : new java.net.URL(url), path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
          c.setDoOutput(true);
          c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // Any status outside 200 to 299 counts as refused: 404 / 100 is 4. A connection failure
        // also gives null, which the page sees as status 0.
        if (c.getResponseCode() / 100 != 2) return null;
        try (java.io.InputStream in = c.getInputStream()) {
          return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
      } catch (java.io.IOException e) {
        return null;
      }
    }
  }
}
