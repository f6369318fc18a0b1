/*
 * Single-constant enum that holds the app's product credentials and server settings as shared
 * mutable state. init sets the server mode and then reads the keys once from the raw key resource.
 * loadFromPrefs can later overwrite some of those keys from ProductInfo. setServerType picks the
 * environment, which getCloudRawRes maps to a raw cloud config. Most remaining getters return
 * fixed values or alias the key, secret, model id and analytics fields.
 */
package com.arcsoft.privarex;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.RawKeyReader;
import com.cmcc.hemuyi.R;

public enum Operator {
    /**
     * The two arguments become getOemCode and getCount, so this constant reports 51 and 3.
     */
    ChinaMobile(51,3)

    ;

    private String key;
    private String qrKey;
    private String modelId;
    private String secret;
    private String upnsSendId;
    private String base64Encoded;
    private String umengKey;
    private String staticsType;
    private String appName;
    /**
     * These fields belong to the single enum constant, so every caller in the process sees and
     * changes the same values.
     */
    private boolean initialized = false;
    private int mobileCode = 0;
    private int count = 3;

    private Operator(int mobile_code, int play_count) {
        mobileCode = mobile_code;
        count = play_count;
    }

    public int getCount() {
        return this.count;
    }

    public void init(Context context) {
        // The flag is set only after the reads, so any call after a successful one does nothing.
        if (!initialized) {
            applyCarrier();

            RawKeyReader keyReader = new RawKeyReader(context, R.raw.key);
            if (keyReader != null) {
                this.key = keyReader.get("key", "Key");
                this.qrKey = keyReader.get("key", "QRKey");
                this.secret = keyReader.get("key", "Secret");
                this.modelId = keyReader.get("key", "ModelId");
                this.upnsSendId = keyReader.get("key", "UPNSSendId");
                this.umengKey = keyReader.get("key", "UmengKey");
                this.staticsType = keyReader.get("key", "StaticsType");
                this.base64Encoded = keyReader.get("general", "Base64Encoded");
                initialized = true;
            }
        }
    }

    /**
     * Only key, secret, qrKey and upnsSendId are replaced; modelId and the analytics fields keep
     * the values from init.
     */
    public void loadFromPrefs(Context context) {
        ProductInfo productInfo = ProductInfo.getInstance();
        productInfo.load(context);

        this.key = productInfo.getKey();
        this.secret = productInfo.getSecret();
        this.qrKey = productInfo.getQrKey();
        this.upnsSendId = productInfo.getSendId();
    }

    private void applyCarrier() {
        switch (this) {
            case ChinaMobile:
            default:
                ServerConfig.setServerMode(ServerMode.CMCC);
                return;
        }
    }

    public void setServerType(Context context, int type) {
        // Values other than 0, 1 and 2 leave the current environment unchanged.
        switch (type) {
            case 0:
                ServerConfig.setEnvironment(AppEnvironment.Sdbx);
                break;
            case 1:
                ServerConfig.setEnvironment(AppEnvironment.Stg);
                break;
            case 2:
                ServerConfig.setEnvironment(AppEnvironment.Pro);
            default:
                break;
        }
    }

    public String getKey() {
        return this.key;
    }

    public String getQrKey() {
        return this.qrKey;
    }

    public String getModelId() {
        return this.modelId;
    }

    public String getStaticsType() {
        // The value is reread from the raw resource on every call, overwriting the cached field,
        // and a missing or empty entry returns an empty string rather than null. getUmengKey below
        // works the same way.
        Context context = IPCamApplication.getAppContext();
        this.staticsType = new RawKeyReader(context,R.raw.key).get("key", "StaticsType");
        return TextUtils.isEmpty(this.staticsType)?"":this.staticsType;
    }
    public String getUmengKey() {
        Context context = IPCamApplication.getAppContext();
        this.umengKey = new RawKeyReader(context,R.raw.key).get("key", "UmengKey");
        return TextUtils.isEmpty(this.umengKey)?"":this.umengKey;
    }

    public int getCloudRawRes() {
        int proRes = R.raw.cloud_pro;
        // Any environment other than Sdbx and Stg, including Pro, gets the production resource.
        switch (ServerConfig.getEnvironment()) {
            case Sdbx:
                return R.raw.cloud_sdbx;
            case Stg:
                return R.raw.cloud_stg;
            case Pro:
            default:
                return proRes;
        }
    }

    public String getSecret() {
        return this.secret;
    }

    public boolean isEnabled() {
        return true;
    }

    public String getAppPrefix() {
        return "amba";
    }

    public int getBufferSize() {
        return 8192;
    }

    public String getAppName(Context context) {
        // The name is resolved only once. If the context is null before that happens, the result
        // is null.
        if (TextUtils.isEmpty(this.appName) && context != null) {
            this.appName = context.getString(R.string.app_name);
        }
        return this.appName;
    }

    public boolean supportsFeature() {
        // SDK level 17 or higher turns this on, and the three hardware-decode getters below all
        // return the same answer.
        return DeviceUtils.getSdkVersion() >= 17;
    }

    public int[] getAspectRatio() {
        return new int[]{16, 9};
    }

    public int[] getThumbnailSize() {
        return new int[]{5, 5};
    }
    /**
     * These accessors only rename earlier getters. The key serves as product key, P2P app key,
     * value and cipher key. The secret serves as product secret and sign key. The model id serves
     * as product id, and the app prefix as product name.
     */
    public String getProductKey() {
        return getKey();
    }

    public String getProductSecret() {
        return getSecret();
    }

    public String getP2pAppKey() {
        return getKey();
    }

    public String getValue() {
        return getKey();
    }

    public String getSignKey() {
        return getSecret();
    }

    public String getCipherKey() {
        return getKey();
    }

    public String getProductId() {
        return getModelId();
    }

    public String getProductName() {
        return getAppPrefix();
    }

    public String getProductVersion() {
        Context context = IPCamApplication.getAppContext();
        try {
            // Any exception, including a missing package, yields an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public int getOemCode() {
        return this.mobileCode;
    }

    public int getAccountMode() {
        return 0;
    }

    public String getServerUrl() {
        return ServerConfig.getClientServer();
    }

    public String getServerKey() {
        return this.upnsSendId;
    }

    public String getStatsAppKey() {
        return getUmengKey();
    }

    public String getAnalyticsPlatform() {
        return getStaticsType();
    }

    public String getAnalyticsName() {
        return getStaticsType();
    }

    public int[] getVideoSize() {
        return getAspectRatio();
    }

    public boolean supportsHardwareDecode() {
        return supportsFeature();
    }

    public boolean useHardwareDecoder() {
        return supportsFeature();
    }

    public boolean useHardwareSurface() {
        return supportsFeature();
    }
}
