/*
 * Runs the tablet home page: the user's cameras are shown as a paged grid of four cells per page,
 * with a sliding drawer for motion and sound notices. onInit shows the camera list saved in the
 * local database first, then asks the server for the current list; both results pass through
 * mergeCameraList into cameraItems. A refresh message on timerHandler then rebuilds the pages
 * (updateGridViews), requests thumbnails for the visible cells (refreshDevicePreviews) and keeps
 * relay buffers for the shown page (updateLiveViewers). Broadcast receivers, handler messages and
 * the lifecycle methods change that shared state from outside, and onPause and onResume stop and
 * restart previews, receivers and logins. Several dialogs share the one dialog field, so showing a
 * new one usually dismisses the one before.
 */
package com.arcsoft.ipcameratablet;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.ui.ShareDialogController;
import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.EventsActivity;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.arcsoft.privarex.Region;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventReporter;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.AccountResultListener;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.closeli.data.AccountBean;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.data.GroupCameraRef;
import com.arcsoft.privarex.database.CameraDao;
import com.arcsoft.privarex.database.CameraDbWriter;
import com.arcsoft.privarex.camera.CameraGroupManager;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.arcsoft.privarex.database.CameraSortIndexComparator;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.image.TcpBuffer;
import com.arcsoft.privarex.image.TcpBufferFactory;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.player.GetDevicePreviewManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.service.ServiceToken;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.update.CheckAppUpdateCallback;
import com.arcsoft.esd.CheckCompatibilityRet;
import com.arcsoft.privarex.update.CheckCameraCallback;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.ActivityStack;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.DownloadCallback;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.MultiDirectionSlidingDrawer;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.homelink.LinkService;
import com.arcsoft.ipcameratablet.display.DisplayInfo;
import com.arcsoft.ipcameratablet.widget.PageListener;
import com.arcsoft.ipcameratablet.widget.CellLayout;
import com.arcsoft.ipcameratablet.widget.ScrollLayout;
import com.cmcc.hemuyi.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page controller attached to a host activity and root view; the activity feeds it lifecycle,
 * key, intent and activity-result calls through the overridden hooks below.
 */
@TargetApi(11)
public class MainTabletPage extends ShareDialogController {

    /**
     * What codes for timerHandler and mainHandler. requestRefresh and the delayed refresh only
     * queue messageRefreshList when none is already waiting, so a burst of changes rebuilds the
     * grid once.
     */
    private final int messageRefreshList = 1;
    private final int messageRefreshDelayed = 2;
    /**
     * refreshDevicePreviews never ends its range below this position, so a refresh asks for at
     * least positions 0 through 7 when it starts at 0.
     */
    private final int minPreviewIndex = 7;

    private final int messageLoadFailed = 8;
    private final int messageUpdateCheck = 9;
    private final int messageTimeout = 10;
    private final int messageNetworkChanged = 11;
    private final int messageRefreshCameras = 12;

    /**
     * Token from LinkServiceUtils.bindService in onInit, handed back to unbindService in onFinish.
     */
    private ServiceToken serviceConnection = null;

    /**
     * The one loading dialog; showLoadingDialog always dismisses the previous one before replacing
     * it.
     */
    private ProgressDialog loadingDialog = null;
    /**
     * Set in onInit to the larger display side, with mScreenHeightPixel the smaller, so the pair
     * reads as landscape whatever the current orientation.
     */
    private int mScreenWidthPixel;
    private int mScreenHeightPixel;


    /**
     * Shared writer that saves each server list; shut down in onFinish.
     */
    CameraDbWriter cameraDatabase;

    /**
     * Decoded in onInit and recycled in onFinish.
     */
    private Bitmap disconnectedBitmap;
    private Bitmap standbyBitmap;

    /**
     * Copied from UserSession in onInit and passed again on every P2P or cloud re-login from
     * onResume and the network-change message.
     */
    String username = null;
    String password = null;
    String cloudToken = null;
    String serverAddress = null;

    /**
     * Runs the thumbnail fetches; onFinish stops it and sets the field to null, so later users
     * check for null first.
     */
    GetDevicePreviewManager previewManager;
    /**
     * Background looper started in onInit; onFinish empties thumbnailHandler's queue before
     * quitting the thread.
     */
    private HandlerThread thumbnailThread;
    Handler thumbnailHandler;

    /**
     * onFinish calls exitApp only while this is false and the activity is finishing.
     */
    boolean exitHandled = false;
    /**
     * True from onPause until the next onResume; a load failure or an invalid-token broadcast in
     * that time sets pendingRefresh instead of showing a dialog.
     */
    boolean paused2 = false;

    /**
     * Master list of the shown cameras, one CameraItem per serial. pageAdapter starts over the
     * whole list, and showPage later replaces it with the adapter of the current page's grid.
     */
    ArrayList<CameraItem> cameraItems = new ArrayList<>();
    CameraListAdapter pageAdapter = new CameraListAdapter(this, cameraItems, 0);
    /**
     * Process-wide camera registry shared with other pages; the local and server loads fill it.
     */
    CameraManager cameraManager = CameraManager.getInstance();
    /**
     * Set while paused when a load fails or a token is reported invalid; each onResume clears it.
     */
    boolean pendingRefresh = false;
    /**
     * Read from preferences when the page is built; the first successful server list clears it in
     * memory and in preferences.
     */
    boolean firstShow;

    /**
     * 1 asks for the event playback of a notice once the list is known; it is set to -1 once used
     * so the launch happens only one time.
     */
    public int mStartResult;
    /**
     * True after this page launches another activity and until the next onResume. While set, the
     * unread-notice marking, the update dialog and the automatic single-camera preview are
     * skipped.
     */
    boolean startingActivity = false;
    boolean loginPending = false;
    /**
     * Set by openAddCamera; the next onResume clears it and refreshes the camera status once.
     */
    boolean addCameraPending = false;
    /**
     * Set after each successful server list; onResume then shows the bind-phone prompt when the
     * config requires it.
     */
    boolean bindPhonePending = false;

    /**
     * Serial of the camera last opened from this page; onResume clears it.
     */
    private String lastPlayedSrc = null;
    /**
     * Shared slot for the exit, connection-failed, load-failed, update and troubleshooting
     * dialogs.
     */
    AlertDialog dialog;
    /**
     * Dismissed and cleared in onPause.
     */
    AlertDialog bindPhoneDialog;

    /**
     * Overlay whose touch listener returns true, so it takes every touch that lands on it.
     */
    private View freezeView;

    // multi page
    LinearLayout.LayoutParams cellLayoutParams;

    int gridOffset = 0;
    int gridSpan = 0;

    /**
     * Parallel to pageItems: index i holds page i's grid and the items it shows; updateGridViews
     * rebuilds both.
     */
    ArrayList<CellLayout> cellLayouts = new ArrayList<>();
    ArrayList<ArrayList<CameraItem>> pageItems = new ArrayList<>();

    /**
     * Horizontal pager that holds one LinearLayout per grid.
     */
    ScrollLayout pageScrollLayout;
    /**
     * Present only when AppConfig.notificationHelperEnabled; onPause and onResume switch its
     * interval through setInterval.
     */
    private CameraListUpdater notificationHelper;
    /**
     * The grid of the current page; refreshDevicePreviews reads its visible range.
     */
    private CellLayout currentCellLayout;
    /**
     * Kept within 0 to pageCount - 1 by updateGridViews, and 0 when there are no pages.
     */
    private int currentPage = 0;
    private int pageCount = 0;
    /**
     * Previous and next page arrows; showPage hides whichever has no page to go to.
     */
    View pageBeforeButton;
    View pageAfterButton;

    /**
     * Replaced on each queryCameraUpdates with one ItemTag per camera serial.
     */
    HashMap<String, ItemTag> previewTasks = new HashMap<>();

