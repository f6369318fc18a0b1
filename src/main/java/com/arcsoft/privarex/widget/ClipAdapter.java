/*
 * Supplies a VideoClipController's clip list to a list view, one row per entry in the owner's
 * clips list. Each row shows the clip's name and a thumbnail, plus a mask on the clip the owner's
 * media player is currently on. Thumbnails go through a BitmapManager built with a
 * ThumbLoaderCallback, whose getItem answers with getItemThumb for a position. Scroll events
 * narrow the loader to the visible rows, and reloadThumbs passes it the current item count after
 * the clip list changes.
 */
package com.arcsoft.privarex.widget;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.utils.BitmapManager;
import com.arcsoft.privarex.utils.FilePathSource;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.cmcc.hemuyi.R;

public class ClipAdapter extends BaseAdapter implements ClipScrollListener {
    private Drawable defaultThumb;
    private final BitmapManager thumbLoader;
    final VideoClipController owner;

    public ClipAdapter(VideoClipController owner) {
        super();
        this.owner = owner;
        defaultThumb = owner.getResources().getDrawable(R.drawable.default_video);
        thumbLoader = new BitmapManager(owner.hostActivity, new ThumbLoaderCallback(this));
    }

    @Override
    public int getCount() {
        // A null clips list is treated as empty, so the list shows no rows instead of failing.
        if (owner.clips != null) {
            return owner.clips.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (owner.clips != null) {
            return owner.clips.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row view is reused as is, and every part of it is rebound below.
        if (view == null) {
            view = LayoutInflater.from(owner.hostActivity).inflate(R.layout.clip_item, parent, false);
        }
        RecordVideoInfo info = owner.clips.get(position);
        ((TextView) view.findViewById(R.id.name)).setText(info.getName());
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The position is stored as the tag so ThumbClickListener can tell which clip to select.
        // It is rewritten on each bind because recycled rows move between positions.
        imageView.setTag(Integer.valueOf(position));
        imageView.setOnClickListener(new ThumbClickListener(this));
        // The loader gets the position and a placeholder resource; the thumb path for that
        // position is reached through ThumbLoaderCallback.getItem, which calls getItemThumb.
        thumbLoader.bindImage(position, imageView, R.drawable.default_video);
        ImageView maskView = (ImageView) view.findViewById(R.id.image_mask);
        int maskVisibility;
        // The mask shows only on the clip the player is currently on.
        if (owner.mediaPlayer != null && owner.mediaPlayer.getCurrentIndex() == position) {
            maskVisibility = View.VISIBLE;
        } else {
            maskVisibility = View.GONE;
        }
        maskView.setVisibility(maskVisibility);
        return view;
    }

    /**
     * Builds the thumb source from the clip's thumb path and its thumb save value as a string.
     * Positions outside 0 to getCount()-1 get a source of two empty strings; with 3 clips, both 3
     * and -1 do, and a null clips list makes every position fall outside.
     */
    final FilePathSource getItemThumb(int position) {
        FilePathSource source;
        if (position < getCount() && position >= 0) {
            RecordVideoInfo info = owner.clips.get(position);
            Logger.info("MediaControllerFix", (new StringBuilder()).append("thumb--getItemThumbPath: position=").append(position).append(", name=").append(info.getName()).append(", thumbPath=").append(info.getThumbPath()).append(", thumbSave=").append(info.getThumbSave()).toString());
            source = new FilePathSource(info.getThumbPath(), String.valueOf(info.getThumbSave()));
        } else {
            source = new FilePathSource("", "");
        }
        return source;
    }

    @Override
    public void onScroll(HAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end value is one past the last visible row: first row 4 with 5 visible rows gives 4
        // and 9.
        thumbLoader.setVisibleRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(HAbsListView view, int scrollState) {
    }

    /**
     * Tells the loader the current clip count, which is 0 when clips is null.
     */
    public void reloadThumbs() {
        if (thumbLoader != null) {
            thumbLoader.setItemCount(getCount());
        }
    }
}
