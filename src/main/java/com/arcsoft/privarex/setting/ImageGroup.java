/*
 * Groups clip images under one title and owns the ClipImageAdapter that shows them. The adapter is
 * made with the group, while the RecyclerView is attached later, when ClipGroupAdapter binds the
 * group's row.
 */
package com.arcsoft.privarex.setting;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ImageGroup {
    public RecyclerView recyclerView;
    public String title;
    public ClipImageAdapter adapter;
    public List<CheckedImage> items;
    final CameraSettingClipImagesActivity activity;
    
    public ImageGroup(final CameraSettingClipImagesActivity activity) {
        super();
        this.activity = activity;
        this.items = new ArrayList<CheckedImage>();
        this.adapter = new ClipImageAdapter(this);
    }
    
    public void setRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
    
    public void addItem(final CheckedImage checkedImage) {
        // items starts as an empty list but is public and can be set to null, so adding recreates
        // it first.
        if (this.items == null) {
            this.items = new ArrayList<CheckedImage>();
        }
        this.items.add(checkedImage);
    }
}
