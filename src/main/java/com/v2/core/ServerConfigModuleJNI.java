/*
 * Declares the native create, destroy and parse calls that ServerConfig forwards to.
 */
package com.v2.core;

public class ServerConfigModuleJNI {
  public final static native long new_ServerConfig();
  public final static native void delete_ServerConfig(long jarg1);
  public final static native String ServerConfig_parseServerConfig(long jarg1, ServerConfig jarg1_, String jarg2, String jarg3);
}
