/*
 * Full-screen activity that lays out the cameras of the current group over the pages of a
 * draggable pager, with one adapter filling every page. A single Handler runs two delayed actions.
 * Message 1 tells the adapter which page is current, half a second after a page change. Message 2
 * slides the title bar away five seconds after it was last shown. Tapping an item brings back the
 * title bar and the left/right arrows, and a posted task hides the arrows again after five
 * seconds. The activity finishes itself when paused and releases the adapter and the date receiver
 * in onDestroy.
 */
package com.arcsoft.closeli;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.camera.CameraGroupManager;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.multiplayer.MultiPlayerAdapter;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.closeli.widget.draggableviewpager.DraggableViewPager;
import com.arcsoft.closeli.widget.draggableviewpager.PageEventListener;
import com.arcsoft.closeli.widget.draggableviewpager.listener.DraggableViewPagerListener;
import com.cmcc.hemuyi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The multi-player window to watch multiple cameras.
 */
public class MultiPlayerActivity extends BaseActivity2 {
    /**
     * Created in onCreate before initViews and sendPageUpdate, because both the page updates and
     * the title-bar timer post to it.
     */
    private Handler handler;
    MultiPlayerAdapter adapter;
    View titleBar;
    DraggableViewPager viewPager;
    private long startTime;
    /**
     * Remembers whether the arrows are on screen, so that a page change can refresh them for the
     * new page without revealing hidden arrows.
     */
    boolean controlsVisible = false;

    ImageView naviLeft;
    ImageView naviRight;

