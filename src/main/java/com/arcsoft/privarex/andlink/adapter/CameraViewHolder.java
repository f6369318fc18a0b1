/*
 * Holds one camera card's views and redraws them from a CameraInfo in bind, which picks one
 * display state in a fixed order: update downloading, update installing, doorbell model, isOwner
 * false, isShared false, then the live state with or without playback support. Child views are
 * looked up once in the constructor. bind hides every optional overlay before showing the ones the
 * chosen state needs, because a recycled holder keeps whatever the previous camera set. The small
 * listener classes read the package-private activity, listener, camera and turnOnSwitch fields,
 * and the settings icon opens a popup whose toggle and entries report back through the same
 * listener.
 */
package com.arcsoft.privarex.andlink.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.ArrowTipPopup;
import com.arcsoft.privarex.widget.EllipsizeTextView;
import com.arcsoft.privarex.widget.ProgressBarImageView;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.cmcc.hemuyi.R;

public class CameraViewHolder extends RecyclerView.ViewHolder {
    private final String TAG = "CameraViewHolder";

    private View rootView;
    /**
     * Package-private so the listener classes can start activities and look up resources.
     */
    Activity activity;
    /**
     * May be null; every callback checks it before forwarding.
     */
    CameraItemListener listener;
    private View thumbnailArea;
    private TextView nameText;
    private TextView statusText;
    private ImageView thumbnailImage;
    private ImageView iconImage;
    private TextView iconText;
    /**
     * Package-private so ScheduleSwitchListener can pass this view to the callback.
     */
    SettingsSwitch turnOnSwitch;
    private View loadingView;
    private TextView changeWifiText;
    private ImageView dvrImage;
    private View updateBlock;

    private View updateIcon;
    private View statusArea;

    private View updateNewBlock;
    private EllipsizeTextView updatePhaseNewText;
    private ProgressBarImageView updateProgressNew;

    private View updateOldBlock;
    private TextView updatePhaseText;
    private ProgressBar updateProgress;

    private ImageView cacheImage;
    private TextView shareText;
    /**
     * Last non-null camera bound; a null bind leaves it unchanged. The popup and the DVR listener
     * read it at click time.
     */
    CameraInfo camera;
    private ImageView strokeImage;
    private Bitmap defaultThumbnail;
    /**
     * The popup currently open from this row, or null.
     */
    private ArrowTipPopup popupMenu;
    private ImageView settingImage;
    /**
     * One instance shared by the root, the change-wifi text, the update icon and the popup
     * entries; receivers tell them apart by the clicked view and its CameraInfo tag.
     */
    private View.OnClickListener itemClickListener = new ItemClickListener(this);

    /**
     * Finds every child view once so that bind can update them without repeated searches, and
     * routes root and change-wifi clicks through the shared item listener.
     */
    CameraViewHolder(Activity context, View root, CameraItemListener callback, Bitmap defaultThumbnail) {
        super(root);
        activity = context;
        rootView = root;
        this.listener = callback;
        this.defaultThumbnail = defaultThumbnail;

        rootView.setOnClickListener(itemClickListener);

        statusArea = rootView.findViewById(R.id.camera_item_rl_status);
        thumbnailArea = rootView.findViewById(R.id.camera_item_rl_thumbnail_area);
        nameText = (TextView) rootView.findViewById(R.id.camera_item_tv_camera_name);
        statusText = (TextView) rootView.findViewById(R.id.camera_item_status);
        thumbnailImage = (ImageView) rootView.findViewById(R.id.camera_item_iv_thumbnail);
        iconImage = (ImageView) rootView.findViewById(R.id.camera_item_iv_icon);
        iconText = (TextView) rootView.findViewById(R.id.camera_item_tv_icon);
        turnOnSwitch = (SettingsSwitch) rootView.findViewById(R.id.camera_item_turn_on);
        changeWifiText = (TextView) rootView.findViewById(R.id.camera_item_tv_change_wifi);
        changeWifiText.setOnClickListener(itemClickListener);
        dvrImage = (ImageView) rootView.findViewById(R.id.camera_item_iv_dvr);
        updateBlock = rootView.findViewById(R.id.camera_item_ll_update_block);

        updateNewBlock = rootView.findViewById(R.id.camera_item_ll_update_new_block);
        updatePhaseNewText = (EllipsizeTextView)rootView.findViewById(R.id.camera_item_tv_update_phase_new);
        updateProgressNew = (ProgressBarImageView)rootView.findViewById(R.id.camera_item_pb_update_progress_new);

        updateOldBlock = rootView.findViewById(R.id.camera_item_rl_update_old_block);
        updatePhaseText = (TextView)rootView.findViewById(R.id.camera_item_tv_update_phase);
        updateProgress = (ProgressBar)rootView.findViewById(R.id.camera_item_pb_update_progress);

        loadingView = rootView.findViewById(R.id.camera_item_pb_loading);
        updateIcon = rootView.findViewById(R.id.camera_item_iv_update);
        cacheImage = (ImageView) rootView.findViewById(R.id.camera_item_iv_cache);
        shareText = (TextView)rootView.findViewById(R.id.camera_item_tv_is_from_share);
        strokeImage = (ImageView) rootView.findViewById(R.id.camera_item_iv_stroke);
        settingImage = (ImageView) rootView.findViewById(R.id.camera_item_iv_setting);
    }

