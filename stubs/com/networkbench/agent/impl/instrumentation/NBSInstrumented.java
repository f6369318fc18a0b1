// Stand-in for the Tingyun APM SDK (networkbench), which no Maven registry serves: the marker of an
// instrumented class.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
