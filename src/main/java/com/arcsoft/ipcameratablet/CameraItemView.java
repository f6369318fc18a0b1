/*
 * Holds one inflated grid tile and its sub-views so that the adapter can change visibility and
 * content without looking views up again. The constructor inflates and binds once. It wires the
 * click, switch and update listeners to the CameraInfo it was given, and those listeners call back
 * into the owner page. On a cached tile the adapter calls resetVisibility before it applies the
 * camera's current state, and it calls setThumbnail to show or clear the image.
 */
package com.arcsoft.ipcameratablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.widget.EllipsizeTextView;
import com.arcsoft.privarex.widget.ProgressBarImageView;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.cmcc.hemuyi.R;

class CameraItemView
{
    View myClipsLayout;
    ImageView dvrIcon;
    View divider;
    View updateRoot;
    View updateNewBlock;
    ImageView cacheIcon;
    View loadingView;
    ImageView soundIcon;
    ImageView motionIcon;
    EllipsizeTextView updatePhaseText;
    TextView iconText;
    ImageView iconImage;
    TextView wifiText;
    SettingsSwitch turnOnSwitch;
    ProgressBarImageView updateProgressView;
    TextView nameText;
    /**
     * Changed only through setThumbnail and resetVisibility, which keeps its background and scale
     * type in step with the bitmap.
     */
    private ImageView thumbnail;
    TextView phaseText;
    View updateButtonArea;
    View updateProcessingBlock;
    View root;
    View myClipsView;
    ProgressBar progressBar;
    /**
     * Page that the listeners reach through this holder; setThumbnail also takes its resources
     * from here.
     */
    final MainTabletPage owner;
    
    CameraItemView(MainTabletPage owner, Context context, CameraInfo cameraInfo)
    {
        this.owner = owner;
        bindViews(context, cameraInfo);
    }
    
    /**
     * The listeners keep the CameraInfo passed here, so they act on that object even if the item's
     * camera field is later reassigned.
     */
    private void bindViews(Context context, final CameraInfo cameraInfo)
    {
        // Inflated with the application context and no parent, so the root's own layout attributes
        // are not applied until a parent lays it out.
        root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.tbgrid_photo_item, null);
        
        divider = this.root.findViewById(R.id.camera_item_v_clip_divider);
        myClipsView = this.root.findViewById(R.id.camera_item_iv_my_clips);
        nameText = ((TextView) root.findViewById(R.id.grid_photo_name));
        thumbnail = ((ImageView) root.findViewById(R.id.grid_photo_image));
        iconImage = ((ImageView) root.findViewById(R.id.camera_item_iv_icon));
        iconText = ((TextView) root.findViewById(R.id.camera_item_tv_icon));
        turnOnSwitch = ((SettingsSwitch) root.findViewById(R.id.camera_item_turn_on));
        wifiText = ((TextView) root.findViewById(R.id.camera_item_tv_change_wifi));
        motionIcon = ((ImageView) root.findViewById(R.id.camera_item_iv_motion));
        soundIcon = ((ImageView) root.findViewById(R.id.camera_item_iv_sound));
        myClipsLayout = this.root.findViewById(R.id.camera_item_ll_my_clips);
        dvrIcon = (ImageView) root.findViewById(R.id.camera_item_iv_dvr);

        updateRoot = root.findViewById(R.id.grid_photo_rl_update_root);
        updateNewBlock = root.findViewById(R.id.grid_photo_ll_update_new_block);
        updatePhaseText = (EllipsizeTextView) root.findViewById(R.id.camera_item_tv_update_phase_new);
        updateProgressView = (ProgressBarImageView) root.findViewById(R.id.camera_item_pb_update_progress_new);
        updateProcessingBlock = root.findViewById(R.id.grid_photo_rl_update_processing);
        phaseText = (TextView) root.findViewById(R.id.grid_photo_tv_phase);
        progressBar = (ProgressBar) root.findViewById(R.id.grid_photo_pb_progress);
        
