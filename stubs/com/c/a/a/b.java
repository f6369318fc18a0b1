// Stand-in for the APK channel reader (obfuscated com.c.a.a, Walle-style), which no Maven
// registry serves: the channel info read from the APK (ChannelInfo).
package com.c.a.a;

public class b {
    private final String channel;

    b(String channel) {
        this.channel = channel;
    }

    /** getChannel */
    public String a() {
        return channel;
    }
}
