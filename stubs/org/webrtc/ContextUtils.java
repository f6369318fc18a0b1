// Stand-in for WebRTC's org.webrtc.ContextUtils (google-webrtc), which no Maven registry serves:
// holds the application context that initialize() is given.
package org.webrtc;

import android.content.Context;

public class ContextUtils {
    private static volatile Context applicationContext;

    public static void initialize(Context context) {
        // This stores the context's application context, whereas WebRTC stores the argument
        // itself.
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
