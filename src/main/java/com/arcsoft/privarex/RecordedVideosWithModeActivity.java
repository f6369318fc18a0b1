/*
 * Shows a device's recorded videos in a tabbed pager, with one RecordedVideosPage per recording
 * mode; AppConfig flags decide which tabs exist. onCreate reads the device and source from Intent
 * extras and, for a cloud source, clears the local record cache and starts a cloud load. It then
 * builds the views and pages, checks the DVR service and registers a BroadcastReceiver for
 * video-loading broadcasts. The receiver and the main-thread Handler share fields such as macId,
 * currentPage, groupPosition, needChecked and finished. They refresh the pager adapter only when a
 * broadcast concerns macId and the multi-select menu bar is hidden. onDestroy undoes the setup,
 * unregistering the receiver and raising the static storage flag that onCreate cleared.
 */
package com.arcsoft.privarex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.arcsoft.privarex.utils.ActivityStack;
import com.arcsoft.privarex.utils.BaseActivity2;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PermissionUtils;
import com.arcsoft.privarex.utils.TimeZoneUtils2;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.viewpagerindicator.UnderlineTabPageIndicator;
import com.arcsoft.privarex.widget.CancelableViewPager;
import com.arcsoft.esd.DeviceInfo;
import com.arcsoft.homelink.entity.RecordVideoInfo;
import com.arcsoft.homelink.helper.RecordQuery;
import com.arcsoft.ipcameratablet.widget.ExpandableListGridView;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordedVideosWithModeActivity extends BaseActivity2 implements View.OnTouchListener {
    private final String logTag = "RecordedVideosActivity";

    Context context;
    /**
     * These empty defaults are replaced in onCreate by Intent extras; macId is compared with the
     * device id carried by each broadcast and changes when another device is selected.
     */
    String source = "";
    String macId = "";
    String deviceId = "";
    String deviceName = "";

    /**
     * -1 means the caller passed no id, so checkDvrService asks DvrPlanChecker for it; a value of
     * 0 leads to the subscription dialog.
     */
    int dvrServiceId = -1;
    private MaterialDialog progressDialog = null;
    boolean isCloud = false;
    /**
     * Set when a positive timestamp is passed. While it is set on a cloud source, each completed
     * broadcast schedules another reload; the checknew broadcast or onDestroy clears it.
     */
    boolean needChecked = false;
    /**
     * -1 unless the caller passes a timestamp; it is handed to CloudVideoLoader.loadVideosFrom on
     * every load.
     */
    long timestamp = -1;

    /**
     * Set when the user leaves via Back or the title. The receiver, the delayed reload and the DVR
     * callback check it so that no further work starts on a closing screen.
     */
    boolean finished = false;

    /**
     * Index into pages used by the handler, receiver, calendar button and activity result;
     * initPager sets it to 0.
     */
    int currentPage = 0;

    private TextView permissionTipView;
    private ViewGroup rootLayout;

    RecordedVideosPagerAdapter pagerAdapter;

    /** View pager. */
    CancelableViewPager viewPager;

    List<RecordedVideosPage> pages;

    private DeviceListDialog deviceListDialog;

    private DeviceSelectListener deviceChangeListener;

    /** Tab indicator. */
    UnderlineTabPageIndicator tabIndicator;

    MultiSelectMenuBar editController;

    private TextView editButton;

    private boolean fromPlayer = false;

    /** date list group to select on resume, -1 for none */
    int groupPosition = -1;

    /**
     * Created only when the service id must be fetched; onDestroy cancels it.
     */
    DvrPlanChecker serviceChecker = null;

    /**
     * Built without an explicit Looper, so it runs on the thread that constructs the activity, the
     * main thread. Message 1 refreshes the current page's items for its mode, 2 applies a fetched
     * DVR service id, 3 restores a date group after resume, and 6 updates the storage permission
     * tip.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                RecordedVideosPage page = pages.get(currentPage);
                page.notifyItemChanged(getModeForPage(currentPage));

                break;
            }
            case 2: {
                for (RecordedVideosPage page : pages) {
                    // Same work as the known-id branch of checkDvrService, now run on the main
                    // thread after DvrPlanChecker reported the id.
                    page.fetchServiceInfo(dvrServiceId);
                }

                if (dvrServiceId == 0) {
                    showNewDvrDialog();
                }

                break;
            }

            case 3:
                // groupPosition comes from a videodatechange broadcast; it is applied once and
                // reset, so later resumes do not reselect it.
                if (groupPosition != -1) {
                    RecordedVideosPage page = pages.get(currentPage);
                    ExpandableListGridView dateListView = (ExpandableListGridView) page.getView().findViewById(
                            R.id.video_date_list);
                    dateListView.setSelectedGroup(groupPosition);
                }
                groupPosition = -1;
                pagerAdapter.notifyDataSetChanged();
                break;

            case 6:
                updatePermissionTip();
                break;
            default:
                break;
            }

            // Returning false lets the Handler fall through to its own handleMessage, which the
            // base Handler leaves empty.
            return false;
        }
    });

    /**
     * Shared by every page. onMoreClicked opens the plan purchase screen, choosing between two
     * activities by an AppConfig flag; onResult shows or dismisses the progress dialog, with msg
     * used as a string resource id.
     */
    RecordMoreListener callback = new RecordMoreListener() {

        @Override
        public void onMoreClicked() {
            Intent intent = new Intent();
            if (AppConfig.useHemuDvrPurchase) {
                intent.setClass(RecordedVideosWithModeActivity.this, HemuDVRPlanPurchaseActivity.class);

            } else {
                intent.setClass(RecordedVideosWithModeActivity.this, DVRPlanActivity.class);
            }

            intent.putExtra("com.cmcc.hemuyi.src", macId);
            intent.putExtra("com.cmcc.hemuyi.did", deviceId);
            startActivity(intent);
        }

        @Override
        public void onResult(boolean start, int msg) {
            if (start) {
                showProgress(null, getString(msg), false);
            } else {
                dismissProgress();
            }
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {

            Log.i("RecordedVideosActivity", "onReceive: activityFinished=" + finished + ", " + intent.getAction());
            // Ignores broadcasts once finished is set.
            if (finished) {
                return;
            }

            String action = intent.getAction();
            boolean bEdit = false;

            // While the menu bar is open, bEdit blocks every pager refresh below.
            if (null != editController && editController.isMenuVisible()) {
                bEdit = true;
            }
            if (action.equals("com.cmcc.hemuyi.videochanged")) {
                dismissProgress();

                String devID = intent.getStringExtra("com.cmcc.hemuyi.devid");

                Log.i(logTag, "onReceive: Link_SERVER_VIDEOCHANGED, hideProgressCircle macId=" + macId + ", devID="
                        + devID + ", bEdit=" + bEdit + ", isVisble()=" + isVisble());
                // Only broadcasts for the shown device act, and only while the screen is visible.
                // The adapter is reloaded only outside edit mode, and edit mode is then cleared in
                // either case.
                if (macId.equals(devID) && bEdit == false) {

                    if (isVisble()) {
                        if (!pages.get(currentPage).isEditMode()) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                        pages.get(currentPage).setEditMode(false);
                    }
                }
            } else if (action.equals("com.cmcc.hemuyi.videocompleted")) {
                dismissProgress();

                String devID = intent.getStringExtra("com.cmcc.hemuyi.devid");

                Log.i(logTag, "onReceive: Link_SERVER_VIDEOCOMPLETED, hideProgressCircle  needChecked=" + needChecked
                        + ", macId=" + macId + ", devID=" + devID + ", bEdit=" + bEdit + ", isVisble()=" + isVisble());

                if (macId.equals(devID) && bEdit == false) {

                    if (isVisble()) {
                        pagerAdapter.notifyDataSetChanged();
                        // Clears the static refreshing flag that onCreate or a scheduled reload
                        // set.
                        RecordedVideosPage.sRefreshing = false;
                    }
                }

                // Example: opened with timestamp > 0 on a cloud source, each completed broadcast
                // clears the cached records and reloads 5000 ms later, until a checknew broadcast
                // clears needChecked. The runnable rechecks finished because it can run after the
                // user left.
                if (needChecked && isCloud) {
                    RecordedVideosPage.sRefreshing = true;

                    // reload the recorded videos after a delay
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!finished) {
                                Log.i(logTag, "enter getRecordedVideo");
                                RecordQuery.deleteAllRecords(context);
                                CloudVideoLoader.loadVideosFrom(getApplicationContext(), macId, null, timestamp);
                            }
                        }
                    }, 5000L);
                }

            } else if (action.equals("com.cmcc.hemuyi.videofailed")) {
                Log.i(logTag, "onReceive: Link_SERVER_VIDEOFAILED, hideProgressCircle");

                dismissProgress();

                String devID = intent.getStringExtra("com.cmcc.hemuyi.devid");
                if (macId.equals(devID) && bEdit == false) {

                    if (isVisble()) {
                        pagerAdapter.notifyDataSetChanged();
                        RecordedVideosPage.sRefreshing = false;

                        // The toast appears only for the shown device while visible and not
                        // editing.
                        DeviceUtils.showToast(context, context.getResources().getString(R.string.msg_14));
                    }
                }
            } else if (action.equals("com.cmcc.hemuyi.videodatechange")) {
                int grouppos = intent.getIntExtra("com.cmcc.hemuyi.grouppos", 0);
                // Only stored here; handler message 3 applies it on the next resume.
                groupPosition = grouppos;

            } else if (action.equals("recordedvideo.statuschanged")) {

                // openstatus true disables paging and the tab indicator; a missing extra counts as
                // false, which enables both.
                boolean enabled = !intent.getBooleanExtra("openstatus", false);
                if (null != viewPager) {
                    viewPager.setCanScroll(enabled);
                }
                if (null != tabIndicator) {
                    tabIndicator.setEnabled(enabled);
                }
            } else if (action.equals("com.cmcc.hemuyi.checknew")) {
                String devID = intent.getStringExtra("com.cmcc.hemuyi.devid");
                // Stops the repeating reload that completed broadcasts start.
                needChecked = false;
                if (macId.equals(devID) && bEdit == false) {
                    if (isVisble()) {
                        if (!pages.get(currentPage).isEditMode()) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                        pages.get(currentPage).setEditMode(false);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_recorded_videos_with_mode);

        // Static flag shared with the pages; cleared here and raised again in onDestroy.
        RecordedVideosPage.sStorageRetryDisabled = false;
        com.arcsoft.ipcameratablet.recordedvideos.RecordedVideosPage.skipStorageRetry = false; // a tablet's load reads this one (CloudVideoLoader), left on by My favorites
        // Zero animation resources suppress the enter transition.
        overridePendingTransition(0, 0);
        context = this;
        // get extras

        source = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.src");
        isCloud = getIntent().getBooleanExtra("com.cmcc.hemuyi.iscloud", false);
        fromPlayer = getIntent().getBooleanExtra("com.cmcc.hemuyi.fromplayer", false);
        macId = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.macid");
        deviceId = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.did");
        deviceName = (String) getIntent().getCharSequenceExtra("com.cmcc.hemuyi.devicename");
        dvrServiceId = getIntent().getIntExtra("com.cmcc.hemuyi.dvrserviceid", -1);
        timestamp = getIntent().getLongExtra("com.cmcc.hemuyi.timestamp", -1);

        if (timestamp > 0) {
            needChecked = true;
        }

        if (isCloud) {

            // Marks pages as refreshing until a completed or failed broadcast clears the flag.
            RecordedVideosPage.sRefreshing = true;

            // Posted rather than run inline, so it executes after onCreate returns, when the
            // views, pages and receiver exist. Cached records are deleted before the cloud load
            // refills them.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.i(logTag, "enter getRecordedVideo, showProgressCircle");
                    RecordQuery.deleteAllRecords(context);
                    CloudVideoLoader.loadVideosFrom(getApplicationContext(), macId, null, timestamp);
                    showProgress(null, getString(R.string.loading_message), false);
                }
            });
        }

        // Order matters: initViews creates editController, which initPager hands to every page,
        // and checkDvrService iterates pages.
        initViews();
        initPager();
        checkDvrService();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.videochanged");
        filter.addAction("com.cmcc.hemuyi.videocompleted");
        filter.addAction("com.cmcc.hemuyi.videofailed");
        filter.addAction("com.cmcc.hemuyi.videodatechange");
        filter.addAction("com.cmcc.hemuyi.checknew");
        filter.addAction("recordedvideo.statuschanged");
        // Registered on the activity and unregistered in onDestroy.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the multi-select bar; the finished flag prevents finishing twice.
        if (null != editController && editController.isMenuVisible()) {
            editController.hideBar();
        } else if (!finished) {
            finished = true;
            finish();
        }
    }

    /**
     * Does nothing unless both DVR flags are on and the source's camera, when known, is
     * carrier-allowed; a null CameraInfo passes the check.
     */
    private void checkDvrService() {
        if (!AppConfig.hasDvrService || !AppConfig.useDvrPurchasePage) {
            return;
        }

        CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(source);
        if (cameraInfo != null && !cameraInfo.isCarrierAllowed()) {
            return;
        }

        // An id passed by the caller is applied at once. Otherwise DvrPlanChecker fetches it, and
        // the callback hands it to handler message 2 so that page updates run on the main thread,
        // whatever thread calls onDeviceInfo.
        if (dvrServiceId != -1) {
            for (RecordedVideosPage page : pages) {
                page.fetchServiceInfo(dvrServiceId);
            }

            if (dvrServiceId == 0) {
                showNewDvrDialog();
            }
        } else {
            serviceChecker = new DvrPlanChecker(deviceId, new DeviceInfoCallback() {
                @Override
                public void onDeviceInfo(DeviceInfo info) {
                    if (!finished) {
                        dvrServiceId = info.iServiceID;
                        handler.sendEmptyMessage(2);
                    }
                }
            });

            serviceChecker.start();
        }
    }

    public void showNewDvrDialog() {
        // Skips when the screen is not visible on SDK levels below 11. It then repeats the flag
        // and carrier checks of checkDvrService, because handler message 2 also calls it.
        if (!isVisble() && DeviceUtils.getSdkInt() < 11) {
            return;
        }

        if (!AppConfig.hasDvrService || !AppConfig.useDvrPurchasePage) {
            return;
        }

        CameraInfo cameraInfo = CameraManager.getInstance().getCameraInfo(source);
        if (cameraInfo != null && !cameraInfo.isCarrierAllowed()) {
            return;
        }

        AlertDialog.Builder builder = UiCompatUtils.createAlertDialogBuilder(context);
        builder.setTitle(context.getResources().getString(R.string.bummer))
                .setMessage(
                        String.format(context.getResources().getString(R.string.recorded_new_dvr),
                                DeviceUtils.getDeviceName(context))).setNegativeButton(R.string.btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.dvr_subscribe, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Subscribing reuses the shared callback's purchase launch.
                        if (null != callback) {
                            callback.onMoreClicked();
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        // Not cancelable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initViews() {
        // Created before initPager, which passes it to each page.
        editController = new MultiSelectMenuBar(this, macId);
        deviceListDialog = new DeviceListDialog(context, source);
        final TextView videoTitle = (TextView) findViewById(R.id.recorded_video_tv_title);
        videoTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!finished) {
                    finished = true;
                    finish();
                }
            }
        });

        // Tapping the title finishes the activity; the title is visible only when the screen was
        // opened from the player.
        if (fromPlayer) {

            videoTitle.setText(deviceName);
            videoTitle.setVisibility(View.VISIBLE);
        } else {

            videoTitle.setText(deviceName);
            videoTitle.setVisibility(View.GONE);
        }

        // Selecting a different device updates macId, the camera name label and the adapter;
        // reselecting the current device does nothing.
        deviceChangeListener = new DeviceSelectListener() {

            @Override
            public void onDeviceSelected(String mac, String name) {
                if (!macId.equals(mac)) {
                    macId = mac;
                    final TextView textView = (TextView) findViewById(R.id.camera_name);
                    textView.setText(name);
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        };

        rootLayout = (ViewGroup) findViewById(R.id.recorded_root_ll);
        // calendar button
        findViewById(R.id.recorded_video_ib_calendar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Show calendar window

                Intent intent = new Intent();
                intent.putExtra("com.cmcc.hemuyi.src", source);
                intent.putExtra("com.cmcc.hemuyi.macid", macId);
                intent.putExtra("com.cmcc.hemuyi.devicename", deviceName);
                // Passes the current page's mode, its date (or the current time when the page is
                // null) and its selected videos as a Serializable list.
                intent.putExtra("com.cmcc.hemuyi.mode", getModeForPage(currentPage));
                intent.putExtra("com.cmcc.hemuyi.fromdate",
                        (pages.get(currentPage) == null) ? System.currentTimeMillis() : pages.get(currentPage)
                                .getCurrentDateMillis());
                Bundle args = new Bundle();
                args.putSerializable("com.cmcc.hemuyi.datelist", (Serializable) pages.get(currentPage)
                        .getSelectedVideos());
                intent.putExtras(args);
                intent.setClass(context, MonthActivity.class);
                context.startActivity(intent);

            }
        });

        // Edit button with listener
        editButton = (TextView) findViewById(R.id.recorded_video_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an event, then calls onResume on every page.
                IPCamApplication.getInstance().logEvent("1_Favorite_EditList");

                RecordedVideosPage page;
                if (null != pages) {
                    for (Iterator<RecordedVideosPage> iterator = pages.iterator(); iterator.hasNext();) {
                        page = iterator.next();
                        page.onResume();
                    }
                }

            }
        });
    }

    /**
     * Maps a tab position to a mode value; with none of the three flags set, it always returns 2.
     * Example: with showEventTab on, position 0 gives 4. Position 2 gives 3 when
     * supportScheduleRecord is set, else 1. Position 1 keeps 2, position 3 gives 1, and any other
     * position gives -1.
     */
    final int getModeForPage(int position) {
        int mode = 2;
        if (!AppConfig.supportScheduleRecord && !AppConfig.supportManualRecord && !AppConfig.showEventTab) {
            // no extra tab is available
            return mode;
        }
        switch (position) {
        case 0:
            mode = AppConfig.showEventTab ? 4 : -1;
            break;
        case 1:
            // keeps the default mode
            break;
        case 2:
            mode = AppConfig.supportScheduleRecord ? 3 : 1;
            break;
        case 3:
            mode = 1;
            break;
        default:
            mode = -1;
            break;
        }

        return mode;
    }

    /**
     * Builds pages in order: a mode -1 page only when one of the three flags is set (otherwise the
     * tab indicator is hidden), then mode 2, then modes 3, 1 and 4 as their flags allow. Example:
     * with the schedule and event flags on, the modes are -1, 2, 3, 4.
     */
    private void initPager() {

        viewPager = (CancelableViewPager) findViewById(R.id.vPager);
        tabIndicator = (UnderlineTabPageIndicator) findViewById(R.id.icontitle);

        pages = new ArrayList<RecordedVideosPage>();
        if (AppConfig.supportScheduleRecord || AppConfig.supportManualRecord || AppConfig.showEventTab) {
            pages.add(new RecordedVideosPage(this, -1, editController, callback));
        } else {
            tabIndicator.setVisibility(View.GONE);
        }

        pages.add(new RecordedVideosPage(this, 2, editController, callback));
        if (AppConfig.supportScheduleRecord) {
            pages.add(new RecordedVideosPage(this, 3, editController, callback));
        }

        if (AppConfig.supportManualRecord) {
            pages.add(new RecordedVideosPage(this, 1, editController, callback));
        }

        if (AppConfig.showEventTab) {
            pages.add(new RecordedVideosPage(this, 4, editController, callback));
        }

        pagerAdapter = new RecordedVideosPagerAdapter(this, pages);
        viewPager.setOnTouchListener(this);
        viewPager.setAdapter(pagerAdapter);
        // With a single page, the indicator is never attached to the pager.
        if (!AppConfig.supportScheduleRecord && !AppConfig.supportManualRecord && !AppConfig.showEventTab) {
            viewPager.setCurrentItem(0);
            currentPage = 0;
            return;
        }
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new RecordedVideosPageListener(this));

        viewPager.setCurrentItem(0);
        currentPage = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        return false;
    }

    @Override
    protected void onDestroy() {

        // Raises the static flag that onCreate clears.
        RecordedVideosPage.sStorageRetryDisabled = true;
        dismissProgress();
        Log.i("RecordedVideosActivity", "OnDestroy isClosed = true");

        if (null != serviceChecker) {
            serviceChecker.cancel();
            serviceChecker = null;
        }

        if (deviceListDialog != null) {
            deviceListDialog.dismiss();
            deviceListDialog = null;
        }

        // The pager is detached from its adapter before the adapter's refreshPages runs.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }

        if (pagerAdapter != null && pages != null) {
            pagerAdapter.refreshPages();
        }

        if (editController != null) {
            editController.hideBar();
        }

        needChecked = false;
        // Clears CloudVideoLoader's loading state before the receiver is removed.
        CloudVideoLoader.setLoading(false);
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        ActivityStack.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Message 3 is queued, so it runs after onResume returns.
        if (pagerAdapter != null) {
            handler.sendEmptyMessage(3);
        }
        TimeZoneUtils2.updateTimeZone(this);
        // Checked on every resume, so the tip follows permission changes made while the screen was
        // away.
        handler.sendEmptyMessageDelayed(6, 400L);

        for (RecordedVideosPage page : pages) {
            page.resetTransition();
        }

        super.onResume();
    }

    /**
     * Relies on rootLayout having three children without the tip; the tip sits at index 1, so four
     * children means it is present. Granted permissions remove the tip, and missing ones inflate
     * and insert it once.
     */
    final void updatePermissionTip() {
        if (PermissionUtils.arePermissionsGranted(this, PermissionUtils.storagePermissions)) {
            if (rootLayout.getChildCount() == 4) {
                rootLayout.removeViewAt(1);
            }
        } else {
            if (rootLayout.getChildCount() == 3) {
                View tipView = LayoutInflater.from(this).inflate(R.layout.permission_tip, null);
                permissionTipView = (TextView) tipView.findViewById(R.id.permission_tip_tv);
                String storageName = PermissionUtils.getPermissionName(this, 1);
                String permissionStorageTip = String.format(getResources().getString(R.string.permission_storage_content_stub),
                        getResources().getString(R.string.my_favorites), storageName);
                permissionTipView.setText(permissionStorageTip);
                rootLayout.addView(tipView, 1);
            }
        }
    }

    /**
     * Any existing dialog is dismissed first, so only one progressDialog is held. The new dialog
     * is indeterminate and not cancelable, and its key listener consumes the first Back press.
     */
    final void showProgress(String title, String message, boolean cancelable) {
        dismissProgress();
        progressDialog = new MaterialDialogBuilder(this).setIndeterminate(true, 0).setCancelable(false).build();
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
    }

    /**
     * The field is nulled after dismissing, so repeated calls from broadcasts and onDestroy do
     * nothing.
     */
    final void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 carries a RecordVideoInfo in the tempInfo extra, which is shared from the
        // current page.
        switch (resultCode) {
        case RESULT_CANCELED:
            break;
        case 1:// share from menu bar
            RecordVideoInfo info = (RecordVideoInfo) data.getParcelableExtra("tempInfo");
            if (null != pages) {
                pages.get(currentPage).shareVideoFromMenu(info);
            }
            break;

        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
