/*
 * Binds the activity's camera list into a two-column grid of selectable camera tiles. Each tile is
 * sized from the screen width and shows either a status overlay or the camera thumbnail. Each tile
 * also carries its position and serial number as view tags. HolderClickListener reads the position
 * tag on click to toggle membership in the activity's selectedPositions, and this adapter reads
 * that collection back when rebinding.
 */
package com.arcsoft.privarex;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.cmcc.hemuyi.R;

class CameraGroupAdapter extends RecyclerView.Adapter
{
    final CameraGroupActivity activity;

    CameraGroupAdapter(CameraGroupActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders from createHolder.
        bindHolder((CameraGroupViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CameraGroupViewHolder createHolder(ViewGroup parent, int viewType)
    {
        return new CameraGroupViewHolder(this, LayoutInflater.from(this.activity).inflate(R.layout.group_camera_info, parent, false));
    }

    public void bindHolder(CameraGroupViewHolder holder, int position) {
        CameraInfo cameraInfo = getCameraInfo(position);
        // Positions past the end of cameraList, or a null list, give null here, and the recycled
        // view then keeps its old content.
        if (cameraInfo != null)
        {
            // Two items per row: screen width minus both side margins and the divider, halved
            int scrWidth = (DeviceUtils.getScreenWidth(activity.getApplicationContext()) - 2 * activity.getResources().getDimensionPixelSize(R.dimen.camera_item_large_margin_left_horizontal) - activity.getResources().getDimensionPixelSize(R.dimen.camera_item_divider)) / 2;
            View rootLayout = holder.itemView.findViewById(R.id.group_ll_root);
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            params.width =scrWidth;
            // Height uses integer division to keep a 16:9 tile. With a 1080 px screen, 30 px
            // margins and a 10 px divider, width is (1080 - 60 - 10) / 2 = 505 and height is 505 *
            // 9 / 16 = 284.
            params.height = (scrWidth * 9 / 16);
            rootLayout.setLayoutParams(params);

            View selectLayout = holder.itemView.findViewById(R.id.group_rl_select);
            ViewGroup.LayoutParams selectParams = selectLayout.getLayoutParams();
            selectParams.width = scrWidth;
            selectLayout.setLayoutParams(selectParams);

            holder.nameText.setText(cameraInfo.getAddress());
            // The checks run in order and the first match wins, so a camera for which
            // isDoorbellModel is true shows the updating overlay whatever its other flags are.
            // Only the last branch shows the thumbnail.
            if (cameraInfo.isDoorbellModel()){
                holder.disconnectedLayout.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ico_list_updating);
                holder.statusText.setText(R.string.camera_updating);
                holder.thumbnail.setVisibility(View.GONE);
            } else if (!cameraInfo.isOwner()){
                holder.disconnectedLayout.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ico_list_disconnected);
                holder.statusText.setText(R.string.camera_list_tips_disconnect);
                holder.thumbnail.setVisibility(View.GONE);
            } else if (!cameraInfo.isShared()){
                holder.disconnectedLayout.setVisibility(View.VISIBLE);
                holder.statusIcon.setImageResource(R.drawable.ico_list_standby);
                holder.statusText.setText(R.string.camera_list_tips_off);
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.disconnectedLayout.setVisibility(View.GONE);
                holder.thumbnail.setImageBitmap(cameraInfo.getThumbnail());
                holder.thumbnail.setVisibility(View.VISIBLE);
            }


            // HolderClickListener reads this tag on click, so it is reset on every bind so that a
            // recycled view toggles the entry for its current position.
            holder.itemView.setTag(R.id.choose_position, Integer.valueOf(position));
            // When selectedPositions is null, the icons keep whatever state the recycled view last
            // had.
            if (this.activity.selectedPositions!=null) {
                if (this.activity.selectedPositions.contains(Integer.valueOf(position))) {
                    holder.unselectedIcon.setVisibility(View.GONE);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.unselectedIcon.setVisibility(View.VISIBLE);
                    holder.selectedIcon.setVisibility(View.GONE);
                }
            }
            holder.itemView.setTag(R.id.group_id, cameraInfo.getSerialNumber());
        }
    }

    final CameraInfo getCameraInfo(int position){
        if (this.activity.cameraList!=null && position < this.activity.cameraList.size()) {
            return this.activity.cameraList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return this.activity.cameraList.size();
    }
}
