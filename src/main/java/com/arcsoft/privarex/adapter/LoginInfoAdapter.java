/*
 * Feeds a list view with login records, one row per record, showing its terminal type and its
 * login time. The login time is stored as a string of epoch milliseconds and printed down to the
 * minute. A row is inflated only when no recycled view is offered; its text views are then kept in
 * a holder in the view's tag, so later calls only rebind text.
 */
package com.arcsoft.privarex.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.privarex.data.LoginRecord;
import com.cmcc.hemuyi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LoginInfoAdapter extends BaseAdapter {
    private List<LoginRecord> items;
    private Context context;
    private SimpleDateFormat sdf;

    public LoginInfoAdapter(Context context, List<LoginRecord> items){
        this.context = context;
        this.items = items;
        // One formatter serves every row; for example, 0 milliseconds prints as 1970-01-01 00:00
        // when the default time zone is UTC.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoginInfoViewHolder holder;
        if (convertView == null) {
            holder = new LoginInfoViewHolder();
            // The context must be an Activity, because its layout inflater is reached through a
            // cast; any other context type throws ClassCastException here.
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.login_info_listview, null);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_terminal_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_login_time);
            convertView.setTag(holder);
        } else {
            holder = (LoginInfoViewHolder) convertView.getTag();
        }
        holder.typeView.setText(this.items.get(position).getTerminalType());
        // A login time that is null or not a whole number makes parseLong throw
        // NumberFormatException.
        Date date = new Date(Long.parseLong(this.items.get(position).getLoginTime()));
        String time = sdf.format(date);
        holder.timeView.setText(time);
        return convertView;
    }
}
