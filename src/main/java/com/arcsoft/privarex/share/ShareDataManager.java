/*
 * Persists per-network login data in the preferences file named by SNS_PRES_CONFIG, with each key
 * built as "<network>_<field>" by getKeyValue. storeSnsInfo writes the fields found in a Bundle,
 * getSnsInfo reads them all back into a new Bundle, and clearSnsInfo removes them. The member
 * fields are scratch copies shared by every method and overwritten by each read or write, and
 * isYoutubeBind depends on getSnsInfo refreshing them. A single global SNS_TAG key records the
 * first network ever stored. The string constants double as Bundle keys for the video and account
 * fields that Share passes around.
 */
package com.arcsoft.privarex.share;

import android.content.Context;
import android.os.Bundle;

import com.arcsoft.privarex.utils.PrefsHelper;

public class ShareDataManager {

    public static final String CALLBACKURL = "http://www.sharecallback.example";

    public static final String SNS_PRES_CONFIG = "sns_config";
    public static final String CLOUD_SHARE_ID = "shareId";
    public static final String VIDEO_URL = "videourl";

    public static final String VIDEO_DOWNLOAD_FLAG = "videodownload";

    public static final boolean ShareLinkViaCloud = true;

    public static final String VIDEO_LOCALPATH = "videolocal";
    public static final String VIDEO_THUMB_URL = "videothumburl";
    public static final String VIDEO_TAG = "videotag";
    public static final String VIDEO_NAME = "videoname";
    public static final String VIDEO_DESCRIPTION = "videodesp";
    public static final String VIDEO_MESSAGE = "videomessage";
    public static final String VIDEO_PRIVACY = "videoprivacy";



    public static final String VIDEO_THUMBNAIL = "videothumbnail";
    public static final String VIDEO_FILE_ID = "videofileId";

    public static final String SNS_FACEBOOK = "facebook";
    public static final String SNS_NAME = "name";
    public static final String SNS_TAG = "tag";
    public static final String SNS_USER = "user";
    public static final String SNS_SETUP = "setup";
    public static final String SNS_EMAIL = "email";
    public static final String SNS_SEX = "sex";
    public static final String SNS_TITLE = "title";
    public static final String SNS_TOKEN = "token";
    public static final String SNS_OPENID = "openid";
    public static final String SNS_EXPIRE = "expire";

    public static final String SNS_SECRET = "secret";
    public static final String SNS_CHECKED = "checked";
    public static final String SNS_MY_IMAGE = "myimage";
    public static final String SNS_UID = "uid";

    public static final String SNS_YOUTUBE = "youtube";

    /**
     * Dialog id passed by Share to showDialog and removeDialog for the waiting dialog.
     */
    public static final int DIALOG_WAITING=0xffff;


    public static final String[] PERMISSIONS = new String[]{"publish_actions"};

    private PrefsHelper preferences;

    /**
     * Hold the values of the last call, whichever network it was for; they are not kept per
     * network.
     */
    private String mSnsTag;
    private String mSnsToken;
    private String mSnsOpenid;
    private String mSnsSecret;
    private long   mSnsExpires;
    private String mUser;
    private boolean mCheck;
    private String mMyImage;
    private String mUid;

    public ShareDataManager(Context context) {

        // Every method first checks that preferences is non-null, doing nothing or returning null
        // otherwise.
        preferences = PrefsHelper.open(context, SNS_PRES_CONFIG);
    }

    /**
     * Null strings and a non-positive expire are skipped, so older stored values survive; checked
     * is always written, as false when absent. For "youtube" with only a token: youtube_token and
     * youtube_checked=false are written, youtube_expire is left unchanged.
     */
    public void storeSnsInfo(String ptnName, Bundle mValues) {

        if (preferences == null )
            return;
        if (mValues == null)
            return;

        mSnsToken = mValues.getString(ShareDataManager.SNS_TOKEN);
        if (mSnsToken != null) {
            preferences.put(getKeyValue(ptnName, ShareDataManager.SNS_TOKEN), mSnsToken);
        }
        mSnsOpenid = mValues.getString(ShareDataManager.SNS_OPENID);
        if (mSnsOpenid != null) {
            preferences.put(getKeyValue(ptnName, ShareDataManager.SNS_OPENID), mSnsOpenid);
        }
        mSnsSecret = mValues.getString(ShareDataManager.SNS_SECRET);
        if (mSnsSecret != null) {
            preferences.put(getKeyValue(ptnName, ShareDataManager.SNS_SECRET), mSnsSecret);
        }
        mSnsExpires = mValues.getLong(ShareDataManager.SNS_EXPIRE);
        if (mSnsExpires > 0) {
            preferences.put(getKeyValue(ptnName, ShareDataManager.SNS_EXPIRE), mSnsExpires);
        }
        mUser = mValues.getString(ShareDataManager.SNS_USER);
        if (mUser != null) {
            preferences.put(getKeyValue(ptnName, ShareDataManager.SNS_USER), mUser);
        }
        mCheck = mValues.getBoolean(ShareDataManager.SNS_CHECKED);
        preferences.put(getKeyValue(ptnName, ShareDataManager.SNS_CHECKED), mCheck);

        mUid = mValues.getString(ShareDataManager.SNS_UID);
        if (mUid != null) {
            preferences.put(getKeyValue(ptnName, ShareDataManager.SNS_UID), mUid);
        }

        mMyImage = mValues.getString(ShareDataManager.SNS_MY_IMAGE);
        if (mMyImage != null) {
            preferences.put(getKeyValue(ptnName, ShareDataManager.SNS_MY_IMAGE), mMyImage);
        }
        // Written only when no tag exists yet, so it keeps the first network ever stored, and
        // clearSnsInfo never removes it.
        mSnsTag = preferences.get(SNS_TAG, null);

        if (mSnsTag == null) {
            mSnsTag = ptnName;
            if (ptnName != null) {
                preferences.put(SNS_TAG, mSnsTag);
            }
        }
        // A single commit at the end flushes all the puts above together.
        preferences.commit();
    }

