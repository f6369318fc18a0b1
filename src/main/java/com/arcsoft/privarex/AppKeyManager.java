/*
 * Loads per-platform share credentials from the raw appkey resource once, at construction, and
 * serves them from a map keyed by platform name. Each entry is built from the APP_ID, APP_KEY and
 * APP_SECRET values in the section named after the platform.
 */
package com.arcsoft.privarex;

import android.content.Context;

import com.arcsoft.privarex.utils.RawKeyReader;
import com.arcsoft.share.action.EmptyShareContent;
import com.arcsoft.share.action.appkey.ShareAppKey;
import com.cmcc.hemuyi.R;

import java.util.HashMap;
import java.util.Map;

public class AppKeyManager {
    private Map<String, ShareAppKey> appKeys = new HashMap<String, ShareAppKey>();

    public AppKeyManager(Context context) {
        loadAppKeys(context);
    }

    private void loadAppKeys(Context context) {
        RawKeyReader keyReader = new RawKeyReader(context, R.raw.appkey);
        this.appKeys.put("weixin", buildAppKey(keyReader, "weixin"));
        this.appKeys.put("qq", buildAppKey(keyReader, "qq"));
        this.appKeys.put("douban", buildAppKey(keyReader, "douban"));
        this.appKeys.put("weibo", buildAppKey(keyReader, "weibo"));
        this.appKeys.put("twitter", buildAppKey(keyReader, "twitter"));
    }

    private String readKey(RawKeyReader keyReader, String section, String name) {
        String value = null;
        if (keyReader != null)
            value = keyReader.get(section, name);
        return value;
    }

    private ShareAppKey buildAppKey(RawKeyReader keyReader, String platform) {
        // Without a reader the entry is an EmptyShareContent, so get still returns a non-null
        // object for each of the five platforms loaded above.
        ShareAppKey appKey;
        if (keyReader != null)
            appKey = new ShareAppKey(readKey(keyReader, platform, "APP_ID"), readKey(keyReader, platform, "APP_KEY"), readKey(keyReader, platform, "APP_SECRET"));
        else
            appKey = new EmptyShareContent();
        return appKey;
    }

    public void clear() {
        this.appKeys.clear();
    }

    public ShareAppKey get(String platform) {
        // Keys match exactly, e.g. "qq". Any other name, or any name after clear(), yields null.
        return this.appKeys.get(platform);
    }
}
