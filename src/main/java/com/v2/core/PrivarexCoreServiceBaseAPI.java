/*
 * Wraps one native object by holding its address and forwarding every public call to the matching
 * BaseAPIModuleJNI method. The public constructor creates a native object that this wrapper owns.
 * delete frees it at most once, finalize calls delete, and afterwards the address is 0.
 */
package com.v2.core;

public class PrivarexCoreServiceBaseAPI {
  /**
   * Address of the native object. It is set to 0 by delete, and calls made after that still pass
   * 0.
   */
  private transient long swigCPtr;
  /**
   * True only while this wrapper must free the native object; the protected constructor lets a
   * wrapper hold an address it does not own.
   */
  protected transient boolean swigCMemOwn;

  protected PrivarexCoreServiceBaseAPI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null wrapper, so a null argument reaches native code as address 0.
   */
  protected static long getCPtr(PrivarexCoreServiceBaseAPI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the garbage collector free the native object if delete was never called explicitly.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads, or a thread and the finalizer, cannot both free the object.
   * Ownership is cleared before the native free, and the address is zeroed even for a wrapper that
   * does not own it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BaseAPIModuleJNI.delete_PrivarexCoreServiceBaseAPI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Creates the native object and takes ownership, so delete or finalize will free it.
   */
  public PrivarexCoreServiceBaseAPI() {
    this(BaseAPIModuleJNI.new_PrivarexCoreServiceBaseAPI(), true);
  }

  public String GetSdkVersion() {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_GetSdkVersion(swigCPtr, this);
  }

  public void SetLogLevel(int level) {
    BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_SetLogLevel(swigCPtr, this, level);
  }

  public int GetLogLevel() {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_GetLogLevel(swigCPtr, this);
  }

  /**
   * Forwards to Request__SWIG_0 with the arguments in the same order.
   */
  public String Request(String url, String postBody, String httpMethod, String httpHeader, String httpExtend, long timeOutSeconds) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_Request__SWIG_0(swigCPtr, this, url, postBody, httpMethod, httpHeader, httpExtend, timeOutSeconds);
  }

  /**
   * Same as the six-argument Request, plus a content type and a response charset.
   */
  public String Request(String url, String postBody, String httpMethod, String httpHeader, String httpExtend, long timeOutSeconds, String httpContentType, String responseCharset) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_Request__SWIG_1(swigCPtr, this, url, postBody, httpMethod, httpHeader, httpExtend, timeOutSeconds, httpContentType, responseCharset);
  }

  /**
   * quantity goes second, between url and postBody, matching the native call.
   */
  public String RequestByBatch(String url, int quantity, String postBody, String httpMethod, String httpHeader, long timeOutSeconds) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_RequestByBatch(swigCPtr, this, url, quantity, postBody, httpMethod, httpHeader, timeOutSeconds);
  }

  public String UploadFile(String url, String filePathName, String fileDataKey, String httpMethod, String httpHeader, long timeOutSeconds, String httpExtend) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_UploadFile(swigCPtr, this, url, filePathName, fileDataKey, httpMethod, httpHeader, timeOutSeconds, httpExtend);
  }

  public String DownloadFile(String url, String outputPathName, String postBody, String httpMethod, String httpHeader, long timeOutSeconds, String httpExtend) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_DownloadFile(swigCPtr, this, url, outputPathName, postBody, httpMethod, httpHeader, timeOutSeconds, httpExtend);
  }

  public String ConvertToPostData(String extendHeader) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_ConvertToPostData(swigCPtr, this, extendHeader);
  }

  public String SignatureWithRSA(String secretKey, String contentToSign) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_SignatureWithRSA(swigCPtr, this, secretKey, contentToSign);
  }

  public String EncryptWithDES(String secretKey, String contentToEncrypt) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_EncryptWithDES(swigCPtr, this, secretKey, contentToEncrypt);
  }

  public String SignatureWithMD5(String secretKey, String contentToSign) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_SignatureWithMD5(swigCPtr, this, secretKey, contentToSign);
  }

  public String SignatureWithMD5V1(String secretKey, String contentToSign) {
    return BaseAPIModuleJNI.PrivarexCoreServiceBaseAPI_SignatureWithMD5V1(swigCPtr, this, secretKey, contentToSign);
  }

}
