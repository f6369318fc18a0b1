/*
 * Drives the home page of the app: a camera list, a sensor grid, a draggable scene grid, a
 * network-status list and a notice line, all filled from several asynchronous sources. A single
 * reused DeviceLoader feeds the LoadListener mCallback, which fills the adapters and sets the
 * layout. A BroadcastReceiver, the P2P EventCallback and the download callback change CameraInfo
 * objects held by the shared CameraManager. They then call updateCameraItem or updateCameraItems,
 * which only post messages to RefreshHandler, so list redraws always happen on the main thread.
 * Server queries go through AllPresenter and come back through the AllContact.View methods such as
 * showQueryHomeScene and showNetworks. Setup order matters: onAttach creates the handler,
 * onCreateView attaches the presenter and registers the receivers before it loads data, and
 * onDestroy undoes all of that.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.arcsoft.privarex.AppConfig;
import com.arcsoft.privarex.CameraGroupActivity;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.privarex.ui.ExperienceHemuRecordedVideoActivity;
import com.arcsoft.privarex.IPCamApplication;
import com.arcsoft.privarex.Logger;
import com.arcsoft.closeli.MultiPlayerActivity;
import com.arcsoft.privarex.EventCallback;
import com.arcsoft.privarex.Player1Activity;
import com.arcsoft.privarex.PublicCameraPlayerActivity;
import com.arcsoft.privarex.cloud.UserSession;
import com.arcsoft.privarex.cloud.HemuGiftTask;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.andlink.adapter.CameraListAdapter;
import com.arcsoft.privarex.andlink.adapter.CameraItemListener;
import com.arcsoft.privarex.andlink.adapter.SensorGridViewAdapter;
import com.arcsoft.closeli.andlink.callback.AndLinkCallback;
import com.arcsoft.privarex.andlink.discovery.LoadListener;
import com.arcsoft.privarex.andlink.discovery.DeviceLoader;
import com.arcsoft.privarex.andlink.widget.VerticalScrollView;
import com.arcsoft.privarex.camera.CameraGroupManager;
import com.arcsoft.privarex.camera.CameraManager;
import com.arcsoft.privarex.image.TcpBuffer;
import com.arcsoft.privarex.image.TcpBufferManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.privarex.data.GroupCameraRef;
import com.arcsoft.closeli.data.DeviceGroup;
import com.arcsoft.privarex.database.CameraDao;
import com.arcsoft.privarex.database.CameraDbWriter;
import com.arcsoft.privarex.database.CameraGroupDao;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.callback2.NetworkUtils;
import com.arcsoft.privarex.p2p.CameraEvent;
import com.arcsoft.privarex.p2p.P2pManager;
import com.arcsoft.privarex.analytics.ConnectionStep;
import com.arcsoft.privarex.analytics.EventType;
import com.arcsoft.privarex.analytics.StatisticUtils;
import com.arcsoft.privarex.player.GetDevicePreviewManager;
import com.arcsoft.privarex.purchase.PurchaseManager;
import com.arcsoft.privarex.service.LinkServiceUtils;
import com.arcsoft.privarex.session.UpnsManager;
import com.arcsoft.privarex.setting.CameraSettingActivity;
import com.arcsoft.privarex.setting.CameraSettingFamilyMemberAcvitity;
import com.arcsoft.privarex.ui.login.LoginActivity;
import com.arcsoft.privarex.update.CheckCameraCallback;
import com.arcsoft.privarex.update.CheckAppUpdateCallback;
import com.arcsoft.privarex.update.UpdateManager;
import com.arcsoft.privarex.utils.AsyncTaskBase;
import com.arcsoft.privarex.utils.ActivityStack;
import com.arcsoft.privarex.utils.UiCompatUtils;
import com.arcsoft.privarex.utils.DownloadCallback;
import com.arcsoft.privarex.utils.FileCipher;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.data.CameraUpdateInfo;
import com.arcsoft.privarex.utils.SessionInfo;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PurchaseUtils;
import com.arcsoft.closeli.videofloatwindow.FloatWindowHelper;
import com.arcsoft.privarex.widget.CustomGridView;
import com.arcsoft.privarex.widget.PullRefreshLayout;
import com.arcsoft.privarex.widget.PullRefreshListener;
import com.arcsoft.privarex.widget.SettingsSwitch;
import com.arcsoft.privarex.widget.SpeedRecyclerView;
import com.arcsoft.privarex.xmpp.XmppHelper;
import com.arcsoft.privarex.xmpp.XmppRequest;
import com.arcsoft.privarex.xmpp.RegionBounds;
import com.arcsoft.privarex.xmpp.ResponseListener;
import com.arcsoft.privarex.xmpp.ScheduleFields;
import com.arcsoft.privarex.xmpp.XmppResponse2;
import com.arcsoft.privarex.purchase.SettingCallback;
import com.arcsoft.common.BitmapUtils;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.CheckCompatibilityRet;
import com.privarex.materialdialog.DialogGravity;
import com.privarex.materialdialog.DialogShowType;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.DialogCallback;
import com.privarex.materialdialog.MaterialDialogCallback;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.privarex.videolib.callSession.CLCallSessionActivity;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.widget.ScenceView;
import com.cmcc.hemuyi.discovery.AddCameraActivity;
import com.cmcc.hemuyi.discovery.AddDeviceActivity;
import com.cmcc.hemuyi.iot.activity.AddSceneActivity;
import com.cmcc.hemuyi.andlink.ModeActivity;
import com.cmcc.hemuyi.iot.adapter.SceneGridViewAdapter;
import com.cmcc.hemuyi.iot.base.BaseAllRxFragment;
import com.cmcc.hemuyi.iot.base.RxBus;
import com.cmcc.hemuyi.iot.db.tables.HomeScene;
import com.cmcc.hemuyi.iot.event.AdDismissEvent;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.AndLinkActionsBean;
import com.cmcc.hemuyi.iot.http.bean.AndLinkSceneBean;
import com.cmcc.hemuyi.iot.http.bean.IndexPopupBean;
import com.cmcc.hemuyi.iot.http.bean.QueryDeviceUnReadMessageBean;
import com.cmcc.hemuyi.iot.http.bean.QueryNoticeBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.ExecuteSceneReq;
import com.cmcc.hemuyi.iot.http.request.QueryHomeSceneReq;
import com.cmcc.hemuyi.iot.http.request.QueryNoticeReq;
import com.cmcc.hemuyi.iot.http.request.QueryUnReadMessageNumberReq;
import com.cmcc.hemuyi.iot.http.request.SortSceneReq;
import com.cmcc.hemuyi.iot.http.response.AndLinkBaseResponse;
import com.cmcc.hemuyi.iot.http.response.QueryHomeSceneRsp;
import com.cmcc.hemuyi.iot.http.response.QueryUnReadMessageNumberRsp;
import com.cmcc.hemuyi.iot.network.adapter.NetworkAdapter;
import com.cmcc.hemuyi.iot.network.bean.Network;
import com.cmcc.hemuyi.iot.preferences.MessagePrefference;
import com.cmcc.hemuyi.iot.presenter.AllPresenter;
import com.cmcc.hemuyi.iot.presenter.contact.AllContact;
import com.cmcc.hemuyi.iot.task.LoadPersonlizeSettingTask;
import com.cmcc.hemuyi.iot.utils.DialogUtil;
import com.cmcc.hemuyi.iot.utils.IotUiUtil;
import com.cmcc.hemuyi.iot.utils.JumpUtil;
import com.cmcc.hemuyi.iot.utils.TimeFlagUtil;
import com.cmcc.hemuyi.iot.utils.ValueUtil;
import com.cmcc.hemuyi.iot.view.DialogClickListener;
import com.cmcc.hemuyi.iot.view.IndexPopupDialog;
import com.cmcc.hemuyi.iot.view.helper.FinishChooseClickListener;
import com.cmcc.hemuyi.iot.widget.DragGridView;
import com.cmcc.hemuyi.iot.widget.RoundImageView;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The PullRefreshListener methods onRefresh and onRefreshEnd are called by the pull-refresh
 * container, and the AllContact.View methods are called by the presenter with query results. Most
 * of the page's state lives in the fields below, which several callbacks share.
 */
