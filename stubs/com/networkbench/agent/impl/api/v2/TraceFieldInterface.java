// Stand-in for the Tingyun APM SDK (networkbench), which no Maven registry serves: the marker of a traced
// activity.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
