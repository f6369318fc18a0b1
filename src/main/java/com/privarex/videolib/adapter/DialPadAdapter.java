/*
 * BaseAdapter over a fixed array for a twelve-key dial grid. Each cell is a centered TextView at
 * 28 sp showing the key at its position.
 */
package com.privarex.videolib.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The twelve keys of the dial pad, in the order 1-9, *, 0, #. */
public class DialPadAdapter extends BaseAdapter {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the key list never changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused and fully reset, so one cell can show any key; other
        // views are replaced.
        TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        key.setGravity(Gravity.CENTER);
        key.setTextSize(28);
        key.setText(KEYS[position]);
        return key;
    }
}
