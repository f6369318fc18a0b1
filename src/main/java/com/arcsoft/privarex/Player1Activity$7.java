/*
 * Receives device info, stores it, posts the live-preview runnable at the front of the handler
 * queue, then decides whether to warn about storage plan expiry. Monthly or free plans warn from
 * three days before the end date on; yearly plans also warn exactly 30, 14 and 7 days before. A
 * warning is posted as a second runnable only if PurchaseUtils allows it for this camera.
 */
package com.arcsoft.privarex;

import com.arcsoft.privarex.purchase.DeviceInfoCallback;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PurchaseUtils;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.esd.ServicePurInfo;

import java.util.Calendar;
import java.util.Date;

class Player1Activity$7 implements DeviceInfoCallback {
  final Player1Activity activity;
  final boolean fromDialog;

  Player1Activity$7(final Player1Activity activity, final boolean fromDialog) {
    this.activity = activity;
    this.fromDialog = fromDialog;
  }
  
  @Override
  public void onDeviceInfo(final DeviceInfo deviceInfo) {
    // A null result changes nothing and posts nothing.
    if (deviceInfo == null) {
      return;
    }
    this.activity.deviceInfo = deviceInfo;
    Logger.info("Player1Activity", "post runner to live preview");
    // Posted at the front so the camera state update runs ahead of the warning runnable posted
    // later.
    this.activity.handler.postAtFrontOfQueue(new Player1Activity$7$1(this, deviceInfo));
    boolean show = false;
    boolean expired = false;
    // Default end date is now, used when no plan check runs.
    Date date = new Date(System.currentTimeMillis());
    // The check is skipped after the dialog was already shown, for standby devices, with auto
    // payment on, or under one region setting.
    if (!this.activity.skipPurchaseCheck && deviceInfo.iStandby != 1 && !this.activity.cameraInfo.isAutoPaymentEnabled() && AppConfig.DefaultVideoSize != Region.ChinaMobile) {
      Logger.info("Player1Activity", "Check if should show dvr warning");
      boolean free = false;
      boolean monthly = false;
      boolean yearly = false;
      // With no purchase info, all three plan flags stay false.
      final ServicePurInfo purchaseInfo = PurchaseManager.getPurchaseInfo(deviceInfo.sDid, deviceInfo.iServiceID);
      if (purchaseInfo != null) {
        free = PurchaseUtils.isFreeServicePur(purchaseInfo);
        monthly = PurchaseUtils.isMonthlyServicePur(purchaseInfo);
        yearly = PurchaseUtils.isYearlyServicePur(purchaseInfo);
      }
      if (!monthly && !free) {
        show = false;
        expired = false;
      }
      else {
        final Calendar instance = Calendar.getInstance();
        // sSysTime and sEndTime are seconds, scaled to milliseconds; a non-numeric value makes
        // Long.parseLong throw NumberFormatException, which is not caught here.
        instance.setTime(new Date(1000L * Long.parseLong(deviceInfo.sSysTime)));
        final Calendar instance2 = Calendar.getInstance();
        instance2.setTimeInMillis(1000L * Long.parseLong(deviceInfo.sEndTime));
        expired = instance.after(instance2);
        date = instance2.getTime();
        // E.g. an end on day 20 moves the mark to day 17; show becomes true on day 17 at any hour
        // or at any later instant.
        instance2.add(Calendar.DAY_OF_MONTH, -3);
        // warn from three days before the end date on
        if (instance.get(Calendar.YEAR) == instance2.get(Calendar.YEAR) && instance.get(Calendar.DAY_OF_YEAR) == instance2.get(Calendar.DAY_OF_YEAR)
            || instance.after(instance2)) {
          show = true;
        }
        else {
          show = false;
        }
      }
      // The yearly rules run after the first block and only set show to true, never back to false.
      if (yearly) {
        final Calendar instance3 = Calendar.getInstance();
        instance3.setTime(new Date(1000L * Long.parseLong(deviceInfo.sSysTime)));
        final Calendar instance4 = Calendar.getInstance();
        instance4.setTimeInMillis(1000L * Long.parseLong(deviceInfo.sEndTime));
        expired = instance3.after(instance4);
        date = instance4.getTime();
        // Day 30, 14 and 7 before the end trigger only on that exact calendar day.
        instance4.add(Calendar.DAY_OF_MONTH, -30);
        if (instance3.get(Calendar.YEAR) == instance4.get(Calendar.YEAR) && instance3.get(Calendar.DAY_OF_YEAR) == instance4.get(Calendar.DAY_OF_YEAR)) {
          show = true;
        }
        final Calendar instance5 = Calendar.getInstance();
        instance5.setTimeInMillis(1000L * Long.parseLong(deviceInfo.sEndTime));
        instance5.add(Calendar.DAY_OF_MONTH, -14);
        if (instance3.get(Calendar.YEAR) == instance5.get(Calendar.YEAR) && instance3.get(Calendar.DAY_OF_YEAR) == instance5.get(Calendar.DAY_OF_YEAR)) {
          show = true;
        }
        final Calendar instance6 = Calendar.getInstance();
        instance6.setTimeInMillis(1000L * Long.parseLong(deviceInfo.sEndTime));
        instance6.add(Calendar.DAY_OF_MONTH, -7);
        if (instance3.get(Calendar.YEAR) == instance6.get(Calendar.YEAR) && instance3.get(Calendar.DAY_OF_YEAR) == instance6.get(Calendar.DAY_OF_YEAR)) {
          show = true;
        }
        final Calendar instance7 = Calendar.getInstance();
        instance7.setTimeInMillis(1000L * Long.parseLong(deviceInfo.sEndTime));
        // From three days before the end onward, the warning shows every time, as for monthly
        // plans.
        instance7.add(Calendar.DAY_OF_MONTH, -3);
        if (instance3.get(Calendar.YEAR) == instance7.get(Calendar.YEAR) && instance3.get(Calendar.DAY_OF_YEAR) == instance7.get(Calendar.DAY_OF_YEAR)
            || instance3.after(instance7)) {
          show = true;
        }
      }
    }
    // Shown only when a warning is due and PurchaseUtils allows an alert for this serial number.
    if (show && PurchaseUtils.shouldShowExpiredAlert(this.activity, this.activity.cameraInfo.getSerialNumber())) {
      Logger.info("Player1Activity", "try to show dvr warning");
      this.activity.handler.post(new Player1Activity$7$2(this, show, expired, date));
    }
    else {
      Logger.info("Player1Activity", "Do not need to show dvr warning");
    }
  }
}