    private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so the check just guards against any other
            // intent reaching the receiver.
            if (Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                updateDate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read again in onBackPressed to report how many seconds were spent on this screen.
        startTime = System.currentTimeMillis();
        // A window feature must be requested before setContentView, which is why this precedes the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_multi_player);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // arg1 carries the page number set by sendPageUpdate.
                    case 1:
                        // update managers when page is changed
                        adapter.setCurrentPage(msg.arg1);
                        break;
                    case 2:
                        hideTitleBar();
                        break;
                    default:
                        break;
                }
            }
        };
        initViews();
        updateDate();

        // The first page is reported the same way as any later page, so the adapter learns its
        // current page 500 ms after creation.
        sendPageUpdate(0);
        // showTitleBar removes this pending message and posts a new one, so the bar hides five
        // seconds after the last tap.
        handler.sendEmptyMessageDelayed(2, 5000); // hide the title bar after a delay

        IntentFilter dateFilter = new IntentFilter();
        dateFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(dateChangeReceiver, dateFilter);

        EventReporter.startPage("enter_multi_player");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started here and ended in onStop, so the timed event covers only the time the screen is
        // visible.
        IPCamApplication.getInstance().startTimedEvent("1_MultiScreen_PlayDuration", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IPCamApplication.getInstance().endTimedEvent("1_MultiScreen_PlayDuration");
    }

    /**
     * Store references to sub Views in layout.
     */
    private void initViews() {
        titleBar = findViewById(R.id.multi_player_rl_title);
        // The button goes through onBackPressed so that it first leaves full-screen, just like the
        // system back key.
        findViewById(R.id.multi_player_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (DraggableViewPager) findViewById(R.id.multi_player_drgvpg);
        // The adapter is handed the pager, and the camera list is set before the pager gets its
        // adapter.
        adapter = new MultiPlayerAdapter(this, viewPager);
        adapter.setCameraList(loadCameras());
        viewPager.setAdapter(adapter);
        viewPager.setDragEnabled(true);
        if (AppConfig.doubleClickFullScreenEnabled) {
            viewPager.setItemDoubleClickFullScreenEnabled(true);
        }
        viewPager.setPageScrollAnimationEnabled(false);
        viewPager.setOnPageChangedListener(pageChangeListener);
        viewPager.setClickListener(new PageEventListener() {
            @Override
            public void onItemClick(View view, int page, int item) {
                // A tap shows both the arrows and the title bar. Each of them restarts its own
                // five-second hide timer.
                showControls();
                showTitleBar();
            }

            @Override
            public void onItemLongClick(View view, int page, int item) {
                // nothing to do.
            }

            @Override
            public void onItemFullScreenChanged(View view, int page, int item, boolean fullScreen) {
                // Arrows are hidden on entering full-screen, and showControls refuses to show them
                // while full-screen. Leaving full-screen does not bring them back.
                if (fullScreen) {
                    hideControls();
                    IPCamApplication.getInstance().logEvent("1_MultiScreen_FullScreen");
                } else {
                    IPCamApplication.getInstance().logEvent("1_MultiScreen_NormalScreen");
                }
                adapter.setItemFullScreen(page, item, fullScreen);
            }
        });

        naviLeft = (ImageView) findViewById(R.id.navi_bar_left);
        naviLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getInstance().logEvent("1_MultiScreen_ClickLeft");
                viewPager.showPreviousPage();
            }
        });
        naviRight = (ImageView) findViewById(R.id.navi_bar_right);
        naviRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getInstance().logEvent("1_MultiScreen_ClickRight");
                viewPager.showNextPage();
            }
        });
    }

    /**
     * Load the cameras to a list, skipping duplicate serial numbers.
     */
    private List<CameraInfo> loadCameras() {
        // Keeps the first camera seen for each serial number and preserves list order; serials A,
        // B, A give the A camera listed first, then B.
        ArrayList<CameraInfo> cameras = CameraManager.getInstance().getCamerasInGroup(getContentResolver(), CameraGroupManager.getGroupId(getApplicationContext()));
        ArrayList<CameraInfo> temp = new ArrayList<>();
        ArrayList<String> serialisTemp = new ArrayList<>();
        for (CameraInfo camera : cameras) {
            if (!serialisTemp.contains(camera.getSerialNumber())) {
                serialisTemp.add(camera.getSerialNumber());
                temp.add(camera);
            }
        }
        return temp;
    }

    /**
     * Update system time displayed on the title bar.
     */
    final void updateDate() {
        ((TextView) findViewById(R.id.multi_player_tv_date)).setText(
                DeviceUtils.getDateFormat(getApplicationContext()).format(new Date()));
    }

    @Override
    public void onBackPressed() {
        // Back leaves full-screen first; only a press made outside full-screen reports the
        // duration and closes the activity.
        if (viewPager.isFullScreen()) {
            viewPager.exitFullScreen();
        } else {
            // The cast applies to the millisecond difference before the division, so 65,432 ms is
            // reported as 65 seconds.
            IPCamApplication.getInstance().trackEvent("1_MultiScreen_PlayDuration", null, (int)(System.currentTimeMillis() - startTime) / 1000);
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the activity instead of keeping it paused in the background.
        if (!isFinishing()) {
            // quit if multi-player activity is paused
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.releaseAll();
        unregisterReceiver(dateChangeReceiver);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which selects the first page.
        int value = savedInstanceState.getInt("CURRENT_PAGE_KEY");
        viewPager.setCurrentPage(value);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key matches the one read in onRestoreInstanceState.
        outState.putInt("CURRENT_PAGE_KEY", viewPager.getCurrentPage());
        super.onSaveInstanceState(outState);
    }

    final void sendPageUpdate(int page) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = page;
        // Earlier pending updates are not removed, so quick swipes deliver every page in order,
        // and the adapter ends on the last one selected.
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Posted by showControls; a fresh post replaces any pending one, so the arrows vanish five
     * seconds after the latest show.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            naviLeft.setVisibility(View.GONE);
            naviRight.setVisibility(View.GONE);
            controlsVisible = false;
        }
    };

    private DraggableViewPagerListener pageChangeListener = new DraggableViewPagerListener() {
        @Override
        public void onPageSelected(DraggableViewPager view, int position) {
            sendPageUpdate(position);

            // Calling showControls here recomputes which arrows apply to the new page; for
            // example, on the last page the right arrow is hidden.
            if (controlsVisible) {
                showControls();
            }
        }
    };

    final void showControls() {
        // In full-screen this does nothing, leaving any earlier hide timer and the visibility flag
        // unchanged.
        if (!viewPager.isFullScreen()) {
            // Removing before posting restarts the countdown instead of queueing a second hide.
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 5000);
            // Each arrow appears only when there is a page to move to in that direction.
            if (viewPager.hasPreviousPage()) {
                naviLeft.setVisibility(View.VISIBLE);
            } else {
                naviLeft.setVisibility(View.GONE);
            }
            if (viewPager.hasNextPage()) {
                naviRight.setVisibility(View.VISIBLE);
            } else {
                naviRight.setVisibility(View.GONE);
            }
            controlsVisible = true;
        }
    }

    final void hideControls() {
        naviLeft.setVisibility(View.GONE);
        naviRight.setVisibility(View.GONE);
        controlsVisible = false;
    }

    final void showTitleBar() {
        // Restarts the five-second countdown on every tap, even when the bar is already visible.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 5000);

        // Animates only when the bar is not visible, sliding it down from one bar height above its
        // place over 300 ms.
        if (titleBar.getVisibility() != View.VISIBLE) {
            Animation animation = new TranslateAnimation(
                    0, 0, -titleBar.getHeight(), 0);
            animation.setDuration(300);
            titleBar.setVisibility(View.VISIBLE);
            titleBar.startAnimation(animation);
        }
    }

    final void hideTitleBar() {
        // The bar stays visible while it slides up, and is set to GONE only when the animation
        // ends.
        if (titleBar.getVisibility() != View.GONE) {
            Animation animation = new TranslateAnimation(
                    0, 0, 0, -titleBar.getHeight());
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            titleBar.setVisibility(View.VISIBLE);
            titleBar.startAnimation(animation);
        }
    }
}
