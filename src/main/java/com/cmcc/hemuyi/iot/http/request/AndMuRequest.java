/*
 * Generic signed request that carries its payload as a typed params object instead of a subclass
 * field. The constructor records device, app, timestamp and message-sequence data;
 * setServiceAndMethod names the target and reads the token; getHeaders serializes params once
 * through getParams, hashes the JSON into the sign header, encrypts the header JSON into signature
 * and returns the header map. setParams must come before the first getParams or getHeaders call,
 * because the JSON is cached after that.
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
public class AndMuRequest<T> {
    public String os;//ios/android
    public String osVersion;
    public String signature;
    public String netType;
    public String imei;
    public String paramsJson;
    public T params;
    public String phoneModel;
    public SignHeader signHeader = new SignHeader();

    /**
     * Defaults to taking the session token.
     */
    public AndMuRequest setServiceAndMethod(String serviceName,String methodName){
        return setServiceAndMethod(serviceName,methodName,true);
    }

    /**
     * Returns this so calls can be chained. The token is read from UserSession now, not when
     * the request is sent.
     */
    public AndMuRequest setServiceAndMethod(String serviceName,String methodName,boolean isSetToken){
        signHeader.setServiceName(serviceName);
        signHeader.setMethodName(methodName);
        // Skipping the token leaves any earlier value in place rather than clearing it.
        if(isSetToken) signHeader.setToken(UserSession.getToken());
        return this;
    }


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
     * Constructor values are captured once, so a request reused later still sends its original
     * timestamp and msgSeq.
     */
    public AndMuRequest(){
        os = "Android";
        osVersion = Build.VERSION.RELEASE;
        phoneModel = Build.MODEL;
        signHeader.setAppid("YOUR_APP_ID");
        signHeader.setTimestamp(DateUtil.getTimestampString());
        signHeader.setAppVersion("3.7.0.0");
        signHeader.setBundleId("com.cmcc.hemuyi");
        // The sequence number comes from the RetrofitHelper singleton and is formatted to a string
        // here.
        signHeader.setMsgSeq(StringUtil.getFormatString(RetrofitHelper.getInstance().getMsgSeq()));
        setImei(SystemValue.imei);
        setNetType(SystemValue.netType);
    }

    /**
     * Serializes params only while paramsJson is empty; once filled, the cached string is
     * returned, so later setParams calls change neither the body nor its md5. With params null,
     * Gson yields the text null, which is non-empty and is then cached.
     */
    public String getParams() {
        if(TextUtils.isEmpty(paramsJson)){
            Gson g = new Gson();
            paramsJson  = g.toJson(params);
        }
        return paramsJson;
    }

    /**
     * Has no effect on the JSON once getParams has run, as paramsJson is not cleared here.
     */
    public void setParams(T params) {
        this.params = params;
    }


    /**
     * Headers appid through appVersion plus md5 and signature are put even when null; the rest are
     * put only when non-empty.
     */
    public  Map<String,String> getHeaders(){
        Map<String, String> map = new HashMap<>();
        map.put("appid", signHeader.appid);
        map.put("timestamp", signHeader.timestamp);
        map.put("serviceName", signHeader.serviceName);
        map.put("methodName", signHeader.methodName);
        map.put("appVersion", signHeader.appVersion);
        // The hash covers the same cached JSON that getParams returns, and it is written into the
        // sign header before that header is serialized for the signature.
        signHeader.setMd5(Md5Util.md5(getParams()));
        map.put("md5", signHeader.md5);
        Gson g = new Gson();
        // Each call re-encrypts the header and overwrites signature; the header JSON also holds
        // fields that the map later skips when empty.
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
     * Fields are public so Gson writes each under its own name when the header is signed; adminId
     * has no setter and can only be set through the field.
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
