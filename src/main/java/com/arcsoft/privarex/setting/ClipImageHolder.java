/*
 * Keeps one thumbnail cell's image view, found once at creation so each bind can size and fill it
 * directly, plus the cell's group.
 */
package com.arcsoft.privarex.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cmcc.hemuyi.R;

public class ClipImageHolder extends RecyclerView.ViewHolder {
    final ImageGroup owner;
    ImageView imageView;
    
    public ClipImageHolder(final ImageGroup owner, final View view) {
        super(view);
        this.owner = owner;
        this.imageView = (ImageView) view.findViewById(R.id.activity_clip_images_item_image_view);
    }
}
