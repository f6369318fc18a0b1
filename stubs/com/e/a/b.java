// Stand-in for the Umeng analytics SDK (obfuscated com.e.a), which no Maven registry serves:
// MobclickAgent. Its calls are recorded in memory (records) once it has been started, the way
// the SDK queues them for upload; nothing is sent anywhere.
package com.e.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class b {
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

    public static final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());
    public static volatile d config;
    public static volatile boolean activityDurationTrack = true, catchUncaughtExceptions = true, debugMode;

    /** openActivityDurationTrack */
    public static void b(boolean enabled) { activityDurationTrack = enabled; }
    /** setCatchUncaughtExceptions */
    public static void a(boolean enabled) { catchUncaughtExceptions = enabled; }
    /** setDebugMode */
    public static void c(boolean enabled) { debugMode = enabled; }
    /** startWithConfigure */
    public static void a(d configuration) { config = configuration; }
    /** onResume */
    public static void b(Context context) { record("resume", context.getClass().getName(), null, 0); }
    /** onPause */
    public static void a(Context context) { record("pause", context.getClass().getName(), null, 0); }
    /** onEvent(context, eventId) */
    public static void a(Context context, String id) { record("event", id, null, 0); }
    /** onEvent(context, eventId, attributes) */
    public static void a(Context context, String id, Map<String, String> map) { record("event", id, map, 0); }
    /** onEventValue(context, eventId, attributes, value) */
    public static void a(Context context, String id, Map<String, String> map, int value) { record("event", id, map, value); }

    private static void record(String kind, String id, Map<String, String> map, int value) {
        if (config != null) records.add(new Record(kind, id, map, value));
    }
}
