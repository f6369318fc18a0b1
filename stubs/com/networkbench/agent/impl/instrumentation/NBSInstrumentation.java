// Stand-in for the Tingyun APM SDK (networkbench), which no Maven registry serves: wraps a URL connection
// and returns it unchanged.
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {
    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
