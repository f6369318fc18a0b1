// Stand-in for the Tingyun APM SDK (networkbench), which no Maven registry serves: event tracing
// hooks that the instrumentation inserted; they measure nothing here.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSEventTraceEngine {
    public static void onClickEventEnter(View view, Object listener) {}
    public static void onClickEventExit() {}
    public static void onItemClickEnter(View view, int position, Object listener) {}
    public static void onItemClickExit() {}
    public static void onPageSelectedEnter(int position, Object listener) {}
    public static void onPageSelectedExit() {}
    public static void onPostCreateEvent(String name) {}
    public static void onPostResumeEvent(String name) {}
}
