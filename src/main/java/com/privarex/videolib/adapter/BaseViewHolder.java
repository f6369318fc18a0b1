/*
 * ViewHolder base for the videolib adapters: adapters call bind, which forwards to onBind, an
 * empty hook that subclasses override to show the item at that position.
 */
package com.privarex.videolib.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Row holder of the videolib adapters; bind(position, data) shows one item. */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position, T data) {
        onBind(position, data);
    }

    public void onBind(int position, T data) {
    }
}
