/*
 * Builds one pager page: a two-column GridView over a slice of camera entries, with a click
 * handler that opens the player for the tapped camera. Any page created while the static cell size
 * is unset waits for its grid's first layout. It then computes a cell size for a two-by-two grid,
 * stores it on the fragment class for every page and holder, and refreshes. setCameras only swaps
 * the list; the grid shows it on the next refresh, which the fragment triggers through the pager
 * adapter.
 */
package com.arcsoft.privarex.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;

import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.cmcc.hemuyi.R;

import android.content.Intent;

import java.util.List;

class CameraGridPage {
    final PublicCameraFragment owner;
    LayoutInflater inflater;
    GridView gridView;
    /**
     * A slice of the fragment's entries, read directly by the adapter.
     */
    List<PublicCameraEntry> cameras;
    private AdapterView.OnItemClickListener itemClickListener;

    public CameraGridPage(PublicCameraFragment fragment, Context context, List cameras) {
        owner = fragment;
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                CameraGridAdapter adapter = (CameraGridAdapter)(l.getAdapter());
                PublicCameraEntry entry = adapter.getCamera(position);
                if (null != entry) {
                    Intent intent = new Intent(owner.mActivity, PublicCameraPlayerActivity.class);
                    // The player receives the device serial number and its type as extras.
                    intent.putExtra("com.cmcc.hemuyi.src", entry.camera.getSerialNumber());
                    intent.putExtra("com.cmcc.hemuyi.PublicShareId", entry.camera.getType());
                    owner.startActivity(intent);
                }
            }
        };
        inflater = LayoutInflater.from(context);
        this.cameras = cameras;
        gridView = (GridView)inflater.inflate(R.layout.camera_grid_page, null);
        gridView.setAdapter(new CameraGridAdapter(this));
        gridView.setOnItemClickListener(itemClickListener);
        // Two columns, plus the height formula below that assumes two rows, give four cells,
        // matching the fragment's four entries per page.
        gridView.setNumColumns(2);
        if (PublicCameraFragment.cellHeight < 0) {
            // measure the cell size once the grid has been laid out
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first, so the measurement and refresh run only once for this page.
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Checked again because another page's listener may already have set the size.
                    if (PublicCameraFragment.cellHeight < 0) {
                        // number is the count of gaps between the two cells. Example: a grid 720
                        // high with 10 px top and bottom padding and 20 px vertical spacing gives
                        // (720 - 10 - 10 - 20) / 2 = 340 per row.
                        int number = 1;
                        PublicCameraFragment.cellHeight = (gridView.getHeight() - gridView.getPaddingTop() - gridView.getPaddingBottom() - number *gridView.getVerticalSpacing()) / 2;
                        PublicCameraFragment.cellWidth = (gridView.getWidth() - gridView.getPaddingLeft() - gridView.getPaddingRight() - number * gridView.getHorizontalSpacing()) / 2;
                    }
                    // Rebinding lets layoutItem apply the newly known size to the holders that
                    // already exist.
                    refresh();
                }
            });
        }
    }

    public View getView() {
        return gridView;
    }

    public void refresh() {
        CameraGridAdapter adapter = (CameraGridAdapter)gridView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * The grid does not change until refresh is called.
     */
    public void setCameras(List<PublicCameraEntry> cameras) {
        this.cameras = cameras;
    }
}
