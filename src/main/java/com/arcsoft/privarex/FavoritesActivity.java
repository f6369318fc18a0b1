/*
 * Shows a camera's favorite recorded videos as pager tabs, one RecordedVideosPage per video mode,
 * with a title bar holding a calendar button and a multi-select menu. onCreate reads the camera
 * source and flags from the launching intent, builds the title bar, then the pages, then checks
 * the DVR subscription, and finally registers a broadcast receiver. The receiver reacts to video
 * load, change and failure broadcasts by closing the loading dialog and refreshing the pager. A
 * main-thread handler turns the asynchronous subscription result and resume-time refreshes into
 * page updates. The isClosed flag stops the activity from finishing twice and makes late
 * subscription results be ignored.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.privarex.calendar.MonthActivity;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.CloudVideoLoader;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.purchase.DVRPlanActivity;
import com.arcsoft.privarex.purchase.DeviceInfoCallback;
import com.arcsoft.privarex.purchase.DvrPlanChecker;
import com.arcsoft.privarex.purchase.HemuDVRPlanPurchaseActivity;
import com.arcsoft.privarex.ui.MultiSelectMenuBar;
import com.arcsoft.privarex.ui.RecordMoreListener;
import com.arcsoft.privarex.ui.RecordedVideosPage;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.cmcc.hemuyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends BaseActivity2 implements View.OnTouchListener {
    MultiSelectMenuBar menuView;
    private CameraInfo cameraInfo;
    Context context;
    String source = "", macId = "", deviceId = "", deviceName = "";
    /**
     * Subscription id for the camera: -1 means not yet known and triggers an asynchronous lookup,
     * while 0 makes the subscribe prompt appear.
     */
    int dvrServiceId = -1;
    private ProgressDialog loadingDialog = null;
    /**
     * isClosed is set by the first back press or title tap that finishes the activity.
     */
    boolean isCloud = false, isClosed = false;
    UnderlineTabPageIndicator tabIndicator;

    /**
     * Index into pageList of the page the actions act on; it stays 0 in the code shown here.
     */
    int currentPage = 0;
    List<RecordedVideosPage> pageList;
    CancelableViewPager viewPager;
    FavoritesPagerAdapter pagerAdapter;

    private boolean fromPlayer = false;

    /**
     * Group position from a date-change broadcast that waits here until onResume applies it; -1
     * means there is none.
     */
    int pendingGroupPos = -1;

    DvrPlanChecker purchaseChecker = null;

    /**
     * Created on the main thread, so each message below runs on the UI thread even when it was
     * sent from a callback.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 redraws one item on the current page, passing that page's video
                    // mode.
                    pageList.get(currentPage).notifyItemChanged(getModeForPage(currentPage));
                    break;
                case 2:
                    // Message 2 carries the subscription id that DvrPlanChecker found, so every
                    // page gets the same id.
                    for (RecordedVideosPage page : pageList)
                        page.fetchServiceInfo(dvrServiceId);
                    if (dvrServiceId == 0) showDvrPrompt();
                    break;
                case 3:
                    // Message 3 scrolls the current page's date list to the group saved from a
                    // date-change broadcast, then clears that value so it is applied only once.
                    if (pendingGroupPos != -1) {
                        ExpandableListGridView videoList = (ExpandableListGridView) pageList
                                .get(currentPage)
                                .getView()
                                .findViewById(R.id.video_date_list);
                        videoList.setSelectedGroup(pendingGroupPos);
                    }
                    pendingGroupPos = -1;
                    pagerAdapter.notifyDataSetChanged();
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    }
    );

    RecordMoreListener pageListener = new RecordMoreListener() {

        @Override
        public void onMoreClicked() {
            Intent intent = new Intent();
            intent.setClass(FavoritesActivity.this, DVRPlanActivity.class);
            // The Hemu purchase screen replaces DVRPlanActivity when that config flag is on; both
            // get the camera source and device id.
            if (AppConfig.useHemuDvrPurchase) intent.setClass(FavoritesActivity.this, HemuDVRPlanPurchaseActivity.class);
            intent.putExtra("com.cmcc.hemuyi.src", source);
            intent.putExtra("com.cmcc.hemuyi.did", deviceId);
            startActivity(intent);
        }

        @Override
        public void onResult(boolean success, int messageId) {
            // A page reports whether an action started; on success a loading dialog shows the
            // page's message string, otherwise any open dialog is closed.
            if (success) showLoading(null, getString(messageId), false);
            else dismissLoading();
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refreshes are skipped while the multi-select menu is open or the activity is not
            // visible, so a selection in progress is not redrawn under the user.
            boolean isMenuVisible = (menuView != null && menuView.isMenuVisible());
            if (action.equals("com.cmcc.hemuyi.videochanged")) {
                dismissLoading();
                String sourceId = intent.getStringExtra("com.cmcc.hemuyi.devid");
                if (!isMenuVisible && isVisble()) {
                    // A page in edit mode is not redrawn; the next line then leaves edit mode in
                    // both cases.
                    if (!pageList.get(currentPage).isEditMode())
                        pagerAdapter.notifyDataSetChanged();
                    pageList.get(currentPage).setEditMode(false);
                }
            } else if (action.equals("com.cmcc.hemuyi.videocompleted")) {
                dismissLoading();
                String sourceId = intent.getStringExtra("com.cmcc.hemuyi.devid");
                if (!isMenuVisible && isVisble()) {
                    pagerAdapter.notifyDataSetChanged();
                    // The load attempt has ended, so the shared refreshing flag set in onCreate is
                    // cleared.
                    RecordedVideosPage.sRefreshing = false;
                }
            } else if (action.equals("com.cmcc.hemuyi.videofailed")) {
                dismissLoading();
                String sourceId = intent.getStringExtra("com.cmcc.hemuyi.devid");
                if (!isMenuVisible && isVisble()) {
                    pagerAdapter.notifyDataSetChanged();
                    RecordedVideosPage.sRefreshing = false;
                    DeviceUtils.showToast(FavoritesActivity.this.context, FavoritesActivity.this.context.getResources().getString(R.string.msg_14));
                }
            } else if (action.equals("com.cmcc.hemuyi.videodatechange")) {
                int groupPos = intent.getIntExtra("com.cmcc.hemuyi.grouppos", 0);
                // The position is only stored here; onResume sends message 3 to apply it once the
                // pager is showing again.
                pendingGroupPos = groupPos;
            } else if (action.equals("recordedvideo.statuschanged")) {
                boolean isOpen = intent.getBooleanExtra("openstatus", false);
                // While a page reports that something is open, both swiping and tab taps are
                // disabled so the user stays on that page.
                viewPager.setCanScroll(!isOpen);
                tabIndicator.setEnabled(!isOpen);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_recorded_videos_with_mode);

        // This static flag is shared by all pages; onDestroy sets it back to true.
        RecordedVideosPage.sStorageRetryDisabled = false;

        overridePendingTransition(0, 0);
        context = this;

        isCloud = getIntent().getBooleanExtra("com.cmcc.hemuyi.iscloud", false);

        fromPlayer = getIntent().getBooleanExtra("com.cmcc.hemuyi.fromplayer", false);

        dvrServiceId = getIntent().getIntExtra("com.cmcc.hemuyi.dvrserviceid",-1);

        // The camera source id is the key used for every later CameraManager lookup and for the
        // extras sent to other screens.
        source = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.src");
        cameraInfo = CameraManager.getInstance().getCameraInfo(source);
        if (isCloud) {
            RecordedVideosPage.sRefreshing = true;
            // Posting defers the cloud reload until onCreate has returned, so the loading dialog
            // opens on a window that is already set up.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Local records are cleared before the cloud load, so the list shows only what
                    // the new load returns.
                    RecordQuery.deleteAllRecords(context);
                    CloudVideoLoader.loadVideos(getApplicationContext(), null, null);
                    // This dialog stays open until a completed, failed or changed broadcast calls
                    // dismissLoading.
                    showLoading(null, getString(R.string.loading_message), false);
                }
            });
        }
        // The menu bar is created before the pages, which receive it in their constructors, and
        // the pages exist before the subscription check goes through pageList.
        initTitleBar();
        initPager();
        checkDvrSubscription();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.videochanged");
        filter.addAction("com.cmcc.hemuyi.videocompleted");
        filter.addAction("com.cmcc.hemuyi.videofailed");
        filter.addAction("com.cmcc.hemuyi.videodatechange");
        filter.addAction("recordedvideo.statuschanged");

        // Registered at the end of onCreate and unregistered in onDestroy, so the receiver lives
        // exactly as long as the activity.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the multi-select menu; only a back press with no menu open finishes
        // the activity.
        if (menuView != null && menuView.isMenuVisible()) {
            menuView.hideBar();
        } else {
            if (!isClosed) {
                isClosed = true;
                finish();
            }
        }
    }


    @Override
    protected void onDestroy() {

        // Setting the shared flag to true here and to false in onCreate ties storage retries to
        // this activity's lifetime.
        RecordedVideosPage.sStorageRetryDisabled = true;
        dismissLoading();
        Logger.info("FavoritesActivity", "OnDestroy isClosed = true");
        // Cancelling the checker stops a pending subscription lookup from posting to a finished
        // activity.
        if (purchaseChecker != null) {
            purchaseChecker.cancel();
            purchaseChecker = null;
        }
        // The pager is detached from its adapter before the pages are closed.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }
        if (pagerAdapter != null) {
            if (pageList != null) {
                pagerAdapter.closePages();
            }
        }
        if (menuView != null) menuView.hideBar();

        // The shared loader flag is reset even when no cloud load was started.
        CloudVideoLoader.setLoading(false);

        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Message 3 is sent only when the pager exists; it applies any saved group position and
        // refreshes every page.
        if (pagerAdapter != null) {
            handler.sendEmptyMessage(3);
        }
        super.onResume();
    }

    public void showDvrPrompt() {
        // The prompt shows when the activity is visible, or always on Honeycomb and later.
        if (isVisble() || DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            if (AppConfig.hasDvrService && AppConfig.useDvrPurchasePage) {
                CameraInfo info = CameraManager.getInstance().getCameraInfo(source);
                // A camera that is not found is treated the same as one whose carrier allows DVR.
                if ((info == null || info.isCarrierAllowed())) {

                    AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(context)
                            .setTitle(context.getResources().getString(R.string.bummer))
                            .setMessage(String.format(context.getResources().getString(R.string.recorded_new_dvr), DeviceUtils.getAppName(context)))
                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.dvr_subscribe, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (pageListener != null) pageListener.onMoreClicked();
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    // The dialog cannot be cancelled, so the user must press Cancel or Subscribe;
                    // Subscribe opens the same purchase screen as the pages' "more" action.
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        }
    }

    private void initTitleBar() {
        menuView = new MultiSelectMenuBar(this, macId);
        final TextView mTvTitle = (TextView) findViewById(R.id.recorded_video_tv_title);
        mTvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title works like back, and the isClosed check stops it from calling
                // finish twice.
                if (!isClosed) {
                    isClosed = true;
                    finish();
                }
            }
        });
        if (fromPlayer) {
            mTvTitle.setText(getString(R.string.my_favorites));
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setText(getString(R.string.my_favorites));
            mTvTitle.setVisibility(View.GONE);
        }
        findViewById(R.id.recorded_video_ib_calendar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("com.cmcc.hemuyi.src", source);
                intent.putExtra("com.cmcc.hemuyi.macid", macId);
                intent.putExtra("com.cmcc.hemuyi.devicename", deviceName);
                intent.putExtra("com.cmcc.hemuyi.mode", getModeForPage(currentPage));
                // If the current page is null, today's time is used as the start date for the
                // calendar.
                intent.putExtra("com.cmcc.hemuyi.fromdate", pageList.get(currentPage) == null ? System.currentTimeMillis() : pageList.get(currentPage).getCurrentDateMillis());
                Bundle bundle = new Bundle();
                // The current page's selected videos go into the bundle as a Serializable, so the
                // list given must be serializable.
                bundle.putSerializable("com.cmcc.hemuyi.datelist", (Serializable) pageList.get(currentPage).getSelectedVideos());
                intent.putExtras(bundle);
                intent.setClass(context, MonthActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void initPager() {
        viewPager = (CancelableViewPager) findViewById(R.id.vPager);
        tabIndicator = (UnderlineTabPageIndicator) findViewById(R.id.icontitle);
        pageList = new ArrayList<RecordedVideosPage>();
        // With neither schedule nor manual recording there is one page (mode 2) and the tab strip
        // is hidden. Otherwise the order is -1, 2, then 3 and 1 when supported, which
        // getModeForPage must follow.
        if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
            pageList.add(new RecordedVideosPage(this, -1, menuView, pageListener));
        } else {
            tabIndicator.setVisibility(View.GONE);
        }
        pageList.add(new RecordedVideosPage(this, 2, menuView, pageListener));
        if (AppConfig.supportScheduleRecord)
            pageList.add(new RecordedVideosPage(this, 3, menuView, pageListener));
        if (AppConfig.supportManualRecord)
            pageList.add(new RecordedVideosPage(this, 1, menuView, pageListener));

        pagerAdapter = new FavoritesPagerAdapter(this, pageList);
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);
        // Both branches start on page 0; the tab strip is linked to the pager only when there is
        // more than one tab.
        if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
            tabIndicator.setViewPager(viewPager);
            tabIndicator.setOnPageChangeListener(new FavoritesPageChangeListener(this));
            viewPager.setCurrentItem(0);
            currentPage = 0;
        } else {
            viewPager.setCurrentItem(0);
            currentPage = 0;
        }
    }

    private void checkDvrSubscription() {
        if (AppConfig.hasDvrService && AppConfig.useDvrPurchasePage) {
            CameraInfo info = CameraManager.getInstance().getCameraInfo(source);
            if (info == null || info.isCarrierAllowed()) {
                // A subscription id passed in the intent is used at once; otherwise DvrPlanChecker
                // fetches it in the background.
                if (dvrServiceId != -1) {
                    for (RecordedVideosPage page : pageList)
                        page.fetchServiceInfo(dvrServiceId);
                    if (dvrServiceId == 0) showDvrPrompt();
                } else {
                    purchaseChecker = new DvrPlanChecker(deviceId, new DeviceInfoCallback() {

                        @Override
                        public void onDeviceInfo(DeviceInfo info) {
                            // The result is dropped once the activity has finished, and otherwise
                            // sent to the main thread as message 2.
                            if (!isClosed) {
                                dvrServiceId = info.iServiceID;
                                handler.sendEmptyMessage(2);
                            }
                        }
                    });
                    purchaseChecker.start();
                }
            }
        }
    }

    // Maps a pager position to the video mode shown on that page.
    final int getModeForPage(int page) {
        // Worked example: with both record types supported, pages are [-1, 2, 3, 1], so page 2
        // gives motionMode 3 and page 3 gives smokeMode 1. With only manual supported, pages are
        // [-1, 2, 1], and page 2 gives 1.
        int smokeMode = 0;
        int motionMode = 0;
        if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord) {
            motionMode = AppConfig.supportScheduleRecord ? 3 : 1;
            smokeMode = 1;
            switch (page) {
                case 1:
                    return 2;
                case 2:
                    return motionMode;
                case 0:
                    return -1;
                case 3:
                    return smokeMode;
                default:
                    return -1;
            }
        } else {
            // With neither record type supported there is only the single mode-2 page, so every
            // index maps to 2.
            return 2;
        }
    }

    final void showLoading(String title, String message, boolean indeterminate) {
        // Any dialog already open is closed first, so at most one loading dialog exists and
        // loadingDialog always points to it.
        dismissLoading();
        loadingDialog = ProgressDialog.show(context, title, message, true, true);
        loadingDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading_anim_large));
        loadingDialog.setCancelable(true);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back key events with a repeat count of 0 are consumed, which keeps back from
                // cancelling the dialog even though it is cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    final void dismissLoading() {
        // It can be called when no dialog is open; the null check makes repeat calls do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false never consumes a touch, so the pager still handles its swipes as usual.
        return false;
    }

}
