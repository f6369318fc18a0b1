// Stand-in for Google Analytics v1 (libGoogleAnalytics), which no Maven registry serves: the
// tracker type, which the code only declares a field of.
package com.google.android.apps.analytics;

/**
 * Has no members, unlike the library's tracker, which offers getInstance() and the tracking calls.
 */
public class GoogleAnalyticsTracker {
}
