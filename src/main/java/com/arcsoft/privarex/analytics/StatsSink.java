/*
 * Contract for an analytics backend: lifecycle hooks, page start and end, and named events with
 * results or integer values.
 */
package com.arcsoft.privarex.analytics;

import android.content.Context;

import java.util.Map;

public interface StatsSink {

	void onAppStart(Context context);

	void onResume(Context context);

	void onPause(Context context);

	void onDestroy(Context context);

	void startPage(String clz);

	void endPage(String clz);

	void trackResult(String name, boolean result);

    void trackEvent(String name, Map<String, String> map, int result);
}
