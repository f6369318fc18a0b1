/*
 * Feeds one group's thumbnails into a horizontal RecyclerView. Items come from the owning
 * ImageGroup; each cell is sized to the row height with a 16:9 width, and Glide loads the
 * thumbnail at that size, showing the loading drawable while it loads and when it fails. Tapping a
 * cell opens the full-image screen for that item. The ClipItemListener scroll and change callbacks
 * only log.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.common.widget.ClipItemListener;
import com.cmcc.hemuyi.R;

public class ClipImageAdapter extends RecyclerView.Adapter implements ClipItemListener {
    final ImageGroup owner;
    private Drawable placeholder;
    private Context context;
    
    public ClipImageAdapter(final ImageGroup owner) {
        super();
        this.owner = owner;
        // Loaded once and shared by every cell for both loading and error states.
        this.placeholder = owner.activity.getResources().getDrawable(R.drawable.pic_loading);
        this.context = owner.activity.getApplicationContext();
    }
    
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        this.bindHolder((ClipImageHolder)holder, position);
    }
    
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return this.createHolder(parent, viewType);
    }
    
    public int getItemCount() {
        int size;
        // Zero when the group has no list, so the strip shows no cells.
        if (this.owner.items != null) {
            size = this.owner.items.size();
        } else {
            size = 0;
        }
        return size;
    }

    public long getItemId(final int position) {
        return position;
    }
    
    public ClipImageHolder createHolder(final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(this.owner.activity.getApplicationContext()).inflate(R.layout.activity_clip_images_item, parent, false);
        final ClipImageHolder clipImageHolder = new ClipImageHolder(this.owner, itemView);
        // The holder is also kept as the view's tag so code holding only the view can reach it.
        itemView.setTag(clipImageHolder);
        return clipImageHolder;
    }
    
    public void bindHolder(final ClipImageHolder clipImageHolder, final int position) {
        int rowHeight;
        // Same heights as the group row in ClipGroupAdapter, so each thumbnail fills its row: 63
        // dp on phones and 110 dp elsewhere.
        if (DeviceUtils.isPhone(owner.activity)) {
            rowHeight = (int)(63.0f * owner.activity.density);
        }else {
            rowHeight = (int)(110.0f * owner.activity.density);
        }
        // Thumbnails are shown in 16:9
        final int thumbWidth = rowHeight * 16 / 9;
        // The cell takes the computed size; in integer math a 126 px row gives a 126 * 16 / 9 =
        // 224 px wide thumbnail.
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)clipImageHolder.imageView.getLayoutParams();
        marginLayoutParams.width = thumbWidth;
        marginLayoutParams.height = rowHeight;
        clipImageHolder.imageView.setLayoutParams((ViewGroup.LayoutParams)marginLayoutParams);
        // override makes Glide size the image to the cell rather than to the source picture.
        Glide.with(this.context).load(this.owner.items.get(position).thumbnailUrl).placeholder(this.placeholder).error(this.placeholder).override(thumbWidth, rowHeight).into(clipImageHolder.imageView);
        // The listener captures this bind's position, and each bind replaces it, so a recycled
        // cell opens the item it now shows.
        clipImageHolder.itemView.setOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View view) {
                openImage(position);
            }
        });
    }
    
    public void onScrollStateChanged(final int newState) {
        // 0, 1 and 2 are RecyclerView's idle, dragging and settling states; any other value is
        // ignored.
        switch (newState) {
            case 0: {
                Logger.info("CameraSettingClipImagesActivity", "RecyclerView onScrollStateChanged SCROLL_STATE_IDLE");
                break;
            }
            case 1: {
                Logger.info("CameraSettingClipImagesActivity", "RecyclerView onScrollStateChanged SCROLL");
                break;
            }
            case 2: {
                Logger.info("CameraSettingClipImagesActivity", "RecyclerView onScrollStateChanged fling");
                break;
            }
        }
    }
    
    public void onChange(final View view, final int position) {
        Logger.info("CameraSettingClipImagesActivity", "RecyclerView onChange position : " + position);
    }
    
    /**
     * Opens the full image for the item at position in a new screen, passing the item's id, name and URLs plus
     * the activity's imagePath. The result returns to the activity with request code 0.
     */
    public void openImage(final int position) {
        Logger.info("CameraSettingClipImagesActivity", "onItemClick item position is : " + position);
        final Intent intent = new Intent(this.owner.activity, CameraSettingClipImagesSeeImageActivity.class);
        intent.putExtra("com.cmcc.hemuyi.src", this.owner.activity.imagePath);
        intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_id", this.owner.items.get(position).id);
        intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_name", this.owner.items.get(position).name);
        intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_thumbnail_url", this.owner.items.get(position).thumbnailUrl);
        intent.putExtra("com.cmcc.hemuyi.Setting_clip_image_photo_url", this.owner.items.get(position).photoUrl);
        this.owner.activity.startActivityForResult(intent, 0);
    }
}
