/*
 * Lists the activity's email addresses, reading emailList on every call so the rows follow
 * whatever that list holds when the view refreshes.
 */
package com.arcsoft.privarex.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

public class EmailListAdapter extends BaseAdapter {
    final CameraSettingAlertsEmailActivity activity;

    public EmailListAdapter(final CameraSettingAlertsEmailActivity activity) {
        super();
        this.activity = activity;
    }

    public int getCount() {
        return activity.emailList.size();
    }

    public Object getItem(int position) {
        return activity.emailList.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        final String email = (String) this.getItem(position);
        Logger.error(CameraSettingAlertsEmailActivity.TAG, "getview position " + position + "  " + email);
        // A null address gives a null view; otherwise a recycled row is reused and only its text
        // is replaced.
        if (email == null) {
            convertView = null;
        } else {
            if (convertView == null) {
                // Inflated without a parent, so the row's layout params come from the list when it
                // is added.
                convertView = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.email_list_item, (ViewGroup) null);
            }
            ((TextView) convertView.findViewById(R.id.email_item_tv_name)).setText((CharSequence) email);
        }
        return convertView;
    }
}