    void bind(final CameraInfo item, int itemCount, boolean fullWidth) {
        // Tags are set before the null check, so for a null item these views carry null rather
        // than a stale camera.
        rootView.setTag(item);
        changeWifiText.setTag(item);
        updateIcon.setTag(item);
        if(item == null)
            return;

        camera = item;

        // Full-width rows, or a list of a single camera, take the whole screen width. Otherwise
        // the width is the screen width minus twice the side margin plus padding, e.g. 1080 - (40
        // + 20) * 2 = 960.
        int itemWidth = 0;
        if(fullWidth || itemCount == 1)
            itemWidth =  DeviceUtils.getScreenWidth(activity);
        else {
            int sideX = activity.getResources().getDimensionPixelSize(R.dimen.camera_item_large_margin_left_horizontal);
            int paddingX = activity.getResources().getDimensionPixelSize(R.dimen.camera_item_large_padding_horizontal);
            itemWidth = DeviceUtils.getScreenWidth(activity) - (sideX + paddingX) * 2;
        }

        // The card is sized 16:9 by integer division, e.g. a width of 1080 gives a height of 1080
        // * 9 / 16 = 607.
        if (itemWidth > 0) {
            View rootLayout = rootView.findViewById(R.id.camera_item_rl_root);
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            params.width = itemWidth;
            params.height = item.getThumbnail() != null ? itemWidth * 9 / 16 : itemWidth * 9 / 16;
            rootLayout.setLayoutParams(params);
        }

        // Only narrower cards show the stroke overlay, stretched to the same width as the card.
        if(!fullWidth) {
            strokeImage.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = strokeImage.getLayoutParams();
            params.width = itemWidth;
            strokeImage.setLayoutParams(params);
        }
        else{
            strokeImage.setVisibility(View.GONE);
        }

        // The status text is filled from isOwner but kept hidden here.
        statusText.setText(item.isOwner() ? activity.getString(R.string.al_camera_online) : activity.getString(R.string.al_camera_offline));
        statusText.setVisibility(View.GONE);
        // The status area gets a background only for cameras that are both owned and shared.
        statusArea.setBackgroundResource(item.isOwner() && item.isShared() ? R.drawable.home_back_n : 0);

        nameText.setText(item.getAddress());
        nameText.setTextColor(item.isOwner() && item.isShared() ? activity.getResources().getColor(R.color.al_text_color_white) : activity.getResources().getColor(R.color.al_home_page_item_normal));

        // Every optional overlay starts hidden; the branches below re-show only what their state
        // needs.
        changeWifiText.setVisibility(View.GONE);

        cacheImage.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
        iconText.setVisibility(View.GONE);
        turnOnSwitch.setVisibility(View.GONE);
        updateBlock.setVisibility(View.GONE);
        updateNewBlock.setVisibility(View.GONE);
        updateOldBlock.setVisibility(View.GONE);

        updateIcon.setVisibility(View.GONE);
        // Shared devices show the share label and lose the settings and DVR icons.
        shareText.setVisibility(item.isSharedDevice() ? View.VISIBLE : View.GONE);

        settingImage.setVisibility(item.isSharedDevice() ? View.GONE : View.VISIBLE);

        dvrImage.setVisibility(item.isSharedDevice() ? View.GONE : View.VISIBLE);
        // A new DVR listener is attached on each bind; it reads holder.camera when clicked.
        dvrImage.setOnClickListener(new DvrPlanClickListener(this));

        // The branches are tested in this order, so an update in progress outranks every other
        // state.
        if (item.isUpdateDownloading()) {
            Logger.info(TAG, String.format("%s is downloading", item.getAddress()));

            updateBlock.setVisibility(View.VISIBLE);
            // AppConfig.useNewUpdateUi chooses the new block, with ellipsized phase text and an
            // image progress bound to the camera, or the old block with a grey background, plain
            // text and a ProgressBar.
            if(AppConfig.useNewUpdateUi) {
                updateNewBlock.setVisibility(View.VISIBLE);
                updatePhaseNewText.setCameraInfo(item);
                updatePhaseNewText.setOrignalText(activity.getString(R.string.update_load_superpower));
                updateProgressNew.setImageResource(upgradingIcon());
                updateProgressNew.setProgressBarColor(activity.getResources().getColor(R.color.clr_download_progress));
                updateProgressNew.bindCameraInfo(item);
            }
            else{
                updateOldBlock.setVisibility(View.VISIBLE);
                statusArea.setBackgroundResource(R.color.clr_camera_item_update_bg_grey);
                updatePhaseText.setText(R.string.update_downloading);
                updateProgress.setProgress(item.getUpdateProgress());

                iconImage.setVisibility(View.VISIBLE);
            }

            // While updating, the live frame is replaced by the default thumbnail stretched
            // FIT_XY, or cleared with CENTER_INSIDE when there is none.
            if (defaultThumbnail != null) {
                setThumbnail(thumbnailImage, defaultThumbnail, ImageView.ScaleType.FIT_XY);
            } else {
                setThumbnail(thumbnailImage, null, ImageView.ScaleType.CENTER_INSIDE);
            }

            iconText.setText(activity.getString(R.string.camera_list_tips_update));
            iconText.setVisibility(View.GONE);
            turnOnSwitch.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            updateIcon.setVisibility(View.GONE);
        }
        else if (item.isUpdateInstalling()) {
            Logger.info(TAG, String.format("%s is installing", item.getAddress()));

            updateBlock.setVisibility(View.VISIBLE);
            if (AppConfig.useNewUpdateUi) {
                updateNewBlock.setVisibility(View.VISIBLE);
                updatePhaseNewText.setCameraInfo(item);
                updatePhaseNewText.setOrignalText(activity.getString(R.string.update_gain_superpower));
                updateProgressNew.setImageResource(upgradingIcon());
                updateProgressNew.setProgressBarColor(activity.getResources().getColor(R.color.clr_install_progress));
                updateProgressNew.bindCameraInfo(item);

            } else {
                updateOldBlock.setVisibility(View.VISIBLE);
                statusArea.setBackgroundResource(R.color.clr_camera_item_update_bg_grey);
                updatePhaseText.setText(R.string.update_installing);
                // The installing bar never shows less than 5, e.g. a progress of 0 is drawn as 5.
                updateProgress.setProgress(Math.max(5, item.getUpdateProgress()));

                iconImage.setVisibility(View.VISIBLE);
            }

            if (defaultThumbnail != null) {
                setThumbnail(thumbnailImage, defaultThumbnail, ImageView.ScaleType.FIT_XY);
            } else {
                setThumbnail(thumbnailImage, null, ImageView.ScaleType.CENTER_INSIDE);
            }

            iconText.setText(activity.getString(R.string.camera_list_tips_update));
            iconText.setVisibility(View.GONE);
            turnOnSwitch.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            updateIcon.setVisibility(View.GONE);
        }
        else if(item.isDoorbellModel()) {
            Logger.info(TAG, String.format("%s is off by update", item.getAddress()));

            if (defaultThumbnail != null) {
                setThumbnail(thumbnailImage, defaultThumbnail, ImageView.ScaleType.FIT_XY);
            } else {
                setThumbnail(thumbnailImage, null, ImageView.ScaleType.CENTER_INSIDE);
            }
            turnOnSwitch.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            updateIcon.setVisibility(View.GONE);

            updateBlock.setVisibility(View.VISIBLE);
            if (AppConfig.useNewUpdateUi) {
                updateNewBlock.setVisibility(View.VISIBLE);
                updatePhaseNewText.setCameraInfo(item);
                updatePhaseNewText.setOrignalText(activity.getString(R.string.update_unleashing_superpower));
                updateProgressNew.setImageResource(upgradingIcon());
                updateProgressNew.setProgressBarColor(activity.getResources().getColor(R.color.clr_download_progress));
                updateProgressNew.bindCameraInfo(item);
            }
            else{
                updateOldBlock.setVisibility(View.GONE);

                statusArea.setBackgroundResource(item.isOwner() && item.isShared() ? R.drawable.home_back_n : 0);
                iconImage.setImageResource(upgradingIcon());
                iconImage.setVisibility(View.VISIBLE);
                iconText.setText(activity.getString(R.string.camera_updating));
                iconText.setVisibility(View.VISIBLE);
            }


        }
        else if (!item.isOwner()) {
            Logger.info(TAG, String.format("%s is offline", item.getAddress()));

            if (defaultThumbnail != null) {
                setThumbnail(thumbnailImage, defaultThumbnail, ImageView.ScaleType.FIT_XY);
            } else {
                setThumbnail(thumbnailImage, null, ImageView.ScaleType.CENTER_INSIDE);
            }

            iconImage.setImageResource(offlineIcon());
            iconImage.setVisibility(View.VISIBLE);
            iconText.setText(activity.getString(R.string.camera_list_tips_disconnect));
            iconText.setVisibility(View.VISIBLE);
            turnOnSwitch.setVisibility(View.GONE);
            updateIcon.setVisibility(View.GONE);
            if(AppConfig.wifiSettingSupported && AppConfig.changeWifiEntryEnabled && !item.isSharedDevice())
                changeWifiText.setVisibility(View.VISIBLE);
            else
                changeWifiText.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
        else if (!item.isShared()) {
            Logger.info(TAG, String.format("%s is schedule off", item.getAddress()));
            if (defaultThumbnail != null) {
                setThumbnail(thumbnailImage, defaultThumbnail, ImageView.ScaleType.FIT_XY);
            } else {
                setThumbnail(thumbnailImage, null, ImageView.ScaleType.CENTER_INSIDE);
            }

            iconImage.setImageResource(scheduleOffIcon());
            iconImage.setVisibility(View.VISIBLE);
            iconText.setText(activity.getString(R.string.camera_list_tips_off));
            iconText.setVisibility(View.VISIBLE);

            if(item.isSharedDevice()) {
                turnOnSwitch.setVisibility(View.GONE);
                shareText.setVisibility(View.VISIBLE);
                settingImage.setVisibility(View.GONE);
            } else {
                shareText.setVisibility(View.GONE);
                turnOnSwitch.setVisibility(View.VISIBLE);
                // The old listener is detached before setChecked(false), so resetting a recycled
                // switch cannot fire the previous camera's callback; the new listener is bound to
                // this item afterwards.
                turnOnSwitch.setOnCheckedChangeListener(null);
                turnOnSwitch.setChecked(false);
                turnOnSwitch.setOnCheckedChangeListener(new ScheduleSwitchListener(this, item));
            }

            loadingView.setVisibility(View.GONE);
            updateIcon.setVisibility(View.GONE);
        }
        else if (item.isPlaybackSupported()) {
            if(item.isOwner()) {
                // A live thumbnail is drawn FIT_XY. A cloud recording takes precedence over an
                // unread notice for the corner icon, and without a thumbnail the loading spinner
                // shows.
                if (item.getThumbnail() != null ) {
                    setThumbnail(thumbnailImage, item.getThumbnail(), ImageView.ScaleType.FIT_XY);
                    loadingView.setVisibility(View.GONE);
                    if(item.isCloudRecording()) {
                        cacheImage.setVisibility(View.VISIBLE);
                        cacheImage.setImageResource(occupiedIcon());
                    }
                    else if(item.hasUnreadNotice()) {
                        cacheImage.setVisibility(View.VISIBLE);
                        cacheImage.setImageResource(cacheIcon());
                    }
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }

                // Own devices show the update icon wired to the item click listener; shared
                // devices hide it along with the settings icon.
                if(item.isSharedDevice()) {
                    updateIcon.setVisibility(View.GONE);
                    shareText.setVisibility(View.VISIBLE);
                    settingImage.setVisibility(View.GONE);
                }
                else {
                    shareText.setVisibility(View.GONE);
                    settingImage.setVisibility(View.VISIBLE);
                    updateIcon.setVisibility(View.VISIBLE);
                    updateIcon.setOnClickListener(itemClickListener);
                }
                iconImage.setVisibility(View.GONE);
                iconText.setVisibility(View.GONE);
            } else {
                if (defaultThumbnail != null) {
                    setThumbnail(thumbnailImage, defaultThumbnail, ImageView.ScaleType.FIT_XY);
                } else {
                    setThumbnail(thumbnailImage, null, ImageView.ScaleType.CENTER_INSIDE);
                }

                iconImage.setImageResource(offlineIcon());
                iconImage.setVisibility(View.VISIBLE);
                iconText.setText(activity.getString(R.string.camera_list_tips_disconnect));
                iconText.setVisibility(View.VISIBLE);
                if (AppConfig.wifiSettingSupported && AppConfig.changeWifiEntryEnabled && !item.isSharedDevice())
                    changeWifiText.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }

        }
        else {
            // Same as the playback branch, except that the thumbnail is drawn FIT_CENTER and the
            // update icon and share label keep their earlier state.
            if(item.isOwner()) {
                if (item.getThumbnail() != null) {
                    setThumbnail(thumbnailImage, item.getThumbnail(), ImageView.ScaleType.FIT_CENTER);
                    loadingView.setVisibility(View.GONE);
                    if(item.isCloudRecording()) {
                        cacheImage.setVisibility(View.VISIBLE);
                        cacheImage.setImageResource(occupiedIcon());
                    }
                    else if(item.hasUnreadNotice()) {
                        cacheImage.setVisibility(View.VISIBLE);
                        cacheImage.setImageResource(cacheIcon());
                    }
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
                iconImage.setVisibility(View.GONE);
                iconText.setVisibility(View.GONE);
            } else {
                if (defaultThumbnail != null) {
                    setThumbnail(thumbnailImage, defaultThumbnail, ImageView.ScaleType.FIT_XY);
                } else {
                    setThumbnail(thumbnailImage, null, ImageView.ScaleType.CENTER_INSIDE);
                }

                iconImage.setImageResource(offlineIcon());
                iconImage.setVisibility(View.VISIBLE);
                iconText.setText(activity.getString(R.string.camera_list_tips_disconnect));
                iconText.setVisibility(View.VISIBLE);
                if (AppConfig.wifiSettingSupported && AppConfig.changeWifiEntryEnabled && !item.isSharedDevice())
                    changeWifiText.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }

        }

        // The settings click listener is attached on every bind, whether or not the icon is
        // visible.
        settingImage.setOnClickListener(new SettingClickListener(this));
    }

    /**
     * Builds a new popup anchored to the clicked view and stores it in popupMenu. The toggle
     * starts from the bound camera's isShared, or unchecked when no camera is bound.
     */
    final void showPopupMenu(View view) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.camera_item_popupmenu, null, false);
        popupMenu = new ArrowTipPopup(activity, view, popupView, false);
        popupMenu.show();

        ToggleButton tb = (ToggleButton) popupView.findViewById(R.id.camera_item_setting_tb_switch);
        if(camera != null && camera.isShared())
            tb.setChecked(true);
        else
            tb.setChecked(false);
        // Attached after setChecked, so setting the initial state does not report a change.
        tb.setOnCheckedChangeListener(new PopupToggleListener(this, tb));

        // The share and more entries carry the camera as their tag and go through the shared item
        // click listener.
        TextView share = (TextView) popupView.findViewById(R.id.camera_item_setting_share);
        share.setOnClickListener(itemClickListener);
        share.setTag(camera);
        TextView more = (TextView) popupView.findViewById(R.id.camera_item_setting_more);
        more.setTag(camera);
        more.setOnClickListener(itemClickListener);
    }

