/*
 * Keeps a process-wide cache of AndLink modes, loaded through AndLinkManager.queryMode and stored
 * both as a list and as a map by model id, and tracks which mode is selected.
 * loadModeInfoListFromServer must run before the getters return data. setSelectedModeId rewrites
 * the onOff flags of the cached entries. updateModeInfo and queryModeInfo go straight to the
 * server and do not change the cache.
 */
package com.cmcc.hemuyi.andlink;

import android.text.TextUtils;

import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndLinkModeManager {

    private static final String TAG = "AndLinkModeManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static AndLinkModeManager mInstance;

    private List<AndLinkModeInfo> mModeInfoList = new ArrayList<>();
    private Map<String, AndLinkModeInfo> mModeIdInfoMap = new HashMap<>();
    private String mCurrentModeId;

    public static AndLinkModeManager getInstance() {
        if (mInstance == null) {
            synchronized (AndLinkModeManager.class) {
                if (mInstance == null) {
                    mInstance = new AndLinkModeManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized List<AndLinkModeInfo> loadModeInfoListFromServer() {
        List<AndLinkModeInfo> infoList = AndLinkManager.queryMode("", "");
        // A null result from the server leaves the cached list, map and selected id as they were.
        if (infoList != null) {
            mModeInfoList.clear();
            mModeInfoList.addAll(infoList);
            for (AndLinkModeInfo info : infoList) {
                mModeIdInfoMap.put(info.getModelId(), info);
                // If several entries have onOff "1", the last one in list order becomes selected.
                // If none does, the previous selected id is kept.
                if ("1".equals(info.getOnOff())) {
                    mCurrentModeId = info.getModelId();
                }
            }
        }
        return infoList;
    }

    public AndLinkManager.SimpleMessage updateModeInfo(String modeId, String modeName, String modeIcon, String userErasable, String modeOnOff, String homeId) {
        return AndLinkManager.updateMode(modeId, modeName, modeIcon, userErasable, modeOnOff, homeId);
    }

    /**
     * 查询指定模式信息
     * @param modeId 模式id
     */
    public AndLinkModeInfo queryModeInfo(String modeId) {
        AndLinkModeInfo modeInfo = null;
        List<AndLinkModeInfo> infoList = AndLinkManager.queryMode(modeId, "");
        if (infoList != null && infoList.size() > 0) {
            // Only the first entry the server returns is used. This result is not added to the
            // cache.
            modeInfo = infoList.get(0);
        }
        return modeInfo;
    }

    public synchronized AndLinkModeInfo getModeInfo(String modeId) {
        return mModeIdInfoMap.get(modeId);
    }

    public synchronized List<AndLinkModeInfo> getModeInfoList() {
        // Returns the live internal list, so changes the caller makes, and later reloads, show up
        // through this reference.
        return mModeInfoList;
    }

    public synchronized String getSelectedModeId() {
        return mCurrentModeId;
    }

    public synchronized void setSelectedModeId(String modeId) {
        mCurrentModeId = modeId;
        // An empty or null id is stored without touching any flags.
        if (!TextUtils.isEmpty(mCurrentModeId)) {
            synchronized (mModeInfoList) {
                for (AndLinkModeInfo info : mModeInfoList) {
                    // The match ignores case. The entry with the matching id gets "1" and every
                    // other entry gets "2". The map holds the same objects, so lookups through
                    // getModeInfo see the new flags too.
                    if (mCurrentModeId.equalsIgnoreCase(info.getModelId())) {
                        info.setOnOff("1");
                    } else {
                        info.setOnOff("2");
                    }
                }
            }
        }
    }
}