public class HomePageIotFragment extends BaseAllRxFragment implements PullRefreshListener
        , AllContact.View {
    /**
     * Message code for a delayed retry of the camera firmware check. RefreshHandler reads the
     * camera list from obj and the show and force flags from arg1 and arg2. onPause removes
     * pending messages of this kind, and no retry is queued while the fragment is paused.
     */
    private final int MSG_CamreaUpdateCheck = 14;
    private final String TAG = "HomePageIotFragment";
    /**
     * Used as the request code by the one-argument openPlayerUI. onActivityResult then removes the
     * camera whose src the player activity returns.
     */
    public static final int REQUESTCODE_SHARE_CANCEL = 1;//取消分享回调
    /**
     * Message codes handled by RefreshHandler. INIT_DATA_COMPLETED closes the progress dialog
     * opened in onCreateView, and REFRESH_COMPLETED stops the pull-refresh spinner.
     * RESET_CAMERA_STATUS has no work in the handler: onTitle only tests whether one is pending,
     * so that thumbnail requests are skipped during a 5 second window.
     */
    private static final int INIT_DATA_COMPLETED = 1;
    private static final int REFRESH_COMPLETED = 2;
    private static final int UPDATE_CAMERA_ITEMS = 3;
    private static final int RESET_CAMERA_STATUS = 4;
    private static final int UPDATE_CAMERA_ITEM = 5;
    /**
     * Background tasks kept in fields so onStop can cancel them. refreshModeSwitch cancels a
     * running settings task and replaces it each time it runs.
     */
    private AsyncTaskBase<Void, Void, List<CameraInfo>> mInitDeviceDataTask = null;
    private AsyncTaskBase<Void, Void, Void> mLoadPersonlizeSettingTask = null;
    private AsyncTaskBase<Void, Void, Void> mQueryDeviceListTask = null;
    private SpeedRecyclerView mCameraListRV;
    private VerticalScrollView mScrollView;
    private PullRefreshLayout mRefreshLayout;
    private RoundImageView mExperienceZoneTV, mSmartGroupZoneTV;
    private CustomGridView mSensorListGV;
    private CameraListAdapter mCameraAdapter;
    private SensorGridViewAdapter mGridViewAdapter;
    private LinearLayout mSensorLL;
    private ImageView mMultiPlayerIV;
    private ImageView mAddDeviceIV;
    private TextView mAddDeviceTV;
    private View mEmptyView;
    private View mMsgLl;
    private TextView mMsgTipTv;
    private GetDevicePreviewManager getPreviewMgr;
    /**
     * Created in onAttach, so it exists before onCreateView and before any callback posts to it.
     * Every callback that touches the list goes through it.
     */
    private RefreshHandler mHandler; // handler to process ui event
    /**
     * True between onPause and onResume. While true, no firmware-check retry is queued and
     * showCameraUpdateDialog returns at once.
     */
    private boolean mIsPaused;
    private Dialog mCameraGroupListDialog;
    private ToggleButton mSelectGroupTB;
    /**
     * One loader is reused for every device load. Each request stops it, switches its device type
     * and starts it again, so only the latest request produces a result in mCallback.
     */
    private DeviceLoader mGetDeviceListTask;
    private CameraManager mCameraManager = CameraManager.getInstance();
    private CameraDbWriter mCameraDbManager = CameraDbWriter.getInstance();
    /**
     * Looked up by srcId in both openPlayerUI methods: an entry found there is touched before the
     * player opens.
     */
    private final HashMap<String, TcpBuffer> mTcpBufferCache = new HashMap<String, TcpBuffer>();
    /**
     * onError removes the entry of a peer that went offline and turns its audio off.
     */
    private final HashMap<String, TcpBuffer> mTcpBufferExchange = new HashMap<String, TcpBuffer>();
    private View mGroupMultiView;
    /**
     * The launch mode read from the host intent's startresult extra. 1 opens a camera player, 2
     * opens a sensor detail page and 3 places a video call. It is set to -1 once the mode has been
     * handled.
     */
    public int mStartResult;
    /**
     * Groups shown in the group dialog. They start from the local store in initGroupView and are
     * merged with the database each time the group toggle is checked.
     */
    private List<DeviceGroup> mGroupInfoList;//分组列表信息
    private GroupAdapter mCameraGroupAdapter;//分组列表
    /**
     * Firmware-check retry counters keyed by srcId. doAllCameraUpdateCheckProcess rebuilds the
     * map, and checkUpdateCallback decrements the counters.
     */
    private HashMap<String, CameraCheckUpdateInfo> mCheckUpdateMap = new HashMap<String, CameraCheckUpdateInfo>();
    /**
     * Set when a check that should show its result finishes while P2P is not logged in, instead of
     * showing the update dialog then.
     */
    private boolean waitingShowUpdateDialog = false;
    /**
     * Set when the add-device screen is opened. The next onResume clears it, reloads the device
     * list once and runs HemuGiftTask.
     */
    private boolean bAddCamera = false;
    /**
     * Set before opening the multi-player, so that the next onResume scrolls the camera list back
     * to the adapter's highlighted position.
     */
    private boolean bGotoMultiPlayer = false;
    /**
     * transitByNotification checks it: an entry for the camera with updateType 2 and a newer cloud
     * version stops the player from opening.
     */
    private final ArrayList<ClientUpdateType> client_UpdateTypeList = new ArrayList<ClientUpdateType>();
    /**
     * Single slot for the MaterialDialog this page shows. Each show method dismisses the current
     * dialog before building the next one, so at most one is held here at a time.
     */
    private MaterialDialog mGeneralDialog;
    /**
     * Makes HemuGiftTask run only after the first full device load of this fragment instance.
     */
    private boolean isActivityShowed = false;
    private AlertDialog alertMandoratyFailedDialog = null;
    private ArrayList<HomeScene> sceneList = new ArrayList<>();
    /**
     * isSceneSwitching stops a second home-scene query while one is still outstanding, and
     * showQueryHomeScene or its error callback clears it. isSceneDoing blocks scene taps from the
     * start of a run until one animation period after it completes.
     */
    private boolean isSceneSwitching = false;
    private boolean isSceneDoing = false;
    private boolean isSceneSorting = false;
    private View mSceneContainerLl;
    private SceneGridViewAdapter mSceneGridViewAdapter;
    DragGridView mScenesListGV;
    private NetworkAdapter networkAdapter;
    private SpeedRecyclerView networkList;
    /**
     * Delay in milliseconds between a scene run completing and its animation stopping.
     */
    private final long ANIMATION_TIME = 1000;
    private View mSceneShowLl;
    private ImageView mSceneControlIv;
    private IndexPopupDialog indexPopupDialog;
    /**
     * Queue of index popups. The head is shown, and closing it removes the head and shows the next
     * one.
     */
    private List<IndexPopupBean> indexPopupList = new ArrayList<>();
    /**
     * Set by the closeUpdateDialog broadcast. From then on checkNewAppVersion sends the
     * optional-update broadcast but shows no optional-update dialog for this fragment instance.
     */
    private boolean bUpdateDialogClosed = false;

    /**
     * Worker thread used for thumbnail decoding and for refreshing device data, so file and
     * network work stays off the main thread. It is started in initFilter and quit in onDestroy.
     */
    private HandlerThread mUpdateImageItemThread;
    private Handler mUpdateImageItemlHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHandler = new RefreshHandler(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepageiot, null);
        mPresenter = new AllPresenter();
        mPresenter.attachView(this);
        mStartResult = 0;
        initFilter();
        initViews(view);
        initListeners();
        DeviceUtils.showProgressDialog(mActivity, R.string.loading_message);
        // Runs before any data is loaded, so a camera named by the intent may not be known yet.
        // mCallback reads the startresult extra again after each load and repeats the jump if it
        // is still 1.
        transitByNotification(mActivity.getIntent());
        initData();
        queryIndexPopup();
        registerEvent();
        return view;
    }

    /**
     * When an AdDismissEvent arrives, an index popup that is on screen closes itself with
     * autoDismiss. The subscription is handed to addSubscribe so the base fragment holds it.
     */
    private void registerEvent() {
        addSubscribe(RxBus.getDefault().toDefaultFlowable(AdDismissEvent.class, new Consumer<AdDismissEvent>() {
            @Override
            public void accept(AdDismissEvent event) throws Exception {
                if (indexPopupDialog != null && indexPopupDialog.isShowing()) {
                    indexPopupDialog.autoDismiss();
                }
            }
        }));
    }

    private void queryIndexPopup() {
        // The result arrives in showIndexPopup, which queues the popups and shows the first one.
        mPresenter.queryIndexPopupList();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mInitDeviceDataTask != null) {
            mInitDeviceDataTask.cancel(true);
            mInitDeviceDataTask = null;
        }

        if (mLoadPersonlizeSettingTask != null) {
            mLoadPersonlizeSettingTask.cancel(true);
            mLoadPersonlizeSettingTask = null;
        }

        if (mQueryDeviceListTask != null) {
            mQueryDeviceListTask.cancel(true);
            mQueryDeviceListTask = null;
        }

        mHandler.sendEmptyMessage(INIT_DATA_COMPLETED);
        mHandler.sendEmptyMessage(REFRESH_COMPLETED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        mActivity.unregisterReceiver(receiver);

        if (mGeneralDialog != null) {
            mGeneralDialog.dismiss();
            mGeneralDialog = null;
        }
        if (mUpdateImageItemlHandler != null) {
            mUpdateImageItemlHandler.removeCallbacksAndMessages(null);
        }
        if (mUpdateImageItemThread != null) {
            mUpdateImageItemThread.quit();
        }
        if (mCameraDbManager != null) {
            mCameraDbManager.shutdown();
        }
        if (getPreviewMgr != null) {
            getPreviewMgr.stopAll();
            getPreviewMgr = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(INIT_DATA_COMPLETED);
            mHandler.removeMessages(REFRESH_COMPLETED);
        }
        P2pManager.removePeerListener(mListener);
        if (indexPopupDialog != null && indexPopupDialog.isShowing()) {
            indexPopupDialog.dismiss();
            indexPopupDialog = null;
        }
    }

    /**
     * With AndLink enabled, it stores the SettingSwitchMode flag as true and shows the scene area,
     * otherwise it hides the area. In both cases the grid is reloaded from the local scene table.
     * onResume calls it, and so does the personalized-settings task when it finishes.
     */
    public void refreshSceneContainer() {
        if (AndLinkDeviceManager.isAndLinkEnabled()) {
            PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
            prefs.putBoolean("com.cmcc.hemuyi.SettingSwitchMode", true);
            prefs.commit();
            mSceneContainerLl.setVisibility(View.VISIBLE);
        } else {
            mSceneContainerLl.setVisibility(View.GONE);
        }
        updateHomeSceneData();
    }

    @Override
    public void onResume() {
        updateMsgLabel();
        mIsPaused = false;

        if (bAddCamera) {
            bAddCamera = false;

            updateAllDeviceList();
            loadDeviceList();

            new HemuGiftTask(mActivity).execute();
        }

        if (bGotoMultiPlayer && mCameraAdapter != null && mCameraListRV != null) {
            bGotoMultiPlayer = false;
            mCameraListRV.setCurrentItemPos(mCameraAdapter.getHighlightPosition());
        }

        // With no network, P2P is marked offline and all preview downloads stop. With a network,
        // paused previews resume and P2P logs in again if its session dropped.
        if (!NetworkUtils.isNetworkAvailable()) {
            P2pManager.setNetworkStatus(false);
            if (getPreviewMgr != null) {
                getPreviewMgr.stopAll();
            }
        } else {
            if (getPreviewMgr != null) {
                getPreviewMgr.resumeAll();
            }

            if (!P2pManager.isLoggedIn()) {
                Logger.info(TAG, "P2p is now offline, try to login...");
                P2pManager.login(mActivity, LinkServiceUtils.getHandler(), UserSession.getToken(),
                        UserSession.userName, UserSession.password, UserSession.unifiedId);
            }
        }

        refreshSceneContainer();

        //刷新网络状态列表
        mPresenter.queryNetworks();
        super.onResume();
    }

    @Override
    public void onPause() {

        mIsPaused = true;

        if (mHandler != null) {
            mHandler.removeMessages(MSG_CamreaUpdateCheck);
        }

        if (getPreviewMgr != null) {
            getPreviewMgr.pauseAll();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        transitByNotification(intent);
    }

    /**
     * Follows the launch target in the intent. Mode 1 opens the player for the camera src at the
     * event start time, unless a forced client update applies to that camera. Mode 2 opens a
     * sensor's detail page, and mode 3 calls the peer that sent the notification. Unknown src ids
     * and missing extras make a mode do nothing. For example, startresult 1 with a src that
     * CameraManager knows and no blocking update entry sends closeActivity and then starts
     * Player1Activity.
     */
    private void transitByNotification(Intent intent) {
        mStartResult = intent.getIntExtra("com.cmcc.hemuyi.startresult", 0);
        if (mStartResult == 1) {
            mStartResult = -1;
            String srcId = intent.getStringExtra("com.cmcc.hemuyi.src");
            long startTime = intent.getLongExtra("com.cmcc.hemuyi.EventStartTime", -1);
            CameraInfo item = findImageItemBySrcId(srcId);
            if (item != null) {
                for (int i = 0; i < client_UpdateTypeList.size(); i++) {
                    ClientUpdateType u = client_UpdateTypeList.get(i);
                    // Blocks the jump when the camera has an entry with updateType 2 and
                    // hasNewVersion reports that the cloud version is new compared with the
                    // running version.
                    if ((u != null) && (u.cameraId.equals(item.getSrcId())) && (u.updateType == 2) && (hasNewVersion(getVesionName(), u.cloudVersion))) {
                        return;
                    }
                }

                if (mActivity != null) {
                    // Broadcasts closeActivity before the player opens, so screens that listen for
                    // that action close first.
                    mActivity.sendBroadcast(new Intent("com.cmcc.hemuyi.closeActivity"));
                }

                openPlayerUI(item, startTime);
            }
        } else if (mStartResult == 2) {
            mStartResult = -1;
            String deviceId = intent.getStringExtra("com.cmcc.hemuyi.deviceId");
            String sensorName = intent.getStringExtra("com.cmcc.hemuyi.sensorName");
            JumpUtil.jump2DeviceHtml5Detail(mActivity, deviceId, sensorName);
        } else if (mStartResult == 3) {
            // A video call to the peer that sent the notification.
            String src = intent.getStringExtra("com.cmcc.hemuyi.src");
            String srcUnifiedID = intent.getStringExtra("com.cmcc.hemuyi.srcUnifiedID");
            // Needs a logged-in session and both ids, otherwise the call is not placed.
            if (!UserSession.isLoggedIn() || TextUtils.isEmpty(src) || TextUtils.isEmpty(srcUnifiedID)) return;
            startActivity(CLCallSessionActivity.makeCall(getContext(), srcUnifiedID, false));
        }

        // Writes the extra back as 0, so a later read of this intent, such as the one in
        // mCallback, sees no pending jump.
        intent.putExtra("com.cmcc.hemuyi.startresult", 0);
    }

    /**
     * Registers the receiver for the page's actions. It also starts the worker thread, creates the
     * preview manager and adds the P2P listener. Broadcasts are delivered on the main thread, so
     * none can run before this method returns and mUpdateImageItemlHandler has been set.
     */
    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cmcc.hemuyi.SetDeviceName");
        filter.addAction("com.cmcc.hemuyi.SetDeviceTimeZone");
        filter.addAction("com.cmcc.hemuyi.GetDevicePreview");
        filter.addAction("com.cmcc.hemuyi.DeleteCamera");
        filter.addAction("com.cmcc.hemuyi.AddCamera");
        filter.addAction("init.cameralist.completed");
        filter.addAction("com.cmcc.hemuyi.close.activities");
        filter.addAction("com.cmcc.hemuyi.UpdateCameraStubStatus");
        filter.addAction("com.cmcc.hemuyi.UpdateCameraFirmware");
        filter.addAction("com.cmcc.hemuyi.NetworkStateChanged");
        filter.addAction("com.cmcc.hemuyi.DeviceStatusChange");
        filter.addAction("com.cmcc.hemuyi.RefreshCamearList");
        filter.addAction("com.cmcc.hemuyi.closeUpdateDialog");
        filter.addAction("IOT.ANDMU.ACTION_CANCEL_BEEN_SHARED_CAMAERA");

        mActivity.registerReceiver(receiver, filter);

        mUpdateImageItemThread = new HandlerThread("UpdateThumbnailThread");
        mUpdateImageItemThread.start();
        mUpdateImageItemlHandler = new Handler(mUpdateImageItemThread.getLooper());

        getPreviewMgr = new GetDevicePreviewManager(mActivity);

        P2pManager.addPeerListener(mListener);
    }

    /**
     * Finds the views and connects each list to its adapter. gv and mScenesListGV are looked up
     * with the same id: the tap listener is set here on gv, and the drag and reorder listeners are
     * set on mScenesListGV in initListeners.
     */
    private void initViews(View view) {
        mScrollView = (VerticalScrollView) view.findViewById(R.id.fragment_homepage_sv);
        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.prfl_container);
        mRefreshLayout.setRefreshStyle(1);
        mSceneContainerLl = view.findViewById(R.id.scene_container_ll);

        mGroupMultiView = view.findViewById(R.id.rl_group_multi_view);
        mAddDeviceIV = (ImageView) view.findViewById(R.id.iv_add_device);
        mSelectGroupTB = (ToggleButton) view.findViewById(R.id.tb_select_group);
        mMultiPlayerIV = (ImageView) view.findViewById(R.id.iv_multi_player);
        mEmptyView = view.findViewById(R.id.ll_empty_view);
        mCameraListRV = (SpeedRecyclerView) view.findViewById(R.id.rv_camera_list);
        // mCameraViewCallback receives taps on camera rows and on their buttons and switches.
        mCameraAdapter = new CameraListAdapter(mActivity, mCameraViewCallback);
        mCameraAdapter.setLayoutManager(mCameraListRV.getLinearLayoutManager());
        mCameraListRV.setAdapter(mCameraAdapter);
        mCameraListRV.setOutsideScrollView(mRefreshLayout);

        mSensorLL = (LinearLayout) view.findViewById(R.id.sensor_ll);
        mSensorListGV = (CustomGridView) view.findViewById(R.id.gv_sensor_list);
        mAddDeviceTV = (TextView) view.findViewById(R.id.tv_add_device);
        mExperienceZoneTV = (RoundImageView) view.findViewById(R.id.tv_experience_zone);
        // The smart group zone has no page address in this version's server config, so it opens
        // nothing.
        mSmartGroupZoneTV = (RoundImageView) view.findViewById(R.id.tv_smart_group_zone);
        mGridViewAdapter = new SensorGridViewAdapter(getContext());
        mSensorListGV.setAdapter(mGridViewAdapter);

        mScenesListGV = (DragGridView) view.findViewById(R.id.gv_scenes_list);

        //网络状态列表
        networkList = (SpeedRecyclerView) view.findViewById(R.id.rv_network_list);
        networkAdapter = new NetworkAdapter(mActivity);
        networkList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        networkList.setAdapter(networkAdapter);

        DragGridView gv = (DragGridView) view.findViewById(R.id.gv_scenes_list);
        // The adapter is built over sceneList itself. updateHomeSceneData refills that list in
        // place and the drag listener reorders it, and both changes show up in the grid.
        mSceneGridViewAdapter = new SceneGridViewAdapter(getContext(), sceneList);
        gv.setAdapter(mSceneGridViewAdapter);
        // Has to run after mCameraListRV and mSelectGroupTB are found, because the group dialog
        // positions itself from the list and writes into the toggle.
        initGroupView();

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //添加一个判断，当场景正在执行的时候，不允许执行别的场景，直到当前执行的场景动画结束，才能继续执行其他场景
                if (isSceneDoing) {
                    return;
                }

                ScenceView scenceView = (ScenceView) view;

                final HomeScene sceneInfo = (HomeScene) ((ScenceView) view).getmSenceNameTV().getTag();

                if (sceneInfo == null) return;

                scenceView.starReqtAnimation();
                //字体变色
                scenceView.getmSenceNameTV().setTextColor(mContext.getResources().getColor(R.color.tv_scence_select));
                //如果用户没有设备，则不进行场景执行的动画或者回调，直接将状态改回未执行
                if (AndLinkDeviceManager.getValidDevices().size() == 0) {
                    executeSceneComplete(((ScenceView) view));
                    showZhipinDialog();
                    return;
                }

                ExecuteSceneReq req = new ExecuteSceneReq(sceneInfo.getSceneId(), 0);

                //限制用户在场景执行中不允许点击其他场景
                isSceneDoing = true;

                final View clickedView = view;
                AndlinkHelper.getInstance().executeScene(req, new NormalCallBack<AndLinkBaseResponse>() {
                    @Override
                    public void onNext(AndLinkBaseResponse data) {
                        if (data.isSuccess()) {
                            executeSceneComplete((ScenceView) clickedView);
                            IotUiUtil.toast(IotUiUtil.getString(R.string.scene_do_success));
                        } else if ("120001".equals(data.getResultCode())) {

                            executeSceneComplete((ScenceView) clickedView);
                            showSceneEditDialog(sceneInfo);

                        } else {
                            // Any other failure goes through onError with the server's message, so
                            // it gets the same completion and toast as a transport error.
                            onError(data.getResultMsg());
                        }

                    }

                    @Override
                    public void onError(String msg) {
                        executeSceneComplete((ScenceView) clickedView);
                        IotUiUtil.toast(msg);
                    }

                });
            }
        });

        mMsgTipTv = (TextView) view.findViewById(R.id.main_msg_tv);
        mMsgLl = view.findViewById(R.id.msg_ll);
        // Opens ModeActivity with extra_goto_scene set to 1.
        view.findViewById(R.id.manage_scene_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ModeActivity.class);
                intent.putExtra("extra_goto_scene", 1);
                startActivity(intent);
            }
        });

        mSceneShowLl = view.findViewById(R.id.show_scene_ll);
        mSceneControlIv = (ImageView) view.findViewById(R.id.scene_control_iv);
    }

    /**
     * Offers to configure a scene that failed to run. Confirming builds an AndLinkSceneBean from
     * the scene's name, id and template id with an empty action, and opens AddSceneActivity with
     * isAddmode false.
     */
    private void showSceneEditDialog(final HomeScene sceneInfo) {
        DialogUtil.showSimpleDialog(getActivity(), "提示", "场景未配置，是否立即配置", "立即配置", new DialogClickListener() {
            @Override
            public void click(Dialog dialog) {
                AndLinkSceneBean bean = new AndLinkSceneBean();
                bean.setSceneName(sceneInfo.getSceneName());
                bean.setSceneId(sceneInfo.getSceneId());
                bean.setSceneTemplateId(sceneInfo.getSceneTemplateId());
                bean.setAction(new AndLinkActionsBean());

                startActivity(new Intent(mContext, AddSceneActivity.class)
                        .putExtra("isAddmode", false)
                        .putExtra("sceneinfo", bean));
            }
        });
    }

    /**
     * Confirming opens the store page in the in-app web view, with the session token added to the
     * address as a query value.
     */
    private void showZhipinDialog() {
        DialogUtil.showSimpleDialog(getActivity(), "提示", "您还没有智能设备，立即购买享受智能生活！", "确认",
                new DialogClickListener() {
                    @Override
                    public void click(Dialog dialog) {
                        JumpUtil.gotoWebDetail(mContext, "在线商店",
                                "https://m.store.example/hmlogin?url=detail/277?skuId=665&token=" + UserSession.getToken(), false);
                    }
                });
    }

    /**
     * 场景执行设备完全结束的状态，这里将对执行完的动画做stop处理以及未执行状态的切换
     *
     * @param scenceView 执行场景的那个View
     */
    private void executeSceneComplete(final ScenceView scenceView) {
        // The notice line is refreshed at once, so it can show the scene-run result. The animation
        // stop and grid redraw are posted on the main handler after ANIMATION_TIME, and
        // stopAnimation clears isSceneDoing at that point.
        updateMsgLabel();
        mHandler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     stopAnimation(scenceView);
                                     mSceneGridViewAdapter.notifyDataSetChanged();
                                 }
                             }
                , ANIMATION_TIME);
    }

    /**
     * 动画stop以及状态的改变
     *
     * @param scenceView 执行场景的那个View
     */
    public void stopAnimation(ScenceView scenceView) {
        // Reopens scene taps and returns the name to its unselected colour. It does not redraw the
        // grid: executeSceneComplete calls notifyDataSetChanged right after it.
        isSceneDoing = false;
        scenceView.stopReqAnimation();
        scenceView.getmSenceNameTV().setTextColor(mContext.getResources().getColor(R.color.tv_scence_unselect));
    }

    /**
     * Builds the group picker. The dialog is created once here, and setDialogLocation sets its
     * content on each show. The toggle mirrors the dialog: checking it merges groups from the
     * database and shows the dialog, and any dismiss unchecks it. Picking a row stores the group
     * id in the toggle's tag and in the GroupId preference, then filters the camera list. An empty
     * id means all cameras.
     */
    private void initGroupView() {
        // construct group dialog
        mCameraGroupListDialog = new AlertDialog.Builder(mActivity, R.style.PopupDialog).create();

        mCameraGroupListDialog.setCanceledOnTouchOutside(true);
        mCameraGroupListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mSelectGroupTB.setChecked(false);
            }
        });

        final View groupDialogView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.group_dialog, null);
        groupDialogView.findViewById(R.id.dialog_iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditGroup("add");
                mCameraGroupListDialog.dismiss();
            }
        });

        groupDialogView.findViewById(R.id.dialog_iv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOrEditGroup("edit");
                mCameraGroupListDialog.dismiss();
            }
        });

        // build group list
        mGroupInfoList = CameraGroupManager.loadLocalGroups(mActivity.getApplicationContext());
        final ListView groupListView = (ListView) groupDialogView.findViewById(R.id.dialog_lv_group);
        mCameraGroupAdapter = new GroupAdapter();
        groupListView.setAdapter(mCameraGroupAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String groupId = mCameraGroupAdapter.getGroupId(position);
                mSelectGroupTB.setText(mCameraGroupAdapter.getItemName(position));
                mSelectGroupTB.setTag(groupId);
                setGroupCameraList(groupId);
                PrefsHelper.open(mActivity.getApplicationContext(), "GeneralInfo")
                        .putString("GroupId", groupId)
                        .commit();
                mCameraGroupListDialog.dismiss();
            }
        });

        // get group name that select last time
        String groupId = PrefsHelper.open(mActivity.getApplicationContext(), "GeneralInfo").getString("GroupId", "");
        if (!TextUtils.isEmpty(groupId)) {
            DeviceGroup groupInfo = CameraGroupDao.getGroup(mActivity.getContentResolver(), groupId);
            if (groupInfo != null) {
                mSelectGroupTB.setText(groupInfo.getGroupName());
                mSelectGroupTB.setTag(groupInfo.getGroupId());
            } else {
                mSelectGroupTB.setText(getString(R.string.hemu_group_dialog_all_camera));
                mSelectGroupTB.setTag("");
            }
        } else {
            mSelectGroupTB.setText(getString(R.string.hemu_group_dialog_all_camera));
            mSelectGroupTB.setTag("");
        }

        mSelectGroupTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IPCamApplication.getInstance().trackEvent("1_Main_List_Group");
                if (isChecked) {
                    ArrayList<DeviceGroup> groups = CameraGroupDao.getAllGroups(mActivity.getContentResolver());
                    if (groups != null) {
                        updateGroupList(groups);
                    }
                    mCameraGroupListDialog.show();
                    // The list height is capped at 40 percent of the screen height. For example, a
                    // 1920 pixel tall display gives a cap of 768 pixels.
                    setDialogLocation(groupDialogView, mCameraGroupListDialog, groupListView,
                            (int) (mActivity.getWindowManager().getDefaultDisplay().getHeight() * 0.4));
                } else {
                    mCameraGroupListDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens the group editor in add or edit mode through the host activity with request code 2.
     * onActivityResult case 2 reads its groupId result.
     */
    private void addOrEditGroup(String operationType) {
        Intent intent = new Intent();
        intent.putExtra("groupOperationType", operationType);
        intent.setClass(mActivity, CameraGroupActivity.class);
        mActivity.startActivityForResult(intent, 2);
    }

    /**
     * Merges a fresh group list into mGroupInfoList and keeps the existing objects. Matching ids,
     * compared without case, get their name and device list refreshed, and new ids are added. If
     * the sizes then differ, entries whose id is absent from groups are removed. For example,
     * existing [A, B] merged with [B, C] gives [A, B, C] after the first pass, and since 3 differs
     * from 2, A is removed, leaving [B, C].
     */
    private void updateGroupList(List<DeviceGroup> groups) {
        for (DeviceGroup group : groups) {
            boolean bFind = false;
            for (DeviceGroup exist : mGroupInfoList) {
                if (group.getGroupId().equalsIgnoreCase(exist.getGroupId())) {
                    bFind = true;
                    exist.setGroupName(group.getGroupName());
                    exist.setDeviceListJson(group.syncDeviceListJson());
                    break;
                }
            }

            if (!bFind)
                mGroupInfoList.add(group);
        }

        if (mGroupInfoList.size() != groups.size()) {
            List<DeviceGroup> removeList = new ArrayList<DeviceGroup>();
            for (DeviceGroup exist : mGroupInfoList) {
                boolean bFind = false;
                for (DeviceGroup info : groups) {
                    if (info.getGroupId().equalsIgnoreCase(exist.getGroupId())) {
                        bFind = true;
                        break;
                    }
                }

                if (!bFind)
                    removeList.add(exist);
            }

            mGroupInfoList.removeAll(removeList);
        }

        if (mCameraGroupAdapter != null) {
            mCameraGroupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Places the dialog at the top edge, level with the camera list. The list's screen Y minus the
     * status bar height becomes the window's y offset: a list at 600 pixels with a 72 pixel status
     * bar gives y 528. The group list is capped at maxHeight when its rows are taller, and the
     * content is set full width after the dialog is shown.
     */
    private void setDialogLocation(View groupDialogView, Dialog groupDialog, ListView groupListView, int maxHeight) {
        Window window = groupDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.TOP);

        // get status bar height
        int top = 0;
        int statusBarHeight = 0;
        // The framework's status bar dimension. If the resource is not found, the height stays 0
        // and the dialog sits at the list's raw screen Y.
        int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0)
            statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);

        // get camera list location
        int[] location = new int[2];
        mCameraListRV.getLocationOnScreen(location);
        top = location[1];

        wl.y = top - statusBarHeight;

        // set dialog location
        window.setAttributes(wl);

        ViewGroup.LayoutParams params = groupListView.getLayoutParams();
        if (getTotalHeightOfGroupListView(groupListView) > maxHeight)
            params.height = maxHeight;
        else
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        groupListView.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                mActivity.getWindowManager().getDefaultDisplay().getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);

        groupDialog.setContentView(groupDialogView, layoutParams);
    }

    /**
     * Adds up the unconstrained measured height of every row, each built fresh through the
     * adapter. Five rows of 120 pixels give 600. An adapter with no rows gives 0.
     */
    private int getTotalHeightOfGroupListView(ListView listView) {
        int height = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height += listItem.getMeasuredHeight();
            }
        }

        return height;
    }

    private void initListeners() {
        mRefreshLayout.setOnRefreshListener(this);

        mAddDeviceIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the next onResume reload devices and run HemuGiftTask.
                bAddCamera = true;
                transitToActivity(AddDeviceActivity.class);
            }
        });

        mMultiPlayerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getInstance().trackEvent("1_Main_List_MultiScreen");
                // The multi-player needs at least two cameras in the list as filtered now, not in
                // the whole account. Otherwise a tip is shown.
                if (mCameraAdapter != null && mCameraAdapter.getItemCount() > 1) {
                    bGotoMultiPlayer = true;
                    transitToActivity(MultiPlayerActivity.class);
                } else {
                    DeviceUtils.showToast(mContext, getString(R.string.camera_group_function_tips));
                }
            }
        });
        mExperienceZoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getInstance().trackEvent("1_Main_List_ExperienceVideo");
                transitToActivity(ExperienceHemuRecordedVideoActivity.class);
            }
        });

        mAddDeviceTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bAddCamera = true;
                IPCamApplication.getInstance().trackEvent("1_Main_List_AddCamera");
                transitToActivity(AddDeviceActivity.class);
            }
        });

        mMsgLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpUtil.jump2SceneLog(mContext);
            }
        });

        mScenesListGV.setOnChangeListener(new DragGridView.OnChanageListener() {

            @Override
            public void onChange(int from, int to) {

                final HomeScene temp = sceneList.get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(sceneList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(sceneList, i, i - 1);
                    }
                }
                sceneList.set(to, temp);
                mSceneGridViewAdapter.notifyDataSetChanged();
            }

        });

        mSceneShowLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSceneGridViewAdapter != null) {
                    if (mSceneGridViewAdapter.getMode() == 0) {
                        //展开
                        mSceneControlIv.setImageResource(R.drawable.ioc_scene_close);
                        mSceneGridViewAdapter.setMode(1);
                    } else {
                        mSceneControlIv.setImageResource(R.drawable.ioc_scene_open);
                        //收起
                        mSceneGridViewAdapter.setMode(0);
                    }
                }
            }
        });

        mScenesListGV.setDragListener(new DragGridView.DragListener() {
            @Override
            public void startDrag() {
                // Keeps the refresh and scroll containers from taking the drag over.
                if (mRefreshLayout != null) {
                    mRefreshLayout.requestDisallowInterceptTouchEvent(true);
                }
                if (mScrollView != null) {
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void stopDrag() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.requestDisallowInterceptTouchEvent(false);
                }
                if (mScrollView != null) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                }
                if (sceneList != null) {
                    ArrayList<String> sceneIds = new ArrayList<>();

                    // Uses the same lock as updateHomeSceneData, so the ids are not read while the
                    // list is being refilled.
                    synchronized (sceneList) {
                        for (HomeScene homeScene : sceneList) {
                            sceneIds.add(homeScene.getSceneId());
                        }
                    }
                    if (sceneIds.size() > 0) {
                        SortSceneReq sortSceneReq = new SortSceneReq(sceneIds);
                        showProgressCircle("", getString(R.string.requesting_please_wait), true);
                        mPresenter.sortScene(sortSceneReq);
                    }

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        initData();

        //每次下拉刷新网络状态列表以更新信息
        mPresenter.queryNetworks();
    }

    @Override
    public void onRefreshEnd() {
        if (mCameraGroupListDialog != null && mCameraGroupListDialog.isShowing()) {
            mCameraGroupListDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_SHARE_CANCEL: {
                if (data != null) removeCameraBySrcId(data.getStringExtra("com.cmcc.hemuyi.src"));
                break;
            }
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    String groupId = data.getStringExtra("groupId");
                    if (!TextUtils.isEmpty(groupId)) {
                        DeviceGroup groupInfo = CameraGroupDao.getGroup(mActivity.getContentResolver(), groupId);
                        refreshGroup(groupInfo);
                    }
                }

                break;

            default:
                break;
        }
    }

    private void initData() {
        // Records the request start time, then starts the device load. With AndLink support it
        // also queries scenes, reloads personalized settings and refreshes AndLink devices. It
        // ends with a background sync of groups from the server. Each part reports back
        // separately, through mCallback, the presenter and the settings task.
        TimeFlagUtil.setHttpReqStartTime();
        updateAllDeviceList();

        if (AppConfig.andlinkSupported) {
            refreshModeSwitch();
            loadDeviceList();
        }

        updateGroupList();
    }

    /**
     * Reloads sensors only, and the result reaches the last branch of mCallback. A loader created
     * here gets no CameraManager.
     */
    private void updateSensorList() {
        Logger.error("updateSensorList","line -961 ---");
        if (mGetDeviceListTask != null) {
            mGetDeviceListTask.stop();
            mGetDeviceListTask.setDeviceType(DeviceLoader.TYPE_SENSOR);
        } else {
            mGetDeviceListTask = new DeviceLoader(DeviceLoader.TYPE_SENSOR, null, mCallback);
        }

        mGetDeviceListTask.start();
    }

    /**
     * An existing loader is always switched to TYPE_ALL. The first loader is created as
     * TYPE_CAMERA when AndLink is not supported.
     */
    private void updateAllDeviceList() {
        if (mGetDeviceListTask != null) {
            mGetDeviceListTask.stop();
            mGetDeviceListTask.setDeviceType(DeviceLoader.TYPE_ALL);
        } else {
            mGetDeviceListTask = new DeviceLoader(AppConfig.andlinkSupported ? DeviceLoader.TYPE_ALL : DeviceLoader.TYPE_CAMERA, mCameraManager, mCallback);
        }

        mGetDeviceListTask.start();
    }

    private void refreshModeSwitch() {
        // Sends the home-scene query only when none is outstanding, then restarts the
        // personalized-settings task. When that task succeeds, it calls refreshSceneContainer.
        if (!isSceneSwitching) {
            isSceneSwitching = true;
            mPresenter.queryHomeScene(new QueryHomeSceneReq());

        }

        if (mLoadPersonlizeSettingTask != null && mLoadPersonlizeSettingTask.getStatus() == AsyncTaskBase.Status.RUNNING) {
            mLoadPersonlizeSettingTask.cancel(true);
            mLoadPersonlizeSettingTask = null;
        }

        mLoadPersonlizeSettingTask = new LoadPersonlizeSettingTask(new AndLinkCallback() {
            @Override
            public void onLoadDataSuccess() {
                refreshSceneContainer();
            }
        });
        mLoadPersonlizeSettingTask.execute();

    }

    private void transitToActivity(Class c) {
        Intent intent = new Intent(mActivity, c);
        mActivity.startActivity(intent);
    }

    /**
     * Sets which views show for the current device counts. With no cameras in the adapter or the
     * manager, the camera list and group bar are hidden, and the add prompt and empty view show
     * only if there are no sensors either. With any camera, the list shows and the prompts hide.
     * Networks then always hide the add text. For example, 0 cameras, 0 sensors and 2 networks
     * leave the empty view visible and the add text hidden.
     */
    private void updateViewByDeviceCount() {
        if (mCameraAdapter != null && mCameraAdapter.getItemCount() <= 0 && mCameraManager.getCameraCount() <= 0) {
            mGroupMultiView.setVisibility(View.GONE);
            mCameraListRV.setVisibility(View.GONE);

            if (mGridViewAdapter.getCount() == 0) {
                mAddDeviceTV.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mAddDeviceTV.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            mCameraListRV.setVisibility(View.VISIBLE);
            mGroupMultiView.setVisibility(View.VISIBLE);

            mAddDeviceTV.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
        if (networkAdapter != null) {
            if (networkAdapter.getItemCount() > 0) {
                mAddDeviceTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Dispatches the page's broadcasts, comparing actions without case. Most branches change a
     * CameraInfo held by CameraManager and then call updateCameraItem, which posts the redraw.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equalsIgnoreCase("com.cmcc.hemuyi.NetworkStateChanged")) {
                if (!intent.getBooleanExtra("com.cmcc.hemuyi.NetworkCurrentState", true)) {
                    Logger.info(TAG, "network disconnected2!!!");
                    P2pManager.setNetworkStatus(false);
                } else {
                    Logger.info(TAG, "network reconnected2!!!");
                    P2pManager.setNetworkStatus(true);
                }

            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceName")) { //设置摄像头设备名称
                // Both extras are read as CharSequence and cast to String. A missing extra ends
                // the branch.
                final String src = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                final String deviceName = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.devicename");
                if ((src == null) || (deviceName == null)) {
                    return;
                }
                CameraInfo item = CameraManager.getInstance().getCameraInfo(src);
                if (item != null) {
                    item.setDisplayName(deviceName);
                    updateCameraItem(item);
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.GetDevicePreview")) { //获取摄像头预览
                // On success, the thumbnail is decoded on the worker thread and stored on the
                // camera, with the cache flag as its unread-notice state. The decode sits between
                // the two FileCipher calls, and that order keeps the file in its stored form
                // outside the decode. A null bitmap leaves the camera unchanged.
                final boolean ret = intent.getBooleanExtra("com.cmcc.hemuyi.OperationResult", false);
                if (ret) {
                    final String imagePath = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.path");
                    final String srcId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                    final boolean isCache = intent.getBooleanExtra("com.cmcc.hemuyi.thumbnailcache", false);

                    final CameraInfo item = CameraManager.getInstance().getCameraInfo(srcId);
                    if (item != null) {
                        mUpdateImageItemlHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FileCipher.cipherFile(imagePath);
                                Bitmap bm = BitmapUtils.decodeForScreen(mActivity, imagePath);
                                FileCipher.xorFile(imagePath);
                                if (bm != null) {
                                    item.setThumbnail(bm);
                                    item.setUnreadNotice(isCache);
                                    updateCameraItem(item);
                                }
                            }
                        });
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeleteCamera")) { //删除摄像头
                // Removes a deleted camera everywhere on the page. Expired-purchase alerts are
                // dropped, groups are synced, the row is removed and scroll tracking is switched,
                // and the empty state and sensor grid are refreshed before the toast.
                final String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                final String name = intent.getStringExtra("com.cmcc.hemuyi.devicename");

                PurchaseUtils.removeExpiredAlertInfo(mActivity, src);

                updateGroupList();
                // Scroll tracking is only switched when the list is not animating. It stops when
                // the removed camera was the last one and starts otherwise.
                if (mCameraAdapter != null && mCameraListRV != null && !mCameraListRV.isAnimating()) {
                    if (mCameraAdapter.isLastCamera(src)) {
                        removeCameraBySrcId(src);
                        mCameraListRV.stopScrollTracking();
                    } else {
                        removeCameraBySrcId(src);
                        mCameraListRV.startScrollTracking();
                    }
                } else
                    removeCameraBySrcId(src);

                updateViewByDeviceCount();
                updateSensorList();
                DeviceUtils.showToast(mActivity, String.format(getString(R.string.camera_removed_tips), name));
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.AddCamera")) {
                final boolean configResult = intent.getBooleanExtra("com.cmcc.hemuyi.ConfigResult", false);
                Logger.error(TAG, "Received broadcast to add new device, result=" + configResult);
                // Builds a camera entry for a successfully configured device from the extras.
                // Outside account mode 1, an id without four word characters followed by S_ gets
                // the xxxxS_ prefix: 12345 becomes xxxxS_12345, while abcdS_9 stays as it is.
                if (configResult) {
                    String srcId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                    String viewName = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.Title");
                    String did = intent.getStringExtra("com.cmcc.hemuyi.did");
                    String feature = intent.getStringExtra("com.cmcc.hemuyi.feature");
                    int dvrServiceId = intent.getIntExtra("com.cmcc.hemuyi.DvrServiceId", -1);
                    String dvrServiceName = intent.getStringExtra("com.cmcc.hemuyi.DvrServiceName");
                    int dvrStatus = intent.getIntExtra("com.cmcc.hemuyi.DvrStatus", 0);

                    if (AppConfig.DefaultVideoSize.getAccountMode() != 1) {
                        Logger.error(TAG, "Received broadcast to add new device, srcId=" + srcId);
                        Logger.error(TAG, "Received broadcast to add new device, not exist in p2p");
                        // add prefix if not exist
                        if (!TextUtils.isEmpty(srcId) && !srcId.matches("\\w{4}+S_.*")) {
                            srcId = "xxxxS_" + srcId;
                        }
                        Logger.error(TAG, "Received broadcast to add new device, srcId changed:" + srcId);
                    }

                    // Only ids in the prefixed form that CameraManager does not know yet are
                    // added, so a repeat broadcast adds nothing.
                    if (srcId != null && srcId.matches("\\w{4}+S_.*") && mCameraManager.getCameraInfo(srcId) == null) {
                        Logger.info(TAG, "TestStatus not exist!");
                        CameraInfo item = new CameraInfo(UserSession.userName, 1000);
                        item.setSrcId(srcId);
                        item.setDid(did);
                        item.setServiceId(dvrServiceId);
                        item.setServiceName(dvrServiceName);
                        item.setStatus(dvrStatus);
                        item.setDisplayName(viewName);
                        item.parseComment(feature);
                        // A camera already online in P2P starts enabled. Otherwise it starts
                        // disabled with the motion-detection flag set, and onTitle clears that
                        // flag when the camera comes online.
                        if ((P2pManager.onlinePeerIdMap != null) && P2pManager.onlinePeerIdMap.containsKey(item.getSrcId())) {
                            item.setEnabled(true);
                        } else {
                            item.setEnabled(false);
                            item.setMotionDetection(true);
                        }
                        // Stores the camera in the manager, starts its firmware check, refreshes
                        // previews from the top of the list and then adds the row. addCamera also
                        // refreshes AndLink devices.
                        mCameraManager.updateCamera(item);
                        UpdateManager.checkCameraUpdate(item.getSrcId(), checkUpdateCallback);
                        updateGetDevicePreviewTask(0, mCameraManager.getCameraCount());

                        addCamera(item);
                    }
                }
            } else if (action.equalsIgnoreCase("init.cameralist.completed")) {
                // no action needed
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.close.activities")) {
                // Finishes the host activity. quitToLoginPageWhenAccountRemoved sends this action
                // itself.
                mActivity.finish();
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpdateCameraStubStatus")) {
                final String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                final int status = intent.getIntExtra("com.cmcc.hemuyi.CameraStubStatus", -1);
                // An empty src, or a status left at the -1 default, is ignored.
                if (!TextUtils.isEmpty(src) && status >= 0)
                    updateCameraStubStatus(src, status);
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpdateCameraFirmware")) {
                final String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                if (!TextUtils.isEmpty(src)) {
                    CameraInfo camerainfo = mCameraManager.getCameraInfo(src);
                    if (camerainfo != null) {
                        camerainfo.startFirmwareUpdate();
                        updateCameraItem(camerainfo);
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeviceStatusChange")) {
                // The new status is stored as the camera's model code. The -1 default means no
                // status was sent.
                int currentStatus = intent.getIntExtra("com.cmcc.hemuyi.DeviceCurrentStatus", -1);
                if (currentStatus != -1) {
                    String srcId = intent.getStringExtra("com.cmcc.hemuyi.src");
                    CameraInfo item = mCameraManager.getCameraInfo(srcId);
                    if (item != null) {
                        item.setModelCode(currentStatus);
                        updateCameraItem(item);
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceTimeZone")) {
                final String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                String timeZone = intent.getStringExtra("com.cmcc.hemuyi.timezone");
                // The time zone is saved through the database writer, and the row is not redrawn.
                if (src != null && timeZone != null) {
                    CameraInfo info = mCameraManager.getCameraInfo(src);
                    if (info != null) {
                        info.setTimeZone(timeZone);
                        mCameraDbManager.saveCamera(info);
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.ReceivedNotification")) {

            } else if ("com.cmcc.hemuyi.RefreshCamearList".equalsIgnoreCase(action)) {

            } else if ("com.cmcc.hemuyi.closeUpdateDialog".equalsIgnoreCase(action)) {
                // For the rest of this fragment's life, checkNewAppVersion shows no
                // optional-update dialog.
                bUpdateDialogClosed = true;
            }
        }
    };

    // P2pManager reports a peer that comes online through onTitle and one that goes offline
    // through onError, each with its id.
    private final EventCallback mListener = new EventCallback() {
        @Override
        public synchronized void onTitle(final String peerId) {
            // Checked on the calling thread before anything is posted, so nothing is queued once
            // the activity is finishing.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            if (peerId.matches("\\w{4}+S_.*")) {
                Logger.info(TAG, String.format("camera[%s] online message", peerId));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraInfo info = mCameraManager.getCameraInfo(peerId);
                        if (info != null) {
                            Logger.info(TAG, "camera found in list and update status");
                            info.setEnabled(true);
                            if (!mHandler.hasMessages(RESET_CAMERA_STATUS) && mActivity != null) {
                                info.requestThumbnailPreview(mActivity);
                            }
                            if (getPreviewMgr != null) {
                                getPreviewMgr.requestThumbnailToFile(info, info.getThumbnailUrl());
                            }
                            updateCameraItem(info);
                            if (!info.isActivated()) {
                                P2pManager.createConnection(peerId);
                            }
                            if (info.isMotionDetection()) {
                                info.setMotionDetection(false);
                            }
                        }
                    }
                });
            } else {
                Logger.info(TAG, "received self online message");
                mHandler.removeMessages(RESET_CAMERA_STATUS);
                mHandler.sendEmptyMessageDelayed(RESET_CAMERA_STATUS, 5000);
            }
        }

        @Override
        public synchronized void onError(final String peerId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CameraInfo info = mCameraManager.getCameraInfo(peerId);
                    if (info != null) {
                        info.setEnabled(false);
                        updateCameraItem(info);
                        if (!info.isActivated()) {
                            P2pManager.removeConnectionState(info.getSrcId());
                        }
                        TcpBuffer tcpBuffer = mTcpBufferExchange.remove(peerId);
                        if (tcpBuffer != null) {
                            tcpBuffer.setAudioEnabled(false);
                        }
                    }
                }
            });
            if (getPreviewMgr != null) {
                getPreviewMgr.cancelTask(peerId);
            }
            Logger.info(TAG, "process delete message because camera is now offline");
            updateCameraList();
        }

        @Override
        public void onMessage(CameraEvent type, Object data) {
            if (type == CameraEvent.AddNewCamera) {
                final String deviceId = String.valueOf(data);
                // Checked on the main thread: an unknown camera triggers a full camera reload,
                // while a known one is added to the adapter if it is absent.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraInfo info = mCameraManager.getCameraInfo(deviceId);
                        if (info == null) {
                            Logger.info(TAG, "process add message sent by xmpp");
                            updateCameraList();
                        } else {
                            addCamera(info);
                            Logger.info(TAG, "received add message sent by xmpp, but camera already exist.");
                        }
                    }
                });
            } else if (type == CameraEvent.DeleteCamera) {
                Logger.info(TAG, "process delete message sent by xmpp");
                updateCameraList();
            } else if (type == CameraEvent.ChangePassword) {
                if (mActivity != null) {
                    mActivity.sendBroadcast(new Intent("com.cmcc.hemuyi.InvalidToken"));
                }
            } else if (type != CameraEvent.DvrUpgrade && type != CameraEvent.DvrExpired) {
                if (type == CameraEvent.CameraMessage) {
                    if (data instanceof RegionBounds) {
                        // A response with top 4097 is treated as a firmware-update response, and
                        // its left value selects the change. 0 attaches the download callback and
                        // the response. -1073741566 marks the camera as waiting and sets model
                        // code 5. -1073741564 reports success. -1 marks waiting unless a download
                        // is under way.
                        if (((RegionBounds) data).getTop() == 4097) {
                            Logger.info("TestUpdate", "received update message in main");
                            XmppResponse2 response = (XmppResponse2) data;
                            if (response.getLeft() == 0) {
                                CameraInfo info = mCameraManager.getCameraInfo(response.getSrcId());
                                if (info != null) {
                                    Logger.info(TAG, String.format("item=[%s], response=[%s]", info.getSrcId(), response.getSrcId()));
                                    Logger.info("TestUpdate", "set XmppUpdateResponse to: " + info.getAddress());
                                    info.addUpdateListener(callback);
                                    info.setUpdateResponse(response);
                                    updateCameraItem(info);
                                }
                            } else if (response.getLeft() == -1073741566) {
                                CameraInfo info = mCameraManager.getCameraInfo(response.getSrcId());
                                if (info != null) {
                                    info.markWaitingUpdate();
                                    info.setModelCode(5);
                                    updateCameraItem(info);
                                }
                            } else if (response.getLeft() == -1073741564) {
                                CameraInfo info = mCameraManager.getCameraInfo(response.getSrcId());
                                if (info != null) {
                                    info.reportUpdateSuccess();
                                    updateCameraItem(info);
                                }
                            } else if (response.getLeft() == -1) {
                                CameraInfo info = mCameraManager.getCameraInfo(response.getSrcId());
                                if (info != null && !info.isUpdateDownloading()) {
                                    info.markWaitingUpdate();
                                    updateCameraItem(info);
                                }
                            }
                        }
                    } else if (data instanceof ScheduleFields) {
                        ScheduleFields message = (ScheduleFields) data;
                        // Ignored while the camera's firmware is downloading or installing. Value
                        // 0 sets model code 1 for doorbell models, redraws and checks firmware
                        // again. Value 1 redraws non-doorbell models only.
                        if (message.getValueId() == 4098) {
                            XmppRequest request = (XmppRequest) data;
                            CameraInfo info = mCameraManager.getCameraInfo(request.getFrom());
                            if (info != null && !info.isUpdateDownloading() && !info.isUpdateInstalling()) {
                                int value = ValueUtil.parseInt(String.valueOf(request.getValue()));
                                if (value == 0) {
                                    if (info.isDoorbellModel()) {
                                        info.setModelCode(1);
                                    }
                                    updateCameraItem(info);
                                    UpdateManager.checkCameraUpdate(request.getFrom(), checkUpdateCallback);
                                } else if (value == 1 && !info.isDoorbellModel()) {
                                    updateCameraItem(info);
                                }
                            }
                        } else if (message.getValueId() == 1816) {
                            XmppRequest request = (XmppRequest) data;
                            CameraInfo info = mCameraManager.getCameraInfo(request.getFrom());
                            if (info != null) {
                                int value = ValueUtil.parseInt(String.valueOf(request.getValue()));
                                if (value != info.getModelCode()) {
                                    info.setModelCode(value);
                                    updateCameraItem(info);
                                }
                                if (getPreviewMgr != null) {
                                    if (value == 1) {
                                        getPreviewMgr.requestThumbnailToFile(info, info.getThumbnailUrl());
                                    } else {
                                        getPreviewMgr.cancelTask(info.getSrcId());
                                    }
                                }
                            }
                        } else if (message.getValueId() == 1813) {
                            final XmppRequest settingsRequest = (XmppRequest) data;
                            final int status = ValueUtil.parseInt(String.valueOf(settingsRequest.getValue()));
                            // Posted so the stub-status update runs on the main thread, as onEvent
                            // does for the same value id.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateCameraStubStatus(settingsRequest.getFrom(), status);
                                }
                            });
                        } else if (message.getValueId() == 4100) {
                            XmppRequest request = (XmppRequest) data;
                            CameraInfo info = mCameraManager.getCameraInfo(request.getFrom());
                            if (info != null) {
                                // Only a NumberFormatException from this parse is caught, and then
                                // the zoom ratio stays as it was.
                                try {
                                    info.setMagicZoomRatio(ValueUtil.parseInt(String.valueOf(request.getParam("ratio"))));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (type == CameraEvent.AddNewCameraError) {
                    int errorCode = ValueUtil.parseInt(((JSONObject) data).optString("errorcode"));
                    Logger.info(TAG, "main received add new camera error message, error=" + errorCode);
                    if (errorCode == 1112) {
                        updateCameraList();
                    }
                } else if (type == CameraEvent.RemoveAccount) {
                    quitToLoginPageWhenAccountRemoved();
                }
            } else {
                // Reached for DvrUpgrade and DvrExpired. The camera is found by did among the rows
                // shown now, and fresh device data is copied onto it on the worker thread. No
                // redraw is posted here.
                final String did = String.valueOf(data);
                final CameraInfo item = findCameraItemByDID(did);
                if (item != null) {
                    mUpdateImageItemlHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CameraInfo info = CameraInfo.fromDeviceInfo(PurchaseManager.getDeviceInfoByDid(did, true));
                            if (info != null) {
                                item.copyFrom(info);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onEvent(final String peerId, int command, final Object value) {
            if (command == 1813) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCameraStubStatus(peerId, ValueUtil.parseInt(String.valueOf(value)));
                    }
                });
            }
        }
    };

    private LoadListener mCallback = new LoadListener() {
        @Override
        public void onResult(int type, List<CameraInfo> cameraInfoList, List<AndLinkDeviceInfo> sensorInfoList) {
            Logger.debug(TAG, String.format("onGetDeviceList type=[%s]", type));
            if (null == mActivity || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
                return;
            }

            if (type == DeviceLoader.TYPE_ALL) {

                checkNewAppVersion();

                if (sensorInfoList != null) {
                    // True when there are no sensors, or when the only sensor has that one device
                    // type id. In that case the camera list runs vertically and the sensor strip
                    // is hidden, otherwise the list runs horizontally with the strip shown. An
                    // empty sensor list therefore gives a vertical list and no strip.
                    boolean onlyOneDoorSensor = sensorInfoList.size() == 0 || (sensorInfoList.size() == 1 && "d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(sensorInfoList.get(0).getDeviceTypeId()));
                    mScrollView.setOrientation(onlyOneDoorSensor);
                    mCameraListRV.setOrientation(onlyOneDoorSensor ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                    mGridViewAdapter.notifyDataSetChanged();
                    mSensorLL.setVisibility(onlyOneDoorSensor ? View.GONE : View.VISIBLE);
                }

                if (cameraInfoList != null && mSelectGroupTB != null) {
                    // Fills the adapter from the manager, filtered by the group id in the toggle's
                    // tag, so full loads keep the picked group.
                    setGroupCameraList((String) mSelectGroupTB.getTag());
                    doAllCameraUpdateCheckProcess(true, false);
                    // The range is inclusive and updateGetDevicePreviewTask raises its end to at
                    // least 7. With 3 cameras, positions 0 to 7 are scanned and those past 2 are
                    // skipped.
                    updateGetDevicePreviewTask(0, cameraInfoList.size() - 1);
                } else {
                    Logger.debug(TAG, "loadCameraInfoTask, camera list is null");
                }

                updateViewByDeviceCount();

                mStartResult = mActivity.getIntent().getIntExtra("com.cmcc.hemuyi.startresult", 0);
                if (mStartResult == 1) {
                    transitByNotification(mActivity.getIntent());
                }

                TimeFlagUtil.setHttpReqEndTime();
                mHandler.sendEmptyMessage(INIT_DATA_COMPLETED);
                mHandler.sendEmptyMessage(REFRESH_COMPLETED);

                // A launch by QR code either opens add-camera with the camera type it carries, or
                // opens the player for the camera it names, if that camera is known.
                if (SessionInfo.hasCredentials()) {
                    if (SessionInfo.hasStatusCode()) {
                        Intent intent = new Intent();
                        intent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", true);
                        intent.putExtra("com.cmcc.hemuyi.AddHeMuCameraType", SessionInfo.getStatusCode());
                        intent.setClass(mActivity, AddCameraActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(SessionInfo.getServerUrl())) {
                        CameraInfo item = mCameraManager.getCameraInfo(SessionInfo.getServerUrl());
                        if (item != null) {
                            openPlayerUI(item);
                        }
                    }
                }

                if (!isActivityShowed) {
                    isActivityShowed = true;
                    new HemuGiftTask(mActivity).execute();
                }
            } else if (type == DeviceLoader.TYPE_CAMERA) {
                if (cameraInfoList != null && mCameraAdapter != null) {
                    //如果没有选中任何分组，则直接添加到列表中进行刷新操作
                    if (TextUtils.isEmpty((String) mSelectGroupTB.getTag()))
                        mCameraAdapter.setCameras(cameraInfoList);

                    doAllCameraUpdateCheckProcess(true, false);
                    // Passes the count, not the last index. The inclusive scan skips that
                    // one-past-the-end position through its bounds check.
                    updateGetDevicePreviewTask(0, cameraInfoList.size());
                } else {
                    Logger.debug(TAG, "loadCameraInfoTask, camera list is null");
                }

                updateViewByDeviceCount();

                mStartResult = mActivity.getIntent().getIntExtra("com.cmcc.hemuyi.startresult", 0);
                if (mStartResult == 1) {
                    transitByNotification(mActivity.getIntent());
                }

                TimeFlagUtil.setHttpReqEndTime();
                mHandler.sendEmptyMessage(INIT_DATA_COMPLETED);
                mHandler.sendEmptyMessage(REFRESH_COMPLETED);
            } else {
                if (sensorInfoList != null) {
                    boolean onlyOneDoorSensor = sensorInfoList.size() == 0 || (sensorInfoList.size() == 1 && "d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(sensorInfoList.get(0).getDeviceTypeId()));
                    mScrollView.setOrientation(onlyOneDoorSensor);
                    mCameraListRV.setOrientation(onlyOneDoorSensor ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                    mGridViewAdapter.notifyDataSetChanged();
                    mSensorLL.setVisibility(onlyOneDoorSensor ? View.GONE : View.VISIBLE);
                }
                TimeFlagUtil.setHttpReqEndTime();
                mHandler.sendEmptyMessage(UPDATE_CAMERA_ITEMS);
                mHandler.sendEmptyMessage(INIT_DATA_COMPLETED);
                mHandler.sendEmptyMessage(REFRESH_COMPLETED);
            }
        }
    };

    @Override
    public void handleMainEventBus(StatusResult event) {
        switch (event.getCode()) {
            case 4:
                mGridViewAdapter.notifyDataSetChanged();
                break;
            case 5:
                updateSensorList();
                if (AppConfig.andlinkSupported) {
                    loadDeviceList();
                }
                break;
            case 6:
                updateViewByDeviceCount();
                break;
            case 7:
                updateCameraList();
                break;
            case 9:
                Logger.error("SmartSocket", " line 1135---time=" + System.currentTimeMillis());
                String sensorId = (String) event.getData();
                if (!TextUtils.isEmpty(sensorId)) {
                    Logger.error("SmartSocket", " line 1138---time=" + System.currentTimeMillis());
                    AndLinkDeviceManager.getInstance().removeValidDevice(sensorId);
                    Logger.error("SmartSocket", " line 1140---time=" + System.currentTimeMillis());
                    mGridViewAdapter.notifyDataSetChanged();
                }
                updateAllDeviceList();
                if (AppConfig.andlinkSupported) {
                    loadDeviceList();
                }
                DeviceUtils.dismissProgressDialog();
                break;
            case 12:
                updateSensorList();
                break;
            case 13:
                mGridViewAdapter.notifyDataSetChanged();
                DeviceUtils.dismissProgressDialog();
                break;
            case 14:
                showAutomationNewbieGuideDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleAsyncEventBus(StatusResult event) {
        switch (event.getCode()) {
            default:
                break;
        }
    }

    /**
     * Shown while the ShowAutomationNewbieGuide preference is 0. Confirming sets it to 1 and
     * switches the host DrawerMainActivity to its person tab. Declining leaves it at 0, so the
     * next code 14 event shows the dialog again.
     */
    private void showAutomationNewbieGuideDialog() {
        final PrefsHelper mPreferences = PrefsHelper.open(mActivity, "GeneralInfo");
        if (mPreferences.getInt("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 0) == 0) {
            if (mGeneralDialog != null) {
                mGeneralDialog.dismiss();
                mGeneralDialog = null;
            }
            mGeneralDialog = new MaterialDialogBuilder(mActivity)
                    .title(R.string.dialog_title_tips)
                    .content(R.string.start_smart_life)
                    .cancelable(false)
                    .negativeText(R.string.i_think_again)
                    .positiveText(R.string.start_at_once)
                    .onNegative(new DialogCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onPositive(new DialogCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                            mPreferences.putInt("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 1).commit();
                            ((DrawerMainActivity) getActivity()).getPersonRadioButton().performClick();
                        }
                    }).show();
        }
    }

    /**
     * Reloads cameras only, and the result reaches the TYPE_CAMERA branch of mCallback.
     */
    private void updateCameraList() {
        if (mGetDeviceListTask != null) {
            mGetDeviceListTask.stop();
            mGetDeviceListTask.setDeviceType(DeviceLoader.TYPE_CAMERA);
        } else {
            mGetDeviceListTask = new DeviceLoader(DeviceLoader.TYPE_CAMERA, mCameraManager, mCallback);
        }
        mGetDeviceListTask.start();
    }

    /**
     * Searches only the rows shown now, after group filtering, comparing dids without case. An
     * empty did, or a did not found there, gives null.
     */
    private CameraInfo findCameraItemByDID(final String did) {
        if ((!TextUtils.isEmpty(did)) && (mCameraAdapter != null)) {
            List<CameraInfo> items = mCameraAdapter.getCameras();
            if (items != null) {
                for (CameraInfo item : items) {
                    if (did.equalsIgnoreCase(item.getDid())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Touches the camera's cached buffer, records it as the current device and logs the
     * live-preview step before the player starts.
     */
    private void openPlayerUI(CameraInfo item) {
        TcpBuffer tcpCache = mTcpBufferCache.get(item.getSrcId());
        if (tcpCache != null)
            tcpCache.touch();
        AppConfig.currentDeviceId = item.getSrcId();

        // player logs
        StatisticUtils.record(EventType.LivePreview, ConnectionStep.Step1);

        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
        // Shared cameras open the public player, which answers request 1 with the src of a camera
        // that is no longer shared with this account.
        intent.setClass(mActivity, item.isSharedDevice() ? PublicCameraPlayerActivity.class : Player1Activity.class);
        mActivity.startActivityForResult(intent, REQUESTCODE_SHARE_CANCEL);
    }

    /**
     * Used for notification launches. It always opens Player1Activity, with no result expected,
     * and passes the event start time, which is -1 when the notification carried none.
     */
    private void openPlayerUI(CameraInfo item, long startTime) {
        TcpBuffer tcpCache = mTcpBufferCache.get(item.getSrcId());
        if (tcpCache != null) tcpCache.touch();
        AppConfig.currentDeviceId = item.getSrcId();

        // player logs
        StatisticUtils.record(EventType.LivePreview, ConnectionStep.Step1);

        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
        intent.putExtra("com.cmcc.hemuyi.EventStartTime", startTime);
        intent.setClass(mActivity, Player1Activity.class);
        mActivity.startActivity(intent);
    }

    private CameraInfo findImageItemBySrcId(final String srcId) {
        // Looks the camera up in the manager, not in the adapter, so cameras hidden by the group
        // filter are still found.
        return mCameraManager.getCameraInfo(srcId);
    }

    private void updateCameraItems() {
        // Drops a pending full redraw before queueing a new one, so a burst of calls leads to one
        // redraw. The direct sendEmptyMessage calls elsewhere do not merge like this.
        if (mHandler != null) {
            if (mHandler.hasMessages(UPDATE_CAMERA_ITEMS)) {
                mHandler.removeMessages(UPDATE_CAMERA_ITEMS);
            }
            mHandler.sendEmptyMessage(UPDATE_CAMERA_ITEMS);
        }
    }

    /**
     * Only posts a message, so it can be called from any thread. The row index is looked up when
     * the call is made. A camera that is not in the adapter, such as one hidden by the group
     * filter, gets no redraw.
     */
    private void updateCameraItem(CameraInfo item) {
        if (null != item) {
            Logger.debug(TAG, String.format("update camera item info, camera name=[%s]", item.getAddress()));

            if (mCameraAdapter != null) {

                int i = mCameraAdapter.indexOfCamera(item);
                if (i > -1) {
                    Message m = new Message();
                    m.what = UPDATE_CAMERA_ITEM;
                    m.arg1 = i;
                    mHandler.sendMessage(m);
                }

            }
        }
    }

    /**
     * Cancels the camera's preview download, removes its row and queues a full redraw, which also
     * refreshes the empty state. An empty src does nothing.
     */
    private void removeCameraBySrcId(String src) {
        if (!TextUtils.isEmpty(src)) {
            Logger.debug(TAG, String.format("remove camera item, camera srcId=[%s]", src));

            if (getPreviewMgr != null)
                getPreviewMgr.cancelTask(src);
            if (mCameraAdapter != null) {
                mCameraAdapter.removeCamera(src);
                mHandler.sendEmptyMessage(UPDATE_CAMERA_ITEMS);
            }
        }
    }

    /**
     * The row is added only if it is absent, so a camera reported both by broadcast and by P2P
     * appears once. AndLink devices are refreshed afterwards.
     */
    private void addCamera(CameraInfo item) {
        if (item != null) {
            Logger.debug(TAG, String.format("add camera item, camera srcId=[%s]", item.getSrcId()));

            if (mCameraAdapter != null) {
                mCameraAdapter.addCameraIfAbsent(item);
                mHandler.sendEmptyMessage(UPDATE_CAMERA_ITEMS);
            }

            loadDeviceList();
        }
    }

    private void loadDeviceList() {
        // Refreshes AndLink devices on a background thread, and only when AndLink is supported.
        if (AppConfig.andlinkSupported) {
            DeviceUtils.runAsync(new Runnable() {
                @Override
                public void run() {
                    AndLinkDeviceManager.getInstance().refreshDevices();
                }
            });
        }
    }

    /**
     * Acts only when the switch is turned on for a camera that is not shared. Value 1 of setting
     * 1815 is sent through the purchase API or XMPP. On success, the switch view is hidden and
     * model code 1 is stored. On failure, the switch is set back to off without firing its
     * listener.
     */
    private void switchTurnOnOffButton(final CameraInfo item, final View view, boolean checked) {
        if (!checked || item.isShared()) {
            return;
        }

        DeviceUtils.showProgressDialog(getContext(), R.string.loading_message);
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.postRequest(item.getSrcId(), 1815, -1, 1,
                    new SettingCallback() {
                        @Override
                        public void onResult(String peerId, int commandCmd, int commandSubCmd, Object param, int errorCode) {
                            DeviceUtils.dismissProgressDialog();

                            if (errorCode == 0) {
                                view.setVisibility(View.GONE);
                                item.setModelCode(1);
                                updateCameraItem(item);
                            } else {
                                DeviceUtils.showToast(mActivity, R.string.msg_18);
                                ((SettingsSwitch) view).setCheckedWithListener(false, false);
                            }
                        }
                    });
        } else {
            XmppHelper.send(item.getSrcId(), new XmppRequest(1815, -1, 1),
                    new ResponseListener() {
                        @Override
                        public void onResponse(String id, ScheduleFields request, RegionBounds response) {
                            DeviceUtils.dismissProgressDialog();

                            if (response.getLeft() == 0) {
                                view.setVisibility(View.GONE);
                                item.setModelCode(1);
                                updateCameraItem(item);
                            } else {
                                DeviceUtils.showToast(mActivity, R.string.msg_18);
                                ((SettingsSwitch) view).setCheckedWithListener(false, false);
                            }
                        }

                    });
        }
    }

    /**
     * Sends the toggle state: on is 1, and off is 4 through the purchase API or 3 through XMPP.
     * Either path stores model code 1 or 4 on success. On failure, the toggle's listener is
     * removed before it is set back, so the revert sends no second request.
     */
    private void switchCameraItemOnOff(final CameraInfo item, final View view, final boolean isChecked) {
        DeviceUtils.showProgressDialog(getContext(), R.string.loading_message);
        if (AppConfig.usePurchaseApi) {
            PurchaseManager.postRequest(item.getSrcId(), 1815, -1, isChecked ? 1 : 4,
                    new SettingCallback() {
                        @Override
                        public void onResult(String peerId, int commandCmd, int commandSubCmd, Object param, int errorCode) {
                            DeviceUtils.dismissProgressDialog();

                            if (errorCode == 0) {
                                item.setModelCode(isChecked ? 1 : 4);
                                updateCameraItem(item);
                            } else {
                                DeviceUtils.showToast(mActivity, R.string.msg_18);

                                ((ToggleButton) view).setOnCheckedChangeListener(null);
                                ((ToggleButton) view).setChecked(!isChecked);
                            }
                        }
                    });
        } else {
            XmppHelper.send(item.getSrcId(), new XmppRequest(1815, -1, isChecked ? 1 : 3), new ResponseListener() {
                        @Override
                        public void onResponse(String destFullJid, ScheduleFields request, RegionBounds response) {
                            DeviceUtils.dismissProgressDialog();

                            if (response.getLeft() == 0) {
                                item.setModelCode(isChecked ? 1 : 4);
                                updateCameraItem(item);
                            } else {
                                DeviceUtils.showToast(mActivity, R.string.msg_18);

                                ((ToggleButton) view).setOnCheckedChangeListener(null);
                                ((ToggleButton) view).setChecked(!isChecked);
                            }
                        }
                    }
            );
        }
    }

    /**
     * Sends the preview manager a new set of camera thumbnail URLs for list positions startIndex
     * to endIndex, both included. The end is raised to at least 7, so the first eight positions
     * are always covered. A negative end is replaced by the fully visible range of the list. Only
     * cameras that are both owned and shared are added. Any exception is caught and printed.
     */
    private synchronized void updateGetDevicePreviewTask(int startIndex, int endIndex) {
        try {
            Logger.info(TAG, String.format("updateGetDevicePreviewTask start: %s, %s", startIndex, endIndex));

            Map<CameraInfo, String> list = new HashMap<CameraInfo, String>();

            if (mCameraAdapter != null) {
                if (endIndex < 0 && mCameraListRV != null) {
                    startIndex = ((LinearLayoutManager) mCameraListRV.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    endIndex = ((LinearLayoutManager) mCameraListRV.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    Logger.info(TAG, String.format("updateGetDevicePreviewTask gv index: %s, %s", startIndex, endIndex));
                }

                if (endIndex <= 7)
                    endIndex = 7;

                Logger.info(TAG, String.format("updateGetDevicePreviewTask index init: %s, %s", startIndex, endIndex));
                if (mCameraAdapter != null) {
                    while (startIndex <= endIndex) {
                        if (startIndex < mCameraAdapter.getItemCount()) {
                            CameraInfo item = mCameraAdapter.getCamera(startIndex);
                            if (item != null && item.isOwner() && item.isShared()) {
                                list.put(item, item.getThumbnailUrl());
                            }
                        }

                        ++startIndex;
                    }
                }
            }

            if (getPreviewMgr != null)
                getPreviewMgr.refreshTasks(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty id shows every camera in the manager. Otherwise the group's device refs become
     * cameras in the group's order, and refs with no matching camera are dropped. If the group or
     * its device list is missing, the adapter is left unchanged. Afterwards the highlighted
     * position is restored when it is in range and the list is idle, and a merged redraw is
     * queued.
     */
    private void setGroupCameraList(String groupId) {
        List<CameraInfo> allCameraList = mCameraManager.getCameras();

        // if  group id is empty, show all camera
        if (!TextUtils.isEmpty(groupId)) {
            DeviceGroup groupInfo = CameraGroupDao.getGroup(getActivity().getContentResolver(), groupId);
            if (groupInfo != null) {
                ArrayList<GroupCameraRef> cameraList = groupInfo.getDevices();
                if (cameraList != null) {
                    List<CameraInfo> groupCameraInfoList = new ArrayList<CameraInfo>();
                    for (GroupCameraRef groupCamera : cameraList) {
                        for (CameraInfo item : allCameraList) {
                            if (groupCamera.getDeviceId().equalsIgnoreCase(item.getSrcId())) {
                                groupCameraInfoList.add(item);
                                break;
                            }
                        }
                    }

                    if (mCameraAdapter != null) {
                        mCameraAdapter.setCameras(groupCameraInfoList);
                        if (mCameraListRV != null && !mCameraListRV.isAnimating()) {
                            if (mCameraAdapter.getItemCount() > 0 && mCameraAdapter.getHighlightPosition() < mCameraAdapter.getItemCount()) {
                                mCameraListRV.setCurrentItemPos(mCameraAdapter.getHighlightPosition());
                            }
                        }
                        updateCameraItems();
                    }
                }
            }
        } else {
            if (mCameraAdapter != null) {
                mCameraAdapter.setCameras(allCameraList);
                if (mCameraListRV != null && !mCameraListRV.isAnimating()) {
                    if (mCameraAdapter.getItemCount() > 0 && mCameraAdapter.getHighlightPosition() < mCameraAdapter.getItemCount()) {
                        mCameraListRV.setCurrentItemPos(mCameraAdapter.getHighlightPosition());
                    }
                }
                updateCameraItems();
            }
        }
    }

    private void refreshGroup(DeviceGroup groupInfo) {
        // A null group means the picked group was deleted, so the toggle falls back to all
        // cameras. A group other than the one picked now is ignored until it is picked.
        if (groupInfo == null) {
            mSelectGroupTB.setText(getString(R.string.hemu_group_dialog_all_camera));
            mSelectGroupTB.setChecked(false);
            mSelectGroupTB.setTag("");
            setGroupCameraList("");
        } else {
            // This compares case-sensitively with the toggle's tag, while the group merge compares
            // ids without case.
            if (groupInfo.getGroupId().equals(mSelectGroupTB.getTag())) {
                mSelectGroupTB.setText(groupInfo.getGroupName());
                mSelectGroupTB.setChecked(false);
                setGroupCameraList(groupInfo.getGroupId());
            }
        }
    }

    /**
     * Fetches groups from the server on a background thread and syncs them into the database.
     * mGroupInfoList picks up the change the next time the group toggle is checked.
     */
    private void updateGroupList() {
        DeviceUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                List<DeviceGroup> groups = CameraGroupManager.loadServerGroups(UserSession.getToken());
                if (groups != null) {
                    CameraGroupDao.syncGroups(IPCamApplication.getContext().getContentResolver(), (ArrayList<DeviceGroup>) groups);
                }
            }
        });
    }

    /**
     * Signs out after the account was removed elsewhere. Stored passwords, tokens and VIP flags
     * are cleared, and the rate timestamp is reset before the commit. Then the session, P2P, push,
     * buffers and the camera manager are shut down, the user's local cameras are deleted and the
     * activity stack is cleared. Last, the other screens are asked to close and the login screen
     * opens with the delete-account flag.
     */
    private void quitToLoginPageWhenAccountRemoved() {
        Logger.info(TAG, "process account removed message sent by xmpp");

        PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
        prefs.putString("com.cmcc.hemuyi.password", null);
        prefs.remove("com.cmcc.hemuyi.SmbLoginPassword");
        prefs.remove("VipNumber");
        prefs.remove("NeedSetVip");
        prefs.putString("com.cmcc.hemuyi.cloudtoken", null);
        prefs.remove("com.cmcc.hemuyi.shorttoken");
        prefs.putLong("RateTimestamp", -1L);

        prefs.commit();

        Logger.info(TAG, "quitToLoginPageWhenAccountRemoved editor token null");

        UserSession.clear();
        P2pManager.logout((Context) null, LinkServiceUtils.getHandler());
        UpnsManager.logout();
        TcpBufferManager.clearAll();
        CameraManager.destroy();

        CameraDao.deleteAllCameras(mActivity.getContentResolver(), UserSession.userName);

        ActivityStack.clear(mActivity.getApplicationContext());

        mActivity.sendBroadcast(new Intent("com.cmcc.hemuyi.close.activities"));

        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.DeleteAccountSuccess", true);
        intent.setClass(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
    }

    private void updateCameraStubStatus(final String srcId, int status) {
        CameraInfo info = mCameraManager.getCameraInfo(srcId);
        if (info != null) {
            // Status 1 turns cloud recording on, and any other value turns it off.
            info.setCloudRecording(status == 1);
            updateCameraItem(info);
        }
    }

    @SuppressLint("HandlerLeak")
    private class RefreshHandler extends Handler {
        private WeakReference<Activity> weakReference;

        RefreshHandler(Activity activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = weakReference.get();
            if ((null == activity)) {
                return;
            }

            switch (msg.what) {
                case INIT_DATA_COMPLETED:
                    DeviceUtils.dismissProgressDialog();

                    TimeFlagUtil.getMainProcessEndTime();

                    Logger.debug(TAG, "---init data completed");
                    break;
                case REFRESH_COMPLETED:
                    mRefreshLayout.setRefreshing(false);
                    Logger.debug(TAG, "---refresh completed");
                    break;
                case UPDATE_CAMERA_ITEMS:
                    updateViewByDeviceCount();

                    // Skipped while the list scrolls or the page refreshes. That redraw is
                    // dropped, not delayed, and a later update message redraws instead.
                    if (mCameraAdapter != null && mCameraListRV.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mRefreshLayout.isRefreshing()) {
                        mCameraAdapter.notifyDataSetChanged();
                    }

                    break;
                case RESET_CAMERA_STATUS:
                    break;
                case UPDATE_CAMERA_ITEM:
                    // Redraws one row at arg1, and only while the list is idle.
                    if (mCameraAdapter != null && mCameraListRV.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        mCameraAdapter.notifyItemChanged(msg.arg1);
                    }
                    break;
                case MSG_CamreaUpdateCheck:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> cameraList = (ArrayList<String>) msg.obj;
                    boolean show = msg.arg1 > 0;
                    boolean force = msg.arg2 > 0;
                    UpdateManager.checkCamerasUpdate(cameraList, checkUpdateCallback, show, force);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Checks firmware for the cameras in the adapter, after group filtering, that have a src id.
     * Each one gets a fresh retry counter of 3. With an empty adapter nothing is sent, and the old
     * counters stay.
     */
    private void doAllCameraUpdateCheckProcess(boolean show, boolean force) {
        Logger.error(TAG, "doAllCameraUpdateCheckProcess");
        List<CameraInfo> actives = mCameraAdapter.getCameras();
        if (actives.size() > 0) {
            mCheckUpdateMap.clear();
            ArrayList<String> list = new ArrayList<String>();
            for (CameraInfo camera : actives) {
                if (!TextUtils.isEmpty(camera.getSrcId())) {
                    list.add(camera.getSrcId());
                    mCheckUpdateMap.put(camera.getSrcId(), new CameraCheckUpdateInfo(camera.getSrcId()));
                }
            }

            UpdateManager.checkCamerasUpdate(list, checkUpdateCallback, show, force);
        }
    }

    private final CheckCameraCallback checkUpdateCallback = new CheckCameraCallback() {
        @Override
        public void onResult(List<String> list, CheckCameraRet[] results, boolean show, boolean force) {
            if (list != null && results != null && list.size() == results.length) {
                ArrayList<String> retryList = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    CameraInfo camera = mCameraManager.getCameraInfo(list.get(i));
                    if (camera != null) {
                        camera.setUpdateCheck(results[i]);

                        CheckCameraRet r = results[i];
                        if (r.iFailFlag != 0 && r.iFailFlag != 20000 && r.iFailFlag != 20001 && r.iFailFlag != 20002
                                && r.iFailFlag != 20005 && r.iFailFlag != 20006) {
                            CameraCheckUpdateInfo info = mCheckUpdateMap.get(camera.getSrcId());
                            if (info == null) {
                                info = new CameraCheckUpdateInfo(camera.getSrcId());
                            }

                            if (info.retryNum > 0) {
                                --info.retryNum;
                                retryList.add(camera.getSrcId());
                            }
                        }
                    } else {
                        // A camera that CameraManager no longer knows loses its retry counter.
                        mCheckUpdateMap.remove(list.get(i));
                    }
                }

                if (retryList.size() > 0 && !mIsPaused) {
                    Message m = mHandler.obtainMessage(MSG_CamreaUpdateCheck, retryList);
                    m.arg1 = show ? 1 : 0;
                    m.arg2 = force ? 1 : 0;
                    mHandler.sendMessageDelayed(m, 60 * 1000);
                }

                Logger.info("TestUpdate", String.format("check update end: show=[%s], force=[%s]", show, force));

                // The result dialog is shown only when asked for and no update dialog is open. If
                // P2P is offline, waitingShowUpdateDialog is set instead.
                if (show && !UpdateManager.isDialogShowing()) {
                    if (P2pManager.isLoggedIn()) {
                        Logger.info("TestUpdate", "show update result");
                        showCameraUpdateDialog(null, force);
                    } else {
                        Logger.info("TestUpdate", "waiting to show update result");
                        waitingShowUpdateDialog = true;
                    }
                }

                updateCameraItems();
            }
        }
    };

    /**
     * Retry state for one camera's firmware check. retryNum starts at MAX_RETRYNUMBER and counts
     * down.
     */
    private final class CameraCheckUpdateInfo {
        private static final int MAX_RETRYNUMBER = 3;

        String cameraID;
        int retryNum = MAX_RETRYNUMBER;

        CameraCheckUpdateInfo(String srcId) {
            cameraID = srcId;
        }
    }


    /**
     * Receives firmware download progress for cameras. Start and progress events redraw the
     * camera's row. Failure, error and completion are posted to the front of the main queue, so
     * they run before redraws that are already waiting.
     */
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onProgress(String srcId, int percent) {
            updateCameraItem(mCameraManager.getCameraInfo(srcId));
        }

        // Reported when the download times out.
        @Override
        public void onFailed(final String srcId) {
            Logger.info("TestUpdate", "downloading timeout");
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    updateFailed(srcId, true, -1);
                }
            });
        }

        @Override
        public void onError(final String srcId, final int errorCode) {
            Logger.info("TestUpdate", "onFailed");
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    updateFailed(srcId, true, errorCode);
                }
            });
        }

        @Override
        public void onCompleted(final String srcId) {
            Logger.info("TestUpdate", "onCompleted");
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    setUpdateCompleted(srcId, true);
                }
            });
        }

        @Override
        public void onStart(String srcId) {
            updateCameraItem(mCameraManager.getCameraInfo(srcId));
        }

        // Puts the camera back to waiting and redraws it. The two listed error codes show the
        // result dialog from UpdateManager. Otherwise, when check is set, a snapshot-supported
        // camera gets the mandatory-failure dialog and a playback-supported one gets the
        // optional-failure dialog.
        private void updateFailed(String srcId, boolean check, int errorCode) {
            CameraInfo info = mCameraManager.getCameraInfo(srcId);
            if (info != null) {
                info.markWaitingUpdate();
                updateCameraItem(info);

                if (errorCode == -1073741566 || errorCode == -1073741564) {
                    UpdateManager.showResultDialog(mActivity, info.getAddress(), errorCode);
                } else {
                    if (check) {
                        if (info.isSnapshotSupported()) {
                            showMandatoryUpgradeFailed(info);
                        } else if (info.isPlaybackSupported()) {
                            showOptionalUpgradeFailed(info);
                        }
                    }
                }
            }
        }

        // Checks the camera's firmware again so its state reflects the new version. The success
        // dialog is shown only when the app config enables it.
        private void setUpdateCompleted(String srcId, boolean check) {
            CameraInfo info = mCameraManager.getCameraInfo(srcId);
            if (info != null) {
                if (check) {
                    UpdateManager.checkCameraUpdate(info.getSrcId(), checkUpdateCallback);
                }
                if (AppConfig.SHOW_UPDATE_SUCCESS_DIALOG) {
                    showUpdateSuccess(info);
                }
            } else {
                Logger.debug("TestUpdate", "setUpdateCompleted but can not find camera in main");
            }
        }
    };

    /**
     * Each tapped view carries its CameraInfo as its tag, and the view id chooses the action. A
     * view without a tag does nothing.
     */
    private CameraItemListener mCameraViewCallback = new CameraItemListener() {
        @Override
        public void onItemClick(View view) {
            CameraInfo item = (CameraInfo) view.getTag();
            if (item != null) {
                switch (view.getId()) {
                    case R.id.camera_item_root:
                        IPCamApplication.getInstance().trackEvent("1_Main_List_LiveVideo");

                        openPlayerUI(item);
                        break;

                    case R.id.camera_item_iv_update:
                        if (item.isUpdateWaiting()) {
                            showCameraUpdateDialog(item, false);
                        }
                        break;
                    case R.id.camera_item_setting_more:
                        IPCamApplication.getInstance().trackEvent("1_Video_CameraSettings");

                        Intent intent = new Intent();
                        intent.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
                        intent.setClass(mActivity, CameraSettingActivity.class);
                        mActivity.startActivity(intent);
                        break;
                    case R.id.camera_item_setting_share:
                        IPCamApplication.getInstance().trackEvent("3_FirstPage_QuickSettingShare");

                        Intent familyMemberIntent = new Intent(mActivity, CameraSettingFamilyMemberAcvitity.class);
                        familyMemberIntent.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
                        mActivity.startActivity(familyMemberIntent);
                        break;

                    case R.id.camera_item_setting_video_float:
                        IPCamApplication.getInstance().trackEvent("6_HOME_PAGE_OPEN_FLOAT_WINDOW");
                        // The float window needs the overlay permission. Without it, the
                        // permission dialog is shown instead.
                        if (!FloatWindowHelper.hasPermission(mContext)) {
                            openPermissionDialog(mActivity);
                            return;
                        }
                        FloatWindowHelper.open(mActivity, item.getSrcId());
                        break;

                    case R.id.camera_item_tv_change_wifi:
                        showTroubleShootDlg(item);
                        break;

                    case R.id.camera_item_tv_shared:
                        IPCamApplication.getInstance().trackEvent("6_HOME_PAGE_CLICK_BUTTON_SHARED");

                        Intent shareIntent = new Intent(mActivity, CameraSettingFamilyMemberAcvitity.class);
                        shareIntent.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
                        mActivity.startActivity(shareIntent);
                        break;
                    default:

                        break;
                }
            }
        }

        @Override
        public void onCameraSwitchChanged(CameraInfo item, View view, boolean isChecked) {
            if (view instanceof SettingsSwitch) {
                switchTurnOnOffButton(item, view, isChecked);
            } else if (view instanceof ToggleButton) {
                IPCamApplication.getInstance().trackEvent("3_FirstPage_QuickSettingSwitch");

                switchCameraItemOnOff(item, view, isChecked);
            }
        }
    };

    /**
     * Adds a fixed "all cameras" row at position 0, so group i sits at position i + 1. With groups
     * [A, B], the count is 3 and position 2 is B. getItem(0) is null, which is why getItemName and
     * getGroupId handle position 0 themselves. Each getView call inflates a fresh row.
     */
    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return mGroupInfoList.size() + 1;
        }

        @Override
        public DeviceGroup getItem(int position) {
            if (position == 0) {
                return null;
            } else {
                return mGroupInfoList.get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public String getItemName(int position) {
            if (position == 0)
                return getString(R.string.hemu_group_dialog_all_camera);
            else
                return getItem(position).getGroupName();
        }

        public String getGroupId(int position) {
            if (position == 0)
                return "";
            else
                return getItem(position).getGroupId();
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View groupView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.group_dialog_item, viewGroup, false);
            TextView groupName = (TextView) groupView.findViewById(R.id.dialog_tv_group_name);
            if (position == 0) {
                groupName.setText(R.string.hemu_group_dialog_all_camera);
            } else {
                groupName.setText(getItem(position).getGroupName());
            }

            return groupView;
        }
    }

    /**
     * Does nothing while an update dialog is open, an update is downloading, or the activity is
     * finishing. The running version and every camera id are sent, and an account with no cameras
     * skips the check. A result with failFlag 0 and a non-zero updateType is stored in
     * preferences. If urlType and updateType are not both 2, type 1 broadcasts the update and
     * shows the optional dialog unless reminders are off. Type 2 shows the forced dialog. For
     * example, urlType 2 with updateType 2 is only stored.
     */
    private void checkNewAppVersion() {
        if ((mActivity == null) || mActivity.isFinishing() || UpdateManager.isDialogShowing() || UpdateManager.downloading) {
            return;
        }

        clearClientUpdateInfo();

        ArrayList<String> cameraIdList = getCameraIds();
        if (cameraIdList.size() > 0) {
            String version = getVesionName();
            String[] cameraIdArray = new String[cameraIdList.size()];
            cameraIdList.toArray(cameraIdArray);

            UpdateManager.checkAppUpdate(version, cameraIdArray, new CheckAppUpdateCallback() {
                @Override
                public void onResult(CheckCompatibilityRet checkCompatibilityRet) {
                    // The callback may arrive after the activity has gone, so it is checked again
                    // here.
                    if ((mActivity == null)
                            || mActivity.isFinishing()
                            || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (mActivity.isDestroyed())))
                        return;

                    if (checkCompatibilityRet != null) {
                        if (checkCompatibilityRet.failFlag == 0) {
                            Logger.warn(TAG, "result.url =" + checkCompatibilityRet.url + " version =" + checkCompatibilityRet.version
                                    + " updateType =" + checkCompatibilityRet.updateType + " urlType =" + checkCompatibilityRet.urlType);
                            if (checkCompatibilityRet.updateType != 0) {
                                PrefsHelper.open(mActivity, "GeneralInfo")
                                        .putString("com.cmcc.hemuyi.ClientNewVersion", checkCompatibilityRet.version)
                                        .putString("com.cmcc.hemuyi.ClientUrl", checkCompatibilityRet.url)
                                        .putString("com.cmcc.hemuyi.ClientChecksum", checkCompatibilityRet.checksum)
                                        .putInt("com.cmcc.hemuyi.ClientUrlType", checkCompatibilityRet.urlType)
                                        .commit();
                                if ((checkCompatibilityRet.urlType != 2) || (checkCompatibilityRet.updateType != 2)) {
                                    if (checkCompatibilityRet.updateType == 1) {
                                        Intent intent = new Intent("com.cmcc.hemuyi.ClientAvailable");
                                        intent.putExtra("com.cmcc.hemuyi.ClientNewVersion", checkCompatibilityRet.version);
                                        intent.putExtra("com.cmcc.hemuyi.ClientUrl", checkCompatibilityRet.url);
                                        intent.putExtra("com.cmcc.hemuyi.ClientUrlType", checkCompatibilityRet.urlType);
                                        intent.putExtra("com.cmcc.hemuyi.ForceUpdateApp", false);
                                        intent.putExtra("com.cmcc.hemuyi.ClientChecksum", checkCompatibilityRet.checksum);
                                        mActivity.sendBroadcast(intent);
                                        if (PrefsHelper.open(mActivity, "GeneralInfo").getBoolean("com.cmcc.hemuyi.updateNotRemind", false) || bUpdateDialogClosed) {
                                            Logger.debug(TAG, "Do not remind to update app version");
                                        } else {
                                            UpdateManager.showUpdateDialog(getActivity(), checkCompatibilityRet.version, checkCompatibilityRet.url, checkCompatibilityRet.urlType, checkCompatibilityRet.checksum,
                                                    false);
                                        }
                                    } else if (checkCompatibilityRet.updateType == 2) {
                                        UpdateManager.showUpdateDialog(getActivity(), checkCompatibilityRet.version, checkCompatibilityRet.url, checkCompatibilityRet.urlType, checkCompatibilityRet.checksum,
                                                true);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Compares the two version strings as text. Any result except a positive compareTo counts as
     * new: "1.2" against "1.3" gives -1 and returns true, and equal strings give 0 and also return
     * true. If either value is null, it returns false.
     */
    protected boolean hasNewVersion(String curVer, String verServer) {
        if ((curVer != null) && (verServer != null)) {
            return !(curVer.compareTo(verServer) >= 1);
        }

        return false;
    }

    /**
     * Takes ids from every camera in the manager, not just those shown after group filtering. Null
     * entries are skipped.
     */
    protected ArrayList<String> getCameraIds() {
        ArrayList<String> cameraIds = new ArrayList<String>();
        if (mCameraManager.getCameras() != null) {
            for (int index = 0; index < mCameraManager.getCameras().size(); ++index) {
                CameraInfo cameraInfo = mCameraManager.getCameras().get(index);
                if (cameraInfo != null) {
                    cameraIds.add(cameraInfo.getSrcId());
                }
            }
        }
        return cameraIds;
    }

    /**
     * Shown by changeWiFi when the re-add flow is not available. It lists three numbered steps,
     * and OK closes it.
     */
    private void showChangeWifiDialog() {
        AlertDialog changeWifiDialog = UiCompatUtils.createAlertDialogBuilder(mActivity)
                .setTitle(getResources().getString(R.string.change_wifi_network))
                .setMessage(getString(R.string.change_wifi_network_tip)
                        + "\n1." + getString(R.string.change_wifi_network_tip1)
                        + "\n2." + getString(R.string.change_wifi_network_tip2)
                        + "\n3." + getString(R.string.change_wifi_network_tip3))
                .setPositiveButton(getResources().getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        if (changeWifiDialog != null) {
            changeWifiDialog.setCancelable(true);
            changeWifiDialog.show();
        }
    }

    /**
     * Replaces a dialog that is on screen. The positive button asks the system for the
     * float-window permission.
     */
    private void openPermissionDialog(final Context context) {
        if (mGeneralDialog != null && mGeneralDialog.isShowing()) {
            mGeneralDialog.dismiss();
            mGeneralDialog = null;
        }
        mGeneralDialog = new MaterialDialogBuilder(context)
                .title(R.string.dialog_title_tips)
                .content(R.string.dialog_open_float_window_tips)
                .positiveText(R.string.dialog_open_float_window_btn_go)
                .negativeText(R.string.i_know)
                .callback(new MaterialDialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        mGeneralDialog.dismiss();
                        mGeneralDialog = null;
                        FloatWindowHelper.requestPermission(context);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        mGeneralDialog.dismiss();
                        mGeneralDialog = null;
                    }

                })
                .show();
    }

    private void showUpdateSuccess(CameraInfo item) {
        AlertDialog updateSuccessDialog = UiCompatUtils.createAlertDialogBuilder(mActivity)
                .setTitle(R.string.update_success_title)
                .setMessage(R.string.update_success_desc)
                .setPositiveButton(getString(R.string.update_success_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        updateSuccessDialog.setCancelable(true);
        updateSuccessDialog.setCanceledOnTouchOutside(true);
        updateSuccessDialog.show();
    }

    /**
     * A client-update record for one camera. transitByNotification reads cameraId, updateType and
     * cloudVersion.
     */
    private class ClientUpdateType {
        String cameraId;
        int updateType;
        int urlType;
        String url;
        String checksum;
        String cloudVersion;
    }

    /**
     * 显示摄像头断开的dialog
     *
     * @param cameraInfo
     */
    private void showTroubleShootDlg(final CameraInfo cameraInfo) {
        if (mGeneralDialog != null) {
            mGeneralDialog.dismiss();
            mGeneralDialog = null;
        }

        // The text depends on the camera's cloud flag. Either text ends in three lines, and the
        // positive button goes to changeWiFi.
        String tips = cameraInfo.hasCloudFlag() ?
                getString(R.string.check_camera_power) + "\n" + getString(R.string.check_camera_internet)
                        + "\n" + getString(R.string.camera_tips_readding_wifi)
                :
                getString(R.string.trouble_shoot_no_wifi_msg1)
                        + "\n" + getString(R.string.trouble_shoot_no_wifi_msg2)
                        + "\n" + getString(R.string.trouble_shoot_no_wifi_msg3);

        mGeneralDialog = new MaterialDialogBuilder(mActivity)
                .title(R.string.camera_disconnected)
                .contentText(tips)
                .positiveText(R.string.re_adding_wifi)
                .negativeText(R.string.btn_ok)
                .cancelable(false)
                .contentGravity(DialogGravity.CENTER)
                .showType(DialogShowType.ALWAYS)
                .callback(new MaterialDialogCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        changeWiFi(cameraInfo);

                        mGeneralDialog.dismiss();
                        mGeneralDialog = null;
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        mGeneralDialog.dismiss();
                        mGeneralDialog = null;
                    }

                })
                .show();
    }

    /**
     * Opens the add-camera flow again for this camera, when re-adding is supported and
     * DefaultVideoSize.getCount() is 3. The stored account values from preferences go into the
     * intent, with empty strings for values that are absent, along with the camera's src and
     * category. In any other case, the manual Wi-Fi steps are shown.
     */
    private void changeWiFi(CameraInfo item) {
        if (AppConfig.supportReAddCamera && AppConfig.DefaultVideoSize.getCount() == 3) {
            Intent intent = new Intent();
            intent.setClass(mActivity, AddCameraActivity.class);

            PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
            String username = prefs.getString("com.cmcc.hemuyi.username", "");
            String unifiedID = prefs.getString("com.cmcc.hemuyi.unifiedID", "");
            String password = prefs.getString("com.cmcc.hemuyi.password", "");
            String cloudToken = prefs.getString("com.cmcc.hemuyi.cloudtoken", "");

            intent.putExtra("com.cmcc.hemuyi.username", username);
            intent.putExtra("com.cmcc.hemuyi.password", password);
            intent.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
            intent.putExtra("com.cmcc.hemuyi.cloudtoken", cloudToken);
            intent.putExtra("com.cmcc.hemuyi.unifiedID", unifiedID);
            intent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", false);
            intent.putExtra("com.cmcc.hemuyi.AddHeMuCameraType", item.getDeviceCategory());

            mActivity.startActivity(intent);
        } else {
            showChangeWifiDialog();
        }
    }

    /**
     * Nothing is shown while the activity is finishing, a forced download runs or the page is
     * paused. With no item, cameras in the adapter that need update attention are collected, only
     * snapshot-supported ones when force is set, and rows are built per model name. Pressing
     * not-remind saves that choice, and close suppresses further prompts. With an item, one camera
     * is offered, and a snapshot-supported camera gets no cancel button.
     */
    private void showCameraUpdateDialog(final CameraInfo item, boolean force) {
        if ((mActivity == null) || mActivity.isFinishing() || UpdateManager.isForcedDownloading() || mIsPaused) {
            return;
        }

        final ArrayList<CameraInfo> updateItemList = new ArrayList<CameraInfo>();
        // One row per camera model: a camera of that model and the names of all of them.
        ArrayList<CameraInfo> updateCameraList = new ArrayList<CameraInfo>();
        ArrayList<String> updateNameList = new ArrayList<String>();
        if (mCameraAdapter != null) {
            List<CameraInfo> items = mCameraAdapter.getCameras();
            // For example, model M cameras Hall and Door and model N camera Yard give two rows: a
            // camera of M named "Hall,Door", and one of N named "Yard".
            for (CameraInfo camera : items) {
                if (camera.needsUpdateAttention() && (!force || camera.isSnapshotSupported())) {
                    updateItemList.add(camera);

                    boolean bFind = false;
                    for (int k = 0; k < updateCameraList.size(); k++) {
                        if (updateCameraList.get(k).getModelName().equalsIgnoreCase(camera.getModelName())) {
                            bFind = true;
                            updateNameList.set(k, updateNameList.get(k) + "," + camera.getAddress());
                        }
                    }

                    if (!bFind) {
                        updateCameraList.add(camera);
                        updateNameList.add(camera.getAddress());
                    }
                }
            }
        }

        if (item == null) {
            boolean bNotRemind = PrefsHelper.open(mActivity, "GeneralInfo")
                    .getBoolean("com.cmcc.hemuyi.cameraUpdateNotRemind", false);
            // The batch dialog respects the stored not-remind choice, and a single-camera request
            // is always shown.
            if (bNotRemind) {
                Logger.debug(TAG, "Do not remind to update camera version");
            } else if (updateItemList.size() > 0) {
                if (mGeneralDialog != null) {
                    mGeneralDialog.dismiss();
                    mGeneralDialog = null;
                }
                mGeneralDialog = new MaterialDialogBuilder(mActivity)
                        .customView(R.layout.dialog_camera_update, false)
                        .cancelable(false)
                        .negativeText(R.string.dialog_btn_not_remind)
                        .negativeColorRes(R.color.clr_grey_12)
                        .positiveText(R.string.dialog_btn_update_right_now)
                        .neutralText(R.string.dialog_btn_close)
                        .neutralColorRes(R.color.clr_grey_12)
                        .callback(new MaterialDialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                for (CameraInfo i : updateItemList) {
                                    i.startFirmwareUpdate();
                                }

                                updateCameraItems();
                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                                PrefsHelper.open(mActivity, "GeneralInfo")
                                        .putBoolean("com.cmcc.hemuyi.cameraUpdateNotRemind", true)
                                        .commit();
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                                // Reminds later: no more automatic update prompts for now.
                                UpdateManager.setSuppressed(true);
                            }
                        })
                        .show();

                View view = mGeneralDialog.getCustomView();
                ListView lv = (ListView) view.findViewById(R.id.dialog_camera_update_lv);
                lv.setAdapter(new CameraUpdateInfoAdapter(updateCameraList, updateNameList));
            }
        } else {
            if (mGeneralDialog != null) {
                mGeneralDialog.dismiss();
                mGeneralDialog = null;
            }
            if (item.isSnapshotSupported()) {
                mGeneralDialog = new MaterialDialogBuilder(mActivity)
                        .customView(R.layout.dialog_camera_update, false)
                        .cancelable(false)
                        .positiveText(R.string.upgrade)
                        .callback(new MaterialDialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                item.startFirmwareUpdate();
                                updateCameraItems();
                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                            }
                        })
                        .show();
            } else {
                mGeneralDialog = new MaterialDialogBuilder(mActivity)
                        .customView(R.layout.dialog_camera_update, false)
                        .cancelable(false)
                        .positiveText(R.string.upgrade)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                item.startFirmwareUpdate();
                                updateCameraItems();

                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                            }
                        })
                        .show();
            }

            View view = mGeneralDialog.getCustomView();
            // The shared lists are reused to hold just this camera and its name for the dialog's
            // rows.
            updateItemList.clear();
            updateItemList.add(item);
            updateNameList.clear();
            updateNameList.add(item.getAddress());
            ListView lv = (ListView) view.findViewById(R.id.dialog_camera_update_lv);
            lv.setAdapter(new CameraUpdateInfoAdapter(updateItemList, updateNameList));
        }
    }


    /**
     * Lists the cameras to update, with names aligned by index to the cameras. The constructor
     * copies both lists, so later changes to the caller's lists do not affect the dialog. Rows
     * reuse the convert view, and a camera with no update info keeps its default description text.
     */
    class CameraUpdateInfoAdapter extends BaseAdapter {
        private ArrayList<CameraInfo> updateItemList = new ArrayList<CameraInfo>();
        private final ArrayList<String> names = new ArrayList<String>();

        public CameraUpdateInfoAdapter(ArrayList<CameraInfo> updateItemList, ArrayList<String> names) {
            synchronized (this.updateItemList) {
                if (updateItemList != null) {
                    this.updateItemList.clear();
                    this.updateItemList.addAll(updateItemList);
                    this.names.addAll(names);
                }
            }
        }

        @Override
        public int getCount() {

            return updateItemList.size();
        }

        @Override
        public CameraInfo getItem(int position) {

            return updateItemList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_camera_update_info, viewGroup, false);
            }

            TextView name = (TextView) view.findViewById(R.id.item_camera_update_device_name);
            name.setText(String.format(getString(R.string.dialog_update_device), names.get(position)));
            CameraUpdateInfo info = getItem(position).getUpdateInfo();
            if (info != null) {
                TextView content = (TextView) view.findViewById(R.id.item_camera_update_content);
                content.setText(info.getDescription());
            }

            return view;
        }
    }

    /**
     * Puts the camera into its failed state and asks whether to try the update again now. Both
     * buttons queue a redraw so the row shows the outcome.
     */
    private void showOptionalUpgradeFailed(final CameraInfo camerainfo){
        if(camerainfo != null){
            if (mGeneralDialog != null) {
                mGeneralDialog.dismiss();
                mGeneralDialog = null;
            }

            camerainfo.onUpdateFailed();
            mGeneralDialog = new MaterialDialogBuilder(mActivity)
                    .title(R.string.camera_setting_motionregion_more_tile)
                    .content(R.string.update_camera_failed)
                    .positiveText(R.string.try_again)
                    .negativeText(R.string.later)
                    .callback(new MaterialDialogCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            mGeneralDialog.dismiss();
                            mGeneralDialog = null;
                            camerainfo.startFirmwareUpdate();
                            updateCameraItems();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            mGeneralDialog.dismiss();
                            mGeneralDialog = null;

                            updateCameraItems();
                        }
                    })
                    .show();
        }

    }

    /**
     * Uses its own AlertDialog field instead of mGeneralDialog, so it can be shown alongside that
     * dialog. The get-help button and its divider are hidden, which leaves try-again and later.
     * The dialog cannot be cancelled.
     */
    private void showMandatoryUpgradeFailed(final CameraInfo camerainfo){

        if(alertMandoratyFailedDialog != null)alertMandoratyFailedDialog.dismiss();

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View twoBtnsUpdateFailedview = inflater.inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);

        if (twoBtnsUpdateFailedview != null && camerainfo != null) {
            camerainfo.onUpdateFailed();
            alertMandoratyFailedDialog = UiCompatUtils.createAlertDialogBuilder(mActivity)
                .setTitle(getString(R.string.camera_setting_motionregion_more_tile))
                .setView(twoBtnsUpdateFailedview)
                .create();
            alertMandoratyFailedDialog.setCancelable(false);
            alertMandoratyFailedDialog.show();
            View getHelp = twoBtnsUpdateFailedview.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp);
            getHelp.setVisibility(View.GONE);
            View divider = twoBtnsUpdateFailedview.findViewById(R.id.mandatory_upgrade_v_divider);
            divider.setVisibility(View.GONE);
            Button tryAgain = (Button) twoBtnsUpdateFailedview.findViewById(R.id.mandatory_upgrade_failed_btn_try_again);
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    camerainfo.startFirmwareUpdate();
                    updateCameraItems();
                    alertMandoratyFailedDialog.dismiss();
                }
            });
            Button later = (Button) twoBtnsUpdateFailedview.findViewById(R.id.mandatory_upgrade_failed_btn_later);
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertMandoratyFailedDialog.dismiss();
                }
            });
        }
    }

    public void updateMsgLabel() {
        // The newest notice arrives in showQueryNotice. goUnreadRequest then asks for unread
        // counts, at most once every 10 seconds.
        QueryNoticeReq req = new QueryNoticeReq("", "10", "", 1, 1);
        mPresenter.queryNotice(req);
        goUnreadRequest();
    }


    @Override
    public void showError(String msg) {
        IotUiUtil.toast(msg);
    }

    @Override
    public void showQueryDeviceUnReadMessage(List<QueryDeviceUnReadMessageBean> queryDeviceUnReadMessageBeanList) {
    }

    @Override
    public void showQueryNotice(
            ArrayList<QueryNoticeBean> queryNoticeBeans) {
        // The first notice is shown with a trailing arrow and stored as the tag. An empty result
        // keeps the text already shown.
        if (queryNoticeBeans != null && queryNoticeBeans.size() > 0) {
            mMsgTipTv.setText(queryNoticeBeans.get(0).data.msg + " >>");
            mMsgLl.setTag(queryNoticeBeans.get(0));
        }
    }

    @Override
    public void showQueryUnReadMessageNumber(QueryUnReadMessageNumberRsp response) {
        // Stores the unread status and broadcasts an update to the main message tip.
        if (response != null) {
            MessagePrefference.initMsgStatus(response);
            Intent intent = new Intent("IOT.ANDMU.ACTION_UPDATE_MAIN_MSG_TIP");
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void showQueryUnReadMessageNumberError(String msg) {
        super.showQueryUnReadMessageNumberError(msg);
    }

    @Override
    public void showNoticRead(AndLinkBaseResponse response) {
    }

    @Override
    public void showQueryHomeScene(QueryHomeSceneRsp response) {
        //更新标志位
        isSceneSwitching = false;

        if (response == null || response.scenes == null) {
            mSceneContainerLl.setVisibility(View.GONE);
            return;
        } else if (response.scenes.size() == 0) {
            mSceneContainerLl.setVisibility(View.GONE);
        } else if (AndLinkDeviceManager.isAndLinkEnabled()) {
            PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
            prefs.putBoolean("com.cmcc.hemuyi.SettingSwitchMode", true);
            prefs.commit();

            mSceneContainerLl.setVisibility(View.VISIBLE);
        }
        updateHomeSceneData();
    }

    @Override
    public void showQueryHomeSceneError(String msg) {
        hideProgressCircle();
        TimeFlagUtil.getMainProcessEndTime();
        IotUiUtil.toast(msg);

        //更新标志位
        isSceneSwitching = false;
        // The grid reloads from the local table, so it shows the last saved scenes after a failed
        // query.
        updateHomeSceneData();
    }

    @Override
    public void showSortScene(AndLinkBaseResponse response) {
        hideProgressCircle();
    }

    @Override
    public void showSortSceneError(String msg) {
        hideProgressCircle();
        IotUiUtil.toast(msg);
        // Reloading the saved order undoes the dragged order shown on screen.
        updateHomeSceneData();
    }

    public void goUnreadRequest() {
        // Limited to once every 10 seconds through a saved timestamp. A call 4 seconds after the
        // last request is skipped, while one 11 seconds after sends a request and saves the new
        // time. The time is saved before the request, so a failed request still starts the 10
        // second wait.
        long oldTime = MessagePrefference.getLong("queryDeviceUnReadMessage", 0);
        Long currentTime = System.currentTimeMillis();
        long diffTemp = currentTime - oldTime;
        if (diffTemp > 10 * 1000) {
            MessagePrefference.setLong("queryDeviceUnReadMessage", currentTime);
            QueryUnReadMessageNumberReq queryUnReadMessageNumberReq = new QueryUnReadMessageNumberReq(0, 0, 0, 0);
            mPresenter.queryUnReadMessageNumber(queryUnReadMessageNumberReq);
        }
    }

    @Override
    public void showIndexPopup(List<IndexPopupBean> indexPopupBeanList) {
        super.showIndexPopup(indexPopupBeanList);
        indexPopupList.clear();
        indexPopupList.addAll(indexPopupBeanList);
        showIndexPopupDialog();
    }

    @Override
    public void showNetworks(List<Network> networks) {
        networkAdapter.refresh(networks);
        updateViewByDeviceCount();
    }

    @Override
    public void showNetworkDetails(Network network) {
        networkAdapter.showDetails(network);
    }

    /**
     * Shows the head of the queue. When it closes, the head is removed and the next popup is
     * shown, until the queue is empty. Each call builds a new dialog and stores it in
     * indexPopupDialog, which onDestroy and the AdDismissEvent handler use.
     */
    private void showIndexPopupDialog() {
        if (indexPopupList.size() > 0) {
            indexPopupDialog = new IndexPopupDialog(mActivity, indexPopupList.get(0), new FinishChooseClickListener() {
                @Override
                public void finishClick(String status, String message) {
                    if (indexPopupList.size() > 0) {
                        indexPopupList.remove(0);
                    }
                    showIndexPopupDialog();
                }
            });
            indexPopupDialog.show();
        }
    }


    /**
     * Refills sceneList in place from the local table in sort order, under the same lock that
     * stopDrag uses. The expand control shows only when there are more than four scenes.
     */
    public void updateHomeSceneData() {

        synchronized (sceneList) {
            sceneList.clear();
            sceneList.addAll(HomeScene.findAllSortIndex());
            mSceneGridViewAdapter.updateList(sceneList);

            if (sceneList != null && sceneList.size() > 4) {
                mSceneShowLl.setVisibility(View.VISIBLE);
            } else {
                mSceneShowLl.setVisibility(View.GONE);
            }
        }
    }
}
