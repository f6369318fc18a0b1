/*
 * Holds the image view and checked-mark view of one clip-image grid row, plus the owning puzzle
 * activity, looked up once when the row is created.
 */
package com.arcsoft.privarex.setting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cmcc.hemuyi.R;

public class ClipImageViewHolder extends RecyclerView.ViewHolder {

    final CameraSettingClipImagesPuzzleActivity activity;
    ImageView imageView;
    View checkedMark;

    public ClipImageViewHolder(CameraSettingClipImagesPuzzleActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        imageView = (ImageView) itemView.findViewById(R.id.activity_clip_images_item_image_view);
        checkedMark = itemView.findViewById(R.id.activity_clip_images_item_checked);
    }
}
