// Stand-in for the Tingyun APM SDK (networkbench), which no Maven registry serves: activity start/stop
// hooks; they measure nothing here.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() { return INSTANCE; }

    public void activityStarted(String name) {}
    public void activityStopped(String name) {}
}
