// Stand-in for the Tingyun APM SDK (networkbench), which no Maven registry serves: fragment session
// hooks; they measure nothing here.
package com.networkbench.agent.impl.instrumentation;

public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() { return INSTANCE; }

    public void fragmentSessionStarted(String name) {}
    public void fragmentSessionStopped(String name, boolean visible) {}
}
