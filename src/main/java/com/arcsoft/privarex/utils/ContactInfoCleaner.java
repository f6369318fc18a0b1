/*
 * Removes two keys from the "GeneralInfo" preferences; clean makes the same call.
 */
package com.arcsoft.privarex.utils;

import android.content.Context;

/**
 * Removes the alert contact details (e-mail, phone) of the last account from the saved settings.
 */
public class ContactInfoCleaner {
    public static void clearContactInfo(Context context) {
        // Both removals go into one commit, so the two keys disappear together.
        PrefsHelper.open(context, "GeneralInfo").remove("com.cmcc.hemuyi.AlertsNotificationEmail")
                .remove("com.cmcc.hemuyi.AlertsPhoneNotification").commit();
    }

    public static void clean(Context context) {
        clearContactInfo(context);
    }
}
