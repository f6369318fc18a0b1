/*
 * Wraps a native parser whose parseServerConfig takes a config string and a key and returns a
 * string. Ownership and freeing work as in PrivarexCoreServiceBaseAPI: delete frees the owned
 * native object once and zeroes the address.
 */
package com.v2.core;

public class ServerConfig {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ServerConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ServerConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and ownership is cleared before freeing, so the native object is freed at most
   * once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        ServerConfigModuleJNI.delete_ServerConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ServerConfig() {
    this(ServerConfigModuleJNI.new_ServerConfig(), true);
  }

  public String parseServerConfig(String serverConfig, String key) {
    return ServerConfigModuleJNI.ServerConfig_parseServerConfig(swigCPtr, this, serverConfig, key);
  }

}
