/*
 * Drives the home screen, which lists cameras, AndLink sensors and up to three scene modes, and
 * reacts to broadcasts, event-bus results and camera update checks. On creation it registers one
 * broadcast receiver, starts a background HandlerThread for thumbnail work, creates the preview
 * manager and peer listener, binds the views and starts a full refresh; onDestroy undoes each of
 * these. Device discovery runs through one reused DeviceLoader whose type is switched between all,
 * camera and sensor. Groups, modes and the camera list load asynchronously and report back through
 * listener objects that hold this instance. The camera adapter is the source for group filtering,
 * preview refresh and firmware-update prompts, and the single materialDialog field holds whichever
 * prompt is showing, closing the previous one first.
 */
package com.arcsoft.privarex.andlink.camerahome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.CameraGroupActivity;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.activity.AndLinkSensorDetailsActivity;
import com.arcsoft.privarex.andlink.adapter.CameraItemListener;
import com.arcsoft.privarex.andlink.adapter.CameraListAdapter;
import com.arcsoft.privarex.andlink.adapter.SensorGridViewAdapter;
import com.arcsoft.privarex.andlink.discovery.DeviceLoader;
import com.arcsoft.privarex.andlink.discovery.LoadListener;
import com.arcsoft.privarex.andlink.discovery.ModeListTask;
import com.arcsoft.privarex.andlink.widget.VerticalScrollView;
import com.arcsoft.privarex.camera.CameraGroupManager;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.cloud.HemuGiftTask;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.data.GroupCameraRef;
import com.arcsoft.privarex.database.CameraDao;
import com.arcsoft.privarex.database.CameraDbWriter;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.player.GetDevicePreviewManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.image.TcpBuffer;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.update.CheckCameraCallback;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.ActivityStack;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.utils.DownloadCallback;
import com.arcsoft.privarex.utils.TaskStatus;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.widget.CustomGridView;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.arcsoft.privarex.widget.PullRefreshListener;
import com.arcsoft.privarex.widget.SpeedRecyclerView;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.privarex.materialdialog.DialogGravity;
import com.privarex.materialdialog.DialogShowType;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkModeManager;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;
import com.cmcc.hemuyi.discovery.AddCameraActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends BaseExitActivity implements PullRefreshListener {

    private final String logTag = "HomePageFragment";
    /**
     * Equals the what code that onPause removes from messageHandler.
     */
    private final int refreshMessageWhat = 14;
    private final int refreshTimeoutMillis = 15000;
    private View modeSwitchContainer;
    private View emptyView;
    private View multiViewContainer;
    VerticalScrollView scrollView;
    PullRefreshLayout refreshLayout;
    private ImageView addDeviceButton;
    CheckBox modeCheckBox1;
    CheckBox modeCheckBox2;
    CheckBox modeCheckBox3;
    ToggleButton groupToggle;
    /**
     * Filled in bindViews in the order 1, 2, 3, so index i of the mode list from
     * AndLinkModeManager maps to the i-th box. updateModeSwitchViews and event 7 both rely on this
     * order.
     */
    private List<CheckBox> modeCheckBoxes = new ArrayList<>();
    private ImageView multiPlayerButton;
    SpeedRecyclerView cameraListView;
    CustomGridView sensorGrid;
    private TextView addDeviceText;
    private TextView experienceZoneText;
    /**
     * Set to 0 when the view is created. handleIntent reads the launch extra into it and sets it
     * to -1 after acting on the values 1 or 2.
     */
    public int startResult;
    Dialog groupDialog;
    GroupAdapter groupAdapter;
    /**
     * Loaded from local storage in setupGroupDialog, then updated in place by mergeGroups. The
     * group adapter is built with this instance and is notified after each merge.
     */
    List<DeviceGroup> groupList;
    /**
     * Kept so that onStop and loadModeInfo can cancel a running mode load or mode switch. Null
     * when nothing is pending or after onStop.
     */
    private BaseAsyncTask<Void, Void, List<AndLinkModeInfo>> modeLoadTask = null;
    private BaseAsyncTask<Void, Void, Void> modeSwitchTask = null;
    /**
     * Backs updateHandler so work posted there runs off the main thread. It is created in
     * registerReceivers and quit in onDestroy.
     */
    private HandlerThread handlerThread;
    /**
     * Created in onAttach, which runs before onCreateView, so the methods that post to it can
     * expect it once the screen is attached.
     */
    MessageHandler messageHandler;
    Handler updateHandler;
    SensorGridViewAdapter sensorAdapter;
    CameraListAdapter cameraAdapter;
    /**
     * True between onPause and onResume. While it is set, showUpdateDialog opens nothing.
     */
    boolean paused;
    /**
     * One dialog slot shared by the mode, guide, update and disconnect prompts. Each method that
     * shows a dialog here first dismisses or cancels the old one, and onDestroy dismisses whatever
     * is left.
     */
    MaterialDialog materialDialog;
    CameraManager cameraRepository = CameraManager.getInstance();
    CameraDbWriter databaseHelper = CameraDbWriter.getInstance();
    /**
     * Looked up by serial number in both openPlayer variants, which touch an existing buffer
     * before a player is launched.
     */
    private final HashMap<String, TcpBuffer> cameraPlayers = new HashMap<>();
    final HashMap<String, TcpBuffer> cameraPlayerCache = new HashMap<>();
    /**
     * The single discovery loader used by all three discovery starters. An existing loader is
     * stopped and retyped, otherwise a new one is made; onDestroy stops it and clears the field.
     */
    private DeviceLoader andLinkTask;
    GetDevicePreviewManager cameraStubManager;
    /**
     * Cleared and refilled with one RetryCounter per non-empty serial number each time
     * runAllCameraUpdateCheck runs with cameras.
     */
    HashMap<String, RetryCounter> cameraUpdateTasks = new HashMap<>();
    /**
     * These flags are read on the next onResume, which clears needsGroupReload and needsModeReload
     * before acting on them.
     */
    boolean needsReload = false;
    boolean needsGroupReload = false;
    boolean needsModeReload = false;
    /**
     * Scanned by handleIntent when a launch asks to open a camera. An entry for that camera with
     * type 2 and a label that is not older than the app version stops the player from opening.
     */
    private final ArrayList<DeviceSummary> items = new ArrayList<>();
    /**
     * Makes onResume run the gift task only once per instance.
     */
    private boolean firstResumeDone = false;
    AlertDialog updateDialog = null;
    private AlertDialog updateFailedDialog = null;
    /**
     * Each listener object is built with this instance, so callbacks from discovery, broadcasts,
     * peers, list items and update checks come back into the methods of this class.
     */
    private LoadListener discoveryCallback = new DeviceListCallback(this);
    private final BroadcastReceiver stateReceiver = new CameraEventReceiver(this);
    private final EventCallback cameraStateListener = new HomePageFragment$11(this);
    private CameraItemListener cameraItemListener = new HomePageFragment$13(this);
    final CheckCameraCallback updateListener = new HomePageFragment$20(this);
    final DownloadCallback updateCallback = new CameraUpdateListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler is tied to the activity here, so it exists before onCreateView and before
        // any broadcast or refresh posts to it.
        this.messageHandler = new MessageHandler(this, activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the layout is inflated. It only starts discovery, the mode task and async
        // jobs, and their results come back later through callbacks.
        this.refreshAll();
        View view = inflate.inflate(R.layout.fragment_homepage, null);
        this.startResult = 0;
        // The receiver, thumbnail thread, preview manager and peer listener are set up before the
        // views are bound. onDestroy releases each of them.
        this.registerReceivers();
        this.bindViews(view);
        this.bindListeners();
        // The progress dialog stays up until some other path dismisses it. In this class it is
        // dismissed only in the branch for events 9 and 13.
        DeviceUtils.showProgressDialog(this.mActivity, R.string.loading_message);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both tasks are cancelled when the screen stops, so their callbacks do not run against a
        // hidden screen. Nulling the fields lets loadModeInfo start a fresh task later.
        if(this.modeLoadTask != null) {
            this.modeLoadTask.cancel(true);
            this.modeLoadTask = null;
        }

        if(this.modeSwitchTask != null) {
            this.modeSwitchTask.cancel(true);
            this.modeSwitchTask = null;
        }

        // Messages 1 and 2 go to messageHandler on every stop. onDestroy removes any of them that
        // are still queued.
        this.messageHandler.sendEmptyMessage(1);
        this.messageHandler.sendEmptyMessage(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in registerReceivers, which onCreateView calls. The
        // receiver must have been registered for this call to succeed.
        this.mActivity.unregisterReceiver(this.stateReceiver);
        if(this.andLinkTask != null) {
            this.andLinkTask.stop();
            this.andLinkTask = null;
        }

        if(this.materialDialog != null) {
            this.materialDialog.dismiss();
            this.materialDialog = null;
        }

        // Pending work on the thumbnail handler is dropped before its looper thread is quit.
        if(this.updateHandler != null) {
            this.updateHandler.removeCallbacksAndMessages(null);
        }

        if(this.handlerThread != null) {
            this.handlerThread.quit();
        }

        // Shuts down the shared camera database writer taken from its singleton.
        if(this.databaseHelper != null) {
            this.databaseHelper.shutdown();
        }

        // All preview fetches stop, and the manager is cleared so onResume and onPause skip it
        // afterwards.
        if(this.cameraStubManager != null) {
            this.cameraStubManager.stopAll();
            this.cameraStubManager = null;
        }

        // Removes queued what codes 1, 2 and 6, so none of them reach this instance after it is
        // destroyed.
        if(this.messageHandler != null) {
            this.messageHandler.removeMessages(1);
            this.messageHandler.removeMessages(2);
            this.messageHandler.removeMessages(6);
        }

        // Detaches the listener that registerReceivers added to P2pManager.
        P2pManager.removePeerListener(this.cameraStateListener);
    }

    @Override
    public void onResume() {
        // Cleared first, so update prompts are allowed again during the rest of the resume.
        this.paused = false;
        // A pending group reload restarts full discovery, reloads groups and runs the gift task.
        // The flag is cleared first so the reload happens only once.
        if(this.needsGroupReload) {
            this.needsGroupReload = false;
            this.startDiscoveryWithMode();
            this.loadGroupsAsync();
            (new HemuGiftTask(this.mActivity)).execute(new Void[0]);
        }

        // Moves the list back to the adapter's highlighted position when a mode reload was
        // requested and both the adapter and the list exist.
        if(this.needsModeReload && this.cameraAdapter != null && this.cameraListView != null) {
            this.needsModeReload = false;
            this.cameraListView.setCurrentItemPos(this.cameraAdapter.getHighlightPosition());
        }

        // On the first resume of this instance the gift task runs once.
        if(!this.firstResumeDone) {
            this.firstResumeDone = true;
            (new HemuGiftTask(this.mActivity)).execute(new Void[0]);
        }

        // With no network, the peer layer is marked offline and all preview fetches stop. With a
        // network, previews resume and, if the peer layer is not logged in, a login is started
        // with the session token, user name, password and unified id.
        if(!NetworkUtils.isNetworkAvailable()) {
            P2pManager.setNetworkStatus(false);
            if(this.cameraStubManager != null) {
                this.cameraStubManager.stopAll();
            }
        } else {
            if(this.cameraStubManager != null) {
                this.cameraStubManager.resumeAll();
            }

            if(!P2pManager.isLoggedIn()) {
                Logger.info("HomePageFragment", "P2p is now offline, try to login...");
                P2pManager.login(this.mActivity, LinkServiceUtils.getHandler(), UserSession.getToken(), UserSession.userName, UserSession.password, UserSession.unifiedId);
            }
        }

        // Mode views are redrawn from AndLinkModeManager's cached list on every resume.
        this.updateModeSwitchViews();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Set before the queued messages are removed, so showUpdateDialog stops opening dialogs
        // right away.
        this.paused = true;
        if(this.messageHandler != null) {
            // Drops pending what codes 14 and 6. Code 14 is the value held in refreshMessageWhat.
            this.messageHandler.removeMessages(14);
            this.messageHandler.removeMessages(6);
        }

        if(this.cameraStubManager != null) {
            // Previews pause together with the screen and resume in onResume when a network is
            // available.
            this.cameraStubManager.pauseAll();
        }

        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new launch intent goes through the same handling as the start intent.
        this.handleIntent(intent);
    }

    void handleIntent(Intent intent) {
        // The startresult extra picks the action. 1 opens a camera's player at an event time and 2
        // opens a sensor's detail page. Any other value does nothing, but the extra is still reset
        // at the end.
        this.startResult = intent.getIntExtra("com.cmcc.hemuyi.startresult", 0);
        if(this.startResult == 1) {
            // Set to -1 after the value is read, so later reads of the field see that the launch
            // was handled.
            this.startResult = -1;
            String cameraId = intent.getStringExtra("com.cmcc.hemuyi.src");
            // The event time defaults to -1 when the extra is missing, and that value is passed on
            // to the player unchanged.
            long evenStartTime = intent.getLongExtra("com.cmcc.hemuyi.EventStartTime", -1L);
            // The camera is looked up in the repository by id. If it is unknown, nothing opens.
            CameraInfo cameraInfo = this.getCameraById(cameraId);
            if(cameraInfo != null) {
                // The open is skipped when an entry for this camera has type 2 and the app version
                // does not sort after its label. Example: app "2.1" and label "2.3" compare
                // negative, so isVersionLess is true and the method returns.
                for(int i = 0; i < this.items.size(); ++i) {
                    DeviceSummary deviceSummary = this.items.get(i);
                    if(deviceSummary != null && deviceSummary.uid == cameraInfo.getSerialNumber() && deviceSummary.type == 2 && this.isVersionLess(this.getVesionName(), deviceSummary.label)) {
                        return;
                    }
                }

                this.openPlayerWithEventTime(cameraInfo, evenStartTime);
            }
        } else if(this.startResult == 2) {
            this.startResult = -1;
            String deviceId = intent.getStringExtra("com.cmcc.hemuyi.deviceId");
            String sensorName = intent.getStringExtra("com.cmcc.hemuyi.sensorName");
            // An explicit intent carries the same device id and sensor name to the sensor detail
            // page.
            Intent detailIntent = new Intent();
            detailIntent.putExtra("com.cmcc.hemuyi.deviceId", deviceId);
            detailIntent.putExtra("com.cmcc.hemuyi.sensorName", sensorName);
            detailIntent.setClass(this.mActivity, AndLinkSensorDetailsActivity.class);
            this.mActivity.startActivity(detailIntent);
        }

        // The extra is reset to 0 on the intent itself, so a later read of the same intent finds
        // no pending action.
        intent.putExtra("com.cmcc.hemuyi.startresult", 0);
    }

    private void registerReceivers() {
        // Every action here goes to the single stateReceiver, including the close-activities
        // broadcast that onPasswordChanged and onAccountRemoved send. It is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.SetDeviceName");
        filter.addAction("com.cmcc.hemuyi.SetDeviceTimeZone");
        filter.addAction("com.cmcc.hemuyi.GetDevicePreview");
        filter.addAction("com.cmcc.hemuyi.DeleteCamera");
        filter.addAction("com.cmcc.hemuyi.AddCamera");
        filter.addAction("com.cmcc.hemuyi.logincompleted");
        filter.addAction("init.cameralist.completed");
        filter.addAction("com.cmcc.hemuyi.close.activities");
        filter.addAction("com.cmcc.hemuyi.UpdateCameraStubStatus");
        filter.addAction("com.cmcc.hemuyi.UpdateCameraFirmware");
        filter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
        filter.addAction("com.cmcc.hemuyi.DeviceStatusChange");
        filter.addAction("com.cmcc.hemuyi.InvalidToken");
        filter.addAction("com.cmcc.hemuyi.RefreshCamearList");
        this.mActivity.registerReceiver(this.stateReceiver, filter);
        // A dedicated thread with its own looper, so jobs posted to updateHandler run off the main
        // thread.
        this.handlerThread = new HandlerThread("UpdateThumbnailThread");
        this.handlerThread.start();
        this.updateHandler = new Handler(this.handlerThread.getLooper());
        // The preview manager is created here. onPause, onResume, removeCameraItem and
        // updatePreviews all use it.
        this.cameraStubManager = new GetDevicePreviewManager(this.mActivity);
        P2pManager.addPeerListener(this.cameraStateListener);
    }

    private void bindViews(View view) {
        this.scrollView = (VerticalScrollView)view.findViewById(R.id.fragment_homepage_sv);
        this.refreshLayout = (PullRefreshLayout)view.findViewById(R.id.prfl_container);
        this.refreshLayout.setRefreshStyle(1);
        this.modeSwitchContainer = view.findViewById(R.id.rl_mode_switch_container);
        this.multiViewContainer = view.findViewById(R.id.rl_group_multi_view);
        this.addDeviceButton = (ImageView)view.findViewById(R.id.iv_add_device);
        this.modeCheckBox1 = (CheckBox)view.findViewById(R.id.cb_mode_1);
        this.modeCheckBox2 = (CheckBox)view.findViewById(R.id.cb_mode_2);
        this.modeCheckBox3 = (CheckBox)view.findViewById(R.id.cb_mode_3);
        this.groupToggle = (ToggleButton)view.findViewById(R.id.tb_select_group);
        // The three mode boxes are added in fixed order, so index i here pairs with the i-th mode
        // from the manager.
        this.modeCheckBoxes.add(this.modeCheckBox1);
        this.modeCheckBoxes.add(this.modeCheckBox2);
        this.modeCheckBoxes.add(this.modeCheckBox3);
        this.multiPlayerButton = (ImageView)view.findViewById(R.id.iv_multi_player);
        this.emptyView = view.findViewById(R.id.ll_empty_view);
        this.cameraListView = (SpeedRecyclerView)view.findViewById(R.id.rv_camera_list);
        // The camera adapter gets the item listener and shares the list's own linear layout
        // manager.
        this.cameraAdapter = new CameraListAdapter(this.mActivity, this.cameraItemListener);
        this.cameraAdapter.setLayoutManager(this.cameraListView.getLinearLayoutManager());
        this.cameraListView.setAdapter(this.cameraAdapter);
        this.cameraListView.setOutsideScrollView(this.refreshLayout);
        this.sensorGrid = (CustomGridView)view.findViewById(R.id.gv_sensor_list);
        this.addDeviceText = (TextView)view.findViewById(R.id.tv_add_device);
        this.experienceZoneText = (TextView)view.findViewById(R.id.tv_experience_zone);
        // The sensor adapter backs the grid. updateEmptyState reads its count to decide whether
        // the add-device prompt shows.
        this.sensorAdapter = new SensorGridViewAdapter(this.getContext());
        this.sensorGrid.setAdapter(this.sensorAdapter);
        // The group dialog is built last because setupGroupDialog sets text and a tag on
        // groupToggle, which must already be bound.
        this.setupGroupDialog();
    }

    private void setupGroupDialog() {
        // Created once and reused. No content is set here; positionGroupDialog sets the content
        // view and the window position when it is called.
        this.groupDialog = (new AlertDialog.Builder(this.mActivity, R.style.PopupDialog)).create();
        this.groupDialog.setCanceledOnTouchOutside(true);
        // The dismiss, add and edit handlers are separate classes that each get this instance.
        this.groupDialog.setOnDismissListener(new HomePageFragment$1(this));
        View dialogView = LayoutInflater.from(this.mActivity.getApplicationContext()).inflate(R.layout.group_dialog, null);
        dialogView.findViewById(R.id.dialog_iv_add).setOnClickListener(new HomePageFragment$12(this));
        dialogView.findViewById(R.id.dialog_iv_edit).setOnClickListener(new HomePageFragment$23(this));
        this.groupList = CameraGroupManager.loadLocalGroups(this.mActivity.getApplicationContext());
        ListView dialogList = (ListView)dialogView.findViewById(R.id.dialog_lv_group);
        this.groupAdapter = new GroupAdapter(this);
        dialogList.setAdapter(this.groupAdapter);
        dialogList.setOnItemClickListener(new GroupItemClickListener(this));
        // The saved GroupId picks the toggle's first state. If that group still exists, the toggle
        // shows its id as text and keeps its name as tag. If the group is gone or nothing is
        // saved, it shows the all-cameras label with an empty tag. onGroupSelected compares a
        // group's name with this tag.
        String groupId = PrefsHelper.open(this.mActivity.getApplicationContext(), "GeneralInfo").get("GroupId", "");
        if(!TextUtils.isEmpty(groupId)) {
            DeviceGroup deviceGroup = CameraGroupDao.getGroup(this.mActivity.getContentResolver(), groupId);
            if(deviceGroup != null) {
                this.groupToggle.setText(deviceGroup.getGroupId());
                this.groupToggle.setTag(deviceGroup.getGroupName());
            } else {
                this.groupToggle.setText(this.getString(R.string.hemu_group_dialog_all_camera));
                this.groupToggle.setTag("");
            }
        } else {
            this.groupToggle.setText(this.getString(R.string.hemu_group_dialog_all_camera));
            this.groupToggle.setTag("");
        }

        // Checking the toggle is handled by GroupSwitchListener, which is given the dialog view
        // and its list.
        this.groupToggle.setOnCheckedChangeListener(new GroupSwitchListener(this, dialogView, dialogList));
    }

    void startGroupActivity(String type) {
        Intent activityIntent = new Intent();
        activityIntent.putExtra("groupOperationType", type);
        activityIntent.setClass(this.mActivity, CameraGroupActivity.class);
        // Request code 2 sends the result to the group branch of onActivityResult, which reads the
        // groupId extra.
        this.mActivity.startActivityForResult(activityIntent, 2);
    }

    // Updates matching groups in place, appends new ones and drops groups that no longer exist.
    void mergeGroups(List<DeviceGroup> newGroupList) {
        boolean found;
        // Groups are matched by name, ignoring case. A match takes the new id and device list, so
        // the objects the adapter already holds are kept and updated in place.
        for(DeviceGroup newGroupItem : newGroupList) {
            found = false;
            for(DeviceGroup groupItem : this.groupList) {
                if(newGroupItem.getGroupName().equalsIgnoreCase(groupItem.getGroupName())) {
                    groupItem.setGroupId(newGroupItem.getGroupId());
                    groupItem.setDeviceListJson(newGroupItem.syncDeviceListJson());
                    found = true;
                    break;
                }
            }

            // A group with no name match is appended, so a group that is new on the server shows
            // up.
            if(!found) {
                this.groupList.add(newGroupItem);
            }
        }

        ArrayList<DeviceGroup> removedGroups;
        // Stale groups are removed only when the sizes differ. Example: local [A, B] and new [A,
        // C] become [A, B, C] after the first pass; 3 is not 2, so B has no match and is removed,
        // leaving [A, C].
        if(this.groupList.size() != newGroupList.size()) {
            removedGroups = new ArrayList<>();
            for(DeviceGroup groupItem : this.groupList) {
                found = false;
                for(DeviceGroup newItem : newGroupList) {
                    if(newItem.getGroupName().equalsIgnoreCase(groupItem.getGroupName())) {
                        found = true;
                        break;
                    }
                }

                if(!found) {
                    removedGroups.add(groupItem);
                }
            }

            this.groupList.removeAll(removedGroups);
        }

        // The adapter is refreshed after the merge even when nothing changed.
        if(this.groupAdapter != null) {
            this.groupAdapter.notifyDataSetChanged();
        }

    }

    final void positionGroupDialog(View dialogView, Dialog dialog, ListView dialogList, int maxHeight) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is pinned to the top of the screen, and its vertical offset is then set from
        // the camera list's position.
        window.setGravity(Gravity.TOP);
        int statusBarHeight = 0;
        // The status bar height comes from the platform's status_bar_height dimen. If the resource
        // id is not found, the height stays 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }

        int[] locations = new int[2];
        this.cameraListView.getLocationOnScreen(locations);
        // The list's screen y includes the status bar, so the bar height is subtracted. Example:
        // the list at screen y 300 with a 72 px bar gives an offset of 228.
        layoutParams.y = locations[1] - statusBarHeight;
        window.setAttributes(layoutParams);
        ViewGroup.LayoutParams listViewLayoutParams = dialogList.getLayoutParams();
        // The list is capped at maxHeight. If its rows add up to 900 px and maxHeight is 600, it
        // is fixed at 600 and scrolls; if they add up to 400, it wraps its content.
        int currentListViewHeight = this.measureListHeight(dialogList);
        if(currentListViewHeight > maxHeight) {
            listViewLayoutParams.height = maxHeight;
        } else {
            listViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        dialogList.setLayoutParams(listViewLayoutParams);
        Display display = this.mActivity.getWindowManager().getDefaultDisplay();
        // The content is laid out at the full display width with wrapped height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogView, params);
    }

    private int measureListHeight(ListView mListView) {
        int totalHeight = 0;
        ListAdapter mListAdapter = mListView.getAdapter();
        if(mListAdapter != null) {
            // Each row is built without a recycled view, measured unconstrained, and its height
            // added to the total. With no adapter or no rows the result is 0, and dividers and
            // padding are not counted.
            for(int i = 0; i < mListAdapter.getCount(); ++i) {
                View listItem = mListAdapter.getView(i, null, mListView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }

            return totalHeight;
        } else {
            return totalHeight;
        }
    }

    private void bindListeners() {
        // This screen handles pull-to-refresh through onRefresh and onRefreshEnd.
        this.refreshLayout.setOnRefreshListener(this);
        this.addDeviceButton.setOnClickListener(new AddDeviceClickListener(this));
        // Each mode box has its own listener class, matching its fixed index.
        this.modeCheckBox1.setOnCheckedChangeListener(new ModeSwitchListener(this));
        this.modeCheckBox2.setOnCheckedChangeListener(new ModeSwitchListenerSecond(this));
        this.modeCheckBox3.setOnCheckedChangeListener(new ModeSwitchListenerThird(this));
        this.multiPlayerButton.setOnClickListener(new HomePageFragment$2(this));
        this.experienceZoneText.setOnClickListener(new ExperienceVideoClickListener(this));
        this.addDeviceText.setOnClickListener(new AddCameraClickListener(this));
    }

    @Override
    public void onRefresh() {
        // A pending message 6 is dropped before a full refresh starts.
        if(this.messageHandler != null && this.messageHandler.hasMessages(6)) {
            this.messageHandler.removeMessages(6);
        }

        this.refreshAll();
    }

    @Override
    public void onRefreshEnd() {
        // Ending a pull closes the group dialog if it is open.
        if(this.groupDialog != null && this.groupDialog.isShowing()) {
            this.groupDialog.dismiss();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes from openPlayer for shared cameras. The returned source id names a
        // camera that is then removed from the list.
        if(requestCode == 1) {
            if(data != null) {
                String src = data.getStringExtra("com.cmcc.hemuyi.src");
                this.removeCameraItem(src);
            }
        } else if(requestCode == 2 && resultCode == -1) {
            String groupId = data.getStringExtra("groupId");
            if(!TextUtils.isEmpty(groupId)) {
                DeviceGroup deviceGroup = CameraGroupDao.getGroup(this.mActivity.getContentResolver(), groupId);
                // If the lookup returns null, onGroupSelected resets the list to all cameras.
                this.onGroupSelected(deviceGroup);
            }
        }

    }

    private void refreshAll() {
        // Discovery always starts. Mode and group loading run only when AndLink is supported, and
        // the full camera reload always runs last.
        this.startDiscoveryWithMode();
        if(AppConfig.andlinkSupported) {
            this.loadModeInfo();
            this.loadGroupsAsync();
        }

        this.reloadAllCameras();
    }

    final void refreshDiscovery() {
        // Reuses the loader, stopping it and switching it to sensors. A new loader made here gets
        // no camera repository, unlike the camera and all-type starters.
        if(this.andLinkTask != null) {
            this.andLinkTask.stop();
            this.andLinkTask.setDeviceType(DeviceLoader.TYPE_SENSOR);
        } else {
            this.andLinkTask = new DeviceLoader(DeviceLoader.TYPE_SENSOR, null, this.discoveryCallback);
        }

        this.andLinkTask.start();
    }

    private void startDiscoveryWithMode() {
        // An existing loader is switched to all types even when AndLink is not supported. Only a
        // newly made loader falls back to cameras only in that case.
        if(this.andLinkTask != null) {
            this.andLinkTask.stop();
            this.andLinkTask.setDeviceType(DeviceLoader.TYPE_ALL);
        } else {
            this.andLinkTask = new DeviceLoader(AppConfig.andlinkSupported ? DeviceLoader.TYPE_ALL : DeviceLoader.TYPE_CAMERA, this.cameraRepository, this.discoveryCallback);
        }

        this.andLinkTask.start();
    }

    private void loadModeInfo() {
        // A task that is still running is cancelled before a new one starts, so only the newest
        // mode list reaches HomeRefreshCallback. A task in any other state is simply replaced.
        if(this.modeLoadTask != null && this.modeLoadTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
            this.modeLoadTask.cancel(true);
            this.modeLoadTask = null;
        }

        this.modeLoadTask = new ModeListTask(new HomeRefreshCallback(this));
        this.modeLoadTask.execute(new Void[0]);
    }

    final void updateModeSwitchViews() {
        // When AndLink is enabled, the SettingSwitchMode preference is written as true and
        // committed on every call, and the mode row is shown. Otherwise the row is hidden.
        if(AndLinkDeviceManager.isAndLinkEnabled()) {
            PrefsHelper prefs = PrefsHelper.open(this.mActivity, "GeneralInfo");
            prefs.put("com.cmcc.hemuyi.SettingSwitchMode", true);
            prefs.commit();
            this.modeSwitchContainer.setVisibility(View.VISIBLE);
        } else {
            this.modeSwitchContainer.setVisibility(View.GONE);
        }

        // At most three modes are drawn, and any further modes are ignored. Boxes past the end of
        // a shorter list keep their earlier state. Each box's tag holds the mode id, which event 7
        // compares with the selected id, and a box is checked when the mode's on/off value is the
        // string "1".
        List<AndLinkModeInfo> modes = AndLinkModeManager.getInstance().getModeInfoList();
        if(modes != null && modes.size() != 0) {
            for(int i = 0; i < modes.size() && i < 3; ++i) {
                AndLinkModeInfo mode = modes.get(i);
                this.modeCheckBoxes.get(i).setText(mode.getModelName());
                this.modeCheckBoxes.get(i).setTag(mode.getModelId());
                this.modeCheckBoxes.get(i).setCompoundDrawablesWithIntrinsicBounds(null, this.getModeDrawable(mode), null, null);
                this.modeCheckBoxes.get(i).setTextColor(this.getModeTextColor(mode));
                this.modeCheckBoxes.get(i).setChecked("1".equals(mode.getOnOff()));
            }
        }

    }

    void startActivityOf(Class activityClass) {
        // Launches the given activity class without extras and without waiting for a result.
        Intent createAutoMationIntent = new Intent(this.mActivity, activityClass);
        this.mActivity.startActivity(createAutoMationIntent);
    }

    private Drawable getModeDrawable(AndLinkModeInfo model) {
        Drawable drawable;
        // The first two named modes get their own drawables. The third named mode and any unknown
        // name share the rest drawable.
        switch(model.getModelName()) {
            case "在家":
                drawable = this.getResources().getDrawable(R.drawable.homepage_mode_at_home_bg);
                break;
            case "离家":
                drawable = this.getResources().getDrawable(R.drawable.homepage_mode_out_home_bg);
                break;
            case "自定义":
                drawable = this.getResources().getDrawable(R.drawable.homepage_mode_rest_bg);
                break;
            default:
                drawable = this.getResources().getDrawable(R.drawable.homepage_mode_rest_bg);
        }

        return drawable;
    }

    private ColorStateList getModeTextColor(AndLinkModeInfo model) {
        ColorStateList colorStateList;
        // Same mapping as getModeDrawable: the third named mode and unknown names share the rest
        // text color.
        switch(model.getModelName()) {
            case "在家":
                colorStateList = this.getResources().getColorStateList(R.color.homepage_mode_at_text_color);
                break;
            case "离家":
                colorStateList = this.getResources().getColorStateList(R.color.homepage_mode_out_text_color);
                break;
            case "自定义":
                colorStateList = this.getResources().getColorStateList(R.color.homepage_mode_rest_text_color);
                break;
            default:
                colorStateList = this.getResources().getColorStateList(R.color.homepage_mode_rest_text_color);
        }

        return colorStateList;
    }

    void showModeNotConfiguredDialog(final AndLinkModeInfo model) {
        // The old dialog is cancelled, not dismissed, before it is replaced. The new one is not
        // cancelable, so the user must choose configure or cancel, which ModeDetailDialogCallback
        // handles for this mode.
        if(this.materialDialog != null) {
            this.materialDialog.cancel();
            this.materialDialog = null;
        }

        this.materialDialog = (new MaterialDialogBuilder(this.mActivity)).title(R.string.info_title).content(R.string.mode_no_configuration_tips).positiveText(R.string.homepage_immediate_configure).negativeText(R.string.btn_cancel).cancelable(false).callback(new ModeDetailDialogCallback(this, model)).show();
    }

    final void updateEmptyState() {
        // 0 and 8 are View.VISIBLE and View.GONE.
        this.modeSwitchContainer.setVisibility(AndLinkDeviceManager.isAndLinkEnabled()?0:8);
        // The empty layout needs both the adapter and the repository to report no cameras. In that
        // case the add-device prompt and empty view show only when the sensor grid is empty too.
        // With a null adapter the camera list is shown.
        if(this.cameraAdapter != null && this.cameraAdapter.getItemCount() <= 0 && this.cameraRepository.getCameraCount() <= 0) {
            this.multiViewContainer.setVisibility(View.GONE);
            this.cameraListView.setVisibility(View.GONE);
            if(this.sensorAdapter.getCount() == 0) {
                this.addDeviceText.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.addDeviceText.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.GONE);
            }
        } else {
            this.cameraListView.setVisibility(View.VISIBLE);
            this.multiViewContainer.setVisibility(View.VISIBLE);
            this.addDeviceText.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public void handleMainEventBus(StatusResult result) {
        // Each code maps to a UI refresh. 4 redraws sensors, 5 rediscovers sensors and reloads
        // groups, 6 recomputes the empty state, 7 syncs the mode boxes, 9 and 13 remove a device,
        // 12 rediscovers sensors and 14 may show the automation guide. Other codes are ignored.
        int code = result.getCode();
        switch(code) {
            case 4:
                this.sensorAdapter.notifyDataSetChanged();
                break;
            case 5:
                this.refreshDiscovery();
                if(AppConfig.andlinkSupported) {
                    this.loadGroupsAsync();
                }
                break;
            case 6:
                this.updateEmptyState();
                break;
            case 7:
                // Only the box whose tag equals the selected mode id is checked, and every other
                // box, including one with a null tag, is unchecked.
                for(int i = 0; i < this.modeCheckBoxes.size(); ++i) {
                    if(this.modeCheckBoxes.get(i).getTag() != null && this.modeCheckBoxes.get(i).getTag().equals(AndLinkModeManager.getInstance().getSelectedModeId())) {
                        this.modeCheckBoxes.get(i).setChecked(true);
                    } else {
                        this.modeCheckBoxes.get(i).setChecked(false);
                    }
                }
                break;
            case 9:
            case 13:
                // The payload is cast to a String device id. An empty id skips the removal, but
                // discovery and the group reload still run and the progress dialog from
                // onCreateView is dismissed.
                String removeDeviceId = (String)result.getData();
                if(!TextUtils.isEmpty(removeDeviceId)) {
                    AndLinkDeviceManager.getInstance().removeValidDevice(removeDeviceId);
                    this.sensorAdapter.notifyDataSetChanged();
                }

                this.refreshDiscovery();
                if(AppConfig.andlinkSupported) {
                    this.loadGroupsAsync();
                }

                DeviceUtils.dismissProgressDialog();
                break;
            case 12:
                this.refreshDiscovery();
                break;
            case 14:
                this.showAutomationGuide();
        }

    }

    @Override
    public void handleAsyncEventBus(StatusResult result) {
        // Code 11 reloads the mode list from the server on the async bus. The case falls through
        // into an empty default, and other codes do nothing.
        switch(result.getCode()) {
            case 11:
                AndLinkModeManager.getInstance().loadModeInfoListFromServer();
                Logger.debug("HomePageFragment", "refresh mode info");
            default:
        }
    }

    private void showAutomationGuide() {
        PrefsHelper prefs = PrefsHelper.open(this.mActivity, "GeneralInfo");
        // The guide appears only while the ShowAutomationNewbieGuide preference is 0. The positive
        // listener is given the same prefs object, and the dialog cannot be dismissed by tapping
        // outside.
        int isShown = prefs.get("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 0);
        if(isShown == 0) {
            if(this.materialDialog != null) {
                this.materialDialog.dismiss();
                this.materialDialog = null;
            }

            this.materialDialog = (new MaterialDialogBuilder(this.mActivity)).title(R.string.dialog_title_tips).content(R.string.start_smart_life).cancelable(false).negativeText(R.string.i_think_again).positiveText(R.string.start_at_once).cancelListener(new NewbieGuideCancelListener(this)).onPositive(new NewbieGuideClickListener(this, prefs)).show();
        }

    }

    final void startDiscoveryWithType() {
        // Same reuse pattern as the other discovery starters, fixed to cameras. The repository is
        // attached only when a new loader is made.
        if(this.andLinkTask != null) {
            this.andLinkTask.stop();
            this.andLinkTask.setDeviceType(DeviceLoader.TYPE_CAMERA);
        } else {
            this.andLinkTask = new DeviceLoader(DeviceLoader.TYPE_CAMERA, this.cameraRepository, this.discoveryCallback);
        }

        this.andLinkTask.start();
    }

    CameraInfo findCameraBySrcId(String id) {
        if(!TextUtils.isEmpty(id) && this.cameraAdapter != null) {
            // Returns the first of the adapter's current cameras whose did matches the id,
            // ignoring case. This compares getDid, not the serial number. An empty id, a null
            // adapter, a null list or no match all give null.
            List<CameraInfo> cameras = this.cameraAdapter.getCameras();
            if(cameras != null) {
                Iterator<CameraInfo> iterator = cameras.iterator();

                CameraInfo camera;
                do {
                    if(!iterator.hasNext()) {
                        return null;
                    }

                    camera = iterator.next();
                } while(!id.equalsIgnoreCase(camera.getDid()));

                return camera;
            }
        }

        return null;
    }

    void openPlayer(CameraInfo camera) {
        // An existing buffer for this serial is touched before the player starts.
        TcpBuffer buffer = this.cameraPlayers.get(camera.getSerialNumber());
        if(buffer != null) {
            buffer.touch();
        }

        // The current device id is set globally, and step 1 of a live preview is recorded before
        // the launch.
        AppConfig.currentDeviceId = camera.getSerialNumber();
        StatisticUtils.record(EventType.LivePreview, ConnectionStep.Step1);
        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
        // Shared devices open the public player for result with request code 1, so
        // onActivityResult can remove the camera afterwards. Other devices open the normal player
        // without a result.
        if(camera.isSharedDevice()) {
            intent.setClass(this.mActivity, PublicCameraPlayerActivity.class);
            this.mActivity.startActivityForResult(intent, 1);
        } else {
            intent.setClass(this.mActivity, Player1Activity.class);
            this.mActivity.startActivity(intent);
        }

    }

    private void openPlayerWithEventTime(CameraInfo camera, long eventStartTime) {
        TcpBuffer buffer = this.cameraPlayers.get(camera.getSerialNumber());
        if(buffer != null) {
            buffer.touch();
        }

        AppConfig.currentDeviceId = camera.getSerialNumber();
        StatisticUtils.record(EventType.LivePreview, ConnectionStep.Step1);
        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
        // Unlike openPlayer, this always uses the normal player and adds the event start time. The
        // value is -1 when handleIntent found no time extra.
        intent.putExtra("com.cmcc.hemuyi.EventStartTime", eventStartTime);
        intent.setClass(this.mActivity, Player1Activity.class);
        this.mActivity.startActivity(intent);
    }

    private CameraInfo getCameraById(String dbId) {
        return this.cameraRepository.getCameraInfo(dbId);
    }

    final void requestListRefresh() {
        if(this.messageHandler != null) {
            // Any queued message 3 is removed first, so repeated calls leave at most one pending
            // list refresh.
            if(this.messageHandler.hasMessages(3)) {
                this.messageHandler.removeMessages(3);
            }

            this.messageHandler.sendEmptyMessage(3);
        }

    }

    void refreshCameraItem(CameraInfo info) {
        if(info != null) {
            Logger.debug("HomePageFragment", String.format("update camera item info, camera name=[%s]", new Object[]{info.getAddress()}));
            if(this.cameraAdapter != null) {
                // Only cameras already in the adapter are refreshed. The row index travels in arg1
                // of message 5.
                int index = this.cameraAdapter.indexOfCamera(info);
                if(index > -1) {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.arg1 = index;
                    this.messageHandler.sendMessage(msg);
                }
            }
        }

    }

    void removeCameraItem(String src) {
        if(!TextUtils.isEmpty(src)) {
            Logger.debug("HomePageFragment", String.format("remove camera item, camera srcId=[%s]", new Object[]{src}));
            // The camera's preview task is cancelled before it is dropped from the adapter.
            // Message 3 is then posted directly, so duplicates are not merged the way
            // requestListRefresh merges them.
            if(this.cameraStubManager != null) {
                this.cameraStubManager.cancelTask(src);
            }

            if(this.cameraAdapter != null) {
                this.cameraAdapter.removeCamera(src);
                this.messageHandler.sendEmptyMessage(3);
            }
        }

    }

    void addCameraItem(CameraInfo info) {
        if(info != null) {
            Logger.debug("HomePageFragment", String.format("add camera item, camera srcId=[%s]", new Object[]{info.getSerialNumber()}));
            if(this.cameraAdapter != null) {
                // addCameraIfAbsent keeps a repeated add from creating a second row. Groups are
                // reloaded even when the adapter is null.
                this.cameraAdapter.addCameraIfAbsent(info);
                this.messageHandler.sendEmptyMessage(3);
            }

            this.loadGroupsAsync();
        }

    }

    void loadGroupsAsync() {
        // Runs only with AndLink support, on DeviceUtils' async runner. HomePageFragment$19
        // receives this instance.
        if(AppConfig.andlinkSupported) {
            DeviceUtils.runAsync(new HomePageFragment$19(this));
        }

    }

    final void requestCameraUpgrade(CameraInfo info, View progressBar, boolean isOwner) {
        // The condition reduces to isOwner and not shared. Example: an owner whose camera is
        // shared is skipped, and a non-owner is always skipped, with no progress dialog shown.
        if(isOwner && (!isOwner || !info.isShared())) {
            DeviceUtils.showProgressDialog(this.getContext(), R.string.loading_message);
            // Either the purchase API or XMPP sends request 1815 with value 1 for this serial. The
            // callbacks get the progress bar and the camera.
            if(AppConfig.usePurchaseApi) {
                PurchaseManager.postRequest(info.getSerialNumber(), 1815, -1, Integer.valueOf(1), new HomePageFragment$15(this, progressBar, info));
            } else {
                XmppHelper.send(info.getSerialNumber(), new XmppRequest(1815, -1, Integer.valueOf(1)), new HomePageFragment$16(this, progressBar, info));
            }
        }

    }

    final void requestCameraSetting(CameraInfo info, View handler, boolean isOwner) {
        DeviceUtils.showProgressDialog(this.getContext(), R.string.loading_message);
        // Request 1815 is sent for every caller. The value is 1 for owners; for others it is 4
        // over the purchase API and 3 over XMPP. The callbacks get the camera, the owner flag and
        // the view.
        if(AppConfig.usePurchaseApi) {
            PurchaseManager.postRequest(info.getSerialNumber(), 1815, -1, Integer.valueOf(!isOwner?4:1), new HomePageFragment$17(this, info, isOwner, handler));
        } else {
            XmppHelper.send(info.getSerialNumber(), new XmppRequest(1815, -1, Integer.valueOf(!isOwner?3:1)), new HomePageFragment$18(this, info, isOwner, handler));
        }

    }

    /**
     * Synchronized, so overlapping calls build and submit their maps one at a time.
     */
    synchronized void updatePreviews(int start, int end) {
        try {
            Logger.info("HomePageFragment", String.format("updateGetDevicePreviewTask start: %s, %s", new Object[]{Integer.valueOf(start), Integer.valueOf(end)}));
            Map<CameraInfo, String> previewMap = new HashMap<>();
            if(this.cameraAdapter != null) {
                // A negative end means the range is read from the list's first and last visible
                // positions.
                if(end < 0 && this.cameraListView != null) {
                    start = ((LinearLayoutManager)this.cameraListView.getLayoutManager()).findFirstVisibleItemPosition();
                    end = ((LinearLayoutManager)this.cameraListView.getLayoutManager()).findLastVisibleItemPosition();
                    Logger.info("HomePageFragment", String.format("updateGetDevicePreviewTask gv index: %s, %s", new Object[]{Integer.valueOf(start), Integer.valueOf(end)}));
                }

                // end is raised to at least 7, so at least the first eight positions from start
                // are checked. Example: visible 0..2 becomes 0..7, and the count check below skips
                // positions beyond the adapter's size.
                if(end <= 7) {
                    end = 7;
                }

                Logger.info("HomePageFragment", String.format("updateGetDevicePreviewTask index init: %s, %s", new Object[]{Integer.valueOf(start), Integer.valueOf(end)}));
                if(this.cameraAdapter != null) {
                    for(; start <= end; ++start) {
                        if(start < this.cameraAdapter.getItemCount()) {
                            CameraInfo info = this.cameraAdapter.getCamera(start);
                            // Only cameras that are both owned and shared get their thumbnail url
                            // added.
                            if(info != null && info.isOwner() && info.isShared()) {
                                previewMap.put(info, info.getThumbnailUrl());
                            }
                        }
                    }
                }
            }

            // The map is handed to the preview manager even when it is empty, including when the
            // adapter is null. Any exception is printed and otherwise ignored.
            this.cameraStubManager.refreshTasks(previewMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    void filterCamerasByGroup(String groupName) {
        // With a name, the group is looked up and its device refs are matched to repository
        // cameras by serial, ignoring case, in the group's order. Ids with no camera are skipped,
        // and a missing group or device list leaves the adapter unchanged.
        List allCameras = this.cameraRepository.getCameras();
        if(!TextUtils.isEmpty(groupName)) {
            DeviceGroup deviceGroup = CameraGroupDao.getGroup(this.getActivity().getContentResolver(), groupName);
            if(deviceGroup != null) {
                ArrayList<GroupCameraRef> devices = deviceGroup.getDevices();
                if(devices != null) {
                    List<CameraInfo> filteredCameras = new ArrayList<>();
                    for(GroupCameraRef device : devices) {
                        for(CameraInfo camera : (List<CameraInfo>)allCameras) {
                            if(device.getDeviceId().equalsIgnoreCase(camera.getSerialNumber())) {
                                filteredCameras.add(camera);
                                break;
                            }
                        }
                    }

                    if(this.cameraAdapter != null) {
                        this.cameraAdapter.setCameras(filteredCameras);
                        // In horizontal layout the list moves to the highlighted item, but only
                        // when that position is below the item count.
                        if(this.cameraListView != null && !this.cameraListView.isVerticalOrientation() && this.cameraAdapter.getItemCount() > 0 && this.cameraAdapter.getHighlightPosition() < this.cameraAdapter.getItemCount()) {
                            this.cameraListView.setCurrentItemPos(this.cameraAdapter.getHighlightPosition());
                        }

                        // Goes through requestListRefresh, so several filter calls in a row leave
                        // one pending refresh.
                        this.requestListRefresh();
                    }
                }
            }
        } else if(this.cameraAdapter != null) {
            // An empty name shows every repository camera.
            this.cameraAdapter.setCameras(allCameras);
            if(this.cameraListView != null && !this.cameraListView.isVerticalOrientation() && this.cameraAdapter.getItemCount() > 0 && this.cameraAdapter.getHighlightPosition() < this.cameraAdapter.getItemCount()) {
                this.cameraListView.setCurrentItemPos(this.cameraAdapter.getHighlightPosition());
            }

            this.requestListRefresh();
        }

    }

    private void onGroupSelected(DeviceGroup group) {
        // A null group resets the toggle and the list to all cameras. A group is applied only when
        // its name equals the toggle's tag; the toggle then shows its id. A group with any other
        // name is ignored.
        if(group == null) {
            this.groupToggle.setText(this.getString(R.string.hemu_group_dialog_all_camera));
            this.groupToggle.setChecked(false);
            this.groupToggle.setTag("");
            this.filterCamerasByGroup("");
        } else if(group.getGroupName().equals(this.groupToggle.getTag())) {
            this.groupToggle.setText(group.getGroupId());
            this.groupToggle.setChecked(false);
            this.filterCamerasByGroup(group.getGroupName());
        }

    }

    final void reloadAllCameras() {
        // The full camera reload runs on DeviceUtils' async runner through HomePageFragment$14.
        DeviceUtils.runAsync(new HomePageFragment$14(this));
    }

    final void onPasswordChanged() {
        Logger.info("HomePageFragment", "process change password message sent by xmpp");
        // Clears the stored password, cloud and short tokens, SMB password, VIP keys and rate
        // timestamp, and commits before the session is torn down.
        PrefsHelper prefs = PrefsHelper.open(this.mActivity, "GeneralInfo");
        prefs.put("com.cmcc.hemuyi.password", (String)null);
        prefs.remove("com.cmcc.hemuyi.SmbLoginPassword");
        prefs.remove("VipNumber");
        prefs.remove("NeedSetVip");
        prefs.put("com.cmcc.hemuyi.cloudtoken", (String)null);
        prefs.remove("com.cmcc.hemuyi.shorttoken");
        prefs.put("RateTimestamp", -1L);
        prefs.commit();
        Logger.info("HomePageFragment", "quitToLoginPageWhenPasswordChanged editor token null");
        // Teardown order: session, peer logout, push logout, buffer cache, camera manager and
        // activity stack. The close broadcast then reaches every screen registered for it, this
        // one too through stateReceiver, and the login screen opens with passwordchanged set.
        UserSession.clear();
        P2pManager.logout((Context)null, LinkServiceUtils.getHandler());
        UpnsManager.logout();
        TcpBufferManager.clearAll();
        CameraManager.destroy();
        ActivityStack.clear(this.mActivity.getApplicationContext());
        this.mActivity.sendBroadcast(new Intent("com.cmcc.hemuyi.close.activities"));
        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.passwordchanged", true);
        intent.setClass(this.mActivity, LoginActivity.class);
        this.mActivity.startActivity(intent);
    }

    final void onAccountRemoved() {
        Logger.info("HomePageFragment", "process account removed message sent by xmpp");
        PrefsHelper prefs = PrefsHelper.open(this.mActivity, "GeneralInfo");
        prefs.put("com.cmcc.hemuyi.password", (String)null);
        prefs.remove("com.cmcc.hemuyi.SmbLoginPassword");
        prefs.remove("VipNumber");
        prefs.remove("NeedSetVip");
        prefs.put("com.cmcc.hemuyi.cloudtoken", (String)null);
        prefs.remove("com.cmcc.hemuyi.shorttoken");
        prefs.put("RateTimestamp", -1L);
        prefs.commit();
        Logger.info("HomePageFragment", "quitToLoginPageWhenAccountRemoved editor token null");
        String removedUserName = UserSession.userName;
        UserSession.clear();
        P2pManager.logout((Context)null, LinkServiceUtils.getHandler());
        UpnsManager.logout();
        TcpBufferManager.clearAll();
        CameraManager.destroy();
        // Unlike a password change, a removed account also deletes its cameras from the local
        // database. The user name is read before UserSession.clear().
        CameraDao.deleteAllCameras(this.mActivity.getContentResolver(), removedUserName);
        ActivityStack.clear(this.mActivity.getApplicationContext());
        this.mActivity.sendBroadcast(new Intent("com.cmcc.hemuyi.close.activities"));
        Intent intent = new Intent();
        // The login screen gets DeleteAccountSuccess instead of passwordchanged.
        intent.putExtra("com.cmcc.hemuyi.DeleteAccountSuccess", true);
        intent.setClass(this.mActivity, LoginActivity.class);
        this.mActivity.startActivity(intent);
    }

    void setCameraFlag(String cameraSerialNumber, int received) {
        CameraInfo info = this.cameraRepository.getCameraInfo(cameraSerialNumber);
        if(info != null) {
            // Only the value 1 turns cloud recording on; any other value turns it off. A serial
            // unknown to the repository changes nothing.
            info.setCloudRecording(received == 1);
            this.refreshCameraItem(info);
        }
    }

    void showUpdateDialog(CameraInfo info, boolean checkSnapshot) {
        // Nothing is shown when the activity is missing or finishing, a forced download is
        // running, or the screen is paused.
        if(this.mActivity != null && !this.mActivity.isFinishing() && !UpdateManager.isForcedDownloading() && !this.paused) {
            try {
                // The current call stack is logged at debug level to show which path asked for the
                // dialog. Any failure while building the log is printed and ignored.
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                if(stackTrace != null) {
                    StringBuilder trace = new StringBuilder();
                    trace.append("showUpdateDialog:");
                    for(StackTraceElement element : stackTrace) {
                        trace.append(String.format("\n    %s, %s, %s", new Object[]{element.getClassName(), element.getFileName(), Integer.valueOf(element.getLineNumber())}));
                    }

                    Logger.debug("HomePageFragment", trace.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ArrayList<CameraInfo> camerasToUpdate = new ArrayList<>();
            if(this.cameraAdapter != null) {
                for(CameraInfo camera : this.cameraAdapter.getCameras()) {
                    // Candidates are the adapter's cameras that need update attention. With
                    // checkSnapshot set, only those that also support snapshots are kept.
                    if(camera.needsUpdateAttention() && (!checkSnapshot || camera.isSnapshotSupported())) {
                        camerasToUpdate.add(camera);
                    }
                }
            }

            // With no camera given, a dialog appears only if there are candidates: "update all"
            // for more than one, "update this" for exactly one. With a camera given, the old
            // dialog is always dismissed, and a three-button dialog appears for more than one
            // candidate, otherwise a two-button one.
            if(info == null) {
                if(camerasToUpdate.size() > 0) {
                    if(this.materialDialog != null) {
                        this.materialDialog.dismiss();
                        this.materialDialog = null;
                    }

                    this.materialDialog = (new MaterialDialogBuilder(this.mActivity)).title(R.string.update_camera).contentText(UpdateManager.getCameraMatchMessage(this.mActivity)).cancelable(false).negativeText(R.string.update_later).positiveText(camerasToUpdate.size() > 1?R.string.update_all:R.string.update_this).callback(new HomePageFragment$21(this, camerasToUpdate)).show();
                    // UpdateManager is marked suppressed each time one of these update dialogs is
                    // shown.
                    UpdateManager.setSuppressed(true);
                }
            } else {
                if(this.materialDialog != null) {
                    this.materialDialog.dismiss();
                    this.materialDialog = null;
                }

                if(camerasToUpdate.size() > 1) {
                    this.materialDialog = (new MaterialDialogBuilder(this.mActivity)).title(R.string.update_camera).contentText(UpdateManager.getCameraMatchMessage(this.mActivity)).cancelable(false).contentGravity(DialogGravity.CENTER).negativeText(R.string.update_this).positiveText(R.string.update_all).neutralText(R.string.update_later).callback(new HomePageFragment$22(this, info)).show();
                } else {
                    this.materialDialog = (new MaterialDialogBuilder(this.mActivity)).title(R.string.update_camera).contentText(UpdateManager.getCameraMatchMessage(this.mActivity)).cancelable(false).negativeText(R.string.update_later).positiveText(R.string.update_this).callback(new HomePageFragment$24(this, info)).show();
                }

                UpdateManager.setSuppressed(true);
            }
        }

    }

    void showWifiDisconnectedDialog(CameraInfo info) {
        if(this.materialDialog != null) {
            this.materialDialog.dismiss();
            this.materialDialog = null;
        }

        // The message depends on the camera's cloud flag. Without it, the three troubleshooting
        // lines are used; with it, the power, internet and re-adding tips. Either set is joined by
        // newlines.
        String message = !info.hasCloudFlag()?this.getString(R.string.trouble_shoot_no_wifi_msg1) + "\n" + this.getString(R.string.trouble_shoot_no_wifi_msg2) + "\n" + this.getString(R.string.trouble_shoot_no_wifi_msg3):this.getString(R.string.check_camera_power) + "\n" + this.getString(R.string.check_camera_internet) + "\n" + this.getString(R.string.camera_tips_readding_wifi);
        // Not cancelable and shown with type ALWAYS. CameraDeleteDialogCallback receives the
        // camera for the re-add and OK buttons.
        this.materialDialog = (new MaterialDialogBuilder(this.mActivity)).title(R.string.camera_disconnected).contentText(message).positiveText(R.string.re_adding_wifi).negativeText(R.string.btn_ok).cancelable(false).contentGravity(DialogGravity.CENTER).showType(DialogShowType.ALWAYS).callback(new CameraDeleteDialogCallback(this, info)).show();
    }

    void reAddCamera(CameraInfo camera) {
        // The add flow opens only when re-adding is supported and the default video size count is
        // 3. Otherwise the change-wifi tips dialog is shown instead.
        if(AppConfig.supportReAddCamera && AppConfig.DefaultVideoSize.getCount() == 3) {
            Intent intent = new Intent();
            intent.setClass(this.mActivity, AddCameraActivity.class);
            PrefsHelper prefs = PrefsHelper.open(this.mActivity, "GeneralInfo");
            // Stored credentials and tokens default to empty strings. They are passed along with
            // the camera's serial and category, and qrcodeisforaddcamera is set to false.
            String username = prefs.get("com.cmcc.hemuyi.username", "");
            String unifiedId = prefs.get("com.cmcc.hemuyi.unifiedID", "");
            String password = prefs.get("com.cmcc.hemuyi.password", "");
            String cloudToken = prefs.get("com.cmcc.hemuyi.cloudtoken", "");
            intent.putExtra("com.cmcc.hemuyi.username", username);
            intent.putExtra("com.cmcc.hemuyi.password", password);
            intent.putExtra("com.cmcc.hemuyi.src", camera.getSerialNumber());
            intent.putExtra("com.cmcc.hemuyi.cloudtoken", cloudToken);
            intent.putExtra("com.cmcc.hemuyi.unifiedID", unifiedId);
            intent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", false);
            intent.putExtra("com.cmcc.hemuyi.AddHeMuCameraType", camera.getDeviceCategory());
            this.mActivity.startActivity(intent);
        } else {
            this.showChangeWifiDialog();
        }

    }

    private void showChangeWifiDialog() {
        // The message is the tip followed by three numbered steps, each on its own line.
        AlertDialog changeWifiTipsDialog = UiCompatUtils.createAlertDialogBuilder(this.mActivity).setTitle(this.getResources().getString(R.string.change_wifi_network)).setMessage(this.getString(R.string.change_wifi_network_tip) + "\n1." + this.getString(R.string.change_wifi_network_tip1) + "\n2." + this.getString(R.string.change_wifi_network_tip2) + "\n3." + this.getString(R.string.change_wifi_network_tip3)).setPositiveButton(this.getResources().getString(R.string.btn_ok), new DialogDismissListener(this)).create();
        if(changeWifiTipsDialog != null) {
            changeWifiTipsDialog.setCancelable(true);
            changeWifiTipsDialog.show();
        }

    }

    final void checkCameraUpdates() {
        // Skipped while the activity is finishing, while an update dialog is showing, or while a
        // download is in progress.
        if(!this.mActivity.isFinishing() && !UpdateManager.isDialogShowing() && !UpdateManager.downloading) {
            // Client update info is cleared before each check.
            this.clearClientUpdateInfo();
            ArrayList<String> cameraList = this.getCameraIds();
            // The check needs at least one camera. The app's version name and every repository
            // serial go to UpdateManager, and CompatibilityCheckHandler handles the result.
            if(cameraList.size() > 0) {
                String version = this.getVesionName();
                String[] array = new String[cameraList.size()];
                cameraList.toArray(array);
                UpdateManager.checkAppUpdate(version, array, new CompatibilityCheckHandler(this));
            }

        }
    }

    // True when both versions are known and the first does not sort after the second.
    protected boolean isVersionLess(String fullVersionName, String appVersionName) {
        if(fullVersionName != null && appVersionName != null) {
            // This is plain string order, not numeric. Example: "1.10" against "1.9" compares
            // negative, so the result is true; equal strings also give true.
            if(fullVersionName.compareTo(appVersionName) >= 1) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    protected ArrayList<String> getCameraIds() {
        ArrayList<String> cameras = new ArrayList<>();
        // Null entries are skipped. The result is empty when the repository returns null.
        if(this.cameraRepository.getCameras() != null) {
            for(int i = 0; i < this.cameraRepository.getCameras().size(); ++i) {
                CameraInfo info = this.cameraRepository.getCameras().get(i);
                if(info != null) {
                    cameras.add(info.getSerialNumber());
                }
            }
        }

        return cameras;
    }

    void runAllCameraUpdateCheck(boolean immediately, boolean showSampleText) {
        Logger.error("HomePageFragment", "doAllCameraUpdateCheckProcess");
        // Uses the adapter's cameras, so only the currently filtered group is checked. With an
        // empty list nothing runs, and the previous counters stay in place.
        List<CameraInfo> cameraInfoList = this.cameraAdapter.getCameras();
        if(cameraInfoList.size() > 0) {
            // Counters are reset, and one is made per camera with a non-empty serial in the same
            // pass that builds the id list sent to UpdateManager along with updateListener.
            this.cameraUpdateTasks.clear();
            ArrayList<String> list = new ArrayList<>();
            for(CameraInfo cameraInfo : cameraInfoList) {
                if(!TextUtils.isEmpty(cameraInfo.getSerialNumber())) {
                    list.add(cameraInfo.getSerialNumber());
                    this.cameraUpdateTasks.put(cameraInfo.getSerialNumber(), new RetryCounter(this, cameraInfo.getSerialNumber()));
                }
            }

            UpdateManager.checkCamerasUpdate(list, this.updateListener, immediately, showSampleText);
        }

    }

    final void showUpdateSuccessDialog(CameraInfo camera) {
        // A new dialog is built on each call and not kept in a field, so nothing here dismisses it
        // later. It closes on outside touch or back.
        AlertDialog updateSuccessDialog = UiCompatUtils.createAlertDialogBuilder(this.mActivity).setTitle(R.string.update_success_title).setMessage(R.string.update_success_desc).setPositiveButton(this.getString(R.string.update_success_ok), new DialogDismissListenerAlt(this)).create();
        updateSuccessDialog.setCancelable(true);
        updateSuccessDialog.setCanceledOnTouchOutside(true);
        updateSuccessDialog.show();
    }

    final void showUpdateFailedDialog(CameraInfo camera) {
        // A null camera shows nothing. Otherwise the previous failed dialog is dismissed and the
        // camera is told the update failed, before a non-cancelable dialog offers try again or
        // later.
        if(camera != null) {
            if(this.updateFailedDialog != null) {
                this.updateFailedDialog.dismiss();
            }

            camera.onUpdateFailed();
            this.updateFailedDialog = UiCompatUtils.createAlertDialogBuilder(this.mActivity).setTitle(this.getString(R.string.camera_setting_motionregion_more_tile)).setMessage(this.getString(R.string.update_camera_failed)).setPositiveButton(R.string.try_again, new CameraRemoveConfirmListener(this, camera)).setNegativeButton(R.string.later, new DismissAndRefreshListener(this)).create();
            this.updateFailedDialog.setCancelable(false);
            this.updateFailedDialog.show();
        }

    }

    final void showMandatoryUpgradeFailedDialog(CameraInfo camera) {
        // The old update dialog is dismissed even when no new dialog follows.
        if(this.updateDialog != null) {
            this.updateDialog.dismiss();
        }

        View contentView = ((LayoutInflater)this.mActivity.getSystemService("layout_inflater")).inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);
        // The camera is marked failed only when both the inflated view and the camera are present.
        if(contentView != null && camera != null) {
            camera.onUpdateFailed();
            this.updateDialog = UiCompatUtils.createAlertDialogBuilder(this.mActivity).setTitle(this.getString(R.string.camera_setting_motionregion_more_tile)).setView(contentView).create();
            this.updateDialog.setCancelable(false);
            this.updateDialog.show();
            // The views are looked up after show. The help button and its divider are hidden,
            // leaving try again and later, each with its own listener.
            contentView.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp).setVisibility(View.GONE);
            contentView.findViewById(R.id.mandatory_upgrade_v_divider).setVisibility(View.GONE);
            Button tryAgainButton = (Button)contentView.findViewById(R.id.mandatory_upgrade_failed_btn_try_again);
            tryAgainButton.setOnClickListener(new CameraRemoveClickListener(this, camera));
            Button laterButton = (Button)contentView.findViewById(R.id.mandatory_upgrade_failed_btn_later);
            laterButton.setOnClickListener(new DismissPopupClickListener(this));
        }

    }
}
