/*
 * Starts app screens from any Context. Each method builds an explicit Intent for one activity,
 * adds the extras that screen reads, and calls startActivity at once. Most set NEW_TASK so a
 * non-Activity context can start them. CLEAR_TOP and SINGLE_TOP make a running instance in the
 * task come forward, closing what is above it, and receive the intent instead of a second copy
 * being made. Methods taking a device MAC do nothing when it is null or empty.
 */
package com.cmcc.hemuyi.iot.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.andlink.activity.AndLinkSensorDetailsActivity;
import com.arcsoft.privarex.andlink.model.AndLinkLocalDeviceInfo;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.discovery.AddDeviceActivity;
import com.cmcc.hemuyi.iot.activity.AndLinkMyFeedbackActivity;
import com.cmcc.hemuyi.iot.activity.ApplyUnbindActivity;
import com.cmcc.hemuyi.iot.activity.MessageDetailActivity;
import com.cmcc.hemuyi.iot.activity.UnbindDeviceActivity;
import com.arcsoft.privarex.WebViewActivity;

public class JumpUtil {

    //跳转到自动化日志列表
    public static void jump2AutomationLog(Context context){
        Intent intent = new Intent(context,MessageDetailActivity.class);
        // The title is resolved now through IotUiUtil.getString, so a failed lookup sends an empty
        // title.
        intent.putExtra("TITLE",IotUiUtil.getString(R.string.automation_logs));
        // MESSAGE_TYPE "11" is what sets this screen apart from jump2SceneLog, which opens the
        // same activity with "10".
        intent.putExtra("MESSAGE_TYPE", "11");
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

    }
    //跳转到场景日志列表
    public static void jump2SceneLog(Context context){
        Intent intent = new Intent(context,MessageDetailActivity.class);
        intent.putExtra("TITLE",IotUiUtil.getString(R.string.scene_logs));
        intent.putExtra("MESSAGE_TYPE", "10");
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

    }

    //跳转到AndLinkSensorDetailsActivity
    public static void jump2DeviceHtml5Detail(Context context,String devicemac,String name){
        if(!TextUtils.isEmpty(devicemac)) {
            Intent intent = new Intent(context, AndLinkSensorDetailsActivity.class);
            intent.putExtra("com.cmcc.hemuyi.deviceId", devicemac);
            // The name extra is added only when non-empty, so the receiver finds no key at all for
            // a missing name.
            if (!TextUtils.isEmpty(name))
                intent.putExtra("com.cmcc.hemuyi.sensorName", name);
            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    //跳转到WebViewActivity
    public static void gotoWebDetail(Context context,String title,String url){
        // quitCallback defaults to false.
        gotoWebDetail(context,title,url,false);
    }

    //跳转到WebViewActivity
    public static void gotoWebDetail(Context context,String title,String url,boolean quitCallback){
        Intent intent = new Intent(context,WebViewActivity.class);
        // The keys have a double dot, the spelling WebViewActivity reads.
        intent.putExtra("com.cmcc.hemuyi..title",title);
        intent.putExtra("com.cmcc.hemuyi..url",url);
        intent.putExtra("quitCallback",quitCallback);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    public static void jump2CameraPlay(Context context, String deviceMac){
        if(!TextUtils.isEmpty(deviceMac)) {
            Intent intent = new Intent();
            // The player gets the source id that mac2SrcId derives from the MAC, not the MAC
            // itself.
            String src = AndLinkLocalDeviceInfo.mac2SrcId(deviceMac);
            intent.putExtra("com.cmcc.hemuyi.src", src);
            intent.setClass(context, Player1Activity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Builds the same intent as jump2CameraPlay.
     */
    public static void jump2ShareCameraPlay(Context context, String deviceMac){

        if(!TextUtils.isEmpty(deviceMac)) {
            Intent intent = new Intent();
            String src = AndLinkLocalDeviceInfo.mac2SrcId(deviceMac);
            intent.putExtra("com.cmcc.hemuyi.src", src);
            intent.setClass(context, Player1Activity.class);
            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 购买DVR
     */
    public static void jump2DVRPlanPurchase(Context context,String deviceMac) {

            if(!TextUtils.isEmpty(deviceMac)) {
                String src = AndLinkLocalDeviceInfo.mac2SrcId(deviceMac);
                // The tracking event is sent before the branch, so it is recorded for both
                // purchase screens.
                IPCamApplication.getInstance().trackEvent("1_Settings_EnterDVR");
                Intent intent = new Intent(context,DVRPlanActivity.class);
                // AppConfig.useHemuDvrPurchase picks HemuDVRPlanPurchaseActivity. Otherwise
                // DVRPlanActivity starts with the same src extra but with no flags, so that branch
                // relies on context being an Activity.
                if (AppConfig.useHemuDvrPurchase) {
                    Intent hemuIntent = new Intent(context, HemuDVRPlanPurchaseActivity.class);
                    hemuIntent.putExtra("com.cmcc.hemuyi.src", src);
                    hemuIntent.setFlags(hemuIntent.FLAG_ACTIVITY_NEW_TASK | hemuIntent.FLAG_ACTIVITY_CLEAR_TOP | hemuIntent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(hemuIntent);
                } else {
                    intent.putExtra("com.cmcc.hemuyi.src", src);
                    context.startActivity(intent);
                }
            }
    }

    /**
     * 跳转到添加设备页面
     *
     */
    public static void jump2AddDevice( Context context) {

        Intent intent = new Intent();
        intent.setClass(context, AddDeviceActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 设备解绑
     */
    public static void jump2UnbindActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyUnbindActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void jump2UnbindDeviceActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UnbindDeviceActivity.class);
        // operator is sent as the int 1, while jump2UnbindActivity starts its screen with no
        // extras.
        intent.putExtra("operator", 1);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 跳转到反馈列表
     *
     * @param context
     */
    public static void jump2FeedbackListActivity(Context context) {

        Intent intent = new Intent();
        intent.setClass(context, AndLinkMyFeedbackActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK | intent.FLAG_ACTIVITY_CLEAR_TOP | intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