    // notification
    final ArrayList<ItemInfo> notificationItems = new ArrayList<>();
    NotificationListAdapter notificationAdapter = new NotificationListAdapter(this);
    /**
     * Motion and sound notices received while the page is open; their count drives the
     * notification bar.
     */
    final ArrayList<NotificationItem> pendingNotifications = new ArrayList<>();
    /**
     * Warning shown before a camera with a stored schedule is switched by hand; one at a time.
     */
    private AlertDialog scheduleDialog = null;
    /**
     * Created while the page is built, so it runs on the looper of the thread that builds the
     * page.
     */
    Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageRefreshDelayed:
                    // Queues a list refresh in three seconds unless one is already waiting.
                    if (!timerHandler.hasMessages(messageRefreshList)) {
                        timerHandler.sendEmptyMessageDelayed(messageRefreshList, 3000);
                    }
                    break;
                case messageTimeout:
                    dismissLoadingDialog();
                    showConnectFailedDialog();
                    break;
            }
        }

    };
    /**
     * Relay buffers kept for the cameras of the shown page, keyed by serial. nextLiveViewers is
     * the staging map that prepareTcpBuffers fills and updateLiveViewers swaps in.
     */
    private HashMap<String, TcpBuffer> liveViewers = new HashMap<>();
    HashMap<String, TcpBuffer> nextLiveViewers = new HashMap<>();
    /**
     * Handler for the refresh, status, load-failure, update-check and network messages; it runs on
     * the looper of the thread that builds the page.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case messageRefreshList:
                    Logger.error("MainTabletPage", "timerHandler handleMessage");
                    // Pages are rebuilt first so that currentCellLayout is current; (0, 0) then
                    // tells refreshDevicePreviews to take that grid's visible range.
                    updateGridViews();
                    refreshDevicePreviews(0, 0);
                    break;
                case messageRefreshCameras:
                    refreshCameraStatus();
                    break;
                case messageLoadFailed: {
                    dismissLoadingDialog();
                    // While paused the failure is only remembered; the dialog would appear over
                    // another activity.
                    if (paused2) {
                        pendingRefresh = true;
                    } else {
                        showLoadCameraFailedDialog();
                    }
                    break;
                }
                case messageUpdateCheck:
                // 10013 is the periodic check that onResume schedules thirty minutes ahead; both
                // codes run the same client and firmware check.
                case 10013: {
                    Logger.error("MainTabletPage", "TimeTest MainActivity onResume start 6: " + System.currentTimeMillis());
                    checkCameraFirmware();
                    break;
                }
                case messageNetworkChanged: {
                    Logger.info("MainTabletPage", "Network changed");
                    // Re-login only when the network is back and P2P reports no login, so a brief
                    // drop does not end a live session.
                    if (NetworkUtils.isNetworkAvailable() && !P2pManager.isLoggedIn()) {
                        P2pManager.login(activity, LinkServiceUtils.getHandler(), cloudToken, username, password, serverAddress);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Registered in onResume and unregistered in onPause. A network-state broadcast with the
     * network up schedules the P2P re-login check twenty seconds later.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equalsIgnoreCase("com.cmcc.hemuyi.NetworkStateChanged")
                    && NetworkUtils.isNetworkAvailable()) {
                timerHandler.sendEmptyMessageDelayed(messageNetworkChanged, 20 * 1000);
            }
        }
    };
    /**
     * Registered in onInit for the camera, login and notification actions, and unregistered in
     * onFinish; each branch maps one broadcast action to a list or state change.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if ("com.cmcc.hemuyi.DeleteCamera".equalsIgnoreCase(action)) {
                // The extra carries the serial of the deleted camera; removeCameraById ignores a
                // serial that is not shown.
                removeCameraById(intent.getStringExtra("com.cmcc.hemuyi.src"));
            } else if ("com.cmcc.hemuyi.AddCamera".equalsIgnoreCase(action)) {
                fetchCameraList();
            } else if ("com.cmcc.hemuyi.logincompleted".equalsIgnoreCase(action)) {
                Logger.error("MainTabletPage", "onReceive login completed");
                fetchCameraList();
                // After a login the list is fetched again and the update check follows 200 ms
                // later; the login is then no longer pending.
                timerHandler.sendEmptyMessageDelayed(messageUpdateCheck, 200);
                loginPending = false;
            } else if ("init.cameralist.completed".equalsIgnoreCase(action)) {
                loadCameraListFromLocal();
            } else if ("com.cmcc.hemuyi.close.activities".equalsIgnoreCase(action)) {
                dismissLoadingDialog();
            } else if ("com.cmcc.hemuyi.UpdateCameraStubStatus".equalsIgnoreCase(action)) {
                // A missing extra reads as -1, so only a positive count refreshes the status.
                int changed = intent.getIntExtra("com.cmcc.hemuyi.UpdateStubStatus", -1);
                if (changed > 0) {
                    refreshCameraStatus();
                }
            } else if ("com.cmcc.hemuyi.DeviceStatusChange".equalsIgnoreCase(action)) {
                String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                int status = intent.getIntExtra("com.cmcc.hemuyi.status", -1);
                // The status value 1 turns cloud recording on for that serial; any other value
                // turns it off.
                updateCameraState(src, status);
            } else if ("com.cmcc.hemuyi.InvalidToken".equalsIgnoreCase(action)) {
                if (paused2) {
                    pendingRefresh = true;
                }
            } else if ("com.cmcc.hemuyi.RefreshCamearList".equalsIgnoreCase(action)) {
                requestRefresh();
            } else if ("com.cmcc.hemuyi.ReceivedNotification".equalsIgnoreCase(action)) {
                // Motion (0) and sound (1) notices join the notification list; others are ignored.
                String title = intent.getStringExtra("com.cmcc.hemuyi.NotificationTitle");
                // The title is matched case-insensitively against the localized string or its
                // English text: "sound detection" gives 1, "Motion Detection" gives 0, and a null
                // or other title gives -1.
                int type = title == null ? -1 : title.equalsIgnoreCase(activity.getString(R.string.motion_detect))
                        || title.equalsIgnoreCase("Motion detection") ? 0 : title.equalsIgnoreCase(activity.getString(R.string.audio_detect))
                        || title.equalsIgnoreCase("Sound detection") ? 1 : -1;
                // Notices are dropped while a forced app download runs.
                if (type >= 0 && !UpdateManager.isForcedDownloading()) {
                    NotificationItem item = new NotificationItem(MainTabletPage.this);
                    item.type = type;
                    item.message = title;
                    item.cameraId = intent.getStringExtra("com.cmcc.hemuyi.NotificationDeviceId");
                    pendingNotifications.add(item);
                    refreshNotifications();
                }
            }
        }

    };
    /**
     * Kept in fields so the same instance can be added and removed: loginListener goes to
     * P2pManager after each server list and is taken off in onFinish, and cameraCheckCallback
     * answers every queryCameraUpdates.
     */
    EventCallback loginListener = new MainTabletPage$45(this);
    CheckCameraCallback cameraCheckCallback = new MainTabletPage$46(this);
    final DownloadCallback downloadCallback = new MainTabletPage$47(this);
    AccountResultListener cloudLoginListener = new MainTabletPage$48(this);
    // Handles the camera broadcasts that actionReceiver has no branch for.
    private BroadcastReceiver cameraSettingsReceiver = new MainTabletPage$36(this);

    /**
     * startType becomes mStartResult; the first-show flag is read from preferences before onInit
     * runs.
     */
    public MainTabletPage(Activity activity, View root, int startType) {
        super(activity, root);
        mStartResult = startType;
        firstShow = isFirstShow(activity);
    }

    /**
     * The thumbnail thread and layout parameters must exist before the views are bound and the
     * lists arrive. The cached list is then shown at once while the server list loads; both loads
     * run on AsyncTasks and return to the main thread.
     */
    @Override
    protected void onInit() {
        super.onInit();

        disconnectedBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ico_grid_disconnected);
        standbyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_grid_standby);

        final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().
                getMetrics(mDisplayMetrics);

        // For a 800 x 1280 portrait display, the width becomes 1280 and the height 800.
        mScreenWidthPixel = mDisplayMetrics.widthPixels > mDisplayMetrics.heightPixels ?
                mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;
        mScreenHeightPixel = mDisplayMetrics.widthPixels < mDisplayMetrics.heightPixels ?
                mDisplayMetrics.widthPixels : mDisplayMetrics.heightPixels;
        Logger.error("MainTabletPage",
                "mScreenWidthPixel : " + mScreenWidthPixel + "mScreenHeightPixel : "
                        + mScreenHeightPixel
                        + " mScreenDensity : "
                        + DeviceUtils.getDensity(activity)
                        + " mDisplayMetrics.scaledDensity : "
                        + mDisplayMetrics.scaledDensity
                        + " mDisplayMetrics.densityDpi : "
                        + mDisplayMetrics.densityDpi);

        username = UserSession.userName;
        password = UserSession.password;
        cloudToken = UserSession.getToken();
        serverAddress = UserSession.unifiedId;
        // The thread is started before its looper is asked for, since getLooper waits on a running
        // thread.
        thumbnailThread = new HandlerThread("UpdateThumbnailThread");
        thumbnailThread.start();
        thumbnailHandler = new Handler(thumbnailThread.getLooper());

        initLayoutParams();
        bindViews();

        cameraDatabase = CameraDbWriter.getInstance();
        previewManager = new GetDevicePreviewManager(activity);
        serviceConnection = LinkServiceUtils.bindService(activity, null);

        IntentFilter settingsFilter = new IntentFilter();
        settingsFilter.addAction("com.cmcc.hemuyi.SetDeviceName");
        settingsFilter.addAction("com.cmcc.hemuyi.SetDeviceTimeZone");
        settingsFilter.addAction("com.cmcc.hemuyi.GetDevicePreview");
        settingsFilter.addAction("com.cmcc.hemuyi.UpdateCameraFirmware");
        // Settings broadcasts go to their own receiver; the remaining actions go to actionReceiver
        // below.
        registerAppReceiver(cameraSettingsReceiver, settingsFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.DeleteCamera");
        filter.addAction("com.cmcc.hemuyi.AddCamera");
        filter.addAction("com.cmcc.hemuyi.logincompleted");
        filter.addAction("init.cameralist.completed");
        filter.addAction("com.cmcc.hemuyi.close.activities");
        filter.addAction("com.cmcc.hemuyi.UpdateCameraStubStatus");
        filter.addAction("com.cmcc.hemuyi.DeviceStatusChange");
        filter.addAction("com.cmcc.hemuyi.InvalidToken");
        filter.addAction("com.cmcc.hemuyi.RefreshCamearList");
        // The notice action is only registered when the config enables notices, so otherwise the
        // ReceivedNotification branch is never reached.
        if (AppConfig.receiveNotification) {
            filter.addAction("com.cmcc.hemuyi.ReceivedNotification");
        }

        registerAppReceiver(actionReceiver, filter);

        // Local first, server second; the server list overwrites the cached entries through
        // mergeCameraList when it arrives.
        loadCameraListFromLocal();
        fetchCameraList();

        if (AppConfig.backgroundTaskEnabled) {
            // Loads the camera groups from the server on a separate thread.
            runBackgroundTask();
        }


        if (AppConfig.notificationHelperEnabled) {
            // Any helper left from an earlier onInit is stopped before a new one starts, so only
            // one helper runs.
            if (notificationHelper != null) {
                notificationHelper.stop();
                notificationHelper = null;
            }

            notificationHelper = new CameraListUpdater(this);
            notificationHelper.start();
        }

    }


    /**
     * From API 26 the receiver is registered with the not-exported flag, so broadcasts from other
     * apps are not delivered to it.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 26) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    private void initLayoutParams() {
        // Display metrics are set up before any grid is built; updateGridViews later reads
        // DisplayInfo.offsetX.
        DisplayInfo.initMetrics(activity);
        cellLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Binds the notification views, the pager with its arrows, and the buttons for the drawer,
     * adding a camera and the store.
     */
    private void bindViews() {
        // init notification view

        initNotificationViews();
        pageScrollLayout = (ScrollLayout) findView(R.id.views);
        pageBeforeButton = findView(R.id.view_before);
        pageBeforeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageScrollLayout.scrollToPrevious();
            }
        });
        pageAfterButton = findView(R.id.view_after);
        pageAfterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageScrollLayout.scrollToNext();
            }
        });

        findView(R.id.main_btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });

        findView(R.id.add_new_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddCamera();
            }
        });

        // The store entry is shown and wired only when the config enables it; otherwise it keeps
        // its layout visibility.
        if (AppConfig.showStore) {
            findView(R.id.rl_buy_simplicam).setVisibility(View.VISIBLE);
            findView(R.id.rl_buy_simplicam).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSimplicamStore();
                }
            });
        }

        freezeView = findView(R.id.main_freeze_view);
        freezeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    @Override
    protected void onFinish() {
        dismissLoadingDialog();
        clearClientUpdateInfo();

        // The shared dialog is only dismissed while the activity is not finishing.
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        activity.unregisterReceiver(actionReceiver);
        activity.unregisterReceiver(cameraSettingsReceiver);
        LinkServiceUtils.unbindService(serviceConnection);
        P2pManager.removePeerListener(loginListener);

        UpdateManager.setSuppressed(false);

        if (previewManager != null) {
            previewManager.stopAll();
            previewManager = null;
        }

        // Each camera's update progress is cancelled before the list is cleared, since clearing it
        // loses the references.
        for (CameraItem item : cameraItems) {
            item.camera.cancelUpdateProgress2();
        }

        if (disconnectedBitmap != null) {
            disconnectedBitmap.recycle();
        }

        if (standbyBitmap != null) {
            standbyBitmap.recycle();
        }

        if (cameraItems != null) {
            cameraItems.clear();
        }

        if (thumbnailHandler != null) {
            // Pending thumbnail work is dropped before the looper quits, so nothing queued runs
            // during shutdown.
            thumbnailHandler.removeCallbacksAndMessages(null);
        }

        if (thumbnailThread != null) {
            thumbnailThread.quit();
        }

        if (cameraDatabase != null) {
            cameraDatabase.shutdown();
        }

        if (notificationHelper != null) {
            notificationHelper.stop();
            notificationHelper = null;
        }

        if (!exitHandled && activity.isFinishing()) {
            exitApp();
        }
    }

    @Override
    public void onResume() {
        paused2 = false;
        pendingRefresh = false;

        if (addCameraPending) {
            addCameraPending = false;
            refreshCameraStatus();
        }

        // Back in the foreground and no camera is being viewed, so incoming notices are not taken
        // as being for an open player.
        AppConfig.inBackground = false;
        AppConfig.currentDeviceId = null;

        // Without a network P2P is marked offline, the user is told, and previews are stopped
        // rather than left to fail.
        if (!NetworkUtils.isNetworkAvailable()) {
            P2pManager.setNetworkStatus(false);
            showConnectFailedDialog();

            if (previewManager != null) {
                previewManager.stopAll();
            }
        } else {
            // Each session is re-logged only when it reports itself logged out, using the
            // credentials copied in onInit.
            if (!P2pManager.isLoggedIn()) {
                Logger.info("MainTabletPage", "P2p is now offline, try to login...");
                P2pManager.login(activity, LinkServiceUtils.getHandler(), cloudToken, username, password, serverAddress);
            }

            if (!UserSession.isLoggedIn()) {
                Logger
                        .info("MainTabletPage", "cloud is now offline, try to login...");
                UserSession
                        .login(activity, username, password, cloudToken, serverAddress, cloudLoginListener);
            }

            if (previewManager != null) {
                previewManager.resumeAll();
            }
        }
        Logger.error("MainTabletPage", "TimeTest MainActivity onResume start: " + System.currentTimeMillis());
        // The old periodic check is removed first, so only one is ever queued and each resume
        // restarts the thirty-minute wait.
        timerHandler.removeMessages(10013);
        timerHandler.sendEmptyMessageDelayed(10013, 30 * 60 * 1000);

        // Coming back from an activity this page opened keeps the unread marks; any other resume
        // marks every camera as having unread notices.
        if (!startingActivity) {
            if (cameraItems != null) {
                for (CameraItem item : cameraItems) {
                    item.camera.setUnreadNotice(true);
                }
            }
        }

        startingActivity = false;

        requestRefresh();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
        // Paired with the unregister in onPause, so the receiver is registered only while the page
        // is in front.
        registerAppReceiver(networkReceiver, filter);

        // The prompt only returns on resume when binding is both prompted and mandatory.
        if (bindPhonePending && AppConfig.bindPhonePromptEnabled && AppConfig.bindPhoneMandatory) {
            showBindPhoneDialog();
        }

        if (notificationHelper != null) {
            notificationHelper.setInterval(false);
        }

        lastPlayedSrc = null;
    }

    @Override
    public void onPause() {
        paused2 = true;

        // Matches the register in onResume.
        activity.unregisterReceiver(networkReceiver);
        releaseLiveViewers();

        if (previewManager != null) {
            previewManager.pauseAll();
        }

        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
            bindPhoneDialog = null;
        }

        if (notificationHelper != null) {
            notificationHelper.setInterval(true);
        }

        super.onPause();
    }

    @Override
    public void onHide() {
        dismissLoadingDialog();
        super.onHide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirmDialog();
            return true;
        }

        return false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mStartResult = intent.getIntExtra("com.cmcc.hemuyi.startresult", 0);
        if (mStartResult == 1) {
            mStartResult = -1;
            String src = intent.getStringExtra("com.cmcc.hemuyi.src");
            // The event start time defaults to -1 when the intent carries none.
            long startTime = intent.getLongExtra("com.cmcc.hemuyi.EventStartTime", -1);

            for (CameraItem item : cameraItems) {
                // The serial is matched case-insensitively, and only the first match is used.
                if (item.camera.getSerialNumber().equalsIgnoreCase(src)) {
                    for (int i = 0; i < notificationItems.size(); i++) {
                        ItemInfo info = notificationItems.get(i);
                        if (info != null && info.title == item.camera.getSerialNumber()
                                && info.count == 2
                                && isVersionLess(getAppVersionName(), info.subtitle)) {
                            return;
                        }
                    }

                    startPlaybackActivity(item.camera, startTime);

                    break;
                }
            }
        }

    }

    /**
     * Loads the cached list on a pool thread, applies the stored source type and priority, and
     * shows the result; no server call is made.
     */
    private void loadCameraListFromLocal() {
        Logger.info("MainTabletPage", "start GetCameraList from local DB");
        new AsyncTask<Void, Void, List<CameraInfo>>() {

            @Override
            protected List<CameraInfo> doInBackground(Void... params) {
                // The saved cameras join the camera manager too, so the other pages find them.
                cameraManager.loadLocalCameras(activity, username);
                List<CameraInfo> cams = cameraManager.getCameras();
                applyDatabaseFields(cams);
                return cams;
            }

            @Override
            protected void onPostExecute(List<CameraInfo> cams) {
                // onPostExecute runs on the main thread, so cameraItems and the grid change only
                // there.
                super.onPostExecute(cams);
                // A list that arrives after the page has closed (log out) is dropped.
                if (isFinished()) {
                    return;
                }
                mergeCameraList(cams);
                for (CameraItem item : cameraItems) {
                    // Every camera is asked for its thumbnail before the grid is built from the
                    // merged list.
                    item.camera.requestThumbnailPreview(activity);
                }
                updateGridViews();
                refreshDevicePreviews(0, 0);
                Logger.info("MainTabletPage", "end GetCameraList from local DB");
            }
        }.execute();
    }

    /**
     * Shows a loading dialog and fetches the server list; a null result becomes messageLoadFailed,
     * and a list is merged, saved and used for the first-show actions.
     */
    final void fetchCameraList() {
        showLoadingDialog(null, getString2(R.string.loading_message), false);

        new AsyncTask<Void, Void, List<CameraInfo>>() {

            @Override
            protected List<CameraInfo> doInBackground(Void... params) {
                // The cloud list (null when the cloud does not answer); the local cache is shown first.
                if (cameraManager.loadServerCameras() == null) {
                    return null;
                }
                ArrayList<CameraInfo> cameras = cameraManager.getCameras();
                // With a group chosen, only its cameras are shown; an empty group shows them all.
                if (AppConfig.supportCameraGroup) {
                    // The chosen group id is read from preferences; an empty id makes
                    // filterCamerasByIds return the full list unchanged.
                    List<CameraInfo> groupCameras = filterCamerasByIds(PrefsHelper.open(getActivity().getApplicationContext(), "GeneralInfo").get("GroupId", ""), cameras);
                    if (groupCameras != null && groupCameras.size() > 0) {
                        return groupCameras;
                    }
                }
                return cameras;
            }

            @Override
            protected void onPostExecute(List<CameraInfo> result) {
                // A list that arrives after the page has closed (log out) is dropped.
                if (isFinished()) {
                    return;
                }
                dismissLoadingDialog();
                // The failure goes through timerHandler, which shows the retry dialog now or
                // defers it while paused.
                if (result == null) {
                    timerHandler.sendEmptyMessage(messageLoadFailed);
                    return;
                }

                // Stored fields are applied before the merge, so new cameras enter in the sorted
                // order; every eligible camera then gets a relay buffer staged in nextLiveViewers.
                applyDatabaseFields(result);
                mergeCameraList(result);
                prepareTcpBuffers(cameraItems);
                // An offline camera shows its motion state; the name of one being added is kept.
                for (CameraInfo camera : result) {
                    // The camera's address is stored as the last name only while an add is pending
                    // and the address is not empty.
                    if (!P2pManager.isOnline(camera.getSerialNumber())) {
                        camera.setMotionDetection(true);
                        if (addCameraPending && !TextUtils.isEmpty(camera.getAddress())) {
                            PrefsHelper.open(activity, "GeneralInfo").put("com.cmcc.hemuyi.LASTNNAME", camera.getAddress()).commit();
                        }
                    }
                }
                checkCameraFirmware();
                bindPhonePending = true;
                // The login listener is added after each successful list; onFinish removes it.
                P2pManager.addPeerListener(loginListener);

                // Back to the first page; the grid rebuild runs almost at once and the firmware
                // status query three seconds later.
                currentPage = 0;
                timerHandler.sendEmptyMessageDelayed(messageRefreshList, 1);
                timerHandler.sendEmptyMessageDelayed(messageRefreshCameras, 3000);

                // promptsHandled stays true only when no rate or VIP dialog opened; for example, a
                // shown rate dialog makes it false and blocks the automatic preview below.
                boolean promptsHandled = true;
                if (AppConfig.showRateDialog) {
                    promptsHandled = !showRateDialog();
                }
                if (UserSession.isVip()) {
                    promptsHandled &= !showVipPrompt();
                }
                // The first list after install opens what the start asked for: a notice's event,
                // the only camera's live view, or else the bind-phone prompt.
                if (firstShow) {
                    if (mStartResult == 1) {
                        mStartResult = -1;
                        String src = activity.getIntent().getStringExtra("com.cmcc.hemuyi.src");
                        // Read from the activity's own start intent, defaulting to -1 when no
                        // event time was given.
                        long startTime = activity.getIntent().getLongExtra("com.cmcc.hemuyi.EventStartTime", -1L);
                        CameraItem item = findCameraItem(src);
                        if (item != null) {
                            for (ItemInfo info : notificationItems) {
                                // Playback is skipped for a notification entry whose title is this
                                // serial, whose count is 2 and whose subtitle is a version string
                                // that the app version does not exceed.
                                if (info != null && TextUtils.equals(info.title, item.camera.getSerialNumber()) && info.count == 2
                                        && isVersionLess(getAppVersionName(), info.subtitle)) {
                                    return;
                                }
                            }
                            startPlaybackActivity(item.camera, startTime);
                        }
                    } else if (!startingActivity && cameraItems.size() == 1 && promptsHandled) {
                        startPreviewActivity(cameraItems.get(0).camera);
                    } else if (AppConfig.bindPhonePromptEnabled) {
                        showBindPhoneDialog();
                    }
                }
                // A copy of the list is saved, and the first-show flag is cleared in memory and in
                // preferences, so later lists skip these start actions.
                cameraDatabase.saveCameraList(new ArrayList<CameraInfo>(result));
                firstShow = false;
                setFirstShow(activity, false);
            }
        }.execute();
    }

    /**
     * doInBackground does nothing; the task only makes queryCameraUpdates run later on the main
     * thread through onPostExecute, with prompts on and no forced check.
     */
    final void refreshCameraStatus() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                queryCameraUpdates(true, false);
            }
        }.execute();
    }

    /**
     * Serials match case-insensitively. A matching item keeps its CameraItem and position but
     * takes the new CameraInfo; new cameras are appended. With items [A, B, C] and nets [B, D],
     * the list becomes [A, B, C, D]; since 4 differs from 2, A and C are removed, leaving [B, D].
     */
    void mergeCameraList(List<CameraInfo> nets) {
        for (CameraInfo net : nets) {
            boolean isItemExisted = false;
            for (CameraItem camera : cameraItems) {
                if (net.getSerialNumber().equalsIgnoreCase(camera.camera.getSerialNumber())) {
                    camera.camera = net;
                    isItemExisted = true;
                    break;
                }
            }
            if (!isItemExisted) {
                cameraItems.add(new CameraItem(this, net));
            }
        }

        // The removal pass runs only when the sizes differ.
        if (cameraItems.size() != nets.size()) {
            List<CameraItem> itemsToRemove = new ArrayList<>();
            for (CameraItem itemCamera : cameraItems) {
                boolean isItemExisted = false;
                for (CameraInfo camera : nets) {
                    if (camera.getSerialNumber().equalsIgnoreCase(itemCamera.camera.getSerialNumber())) {
                        isItemExisted = true;
                        break;
                    }
                }
                if (!isItemExisted) {
                    itemsToRemove.add(itemCamera);
                }
            }
            cameraItems.removeAll(itemsToRemove);
        }

        // The count comes from pageAdapter, which after showPage holds only the current page's
        // items.
        StatusResult result = new StatusResult(2, pageAdapter.getCount());
        EventBus.getDefault().post(result);
    }

    /**
     * Nothing is read for a null or empty list; otherwise the cameras stored for this user give
     * their fields to the matching new ones.
     */
    private void applyDatabaseFields(List<CameraInfo> nets) {
        if (nets != null && nets.size() > 0) {
            List<CameraInfo> exists = CameraDao.getCameras(activity.getContentResolver(), username);
            if (exists.size() > 0) {
                copyDatabaseFields(nets, exists);
            }
        }
    }

    private void copyDatabaseFields(List<CameraInfo> nets, List<CameraInfo> exists) {
        // Keys are the exact serials here, so this match is case-sensitive, unlike
        // mergeCameraList.
        Map<String, CameraInfo> netsMap = new HashMap<>();
        for (CameraInfo net : nets) {
            netsMap.put(net.getSerialNumber(), net);
        }
        for (CameraInfo exist : exists) {
            if (netsMap.containsKey(exist.getSerialNumber())) {
                netsMap.get(exist.getSerialNumber()).setSourceType(exist.getSourceType());
                netsMap.get(exist.getSerialNumber()).setPriority(exist.getPriority());
            }
        }
        // The list is sorted in place, so the caller sees the new order.
        Collections.sort(nets, new CameraSortIndexComparator());
    }



    /**
     * Skips the check while finishing, while an update dialog is showing, or during a download.
     * Stored client update info is cleared first, so that a check returning no version leaves
     * nothing stale behind.
     */
    final void checkCameraFirmware() {
        if (!activity.isFinishing() && !UpdateManager.isDialogShowing() && !UpdateManager.downloading) {
            clearClientUpdateInfo();
            // With no cameras, no check is sent.
            ArrayList<String> ids = getCameraIds();
            if (ids.size() > 0) {
                final String appver = getAppVersionName();
                final String[] srcIds = new String[ids.size()];
                ids.toArray(srcIds);
                UpdateManager.checkAppUpdate(appver, srcIds, new CheckAppUpdateCallback() {

                    @Override
                    public void onResult(CheckCompatibilityRet manifest) {
                        // A reply with failFlag 0 and a non-empty version stores the download URL,
                        // URL type and checksum together with the version.
                        if (manifest != null && manifest.failFlag == 0) {
                            // Client version
                            if (!TextUtils.isEmpty(manifest.version)) {
                                PrefsHelper editor = PrefsHelper.open(activity, "GeneralInfo");
                                editor.put("com.cmcc.hemuyi.ClientNewVersion", manifest.version);
                                editor.put("com.cmcc.hemuyi.ClientUrl", manifest.url);
                                editor.put("com.cmcc.hemuyi.ClientUrlType", manifest.urlType);
                                editor.put("com.cmcc.hemuyi.ClientChecksum", manifest.checksum);
                                editor.commit();
                            }

                            // Camera firmware versions come from queryCameraUpdates (cameraCheckCallback).
                        }

                    }
                });
            }

        }

    }


    private void clearClientUpdateInfo() {
        PrefsHelper editor = PrefsHelper.open(activity, "GeneralInfo");
        editor.remove("com.cmcc.hemuyi.ClientNewVersion");
        editor.remove("com.cmcc.hemuyi.ClientUrl");
        editor.remove("com.cmcc.hemuyi.ClientChecksum");
        editor.remove("com.cmcc.hemuyi.ClientUrlType");
        editor.commit();
    }

    /**
     * Serials in list order; cameras that are null are skipped, and an empty or null list gives an
     * empty result.
     */
    public ArrayList<String> getCameraIds() {
        ArrayList<String> ids = new ArrayList<>();
        if (cameraItems != null) {
            for (int i = 0; i < cameraItems.size(); i++) {
                CameraInfo camera = cameraItems.get(i).camera;
                if (camera != null) {
                    ids.add(camera.getSerialNumber());
                }
            }
        }
        return ids;
    }

    /**
     * Returns null when the package lookup fails; isVersionLess then gives false.
     */
    protected String getAppVersionName() {
        String versionName = null;
        try {
            String pkName = getActivity().getPackageName();
            versionName = getActivity().getPackageManager().getPackageInfo(
                    pkName, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Compares two version strings.
     *
     * @param verNew version to compare
     * @param verOld existing version
     * @return true if verNew is not greater than verOld; false if it is greater or either is null
     */
    protected boolean isVersionLess(String verNew, String verOld) {
        boolean versionLess = true;

        if (verOld == null || verNew == null) {
            versionLess = false;
        } else {
            // String.compareTo compares character by character: "2.1" against "2.0" gives 1, so
            // the result is false, and equal strings give 0, so it is true.
            if (verNew.compareTo(verOld) >= 1) {
                versionLess = false;
            }
        }

        return versionLess;
    }

    /**
     * Posts to timerHandler so that any thread can ask; requestRefresh then runs on the handler's
     * thread.
     */
    final void postRefresh() {
        timerHandler.post(new Runnable() {

            @Override
            public void run() {
                requestRefresh();
            }
        });
    }

    /**
     * A buffer kept for the camera is touched first; the camera is marked as current and the first
     * live-preview step is recorded before the player opens at startAt.
     */
    private void startPlaybackActivity(CameraInfo camera, long startAt) {
        TcpBuffer buffer = liveViewers.get(camera.getSerialNumber());
        if (buffer != null) {
            buffer.touch();
        }

        AppConfig.currentDeviceId = camera.getSerialNumber();
        StatisticUtils.recordStep(EventType.LivePreview, ConnectionStep.Step1);

        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.EventStartTime", startAt);
        intent.setClass(activity, Player1Activity.class);
        activity.startActivity(intent);
        startingActivity = true;
        lastPlayedSrc = camera.getSerialNumber();
    }

    /**
     * A shared device opens the public player for result with request code 1, and onActivityResult
     * then removes the serial it returns; owned cameras open the regular player.
     */
    private void startPreviewActivity(CameraInfo camera) {
        TcpBuffer buffer = liveViewers.get(camera.getSerialNumber());
        if (buffer != null) {
            buffer.touch();
        }

        AppConfig.currentDeviceId = camera.getSerialNumber();
        StatisticUtils.recordStep(EventType.LivePreview, ConnectionStep.Step1);

        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());

        if (camera.isSharedDevice()) {
            intent.setClass(activity, PublicCameraPlayerActivity.class);
            activity.startActivityForResult(intent, 1);
        } else {
            intent.setClass(activity, Player1Activity.class);
            activity.startActivity(intent);
        }
        // Both flags must be set after the launch, so the next onResume keeps the unread marks and
        // the first-show paths do not open a second activity.
        startingActivity = true;
        lastPlayedSrc = camera.getSerialNumber();
    }

    /**
     * Both flags are set before the launch. The add-camera activity is looked up by class name,
     * and only for one region; if the class is missing, only a debug line is written and nothing
     * opens.
     */
    final void openAddCamera() {
        startingActivity = true;
        addCameraPending = true;
        if (AppConfig.region == Region.ChinaMobile) {
            try {
                Intent intent = new Intent(activity, Class.forName("com.cmcc.hemuyi.discovery.AddCameraActivity"));
                intent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", true);

                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_up_in, 0);
            } catch (ClassNotFoundException e) {
                Logger.debug("MainTabletPage", "Not found AddCameraActivity class");
            }
        }
    }

    final void openSimplicamStore() {
        // The host activity must be a DrawerMainActivity; any other host makes this cast throw.
        DrawerMainActivity mainActivity = (DrawerMainActivity) activity;
        mainActivity.navigateTo("simplicam_store");
    }

    /**
     * Synchronized because it runs from the timer, the list loads and scroll callbacks. Called
     * with (0, 0) while the grid shows positions 0 to 3, the range becomes 0 to 3, then end is
     * raised to 7, so positions 0 to 7 are asked for.
     */
    synchronized void refreshDevicePreviews(int start, int end) {
        try {
            Logger.info("MainTabletPage", String.format("updateGetDevicePreviewTask start: %s, %s", start, end));

            if (end <= 0 && currentCellLayout != null) {
                start = currentCellLayout.getFirstVisiblePosition();
                end = currentCellLayout.getLastVisiblePosition();
                Logger.info("MainTabletPage", String.format("updateGetDevicePreviewTask gv index: %s, %s", start, end));
            }

            if (end <= minPreviewIndex) {
                end = minPreviewIndex;
            }

            Logger.info("MainTabletPage", String.format("updateGetDevicePreviewTask index inited: %s, %s", start, end));
            // Keys are the CameraInfo objects; positions with no item or with the add slot are
            // left out.
            Map<CameraInfo, String> urls = new HashMap<>();

            for (int i = start; i <= end; i++) {
                CameraItem item = pageAdapter.getCameraItem(i);
                if (item != null && !item.camera.isCloudPlaybackEnabled()) { // not the "add camera" cell
                    urls.put(item.camera, item.camera.getThumbnailUrl());
                }
            }
            if (previewManager != null) {
                previewManager.refreshTasks(urls);
            }
        } catch (Exception e) {
            // Any exception is printed and the refresh is dropped.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with refreshDevicePreviews. It cancels the camera's preview task, removes the
     * camera from this page and from the shared registry, queues a refresh and deletes the stored
     * row; it returns false when no shown camera has the serial.
     */
    synchronized boolean removeCameraById(String srcId) {
        Logger.info("MainTabletPage", "remove item by srcId begin: " + srcId);
        boolean changed = false;

        CameraItem item = findCameraItem(srcId);
        if (item != null) {
            changed = true;
            Logger.info("MainTabletPage", "item found and removed by srcId: " + srcId);
            previewManager.cancelTask(item.camera.getSerialNumber());

            if (cameraItems != null) {
                cameraItems.remove(item);
            }

            CameraManager.getInstance().getCameras().remove(item.camera);
            requestRefresh();
            CameraDao.deleteCamera(activity.getContentResolver(), username, item.camera.getSerialNumber());
        } else {
            Logger.info("MainTabletPage", "can not target srcId: " + srcId);
        }

        return changed;
    }

    /**
     * The hasMessages check merges repeated requests into one rebuild.
     */
    final void requestRefresh() {
        if (!timerHandler.hasMessages(messageRefreshList)) {
            timerHandler.sendEmptyMessage(messageRefreshList);
        }
    }

    /**
     * Only the first camera whose serial matches case-insensitively is changed.
     */
    void updateCameraState(String srcId, int state) {
        for (int i = 0; i < cameraItems.size(); i++) {
            CameraInfo camera = cameraItems.get(i).camera;
            if (camera.getSerialNumber().equalsIgnoreCase(srcId)) {
                camera.setCloudRecording(state == 1);
                requestRefresh();
                break;
            }
        }
    }

    /**
     * When AppConfig.KEEP_SERVICE_ON_EXIT is false, the link service is also stopped and the process is
     * killed after finishing. Otherwise only the sessions are logged out and the activity is
     * finished.
     */
    final void exitApp() {
        // Live audio is switched off before the application's exit handling runs.
        releaseLiveViewers();
        IPCamApplication.exit();

        if (!AppConfig.KEEP_SERVICE_ON_EXIT) {
            Intent serviceIntent = new Intent(activity, LinkService.class);
            activity.stopService(serviceIntent);
            UserSession.logout();
            UpnsManager.logout();
            activity.finish();
            System.exit(0);
        } else {
            UserSession.logout();
            UpnsManager.logout();
            activity.finish();
        }
    }

    /**
     * When the exit dialog appears, the rate dialog is stacked on it if due; the VIP prompt only
     * when no rate dialog opened.
     */
    private void showExitConfirmDialog() {
        if (!activity.isFinishing()) {

            dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.careful))
                    .setMessage(getResources().getString(R.string.confirm_exit2))
                    .setPositiveButton(getResources().getString(R.string.Exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            exitApp();
                        }
                    }).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    boolean showRate = showRateDialog();
                    if (!showRate) {
                        showVipPrompt();
                    }
                }
            });
            dialog.show();
        }
    }

    private void showLoadingDialog(String title, String message, boolean cancelable) {
        // The previous dialog is closed first, so only one loading dialog is ever tracked.
        dismissLoadingDialog();

        loadingDialog = ProgressDialog.show(activity, title,
                message, true, true);
        // The dialog is made non-cancelable; the key listener below still lets Back close it
        // through dismissLoadingDialog.
        loadingDialog.setCancelable(false);
        Drawable indeterminate = getResources().getDrawable(R.drawable.loading_anim_large);
        loadingDialog.setIndeterminateDrawable(indeterminate);

        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                           @Override
                                           public boolean onKey(DialogInterface dialog, int keyCode,
                                                                KeyEvent event) {
                                               if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                   dismissLoadingDialog();
                                                   return true;
                                               }
                                               return false;
                                           }
                                       }
        );

    }

    /**
     * While the activity finishes, the dialog is left alone and the reference kept.
     */
    final void dismissLoadingDialog() {
        if (!activity.isFinishing()
                && loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Replaces any shared dialog with a non-cancelable notice naming the current network; OK only
     * closes it.
     */
    private void showConnectFailedDialog() {
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.could_not_connect)).setMessage(
                            String.format(getString2(R.string.wifi_3g_invalid),
                                    DeviceUtils.getNetworkName(activity)))
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Non-cancelable; OK retries fetchCameraList, and Cancel leaves the grid as it is.
     */
    final void showLoadCameraFailedDialog() {
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.info_title))
                    .setMessage(getString2(R.string.load_camera_failed))
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fetchCameraList();
                        }
                    }).setNegativeButton(getString2(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Splits cameraItems into pages of four, adding the add-camera cell when
     * AppConfig.extraAddSlot is set and there is at least one camera. With 5 cameras and the slot,
     * the item count is 6, giving ceil(6 / 4) = 2 pages: page 0 holds indices 0 to 3, and page 1
     * holds index 4 and the placeholder at index 5. With no cameras there are no pages.
     */
    final void updateGridViews() {
        int itemCount = cameraItems.size();
        // reserve one extra cell for the "add camera" slot
        if (AppConfig.extraAddSlot) {
            if (itemCount == 0) {
                itemCount = 0;
            } else {
                itemCount = itemCount + 1;
            }
        }

        // four cameras per page
        int countPages = (int) Math.ceil(itemCount / 4.0F);
        // With 0 pages currentPage first becomes -1, then the next check sets it back to 0.
        if (currentPage >= countPages) {
            currentPage = countPages - 1;
        }
        if (currentPage < 0) {
            currentPage = 0;
        }
        pageCount = countPages;

        pageItems.clear();
        for (int i = 0; i < pageCount; i++) {
            pageItems.add(new ArrayList<CameraItem>());
            for (int index = i * 4;
                 index < ((i + 1) * 4 > itemCount ? itemCount : (i + 1) * 4); index++) {
                // An index equal to the camera count can only be the extra slot, so a placeholder
                // camera flagged for cloud playback stands in; refreshDevicePreviews and
                // prepareTcpBuffers use that flag to skip it.
                if (index != 0 && (index == cameraItems.size())) {
                    CameraInfo camera = new CameraInfo(username, 1000);
                    camera.setCloudPlaybackEnabled(true);
                    pageItems.get(i).add(new CameraItem(this, camera));
                } else {
                    CameraInfo camera = cameraItems.get(index).camera;
                    if (camera != null) {
                        // Real cameras lose the flag here, so none of them is taken for the add
                        // slot.
                        camera.setCloudPlaybackEnabled(false);
                    }
                    pageItems.get(i).add(cameraItems.get(index));
                }
            }
        }

        int oldCount = cellLayouts.size();
        Logger.error("MainTabletPage", "updateGridViews countPages : " +
                pageCount + " old count : " + oldCount + " mImageItemList.size() : " + cameraItems.size());
        // Existing grids are reused: surplus pages are removed from the end, every remaining
        // adapter gets its new items, and the pager snaps to the new last page when pages were
        // removed.
        if (oldCount >= pageCount) {
            if (oldCount > pageCount) {
                for (int i = oldCount - 1; i >= pageCount; i--) {
                    cellLayouts.remove(i);
                    pageScrollLayout.removeViewAt(i);
                }
            }

            for (int i = 0; i < cellLayouts.size(); i++) {
                CameraListAdapter adapter = (CameraListAdapter) cellLayouts.get(i).getAdapter();
                adapter.setItems(pageItems.get(i), i);
            }

            if (oldCount > pageCount) {
                pageScrollLayout.snapToPage(pageCount - 1);
            }
        } else {
            // Missing pages get a new grid each; pageIndex is captured, so a tap acts only when
            // its page is the current one.
            for (; oldCount < pageCount; oldCount++) {
                final int pageIndex = oldCount;
                LinearLayout itemLayout = new LinearLayout(activity);
                CellLayout view = new CellLayout(activity);
                view.setAdapter(new CameraListAdapter(this, pageItems.get(oldCount), oldCount));
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        if (pageIndex == currentPage) {
                            CameraListAdapter adapter = (CameraListAdapter) cellLayouts.get(pageIndex).getAdapter();
                            CameraItem item = adapter.getCameraItem(position);
                            if (item != null) {
                                startPreviewActivity(item.camera);
                            }
                        }
                    }
                });


                view.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int i) {
                        // Thumbnails refresh only once scrolling stops, for the range then
                        // visible.
                        if (i == SCROLL_STATE_IDLE) {
                            refreshDevicePreviews(absListView.getFirstVisiblePosition(),
                                    absListView.getLastVisiblePosition());
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
                cellLayouts.add(view);
                itemLayout.addView(cellLayouts.get(oldCount), cellLayoutParams);
                pageScrollLayout.addView(itemLayout);
            }
        }

        // The listener is set again on every rebuild, so a page change always goes to showPage.
        pageScrollLayout.setPageListener(new PageListener() {
            public void onPageChanged(int page) {
                showPage(page);
            }
        });

        // When DisplayInfo.offsetX is 0 and a page exists, page 0 is shown, which also updates the
        // live viewers; otherwise only the live viewers are recomputed for the current page.
        if (DisplayInfo.offsetX == 0 && pageCount > 0) {
            showPage(0);
        } else {
            updateLiveViewers();
        }
    }

    /**
     * A page out of range changes nothing but the live viewers. The arrows follow the position:
     * one page hides both, the first page shows only next, the last only previous, and a middle
     * page, such as page 1 of 3, shows both.
     */
    private void showPage(int page) {
        if (page >= 0 && page < cellLayouts.size()) {
            currentPage = page;
            currentCellLayout = cellLayouts.get(page);
            pageAdapter = (CameraListAdapter) cellLayouts.get(page).getAdapter();
            ArrayList<CameraItem> items = pageItems.get(page);
            pageAdapter.setItems(items, page);
            Logger.error("MainTabletPage", "current page item count : " + pageAdapter.getCount());
            ((TextView) findView(R.id.page_index)).setText("" + (page + 1));
            ((TextView) findView(R.id.page_count)).setText("" + cellLayouts.size());

            int pageCount = cellLayouts.size();
            if (pageCount == 1) {
                pageBeforeButton.setVisibility(View.GONE);
                pageAfterButton.setVisibility(View.GONE);
            } else {
                if (page == 0) {
                    pageBeforeButton.setVisibility(View.GONE);
                    pageAfterButton.setVisibility(View.VISIBLE);
                } else {
                    if (page == (pageCount - 1)) {
                        pageBeforeButton.setVisibility(View.VISIBLE);
                        pageAfterButton.setVisibility(View.GONE);
                    } else {
                        pageBeforeButton.setVisibility(View.VISIBLE);
                        pageAfterButton.setVisibility(View.VISIBLE);
                    }
                }

            }

            ((ImageButton) findView(R.id.before)).setEnabled(pageScrollLayout.hasPreviousScreen());
            ((ImageButton) findView(R.id.after)).setEnabled(pageScrollLayout.hasNextScreen());
            pageAdapter.notifyDataSetChanged();
        }
        updateLiveViewers();
    }

    /**
     * Every live buffer has its audio turned off before both maps are emptied.
     */
    private void releaseLiveViewers() {
        nextLiveViewers.clear();
        for (TcpBuffer buffer : liveViewers.values()) {
            buffer.setAudioEnabled(false);
        }
        liveViewers.clear();
    }

    /**
     * prepareTcpBuffers moves the buffers still needed out of liveViewers into nextLiveViewers.
     * The ones left behind belong to cameras no longer shown; they are muted and dropped before
     * the staged set becomes the live one.
     */
    private void updateLiveViewers() {
        nextLiveViewers.clear();
        if (pageCount > 0 && currentPage >= 0) {
            prepareTcpBuffers(pageItems.get(currentPage));
        }

        for (TcpBuffer buffer : liveViewers.values()) {
            buffer.setAudioEnabled(false);
        }
        liveViewers.clear();
        liveViewers.putAll(nextLiveViewers);
    }

    /**
     * Only real cameras that are owned and shared get a buffer. One already live is reused by
     * removing it from liveViewers, and a new relay buffer is created otherwise.
     */
    private void prepareTcpBuffers(final List<CameraItem> items) {
        Activity activity = getActivity();
        for (CameraItem item : items) {
            if (!item.camera.isCloudPlaybackEnabled()
                    && item.camera.isOwner() && item.camera.isShared()) {
                TcpBuffer buffer = liveViewers.remove(item.camera.getSerialNumber());
                if (buffer == null) {
                    buffer = TcpBufferManager
                            .getRelayBuffer(TcpBufferFactory.createTcpBuffer(activity, item.camera), false, "MainTablePage cacheItemsTcpBuffer");
                }
                nextLiveViewers.put(item.camera.getSerialNumber(), buffer);
            }
        }
    }

    /**
     * Records the events-screen visit, then opens the camera's events at the current time, marked
     * as not coming from the player.
     */
    void openEventsActivity(CameraInfo camera) {
        Intent intent = new Intent();
        Map<String, String> eventMap = new HashMap<>();
        EventReporter.startPage("tap_on_events");
        eventMap.put("from", "MainTabletPage");
        EventReporter.trackEvent("View_events_screen", eventMap);
        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
        intent.putExtra("com.cmcc.hemuyi.CameraTime", System.currentTimeMillis());
        intent.putExtra("com.cmcc.hemuyi.FromPlayer", false);
        intent.setClass(activity, EventsActivity.class);
        activity.startActivity(intent);
        startingActivity = true;
    }

    /**
     * Returns at once while finishing, during a forced download or while another activity is being
     * started. Candidates are cameras needing update attention and, when justBeSnapshot is set,
     * supporting snapshots. After showing, updates are suppressed until Later is pressed.
     */
    void showUpdateDialog(final CameraInfo extra, boolean justBeSnapshot) {
        if (activity.isFinishing() || UpdateManager.isForcedDownloading() || startingActivity) {
            return;
        }

        try {
            // The call stack is written to the debug log to show where the dialog was asked for.
            StackTraceElement[] traces = Thread.currentThread().getStackTrace();
            if (traces != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("showUpdateDialog:");
                for (StackTraceElement trace : traces) {
                    builder.append(String.format("\n    %s, %s, %s",
                            trace.getClassName(),
                            trace.getFileName(),
                            trace.getLineNumber()));
                }
                Logger.debug("MainTabletPage", builder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<CameraInfo> items = new ArrayList<>();
        if (cameraItems != null) {
            for (CameraItem item : cameraItems) {
                if (item.camera.needsUpdateAttention()
                        && (!justBeSnapshot || item.camera.isSnapshotSupported())) {
                    items.add(item.camera);
                }
            }
        }

        // Without a chosen camera, a dialog appears only when there are candidates; its button
        // reads update all for two or more and update this for one.
        if (extra == null) {
            if (items.size() > 0) {
                dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                        .setTitle(getResources().getString(R.string.update_camera))
                        .setMessage(UpdateManager.getCameraMatchMessage(activity))
                        .setPositiveButton(getString2(items.size() > 1 ? R.string.update_all :
                                R.string.update_this), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showLoadingDialog(null, getString2(R.string.update_background), true);
                                UpdateManager.startUpdate(getActivity());
                            }

                        }).create();

                // Later is left out when the account has one camera and it is the only,
                // snapshot-capable candidate, so that camera can only be updated.
                if (!(CameraManager.getInstance().getCameraCount() == 1
                        && items.size() == 1 && items.get(0)
                        .isSnapshotSupported())) {
                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString2(R.string.update_later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UpdateManager.setSuppressed(false);
                        }
                    });
                }

                dialog.setCancelable(false);
                dialog.show();
                UpdateManager.setSuppressed(true);
            }
        } else {
            // With a chosen camera, the neutral button updates just that one; update all is added
            // only when there are two or more candidates.
            dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.update_camera))
                    .setMessage(UpdateManager.getCameraMatchMessage(activity))
                    .setNeutralButton(getString2(R.string.update_this_simplicam), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoadingDialog(null, getString2(R.string.update_background), true);
                            UpdateManager.startUpdate(getActivity(), false, new CameraInfo[]{extra}, true, null);
                        }
                    })
                    .setNegativeButton(getString2(R.string.update_later), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UpdateManager.setSuppressed(false);
                        }

                    }).create();

            if (items.size() > 1) {
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString2(R.string.update_all), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog(null, getString2(R.string.update_background), true);
                        UpdateManager.startUpdate(getActivity());
                    }
                });
            }

            dialog.setCancelable(false);
            dialog.show();
            UpdateManager.setSuppressed(true);
        }
    }

    /**
     * Cancelable by Back or by touching outside; OK only closes it.
     */
    void showUpdateSuccessDialog(CameraInfo mason) {
        AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                .setTitle(R.string.update_success_title)
                .setMessage(R.string.update_success_desc)
                .setPositiveButton(getString2(R.string.update_success_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shown only when the account has no mobile number; the notice flag in preferences is set to
     * false each time it opens.
     */
    final void showBindPhoneDialog() {
        AccountBean focus = new AccountBean(UserSession.accountInfo, null);
        if (TextUtils.isEmpty(focus.getMobile())) {
            PrefsHelper.open(activity, "GeneralInfo")
                    .put("NoticeBindPhone", false).commit();
            bindPhoneDialog = UiCompatUtils.createAlertDialogBuilder(getActivity())
                    .setTitle(R.string.bind_phone)
                    .setMessage(AppConfig.bindPhoneMandatory ?
                            R.string.bind_phone_notice : R.string.bind_phone_notice_xupuyi)
                    .setPositiveButton(R.string.bind_phone_immediate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();

            // A mandatory binding gets no later button, and the dialog is non-cancelable either
            // way.
            if (!AppConfig.bindPhoneMandatory) {
                bindPhoneDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                        getString2(R.string.bind_phone_later), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }

            bindPhoneDialog.setCancelable(false);
            bindPhoneDialog.show();
        }
    }

    /**
     * The rate time defaults to -1, so a first call is already a week past it. The dialog needs at
     * least one camera whose trial has expired, and the earliest-created one is picked; once
     * shown, the current time is stored, so the next prompt comes a week later. Returns true only
     * when it showed.
     */
    final boolean showRateDialog() {
        PrefsHelper prefs = PrefsHelper.open(activity, "GeneralInfo");
        long rate = prefs.get("RateInAmazon", -1L);
        long usec = System.currentTimeMillis();

        boolean result = false;
        if (rate + DateUtils.WEEK_IN_MILLIS <= usec) {
            CameraInfo expired = null;
            for (CameraItem item : cameraItems) {
                if (item.camera.isTrialExpired() &&
                        (expired == null ||
                                item.camera.getCreateTimeMillis() <
                                        expired.getCreateTimeMillis())) {
                    expired = item.camera;
                }
            }

            if (expired != null) {
                AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                        .setTitle(R.string.rate_amazon)
                        .setMessage(R.string.rate_content)
                        .setCancelable(true)
                        .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setNegativeButton(R.string.rate_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();

                dialog.show();
                prefs.put("RateInAmazon", usec).commit();
                return true;
            }
        }

        return result;
    }

    final boolean showVipPrompt() {
        PrefsHelper prefs = PrefsHelper.open(activity, "GeneralInfo");
        // The flag is cleared before the dialog opens, so the prompt appears once per install.
        if (prefs.get("ShowVipPrompt", true)) {
            prefs.put("ShowVipPrompt", false).commit();
            UiCompatUtils.createAlertDialogBuilder(activity)
                    .setTitle(R.string.vip_surprise)
                    .setMessage(R.string.vip_section_available)
                    .setCancelable(false)
                    .setPositiveButton(R.string.vip_go_look, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showVipArea();
                        }
                    })
                    .setNegativeButton(R.string.vip_not_now, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reveals the VIP overlay in the activity; its OK button hides it again.
     */
    final void showVipArea() {
        final View vipPage = activity.findViewById(R.id.main_rl_vip_area);
        vipPage.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.main_btn_vip_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vipPage.setVisibility(View.GONE);
            }
        });
    }

    final void showVipNoProblemDialog() {
        UiCompatUtils.createAlertDialogBuilder(activity)
                .setMessage(R.string.vip_no_problem)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @SuppressWarnings("deprecation")
    private void showDeleteClipDialogUnused(final CameraInfo extra) {
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                return 0;
            }

            @Override
            protected void onPostExecute(Integer cloudCount) {
                if (!activity.isFinishing() && cloudCount > 0) {
                    AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                            .setTitle(R.string.warning)
                            .setMessage(getString2(R.string.delete_simpli_clip_hint))
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showDeleteClipDialog();
                                }
                            })
                            .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    removeCameraById(extra.getSerialNumber());
                                }
                            })
                            .create();
                    dialog.show();
                } else {
                    showDeleteClipDialog();
                }
            }
        }.execute();
    }

    /**
     * The count is captured now and the bar is updated on mainHandler, so it is safe to call from
     * the receiver; the list adapter is notified at once.
     */
    protected void refreshNotifications() {
        final int itemCount = pendingNotifications.size();
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                updateNotificationBar(itemCount);
            }

        });
        if (notificationAdapter != null) {
            notificationAdapter.notifyDataSetChanged();
        }
    }

    private LinearLayout notificationLayout;
    private TextView notificationTitle;
    private LinearLayout notificationCloseLayout;
    private ImageView notificationDeleteButton;
    MultiDirectionSlidingDrawer notificationDrawer;
    private ListView notificationList;
    private RelativeLayout notificationTopBar;

    // The page's drawer is the notification drawer.
    final void openDrawer() {
        notificationDrawer.open();
    }

    /**
     * Notification bar and top bar start hidden. The close area hides the bar, the top bar shows
     * it again with the current count, and the delete icon asks before clearing every notice.
     */
    private void initNotificationViews() {
        notificationLayout = (LinearLayout) findView(R.id.ll_main_notification);
        notificationLayout.setVisibility(View.GONE);
        notificationTitle = (TextView) findView(R.id.tv_notification_title);
        notificationCloseLayout = (LinearLayout) findView(R.id.ll_notification_close);
        notificationCloseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateNotificationBar(0);
            }
        });
        notificationDrawer = (MultiDirectionSlidingDrawer) findView(R.id.notification_sliding);
        notificationTopBar = (RelativeLayout) findView(R.id.main_notification_top_bar);
        notificationTopBar.setVisibility(View.GONE);
        notificationTopBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateNotificationBar(pendingNotifications.size());
            }
        });
        notificationDeleteButton = (ImageView) findView(R.id.iv_notification_delete);
        notificationDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteClipDialog();
            }
        });
        notificationList = (ListView) findView(R.id.notification_list);
        notificationList.setAdapter(notificationAdapter);
        notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a notice removes it and opens that camera's live view. The camera's mark
                // is cleared only when no other pending notice of the same type remains; with two
                // motion notices for one camera, the first tap keeps the mark and the second
                // clears it.
                NotificationItem itemInfo = (NotificationItem) notificationAdapter.getItem(position);
                if (itemInfo == null) {
                    return;
                }
                pendingNotifications.remove(itemInfo);
                refreshNotifications();
                for (CameraItem item : cameraItems) {
                    if (item.camera != null && item.camera.getSerialNumber().equalsIgnoreCase(itemInfo.cameraId)) {
                        // The camera's motion or sound mark goes with its last notice of that kind.
                        boolean exist = false;
                        for (NotificationItem other : pendingNotifications) {
                            if (other != null && item.camera.getSerialNumber().equalsIgnoreCase(other.cameraId) && other.type == itemInfo.type) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            if (itemInfo.type == 0) {
                                // Type 0 clears the flag set through setSdCardPresent and type 1
                                // the one set through setDoorbell, each followed by a grid
                                // refresh.
                                item.camera.setSdCardPresent(false);
                                requestRefresh();
                            } else if (itemInfo.type == 1) {
                                item.camera.setDoorbell(false);
                                requestRefresh();
                            }
                        }
                        startPreviewActivity(item.camera);
                        break;
                    }
                }
            }
        });
    }

    /**
     * A count of 0 or less hides the bar. One notice shows no title bar; two to four show the
     * title "N Warnings!"; five or more also show the close area. The drawer is opened if closed.
     */
    private void updateNotificationBar(int itemCount) {
        if (itemCount <= 0) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.VISIBLE);

            if (itemCount == 1) {
                notificationTopBar.setVisibility(View.GONE);
                notificationCloseLayout.setVisibility(View.GONE);
            } else if (itemCount > 1 && itemCount < 5) {
                notificationTitle.setText(Integer.toString(itemCount) + " Warnings!");
                notificationTopBar.setVisibility(View.VISIBLE);
                notificationCloseLayout.setVisibility(View.GONE);
            } else if (itemCount >= 5) {
                notificationTitle.setText(Integer.toString(itemCount) + " Warnings!");
                notificationTopBar.setVisibility(View.VISIBLE);
                notificationCloseLayout.setVisibility(View.VISIBLE);
            }

            if (!notificationDrawer.isOpened()) {
                notificationDrawer.open();
            }

            // the list shows at most five rows
            int notificationListViewHeight = 0;
            int rowCount = notificationAdapter.getCount();
            if (rowCount > 5) {
                rowCount = 5;
            }
            for (int i = 0; i < rowCount; i++) {
                View listItem = notificationAdapter.getView(i, null, notificationList);
                listItem.measure(0, 0);
                notificationListViewHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = notificationList.getLayoutParams();
            int dividerHeight = notificationList.getDividerHeight();
            // Height is the sum of the measured row heights plus the dividers between them; three
            // rows of 60 px with 2 px dividers give 184 px.
            params.height = notificationListViewHeight + ((rowCount - 1) * dividerHeight);
            notificationList.setLayoutParams(params);
        }
    }

    @SuppressLint("NewApi")
    protected void showDeleteClipDialog() {
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder;
            if (DeviceUtils.getSdkVersion() < 11) {
                builder = new AlertDialog.Builder(activity);
            } else {
                builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
            }
            AlertDialog dialog = builder
                    .setTitle(activity.getResources().getString(R.string.btn_delete))
                    .setMessage(activity.getResources().getString(R.string.delete_clip_confirm))
                    .setPositiveButton(activity.getResources().getString(R.string.btn_delete),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pendingNotifications.clear();
                                    refreshNotifications();
                                    resetCameraFlags(true);
                                }
                            })
                    .setNegativeButton(activity.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * With the flag false nothing changes; otherwise both flags are cleared on every camera and
     * one refresh is queued.
     */
    protected void resetCameraFlags(boolean removeNotifications) {
        if (removeNotifications && cameraItems != null) {
            for (int i = 0; i < cameraItems.size(); i++) {
                CameraInfo camera = cameraItems.get(i).camera;
                if (camera != null) {
                    camera.setSdCardPresent(false);
                    camera.setDoorbell(false);
                }
            }
            requestRefresh();
        }
    }

    CameraInfo getCachedCameraInfo(String serial) {
        return cameraManager.getCameraInfo(serial);
    }

    /**
     * Case-insensitive match of the first camera; returns null when none matches, including when
     * srcId is null, since equalsIgnoreCase gives false for null.
     */
    CameraItem findCameraItem(String srcId) {
        CameraItem result = null;
        for (CameraItem item : cameraItems) {
            if (item.camera.getSerialNumber().equalsIgnoreCase(srcId)) {
                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * Matches getDid, not the serial, case-insensitively; an empty name gives null without a
     * search.
     */
    private CameraInfo findCameraByName(String name) {
        CameraInfo camera = null;
        if (!TextUtils.isEmpty(name)) {
            for (CameraItem item : cameraItems) {
                if (name.equalsIgnoreCase(item.camera.getDid())) {
                    camera = item.camera;
                    break;
                }
            }
        }

        return camera;
    }

    /**
     * Clears the stored password, token, VIP data and rate time, logs out every session, clears
     * the relay buffers and the camera registry, closes the other activities and opens the login
     * screen marked as a password change.
     */
    final void handlePasswordChanged() {
        Logger.info("MainTabletPage", "process change password message sent by xmpp");
        // reset user password in preferences
        PrefsHelper prefs = PrefsHelper.open(activity, "GeneralInfo");
        prefs.put("com.cmcc.hemuyi.password", null);
        prefs.remove("com.cmcc.hemuyi.SmbLoginPassword");
        prefs.remove("VipNumber");
        prefs.remove("NeedSetVip");
        prefs.put("com.cmcc.hemuyi.cloudtoken", null);
        prefs.put("RateTimestamp", -1L);
        prefs.commit();

        UserSession.logout();

        P2pManager.logout(null, LinkServiceUtils.getHandler());
        UpnsManager.logout();

        // clear tcp buffer cache.
        TcpBufferManager.clearAll();
        CameraManager.destroy();
        ActivityStack.closeAll(activity.getApplicationContext());

        // This page's own receiver takes this broadcast and closes its loading dialog.
        activity.sendBroadcast(new Intent("com.cmcc.hemuyi.close.activities"));
        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.passwordchanged", true);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * previewTasks is replaced even when empty; cameras with empty serials are skipped, and no
     * check is sent when there are no cameras.
     */
    private void queryCameraUpdates(boolean showPrompt, boolean forceCheck) {
        int count;
        if (cameraItems == null) {
            count = 0;
        } else {
            count = cameraItems.size();
        }
        previewTasks = new HashMap<>(count);
        if (count > 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (CameraItem item : cameraItems) {
                if (!TextUtils.isEmpty(item.camera.getSerialNumber())) {
                    ids.add(item.camera.getSerialNumber());
                    previewTasks.put(item.camera.getSerialNumber(), new ItemTag(this, item.camera.getSerialNumber()));
                }
            }
            UpdateManager.checkCamerasUpdate(ids, cameraCheckCallback, showPrompt, forceCheck);
        }
    }

    /**
     * Help dialog listing the three Wi-Fi change steps in order; cancelable.
     */
    private void showChangeWifiDialog() {
        if (!activity.isFinishing()) {
            AlertDialog dialog = UiCompatUtils.createAlertDialogBuilder(activity)
                    .setTitle(getResources().getString(R.string.change_wifi_network))
                    .setMessage(getString2(R.string.change_wifi_network_tip) + "\n1." + getString2(R.string.change_wifi_network_tip1) + "\n2."
                            + getString2(R.string.change_wifi_network_tip2) + "\n3." + getString2(R.string.change_wifi_network_tip3))
                    .setPositiveButton(getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            if (dialog != null) {
                dialog.setCancelable(true);
                dialog.show();
            }
        }
    }

    final void openCameraSettings(CameraInfo camera) {
        // Unless adding cameras is enabled and AppConfig.region.getCount() is 3, only the Wi-Fi
        // help dialog appears.
        if (!AppConfig.addCameraEnabled || AppConfig.region.getCount() != 3) {
            showChangeWifiDialog();
        } else {
            Intent intent = new Intent();
            if (AppConfig.region == Region.ChinaMobile) {
                try {
                    intent.setClass(activity, Class.forName("com.cmcc.hemuyi.discovery.AddCameraActivity"));
                } catch (ClassNotFoundException e) {
                    Logger.debug("MainTabletPage", "Not found AddCameraActivity class");
                }
            }
            String userName;
            String passWord;
            String cloudToken;
            // Stored credentials and the camera's serial and category go to the add screen,
            // flagged as not being a QR-code add.
            PrefsHelper settings = PrefsHelper.open(activity, "GeneralInfo");
            userName = settings.get("com.cmcc.hemuyi.username", "");
            passWord = settings.get("com.cmcc.hemuyi.password", "");
            cloudToken = settings.get("com.cmcc.hemuyi.cloudtoken", "");
            intent.putExtra("com.cmcc.hemuyi.username", userName);
            intent.putExtra("com.cmcc.hemuyi.password", passWord);
            intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
            intent.putExtra("com.cmcc.hemuyi.cloudtoken", cloudToken);
            intent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", false);
            intent.putExtra("com.cmcc.hemuyi.AddHeMuCameraType", camera.getDeviceCategory());
            activity.startActivity(intent);
        }
    }

    /**
     * Replaces the shared dialog with the troubleshooting view. Without the cloud flag, the
     * no-Wi-Fi texts replace the default ones and the re-add option is hidden.
     */
    final void showTroubleShootDialog(final CameraInfo camera) {
        if (!activity.isFinishing()) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            View troubleShootView = inflater.inflate(R.layout.trouble_shoot_view, null);
            troubleShootView.findViewById(R.id.re_adding_wifi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    openCameraSettings(camera);
                }
            });
            troubleShootView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (DeviceUtils.getSdkVersion() < 11) {
                dialog = new AlertDialog.Builder(activity).setTitle(null).setView(troubleShootView).create();
            } else {
                dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setTitle(null).setView(troubleShootView).create();
            }
            dialog.setCancelable(false);
            // The window size is set after show, once the dialog window exists.
            dialog.show();

            if (!camera.hasCloudFlag()) {
                ((TextView) troubleShootView.findViewById(R.id.trouble_shoot_tv_msg1)).setText(R.string.trouble_shoot_no_wifi_msg1);
                ((TextView) troubleShootView.findViewById(R.id.trouble_shoot_tv_msg2)).setText(R.string.trouble_shoot_no_wifi_msg2);
                ((TextView) troubleShootView.findViewById(R.id.trouble_shoot_tv_msg3)).setText(R.string.trouble_shoot_no_wifi_msg3);
                troubleShootView.findViewById(R.id.trouble_shoot_v_divide1).setVisibility(View.GONE);
                troubleShootView.findViewById(R.id.re_adding_wifi).setVisibility(View.GONE);
            }

            DisplayMetrics dm = new DisplayMetrics();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // On tablets the width is the display width, except that 481 to 719 px becomes 480 and
            // 721 to 1079 px becomes 720; 800 px gives 720. Phones get 465 dp, or 510 dp below SDK
            // 15, so density 2 gives 930 px.
            if (DeviceUtils.isTablet(activity)) {
                params.width = dm.widthPixels;
                if (dm.widthPixels < 720 && dm.widthPixels > 480) {
                    params.width = 480;
                }
                if (dm.widthPixels < 1080 && dm.widthPixels > 720) {
                    params.width = 720;
                }
            } else {
                params.width = (int) ((DeviceUtils.getSdkVersion() < 15 ? 510 : 465) * dm.density);
            }
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the shared-camera player from startPreviewActivity; the serial it returns
        // is removed from the grid and database.
        if (requestCode == 1 && data != null) {
            removeCameraById(data.getStringExtra("com.cmcc.hemuyi.src"));
        }
    }

    /**
     * After the parent's next layout pass, the view's touch area is enlarged by the given dp on each
     * side, through a touch delegate on its parent (which holds one delegate).
     */
    public void positionView(final View view, final int top, final int bottom, final int left, final int right) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                float dp = getResources().getDisplayMetrics().density;
                Rect rect = new Rect();
                view.getHitRect(rect);
                // The rectangle grows by dp scaled to pixels: top 10 at density 2 moves the top up
                // by 20 px.
                rect.top -= top * dp;
                rect.bottom += bottom * dp;
                rect.left -= left * dp;
                rect.right += right * dp;
                ((View) view.getParent()).setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Shows a connecting dialog and sends the power request through the purchase API or XMPP,
     * depending on the config. Either answer closes the dialog 500 ms later on timerHandler.
     */
    private void toggleCameraPower(final CameraInfo camera, final SettingsSwitch viewSwitch) {
        showLoadingDialog(null, activity.getString(R.string.connecting_message), false);

        if (AppConfig.usePurchaseApi) {
            PurchaseManager.postRequest(camera.getSerialNumber(), 1815, -1, 1, new SettingCallback() {

                @Override
                public void onResult(String srcId, int request, int subrequest, Object data, int result) {
                    // A result of 0 counts as success on the purchase path.
                    boolean success = result == 0;
                    timerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    }, 500);

                    if (success) {
                        onCameraTurnedOn(camera, viewSwitch);
                    } else {
                        onCameraTurnOnFailed(viewSwitch);
                    }
                }
            });
        } else {
            XmppHelper.send(camera.getSerialNumber(), new XmppRequest(1815, -1, 1), new ResponseListener() {

                @Override
                public void onResponse(String id, ScheduleFields request, RegionBounds response) {
                    // On the XMPP path, success needs a response whose getLeft is 0; a null
                    // response counts as failure.
                    boolean success = response != null && response.getLeft() == 0;
                    timerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    }, 500);

                    if (success) {
                        onCameraTurnedOn(camera, viewSwitch);
                    } else {
                        onCameraTurnOnFailed(viewSwitch);
                    }
                }
            });
        }

    }

    /** The camera is on: its turn-on switch goes and the grid shows it on. */
    final void onCameraTurnedOn(CameraInfo camera, SettingsSwitch viewSwitch) {
        if (viewSwitch != null) {
            viewSwitch.setVisibility(View.GONE);
        }
        camera.setModelCode(1);
        requestRefresh();
    }

    /**
     * Shows a toast and flips the switch back to its previous state.
     */
    final void onCameraTurnOnFailed(SettingsSwitch viewSwitch) {
        DeviceUtils.showToast(activity, R.string.msg_18);
        if (viewSwitch != null) {
            viewSwitch.setCheckedWithListener(!viewSwitch.isChecked(), false);
        }
    }

    /**
     * Nothing happens for a null camera or switch, or when nothing changed. With schedule
     * recording on and a schedule stored for the camera, a warning must be confirmed first;
     * cancelling sets the switch back to the camera's online state.
     */
    void confirmSwitchChange(final CameraInfo camera, final SettingsSwitch viewSwitch, boolean changed) {
        if (camera != null && viewSwitch != null) {
            if (!changed) {
                return;
            }

            if (!AppConfig.supportScheduleRecord) {
                toggleCameraPower(camera, viewSwitch);
            } else {
                if (scheduleDialog != null) {
                    scheduleDialog.dismiss();
                    scheduleDialog = null;
                }

                PrefsHelper prefs = PrefsHelper.open(activity, "GeneralInfo");

                // The key is the camera serial followed by the schedule suffix; an empty stored
                // value means no schedule.
                String value = prefs.get(camera.getSerialNumber() + "com.cmcc.hemuyi.ScheduleListString", "");
                boolean hasSchedule = !TextUtils.isEmpty(value);

                if (!hasSchedule) {
                    toggleCameraPower(camera, viewSwitch);
                } else {
                    scheduleDialog = UiCompatUtils.createAlertDialogBuilder(activity).create();
                    scheduleDialog.setTitle(activity.getString(R.string.heads_up));
                    scheduleDialog.setMessage(activity.getString(R.string.setting_schedule_auto_turn_on_off_turn_off_camera_by_manual));
                    scheduleDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.setting_face_got_it), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toggleCameraPower(camera, viewSwitch);
                        }
                    });

                    scheduleDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            activity.getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    viewSwitch.setCheckedWithListener(camera.isOnline(), false);
                                }
                            });
                    scheduleDialog.show();
                }
            }
        }
    }

    /**
     * Defaults to true, so a fresh install counts as a first show.
     */
    private boolean isFirstShow(Context context) {
        PrefsHelper prefs = PrefsHelper.open(context, "GeneralInfo");
        return prefs.get("com.cmcc.hemuyi.FirstShow", true);
    }

    private void setFirstShow(Context context, boolean bfirst) {
        PrefsHelper prefsHelper = PrefsHelper.open(context, "GeneralInfo");
        if (prefsHelper != null) {
            prefsHelper.put("com.cmcc.hemuyi.FirstShow", bfirst);
            prefsHelper.commit();
        }
    }

    /**
     * An empty group id or a null list returns the input unchanged. Otherwise a missing or empty
     * group gives an empty list, which fetchCameraList replaces with all cameras. Matches follow
     * the group's device order, each device adding at most one camera.
     */
    private List<CameraInfo> filterCamerasByIds(String groupId, ArrayList<CameraInfo> cameras) {
        ArrayList<CameraInfo> cams = new ArrayList<>();
        if (!TextUtils.isEmpty(groupId) && cameras != null) {
            ContentResolver contentResolver = getActivity().getContentResolver();
            DeviceGroup group = CameraGroupDao.getGroup(contentResolver, groupId);
            if (group != null) {
                ArrayList<GroupCameraRef> devices = group.getDevices();
                if (devices != null && devices.size() > 0) {
                    for (GroupCameraRef device : devices) {
                        for (CameraInfo camera : cameras) {
                            if (device.getSrcId().equalsIgnoreCase(camera.getSerialNumber())) {
                                cams.add(camera);
                                break;
                            }
                        }
                    }
                }
            }
            cameras = cams;
        }
        return cameras;
    }


    /**
     * On its own thread, the server's groups replace the stored ones and a StatusResult(3) is
     * posted to EventBus; a null result leaves the stored groups unchanged.
     */
    final void runBackgroundTask() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The server's camera groups replace the saved ones; the group pages hear of it.
                List<DeviceGroup> groups = CameraGroupManager.loadServerGroups(UserSession.getToken());
                if (groups != null) {
                    CameraGroupDao.syncGroups(getActivity().getContentResolver(), (ArrayList<DeviceGroup>) groups);
                    EventBus.getDefault().post(new StatusResult(3));
                }
            }
        }).start();
    }

}