        loadingView = root.findViewById(R.id.grid_photo_loading);
        updateButtonArea = root.findViewById(R.id.tbl_update_btn_area);
        cacheIcon = (ImageView) root.findViewById(R.id.grid_photo_cache);
        
        // The wifi hint handler is attached only when config enables both wifi settings and the
        // change-wifi entry.
        if ((AppConfig.wifiSettingSupported) && (AppConfig.changeWifiEntryEnabled))
        {
            WifiHintClickListener wifiListener = new WifiHintClickListener(this, cameraInfo);
            if (this.wifiText != null)
            {
                this.wifiText.setOnClickListener(wifiListener);
            }
        }
        // With favorites on, the divider is shown; otherwise it is INVISIBLE, which hides it but
        // keeps its space in the layout.
        if (AppConfig.showFavorites)
        {
            if (this.divider != null)
            {
                this.divider.setVisibility(View.VISIBLE);
            }
        }
        else if (this.divider != null)
        {
            this.divider.setVisibility(View.INVISIBLE);
        }
        if ((AppConfig.wifiSettingSupported) && (AppConfig.changeWifiEntryEnabled))
        {
            wifiText.setOnClickListener(new WifiChangeClickListener(this, cameraInfo));
        }
        // The clips button gets a click handler only when favorites are on.
        if (AppConfig.showFavorites)
        {
            myClipsView.setOnClickListener(new ClipsClickListener(this, cameraInfo));
        }
        
        // A touch on the switch flags the page scroll layout, a checked change goes to the owner
        // for confirmation, and update-area clicks open the update dialog only while an update is
        // waiting.
        turnOnSwitch.setSettingsSwitchEventListener(new SettingsSwitchTouchListener(this));
        turnOnSwitch.setOnCheckedChangeListener(new TurnOnCheckedListener(this, cameraInfo));
        updateButtonArea.setOnClickListener(new UpdateAreaClickListener(this, cameraInfo));
    }
    
    /**
     * Puts a reused tile into a baseline: every optional indicator, update block and the switch
     * are gone, while the name, thumbnail and update progress widgets are visible. getView relies
     * on this so that indicators from an earlier state do not remain.
     */
    final void resetVisibility()
    {
        iconText.setVisibility(View.GONE);
        iconImage.setVisibility(View.GONE);
        wifiText.setVisibility(View.GONE);
        cacheIcon.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        turnOnSwitch.setVisibility(View.GONE);
        motionIcon.setVisibility(View.GONE);
        soundIcon.setVisibility(View.GONE);
        updateButtonArea.setVisibility(View.GONE);
        dvrIcon.setVisibility(View.GONE);
        updateRoot.setVisibility(View.GONE);
        updateNewBlock.setVisibility(View.GONE);
        updateProcessingBlock.setVisibility(View.GONE);
        myClipsLayout.setVisibility(View.GONE);
        
        nameText.setVisibility(View.VISIBLE);
        thumbnail.setVisibility(View.VISIBLE);
        updatePhaseText.setVisibility(View.VISIBLE);
        updateProgressView.setVisibility(View.VISIBLE);
        phaseText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * A null bitmap also gets the tile background. The ratio test uses integer products: 1920x1080
     * gives 9*1920 = 17280 = 16*1080, so it matches; 640x480 gives 5760 against 7680, so it is
     * black; 1366x768 gives 12294 against 12288, so it also counts as non-16:9.
     */
    public void setThumbnail(Bitmap bitmap, ScaleType type)
    {
        // Non-16:9 thumbnails get a black background
        thumbnail.setBackgroundColor(owner.getResources().getColor
                (bitmap == null 
                         || 9 * bitmap.getWidth() == 16 * bitmap.getHeight() ? 
                        R.color.clr_camera_item_thumbnail_bg
                        : R.color.clr_black));
        thumbnail.setImageBitmap(bitmap);
        // CENTER_INSIDE is used with the null placeholder and FIT_XY with real camera frames.
        thumbnail.setScaleType(type);
    }
}
