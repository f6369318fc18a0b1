/*
 * Turns each CameraItem into a tile for the tablet camera grid, building one CameraItemView per
 * item and caching it on that item. getView takes one of two paths. Items whose camera reports
 * cloud playback enabled become the add-camera footer, wired to the add, experience-video and
 * store listeners. Every other item becomes a camera tile whose indicators are reset and then set
 * from the camera's state by a fixed order of checks. setItems only swaps the list reference and
 * sends no change notification.
 */
package com.arcsoft.ipcameratablet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.cmcc.hemuyi.R;

import java.util.List;

public class CameraListAdapter extends BaseAdapter
{
    /**
     * Supplies the activity, resources, callbacks and page adapter that the listeners here reach
     * through this adapter or through the tile view.
     */
    final MainTabletPage owner;
    /**
     * Held by reference from the caller; the cached tile views live on these elements, so an
     * element that is replaced loses its cached view.
     */
    List<CameraItem> items;
    
    /**
     * The raw list is stored as it is, so it must hold CameraItem elements; getCameraItem returns
     * them without a type check.
     */
    public CameraListAdapter(MainTabletPage owner, List items, int mode) 
    {
        this.owner = owner;
        this.items = items;
    }
    
    /**
     * Replaces only the reference; the new items build their own tile views when they are first
     * displayed.
     */
    public void setItems(List<CameraItem> items, int mode)
    {
        this.items = items;
    }
    
    @Override
    public int getCount()
    {
        // Reads size directly, so items must be non-null whenever the grid asks for a count.
        return this.items.size();
    }
    
    public CameraItem getCameraItem(int position)
    {
        // Returns null when no list is set or position is at or past the end, for example position
        // 3 with 3 items; getView then returns no view.
        return (this.items != null) && (position < this.items.size()) ? this.items.get(position) : null;
    }
    
    @Override
    public Object getItem(int position)
    {
        return getCameraItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an id follows the slot rather than the camera when
        // the list changes.
        return position;
    }
    
    /**
     * Maps the camera's recording-days value to a badge drawable and returns 0 for no badge. A
     * camera with no status or no payment gets 0, and so does any value other than 1, 11 or 21;
     * for example, 7 days gives 0 and getView then hides the DVR icon.
     */
    private int getRecordDaysIcon(CameraInfo camera)
    {
        int icon = 0;
        if ((camera.hasNoStatus()) || (camera.isPaymentNone()))
        {
            return icon;
        }
        else if (camera.getDvrDays() == 1)
        {
            icon = R.drawable.main_1day;
        }
        else if (camera.getDvrDays() == 11)
        {
            icon = R.drawable.main_11day;
        }
        else if (camera.getDvrDays() == 21)
        {
            icon = R.drawable.main_21day;
        }
        
        return icon;
    }
    
