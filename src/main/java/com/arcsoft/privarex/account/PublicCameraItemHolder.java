/*
 * Inflates one grid cell and keeps references to its name, thumbnail, spinner and status views.
 * layoutItem sizes the cell the first time it gets a positive size, fits the thumbnail to the
 * configured video aspect ratio, and aligns it by grid column. setThumbnail toggles between a
 * shown image and the placeholder.
 */
package com.arcsoft.privarex.account;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.cmcc.hemuyi.R;

class PublicCameraItemHolder {
    View rootView;
    TextView nameView;
    ImageView thumbnailView;
    View loadingView;
    ImageView iconView;
    TextView iconTextView;
    /**
     * The last position aligned for; -1 makes the first call always apply the alignment.
     */
    private int layoutPosition = -1;
    /**
     * -1 until the cell has been sized; after that the size is never applied again.
     */
    private int itemHeight = -1;

    PublicCameraItemHolder(LayoutInflater inflater) {
        inflateViews(inflater);
    }

    public void inflateViews(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.camera_item_public, null);
        nameView = (TextView)rootView.findViewById(R.id.camera_item_tv_camera_name);
        thumbnailView = (ImageView)rootView.findViewById(R.id.camera_item_iv_thumbail);
        iconView = (ImageView)rootView.findViewById(R.id.camera_item_iv_icon);
        iconTextView = (TextView)rootView.findViewById(R.id.camera_item_tv_icon);
        loadingView = rootView.findViewById(R.id.camera_item_pb_loading);
    }

    /**
     * Runs on every bind, but resizes only once and realigns only when the position changes, so
     * repeated binds leave the layout params alone.
     */
    public void layoutItem(int position, int width, int height) {
        boolean changed = false;
        // Ignores the -1 sizes used before the grid is measured.
        if (itemHeight < 0 && width > 0 && height > 0) {
            itemHeight = height;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            rootView.setLayoutParams(params);
            changed = true;
        }
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)thumbnailView.getLayoutParams();
        if (changed) {
            if (para == null)
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // fit the thumbnail into the cell keeping the video aspect ratio
            int[] videoSize = AppConfig.DefaultVideoSize.getVideoSize();
            // Compares aspect ratios without division. Example: a 16 by 9 size in a 300 by 200
            // cell gives 3200 > 2700, so the video is wider than the cell: width 300, height 300 *
            // 9 / 16 = 168.
            if (videoSize[0] * height > videoSize[1] * width) {
                para.width = width;
                para.height = width * videoSize[1] / videoSize[0];
                changed = true;
            } else {
                para.height = height;
                para.width = height * videoSize[0] / videoSize[1];
                changed = true;
            }
        }
        if (position != layoutPosition) {
            layoutPosition = position;
            if (para == null)
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // With two columns, even positions are the left column and get their thumbnail aligned
            // right, while odd positions align left, so both thumbnails of a row sit toward the
            // middle.
            if (layoutPosition % 2 == 0) {
                para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                para.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                para.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                changed = true;
            } else if (layoutPosition % 2 == 1) {
                para.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                para.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                para.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                changed = true;
            } else {
                para.addRule(RelativeLayout.CENTER_HORIZONTAL);
                para.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                para.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                changed = true;
            }
        }
        if (changed)
            thumbnailView.setLayoutParams(para);
    }

    /**
     * A real image hides the spinner and uses a black backing; null clears the image and restores
     * the placeholder colour but leaves the spinner as it was.
     */
    public void setThumbnail(Bitmap thumbnail) {
        if (thumbnail != null) {
            loadingView.setVisibility(View.GONE);
            thumbnailView.setImageBitmap(thumbnail);
            thumbnailView.setBackgroundColor(0xFF000000);
        } else {
            thumbnailView.setImageBitmap(null);
            thumbnailView.setBackgroundColor(thumbnailView.getContext().getResources().getColor(R.color.clr_camera_item_thumbnail_bg));
        }
    }
}
