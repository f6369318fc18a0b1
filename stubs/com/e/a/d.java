// Stand-in for the Umeng analytics SDK (obfuscated com.e.a), which no Maven registry serves: the
// start configuration (UMAnalyticsConfig).
package com.e.a;

import android.content.Context;

public class d {
    public final String appKey;
    public final String channelId;
    public final c scenarioType;

    public d(Context context, String appKey, String channelId, c scenarioType) {
        this.appKey = appKey;
        this.channelId = channelId;
        this.scenarioType = scenarioType;
    }
}
