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

/**
 * Adapter over owner.clips. It also forwards scroll positions so the thumbnail loader knows which
 * items are visible.
 */
public class ClipAdapter extends BaseAdapter implements ClipScrollListener {
    private Drawable defaultThumb;
    private final BitmapManager thumbLoader;
    final VideoClipController owner;

    public ClipAdapter(VideoClipController videoClipController) {
        super();
        owner = videoClipController;
        defaultThumb = owner.getResources().getDrawable(R.drawable.default_video);
        thumbLoader = new BitmapManager(owner.hostActivity, new ThumbLoaderCallback(this));
    }

    @Override
    public int getCount() {
        // A null clip list counts as empty.
        if (owner.clips != null) {
            return owner.clips.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        if (owner.clips != null) {
            return owner.clips.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // Recycled views are reused, and only a null view is inflated.
        if (view == null) {
            view = LayoutInflater.from(owner.hostActivity).inflate(R.layout.clip_item, viewgroup, false);
        }
        // Unlike getCount and getItem, this assumes clips is non-null.
        RecordVideoInfo info = owner.clips.get(i);
        ((TextView) view.findViewById(R.id.name)).setText(info.getName());
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The position is stored in the tag so ThumbClickListener can read it back.
        imageView.setTag(Integer.valueOf(i));
        imageView.setOnClickListener(new ThumbClickListener(this));
        thumbLoader.bindImage(i, imageView, R.drawable.default_video);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.image_mask);
        int j;
        // 0 is VISIBLE and 8 is GONE. The mask shows only on the clip the player is currently on.
        if (owner.mediaPlayer != null && owner.mediaPlayer.getCurrentIndex() == i) {
            j = 0;
        } else {
            j = 8;
        }
        imageView1.setVisibility(j);
        return view;
    }

    final FilePathSource getItemThumb(int i) {
        FilePathSource filepathsource;
        // Out-of-range positions get a source with empty path and save values.
        if (i < getCount() && i >= 0) {
            RecordVideoInfo info = owner.clips.get(i);
            Logger.info("MediaControllerFix", (new StringBuilder()).append("thumb--getItemThumbPath: position=").append(i).append(", name=").append(info.getName()).append(", thumbPath=").append(info.getThumbPath()).append(", thumbSave=").append(info.getThumbSave()).toString());
            filepathsource = new FilePathSource(info.getThumbPath(), String.valueOf(info.getThumbSave()));
        } else {
            filepathsource = new FilePathSource("", "");
        }
        return filepathsource;
    }

    @Override
    public void onScroll(HAbsListView habslistview, int i, int j, int k) {
        // The visible range runs from first to first plus visible count. For example, 3 and 5 give
        // 3 to 8.
        thumbLoader.setVisibleRange(i, i + j);
    }

    @Override
    public void onScrollStateChanged(HAbsListView habslistview, int i) {
    }

    /**
     * Call after clips change so the loader's item count matches getCount.
     */
    public void reloadThumbs() {
        if (thumbLoader != null) {
            thumbLoader.setItemCount(getCount());
        }
    }
}
