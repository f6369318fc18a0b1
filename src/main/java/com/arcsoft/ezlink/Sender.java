/*
 * Declares the JNI entry points of the ezlink native library, loaded when the class initializes.
 */
package com.arcsoft.ezlink;

public class Sender {
    static {
        System.loadLibrary("ezlink");
    }

    /**
     * Private and untouched by the Java code here; it starts at 0.
     */
    private long mHandle = 0;

    public native void open(int port);
    public native void close();
    public native boolean setContent(byte[] data);
    public native boolean loopRun();
    public native boolean loopExit();

    public static native byte[] makeWifiPacket(String ssid, int port, String pwd, String uid, String token);
}
