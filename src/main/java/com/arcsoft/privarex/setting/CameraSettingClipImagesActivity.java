/*
 * Shows clip images in an expandable list with pinned section headers, plus a button that opens
 * the puzzle screen. onCreate fixes the orientation, records the screen density and builds the
 * views. It then reads the incoming path extra and asks the ClipImageManager to reload. Taps on
 * groups and children are consumed without further action. When a screen started with request code
 * 0 returns OK with the rename action, the manager reloads again.
 */
package com.arcsoft.privarex.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.PinnedHeaderExpandaleListView;
import com.cmcc.hemuyi.R;

public class CameraSettingClipImagesActivity extends Activity {
    private TextView titleView;
    PinnedHeaderExpandaleListView listView;
    ClipGroupAdapter adapter;
    View emptyView;
    ImageButton puzzleButton;
    String imagePath;
    float density = 1;

    /**
     * Created with this activity during construction, before onCreate runs; it is first asked to
     * reload in loadIntentData, after the views exist.
     */
    ClipImageManager loader = new ClipImageManager(this);
    BaseAsyncTask helper = null;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets are locked to portrait; other devices use landscape in either direction,
        // following the sensor.
        setRequestedOrientation(DeviceUtils.isTablet(this) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_clip_images);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Density is the scale from dp to pixels, for example 2.0 on a 320 dpi screen.
        density = metrics.density;
        initViews();
        // initViews runs first, so the list and its adapter exist before the manager reloads.
        loadIntentData();
    }

    private void loadIntentData() {
        imagePath = getIntent().getStringExtra("com.cmcc.hemuyi.src");
        loader.reload();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.activity_clip_images_tv_title);
        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (PinnedHeaderExpandaleListView) this.findViewById(R.id.activity_clip_images_lv_list);
        adapter = new ClipGroupAdapter(this);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);

        // The list is passed as the parent only to resolve layout parameters; false keeps the
        // header from being attached to it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.events_list_header, (ViewGroup) findViewById(R.id.activity_clip_images_lv_list), false);
        listView.setPinnedHeaderView(headerView);
        // The adapter supplies rows and also receives the list's scroll events.
        listView.setOnScrollListener(adapter);

        listView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the tap as handled, so the list's default expand or
                // collapse on a group tap does not run.
                return true;
            }
        });
        listView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
        emptyView = this.findViewById(R.id.activity_clip_images_list_without_item);
        puzzleButton = (ImageButton) this.findViewById(R.id.activity_clip_images_btn_puzzle);
        puzzleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraSettingClipImagesActivity.this, CameraSettingClipImagesPuzzleActivity.class);
                startActivity(intent);
            }
        });
    }

    protected void showProgressDialog() {
        // The show call asks for an indeterminate, cancelable dialog, but the next line turns
        // cancelation off, so Back cannot close it.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.connecting_message), true, true);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
    }

    protected void dismissProgressDialog() {
        // The field is cleared after dismissing, so a second call does nothing, and any exception
        // from dismiss is only printed.
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with RESULT_OK is handled, and the action is compared without regard
        // to case.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if ("com.cmcc.hemuyi.ResultActionSetClipImageRename".equalsIgnoreCase(data.getAction())) {
                loader.reload();
            }
        }
    }
}