    /**
     * Does nothing when no popup is open, and clears the reference so repeated calls also do
     * nothing.
     */
    final void dismissPopupMenu() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    /**
     * Uses the thumbnail background colour for null or exactly 16:9 bitmaps and black otherwise,
     * compared by integer cross-multiplication. Example: 1280x720 gives 11520 on both sides and
     * keeps the normal colour, while 640x480 gives 5760 against 7680 and turns black.
     */
    private void setThumbnail(ImageView iv, Bitmap bitmap, ImageView.ScaleType type) {
        int bgColor = R.color.clr_camera_item_thumbnail_bg;
        if(bitmap != null && bitmap.getWidth() * 9 != bitmap.getHeight() * 16)
            bgColor = R.color.clr_black;

        iv.setBackgroundColor(activity.getResources().getColor(bgColor));
        iv.setImageBitmap(bitmap);
        iv.setScaleType(type);
    }

    /**
     * Fixed drawable ids for the overlay icons chosen in bind.
     */
    private int upgradingIcon() {
        return R.drawable.addlink_up_n;
    }

    private int offlineIcon() {
        return R.drawable.addlink_break_n;
    }

    private int scheduleOffIcon() {
        return R.drawable.addlink_off_n;
    }

    private int occupiedIcon() {
        return R.drawable.someone_occupy_l;
    }

    private int cacheIcon() {
        return R.drawable.camera_cache_l;
    }
}
