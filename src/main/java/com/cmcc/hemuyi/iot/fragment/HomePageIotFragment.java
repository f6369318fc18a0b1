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

import com.arcsoft.closeli.AppConfig;
import com.arcsoft.closeli.CameraGroupActivity;
import com.arcsoft.privarex.DrawerMainActivity;
import com.arcsoft.closeli.ExperienceAreaActivity;
import com.arcsoft.closeli.IPCamApplication;
import com.arcsoft.closeli.LogUtil;
import com.arcsoft.closeli.MultiPlayerActivity;
import com.arcsoft.closeli.PeerStatusListener;
import com.arcsoft.closeli.Player1Activity;
import com.arcsoft.closeli.ServerConfig;
import com.arcsoft.closeli.account.AccountInfo;
import com.arcsoft.closeli.account.InitDataTask;
import com.arcsoft.closeli.andlink.AndLinkManager;
import com.arcsoft.closeli.andlink.adapter.CameraListAdapter;
import com.arcsoft.closeli.andlink.adapter.CameraViewHolder;
import com.arcsoft.closeli.andlink.adapter.SensorGridAdapter;
import com.arcsoft.closeli.andlink.callback.AndLinkCallback;
import com.arcsoft.closeli.andlink.task.DeviceListCallback;
import com.arcsoft.closeli.andlink.task.DeviceListTask;
import com.arcsoft.closeli.andlink.widget.VerticalScrollView;
import com.arcsoft.closeli.camera.CameraGroupManager;
import com.arcsoft.closeli.camera.CameraManager;
import com.arcsoft.closeli.connection.SessionManager;
import com.arcsoft.closeli.connection.TcpBufferManager;
import com.arcsoft.privarex.data.CameraInfo;
import com.arcsoft.closeli.data.CameraUpdateInfo;
import com.arcsoft.closeli.data.GroupCameraItem;
import com.arcsoft.closeli.data.GroupInfo;
import com.arcsoft.closeli.database.CameraDatabase;
import com.arcsoft.closeli.database.CameraDbManager;
import com.arcsoft.closeli.database.GroupDatabase;
import com.arcsoft.closeli.event.MainEvent;
import com.arcsoft.closeli.guide.GuideHelper;
import com.arcsoft.closeli.net.NetworkUtils;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.p2p.P2pMessage;
import com.arcsoft.closeli.perf.PlayerLog;
import com.arcsoft.closeli.preview.PreviewManager;
import com.arcsoft.closeli.purchase.CameraSettingSender;
import com.arcsoft.closeli.purchase.SettingCallbacks;
import com.arcsoft.closeli.service.ServiceBinder;
import com.arcsoft.closeli.session.SessionCleaner;
import com.arcsoft.closeli.setting.CameraSettingActivity;
import com.arcsoft.closeli.setting.CameraSettingFamilyMemberAcvitity;
import com.arcsoft.closeli.ui.login.LoginActivity;
import com.arcsoft.closeli.update.CameraUpdateChecker;
import com.arcsoft.closeli.update.CompatibilityChecker;
import com.arcsoft.closeli.update.UpdateManager;
import com.arcsoft.closeli.utils.AsyncTaskBase;
import com.arcsoft.closeli.utils.CacheCleaner;
import com.arcsoft.closeli.utils.DialogUtils;
import com.arcsoft.closeli.utils.FirmwareUpdater;
import com.arcsoft.closeli.utils.ImageFileLock;
import com.arcsoft.closeli.utils.PreferenceHelper;
import com.arcsoft.closeli.utils.QrCodeLaunchHelper;
import com.arcsoft.closeli.utils.UiUtils;
import com.arcsoft.closeli.utils.VideoInfoCleaner;
import com.arcsoft.closeli.videofloatwindow.FloatWindowHelper;
import com.arcsoft.closeli.widget.CustomGridView;
import com.arcsoft.closeli.widget.PullRefreshLayout;
import com.arcsoft.closeli.widget.SettingsSwitch;
import com.arcsoft.closeli.widget.SpeedRecyclerView;
import com.arcsoft.closeli.xmpp.SettingRequest;
import com.arcsoft.closeli.xmpp.UpdateResponse;
import com.arcsoft.closeli.xmpp.XmppCallbacks;
import com.arcsoft.closeli.xmpp.XmppErrorMessage;
import com.arcsoft.closeli.xmpp.XmppResponse;
import com.arcsoft.closeli.xmpp.XmppSender;
import com.arcsoft.common.ImageUtils;
import com.arcsoft.esd.CheckCameraRet;
import com.arcsoft.esd.CheckCompatibilityRet;
import com.privarex.materialdialog.ButtonBehavior;
import com.privarex.materialdialog.DialogAction;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.videolib.utils.VideoManager;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.widget.ScenceView;
import com.cmcc.hemuyi.discovery.AddCameraActivity;
import com.cmcc.hemuyi.discovery.AddDeviceActivity;
import com.cmcc.hemuyi.iot.activity.AddSceneActivity;
import com.cmcc.hemuyi.iot.activity.AndLinkAutomationActivity;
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
import com.cmcc.hemuyi.iot.web.Activity.WebX5Activity;
import com.cmcc.hemuyi.iot.widget.DragGridView;
import com.cmcc.hemuyi.iot.widget.RoundImageView;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HomePageIotFragment extends BaseAllRxFragment implements PullRefreshLayout.OnRefreshListener
        , AllContact.View {
    private final int MSG_CamreaUpdateCheck = 14;
    private final String TAG = "HomePageIotFragment";
    public static final int REQUESTCODE_SHARE_CANCEL = 1;//取消分享回调
    private static final int INIT_DATA_COMPLETED = 1;
    private static final int REFRESH_COMPLETED = 2;
    private static final int UPDATE_CAMERA_ITEMS = 3;
    private static final int RESET_CAMERA_STATUS = 4;
    private static final int UPDATE_CAMERA_ITEM = 5;
    private AsyncTaskBase<Void, Void, List<CameraInfo>> mInitDeviceDataTask = null;
    private AsyncTaskBase<Void, Void, Void> mLoadPersonlizeSettingTask = null;
    private AsyncTaskBase<Void, Void, Void> mQueryDeviceListTask = null;
    private SpeedRecyclerView mCameraListRV;
    private VerticalScrollView mScrollView;
    private PullRefreshLayout mRefreshLayout;
    private RoundImageView mExperienceZoneTV, mSmartGroupZoneTV;
    private CustomGridView mSensorListGV;
    private CameraListAdapter mCameraAdapter;
    private SensorGridAdapter mGridViewAdapter;
    private LinearLayout mSensorLL;
    private ImageView mMultiPlayerIV;
    private ImageView mAddDeviceIV;
    private TextView mAddDeviceTV;
    private View mEmptyView;
    private View mMsgLl;
    private TextView mMsgTipTv;
    private PreviewManager getPreviewMgr;
    private RefreshHandler mHandler; // handler to process ui event
    private boolean mIsPaused;
    private Dialog mCameraGroupListDialog;
    private ToggleButton mSelectGroupTB;
    private DeviceListTask mGetDeviceListTask;
    private CameraManager mCameraManager = CameraManager.getInstance();
    private CameraDbManager mCameraDbManager = CameraDbManager.getInstance();
    private final HashMap<String, TcpBufferManager.TcpBuffer> mTcpBufferCache = new HashMap<String, TcpBufferManager.TcpBuffer>();
    private final HashMap<String, TcpBufferManager.TcpBuffer> mTcpBufferExchange = new HashMap<String, TcpBufferManager.TcpBuffer>();
    private View mGroupMultiView;
    public int mStartResult;
    private List<GroupInfo> mGroupInfoList;//分组列表信息
    private GroupAdapter mCameraGroupAdapter;//分组列表
    private HashMap<String, CameraCheckUpdateInfo> mCheckUpdateMap = new HashMap<String, CameraCheckUpdateInfo>();
    private boolean waitingShowUpdateDialog = false;
    private boolean bAddCamera = false;
    private boolean bGotoMultiPlayer = false;
    private final ArrayList<ClientUpdateType> client_UpdateTypeList = new ArrayList<ClientUpdateType>();
    private MaterialDialog mGeneralDialog;
    private boolean isActivityShowed = false;
    private AlertDialog alertMandoratyFailedDialog = null;
    private ArrayList<HomeScene> sceneList = new ArrayList<>();
    private boolean isSceneSwitching = false;
    private boolean isSceneDoing = false;
    private boolean isSceneSorting = false;
    private View mSceneContainerLl;
    private SceneGridViewAdapter mSceneGridViewAdapter;
    DragGridView mScenesListGV;
    private NetworkAdapter networkAdapter;
    private SpeedRecyclerView networkList;
    private final long ANIMATION_TIME = 1000;
    private View mSceneShowLl;
    private ImageView mSceneControlIv;
    private IndexPopupDialog indexPopupDialog;
    private List<IndexPopupBean> indexPopupList = new ArrayList<>();
    private boolean bUpdateDialogClosed = false;

    private int cameraNum = 0xff;
    private HandlerThread mUpdateImageItemThread;
    private Handler mUpdateImageItemlHandler;

    VideoManager.VideoInviteListener mOnVideoInviteLister = new VideoManager.VideoInviteListener() {
        @Override
        public void onInvite(String srcUnifiedID) {
            super.onInvite(srcUnifiedID);
            VideoManager.getInstance().handleInvite(getActivity(), srcUnifiedID);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mHandler = new RefreshHandler(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepageiot, null);
        mPresenter = new AllPresenter();
        ((AllPresenter) mPresenter).attachView(this);
        mStartResult = 0;
        initFilter();
        initViews(view);
        initListeners();
        UiUtils.showProgress(mActivity, R.string.loading_message);
        transitByNotification(mActivity.getIntent());
        initData();
        queryIndexPopup();
        registerEvent();
        return view;
    }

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
            mCameraDbManager.close();
        }
        if (getPreviewMgr != null) {
            getPreviewMgr.stop();
            getPreviewMgr = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(INIT_DATA_COMPLETED);
            mHandler.removeMessages(REFRESH_COMPLETED);
        }
        P2pManager.removeListener(mListener);
        if (indexPopupDialog != null && indexPopupDialog.isShowing()) {
            indexPopupDialog.dismiss();
            indexPopupDialog = null;
        }
    }

    public void refreshSceneContainer() {
        if (AndLinkManager.isPersonalizeEnabled()) {
            PreferenceHelper prefs = PreferenceHelper.getInstance(mActivity, "GeneralInfo");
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

            InitDataTask initDataTask = new InitDataTask(mActivity);
            initDataTask.execute();
        }

        if (bGotoMultiPlayer && mCameraAdapter != null && mCameraListRV != null) {
            bGotoMultiPlayer = false;
            mCameraListRV.scrollToItem(mCameraAdapter.getCurrentPosition());
        }

        if (!NetworkUtils.isConnected()) {
            P2pManager.setNetworkConnected(false);
            if (getPreviewMgr != null) {
                getPreviewMgr.stop();
            }
        } else {
            if (getPreviewMgr != null) {
                getPreviewMgr.resume();
            }

            if (!P2pManager.isLoggedIn()) {
                LogUtil.info(TAG, "P2p is now offline, try to login...");
                P2pManager.login(mActivity, ServiceBinder.getInstance(), AccountInfo.getUnifiedId(),
                        AccountInfo.account, AccountInfo.password, AccountInfo.serverRegion);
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
            getPreviewMgr.pause();
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        transitByNotification(intent);
    }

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
                    if ((u != null) && (u.cameraId.equals(item.getSrcId())) && (u.updateType == 2) && (hasNewVersion(getVesionName(), u.cloudVersion))) {
                        return;
                    }
                }

                if (mActivity != null) {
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
            long id = SessionManager.getInstance().getSessionId();
            String src = intent.getStringExtra("com.cmcc.hemuyi.src");
            String srcUnifiedID = intent.getStringExtra("com.cmcc.hemuyi.srcUnifiedID");
            if (id == 0 || TextUtils.isEmpty(src) || TextUtils.isEmpty(srcUnifiedID)) return;
            VideoManager.getInstance().init(getContext(), AccountInfo.getUserName(), AccountInfo.getUnifiedId(), ServerConfig.getServerUrl());
            VideoManager.getInstance().setInviteListener(id, mOnVideoInviteLister);
            VideoManager.getInstance().startCall(getContext(), srcUnifiedID, src);
        }

        intent.putExtra("com.cmcc.hemuyi.startresult", 0);
    }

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

        getPreviewMgr = new PreviewManager(mActivity);

        P2pManager.addListener(mListener);
    }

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
        mCameraAdapter = new CameraListAdapter(mActivity, mCameraViewCallback, showSettingRedPoint());
        mCameraAdapter.setLayoutManager(mCameraListRV.getLinearLayoutManager());
        mCameraListRV.setAdapter(mCameraAdapter);
        mCameraListRV.setOutsideScrollView(mRefreshLayout);

        mSensorLL = (LinearLayout) view.findViewById(R.id.sensor_ll);
        mSensorListGV = (CustomGridView) view.findViewById(R.id.gv_sensor_list);
        mAddDeviceTV = (TextView) view.findViewById(R.id.tv_add_device);
        mExperienceZoneTV = (RoundImageView) view.findViewById(R.id.tv_experience_zone);
        mSmartGroupZoneTV = (RoundImageView) view.findViewById(R.id.tv_smart_group_zone);
        mGridViewAdapter = new SensorGridAdapter(getContext());
        mSensorListGV.setAdapter(mGridViewAdapter);

        mScenesListGV = (DragGridView) view.findViewById(R.id.gv_scenes_list);

        mScrollView.setHorizontalLimt(100);
        mRefreshLayout.setHorizontalLimt(100);

        //网络状态列表
        networkList = (SpeedRecyclerView) view.findViewById(R.id.rv_network_list);
        networkAdapter = new NetworkAdapter(mActivity);
        networkList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        networkList.setAdapter(networkAdapter);

        DragGridView gv = (DragGridView) view.findViewById(R.id.gv_scenes_list);
        mSceneGridViewAdapter = new SceneGridViewAdapter(getContext(), sceneList);
        gv.setAdapter(mSceneGridViewAdapter);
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
                if (AndLinkManager.getDeviceList().size() == 0) {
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
        view.findViewById(R.id.manage_scene_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AndLinkAutomationActivity.class);
                intent.putExtra("extra_goto_scene", 1);
                startActivity(intent);
            }
        });

        mSceneShowLl = view.findViewById(R.id.show_scene_ll);
        mSceneControlIv = (ImageView) view.findViewById(R.id.scene_control_iv);
    }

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

    private void showZhipinDialog() {
        DialogUtil.showSimpleDialog(getActivity(), "提示", "您还没有智能设备，立即购买享受智能生活！", "确认",
                new DialogClickListener() {
                    @Override
                    public void click(Dialog dialog) {
                        JumpUtil.gotoWebDetail(mContext, "在线商店",
                                "https://m.store.example/hmlogin?url=detail/277?skuId=665&token=" + AccountInfo.getToken(), false);
                    }
                });
    }

    /**
     * 场景执行设备完全结束的状态，这里将对执行完的动画做stop处理以及未执行状态的切换
     *
     * @param scenceView 执行场景的那个View
     */
    private void executeSceneComplete(final ScenceView scenceView) {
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
        isSceneDoing = false;
        scenceView.stopReqAnimation();
        scenceView.getmSenceNameTV().setTextColor(mContext.getResources().getColor(R.color.tv_scence_unselect));
    }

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
        mGroupInfoList = CameraGroupManager.getGroupList(mActivity.getApplicationContext());
        final ListView groupListView = (ListView) groupDialogView.findViewById(R.id.dialog_lv_group);
        mCameraGroupAdapter = new GroupAdapter();
        groupListView.setAdapter(mCameraGroupAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String groupId = mCameraGroupAdapter.getGroupId(i);
                mSelectGroupTB.setText(mCameraGroupAdapter.getItemName(i));
                mSelectGroupTB.setTag(groupId);
                setGroupCameraList(groupId);
                PreferenceHelper.getInstance(mActivity.getApplicationContext(), "GeneralInfo")
                        .putString("GroupId", groupId)
                        .commit();
                mCameraGroupListDialog.dismiss();
            }
        });

        // get group name that select last time
        String groupId = PreferenceHelper.getInstance(mActivity.getApplicationContext(), "GeneralInfo").getString("GroupId", "");
        if (!TextUtils.isEmpty(groupId)) {
            GroupInfo groupInfo = GroupDatabase.getGroup(mActivity.getContentResolver(), groupId);
            if (groupInfo != null) {
                mSelectGroupTB.setText(groupInfo.getName());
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
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                IPCamApplication.getStatistic().onEvent("1_Main_List_Group");
                if (b) {
                    ArrayList<GroupInfo> groups = GroupDatabase.getGroups(mActivity.getContentResolver());
                    if (groups != null) {
                        updateGroupList(groups);
                    }
                    mCameraGroupListDialog.show();
                    setDialogLocation(groupDialogView, mCameraGroupListDialog, groupListView,
                            (int) (mActivity.getWindowManager().getDefaultDisplay().getHeight() * 0.4));
                } else {
                    mCameraGroupListDialog.dismiss();
                }
            }
        });
    }

    private void addOrEditGroup(String operationType) {
        Intent intent = new Intent();
        intent.putExtra("groupOperationType", operationType);
        intent.setClass(mActivity, CameraGroupActivity.class);
        mActivity.startActivityForResult(intent, 2);
    }

    private void updateGroupList(List<GroupInfo> groups) {
        for (GroupInfo group : groups) {
            boolean bFind = false;
            for (GroupInfo exist : mGroupInfoList) {
                if (group.getGroupId().equalsIgnoreCase(exist.getGroupId())) {
                    bFind = true;
                    exist.setName(group.getName());
                    exist.setGroupData(group.getGroupData());
                    break;
                }
            }

            if (!bFind)
                mGroupInfoList.add(group);
        }

        if (mGroupInfoList.size() != groups.size()) {
            List<GroupInfo> removeList = new ArrayList<GroupInfo>();
            for (GroupInfo exist : mGroupInfoList) {
                boolean bFind = false;
                for (GroupInfo info : groups) {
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

    private void setDialogLocation(View groupDialogView, Dialog groupDialog, ListView groupListView, int maxHeight) {
        Window window = groupDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.TOP);

        // get status bar height
        int top = 0;
        int statusBarHeight = 0;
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
                bAddCamera = true;
                cameraNum = mCameraManager.getCameraCount();
                transitToActivity(AddDeviceActivity.class);
            }
        });

        mMultiPlayerIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getStatistic().onEvent("1_Main_List_MultiScreen");
                if (mCameraAdapter != null && mCameraAdapter.getItemCount() > 1) {
                    bGotoMultiPlayer = true;
                    transitToActivity(MultiPlayerActivity.class);
                } else {
                    UiUtils.showToast(mContext, getString(R.string.camera_group_function_tips));
                }
            }
        });
        mExperienceZoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPCamApplication.getStatistic().onEvent("1_Main_List_ExperienceVideo");
                transitToActivity(ExperienceAreaActivity.class);
            }
        });

        mSmartGroupZoneTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebX5Activity.class);
                intent.putExtra("com.cmcc.hemuyi..title", getString(R.string.homepage_smart_group_zone));
                intent.putExtra("com.cmcc.hemuyi..url", ServerConfig.getSmartGroupZoneUrl());
                startActivity(intent);
            }
        });

        mAddDeviceTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bAddCamera = true;
                IPCamApplication.getStatistic().onEvent("1_Main_List_AddCamera");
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
                if (mRefreshLayout != null) {
                    mRefreshLayout.setChildDrag(true);
                }
                if (mScrollView != null) {
                    mScrollView.setChildDrag(true);
                }
            }

            @Override
            public void stopDrag() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setChildDrag(false);
                }
                if (mScrollView != null) {
                    mScrollView.setChildDrag(false);
                }
                if (sceneList != null) {
                    ArrayList<String> sceneIds = new ArrayList<>();

                    synchronized (sceneList) {
                        for (HomeScene homeScene : sceneList) {
                            sceneIds.add(homeScene.getSceneId());
                        }
                    }
                    if (sceneIds.size() > 0) {
                        SortSceneReq sortSceneReq = new SortSceneReq(sceneIds);
                        showProgressCircle("", getString(R.string.requesting_please_wait), true);
                        ((AllPresenter) mPresenter).sortScene(sortSceneReq);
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
                        GroupInfo groupInfo = GroupDatabase.getGroup(mActivity.getContentResolver(), groupId);
                        refreshGroup(groupInfo);
                    }
                }

                break;

            default:
                break;
        }
    }

    private void initData() {
        TimeFlagUtil.setHttpReqStartTime();
        updateAllDeviceList();

        if (AppConfig.supportAndLink) {
            refreshModeSwitch();
            loadDeviceList();
        }

        updateGroupList();
    }

    private void updateSensorList() {
        LogUtil.error("updateSensorList","line -961 ---");
        if (mGetDeviceListTask != null) {
            mGetDeviceListTask.cancel();
            mGetDeviceListTask.setType(DeviceListTask.TYPE_SENSOR);
        } else {
            mGetDeviceListTask = new DeviceListTask(DeviceListTask.TYPE_SENSOR, null, mCallback);
        }

        mGetDeviceListTask.start();
    }

    private void updateAllDeviceList() {
        if (mGetDeviceListTask != null) {
            mGetDeviceListTask.cancel();
            mGetDeviceListTask.setType(DeviceListTask.TYPE_ALL);
        } else {
            mGetDeviceListTask = new DeviceListTask(AppConfig.supportAndLink ? DeviceListTask.TYPE_ALL : DeviceListTask.TYPE_CAMERA, mCameraManager, mCallback);
        }

        mGetDeviceListTask.start();
    }

    private void refreshModeSwitch() {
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

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equalsIgnoreCase("com.cmcc.hemuyi.NetworkStateChanged")) {
                if (!intent.getBooleanExtra("com.cmcc.hemuyi.NetworkCurrentState", true)) {
                    LogUtil.info(TAG, "network disconnected2!!!");
                    P2pManager.setNetworkConnected(false);
                } else {
                    LogUtil.info(TAG, "network reconnected2!!!");
                    P2pManager.setNetworkConnected(true);
                }

            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceName")) { //设置摄像头设备名称
                final String src = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                final String deviceName = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.devicename");
                if ((src == null) || (deviceName == null)) {
                    return;
                }
                CameraInfo item = CameraManager.getInstance().getCamera(src);
                if (item != null) {
                    item.setName(deviceName);
                    updateCameraItem(item);
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.GetDevicePreview")) { //获取摄像头预览
                final boolean ret = intent.getBooleanExtra("com.cmcc.hemuyi.OperationResult", false);
                if (ret) {
                    final String imagePath = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.path");
                    final String srcId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                    final boolean isCache = intent.getBooleanExtra("com.cmcc.hemuyi.thumbnailcache", false);

                    final CameraInfo item = CameraManager.getInstance().getCamera(srcId);
                    if (item != null) {
                        mUpdateImageItemlHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageFileLock.lock(imagePath);
                                Bitmap bm = ImageUtils.decodeFile(mActivity, imagePath);
                                ImageFileLock.unlock(imagePath);
                                if (bm != null) {
                                    item.setThumbnail(bm);
                                    item.setThumbnailCached(isCache);
                                    updateCameraItem(item);
                                }
                            }
                        });
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeleteCamera")) { //删除摄像头
                final String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                final String name = intent.getStringExtra("com.cmcc.hemuyi.devicename");

                VideoInfoCleaner.clear(mActivity, src);

                updateGroupList();
                if (mCameraAdapter != null && mCameraListRV != null && !mCameraListRV.isAnimating()) {
                    if (mCameraAdapter.isCurrentCamera(src)) {
                        removeCameraBySrcId(src);
                        mCameraListRV.onCurrentItemRemoved();
                    } else {
                        removeCameraBySrcId(src);
                        mCameraListRV.onItemRemoved();
                    }
                } else
                    removeCameraBySrcId(src);

                updateViewByDeviceCount();
                updateSensorList();
                UiUtils.showTip(mActivity, String.format(getString(R.string.camera_removed_tips), name));
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.AddCamera")) {
                final boolean configResult = intent.getBooleanExtra("com.cmcc.hemuyi.ConfigResult", false);
                LogUtil.error(TAG, "Received broadcast to add new device, result=" + configResult);
                if (configResult) {
                    String srcId = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.src");
                    String viewName = (String) intent.getCharSequenceExtra("com.cmcc.hemuyi.Title");
                    String did = intent.getStringExtra("com.cmcc.hemuyi.did");
                    String feature = intent.getStringExtra("com.cmcc.hemuyi.feature");
                    int dvrServiceId = intent.getIntExtra("com.cmcc.hemuyi.DvrServiceId", -1);
                    String dvrServiceName = intent.getStringExtra("com.cmcc.hemuyi.DvrServiceName");
                    int dvrStatus = intent.getIntExtra("com.cmcc.hemuyi.DvrStatus", 0);

                    if (AppConfig.loginState.getState() != 1) {
                        LogUtil.error(TAG, "Received broadcast to add new device, srcId=" + srcId);
                        LogUtil.error(TAG, "Received broadcast to add new device, not exist in p2p");
                        // add prefix if not exist
                        if (!TextUtils.isEmpty(srcId) && !srcId.matches("\\w{4}+S_.*")) {
                            srcId = "xxxxS_" + srcId;
                        }
                        LogUtil.error(TAG, "Received broadcast to add new device, srcId changed:" + srcId);
                    }

                    if (srcId.matches("\\w{4}+S_.*") && mCameraManager.getCamera(srcId) == null) {
                        LogUtil.info(TAG, "TestStatus not exist!");
                        CameraInfo item = new CameraInfo(AccountInfo.account, 1000);
                        item.setSrcId(srcId);
                        item.setDid(did);
                        item.setDvrServiceId(dvrServiceId);
                        item.setDvrServiceName(dvrServiceName);
                        item.setDvrStatus(dvrStatus);
                        item.setName(viewName);
                        item.setFeature(feature);
                        ConcurrentHashMap<String, String> onlinePeers = P2pManager.onlinePeers;
                        if ((onlinePeers != null) && onlinePeers.containsKey(item.getSrcId())) {
                            item.setOnline(true);
                        } else {
                            item.setOnline(false);
                            item.setWaitingOnline(true);
                        }
                        mCameraManager.addCamera(item);
                        UpdateManager.checkCameraUpdate(item.getSrcId(), checkUpdateCallback);
                        updateGetDevicePreviewTask(0, mCameraManager.getCameraCount());

                        addCamera(item);
                    }
                }
            } else if (action.equalsIgnoreCase("init.cameralist.completed")) {
                // no action needed
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.close.activities")) {
                mActivity.finish();
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpdateCameraStubStatus")) {
                final String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                final int status = intent.getIntExtra("com.cmcc.hemuyi.CameraStubStatus", -1);
                if (!TextUtils.isEmpty(src) && status >= 0)
                    updateCameraStubStatus(src, status);
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.UpdateCameraFirmware")) {
                final String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                if (!TextUtils.isEmpty(src)) {
                    CameraInfo camerainfo = mCameraManager.getCamera(src);
                    if (camerainfo != null) {
                        camerainfo.startUpdate();
                        updateCameraItem(camerainfo);
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.DeviceStatusChange")) {
                int currentStatus = intent.getIntExtra("com.cmcc.hemuyi.DeviceCurrentStatus", -1);
                if (currentStatus != -1) {
                    String srcId = intent.getStringExtra("com.cmcc.hemuyi.src");
                    CameraInfo item = mCameraManager.getCamera(srcId);
                    if (item != null) {
                        item.setStatus(currentStatus);
                        updateCameraItem(item);
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.SetDeviceTimeZone")) {
                final String src = intent.getStringExtra("com.cmcc.hemuyi.src");
                String timeZone = intent.getStringExtra("com.cmcc.hemuyi.timezone");
                if (src != null && timeZone != null) {
                    CameraInfo info = mCameraManager.getCamera(src);
                    if (info != null) {
                        info.setTimeZone(timeZone);
                        mCameraDbManager.updateCamera(info);
                    }
                }
            } else if (action.equalsIgnoreCase("com.cmcc.hemuyi.ReceivedNotification")) {

            } else if ("com.cmcc.hemuyi.RefreshCamearList".equalsIgnoreCase(action)) {

            } else if ("com.cmcc.hemuyi.closeUpdateDialog".equalsIgnoreCase(action)) {
                bUpdateDialogClosed = true;
            }
        }
    };

    private final PeerStatusListener mListener = new PeerStatusListener() {
        @Override
        public synchronized void onPeerConnected(final String peerId) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            if (peerId.matches("\\w{4}+S_.*")) {
                LogUtil.info(TAG, String.format("camera[%s] online message", peerId));
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraInfo info = mCameraManager.getCamera(peerId);
                        if (info != null) {
                            LogUtil.info(TAG, "camera found in list and update status");
                            info.setOnline(true);
                            if (!mHandler.hasMessages(RESET_CAMERA_STATUS) && mActivity != null) {
                                info.refreshStatus(mActivity);
                            }
                            if (getPreviewMgr != null) {
                                getPreviewMgr.addTask(info, info.getThumbnailPath());
                            }
                            updateCameraItem(info);
                            if (!info.isLocalMode()) {
                                P2pManager.connectPeer(peerId);
                            }
                            if (info.isWaitingOnline()) {
                                info.setWaitingOnline(false);
                            }
                        }
                    }
                });
            } else {
                LogUtil.info(TAG, "received self online message");
                mHandler.removeMessages(RESET_CAMERA_STATUS);
                mHandler.sendEmptyMessageDelayed(RESET_CAMERA_STATUS, 5000);
            }
        }

        @Override
        public synchronized void onPeerDisconnected(final String peerId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    CameraInfo info = mCameraManager.getCamera(peerId);
                    if (info != null) {
                        info.setOnline(false);
                        updateCameraItem(info);
                        if (!info.isLocalMode()) {
                            P2pManager.disconnectPeer(info.getSrcId());
                        }
                        TcpBufferManager.TcpBuffer tcpBuffer = mTcpBufferExchange.remove(peerId);
                        if (tcpBuffer != null) {
                            tcpBuffer.setActive(false);
                        }
                    }
                }
            });
            if (getPreviewMgr != null) {
                getPreviewMgr.removeTask(peerId);
            }
            LogUtil.info(TAG, "process delete message because camera is now offline");
            updateCameraList();
        }

        @Override
        public void onXmppMessage(P2pMessage.Type type, Object data) {
            if (type == P2pMessage.Type.AddNewCamera) {
                final String deviceId = String.valueOf(data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraInfo info = mCameraManager.getCamera(deviceId);
                        if (info == null) {
                            LogUtil.info(TAG, "process add message sent by xmpp");
                            updateCameraList();
                        } else {
                            addCamera(info);
                            LogUtil.info(TAG, "received add message sent by xmpp, but camera already exist.");
                        }
                    }
                });
            } else if (type == P2pMessage.Type.DeleteCamera) {
                LogUtil.info(TAG, "process delete message sent by xmpp");
                updateCameraList();
            } else if (type == P2pMessage.Type.ChangePassword) {
                if (mActivity != null) {
                    mActivity.sendBroadcast(new Intent("com.cmcc.hemuyi.InvalidToken"));
                }
            } else if (type != P2pMessage.Type.DvrUpgrade && type != P2pMessage.Type.DvrExpired) {
                if (type == P2pMessage.Type.CameraMessage) {
                    if (data instanceof XmppResponse) {
                        if (((XmppResponse) data).getType() == 4097) {
                            LogUtil.info("TestUpdate", "received update message in main");
                            UpdateResponse response = (UpdateResponse) data;
                            if (response.getResult() == 0) {
                                CameraInfo info = mCameraManager.getCamera(response.getSrcId());
                                if (info != null) {
                                    LogUtil.info(TAG, String.format("item=[%s], response=[%s]", info.getSrcId(), response.getSrcId()));
                                    LogUtil.info("TestUpdate", "set XmppUpdateResponse to: " + info.getName());
                                    info.setUpdateCallback(callback);
                                    info.setUpdateResponse(response);
                                    updateCameraItem(info);
                                }
                            } else if (response.getResult() == -1073741566) {
                                CameraInfo info = mCameraManager.getCamera(response.getSrcId());
                                if (info != null) {
                                    info.resetUpdateState();
                                    info.setStatus(5);
                                    updateCameraItem(info);
                                }
                            } else if (response.getResult() == -1073741564) {
                                CameraInfo info = mCameraManager.getCamera(response.getSrcId());
                                if (info != null) {
                                    info.setUpdateWaiting();
                                    updateCameraItem(info);
                                }
                            } else if (response.getResult() == -1) {
                                CameraInfo info = mCameraManager.getCamera(response.getSrcId());
                                if (info != null && !info.isUpdating()) {
                                    info.resetUpdateState();
                                    updateCameraItem(info);
                                }
                            }
                        }
                    } else if (data instanceof XmppErrorMessage) {
                        XmppErrorMessage message = (XmppErrorMessage) data;
                        if (message.getCommand() == 4098) {
                            SettingRequest request = (SettingRequest) data;
                            CameraInfo info = mCameraManager.getCamera(request.getSrcId());
                            if (info != null && !info.isUpdating() && !info.isInstalling()) {
                                int value = ValueUtil.parseInt(String.valueOf(request.getValue()));
                                if (value == 0) {
                                    if (info.isRestarting()) {
                                        info.setStatus(1);
                                    }
                                    updateCameraItem(info);
                                    UpdateManager.checkCameraUpdate(request.getSrcId(), checkUpdateCallback);
                                } else if (value == 1 && !info.isRestarting()) {
                                    updateCameraItem(info);
                                }
                            }
                        } else if (message.getCommand() == 1816) {
                            SettingRequest request = (SettingRequest) data;
                            CameraInfo info = mCameraManager.getCamera(request.getSrcId());
                            if (info != null) {
                                int value = ValueUtil.parseInt(String.valueOf(request.getValue()));
                                if (value != info.getStatus()) {
                                    info.setStatus(value);
                                    updateCameraItem(info);
                                }
                                if (getPreviewMgr != null) {
                                    if (value == 1) {
                                        getPreviewMgr.addTask(info, info.getThumbnailPath());
                                    } else {
                                        getPreviewMgr.removeTask(info.getSrcId());
                                    }
                                }
                            }
                        } else if (message.getCommand() == 1813) {
                            final SettingRequest settingsRequest = (SettingRequest) data;
                            final int status = ValueUtil.parseInt(String.valueOf(settingsRequest.getValue()));
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateCameraStubStatus(settingsRequest.getSrcId(), status);
                                }
                            });
                        } else if (message.getCommand() == 4100) {
                            SettingRequest request = (SettingRequest) data;
                            CameraInfo info = mCameraManager.getCamera(request.getSrcId());
                            if (info != null) {
                                try {
                                    info.setRatio(ValueUtil.parseInt(String.valueOf(request.getParam("ratio"))));
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (type == P2pMessage.Type.AddNewCameraError) {
                    int errorCode = ValueUtil.parseInt(((JSONObject) data).optString("errorcode"));
                    LogUtil.info(TAG, "main received add new camera error message, error=" + errorCode);
                    if (errorCode == 1112) {
                        updateCameraList();
                    }
                } else if (type == P2pMessage.Type.RemoveAccount) {
                    quitToLoginPageWhenAccountRemoved();
                }
            } else {
                final String did = String.valueOf(data);
                final CameraInfo item = findCameraItemByDID(did);
                if (item != null) {
                    mUpdateImageItemlHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            CameraInfo info = CameraInfo.parse(CameraSettingSender.queryCameraInfo(did, true));
                            if (info != null) {
                                item.copyFrom(info);
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onRemoteConnect(final String peerId, int command, final Object value) {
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

    private DeviceListCallback mCallback = new DeviceListCallback() {
        @Override
        public void onGetDeviceList(int type, List<CameraInfo> cameraInfoList, List<AndLinkDeviceInfo> sensorInfoList) {
            LogUtil.debug(TAG, String.format("onGetDeviceList type=[%s]", type));
            if (null == mActivity || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
                return;
            }

            if (type == DeviceListTask.TYPE_ALL) {

                checkNewAppVersion();

                if (sensorInfoList != null) {
                    boolean onlyOneDoorSensor = sensorInfoList.size() == 0 || (sensorInfoList.size() == 1 && "d1021038bb9c11e68b820050569d3255".equalsIgnoreCase(sensorInfoList.get(0).getDeviceTypeId()));
                    mScrollView.setOrientation(onlyOneDoorSensor);
                    mCameraListRV.setOrientation(onlyOneDoorSensor ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                    mGridViewAdapter.notifyDataSetChanged();
                    mSensorLL.setVisibility(onlyOneDoorSensor ? View.GONE : View.VISIBLE);
                }

                if (cameraInfoList != null && mSelectGroupTB != null) {
                    setGroupCameraList((String) mSelectGroupTB.getTag());
                    doAllCameraUpdateCheckProcess(true, false);
                    updateGetDevicePreviewTask(0, cameraInfoList.size() - 1);
                } else {
                    LogUtil.debug(TAG, "loadCameraInfoTask, camera list is null");
                }

                updateViewByDeviceCount();

                mStartResult = mActivity.getIntent().getIntExtra("com.cmcc.hemuyi.startresult", 0);
                if (mStartResult == 1) {
                    transitByNotification(mActivity.getIntent());
                }

                TimeFlagUtil.setHttpReqEndTime();
                mHandler.sendEmptyMessage(INIT_DATA_COMPLETED);
                mHandler.sendEmptyMessage(REFRESH_COMPLETED);

                if (QrCodeLaunchHelper.hasPendingAction()) {
                    if (QrCodeLaunchHelper.isAddCamera()) {
                        Intent intent = new Intent();
                        intent.putExtra("com.cmcc.hemuyi.qrcodeisforaddcamera", true);
                        intent.putExtra("com.cmcc.hemuyi.AddHeMuCameraType", QrCodeLaunchHelper.getCameraType());
                        intent.setClass(mActivity, AddCameraActivity.class);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(QrCodeLaunchHelper.getSrcId())) {
                        CameraInfo item = mCameraManager.getCamera(QrCodeLaunchHelper.getSrcId());
                        if (item != null) {
                            openPlayerUI(item);
                        }
                    }
                }

                if (!isActivityShowed) {
                    isActivityShowed = true;
                    InitDataTask initDataTask = new InitDataTask(mActivity);
                    initDataTask.execute();
                }
            } else if (type == DeviceListTask.TYPE_CAMERA) {
                if (cameraInfoList != null && mCameraAdapter != null) {
                    //如果没有选中任何分组，则直接添加到列表中进行刷新操作
                    if (TextUtils.isEmpty((String) mSelectGroupTB.getTag()))
                        mCameraAdapter.updateCameras(cameraInfoList);

                    doAllCameraUpdateCheckProcess(true, false);
                    updateGetDevicePreviewTask(0, cameraInfoList.size());
                } else {
                    LogUtil.debug(TAG, "loadCameraInfoTask, camera list is null");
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
    public void handleMainEventBus(MainEvent event) {
        switch (event.getType()) {
            case 4:
                mGridViewAdapter.notifyDataSetChanged();
                break;
            case 5:
                updateSensorList();
                if (AppConfig.supportAndLink) {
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
                LogUtil.error("SmartSocket", " line 1135---time=" + System.currentTimeMillis());
                String sensorId = (String) event.getData();
                if (!TextUtils.isEmpty(sensorId)) {
                    LogUtil.error("SmartSocket", " line 1138---time=" + System.currentTimeMillis());
                    AndLinkManager.getInstance().removeDevice(sensorId);
                    LogUtil.error("SmartSocket", " line 1140---time=" + System.currentTimeMillis());
                    mGridViewAdapter.notifyDataSetChanged();
                }
                updateAllDeviceList();
                if (AppConfig.supportAndLink) {
                    loadDeviceList();
                }
                UiUtils.dismissProgress();
                break;
            case 12:
                updateSensorList();
                break;
            case 13:
                mGridViewAdapter.notifyDataSetChanged();
                UiUtils.dismissProgress();
                break;
            case 14:
                showAutomationNewbieGuideDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleAsyncEventBus(MainEvent event) {
        switch (event.getType()) {
            default:
                break;
        }
    }

    private void showAutomationNewbieGuideDialog() {
        final PreferenceHelper mPreferences = PreferenceHelper.getInstance(mActivity, "GeneralInfo");
        if (mPreferences.getInt("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 0) == 0) {
            if (mGeneralDialog != null) {
                mGeneralDialog.dismiss();
                mGeneralDialog = null;
            }
            mGeneralDialog = new MaterialDialog.MaterialDialogBuilder(mActivity)
                    .title(R.string.dialog_title_tips)
                    .contentRes(R.string.start_smart_life)
                    .cancelable(false)
                    .negativeText(R.string.i_think_again)
                    .positiveText(R.string.start_at_once)
                    .onNegative(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onPositive(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                            mPreferences.putInt("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 1).commit();
                            ((DrawerMainActivity) getActivity()).getPersonRadioButton().performClick();
                        }
                    }).show();
        }
    }

    private void updateCameraList() {
        if (mGetDeviceListTask != null) {
            mGetDeviceListTask.cancel();
            mGetDeviceListTask.setType(DeviceListTask.TYPE_CAMERA);
        } else {
            mGetDeviceListTask = new DeviceListTask(DeviceListTask.TYPE_CAMERA, mCameraManager, mCallback);
        }
        mGetDeviceListTask.start();
    }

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

    private void openPlayerUI(CameraInfo item) {
        if (IPCamApplication.isPlayerConfigInit()) {
            TcpBufferManager.TcpBuffer tcpCache = mTcpBufferCache.get(item.getSrcId());
            if (tcpCache != null)
                tcpCache.flush();
            AppConfig.currentSrcId = item.getSrcId();

            // player logs
            PlayerLog.record(PlayerLog.StatusType.LivePreview, PlayerLog.StepType.Step1);

            Intent intent = new Intent();
            intent.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
            intent.setClass(mActivity, Player1Activity.class);
            mActivity.startActivityForResult(intent, 1);
        }
    }

    private void openPlayerUI(CameraInfo item, long startTime) {
        if (IPCamApplication.isPlayerConfigInit()) {
            TcpBufferManager.TcpBuffer tcpCache = mTcpBufferCache.get(item.getSrcId());
            if (tcpCache != null) tcpCache.flush();
            AppConfig.currentSrcId = item.getSrcId();

            // player logs
            PlayerLog.record(PlayerLog.StatusType.LivePreview, PlayerLog.StepType.Step1);

            Intent intent = new Intent();
            intent.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
            intent.putExtra("com.cmcc.hemuyi.EventStartTime", startTime);
            intent.setClass(mActivity, Player1Activity.class);
            mActivity.startActivity(intent);
        }
    }

    private CameraInfo findImageItemBySrcId(final String srcId) {
        return mCameraManager.getCamera(srcId);
    }

    private void updateCameraItems() {
        if (mHandler != null) {
            if (mHandler.hasMessages(UPDATE_CAMERA_ITEMS)) {
                mHandler.removeMessages(UPDATE_CAMERA_ITEMS);
            }
            mHandler.sendEmptyMessage(UPDATE_CAMERA_ITEMS);
        }
    }

    private void updateCameraItem(CameraInfo item) {
        if (null != item) {
            LogUtil.debug(TAG, String.format("update camera item info, camera name=[%s]", item.getName()));

            if (mCameraAdapter != null) {

                int i = mCameraAdapter.indexOf(item);
                if (i > -1) {
                    Message m = new Message();
                    m.what = UPDATE_CAMERA_ITEM;
                    m.arg1 = i;
                    mHandler.sendMessage(m);
                }

            }
        }
    }

    private void removeCameraBySrcId(String src) {
        if (!TextUtils.isEmpty(src)) {
            LogUtil.debug(TAG, String.format("remove camera item, camera srcId=[%s]", src));

            if (getPreviewMgr != null)
                getPreviewMgr.removeTask(src);
            if (mCameraAdapter != null) {
                mCameraAdapter.removeCamera(src);
                mHandler.sendEmptyMessage(UPDATE_CAMERA_ITEMS);
            }
        }
    }

    private void addCamera(CameraInfo item) {
        if (item != null) {
            LogUtil.debug(TAG, String.format("add camera item, camera srcId=[%s]", item.getSrcId()));

            if (mCameraAdapter != null) {
                mCameraAdapter.addCamera(item);
                mHandler.sendEmptyMessage(UPDATE_CAMERA_ITEMS);
            }

            loadDeviceList();
        }
    }

    private void loadDeviceList() {
        if (AppConfig.supportAndLink) {
            UiUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    AndLinkManager.getInstance().loadDeviceList();
                }
            });
        }
    }

    private void switchTurnOnOffButton(final CameraInfo item, final View view, boolean checked) {
        if (!checked || item.isTurnedOn()) {
            return;
        }

        UiUtils.showProgress(getContext(), R.string.loading_message);
        if (AppConfig.useHttpSetting) {
            CameraSettingSender.sendSetting(item.getSrcId(), 1815, -1, 1,
                    new SettingCallbacks.OnSettingEndListener() {
                        @Override
                        public void onEnd(String peerId, int commandCmd, int commandSubCmd, Object param, int errorCode) {
                            UiUtils.dismissProgress();

                            if (errorCode == 0) {
                                view.setVisibility(View.GONE);
                                item.setStatus(1);
                                updateCameraItem(item);
                            } else {
                                UiUtils.showToastRes(mActivity, R.string.msg_18);
                                ((SettingsSwitch) view).a(false, false);
                            }
                        }
                    });
        } else {
            XmppSender.send(item.getSrcId(), new SettingRequest(1815, -1, 1),
                    new XmppCallbacks.XmppResponseListener() {
                        @Override
                        public void onSendXmppMessageEnd(String s, XmppErrorMessage error, XmppResponse response) {
                            UiUtils.dismissProgress();

                            if (response.getResult() == 0) {
                                view.setVisibility(View.GONE);
                                item.setStatus(1);
                                updateCameraItem(item);
                            } else {
                                UiUtils.showToastRes(mActivity, R.string.msg_18);
                                ((SettingsSwitch) view).a(false, false);
                            }
                        }

                    });
        }
    }

    private void switchCameraItemOnOff(final CameraInfo item, final View view, final boolean isChecked) {
        UiUtils.showProgress(getContext(), R.string.loading_message);
        if (AppConfig.useHttpSetting) {
            CameraSettingSender.sendSetting(item.getSrcId(), 1815, -1, isChecked ? 1 : 4,
                    new SettingCallbacks.OnSettingEndListener() {
                        @Override
                        public void onEnd(String peerId, int commandCmd, int commandSubCmd, Object param, int errorCode) {
                            UiUtils.dismissProgress();

                            if (errorCode == 0) {
                                item.setStatus(isChecked ? 1 : 4);
                                updateCameraItem(item);
                            } else {
                                UiUtils.showToastRes(mActivity, R.string.msg_18);

                                ((ToggleButton) view).setChecked(false);
                            }
                        }
                    });
        } else {
            XmppSender.send(item.getSrcId(), new SettingRequest(1815, -1, isChecked ? 1 : 3), new XmppCallbacks.XmppResponseListener() {
                        @Override
                        public void onSendXmppMessageEnd(String destFullJid, XmppErrorMessage error, XmppResponse response) {
                            UiUtils.dismissProgress();

                            if (response.getResult() == 0) {
                                item.setStatus(isChecked ? 1 : 4);
                                updateCameraItem(item);
                            } else {
                                UiUtils.showToastRes(mActivity, R.string.msg_18);

                                ((ToggleButton) view).setChecked(false);
                            }
                        }
                    }
            );
        }
    }

    private synchronized void updateGetDevicePreviewTask(int startIndex, int endIndex) {
        try {
            LogUtil.info(TAG, String.format("updateGetDevicePreviewTask start: %s, %s", startIndex, endIndex));

            Map<CameraInfo, String> list = new HashMap<CameraInfo, String>();

            if (mCameraAdapter != null) {
                if (endIndex < 0 && mCameraListRV != null) {
                    startIndex = ((LinearLayoutManager) mCameraListRV.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    endIndex = ((LinearLayoutManager) mCameraListRV.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    LogUtil.info(TAG, String.format("updateGetDevicePreviewTask gv index: %s, %s", startIndex, endIndex));
                }

                if (endIndex <= 7)
                    endIndex = 7;

                LogUtil.info(TAG, String.format("updateGetDevicePreviewTask index init: %s, %s", startIndex, endIndex));
                if (mCameraAdapter != null) {
                    while (startIndex <= endIndex) {
                        if (startIndex < mCameraAdapter.getItemCount()) {
                            CameraInfo item = mCameraAdapter.getCamera(startIndex);
                            if (item != null && item.isPreviewEnabled() && item.isTurnedOn()) {
                                list.put(item, item.getThumbnailPath());
                            }
                        }

                        ++startIndex;
                    }
                }
            }

            if (getPreviewMgr != null)
                getPreviewMgr.updateTasks(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGroupCameraList(String groupId) {
        List<CameraInfo> allCameraList = mCameraManager.getCameraList();

        // if  group id is empty, show all camera
        if (!TextUtils.isEmpty(groupId)) {
            GroupInfo groupInfo = GroupDatabase.getGroup(getActivity().getContentResolver(), groupId);
            if (groupInfo != null) {
                ArrayList<GroupCameraItem> cameraList = groupInfo.getCameras();
                if (cameraList != null) {
                    List<CameraInfo> groupCameraInfoList = new ArrayList<CameraInfo>();
                    for (GroupCameraItem groupCamera : cameraList) {
                        for (CameraInfo item : allCameraList) {
                            if (groupCamera.getSrcId().equalsIgnoreCase(item.getSrcId())) {
                                groupCameraInfoList.add(item);
                                break;
                            }
                        }
                    }

                    if (mCameraAdapter != null) {
                        mCameraAdapter.setCameras(groupCameraInfoList);
                        if (mCameraListRV != null && !mCameraListRV.isAnimating()) {
                            if (mCameraAdapter.getItemCount() > 0 && mCameraAdapter.getCurrentPosition() < mCameraAdapter.getItemCount()) {
                                mCameraListRV.setCurrentItemPos(mCameraAdapter.getCurrentPosition());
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
                    if (mCameraAdapter.getItemCount() > 0 && mCameraAdapter.getCurrentPosition() < mCameraAdapter.getItemCount()) {
                        mCameraListRV.setCurrentItemPos(mCameraAdapter.getCurrentPosition());
                    }
                }
                updateCameraItems();
            }
        }
    }

    private void refreshGroup(GroupInfo groupInfo) {
        if (groupInfo == null) {
            mSelectGroupTB.setText(getString(R.string.hemu_group_dialog_all_camera));
            mSelectGroupTB.setChecked(false);
            mSelectGroupTB.setTag("");
            setGroupCameraList("");
        } else {
            if (groupInfo.getGroupId().equals(mSelectGroupTB.getTag())) {
                mSelectGroupTB.setText(groupInfo.getName());
                mSelectGroupTB.setChecked(false);
                setGroupCameraList(groupInfo.getGroupId());
            }
        }
    }

    private void updateGroupList() {
        UiUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<GroupInfo> groups = CameraGroupManager.queryGroupList(AccountInfo.getUnifiedId());
                if (groups != null) {
                    GroupDatabase.saveGroups(IPCamApplication.getContext().getContentResolver(), (ArrayList) groups);
                }
            }
        });
    }

    private void quitToLoginPageWhenAccountRemoved() {
        LogUtil.info(TAG, "process account removed message sent by xmpp");

        PreferenceHelper prefs = PreferenceHelper.getInstance(mActivity, "GeneralInfo");
        prefs.putString("com.cmcc.hemuyi.password", null);
        prefs.remove("com.cmcc.hemuyi.SmbLoginPassword");
        prefs.remove("VipNumber");
        prefs.remove("NeedSetVip");
        prefs.putString("com.cmcc.hemuyi.cloudtoken", null);
        prefs.remove("com.cmcc.hemuyi.shorttoken");
        prefs.putLong("RateTimestamp", -1L);

        prefs.commit();

        LogUtil.info(TAG, "quitToLoginPageWhenAccountRemoved editor token null");

        AccountInfo.clear();
        P2pManager.logout((Context) null, ServiceBinder.getInstance());
        SessionCleaner.clear();
        TcpBufferManager.releaseAll();
        CameraManager.release();

        CameraDatabase.deleteByAccount(mActivity.getContentResolver(), AccountInfo.account);

        CacheCleaner.clear(mActivity.getApplicationContext());

        mActivity.sendBroadcast(new Intent("com.cmcc.hemuyi.close.activities"));

        Intent intent = new Intent();
        intent.putExtra("com.cmcc.hemuyi.DeleteAccountSuccess", true);
        intent.setClass(mActivity, LoginActivity.class);
        mActivity.startActivity(intent);
    }

    private void updateCameraStubStatus(final String srcId, int status) {
        CameraInfo info = mCameraManager.getCamera(srcId);
        if (info != null) {
            info.setStubOn(status == 1);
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
                    UiUtils.dismissProgress();

                    TimeFlagUtil.getMainProcessEndTime();

                    LogUtil.debug(TAG, "---init data completed");
                    break;
                case REFRESH_COMPLETED:
                    mRefreshLayout.setRefreshing(false);
                    LogUtil.debug(TAG, "---refresh completed");
                    break;
                case UPDATE_CAMERA_ITEMS:
                    updateViewByDeviceCount();

                    if (mCameraAdapter != null && mCameraListRV.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !mRefreshLayout.isRefreshing()) {
                        mCameraAdapter.notifyDataSetChanged();

                        int cameraNum = mCameraManager.getCameraCount();
                        if (cameraNum == 0) {
                            GuideHelper.showAddDeviceGuide(mActivity, mAddDeviceIV);
                        } else if (cameraNum > HomePageIotFragment.this.cameraNum) {
                            HomePageIotFragment.this.cameraNum = 0xff;
                            if (cameraNum == 1) {
                                View firstView = mCameraListRV.getLinearLayoutManager().getChildAt(0);
                                if (firstView != null) {
                                    CameraViewHolder holder = (CameraViewHolder) mCameraListRV.getViewHolder(firstView);
                                    GuideHelper.showCameraGuide(mActivity, holder);
                                }
                            } else if (cameraNum == 2) {
                                GuideHelper.showGroupGuide(mActivity, mSelectGroupTB, mMultiPlayerIV);
                            }
                        }
                    }

                    break;
                case RESET_CAMERA_STATUS:
                    break;
                case UPDATE_CAMERA_ITEM:
                    if (mCameraAdapter != null && mCameraListRV.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        mCameraAdapter.notifyItemChanged(msg.arg1);
                    }
                    break;
                case MSG_CamreaUpdateCheck:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> cameraList = (ArrayList<String>) msg.obj;
                    boolean show = msg.arg1 > 0;
                    boolean force = msg.arg2 > 0;
                    UpdateManager.checkCameraUpdates(cameraList, checkUpdateCallback, show, force);
                    break;
                default:
                    break;
            }
        }
    }


    private void doAllCameraUpdateCheckProcess(boolean show, boolean force) {
        LogUtil.error(TAG, "doAllCameraUpdateCheckProcess");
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

            UpdateManager.checkCameraUpdates(list, checkUpdateCallback, show, force);
        }
    }

    private final CameraUpdateChecker.Callback checkUpdateCallback = new CameraUpdateChecker.Callback() {
        @Override
        public void onCheckCompleted(List<String> list, CheckCameraRet[] results, boolean show, boolean force) {
            if (list != null && results != null && list.size() == results.length) {
                ArrayList<String> retryList = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    CameraInfo camera = mCameraManager.getCamera(list.get(i));
                    if (camera != null) {
                        camera.setCheckResult(results[i]);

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
                        mCheckUpdateMap.remove(list.get(i));
                    }
                }

                if (retryList.size() > 0 && !mIsPaused) {
                    Message m = mHandler.obtainMessage(MSG_CamreaUpdateCheck, retryList);
                    m.arg1 = show ? 1 : 0;
                    m.arg2 = force ? 1 : 0;
                    mHandler.sendMessageDelayed(m, 60 * 1000);
                }

                LogUtil.info("TestUpdate", String.format("check update end: show=[%s], force=[%s]", show, force));

                if (show && !UpdateManager.isDialogShowing()) {
                    if (P2pManager.isLoggedIn()) {
                        LogUtil.info("TestUpdate", "show update result");
                        showCameraUpdateDialog(null, force);
                    } else {
                        LogUtil.info("TestUpdate", "waiting to show update result");
                        waitingShowUpdateDialog = true;
                    }
                }

                updateCameraItems();
            }
        }
    };

    private final class CameraCheckUpdateInfo {
        private static final int MAX_RETRYNUMBER = 3;

        String cameraID;
        int retryNum = MAX_RETRYNUMBER;

        CameraCheckUpdateInfo(String srcId) {
            cameraID = srcId;
        }
    }


    private final FirmwareUpdater.UpdateCallback callback = new FirmwareUpdater.UpdateCallback() {
        @Override
        public void onProgressChanged(String srcId, int percent) {
            updateCameraItem(mCameraManager.getCamera(srcId));
        }

        @Override
        public void onDownloadingTimeout(final String srcId) {
            LogUtil.info("TestUpdate", "downloading timeout");
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    updateFailed(srcId, true, -1);
                }
            });
        }

        @Override
        public void onInstallingTimeout(String srcId) {
            LogUtil.info("TestUpdate", "installing timeout");
        }

        @Override
        public void onFailed(final String srcId, final int errorCode) {
            LogUtil.info("TestUpdate", "onFailed");
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    updateFailed(srcId, true, errorCode);
                }
            });
        }

        @Override
        public void onCompleted(final String srcId) {
            LogUtil.info("TestUpdate", "onCompleted");
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    setUpdateCompleted(srcId, true);
                }
            });
        }

        public void onStart(String srcId) {
            updateCameraItem(mCameraManager.getCamera(srcId));
        }

        private void updateFailed(String srcId, boolean check, int errorCode) {
            CameraInfo info = mCameraManager.getCamera(srcId);
            if (info != null) {
                info.resetUpdateState();
                updateCameraItem(info);

                if (errorCode == -1073741566 || errorCode == -1073741564) {
                    UpdateManager.showUpdateError(mActivity, info.getName(), errorCode);
                } else {
                    if (check) {
                        if (info.isMandatoryUpdate()) {
                            showMandatoryUpgradeFailed(info);
                        } else if (info.isOptionalUpdate()) {
                            showOptionalUpgradeFailed(info);
                        }
                    }
                }
            }
        }

        private void setUpdateCompleted(String srcId, boolean check) {
            CameraInfo info = mCameraManager.getCamera(srcId);
            if (info != null) {
                if (check) {
                    UpdateManager.checkCameraUpdate(info.getSrcId(), checkUpdateCallback);
                }
                if (AppConfig.showUpdateSuccess) {
                    showUpdateSuccess(info);
                }
            } else {
                LogUtil.debug("TestUpdate", "setUpdateCompleted but can not find camera in main");
            }
        }
    };

    private CameraViewHolder.OnCameraViewListener mCameraViewCallback = new CameraViewHolder.OnCameraViewListener() {
        @Override
        public void onClick(View view) {
            CameraInfo item = (CameraInfo) view.getTag();
            if (item != null) {
                switch (view.getId()) {
                    case R.id.camera_item_root:
                        IPCamApplication.getStatistic().onEvent("1_Main_List_LiveVideo");

                        openPlayerUI(item);
                        break;

                    case R.id.camera_item_iv_update:
                        if (item.canUpdate()) {
                            showCameraUpdateDialog(item, false);
                        }
                        break;
                    case R.id.camera_item_setting_more:
                        IPCamApplication.getStatistic().onEvent("1_Video_CameraSettings");

                        Intent intent = new Intent();
                        intent.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
                        intent.setClass(mActivity, CameraSettingActivity.class);
                        mActivity.startActivity(intent);
                        if (mCameraAdapter != null && mCameraAdapter.isShowRedPoint()) {
                            mCameraAdapter.setShowRedPoint(false);
                            PreferenceHelper.getInstance(mActivity, "GeneralInfo")
                                    .putBoolean("com.cmcc.hemuyi.showSettingRedPoint", false)
                                    .commit();
                            mCameraAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.camera_item_setting_share:
                        IPCamApplication.getStatistic().onEvent("3_FirstPage_QuickSettingShare");

                        Intent intent1 = new Intent(mActivity, CameraSettingFamilyMemberAcvitity.class);
                        intent1.putExtra("com.cmcc.hemuyi.src", item.getSrcId());
                        mActivity.startActivity(intent1);
                        break;

                    case R.id.camera_item_setting_video_float:
                        IPCamApplication.getStatistic().onEvent("6_HOME_PAGE_OPEN_FLOAT_WINDOW");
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
                        IPCamApplication.getStatistic().onEvent("6_HOME_PAGE_CLICK_BUTTON_SHARED");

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
        public void onCheckChanged(CameraInfo item, View view, boolean isChecked) {
            if (view instanceof SettingsSwitch) {
                switchTurnOnOffButton(item, view, isChecked);
            } else if (view instanceof ToggleButton) {
                IPCamApplication.getStatistic().onEvent("3_FirstPage_QuickSettingSwitch");

                switchCameraItemOnOff(item, view, isChecked);
            }
        }
    };

    private class GroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return mGroupInfoList.size() + 1;
        }

        @Override
        public GroupInfo getItem(int i) {
            if (i == 0) {
                return null;
            } else {
                return mGroupInfoList.get(i - 1);
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public String getItemName(int i) {
            if (i == 0)
                return getString(R.string.hemu_group_dialog_all_camera);
            else
                return getItem(i).getName();
        }

        public String getGroupId(int i) {
            if (i == 0)
                return "";
            else
                return getItem(i).getGroupId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View groupView = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.group_dialog_item, viewGroup, false);
            TextView groupName = (TextView) groupView.findViewById(R.id.dialog_tv_group_name);
            if (i == 0) {
                groupName.setText(R.string.hemu_group_dialog_all_camera);
            } else {
                groupName.setText(getItem(i).getName());
            }

            return groupView;
        }
    }

    private void checkNewAppVersion() {
        if ((mActivity == null) || mActivity.isFinishing() || UpdateManager.isAppUpdateChecked() || UpdateManager.isChecking) {
            return;
        }

        clearClientUpdateInfo();

        ArrayList<String> cameraIdList = getCameraIds();
        if (cameraIdList.size() > 0) {
            String version = getVesionName();
            String[] cameraIdArray = new String[cameraIdList.size()];
            cameraIdList.toArray(cameraIdArray);

            UpdateManager.checkCompatibility(version, cameraIdArray, new CompatibilityChecker.Callback() {
                @Override
                public void onEnd(CheckCompatibilityRet checkCompatibilityRet) {
                    if ((mActivity == null)
                            || mActivity.isFinishing()
                            || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && (mActivity.isDestroyed())))
                        return;

                    if (checkCompatibilityRet != null) {
                        if (checkCompatibilityRet.failFlag == 0) {
                            LogUtil.warn(TAG, "result.url =" + checkCompatibilityRet.url + " version =" + checkCompatibilityRet.version
                                    + " updateType =" + checkCompatibilityRet.updateType + " urlType =" + checkCompatibilityRet.urlType
                                    + "clientDesc = " + checkCompatibilityRet.clientDesc);
                            if (checkCompatibilityRet.updateType != 0) {
                                PreferenceHelper.getInstance(mActivity, "GeneralInfo")
                                        .putString("com.cmcc.hemuyi.ClientNewVersion", checkCompatibilityRet.version)
                                        .putString("com.cmcc.hemuyi.ClientUrl", checkCompatibilityRet.url)
                                        .putString("com.cmcc.hemuyi.ClientChecksum", checkCompatibilityRet.checksum)
                                        .putInt("com.cmcc.hemuyi.ClientUrlType", checkCompatibilityRet.urlType)
                                        .putString("com.cmcc.hemuyi.ClientDesc", checkCompatibilityRet.clientDesc)
                                        .commit();
                                if ((checkCompatibilityRet.urlType != 2) || (checkCompatibilityRet.updateType != 2)) {
                                    if (checkCompatibilityRet.updateType == 1) {
                                        Intent intent = new Intent("com.cmcc.hemuyi.ClientAvailable");
                                        intent.putExtra("com.cmcc.hemuyi.ClientNewVersion", checkCompatibilityRet.version);
                                        intent.putExtra("com.cmcc.hemuyi.ClientUrl", checkCompatibilityRet.url);
                                        intent.putExtra("com.cmcc.hemuyi.ClientUrlType", checkCompatibilityRet.urlType);
                                        intent.putExtra("com.cmcc.hemuyi.ForceUpdateApp", false);
                                        intent.putExtra("com.cmcc.hemuyi.ClientChecksum", checkCompatibilityRet.checksum);
                                        intent.putExtra("com.cmcc.hemuyi.ClientDesc", checkCompatibilityRet.clientDesc);
                                        mActivity.sendBroadcast(intent);
                                        if (PreferenceHelper.getInstance(mActivity, "GeneralInfo").getBoolean("com.cmcc.hemuyi.updateNotRemind", false) || bUpdateDialogClosed) {
                                            LogUtil.debug(TAG, "Do not remind to update app version");
                                        } else {
                                            UpdateManager.showAppUpdateDialog(getActivity(), checkCompatibilityRet.version, checkCompatibilityRet.url, checkCompatibilityRet.urlType, checkCompatibilityRet.checksum,
                                                    false, true, checkCompatibilityRet.clientDesc);
                                        }
                                    } else if (checkCompatibilityRet.updateType == 2) {
                                        UpdateManager.showAppUpdateDialog(getActivity(), checkCompatibilityRet.version, checkCompatibilityRet.url, checkCompatibilityRet.urlType, checkCompatibilityRet.checksum,
                                                true, true, checkCompatibilityRet.clientDesc);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    protected boolean hasNewVersion(String curVer, String verServer) {
        if ((curVer != null) && (verServer != null)) {
            return !(curVer.compareTo(verServer) >= 1);
        }

        return false;
    }

    protected ArrayList<String> getCameraIds() {
        ArrayList<String> cameraIds = new ArrayList<String>();
        if (mCameraManager.getCameraList() != null) {
            for (int index = 0; index < mCameraManager.getCameraList().size(); ++index) {
                CameraInfo cameraInfo = mCameraManager.getCameraList().get(index);
                if (cameraInfo != null) {
                    cameraIds.add(cameraInfo.getSrcId());
                }
            }
        }
        return cameraIds;
    }

    private void showChangeWifiDialog() {
        AlertDialog alertDialog2 = DialogUtils.createBuilder(mActivity)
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
        if (alertDialog2 != null) {
            alertDialog2.setCancelable(true);
            alertDialog2.show();
        }
    }

    private boolean showSettingRedPoint() {
        return PreferenceHelper.getInstance(mActivity, "GeneralInfo").getBoolean("com.cmcc.hemuyi.showSettingRedPoint", true);
    }

    private void openPermissionDialog(final Context context) {
        if (mGeneralDialog != null && mGeneralDialog.isShowing()) {
            mGeneralDialog.dismiss();
            mGeneralDialog = null;
        }
        mGeneralDialog = new MaterialDialog.MaterialDialogBuilder(context)
                .title(R.string.dialog_title_tips)
                .contentRes(R.string.dialog_open_float_window_tips)
                .positiveText(R.string.dialog_open_float_window_btn_go)
                .negativeText(R.string.i_know)
                .callback(new MaterialDialog.MaterialDialogCallback() {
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
        AlertDialog alertDialog2 = DialogUtils.createBuilder(mActivity)
                .setTitle(R.string.update_success_title)
                .setMessage(R.string.update_success_desc)
                .setPositiveButton(getString(R.string.update_success_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        alertDialog2.setCancelable(true);
        alertDialog2.setCanceledOnTouchOutside(true);
        alertDialog2.show();
    }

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

        String tips = cameraInfo.hasWifi() ?
                getString(R.string.check_camera_power) + "\n" + getString(R.string.check_camera_internet)
                        + "\n" + getString(R.string.camera_tips_readding_wifi)
                :
                getString(R.string.trouble_shoot_no_wifi_msg1)
                        + "\n" + getString(R.string.trouble_shoot_no_wifi_msg2)
                        + "\n" + getString(R.string.trouble_shoot_no_wifi_msg3);

        mGeneralDialog = new MaterialDialog.MaterialDialogBuilder(mActivity)
                .title(R.string.camera_disconnected)
                .content(tips)
                .positiveText(R.string.re_adding_wifi)
                .negativeText(R.string.btn_ok)
                .cancelable(false)
                .contentGravity(com.privarex.materialdialog.Gravity.CENTER)
                .stackingBehavior(ButtonBehavior.ALWAYS)
                .callback(new MaterialDialog.MaterialDialogCallback() {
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

    private void changeWiFi(CameraInfo item) {
        if (AppConfig.supportChangeWifi && AppConfig.loginState.getState() == 3) {
            Intent intent = new Intent();
            intent.setClass(mActivity, AddCameraActivity.class);

            PreferenceHelper prefs = PreferenceHelper.getInstance(mActivity, "GeneralInfo");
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
            intent.putExtra("com.cmcc.hemuyi.AddHeMuCameraType", item.getCameraType());

            mActivity.startActivity(intent);
        } else {
            showChangeWifiDialog();
        }
    }

    private void showCameraUpdateDialog(final CameraInfo item, boolean force) {
        if ((mActivity == null) || mActivity.isFinishing() || UpdateManager.isUpgrading() || mIsPaused) {
            return;
        }

        final ArrayList<CameraInfo> updateItemList = new ArrayList<CameraInfo>();
        ArrayList<CameraInfo> updateCameraList = new ArrayList<CameraInfo>();
        if (mCameraAdapter != null) {
            List<CameraInfo> items = mCameraAdapter.getCameras();
            for (CameraInfo camera : items) {
                if (camera.hasNewFirmware() && (!force || camera.isMandatoryUpdate())) {
                    updateItemList.add(camera);

                    boolean bFind = false;
                    for (CameraInfo tmp : updateCameraList) {
                        if (tmp.getModel().equalsIgnoreCase(camera.getModel())) {
                            bFind = true;
                            tmp.setName(tmp.getName() + "," + camera.getName());
                        }
                    }

                    if (!bFind) {
                        updateCameraList.add(new CameraInfo(camera.getName(), camera.getModel(), camera.getUpdateInfo()));
                    }
                }
            }
        }

        if (item == null) {
            boolean bNotRemind = PreferenceHelper.getInstance(mActivity, "GeneralInfo")
                    .getBoolean("com.cmcc.hemuyi.cameraUpdateNotRemind", false);
            if (bNotRemind) {
                LogUtil.debug(TAG, "Do not remind to update camera version");
            } else if (updateItemList.size() > 0) {
                if (mGeneralDialog != null) {
                    mGeneralDialog.dismiss();
                    mGeneralDialog = null;
                }
                mGeneralDialog = new MaterialDialog.MaterialDialogBuilder(mActivity)
                        .customView(R.layout.dialog_camera_update, false)
                        .cancelable(false)
                        .negativeText(R.string.dialog_btn_not_remind)
                        .negativeColorRes(R.color.clr_grey_12)
                        .positiveText(R.string.dialog_btn_update_right_now)
                        .neutralText(R.string.dialog_btn_close)
                        .neutralColorRes(R.color.clr_grey_12)
                        .callback(new MaterialDialog.MaterialDialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                for (CameraInfo i : updateItemList) {
                                    i.startUpdate();
                                }

                                updateCameraItems();
                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                                PreferenceHelper.getInstance(mActivity, "GeneralInfo")
                                        .putBoolean("com.cmcc.hemuyi.cameraUpdateNotRemind", true)
                                        .commit();
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                                UpdateManager.setRemindLater(true);
                            }
                        })
                        .show();

                View view = mGeneralDialog.getCustomView();
                ListView lv = (ListView) view.findViewById(R.id.dialog_camera_update_lv);
                lv.setAdapter(new CameraUpdateInfoAdapter(updateCameraList));
            }
        } else {
            if (mGeneralDialog != null) {
                mGeneralDialog.dismiss();
                mGeneralDialog = null;
            }
            if (item.isMandatoryUpdate()) {
                mGeneralDialog = new MaterialDialog.MaterialDialogBuilder(mActivity)
                        .customView(R.layout.dialog_camera_update, false)
                        .cancelable(false)
                        .positiveText(R.string.upgrade)
                        .callback(new MaterialDialog.MaterialDialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                item.startUpdate();
                                updateCameraItems();
                                mGeneralDialog.dismiss();
                                mGeneralDialog = null;
                            }
                        })
                        .show();
            } else {
                mGeneralDialog = new MaterialDialog.MaterialDialogBuilder(mActivity)
                        .customView(R.layout.dialog_camera_update, false)
                        .cancelable(false)
                        .positiveText(R.string.upgrade)
                        .negativeText(R.string.cancel)
                        .callback(new MaterialDialog.MaterialDialogCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                item.startUpdate();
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
            updateItemList.clear();
            updateItemList.add(item);
            ListView lv = (ListView) view.findViewById(R.id.dialog_camera_update_lv);
            lv.setAdapter(new CameraUpdateInfoAdapter(updateItemList));
        }
    }


    class CameraUpdateInfoAdapter extends BaseAdapter {
        private ArrayList<CameraInfo> updateItemList = new ArrayList<CameraInfo>();

        public CameraUpdateInfoAdapter(ArrayList<CameraInfo> updateItemList) {
            synchronized (this.updateItemList) {
                if (updateItemList != null) {
                    this.updateItemList.clear();
                    this.updateItemList.addAll(updateItemList);
                }
            }
        }

        @Override
        public int getCount() {

            return updateItemList.size();
        }

        @Override
        public CameraInfo getItem(int i) {

            return updateItemList.get(i);
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(mActivity).inflate(R.layout.item_camera_update_info, viewGroup, false);
            }

            TextView name = (TextView) view.findViewById(R.id.item_camera_update_device_name);
            name.setText(String.format(getString(R.string.dialog_update_device), getItem(i).getName()));
            CameraUpdateInfo info = getItem(i).getUpdateInfo();
            if (info != null) {
                TextView content = (TextView) view.findViewById(R.id.item_camera_update_content);
                content.setText(info.getDescription());
            }

            return view;
        }
    }

    private void showOptionalUpgradeFailed(final CameraInfo camerainfo){
        if(camerainfo != null){
            if (mGeneralDialog != null) {
                mGeneralDialog.dismiss();
                mGeneralDialog = null;
            }

            camerainfo.clearUpdateProgress();
            mGeneralDialog = new MaterialDialog.MaterialDialogBuilder(mActivity)
                    .title(R.string.camera_setting_motionregion_more_tile)
                    .contentRes(R.string.update_camera_failed)
                    .positiveText(R.string.try_again)
                    .negativeText(R.string.later)
                    .callback(new MaterialDialog.MaterialDialogCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            mGeneralDialog.dismiss();
                            mGeneralDialog = null;
                            camerainfo.startUpdate();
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

    private void showMandatoryUpgradeFailed(final CameraInfo camerainfo){

        if(alertMandoratyFailedDialog != null)alertMandoratyFailedDialog.dismiss();

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View twoBtnsUpdateFailedview = inflater.inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);

        if (twoBtnsUpdateFailedview != null && camerainfo != null) {
            camerainfo.clearUpdateProgress();
            alertMandoratyFailedDialog = DialogUtils.createBuilder(mActivity)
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
                    camerainfo.startUpdate();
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
        if (queryNoticeBeans != null && queryNoticeBeans.size() > 0) {
            mMsgTipTv.setText(queryNoticeBeans.get(0).data.msg + " >>");
            mMsgLl.setTag(queryNoticeBeans.get(0));
        }
    }

    @Override
    public void showQueryUnReadMessageNumber(QueryUnReadMessageNumberRsp response) {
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
        } else if (AndLinkManager.isPersonalizeEnabled()) {
            PreferenceHelper prefs = PreferenceHelper.getInstance(mActivity, "GeneralInfo");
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
        updateHomeSceneData();
    }

    public void goUnreadRequest() {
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
