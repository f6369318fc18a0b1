/*
 * Supplies camera rows to a RecyclerView, with room for an optional header and footer view. The
 * cameras live in one ArrayList that each mutating or searching method locks on, and cameras are
 * matched by serial number compared case-insensitively. getItemViewType returns 2 for camera rows,
 * and 0 or 1 for the first and last positions when a header or footer exists;
 * createCameraViewHolder and bindCameraViewHolder switch on those codes. Binding rows without a
 * header reads the layout manager's orientation, so setLayoutManager has to be called before such
 * rows are bound.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.data.CameraInfo;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.List;

public class CameraListAdapter extends RecyclerView.Adapter<CameraViewHolder>
{
    private List<CameraInfo> cameras = new ArrayList<CameraInfo>();
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Adapter position drawn at full height in horizontal mode; every other camera row is squeezed
     * vertically to unselectedScale.
     */
    private int highlightPosition = 0;
    private LinearLayoutManager layoutManager;
    private float unselectedScale = 0.85f;
    private View footerView;
    private View headerView;
    /**
     * Placeholder decoded once in the constructor and handed to every holder, so all rows share
     * one bitmap.
     */
    private Bitmap defaultThumbnail;
    private CameraItemListener listener;

    public CameraListAdapter(Activity _activity, CameraItemListener _listener) {
        super();
        activity = _activity;
        inflater = LayoutInflater.from(activity);
        listener = _listener;
        defaultThumbnail = BitmapFactory.decodeResource(activity.getResources(), R.drawable.addlink_background_n);
    }

    public void setLayoutManager(LinearLayoutManager _layoutManager){
        layoutManager = _layoutManager;
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

    /**
     * Replaces the contents under the lock, and a null list simply empties it. It does not notify
     * the adapter, so the caller has to request a redraw.
     */
    public void setCameras(List<CameraInfo> cameraList) {
        synchronized (cameras) {
            cameras.clear();
            if(cameraList != null)
                cameras.addAll(cameraList);
        }
    }

    /**
     * Brings the list in line with _cameras by serial while keeping surviving entries in their old
     * order. New serials are appended first, then entries absent from _cameras are removed.
     * Example: old [A,B], new [B,C] gives [A,B,C] after the first pass; size 3 differs from 2, so
     * A is removed, leaving [B,C].
     */
    public void mergeCameras(List<CameraInfo> _cameras){
        // An empty input returns at once, so this method never clears the list or notifies.
        if(_cameras.isEmpty())
            return;

        synchronized (cameras) {
            for (CameraInfo newCamera : _cameras) {
                boolean isExists = false;
                for (CameraInfo oldCamera : cameras) {
                    if (newCamera.getSerialNumber().equalsIgnoreCase(oldCamera.getSerialNumber())) {
                        isExists = true;
                        break;
                    }
                }
                if(!isExists)
                    cameras.add(newCamera);
            }

            // After the first pass every serial in _cameras is present, so with unique serials
            // equal sizes mean nothing stale remains and the removal pass is skipped.
            if(cameras.size() != _cameras.size())
            {
                // Stale entries are gathered first and removed afterwards, because removing while
                // iterating the same list would throw ConcurrentModificationException.
                List<CameraInfo> removeList = new ArrayList<CameraInfo>();
                for(CameraInfo oldCamera : cameras)
                {
                    boolean isExists = false;
                    for(CameraInfo newCamera : _cameras)
                    {
                        if(newCamera.getSerialNumber().equalsIgnoreCase(oldCamera.getSerialNumber())) {
                            isExists = true;
                            break;
                        }
                    }
                    if(!isExists)
                        removeList.add(oldCamera);
                }
                cameras.removeAll(removeList);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the index in the camera list, not the adapter position; with a header the row sits
     * one position later. A null camera or no match gives -1.
     */
    public int indexOfCamera(CameraInfo _camera) {
        if (_camera == null)
            return -1;
        synchronized (cameras) {
            for (int i = 0; i < getItemCount(); i++) {
                CameraInfo item = cameras.get(i);
                if (_camera.getSerialNumber().equalsIgnoreCase(item.getSerialNumber()))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Hands out the live backing list, so callers see later changes and share the lock used here.
     */
    public List<CameraInfo> getCameras(){
        return cameras;
    }

    /**
     * Removes only the first case-insensitive match and does not notify the adapter.
     */
    public void removeCamera(String serialNumber){
        synchronized (cameras) {
            for (int i = 0; i < cameras.size(); i++) {
                CameraInfo camera = cameras.get(i);
                if (camera.getSerialNumber().equalsIgnoreCase(serialNumber)) {
                    cameras.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * True only when the matching serial sits at index size - 1, where size comes from
     * getItemCount. Example: three cameras and no header or footer, and the serial at index 2
     * returns true.
     */
    public boolean isLastCamera(String serialNumber)
    {
        synchronized (cameras) {
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                CameraInfo camera = cameras.get(i);
                if (camera.getSerialNumber().equalsIgnoreCase(serialNumber) && i == size - 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Appends only when no existing serial matches; the adapter is not notified.
     */
    public void addCameraIfAbsent(final CameraInfo info){
        synchronized (cameras) {
            boolean isExists = false;
            for (CameraInfo camera : cameras) {
                if (info.getSerialNumber().equalsIgnoreCase(camera.getSerialNumber())) {
                    isExists = true;
                    break;
                }
            }
            if(!isExists)
                cameras.add(info);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Camera rows default to 2; the first and last positions are reclassified only when a
        // header or footer is set.
        int type = 2;
        if (headerView != null || footerView != null) {
            if (position == 0) {
                type = 0;
            }else if (position == getItemCount() - 1) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public CameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCameraViewHolder(parent, viewType);
    }

    /**
     * Header and footer rows reuse the single view given to the adapter, while each camera row
     * inflates a fresh item layout.
     */
    public CameraViewHolder createCameraViewHolder(ViewGroup parent, int type) {
        CameraViewHolder holder = null;

        if (headerView != null && type == 0) {
            holder = new CameraViewHolder(activity, headerView, listener, defaultThumbnail);
        } else if (footerView != null && type == 1) {
            holder = new CameraViewHolder(activity, footerView, listener, defaultThumbnail);
        } else {
            // Inflated without a parent; RecyclerView attaches the view itself when it lays out
            // the row.
            View contentView = inflater.inflate(R.layout.new_camera_list_item_large, null, false);
            holder = new CameraViewHolder(activity, contentView, listener, defaultThumbnail);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(CameraViewHolder holder, int position) {
        bindCameraViewHolder(holder, position);
    }

    /**
     * Only type 2 rows are filled in. With a header, the camera index is position - 1 and the card
     * spans the full width. Without one, horizontal lists scale every row except highlightPosition
     * to 0.85 height and use the narrower card, and vertical lists use full width.
     */
    public void bindCameraViewHolder(CameraViewHolder holder, int position) {

        int type = getItemViewType(position);
        if(type == 2) {
            synchronized(cameras) {
                CameraInfo camera;
                if (headerView != null) {
                    camera = getCamera(position - 1);
                    holder.bind(camera, getItemCount(), true);
                } else {
                    camera = getCamera(position);
                    // Orientation 0 is LinearLayoutManager.HORIZONTAL.
                    if (layoutManager.getOrientation() == 0) {
                        if (position == highlightPosition)
                            holder.itemView.setScaleY(1.0f);
                        else
                            holder.itemView.setScaleY(unselectedScale);
                        holder.bind(camera, getItemCount(), false);
                    } else {
                        // Recycled holders may still carry the 0.85 scale from horizontal use, so
                        // the scale is reset explicitly.
                        holder.itemView.setScaleY(1.0f);
                        holder.bind(camera, getItemCount(), true);
                    }
                }
            }
        }
    }

    /**
     * Camera count plus one for each header or footer present, e.g. four cameras with both gives
     * 6.
     */
    @Override
    public int getItemCount() {
        // 如果有header或者footer，需要新增一个position值
        return headerView == null && footerView == null ? cameras.size() : (headerView == null && footerView != null || headerView != null && footerView ==null) ? cameras.size() + 1 : cameras.size() + 2;
    }

    /**
     * Out-of-range indices give null, which bind handles by only clearing the row's tags.
     */
    public CameraInfo getCamera(int index) {
        if (index > -1 && index < cameras.size())
            return cameras.get(index);

        return null;
    }
}
