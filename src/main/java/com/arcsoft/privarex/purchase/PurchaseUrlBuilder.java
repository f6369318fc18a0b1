/*
 * Builds URLs for server-hosted purchase, device-list, news and payment pages. Most builders first
 * check that the session has a token, plus a user name or an email. They then put session and app
 * identifiers and their arguments into a JSON object, encrypt its string form with
 * HexDes.encryptDes, and put the result into a template's json_object parameter. A missing token
 * or any exception gives null, so callers must handle null.
 */
package com.arcsoft.privarex.purchase;

import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.ServerConfig;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.utils.HexDes;

import org.json.JSONObject;

public class PurchaseUrlBuilder {
    private static final String TAG = PurchaseUrlBuilder.class.getSimpleName();

    /**
     * These are static finals, so the base URLs are read from ServerConfig once, when the class is
     * initialized.
     */
    private static final String baseUrl = ServerConfig.getCaasServer();
    private static final String inAppUrl = baseUrl + "/in-app/handler?json_object=%s";
    private static final String appPayUrl = baseUrl + "/appPay?json_object=%s";
    private static final String newsListUrl = baseUrl + "/newslist?json_object=%s";

    /**
     * The andlink page templates use a second base URL, not the one used by the purchase and
     * payment endpoints.
     */
    private static final String andlinkBaseUrl = ServerConfig.getSuiteH5PagesUrl();
    private static final String indexMessageUrl = andlinkBaseUrl + "/andlink/indexMessage?json_object=%s";
    private static final String cameraMessageUrl = andlinkBaseUrl + "/andlink/cameraMessage?json_object=%s";
    private static final String smartDeviceMessageUrl = andlinkBaseUrl + "/andlink/smartDeviceMessage?json_object=%s";
    private static final String smartDeviceSettingUrl = andlinkBaseUrl + "/andlink/smartDeviceSetting?json_object=%s";

    /**
     * The constructor is private because everything is reached through the static builders.
     */
    private PurchaseUrlBuilder(){
    }
    /**
     * Sends actionflag "purchase" with the device id and service id to the in-app handler. The
     * langcode uses the dash form, such as "en-us". Returns null when the token or user name is
     * empty, or when building or encrypting fails.
     */
    public static Uri buildPurchaseUri(String did,int serviceId){
        Uri requestUri = null;
        if (!TextUtils.isEmpty(UserSession.getToken()) && !TextUtils.isEmpty(UserSession.userName)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("actionflag", "purchase");
                jsonObject.putOpt("token", UserSession.getToken());
                jsonObject.putOpt("email", UserSession.userName);
                // JSONObject.putOpt skips null values, so a null did is left out of the payload
                // instead of being sent as null.
                jsonObject.putOpt("did", did);
                jsonObject.putOpt("serviceid", serviceId);
                jsonObject.putOpt("oemcode", AppConfig.DefaultVideoSize.getOemCode());
                jsonObject.putOpt("langcode", LanguageCodes.getLangCode(false));
                // The encrypted string is placed into the %s slot of the template exactly as
                // returned.
                String encrypt = HexDes.encryptDes(jsonObject.toString());
                requestUri =Uri.parse(String.format(inAppUrl, encrypt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestUri;
    }

    /**
     * Same request shape as the purchase URI with actionflag "device_list", but it carries no
     * device or service fields.
     */
    public static Uri buildDeviceListUri(){
        Uri requestUri = null;
        if (!TextUtils.isEmpty(UserSession.getToken()) && !TextUtils.isEmpty(UserSession.userName)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("actionflag", "device_list");
                jsonObject.putOpt("token", UserSession.getToken());
                jsonObject.putOpt("email", UserSession.userName);
                jsonObject.putOpt("oemcode", AppConfig.DefaultVideoSize.getOemCode());
                jsonObject.putOpt("langcode", LanguageCodes.getLangCode(false));
                String encrypt = HexDes.encryptDes(jsonObject.toString());
                requestUri = Uri.parse(String.format(inAppUrl, encrypt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestUri;
    }

    /**
     * Checks the email argument, not the session user name. It sends that email under "useremail"
     * with the product key and plat "1", and returns a String instead of a Uri.
     */
    public static String buildNewsListUrl(String email) {
        String url = null;
        if (!TextUtils.isEmpty(UserSession.getToken()) && !TextUtils.isEmpty(email)) {
            try {
                JSONObject object = new JSONObject();
                object.putOpt("token", UserSession.getToken());
                object.putOpt("useremail", email);
                object.putOpt("productkey", AppConfig.DefaultVideoSize.getProductKey());
                object.putOpt("plat", "1");
                String encrypt = HexDes.encryptDes(object.toString());
                url = String.format(newsListUrl, encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * The devicename argument goes under the key "deviceid", while did keeps its own "did" key.
     * Both are left out by putOpt when null.
     */
    public static String buildAppPayUrl(String did, String devicename,String email) {
        String url = null;
        if (!TextUtils.isEmpty(UserSession.getToken()) && !TextUtils.isEmpty(email)) {
            try {
                JSONObject object = new JSONObject();
                object.putOpt("token", UserSession.getToken());
                object.putOpt("did", did);
                object.putOpt("deviceid", devicename);
                object.putOpt("useremail", email);
                object.putOpt("productkey", AppConfig.DefaultVideoSize.getProductKey());
                object.putOpt("plat", "1");
                String encrypt = HexDes.encryptDes(object.toString());
                url = String.format(appPayUrl, encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Builds a plain path with no JSON and no encryption. For example, did "abc" and user id "42"
     * give "<cloud package url>/abc/42". Returns null when either part is empty.
     */
    public static String buildUserUrl(String did) {
        String url = null;
        if (!TextUtils.isEmpty(UserSession.getUserId()) && !TextUtils.isEmpty(did)) {
            url = ServerConfig.getCloudPackageUrl() + "/" + did + "/" + UserSession.getUserId();
        }
        return url;
    }

}
