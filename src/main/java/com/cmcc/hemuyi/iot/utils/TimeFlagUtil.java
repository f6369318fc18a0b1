/*
 * Records wall-clock milliseconds at app start-up milestones in static fields. When the main
 * screen's processing ends, it logs the gaps between them along with the device's build info.
 * Callers set each mark as its stage is reached, and getMainProcessEndTime must come last because
 * it triggers the report. A field that is still 0 at report time makes any difference that uses it
 * equal a raw timestamp instead of an interval.
 */
package com.cmcc.hemuyi.iot.utils;

import android.os.Build;

import com.arcsoft.privarex.Logger;

/**
 *
 * 时间节点工具类
 *
 */

public class TimeFlagUtil {

    /**
     * Each mark holds a System.currentTimeMillis value; 0 means not yet recorded, and the guarded
     * setters rely on that.
     */
    public static long appStartTime=0;

    public static long appStartBaseTime=0;

    public static long appCreateEndTime=0;

    public static long advertiseStartTime=0;

    public static long mainStartTime=0;

    public static long splashStartTime=0;

    public static long mainProcessEndTime=0;

    public static long httpReqStartTime=0;

    public static long httpReqEndTime=0;


    /**
     * Guarded by the 0 check, so only the first call in the process records a value; later calls
     * leave it unchanged.
     */
    public static void setAppStartBaseTime(){

        if (appStartBaseTime ==0 ) {
            appStartBaseTime = System.currentTimeMillis();
            Logger.error("TimeFlagUtil","TimeFlagUtil appStartBaseTime="+appStartBaseTime);
        }
    }


    public static void setAppStartTime(){
        if (appStartTime ==0 ) {
            appStartTime = System.currentTimeMillis();
            Logger.error("TimeFlagUtil","TimeFlagUtil appStartTime="+appStartTime);
        }
    }


    /**
     * Unguarded, like the advertise, main and splash marks, so each call overwrites the previous
     * value and the last call before the report counts.
     */
    public static void setAppCreateEndTime(){
        appCreateEndTime=System.currentTimeMillis();
        Logger.error("TimeFlagUtil","TimeFlagUtil appCreateEndTime="+appCreateEndTime);
    }



    public static void  setAdvertiseStartTime(){
        advertiseStartTime=System.currentTimeMillis();
        Logger.error("TimeFlagUtil","TimeFlagUtil advertiseStartTime="+advertiseStartTime);
    }


    public static void  setMainStartTime(){
        mainStartTime=System.currentTimeMillis();
        Logger.error("TimeFlagUtil","TimeFlagUtil mainStartTime="+mainStartTime);
    }


    public static void  getSplashStartTime(){
        splashStartTime=System.currentTimeMillis();
        Logger.error("TimeFlagUtil","TimeFlagUtil splashStartTime="+splashStartTime);
    }


    /**
     * Records the mark once and then runs calculateResult, so the report is logged only on the
     * first call.
     */
    public static void  getMainProcessEndTime(){

        if (mainProcessEndTime == 0) {
            mainProcessEndTime = System.currentTimeMillis();
            Logger.error("TimeFlagUtil","TimeFlagUtil mainProcessEndTime="+mainProcessEndTime);
            calculateResult();
        }
    }


    /**
     * Uses the same first-call-only rule as the end mark below, so only the first request pair is
     * measured.
     */
    public static void setHttpReqStartTime(){
        if (httpReqStartTime ==0 ) {
            httpReqStartTime = System.currentTimeMillis();
            Logger.error("TimeFlagUtil","TimeFlagUtil httpReqStartTime="+httpReqStartTime);
        }
    }


    public static void setHttpReqEndTime(){
        if (httpReqEndTime ==0 ) {
            httpReqEndTime = System.currentTimeMillis();
            Logger.error("TimeFlagUtil","TimeFlagUtil httpReqEndTime="+httpReqEndTime);
        }
    }



    /**
     * Each line is the difference of two marks in milliseconds. The last line subtracts the
     * splash-to-main gap and the request gap from the whole start-to-end span. Example: a span of
     * 3000, a splash gap of 800 and a request of 500 give 1700.
     */
    public static void  calculateResult(){

        StringBuffer resultBuffer=new StringBuffer();
        resultBuffer.append("TimeFlagUtil  ");
        resultBuffer.append(Build.DEVICE)
                .append(" ")
                .append(Build.PRODUCT)
                .append(" ")
                .append(Build.MODEL)
                .append(" ")
                .append(Build.BRAND)
                .append(" ")
                .append(Build.MANUFACTURER)
                .append("\n");
        resultBuffer.append("appCreateEndTime - appStartBaseTime"+" app启动dex加载时间 ="+(appStartTime-appStartBaseTime)).append("\n");
        resultBuffer.append("appCreateEndTime - appStartBaseTime"+" app启动初始化的时间 ="+(appCreateEndTime-appStartTime)).append("\n");
        resultBuffer.append("splashStartTime - appStartBaseTime"+" app启动到出现进入loading页面的时间 ="+(splashStartTime-appStartBaseTime)).append("\n");
        resultBuffer.append("mainStartTime - splashStartTime"+" app进入loading页面进入首页的时间 ="+(mainStartTime-splashStartTime)).append("\n");
        resultBuffer.append("mainProcessEndTime - mainStartTime"+" app进入首页的时间 到处理框结束时间="+(mainProcessEndTime-mainStartTime)).append("\n");
        resultBuffer.append("首页网络请求时间"+(httpReqEndTime-httpReqStartTime)).append("\n");
        resultBuffer.append("app进入首页的时间 到处理框结束时间"+(mainProcessEndTime-mainStartTime)).append("\n");
        resultBuffer.append("app进入时间 到处理框结束时间"+(mainProcessEndTime-appStartBaseTime)).append("\n");
        resultBuffer.append("app进入时间 到处理框结束时间(除去广告页面的时间)="+(mainProcessEndTime-appStartBaseTime-(mainStartTime-splashStartTime))).append("\n");
        resultBuffer.append("app进入时间 到处理框结束时间(除去广告页面的时间和http时间)="+(mainProcessEndTime-appStartBaseTime-(mainStartTime-splashStartTime)-(httpReqEndTime-httpReqStartTime))).append("\n");
        Logger.error("TimeFlagUtil",resultBuffer.toString());

    }



}
