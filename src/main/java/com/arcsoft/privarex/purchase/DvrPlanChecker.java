/*
 * Polls the server on its own thread until device info for one device id is found or the checker
 * is canceled, then hands the result to a DeviceInfoCallback on that same thread. start launches
 * the thread named CheckDvrPlanTask; cancel only sets a flag that the loop and the finally block
 * read.
 */
package com.arcsoft.privarex.purchase;

import android.os.SystemClock;

import com.arcsoft.privarex.Logger;
import com.arcsoft.esd.DeviceInfo;

public class DvrPlanChecker {
    String deviceId;
    DeviceInfoCallback callback;
    /**
     * Read by the worker before each lookup and again in the finally block; once true, the
     * callback is skipped.
     */
    boolean canceled = false;

    public DvrPlanChecker(String deviceId, DeviceInfoCallback callback)
    {
        this.deviceId = deviceId;
        this.callback = callback;
    }

    public void start()
    {
        new Thread(new Runnable() {
	            @Override
	            public void run() {
	                Logger.info("CheckDvrPlanTask", "CheckDvrPlanTask start: " + deviceId);
	
	                DeviceInfo info = null;
	
	                try {
	                    while (!canceled && info == null)
	                    {
	                        Logger.info("CheckDvrPlanTask", "CheckDvrPlanTask start to get DeviceInfo: " + deviceId);
	                        // Any exception thrown here ends polling, and the finally block still
	                        // delivers whatever info holds, so an error on the first lookup hands
	                        // the callback null.
	                        info = PurchaseManager.getDeviceInfoByDid(deviceId, true);
	                        if (info == null) {
	                            // Retry every 500 milliseconds until device info is available
	                            SystemClock.sleep(500);
	                        }
	                    }
	                } catch (Exception e) {
	                    Logger.error("CheckDvrPlanTask", "CheckDvrPlan occur unexpected error: " + e.getMessage());
	                    e.printStackTrace();
	                } finally {
	                    if (!canceled) {
	                        if (callback == null) {
	                            Logger.info("CheckDvrPlanTask", "CheckDvrPlan have not been set callback");
	                        } else {
	                            Logger.info("CheckDvrPlanTask", "CheckDvrPlan invoke callback");
	                            try {
	                                callback.onDeviceInfo(info);
	                            } catch (Exception e) {
	                                Logger.error("CheckDvrPlanTask", "Occur unexpected error while execute callback: " + e.getMessage());
	                                e.printStackTrace();
	                            }
	                        }
	                    } else {
	                        Logger.info("CheckDvrPlanTask", "CheckDvrPlan has been canceled.");
	                    }
	                }
	            }
	        }, "CheckDvrPlanTask").start();
    }

    /**
     * Does not interrupt a lookup or sleep in progress; the worker sees the flag only after the
     * current call returns.
     */
    public void cancel()
    {
        Logger.info("CheckDvrPlanTask", "set to canceled");
        canceled = true;
    }


}
