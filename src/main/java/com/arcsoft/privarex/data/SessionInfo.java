/*
 * Holds a user's login session (name, password, session id, token, client id and extras) and
 * renders it into newline-separated strings for different uses. Each output method picks a layout
 * from two switches. localOnly gives a short layout with an MD5 of the password. Otherwise the OEM
 * code leads, password and token go through QRCodeUtils.encryptString, and extraInfo is appended
 * only when AppConfig.supportExtraInfo is on and extraInfo is non-empty. The encrypted flag then
 * encrypts the whole string once more. equals and copy both cover all ten fields, so a new field
 * must be added to both.
 */
package com.arcsoft.privarex.data;

import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.utils.ContextProvider;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.QRCodeUtils;
import com.arcsoft.hash.Md5Util;

public class SessionInfo implements Cloneable {

    static {
        // Runs once when the class is first initialized, so the native library named asencrypt is
        // loaded before any instance exists.
        DeviceUtils.loadLibrary("asencrypt");
    }

    private String userName;
    private String password;
    private String sessionId;
    private String token;
    private String nonce;
    private boolean encrypted = false;
    private boolean localOnly = false;
    /**
     * Fetched from ContextProvider each time an instance is built; copy then overwrites it with
     * the source's value.
     */
    private String clientId = ContextProvider.getClientId();
    private String extraData;
    private String extraInfo;

