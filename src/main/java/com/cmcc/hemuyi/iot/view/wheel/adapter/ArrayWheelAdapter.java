/*
 * Builds a new row view on every request, from itemResource when set or as a plain TextView
 * otherwise, with text colour and size applied each time.
 */
package com.cmcc.hemuyi.iot.view.wheel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a WheelView one row per array item, inflated from the item layout with the item's text in
 * its text view.
 */
public class ArrayWheelAdapter<T> {
    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;
    /**
     * Opaque black by default.
     */
    private int textColor = 0xFF000000;
    /**
     * 0 keeps the row's own text size.
     */
    private int textSize;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Text size in pixels. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemsCount() {
        return items.length;
    }

    public View getItem(int index, ViewGroup parent) {
        // Nothing is recycled; WheelView asks for three new rows on every change.
        View view = itemResource != 0 ? LayoutInflater.from(context).inflate(itemResource, parent, false) : new TextView(context);
        // itemTextResource must name a TextView inside the layout; without it, the row itself must
        // be a TextView.
        TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        // Out-of-range indexes give an empty row, which fills the slots above the first item and
        // below the last.
        text.setText(index >= 0 && index < items.length ? String.valueOf(items[index]) : "");
        text.setTextColor(textColor);
        if (textSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        return view;
    }
}
