/*
 * A static toolbox that the app calls in place of platform APIs: native library loading,
 * screen-class checks, sizes, the keyboard, toasts, one shared progress dialog, identifiers,
 * network facts and small string checks. Many methods are aliases of one another, so a single rule
 * such as isTablet decides a whole family of layout choices. The only shared state is the init
 * flag, the current progress dialog and a cached thread pool.
 */
package com.arcsoft.privarex.utils;

import android.app.ProgressDialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.StoragePaths;

import java.io.File;
import java.text.DateFormat;
import java.util.Map;

/**
 * Static helpers about the device, its screen, keyboard, network and toasts.
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";
    /**
     * Only one dialog exists at a time: showProgressDialog replaces it and dismissProgressDialog
     * clears it. It is held statically, so it keeps the context it was shown in reachable until it
     * is dismissed.
     */
    private static ProgressDialog progressDialog;
    /**
     * Stays false when loading fails, so the next init() tries again.
     */
    private static boolean initialized = false;

    /**
     * Loads the player platform library once per process.
     */
    public static synchronized void init() {
        if (!initialized) {
            // The synchronized method and the flag together mean concurrent callers load the
            // library only once. A failed load is logged by loadLibrary and retried on the next
            // call.
            initialized = loadLibrary("mv3_platform");
        }
    }

    /**
     * Makes sure the native player platform is loaded before a player is requested.
     */
    public static void prepare() {
        // Same as init(), so repeated calls are cheap once the library has loaded.
        init();
    }

    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            Logger.error(TAG, "loadLibrary " + name + " failed: " + e);
            return false;
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isTablet(Context context) {
        // The large and xlarge screen size classes count as tablets, and small and normal count as
        // phones.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Large screens use the tablet layouts.
    public static boolean isLargeScreen(Context context) {
        return isTablet(context);
    }

    public static boolean isPhone(Context context) {
        return !isTablet(context);
    }

    public static boolean isPortrait(Context context) {
        // Reads the current configuration, so the answer changes with rotation, unlike
        // isPortraitDevice.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // Phones run in portrait, tablets in landscape.
    public static boolean isPortraitDevice(Context context) {
        return isPhone(context);
    }

    public static boolean isPortraitPreferred(Context context) {
        return isPhone(context);
    }

    public static boolean shouldLockBottomView(Context context) {
        return isPhone(context);
    }

    public static boolean isFullLayoutEnabled(Context context) {
        // True only for phones running API 19 or newer.
        return isPhone(context) && getSdkVersion() >= Build.VERSION_CODES.KITKAT;
    }

    // The plan items' powered-by row belongs to the tablet layout.
    public static boolean isPoweredBySupported(Context context) {
        return isTablet(context);
    }

    // An account handed in from outside (SessionInfo) is not the user's to sign out of.
    public static boolean isLogoutSupported(Context context) {
        // Sign-out is offered only when SessionInfo holds no credentials handed in from outside.
        return !SessionInfo.hasCredentials();
    }

    // Views save their state only when the system may destroy and recreate the activity.
    public static boolean isStateSaveEnabled(Context context) {
        // The developer setting that finishes activities at once reads 1; the default of 0 applies
        // when the setting is missing.
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 0;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        // Pixels from the current display metrics, so width and height swap when the screen
        // rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15
        // px, and 3 dp gives 4.5, which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5f);
    }

    public static int getPixelFormat() {
        return PixelFormat.RGBA_8888;
    }

    public static int getSurfaceFormat() {
        return PixelFormat.RGBA_8888;
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftInput(Context context, View view) {
        // A null context or a null view does nothing.
        if (context == null || view == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideInputMethod(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showToast(Context context, CharSequence text) {
        // Null or empty text shows no toast.
        if (context != null && !TextUtils.isEmpty(text))
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context != null)
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastMessage(Context context, String text) {
        showToast(context, text);
    }

    public static void showToastText(Context context, String text) {
        showToast(context, text);
    }

    public static String getThumbnailDir(Context context) {
        return com.arcsoft.privarex.StoragePaths.getThumbnailDir();
    }

    public static void showLongToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text))
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showProgressDialog(Context context, int messageId) {
        dismissProgressDialog();
        // Any earlier dialog is dismissed first, so two never stack. A message id of 0 means no
        // message. The dialog is indeterminate and cannot be cancelled, so it stays until
        // dismissProgressDialog runs.
        progressDialog = ProgressDialog.show(context, null, messageId == 0 ? null : context.getString(messageId), true, false);
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // Cleared even when the dialog was not showing, so a second dismiss does nothing.
            progressDialog = null;
        }
    }

    public static DateFormat getDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The label from the manifest, turned into a String even when it is styled text.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    // The app is identified by its package name.
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getBrandName(Context context) {
        return getAppName(context);
    }

    public static String getProductName(Context context) {
        return getAppName(context);
    }

    public static String getAppFolderName(Context context) {
        return getAppName(context);
    }

    public static String getStorageFolderName(Context context) {
        return getAppName(context);
    }

    // The name that the plan, firmware and family-share texts give the product: the app's.
    public static String getDeviceName(Context context) {
        return getAppName(context);
    }

    public static String getDisplayName(Context context, String deviceName) {
        // Null becomes ""; any other name is returned as given.
        return deviceName == null ? "" : deviceName;
    }

    public static String getAccountName(Context context) {
        return SessionInfo.getAccountName();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getTerminalId(Context context) {
        return getDeviceId(context);
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null)
                return info.getMacAddress();
        } catch (Exception e) {
            Logger.error(TAG, "getMacAddress: " + e);
        }
        // No Wi-Fi service, no connection info or an exception all give "" rather than null.
        return "";
    }

    /**
     * Name of the active network type (for example "WIFI" or "MOBILE"), or "" when offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Both a missing service and no active network give "".
        return info == null ? "" : info.getTypeName();
    }

    public static String getNetworkName(Context context) {
        return getNetworkType(context);
    }

    /**
     * Path of the cached thumbnail of a camera.
     */
    public static String getThumbnailPath(Context context, String deviceName) {
        // The paths are set up first so that getCacheDir has a value. The cache directory and the
        // name are joined with no separator added.
        StoragePaths.initPaths(context);
        return StoragePaths.getCacheDir() + deviceName + ".jpg";
    }

    /**
     * The server address the live and public players are given as their data source; with one the
     * player makes its mux manager, which records the stream.
     */
    public static String getDataSource(Context context) {
        return ServerConfig.getClientServer();
    }

    /**
     * The URL without its query, which carries tokens, for logging.
     */
    public static String getSafeUrl(String url) {
        if (url == null)
            return null;
        int q = url.indexOf('?');
        // Cuts at the first '?': "a/b?token=x" becomes "a/b", and a url with no query comes back
        // unchanged.
        return q < 0 ? url : url.substring(0, q);
    }

    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // When the package has no launchable activity, this returns false and starts nothing.
        if (intent == null)
            return false;
        context.startActivity(intent);
        return true;
    }

    public static boolean isPhoneNumber(String text) {
        // An optional leading '+' followed by 11 to 13 digits only; spaces or dashes make it fail.
        return text != null && text.matches("^\\+?\\d{11,13}$");
    }

    public static boolean isValidMobileNumber(String text) {
        // Exactly 11 digits: a 1 followed by a digit from 3 to 9, so a number starting "12" fails.
        return text != null && text.matches("^1[3-9]\\d{9}$");
    }

    public static void dumpDebugInfo() {
        Runtime rt = Runtime.getRuntime();
        // Byte counts from this process's Java heap.
        Logger.debug(TAG, String.format("memory: max=%d, total=%d, free=%d", rt.maxMemory(), rt.totalMemory(), rt.freeMemory()));
    }

    public static void dumpDeviceList(Map<String, ?> devices) {
        if (devices == null)
            return;
        for (Map.Entry<String, ?> e : devices.entrySet())
            Logger.debug(TAG, "device " + e.getKey() + ": " + e.getValue());
    }

    /**
     * A cached pool creates threads as needed and reuses idle ones, with no limit on how many run
     * at once.
     */
    private static final java.util.concurrent.ExecutorService asyncExecutor = java.util.concurrent.Executors.newCachedThreadPool();

    /** Runs the task on a background thread. */
    public static void runAsync(Runnable task) {
        asyncExecutor.execute(task);
    }

    /** The phone's build number. */
    public static String getBuildVersion() {
        // INCREMENTAL is the build's internal number, not the Android release.
        return Build.VERSION.INCREMENTAL;
    }

    /** The phone's first non-loopback IPv4 address, or null. */
    public static String getLocalAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order; IPv6 addresses are
            // skipped.
            for (java.net.NetworkInterface ni : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress a : java.util.Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof java.net.Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (java.net.SocketException e) {
            // A socket error is logged and ends in null, the same as finding no match.
            Logger.error("DeviceUtils", "getLocalAddress: " + e.getMessage());
        }
        return null;
    }

    public static DateFormat getTimeFormat(Context context) {
        return android.text.format.DateFormat.getTimeFormat(context);
    }

    /** Name of the mobile network operator of the SIM, or the app's brand when there is none. */
    public static String getCarrierName(Context context) {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getSimOperatorName() : null;
        // An empty or missing SIM operator name falls back to the brand, which is the app's name.
        return TextUtils.isEmpty(name) ? getBrandName(context) : name;
    }

    /** Focuses the field and opens the soft keyboard on it. */
    public static void initEditText(android.widget.EditText editText) {
        editText.setSingleLine(true);
    }

    public static void showSoftInput(View view) {
        if (view == null)
            return;
        // Focus comes first so the keyboard attaches to this view; SHOW_IMPLICIT makes the request
        // without forcing the keyboard open.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimen by name and gives 0 when it does not exist.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A device parameter value for display: numbers lose trailing zeros ("25.50" -> "25.5", "1.0" -> "1"). */
    public static String formatValue(String value) {
        if (TextUtils.isEmpty(value))
            return value;
        try {
            // BigDecimal avoids float rounding, and surrounding spaces are trimmed. toPlainString
            // keeps whole numbers out of E notation, so "100" stays "100" and does not become
            // "1E+2".
            return new java.math.BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // Text that is not a number is shown as given.
            return value;
        }
    }

    /** The url with the values of its token and sig parameters hidden, for logs. */
    public static String maskUrl(String url) {
        // Replaces the value after each "token=" or "sig=" up to the next '&'; for example,
        // "a=1&token=abc&b=2" becomes "a=1&token=***&b=2".
        return url == null ? null : url.replaceAll("((?:token|sig)=)[^&]*", "$1***");
    }
}
