/*
 * Collects shared constants for the IoT screens: intent extra keys, request codes, status and mode
 * codes, storage paths, and one mutable shared bitmap. Different groups reuse the same numbers, so
 * each int has meaning only within its own group.
 */
package com.cmcc.hemuyi.iot.common;

import android.graphics.Bitmap;
import android.os.Environment;

import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.utils.SystemUtils;

public class ExtraConstantCode {

    public static final String IS_TEMPLATE = "isTemplate";
    public static final String IS_ADDMODE = "isAddmode";

    /**
     * Both paths are built once, when the class is first loaded, from the external storage root
     * and the app name. Each ends with a slash, so a file name can be appended directly.
     */
    public static final String FULLPATH_TAKEPHOTO_IMAGES = Environment //拍照图片路径
            .getExternalStorageDirectory().getAbsolutePath()
            + "/"
            + SystemUtils.getAppName(IPCamApplication.getContext())
            + "/hemupic/";
    public static final String FULLPATH_UPLOAD_IMAGES = Environment       //上传图片路径
            .getExternalStorageDirectory().getAbsolutePath()
            + "/"
            + SystemUtils.getAppName(IPCamApplication.getContext())
            + "/hemuupload/";

    public static final String DISCOVER_IMAGEURL_KEY = "DISCOVER_IMAGE_SERVER_URL";

    public static final String EXTRA_SCENEINFO = "sceneinfo";
    public static final String EXTRA_AUTOMATEINFO = "automateinfo";
    /**
     * These are seven-character repeat patterns. The workday and weekend values are complements of
     * each other, and the one-time value is all zeros.
     */
    public static final String EXTRA_EVERYDAY = "1111111";
    public static final String EXTRA_WORKDAY = "0111110";
    public static final String EXTRA_WEEKEND = "1000001";
    public static final String EXTRA_ONETIME = "0000000";
    public static final String EXTRA_UNBINDBEAN = "unbindbean";
    public static final String EXTRA_UNBINDBEAN_ID = "unBindBeanid";
    public static final String EXTRA_OPERATOR = "operator";

    /**
     * Unbind status codes are 0, 1 and 2. The add, view and edit modes below reuse 1 and 2.
     */
    public static final int UNBIND_STATUS_TOBE = 0;
    public static final int UNBIND_STATUS_SUCCESS = 1;
    public static final int UNBIND_STATUS_FAILD = 2;
    public static final int UNBIND_QUERY_COUNT = 1000;
    public static final int UNBIND_ADD = 1;
    public static final int UNBIND_VIEW = 2;
    public static final int UNBIND_EDIT = 3;

    public static final int AUTOMATE_OFF = 0;
    public static final int AUTOMATE_ON = 1;
    public static final String AUTOMATE_FROM = "AutomateFrom";
    public static final int AUTOMATE_QUERY_COUNT = 1000;

    /**
     * PARAM_ACTION_TYPE and PARAM_FROM_SCENE are both 2, and PARAM_TRIGGER_TYPE and
     * PARAM_FROM_AUTOMATE are both 1. A type value and an origin value must therefore be read from
     * their own keys, PARAM_TYPE and PARAM_FROM.
     */
    public static final int PARAM_ACTION_TYPE = 2;
    public static final int PARAM_AUTOMATE_TYPE = 3;
    public static final int PARAM_TRIGGER_TYPE = 1;
    public static final int PARAM_FROM_SCENE = 2;
    public static final int PARAM_FROM_AUTOMATE = 1;
    public static final String PARAM_FROM = "FROM";
    public static final String PARAM_TYPE = "type";
    public static final String EXTRA_RESULT_PIC_BITMAP = "resultpicbitmap";

    public static final String EXTRA_PICPATH = "picuri";


    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final int REQUEST_SHOW_MAP_DEPOT = 2;
    public static final int REQUEST_CIP_PIC = 3;
    public static final String THUMUP_YES = "1";
    public static final String THUMUP_NO = "0";

    public static final String EXTRA_VIDEO_ID = "videoid";

    public final static String EXTRA_GOTO_SCENE = "extra_goto_scene";

    /**
     * This static holder is shared across the app. It is null until assigned and keeps its bitmap
     * reachable until it is reset.
     */
    public static Bitmap clipBitmap = null;

    public static final int TYPE_BANNER = 1;
    public static final int TYPE_CONTENT = 2;
    public static final int TYPE_INFO = 3;
    /**
     * This key differs from IS_ADDMODE only in letter case, so the two name different extras.
     */
    public static final String PARAM_ISADDMODE = "isAddMode";

    public static String DISCOVER_IMAGEURL_DEFAULT = "http://images.example:8080/upload/file/";


    public static final int IS_FROM_LIST = 1;
    public static final int IS_FROM_WEB = 2;
    public static final int IS_FROM_MESSAGE = 3;
}
