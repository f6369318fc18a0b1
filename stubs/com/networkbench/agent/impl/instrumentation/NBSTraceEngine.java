// Stand-in for the Tingyun APM SDK (networkbench), which no Maven registry serves: a tracing hook; it
// measures nothing here.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) {}
}
