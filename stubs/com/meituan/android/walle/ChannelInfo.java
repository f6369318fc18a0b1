// Stand-in for Walle's APK channel reader (com.meituan.android.walle), which no Maven registry
// serves: the channel info read from the APK.
package com.meituan.android.walle;

/**
 * Carries only the channel, while Walle's ChannelInfo also holds the extra key-value info read
 * with it.
 */
public class ChannelInfo {
    private final String channel;

    ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