    public void clearSnsInfo(String ptnName) {

        if (preferences == null )
            return;

        // Reads the global tag into the field but leaves the stored key in place.
        mSnsTag = preferences.get(SNS_TAG, null);
        preferences.remove(getKeyValue(ptnName, ShareDataManager.SNS_TOKEN));
        preferences.remove(getKeyValue(ptnName, ShareDataManager.SNS_OPENID));
        preferences.remove(getKeyValue(ptnName, ShareDataManager.SNS_SECRET));
        preferences.remove(getKeyValue(ptnName, ShareDataManager.SNS_EXPIRE));
        preferences.remove(getKeyValue(ptnName, ShareDataManager.SNS_USER));
        preferences.remove(getKeyValue(ptnName, ShareDataManager.SNS_CHECKED));
        preferences.remove(getKeyValue(ptnName, ShareDataManager.SNS_MY_IMAGE));
        preferences.remove(getKeyValue(ptnName, ShareDataManager.SNS_UID));
        preferences.commit();
    }

    /**
     * Missing keys come back as null strings, expire 0 and checked false, so an unbound network
     * still gets a full Bundle; null is returned only when preferences is null.
     */
    public Bundle getSnsInfo(String ptnName) {

        if (preferences == null )
            return null;

        Bundle mValues = new Bundle();
        mSnsToken = preferences.get(getKeyValue(ptnName, SNS_TOKEN), null);
        mSnsOpenid = preferences.get(getKeyValue(ptnName, SNS_OPENID), null);
        mSnsSecret = preferences.get(getKeyValue(ptnName, SNS_SECRET), null);
        mSnsExpires = preferences.get(getKeyValue(ptnName, SNS_EXPIRE), 0L);
        mUser = preferences.get(getKeyValue(ptnName, SNS_USER), null);
        mCheck = preferences.get(getKeyValue(ptnName, SNS_CHECKED), false);
        mUid = preferences.get(getKeyValue(ptnName, SNS_UID), null);
        mMyImage = preferences.get(getKeyValue(ptnName, SNS_MY_IMAGE), null);

        mValues.putString(ShareDataManager.SNS_TOKEN, mSnsToken);
        mValues.putString(ShareDataManager.SNS_OPENID, mSnsOpenid);
        mValues.putString(ShareDataManager.SNS_SECRET, mSnsSecret);
        mValues.putLong(ShareDataManager.SNS_EXPIRE, mSnsExpires);
        mValues.putString(ShareDataManager.SNS_USER, mUser);
        mValues.putBoolean(ShareDataManager.SNS_CHECKED, mCheck);
        mValues.putString(ShareDataManager.SNS_UID, mUid);
        mValues.putString(ShareDataManager.SNS_MY_IMAGE, mMyImage);


        return mValues;
    }

    /**
     * Returns the first-stored network name, or a Bundle holding null when none was stored.
     */
    public Bundle getSnsTag() {

        if (preferences == null )
            return null;

        Bundle mValues = new Bundle();
        mSnsTag = preferences.get(SNS_TAG, null);
        mValues.putString(SNS_TAG, mSnsTag);
        return mValues;
    }

    /**
     * Changes only the checked flag, committing at once.
     */
    public void setChecked(String ptnName, boolean checked) {

        if (preferences == null )
            return;

        preferences.put(getKeyValue(ptnName, ShareDataManager.SNS_CHECKED), checked);
        preferences.commit();
    }


    public boolean isYoutubeBind() {

        // refreshes mSnsToken and mSnsExpires from the stored values
        getSnsInfo(SNS_YOUTUBE);
        // Expire is compared with the epoch time in milliseconds; an expire never stored reads as
        // 0, so a token alone gives false.
        if (mSnsToken != null && mSnsExpires >= System.currentTimeMillis())
            return true;
        return false;
    }


    /**
     * Plain concatenation: ("youtube", "token") gives "youtube_token", and a null name gives
     * "null_token".
     */
    private String getKeyValue(String name, String key) {

        return name + "_" + key;
    }
}
