/*
 * Maps device type IDs and mode names to bundled drawable IDs for device lists, mode thumbnails
 * and mode backgrounds. Each lookup compares strings through an if/else chain. Each method falls
 * back to a fixed default drawable instead of returning 0, so unknown or null input still yields a
 * usable image.
 */
package com.cmcc.hemuyi.andlink.bean;

import com.cmcc.hemuyi.R;

public class LocalDrawable {

    /**
     * 设备类型的各种状态下的图片表示，在范围内设备列表使用，通过deviceTypeId获取本地图片
     * @param deviceTypeId 设备类型
     * @return 本地图片ID
     */
    public static int getLocalDrawable(String deviceTypeId){
        // Shows the normal variant of each image.
        return getLocalDrawable(deviceTypeId, true);
    }



    /**
     * 设备类型表获取的本地图片，两种状态
     * @param deviceTypeId 设备类型ID
     * @param normal  即软终端图片，和，普通状态下图片
     * @return 返回图片的id
     */
    public static int getLocalDrawable(String deviceTypeId, boolean normal){
        // Starting value; a matching branch overwrites it, and unknown or null IDs set 0, which
        // the check at the end turns back into this same default.
        int drawableId = R.drawable.mod_ipone_n;

        if (deviceTypeId != null) {
            // Each known ID picks its _n image when normal is true and its _d image otherwise. IDs
            // must match exactly, case included, because equals is used.
            if (deviceTypeId.equals("d0cde6a5bb9c11e68b820050569d3255")){

                if (normal){
                    drawableId = R.drawable.home_cam_n;
                }else{
                    drawableId = R.drawable.home_cam_d;
                }

            } else if (deviceTypeId.equals("d107cd4bbb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_gateway_n;
                }else{
                    drawableId = R.drawable.home_gateway_d;
                }

            } else if (deviceTypeId.equals("d1021038bb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_c21_n;
                }else{
                    drawableId = R.drawable.home_c21_d;
                }

            } else if (deviceTypeId.equals("d0e2e1acbb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_smoke_n;
                }else{
                    drawableId = R.drawable.home_smoke_d;
                }

            } else if (deviceTypeId.equals("d0f5a90abb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_shock_n;
                }else{
                    drawableId = R.drawable.home_shock_d;
                }
            } else if (deviceTypeId.equals("d1133ae4bb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_sos_n;
                }else{
                    drawableId = R.drawable.home_sos_d;
                }
            } else if (deviceTypeId.equals("d0d257e2bb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_door_n;
                }else{
                    drawableId = R.drawable.home_door_d;
                }
            } else if (deviceTypeId.equals("d11943bcbb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_fire_n;
                }else{
                    drawableId = R.drawable.home_fire_d;
                }
            } else if (deviceTypeId.equals("d0e9621ebb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_water_n;
                }else{
                    drawableId = R.drawable.home_water_d;
                }
            } else if (deviceTypeId.equals("d0d77c7fbb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_body_n;
                }else{
                    drawableId = R.drawable.home_body_d;
                }
            } else if (deviceTypeId.equals("d0fc407fbb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_co_n;
                }else{
                    drawableId = R.drawable.home_co_d;
                }
            } else if (deviceTypeId.equals("d10d78edbb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_socket_n;
                }else{
                    drawableId = R.drawable.home_socket_d;
                }
            } else if (deviceTypeId.equals("d0ef7d59bb9c11e68b820050569d3255")){
                if (normal){
                    drawableId = R.drawable.home_temper_n;
                }else{
                    drawableId = R.drawable.home_temper_d;
                }
            } else if (deviceTypeId.equals("e8a590dbc21743008e0c228a68dc1f8a")){
                if (normal){
                    drawableId = R.drawable.home_wifi_n;
                }else{
                    drawableId = R.drawable.home_wifi_d;
                }
            } else if (deviceTypeId.equals(AndlinkModeConstant.DEVICE_TYPE_PHONE)){
                drawableId = R.drawable.mod_ipone_n;
            } else {
                // 0 marks no match, so the one fallback below covers both unknown and null IDs.
                // For example, "abc" with normal false gets 0 here and then mod_ipone_n.
                drawableId = 0;
            }
        }else{
            drawableId = 0;
        }

        // Guarantees a non-zero result: any unmatched type shows the phone image.
        if (drawableId == 0){
            drawableId = R.drawable.mod_ipone_n;
        }
        return drawableId;
    }


    /**
     * 默认使用的模式缩略图
     * @param modeName 模式名称
     * @return 本地缩略图ID，未知模式使用默认图
     */
    public static int getLocalModeThumb(String modeName){
        // MODE_AT_HOME and any unknown or null name get mod_in_n, MODE_OUT_HOME gets mod_out_n and
        // MODE_REST gets mod_rest_n. MODE_CUSTOM has no branch, so a mode named 自定义 shows
        // mod_in_n.
        int thumbId = R.drawable.mod_in_n;//默认

        if (modeName != null){
            if (modeName.equals(AndLinkModeInfo.MODE_AT_HOME)){
                thumbId = R.drawable.mod_in_n;
            }else if (modeName.equals(AndLinkModeInfo.MODE_OUT_HOME)){
                thumbId = R.drawable.mod_out_n;
            }else if (modeName.equals(AndLinkModeInfo.MODE_REST)){
                thumbId = R.drawable.mod_rest_n;
            }else{
                thumbId = R.drawable.mod_in_n;
            }
        }else {
            thumbId = R.drawable.mod_in_n;
        }

        return thumbId;
    }


    /**
     * Background for a mode that is on, chosen by name in the same way as getLocalModeThumb. Only
     * MODE_OUT_HOME and MODE_REST get their own images; everything else, including null, uses
     * background_in_n.
     */
    public static int getLocalModeOnBackground(String modeName){
        int modeOnBackId = R.drawable.background_in_n;//默认

        if (modeName != null){
            if (modeName.equals(AndLinkModeInfo.MODE_AT_HOME)){
                modeOnBackId = R.drawable.background_in_n;
            }else if (modeName.equals(AndLinkModeInfo.MODE_OUT_HOME)){
                modeOnBackId = R.drawable.background_out_n;
            }else if (modeName.equals(AndLinkModeInfo.MODE_REST)){
                modeOnBackId = R.drawable.background_rest_n;
            }else{
                modeOnBackId = R.drawable.background_in_n;
            }
        }else {
            modeOnBackId = R.drawable.background_in_n;
        }

        return modeOnBackId;
    }


    public static int getLocalModeOffBackground(String modeName){
        // Every mode shares this background when off; modeName is not read.
        int modeOffBackId = R.drawable.background_off_d;//默认
        return modeOffBackId;
    }
}
