/*
 * Base for request objects that carry their payload in a subclass field and need signed headers.
 * The constructor fills device and app data plus a construction-time timestamp and message
 * sequence; a subclass constructor then calls setServiceAndMethod to name the service and, by
 * default, take the current session token. getHeaders, given the serialized parameters, hashes
 * them into the sign header, encrypts the header's JSON into signature, and returns the header
 * map. Call getHeaders after the service and token are set, since the signature covers whatever
 * the sign header holds at that moment.
 */
package com.cmcc.hemuyi.iot.http.request;

import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.hash.Md5Util;
import com.cmcc.hemuyi.iot.encrypt.EncryptTools;
import com.cmcc.hemuyi.iot.http.RetrofitHelper;
import com.cmcc.hemuyi.iot.utils.DateUtil;
import com.cmcc.hemuyi.iot.utils.StringUtil;
import com.cmcc.hemuyi.iot.utils.SystemValue;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public abstract class AndLinkBaseRequest {


    /**
     * Shorthand that always takes the token, and returns this for chaining, unlike the
     * three-argument form.
     */
    public AndLinkBaseRequest setServiceAndMethod(String serviceName,String methodName){
        setServiceAndMethod(serviceName,methodName,true);
        return this;
    }

    public void setServiceAndMethod(String serviceName,String methodName,boolean isSetToken){
        signHeader.setServiceName(serviceName);
        signHeader.setMethodName(methodName);
        // When isSetToken is false the token field is left as it is, so it stays null unless set
        // elsewhere, and getHeaders then omits the token header.
        if(isSetToken) signHeader.setToken(UserSession.getToken());
    }

    /**
     * Typed as AndMuRequest's SignHeader, so that class's fields are what Gson writes into the
     * signed JSON.
     */
    public AndMuRequest.SignHeader signHeader = new AndMuRequest.SignHeader();
    public String os;//ios/android
    public String osVersion;
    public String signature;
    public String netType;
    public String imei;
    public String paramsJson;

    public String phoneModel;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Each device field comes from Build or SystemValue at construction, so a later change of
     * network is not reflected in an already built request.
     */
    public AndLinkBaseRequest(){
        os = "Android";
        osVersion = Build.VERSION.RELEASE;
        phoneModel = Build.MODEL;
        signHeader.setAppid("YOUR_APP_ID");
        // Timestamp and msgSeq are fixed when the object is built, not when headers are produced,
        // so a request built early carries its build time.
        signHeader.setTimestamp(DateUtil.getTimestampString());
        signHeader.setAppVersion("3.7.0.0");
        signHeader.setBundleId("com.cmcc.hemuyi");
        signHeader.setMsgSeq(StringUtil.getFormatString(RetrofitHelper.getInstance().getMsgSeq()));
        setImei(SystemValue.imei);
        setNetType(SystemValue.netType);
    }

    public Map<String,String> getHeaders(String params){
        // These first five entries are put even when null, since HashMap accepts null values.
        Map<String, String> map = new HashMap<>();
        map.put("appid", signHeader.appid);
        map.put("timestamp", signHeader.timestamp);
        map.put("serviceName", signHeader.serviceName);
        map.put("methodName", signHeader.methodName);
        map.put("appVersion", signHeader.appVersion);
        // The md5 must be set before the header is serialized below, so that the signature covers
        // the hash of these exact params.
        signHeader.setMd5(Md5Util.md5(params));
        map.put("md5", signHeader.md5);
        Gson g = new Gson();

        // Signs the whole sign header as JSON, including token, msgSeq and bundleId, even though
        // those are added to the map only when non-empty.
        setSignature(EncryptTools.encrypt(g.toJson(signHeader)));

        if (!TextUtils.isEmpty(signHeader.msgSeq))
            map.put("msgSeq", signHeader.msgSeq);
        if (!TextUtils.isEmpty(signHeader.adminId))
            map.put("adminId", signHeader.adminId);
        if (!TextUtils.isEmpty(signHeader.bundleId))
            map.put("bundleId", signHeader.bundleId);
        if (!TextUtils.isEmpty(signHeader.token))
            map.put("token", signHeader.token);
        map.put("signature", signature);

        // 额外字段
        if (!TextUtils.isEmpty(phoneModel)) {
            map.put("phoneModel", phoneModel);
        }

        if (!TextUtils.isEmpty(os)) {
            map.put("os", os);
        }

        if (!TextUtils.isEmpty(osVersion)) {
            map.put("osVersion", osVersion);
        }

        if (!TextUtils.isEmpty(netType)) {
            map.put("netType", netType);
        }

        if (!TextUtils.isEmpty(imei)) {
            map.put("imei", imei);
        }
        return map;
    }

    /**
     * Holds the same fields and accessors as AndMuRequest.SignHeader.
     */
    public static class SignHeader {

        /**
         * SignHeader : {"appid":"string","timestamp":"string","msgSeq":"string","serviceName":"string","methodName":"string","appVersion":"string","adminId":"string","token":"string","bundleId":"string","md5":"string"}
         */
        public String appid;
        public String timestamp;
        public String msgSeq;
        public String serviceName;
        public String methodName;
        public String appVersion;
        public String adminId;
        public String token;
        public String bundleId;
        public String md5;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getMsgSeq() {
            return msgSeq;
        }

        public void setMsgSeq(String msgSeq) {
            this.msgSeq = msgSeq;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getBundleId() {
            return bundleId;
        }

        public void setBundleId(String bundleId) {
            this.bundleId = bundleId;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

    }
}
