/*
 * Generic tap and long-press callbacks that receive the view, the item and its adapter position.
 */
package com.cmcc.hemuyi.iot.adapter.helper;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, T data, int position);

    void onItemLongClick(View view, T data, int position);
}