    @Override
    public Object clone() {
        SessionInfo copy = copy();
        return copy;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setLocalOnly(boolean localOnly) {
        this.localOnly = localOnly;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Local-only sessions give four lines: name, MD5 of the password, session id and the plain
     * token. Other sessions give the OEM code, name, encrypted password, session id, encrypted
     * token and client id. extraInfo is added as a seventh line when extras are supported and
     * present. Null fields appear as the text null, as Java string concatenation renders them.
     */
    @Override
    public String toString() {
        String info;
        if (localOnly) {
            info = userName + "\n" + Md5Util.md5(password) + "\n" + sessionId + "\n" + token;
        } else if (AppConfig.supportExtraInfo && !TextUtils.isEmpty(extraInfo)) {
            info = AppConfig.DefaultVideoSize.getOemCode() + "\n"
                    + userName + "\n"
                    + QRCodeUtils.encryptString(password) + "\n"
                    + sessionId + "\n"
                    + QRCodeUtils.encryptString(token) + "\n"
                    + clientId + "\n"
                    + extraInfo;
        } else {
            info = AppConfig.DefaultVideoSize.getOemCode() + "\n"
                    + userName + "\n"
                    + QRCodeUtils.encryptString(password) + "\n"
                    + sessionId + "\n"
                    + QRCodeUtils.encryptString(token) + "\n"
                            + clientId;
        }
        // This step runs after every branch, so even the local-only layout is encrypted when the
        // flag is set; toFullPayload relies on this when it delegates.
        if (encrypted) {
            info = QRCodeUtils.encryptString(info);
        }

        return info;
    }

    /**
     * Builds a three-line auth string of token, session id and a marker, and never applies the
     * encrypted flag. The marker is extraInfo when extras are on and the token is non-empty, -1
     * when extras are off and the token is non-empty, and 0 whenever the token is empty. For
     * example, token t and session s with extras off give t, s, -1. Local-only sessions get the
     * same four lines as toString, without its encryption step.
     */
    public String toAuthString() {
        String info;
        if (localOnly) {
            info = userName + "\n" + Md5Util.md5(password) + "\n" + sessionId + "\n" + token;
            return info;
        }

        if (AppConfig.supportExtraInfo && !TextUtils.isEmpty(extraInfo)) {
            if (!TextUtils.isEmpty(token)) {
                info = token + "\n"
                        + sessionId + "\n"
                        + extraInfo;
            } else {
                info = token + "\n"
                        + sessionId + "\n"
                        + "0";
            }
        } else {
            if (!TextUtils.isEmpty(token)) {
                info = token + "\n"
                        + sessionId + "\n"
                        + "-1";
            } else {
                info = token + "\n"
                        + sessionId + "\n"
                        + "0";
            }
        }

        return info;
    }

    /**
     * Version 1 layout, marked by a leading 1 joined to the first field. Local-only gives name and
     * MD5 of the password with a trailing newline; otherwise it gives OEM code, name, encrypted
     * password and client id. No session id or token is included.
     */
    public String toV1Payload() {
        String info;
        if (localOnly) {
            info = "1" + userName + "\n"
                    +  Md5Util.md5(password) + "\n";
        } else {
            info = "1" + AppConfig.DefaultVideoSize.getOemCode() + "\n"
                    + userName + "\n"
                    + QRCodeUtils.encryptString(password) + "\n"
                    + clientId;
        }

        if (encrypted) {
            info = QRCodeUtils.encryptString(info);
        }

        return info;
    }

    /**
     * Version 2 layout, marked by a leading 2. Local-only gives session id and plain token;
     * otherwise it gives OEM code, session id, encrypted token and, when extras apply, extraInfo.
     */
    public String toV2Payload() {
        String info;
        if (localOnly) {
            info = "2" + sessionId + "\n"
                    +  token;
        } else if (AppConfig.supportExtraInfo && !TextUtils.isEmpty(extraInfo)) {
            info = "2" + AppConfig.DefaultVideoSize.getOemCode() + "\n"
                    + sessionId + "\n"
                    + QRCodeUtils.encryptString(token) + "\n"
                    + extraInfo;
        } else {
            info = "2" + AppConfig.DefaultVideoSize.getOemCode() + "\n"
                    + sessionId + "\n"
                    + QRCodeUtils.encryptString(token);
        }

        if (encrypted) {
            info = QRCodeUtils.encryptString(info);
        }

        return info;
    }

    /**
     * Same layout as toString, except that placeholder leaves the password line empty, so the line
     * count stays the same.
     */
    public String toFullPayload() {
        String info;
        if (localOnly) {
            // toString already applies the encrypted flag, which is why encryption below sits only
            // in the other branch; moving it out would encrypt local-only output twice.
            info = toString();
        } else {
            if (AppConfig.supportExtraInfo && !TextUtils.isEmpty(extraInfo)) {
                info = AppConfig.DefaultVideoSize.getOemCode() + "\n"
                        + userName + "\n"
                        + placeholder() + "\n"
                        + sessionId + "\n"
                        + QRCodeUtils.encryptString(token) + "\n"
                        + clientId + "\n"
                        + extraInfo;
            } else {
                info = AppConfig.DefaultVideoSize.getOemCode() + "\n"
                        + userName + "\n"
                        + placeholder() + "\n"
                        + sessionId + "\n"
                        + QRCodeUtils.encryptString(token) + "\n"
                        + clientId;
            }

            if (encrypted) {
                info = QRCodeUtils.encryptString(info);
            }
        }

        return info;
    }

    /**
     * Version 1 layout with an empty password line. Local-only sessions delegate to toV1Payload,
     * which handles encryption itself.
     */
    public String toShortPayload() {
        String info;
        if (localOnly) {
            info = toV1Payload();
        } else {
            info = "1" + AppConfig.DefaultVideoSize.getOemCode() + "\n"
                    + userName + "\n"
                    + placeholder() + "\n"
                    + clientId;
            if (encrypted) {
                info = QRCodeUtils.encryptString(info);
            }
        }

        return info;
    }

    /**
     * Returns the same string as toV2Payload for every combination of flags, since both build
     * identical layouts.
     */
    public String toExtendedPayload() {
        if (localOnly) {
            return toV2Payload();
        }

        String info;
        if (AppConfig.supportExtraInfo && !TextUtils.isEmpty(extraInfo)) {
            info = "2" + AppConfig.DefaultVideoSize.getOemCode() + "\n"
                    + sessionId + "\n"
                    + QRCodeUtils.encryptString(token) + "\n"
                    + extraInfo;
        } else {
            info = "2" + AppConfig.DefaultVideoSize.getOemCode() + "\n"
                    + sessionId + "\n"
                    + QRCodeUtils.encryptString(token);

        }

        if (encrypted) {
            info = QRCodeUtils.encryptString(info);
        }

        return info;
    }

    private String placeholder() {
        return "";
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (this.getClass().isInstance(o)) {
            SessionInfo si = (SessionInfo)o;
            // Booleans are compared through their text form, and isSameValue treats null and empty
            // as equal, so a session whose userName is null equals one whose userName is empty.
            if (isSameValue(this.userName, si.userName)
                && isSameValue(this.password, si.password)
                && isSameValue(this.sessionId, si.sessionId)
                && isSameValue(this.token, si.token)
                && isSameValue(this.clientId, si.clientId)
                && isSameValue(String.valueOf(this.encrypted), String.valueOf(si.encrypted))
                && isSameValue(String.valueOf(this.localOnly), String.valueOf(si.localOnly))
                && isSameValue(this.nonce, si.nonce)
                && isSameValue(this.extraData, si.extraData)
                && isSameValue(this.extraInfo, si.extraInfo)) {
                ret = true;
            }
        }

        return ret;
    }

    private boolean isSameValue(String a, String b) {
        return (TextUtils.isEmpty(a) && TextUtils.isEmpty(b))
                || (!TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && a.equals(b));
    }

    /**
     * Builds a fresh instance and copies all ten fields; sharing the String references is enough
     * because Strings are immutable.
     */
    public SessionInfo copy() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        SessionInfo copy = new SessionInfo();
        copy.userName = this.userName;
        copy.password = this.password;
        copy.sessionId = this.sessionId;
        copy.token = this.token;
        copy.nonce = this.nonce;
        copy.clientId = this.clientId;
        copy.extraData = this.extraData;
        copy.extraInfo = this.extraInfo;
        copy.encrypted = this.encrypted;
        copy.localOnly = this.localOnly;

        return copy;
    }
}