    /**
     * Ignores convertView and returns the root cached on the item, because each CameraItem owns
     * its own tile; a position with no item gets null. The synchronized modifier serializes calls
     * on this adapter instance.
     */
    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent)
    {
        View result = null;
        final CameraItem item = getCameraItem(position);
        if (item == null)
        {
            return result;
        }
        else if (item.camera.isCloudPlaybackEnabled())
        {
            // Footer item: add-camera tile
            if (item.itemView == null)
            {
                // The footer is built only on its first request; later calls return the same root
                // without change, so its experience and store rows keep the state read at build
                // time.
                item.itemView = new CameraItemView(this.owner, this.owner.activity, item.camera);
                // Both tile kinds share one layout; the footer hides the camera block and shows
                // the add-camera block.
                item.itemView.root.findViewById(R.id.rl_tbgrid_item).setVisibility(View.GONE);
                item.itemView.root.findViewById(R.id.rl_tbgrid_add_camera).setVisibility(View.VISIBLE);
                item.itemView.root.findViewById(R.id.iv_footer_add).setOnClickListener(new AddCameraClickListener(this));
                // The experience row appears only when the config flag is on and the stored flag
                // is still true. The stored flag defaults to true until the close button writes
                // false.
                PrefsHelper prefs = PrefsHelper.open(this.owner.activity, "GeneralInfo");
                boolean showExperience = prefs.get("com.cmcc.hemuyi.ExperienceHemuRecordedVideo", true);
                if ((!AppConfig.experienceVideo) || (!showExperience))
                {
                    item.itemView.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(View.GONE);
                }
                else
                {
                    item.itemView.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video_rl).setVisibility(View.VISIBLE);
                    item.itemView.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video).setOnClickListener(new ExperienceVideoClickListener(this));
                    // The close handler gets the preferences and this item so that it can save the
                    // choice and hide this row on the existing tile.
                    item.itemView.root.findViewById(R.id.iv_footer_experience_hemu_recorded_video_btn_close)
                    .setOnClickListener(new ExperienceVideoCloseListener(this, prefs, item));
                }

                // The store row is only ever made visible here; with showStore off, it keeps the
                // visibility the layout gives it.
                if (AppConfig.showStore)
                {
                    item.itemView.root.findViewById(R.id.iv_footer_rl_buy).setVisibility(View.VISIBLE);
                    item.itemView.root.findViewById(R.id.iv_footer_tv_buy).setOnClickListener(new BuyClickListener(this));
                }
            }
            result = item.itemView.root;
        }
        else
        {
            if (item.itemView == null)
            {
                // A new camera tile shows the camera block and hides the add block; a reused one
                // goes through resetVisibility so that indicators from a previous state do not
                // linger.
                item.itemView = new CameraItemView(this.owner, this.owner.activity, item.camera);
                item.itemView.root.findViewById(R.id.rl_tbgrid_item).setVisibility(View.VISIBLE);
                item.itemView.root.findViewById(R.id.rl_tbgrid_add_camera).setVisibility(View.GONE);
            }
            else
            {
                item.itemView.resetVisibility();
            }
            
            // Runs on every bind, including rebinds of a cached tile, not only when the view is
            // created.
            item.camera.addUpdateListener(this.owner.downloadCallback);
            // The wifi hint starts hidden on each bind; only the disconnected branches below show
            // it again.
            item.itemView.wifiText.setVisibility(View.GONE);
            item.itemView.nameText.setText(item.camera.getAddress());
            
            // The motion icon follows SD card presence, and the sound icon follows the doorbell
            // flag.
            item.itemView.motionIcon.setVisibility(item.camera.isSdCardPresent() ? 
                    View.VISIBLE : View.GONE);
            item.itemView.soundIcon.setVisibility(item.camera.isDoorbell() ? View.VISIBLE : View.GONE);
            if (AppConfig.showFavorites)
            {
                item.itemView.myClipsLayout.setVisibility(View.VISIBLE);
                // The clips button is enabled only with no update downloading or installing, no
                // snapshot support and no doorbell model.
                item.itemView.myClipsView.setEnabled((!item.camera.isUpdateDownloading()) && (!item.camera.isUpdateInstalling()) && (!item.camera.isSnapshotSupported()) &&
                        (!item.camera.isDoorbellModel()));
            }
            else
            {
                // With favorites off, the divider and clips button are set GONE here, in addition
                // to the INVISIBLE divider set at bind time.
                item.itemView.divider.setVisibility(View.GONE);
                item.itemView.myClipsView.setVisibility(View.GONE);
            }
            // The badge shows only when the config enables it and days > 0 map to a drawable;
            // showing it also makes the clips row visible even with favorites off.
            if ((AppConfig.dvrDaysIconEnabled) && (item.camera.getDvrDays() > 0))
            {
                int recordDaysIcon = getRecordDaysIcon(item.camera);
                if (recordDaysIcon > 0)
                {
                    item.itemView.myClipsLayout.setVisibility(View.VISIBLE);
                    item.itemView.dvrIcon.setVisibility(View.VISIBLE);
                    item.itemView.dvrIcon.setImageResource(recordDaysIcon);
                }
                else
                {
                    item.itemView.dvrIcon.setVisibility(View.GONE);
                }
            }
            else
            {
                item.itemView.dvrIcon.setVisibility(View.GONE);
            }
            // State checks run in order and the first match wins: update downloading, update
            // installing, doorbell model, not owner, not shared, playback supported, owner. Each
            // branch sets the thumbnail and indicators for its own state.
            if (item.camera.isUpdateDownloading())
            {
                Logger.info("TestStatus", String.format("%s is downloading", new Object[] { item.camera.getAddress() }));
                item.itemView.updateRoot.setVisibility(View.VISIBLE);
                // The new UI shows the phase text and a progress image bound to the camera in the
                // download color; the classic UI shows the processing block with the bar at the
                // camera's update progress.
                if (AppConfig.useNewUpdateUi)
                {
                    item.itemView.updateNewBlock.setVisibility(View.VISIBLE);
                    item.itemView.updatePhaseText.setCameraInfo(item.camera);
                    item.itemView.updatePhaseText.setOrignalText(this.owner.getString2(R.string.update_load_superpower));
                    
                    item.itemView.updateProgressView.setImageResource(getUpdatingIcon());
                    item.itemView.updateProgressView.setProgressBarColor(this.owner.activity.getResources().getColor(R.color.clr_download_progress));
                    item.itemView.updateProgressView.bindCameraInfo(item.camera);
                }
                else
                {
                    item.itemView.updateProcessingBlock.setVisibility(View.VISIBLE);
                    item.itemView.phaseText.setText(R.string.update_downloading);
                    item.itemView.progressBar.setProgress(item.camera.getUpdateProgress());
                    item.itemView.iconImage.setImageResource(getUpdatingIcon());
                    item.itemView.iconImage.setVisibility(View.VISIBLE);
                }
                
                item.itemView.cacheIcon.setVisibility(View.GONE);
                // A null thumbnail with CENTER_INSIDE gives the standard tile background through
                // setThumbnail.
                item.itemView.setThumbnail(null, ScaleType.CENTER_INSIDE);
                item.itemView.iconText.setVisibility(View.GONE);
                // The tip text is set even though the view stays hidden.
                item.itemView.iconText.setText(this.owner.activity.getString(R.string.camera_list_tips_update));
                item.itemView.turnOnSwitch.setVisibility(View.GONE);
                item.itemView.loadingView.setVisibility(View.GONE);
            }
            else if (item.camera.isUpdateInstalling())
            {
                Logger.info("TestStatus", String.format("%s is installing", new Object[] { item.camera.getAddress() }));
                item.itemView.updateRoot.setVisibility(View.VISIBLE);
                if (AppConfig.useNewUpdateUi)
                {
                    item.itemView.updateNewBlock.setVisibility(View.VISIBLE);
                    item.itemView.updatePhaseText.setCameraInfo(item.camera);
                    item.itemView.updatePhaseText.setOrignalText(this.owner.getString2(R.string.update_gain_superpower));
                    
                    item.itemView.updateProgressView.setImageResource(getUpdatingIcon());
                    // Same layout as the download case, but it uses the install phase text and
                    // progress color.
                    item.itemView.updateProgressView.setProgressBarColor(this.owner.activity.getResources().getColor(R.color.clr_install_progress));
                    item.itemView.updateProgressView.bindCameraInfo(item.camera);
                }
                else
                {
                    item.itemView.updateProcessingBlock.setVisibility(View.VISIBLE);
                    item.itemView.phaseText.setText(R.string.update_installing);
                    // The bar never shows less than 5 while installing: a progress of 0 shows 5,
                    // and 40 shows 40.
                    item.itemView.progressBar.setProgress(Math.max(5, item.camera.getUpdateProgress()));
                    item.itemView.iconImage.setImageResource(getUpdatingIcon());
                    item.itemView.iconImage.setVisibility(View.VISIBLE);
                }
                
                item.itemView.cacheIcon.setVisibility(View.GONE);
                item.itemView.setThumbnail(null, ScaleType.CENTER_INSIDE);
                item.itemView.iconText.setText(this.owner.activity.getString(R.string.camera_list_tips_update));
                item.itemView.iconText.setVisibility(View.GONE);
                item.itemView.turnOnSwitch.setVisibility(View.GONE);
                item.itemView.loadingView.setVisibility(View.GONE);
            }
            else if (item.camera.isDoorbellModel())
            {
                // The doorbell model gets an update-style tile. The new UI shows the unleashing
                // phase text; the classic UI shows the updating icon with its text visible and no
                // progress bar.
                Logger.info("TestStatus", String.format("%s is off by update", new Object[] { item.camera.getAddress() }));
                item.itemView.updateRoot.setVisibility(View.VISIBLE);
                if (AppConfig.useNewUpdateUi)
                {
                    item.itemView.updateNewBlock.setVisibility(View.VISIBLE);
                    item.itemView.updatePhaseText.setCameraInfo(item.camera);
                    item.itemView.updatePhaseText.setOrignalText(this.owner.getString2(R.string.update_unleashing_superpower));
                    
                    item.itemView.updateProgressView.setImageResource(getUpdatingIcon());
                    item.itemView.updateProgressView.setProgressBarColor(this.owner.activity.getResources().getColor(R.color.clr_download_progress));
                    item.itemView.updateProgressView.bindCameraInfo(item.camera);
                }
                else
                {
                    item.itemView.iconImage.setImageResource(getUpdatingIcon());
                    item.itemView.iconImage.setVisibility(View.VISIBLE);
                    item.itemView.iconText.setText(this.owner.activity.getString(R.string.camera_updating));
                    item.itemView.iconText.setVisibility(View.VISIBLE);
                }
                
                item.itemView.setThumbnail(null, ScaleType.CENTER_INSIDE);
                item.itemView.turnOnSwitch.setVisibility(View.GONE);
                item.itemView.loadingView.setVisibility(View.GONE);
                item.itemView.cacheIcon.setVisibility(View.GONE);
            }
            else
            {
                // A non-owner tile shows the disconnected icon and text with no switch; the wifi
                // hint appears only when both wifi config flags are on and the camera is not a
                // shared device.
                if (!item.camera.isOwner())
                {
                    Logger.info("TestStatus", String.format("%s is offline", new Object[] { item.camera.getAddress() }));
                    item.itemView.setThumbnail(null, ScaleType.CENTER_INSIDE);
                    item.itemView.iconImage.setImageResource(getDisconnectedIcon());
                    item.itemView.iconImage.setVisibility(View.VISIBLE);
                    item.itemView.iconText.setText(this.owner.activity.getString(R.string.camera_list_tips_disconnect));
                    item.itemView.iconText.setVisibility(View.VISIBLE);
                    item.itemView.turnOnSwitch.setVisibility(View.GONE);
                    if ((AppConfig.wifiSettingSupported) && (AppConfig.changeWifiEntryEnabled) && (!item.camera.isSharedDevice()))
                    {
                        item.itemView.wifiText.setVisibility(View.VISIBLE);
                    }
                    item.itemView.loadingView.setVisibility(View.GONE);
                    item.itemView.cacheIcon.setVisibility(View.GONE);
                }
                else if (!item.camera.isShared())
                {
                    // A camera that is owned but not shared gets the standby tile with the off
                    // text; the switch is shown unchecked, except for shared devices, which get no
                    // switch.
                    Logger.info("TestStatus", String.format("%s is schedule off", new Object[] { item.camera.getAddress() }));
                    item.itemView.setThumbnail(null, ScaleType.CENTER_INSIDE);
                    item.itemView.iconImage.setImageResource(getStandbyIcon());
                    item.itemView.iconImage.setVisibility(View.VISIBLE);
                    item.itemView.iconText.setText(this.owner.activity.getString(R.string.camera_list_tips_off));
                    item.itemView.iconText.setVisibility(View.VISIBLE);
                    if (item.camera.isSharedDevice())
                    {
                        item.itemView.turnOnSwitch.setVisibility(View.GONE);
                    }
                    else
                    {
                        item.itemView.turnOnSwitch.setVisibility(View.VISIBLE);
                        item.itemView.turnOnSwitch.setChecked(false);
                    }
                    item.itemView.loadingView.setVisibility(View.GONE);
                    item.itemView.cacheIcon.setVisibility(View.GONE);
                }
                else if (item.camera.isPlaybackSupported())
                {
                    // An owned camera with a frame shows it with FIT_XY, and cloud recording takes
                    // priority over an unread notice for the corner icon; for example, a camera
                    // with both shows the occupied icon. Without a frame, the loading view shows
                    // instead.
                    if (item.camera.isOwner())
                    {
                        if (item.camera.getThumbnail() != null)
                        {
                            item.itemView.setThumbnail(item.camera.getThumbnail(), ScaleType.FIT_XY);
                            item.itemView.loadingView.setVisibility(View.GONE);
                            if (item.camera.isCloudRecording())
                            {
                                item.itemView.cacheIcon.setVisibility(View.VISIBLE);
                                item.itemView.cacheIcon.setImageResource(getOccupiedIcon());
                            }
                            else if (item.camera.hasUnreadNotice())
                            {
                                item.itemView.cacheIcon.setVisibility(View.VISIBLE);
                                item.itemView.cacheIcon.setImageResource(getCacheIcon());
                            }
                            else
                            {
                                item.itemView.cacheIcon.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            item.itemView.loadingView.setVisibility(View.VISIBLE);
                            item.itemView.cacheIcon.setVisibility(View.GONE);
                        }
                        item.itemView.iconImage.setVisibility(View.GONE);
                        item.itemView.iconText.setVisibility(View.GONE);
                        // The update button area is hidden for shared devices and shown for all
                        // other owned cameras.
                        if (item.camera.isSharedDevice())
                        {
                            item.itemView.updateButtonArea.setVisibility(View.GONE);
                        }
                        else
                        {
                            item.itemView.updateButtonArea.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        item.itemView.setThumbnail(null, ScaleType.CENTER_INSIDE);
                        item.itemView.iconImage.setImageResource(getDisconnectedIcon());
                        item.itemView.iconImage.setVisibility(View.VISIBLE);
                        item.itemView.iconText.setText(this.owner.activity.getString(R.string.camera_list_tips_disconnect));
                        item.itemView.iconText.setVisibility(View.VISIBLE);
                        item.itemView.turnOnSwitch.setVisibility(View.GONE);
                        if ((AppConfig.wifiSettingSupported) && (AppConfig.changeWifiEntryEnabled) && (!item.camera.isSharedDevice()))
                        {
                            item.itemView.wifiText.setVisibility(View.VISIBLE);
                        }
                        item.itemView.loadingView.setVisibility(View.GONE);
                        item.itemView.cacheIcon.setVisibility(View.GONE);
                    }
                }
                else if (item.camera.isOwner())
                {
                    // Same thumbnail and corner-icon rules as the playback case, but with no
                    // update area, and the switch is explicitly hidden.
                    if (item.camera.getThumbnail() != null)
                    {
                        item.itemView.setThumbnail(item.camera.getThumbnail(), ScaleType.FIT_XY);
                        item.itemView.loadingView.setVisibility(View.GONE);
                        if (item.camera.isCloudRecording())
                        {
                            item.itemView.cacheIcon.setVisibility(View.VISIBLE);
                            item.itemView.cacheIcon.setImageResource(getOccupiedIcon());
                        }
                        else if (item.camera.hasUnreadNotice())
                        {
                            item.itemView.cacheIcon.setVisibility(View.VISIBLE);
                            item.itemView.cacheIcon.setImageResource(getCacheIcon());
                        }
                        else
                        {
                            item.itemView.cacheIcon.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        item.itemView.loadingView.setVisibility(View.VISIBLE);
                        item.itemView.cacheIcon.setVisibility(View.GONE);
                    }
                    item.itemView.iconImage.setVisibility(View.GONE);
                    item.itemView.iconText.setVisibility(View.GONE);
                    item.itemView.turnOnSwitch.setVisibility(View.GONE);
                }
                else
                {
                    item.itemView.setThumbnail(null, ScaleType.CENTER_INSIDE);
                    item.itemView.iconImage.setImageResource(getDisconnectedIcon());
                    item.itemView.iconImage.setVisibility(View.VISIBLE);
                    item.itemView.iconText.setText(this.owner.activity.getString(R.string.camera_list_tips_disconnect));
                    item.itemView.iconText.setVisibility(View.VISIBLE);
                    item.itemView.turnOnSwitch.setVisibility(View.GONE);
                    if ((AppConfig.wifiSettingSupported) && (AppConfig.changeWifiEntryEnabled) && (!item.camera.isSharedDevice()))
                    {
                        item.itemView.wifiText.setVisibility(View.VISIBLE);
                    }
                    item.itemView.loadingView.setVisibility(View.GONE);
                    item.itemView.cacheIcon.setVisibility(View.GONE);
                }
            }
            // Called for every camera tile after the state checks, whether or not the hint is
            // visible; the four values of 10 are passed straight to the owner.
            this.owner.positionView(item.itemView.wifiText, 10, 10, 10, 10);
            result = item.itemView.root;
        }
        return result;
    }
    
    private int getDisconnectedIcon()
    {
        return R.drawable.ico_grid_disconnected;
    }
    
    private int getStandbyIcon()
    {
        return R.drawable.ico_grid_standby;
    }
    
    private int getOccupiedIcon()
    {
        return R.drawable.someone_occupy_l;
    }
    
    private int getCacheIcon()
    {
        return R.drawable.camera_cache_l;
    }
    
    private int getUpdatingIcon()
    {
        // Follows the same config flag that getView uses to pick the update block, so the icon
        // matches the layout it is shown in.
        return AppConfig.useNewUpdateUi ? R.drawable.pic_update : R.drawable.ico_grid_updating;
    }
}
