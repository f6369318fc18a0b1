package com.arcsoft.privarex.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.R;

/**
 * Shows the activity's emailList, one address per row, reading the list live on every call.
 */
public class EmailListAdapter extends BaseAdapter {
    final CameraSettingAlertsEmailActivity activity;

    public EmailListAdapter(final CameraSettingAlertsEmailActivity activity2) {
        super();
        activity = activity2;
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

    /**
     * Every call is logged at error level with its position and value.
     */
    public View getView(final int n, View inflate, final ViewGroup viewGroup) {
        final String s = (String) this.getItem(n);
        Logger.error(CameraSettingAlertsEmailActivity.TAG, "getview position " + n + "  " + s);
        // A null entry returns a null view instead of a row.
        if (s == null) {
            inflate = null;
        } else {
            // A recycled row is reused, and only its text is replaced.
            if (inflate == null) {
                inflate = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.email_list_item, (ViewGroup) null);
            }
            ((TextView) inflate.findViewById(R.id.email_item_tv_name)).setText((CharSequence) s);
        }
        return inflate;
    }
}
