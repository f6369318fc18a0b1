/*
 * Feeds one day's images from the puzzle activity into a RecyclerView grid: each row's thumbnail
 * is sized, loaded with Glide and toggled by clicks. The item list is the same list object held in
 * activity.dayItems at the given index, so selection flags set here are seen by the activity too.
 * A click also updates activity.images: a new pick is added, or rejected if the list would grow
 * past nine, and a download is started for it, while an unpick removes it. The save button shows
 * only once two or more images are picked.
 */
package com.arcsoft.privarex.setting;

import android.content.Context;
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

import java.util.ArrayList;

public class ClipImagesAdapter extends RecyclerView.Adapter<ClipImageViewHolder>
        implements ClipItemListener {

    final CameraSettingClipImagesPuzzleActivity activity;
    /**
     * Same list object as the chosen day group's items; when null the grid shows no rows.
     */
    ArrayList<CheckedImage> items;
    private Drawable placeholder;
    private Context context;

    public ClipImagesAdapter(CameraSettingClipImagesPuzzleActivity activity, int pos) {
        this.activity = activity;
        placeholder = activity.getResources().getDrawable(R.drawable.pic_loading);
        context = activity.getApplicationContext();
        items = activity.dayItems.get(pos).items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    public ClipImageViewHolder inflateItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.activity.getApplicationContext()).inflate(
                R.layout.activity_clip_images_item, parent, false);
        ClipImageViewHolder viewHolder = new ClipImageViewHolder(activity, view);
        // The holder is also stored as the view's tag, so code holding only the view can reach it.
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void bindItem(final ClipImageViewHolder holder, final int position) {
        // Base size is 63 on phones and 120 otherwise, scaled by density. For example, a phone at
        // density 2 gives width 126 and height 126*16/9 = 224 with integer division.
        int width = (int) ((DeviceUtils.isPhone(activity) ? 63 : 120) * activity.density);
        int height = width * 16 / 9;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.imageView.getLayoutParams();
        // The two values are applied crosswise, so the view is `height` wide and `width` tall,
        // giving a 16:9 landscape box such as 224 by 126.
        layoutParams.width = height;
        layoutParams.height = width;
        holder.imageView.setLayoutParams(layoutParams);

        // The mark is set in both branches because a recycled holder keeps the previous item's
        // visibility.
        if (items.get(position).selected) {
            holder.checkedMark.setVisibility(View.VISIBLE);
        } else {
            holder.checkedMark.setVisibility(View.GONE);
        }
        // The override uses the same crosswise pair so the decoded bitmap fits the box; the
        // placeholder shows while loading and on error.
        Glide.with(context).load(items.get(position).thumbnailUrl).placeholder(placeholder).error(placeholder).override(height, width).into(holder.imageView);

        // The handler captures the position given at bind time and acts on whatever item is at
        // that index when clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果正在下载时，不响应选中事件
                if (activity.downloading) {
                    return;
                }

                Logger.info("CameraSettingClipImagesPuzzleActivity", "onItemClick item position is : " + position);
                // The flag is flipped first; the branch below then follows the new state.
                items.get(position).selected = !items.get(position).selected;
                holder.checkedMark.setVisibility(items.get(position).selected ? View.VISIBLE : View.GONE);
                CheckedImage checkedVideo = items.get(position);

                // 选中，加入列表
                if (checkedVideo.selected) {
                    // The indexOf check keeps the same image from being added twice to the shared
                    // list.
                    if (activity.images.indexOf(checkedVideo) == -1) {
                        activity.images.add(checkedVideo);
                    }

                    // With a tenth pick, the user is warned, the last entry is dropped, and the
                    // flag is flipped back so the item shows unchecked.
                    if (activity.images.size() > 9) {
                        activity. imageFetcher.showAlert(
                                activity.getResources().getString(
                                        R.string.careful),
                                activity.getResources().getString(
                                        R.string.hemu_activity_clip_images_puzzle_most_nine));
                        activity.images.remove(activity.images.size() - 1);
                        items.get(position).selected = items.get(position).selected ? false
                                : true;
                        holder.checkedMark.setVisibility(View.GONE);
                    } else {
                        // The accepted image becomes the activity's current one before the
                        // download is started for it.
                        activity.currentImage = checkedVideo;
                        activity.startDownload(holder.checkedMark);
                        Logger.debug("CameraSettingClipImagesPuzzleActivity",
                                "checked image , list number is " + activity.images.size());
                    }
                    // 从列表中移除
                } else {
                    activity.images.remove(checkedVideo);
                    Logger.debug("CameraSettingClipImagesPuzzleActivity",
                            "remove image , list number is " + activity.images.size());
                    // Only the removal path pushes the updated list to the puzzle view from here.
                    activity.puzzleView.setCheckedImages(activity.images);
                }
                // At least two images are needed: with zero or one picked, the empty hint shows
                // and the save button hides.
                if (activity.images.size() >= 2) {
                    activity.noItemView.setVisibility(View.GONE);
                    activity.saveButton.setVisibility(View.VISIBLE);
                } else {
                    activity.noItemView.setVisibility(View.VISIBLE);
                    activity.saveButton.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 滚动状态monitor
     */
    @Override
    public void onScrollStateChanged(int newState) {
        // Each scroll state is only logged; nothing else reacts to scrolling.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                Logger.info("CameraSettingClipImagesPuzzleActivity", "RecyclerView onScrollStateChanged SCROLL_STATE_IDLE");
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                Logger.info("CameraSettingClipImagesPuzzleActivity", "RecyclerView onScrollStateChanged SCROLL");
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                Logger.info("CameraSettingClipImagesPuzzleActivity", "RecyclerView onScrollStateChanged fling");
                break;
        }
    }

    @Override
    public ClipImageViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return inflateItemView(parent, i);
    }

    @Override
    public void onBindViewHolder(ClipImageViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    /**
     * Only logs; the second argument is printed under the label "position".
     */
    public void onItemChange(View item, int viewType) {
        Logger.info("CameraSettingClipImagesPuzzleActivity", "RecyclerView onChange position : " + viewType);
    }
}
