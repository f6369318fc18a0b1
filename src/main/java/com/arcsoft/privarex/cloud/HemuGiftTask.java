/*
 * Shows a promotional popup on the UI thread after loading activity info and its image in the
 * background. Per-account preference keys in "GeneralInfo" hold the last activity address shown
 * and a notice flag. A new activity address turns the notice flag back on, and once a dialog is
 * shown its address is stored as the last one.
 */
package com.arcsoft.privarex.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.arcsoft.privarex.Logger;
import com.arcsoft.closeli.data.DeviceInfoBean;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.HemuPopupDialog;
import com.cmcc.hemuyi.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HemuGiftTask extends AsyncTask<Void, Void, Bitmap> {
    private static final String TAG = HemuGiftTask.class.getSimpleName();

    private Context context;
    /**
     * Set in doInBackground and checked again in onPostExecute, which reads this field rather than
     * its result argument.
     */
    private Bitmap bitmap = null;
    /**
     * Written on the background thread and read in onPostExecute; it is null if getH5Activity
     * returned none.
     */
    private DeviceInfoBean activityInfo;

    public HemuGiftTask(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(Void... args) {
        HttpURLConnection connection = null;
        try {
            activityInfo = PurchaseManager.getH5Activity();
            PrefsHelper helper = PrefsHelper.open(context, "GeneralInfo");
            String account = helper.get("com.cmcc.hemuyi.LoginWith", "");
            // Keys carry the logged-in account as a suffix, so each account has its own stored
            // address and notice flag.
            String hemuGiftIndexUrl = helper.get("com.cmcc.hemuyi.HemuGiftIndexUrl" + account, "");

            boolean hemuGiftNotice = helper.get("com.cmcc.hemuyi.HemuGiftNotice" + account, true);

            // A case-insensitive mismatch marks a new activity; with no stored address the default
            // "" never matches a non-null address, so the notice is enabled.
            if((activityInfo != null && activityInfo.getIp() != null
                    && !activityInfo.getIp().equalsIgnoreCase(hemuGiftIndexUrl))) {
                helper.put("com.cmcc.hemuyi.HemuGiftNotice" + account, true)
                        .commit();
                hemuGiftNotice = true;
            }
            // The serial value is used as the image URL; if it is empty or notices are off, bitmap
            // stays null and no dialog is shown.
            if(activityInfo != null && !TextUtils.isEmpty(activityInfo.getSerial()) && hemuGiftNotice){
            URL url = new URL(activityInfo.getSerial());
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            }

        } catch (IOException e) {
            Logger.error(TAG, e.getMessage()
                + " httpconnection connect");

        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);

        // The dialog needs an address, a title and an image; the subtitle from getName is not
        // checked.
        if (activityInfo != null
                && !TextUtils.isEmpty(activityInfo.getIp())
                && !TextUtils.isEmpty(activityInfo.getModel()) && bitmap != null) {

            PrefsHelper helper = PrefsHelper.open(context, "GeneralInfo");
            String account = helper.get("com.cmcc.hemuyi.LoginWith", "");
            // Stored before the dialog is shown, so the next run does not treat this same address
            // as a new activity.
            helper.put("com.cmcc.hemuyi.HemuGiftIndexUrl" + account, activityInfo.getIp()).commit();

            HemuPopupDialog dialog = new HemuPopupDialog(context,
                    R.style.HemuPopupDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // The page URL is the activity address with the session token appended as the
            // userToken query parameter.
            dialog.setUrl(activityInfo.getIp() + "?userToken=" + UserSession.getToken());
            dialog.setTitle(activityInfo.getModel());
            dialog.setSubtitle(activityInfo.getName());
            dialog.setImage(bitmap);
            dialog.show();

        } else {
            Logger.error(TAG, "Invalid HemuActivityInfo");
        }
    }
}
