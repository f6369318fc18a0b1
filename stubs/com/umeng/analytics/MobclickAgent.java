// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no Maven registry serves:
// MobclickAgent. Its calls are recorded in memory (records) once it has been started, the way
// the SDK queues them for upload; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    /** One recorded call: "resume", "pause" or "event", with the event's id, attributes and value. */
    public static class Record {
        public final String kind, id;
        public final Map<String, String> attributes;
        public final int value;

        Record(String kind, String id, Map<String, String> attributes, int value) {
            this.kind = kind;
            this.id = id;
            this.attributes = attributes;
            this.value = value;
        }
    }

    /** The scenario type. */
    public enum EScenarioType {
        E_UM_NORMAL
    }

    /** The start configuration. */
    public static class UMAnalyticsConfig {
        public final String appKey;
        public final String channelId;
        public final EScenarioType scenarioType;

        public UMAnalyticsConfig(Context context, String appKey, String channelId, EScenarioType scenarioType) {
            this.appKey = appKey;
            this.channelId = channelId;
            this.scenarioType = scenarioType;
        }
    }

    public static final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());
    public static volatile UMAnalyticsConfig config;
    public static volatile boolean activityDurationTrack = true, catchUncaughtExceptions = true, debugMode;

    public static void openActivityDurationTrack(boolean enabled) { activityDurationTrack = enabled; }
    /**
     * These two setters only store flags that nothing here reads; the real SDK reports crashes and
     * logs its work with them.
     */
    public static void setCatchUncaughtExceptions(boolean enabled) { catchUncaughtExceptions = enabled; }
    public static void setDebugMode(boolean enabled) { debugMode = enabled; }
    public static void startWithConfigure(UMAnalyticsConfig configuration) { config = configuration; }
    public static void onResume(Context context) { record("resume", context.getClass().getName(), null, 0); }
    public static void onPause(Context context) { record("pause", context.getClass().getName(), null, 0); }
    public static void onEvent(Context context, String id) { record("event", id, null, 0); }
    public static void onEvent(Context context, String id, Map<String, String> map) { record("event", id, map, 0); }
    public static void onEventValue(Context context, String id, Map<String, String> map, int value) { record("event", id, map, value); }

    private static void record(String kind, String id, Map<String, String> map, int value) {
        if (config != null) records.add(new Record(kind, id, map, value));
    }
}
