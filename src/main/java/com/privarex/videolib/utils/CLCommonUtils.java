/*
 * Gathers stateless static helpers for the call screens. canCall joins the network check with a
 * toast, and the two history helpers build and update the history tab's rows from
 * CallHistoryPresenter.
 */
package com.privarex.videolib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.videolib.R;
import com.privarex.videolib.bean.CallHistoryInfo;
import com.privarex.videolib.presenter.CallHistoryPresenter;

import java.util.List;

/** Helpers of the video-call screens: toasts, keyboard, focus looks, network and call history. */
public class CLCommonUtils {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void setDrawableLeft(TextView view, int resId) {
        Drawable d = view.getResources().getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // own minimum size.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        view.setCompoundDrawables(d, null, null, null);
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        // A null activity makes this a no-op.
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token tells the input method which window's keyboard to hide.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A focused button grows a little, so it can be told apart on key-driven devices. */
    public static void applyFocusEffect(View view, boolean hasFocus) {
        // Scaling is around the view's pivot, its centre by default, so the button grows in place;
        // 1.0 restores its normal size.
        float scale = hasFocus ? 1.1f : 1.0f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Same effect as applyFocusEffect, under a second name.
     */
    public static void setFocusHighlight(View view, boolean hasFocus) {
        applyFocusEffect(view, hasFocus);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network not yet connected all count as
        // unavailable.
        return info != null && info.isConnected();
    }

    /** A call can start only with a network; otherwise the user is told so. */
    public static boolean canCall(Activity activity) {
        if (isNetworkAvailable(activity)) return true;
        // A false result always comes with this toast, so callers need not warn again.
        showToast(activity, R.string.please_check_network_connection);
        return false;
    }

    public static boolean checkAvailable(Activity activity) {
        return canCall(activity);
    }

    /** The history tab's rows: the newest call per number, newest first. */
    public static List<CallHistoryInfo> getCallHistory() {
        // Read straight from the database on every call.
        return CallHistoryPresenter.getInstance().queryLatestPerNumber();
    }

    /** Puts a new call on top of the history rows, folding in the row of the same number. */
    public static void addHistoryRecord(List<CallHistoryInfo> list, CallHistoryInfo record) {
        for (int i = 0; i < list.size(); i++) {
            // Matches by phone: the new record takes the old row's count plus one, and only the
            // first matching row is removed.
            if (list.get(i).phone.equals(record.phone)) {
                record.count = list.get(i).count + 1;
                list.remove(i);
                break;
            }
        }
        // Example: rows [B count 1, A count 3] and a new A give [A count 4, B count 1]; a number
        // not yet listed is just put first with its own count.
        list.add(0, record);
    }
}
