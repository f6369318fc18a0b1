/*
 * Declares the static native entry points that PrivarexCoreServiceBaseAPI forwards each public
 * method to. Every method except the constructor and destructor takes the native object address
 * first and the Java wrapper second, followed by that method's own arguments.
 */
package com.v2.core;

public class BaseAPIModuleJNI {
  /**
   * Returns the address of a new native object; the caller owns it and must free it once through
   * delete_PrivarexCoreServiceBaseAPI.
   */
  public final static native long new_PrivarexCoreServiceBaseAPI();
  /**
   * Frees the native object at jarg1. The wrapper's delete calls this only while it owns the
   * object, and it clears the ownership flag first.
   */
  public final static native void delete_PrivarexCoreServiceBaseAPI(long jarg1);
  /**
   * Returns the SDK version string of the native object at jarg1.
   */
  public final static native String PrivarexCoreServiceBaseAPI_GetSdkVersion(long jarg1, PrivarexCoreServiceBaseAPI jarg1_);
  public final static native void PrivarexCoreServiceBaseAPI_SetLogLevel(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, int jarg2);
  public final static native int PrivarexCoreServiceBaseAPI_GetLogLevel(long jarg1, PrivarexCoreServiceBaseAPI jarg1_);
  /**
   * Backs the six-argument Request overload.
   */
  public final static native String PrivarexCoreServiceBaseAPI_Request__SWIG_0(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, long jarg7);
  /**
   * Backs the eight-argument Request overload, which adds a content type and a response charset.
   */
  public final static native String PrivarexCoreServiceBaseAPI_Request__SWIG_1(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, long jarg7, String jarg8, String jarg9);
  /**
   * Takes an int quantity in place of the extend string used by Request.
   */
  public final static native String PrivarexCoreServiceBaseAPI_RequestByBatch(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2, int jarg3, String jarg4, String jarg5, String jarg6, long jarg7);
  public final static native String PrivarexCoreServiceBaseAPI_UploadFile(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, long jarg7, String jarg8);
  public final static native String PrivarexCoreServiceBaseAPI_DownloadFile(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, long jarg7, String jarg8);
  /**
   * Unlike the request calls, takes only one string after the object address and wrapper.
   */
  public final static native String PrivarexCoreServiceBaseAPI_ConvertToPostData(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2);
  public final static native String PrivarexCoreServiceBaseAPI_SignatureWithRSA(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
  public final static native String PrivarexCoreServiceBaseAPI_EncryptWithDES(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
  public final static native String PrivarexCoreServiceBaseAPI_SignatureWithMD5(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
  public final static native String PrivarexCoreServiceBaseAPI_SignatureWithMD5V1(long jarg1, PrivarexCoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
}
