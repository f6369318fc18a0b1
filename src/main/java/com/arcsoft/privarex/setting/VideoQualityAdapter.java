/*
 * Backs a fixed three-row list of high, medium and low video quality labels for
 * CameraSettingActivity. The labels are read from resources once, in the constructor. Because the
 * data never changes, observer registration does nothing. getItem and getItemId both return the
 * row position, and each getView call inflates a new row without reusing convertView.
 */
package com.arcsoft.privarex.setting;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;

import com.cmcc.hemuyi.R;

class VideoQualityAdapter implements ListAdapter {
    final CameraSettingActivity activity;
    private final String[] labels;

    VideoQualityAdapter(CameraSettingActivity activity) {
        this.activity = activity;
        // Row 0 is high, 1 medium and 2 low; positions double as the quality choice.
        labels = new String[]{
                activity.getString(R.string.setting_high),
                activity.getString(R.string.setting_medium),
                activity.getString(R.string.setting_low)
        };
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * No observer is kept because the label array is fixed at construction.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the boxed position, not the label text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // With no stable ids, the list cannot keep items matched by id across changes.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is always freshly inflated; convertView is ignored, and the checked state is
        // left for the list to apply.
        View item = LayoutInflater.from(activity).
                inflate(R.layout.camera_setting_video_quality_list_item, null);
        CheckedTextView label = (CheckedTextView) item.findViewById(
                R.id.video_quality_tv_title);
        label.setText(labels[position]);
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // The adapter always holds three labels, so it is never empty.
        return false;
    }
}
