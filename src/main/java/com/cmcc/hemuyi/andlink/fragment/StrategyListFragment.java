/*
 * Shows one automation mode's detail screen: a header whose background, thumbnail and title bar
 * colour depend on whether the mode is the selected one, plus a list of controlled-device commands
 * and a list of strategies. Data arrives through getStrategyList, whose background query fills
 * mMergeInfoList and, via initCtrlDeviceList, the per-device and flattened command lists behind
 * the two RecyclerView adapters; updateData either starts that query or rebuilds commands from the
 * cached list. Item taps store the chosen strategy, scene, device or command in the base fragment
 * and switch fragments by name. Deletes run as background tasks that patch the local lists on
 * success and post a StatusResult with code 11. Both adapters share one edit mode, entered from
 * the edit label and left through restoreAdapter, and a chain of newbie guides moves a stored
 * counter from 3 to 6.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.event.StatusResult;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.utils.PrefsHelper;
import com.arcsoft.privarex.widget.GuideAlignment;
import com.arcsoft.privarex.widget.GuideShape;
import com.arcsoft.privarex.widget.GuideView;
import com.arcsoft.privarex.widget.GuideViewBuilder;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.AndLinkModeManager;
import com.cmcc.hemuyi.andlink.adapter.ModeCtrlDeviceAdapter;
import com.cmcc.hemuyi.andlink.adapter.StrategyMergeListAdapter;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;
import com.cmcc.hemuyi.andlink.bean.LocalDrawable;
import com.cmcc.hemuyi.andlink.bean.ModeControlledDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.SceneTemplateInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyMergeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Relies on StrategyBaseFragment for mActivity, mContext, the displayed mode info, the refresh
 * flag and the shared selection setters read by the fragments it opens.
 */
public class StrategyListFragment extends StrategyBaseFragment {
    private static final String TAG = "StrategyList";

    private TextView tvNoDevice;
    private TextView tvNoStrategy;
    TextView tvModeDesc;
    TextView tvModeSave;

    ModeCtrlDeviceAdapter mCtrlDeviceAdapter;
    /**
     * One entry per controlled device found in deviceInfoMap, each holding its own commands; its
     * size decides whether the no-device prompt shows, and it is passed to setControlledDeviceList
     * so later updateData calls can rebuild from it.
     */
    List<ModeControlledDeviceInfo> mCtrlDeviceList = new ArrayList<ModeControlledDeviceInfo>();
    /**
     * Flattened commands of every listed device, shared by reference with mCtrlDeviceAdapter, so
     * adapter positions index straight into it; each command carries its device id, name and type
     * id once added.
     */
    List<ModeControlledDeviceInfo.Command> mCtrlCommandList = new ArrayList<ModeControlledDeviceInfo.Command>();
    StrategyMergeListAdapter mMergeListAdapter;
    /**
     * Backs mMergeListAdapter by reference, so it is cleared and refilled in place rather than
     * replaced, keeping the adapter on the live data.
     */
    List<StrategyMergeInfo> mMergeInfoList = new ArrayList<StrategyMergeInfo>();
    /**
     * Looked up by a strategy's template id when the strategy is opened; a miss leaves whatever
     * current scene the base fragment already holds.
     */
    Map<String, SceneTemplateInfo> sceneIdInfoMap = new HashMap<String, SceneTemplateInfo>();
    /**
     * Device id to device info, set by initData; it must be set before wrapCtrlDeviceList or
     * initCtrlDeviceList run, and commands whose device id is absent from it are dropped.
     */
    Map<String, AndLinkDeviceInfo> deviceInfoMap = null;

    /**
     * Each task field keeps the running instance so a new request can cancel the earlier one and
     * onStop can cancel all of them.
     */
    BaseAsyncTask<Void, Void, Void> getStrategyDataTask = null;
    BaseAsyncTask<Void, Void, AndLinkManager.SimpleMessage> mDeleteStrategyTask = null;
    private BaseAsyncTask<Void, Void, AndLinkManager.SimpleMessage> mDeleteCtrlDeviceTask = null;
    BaseAsyncTask<Void, Void, AndLinkModeInfo> mGetModeTask = null;
    protected MaterialDialog loadingProgressCircle = null;
    /**
     * Set in the delete task's background step to the device that owns the command being removed,
     * then read in onPostExecute to patch that device's commands.
     */
    ModeControlledDeviceInfo relCtrlInfo = null;

    private RecyclerView strategyListView;
    private RecyclerView modeDeviceList;
    /**
     * Id of the displayed mode, refreshed from getModeInfo in updateData and used by the strategy
     * query, the control-list update and the description query.
     */
    String modeId;

    /**
     * Holds whichever newbie guide is showing, so its next-step button can dismiss it before the
     * next guide is built.
     */
    GuideView mGuideView;

    /**
     * Kept so guide callbacks can still find later anchor views after onCreateView has returned.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.al_fragment_strategy_list, container, false);

        final View bgView = rootView.findViewById(R.id.al_mode_detail_background);
        final View titleBar = rootView.findViewById(R.id.al_mode_detail_title_bar);
        ViewGroup.LayoutParams params = bgView.getLayoutParams();
        int w = DeviceUtils.getScreenWidth(mActivity);
        // The header is sized to the full screen width at a 25:9 ratio with integer division; for
        // example a width of 1080 gives 1080 * 9 / 25 = 388.
        int h = w * 9 / 25;
        // New params are created when the view has none, otherwise the existing ones are edited in
        // place; setLayoutParams then applies either.
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        Logger.debug(TAG, String.format("andlink mode detail bg width:%s,height:%s", params.width, params.height));
        bgView.setLayoutParams(params);

        // 返回上一个界面
        rootView.findViewById(R.id.tv_al_strategy_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackKeyPress();
            }
        });

        TextView titleView = (TextView) rootView.findViewById(R.id.al_mode_title);
        tvModeDesc = (TextView) rootView.findViewById(R.id.al_mode_desc);
        String modeName = getModeInfo().getModelName();
        String modeDesc = getModeInfo().getDescription();
        // A null or empty name or description shows as blank text.
        titleView.setText(TextUtils.isEmpty(modeName) ? "" : modeName);
        tvModeDesc.setText(TextUtils.isEmpty(modeDesc) ? "" : modeDesc);

        // 根据场景状态图片重设顶部背景
        String modeId = AndLinkModeManager.getInstance().getSelectedModeId();
        AndLinkModeInfo info = getModeInfo();
        final ImageView bgImage = (ImageView) rootView.findViewById(R.id.iv_al_mode_detail_bg);
        ImageView thumbView = (ImageView) rootView.findViewById(R.id.al_mode_thumb);
        Drawable defaultDrawable = null;
        Drawable defaultDrawableMin = null;
        String url = null;
        String iconUrl = null;
        // When the displayed mode is the selected one, the on-state local background and on URLs
        // are used, otherwise the off-state ones; the thumbnail fallback is the same local
        // drawable in both branches.
        if (modeId != null && modeId.equals(info.getModelId())) {
            defaultDrawable = getResources().getDrawable(LocalDrawable.getLocalModeOnBackground(info.getModelName()));
            url = info.getBackgroundPicUrlOn();
            defaultDrawableMin = getResources().getDrawable(LocalDrawable.getLocalModeThumb(info.getModelName()));
            iconUrl = info.getIconOnUrl();
        } else {
            defaultDrawable = getResources().getDrawable(LocalDrawable.getLocalModeOffBackground(info.getModelName()));
            url = info.getBackgroundPicUrlOff();
            defaultDrawableMin = getResources().getDrawable(LocalDrawable.getLocalModeThumb(info.getModelName()));
            iconUrl = info.getIconOffUrl();
        }
        // The local background must be a BitmapDrawable for this cast; its pixel at (1, 1), just
        // inside the top-left corner, colours the title bar so it matches the header before any
        // remote image loads.
        BitmapDrawable bitDrawableDefault = (BitmapDrawable) defaultDrawable;
        int pixel = bitDrawableDefault.getBitmap().getPixel(1, 1);
        Logger.debug(TAG, String.format("andlink pixel default:%x", pixel));
        titleBar.setBackgroundColor(pixel);

        // 加载背景图片
        if (!TextUtils.isEmpty(url)) {
            Logger.debug(TAG, "andlink pixel url:" + url);
            Glide.with(mContext).load(url).placeholder(defaultDrawable).error(defaultDrawable)
                    .listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure itself, which shows the error
                    // drawable.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable glideDrawable, String model,
                        Target<GlideDrawable> target,
                        boolean isFromMemoryCache, boolean isFirstResource) {
                    // Re-samples pixel (1, 1) from the image view's current drawable, which must
                    // also be a BitmapDrawable, so the title bar follows the header picture.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) bgImage.getDrawable();
                    int pixel = bitmapDrawable.getBitmap().getPixel(1, 1);
                    Logger.debug(TAG, String.format("andlink pixel success:%x", pixel));
                    titleBar.setBackgroundColor(pixel);
                    // Returning false leaves setting the resource into bgImage to Glide.
                    return false;
                }
            }).into(bgImage);
        } else {
            bgImage.setImageDrawable(defaultDrawable);
        }

        // 加载图标图片
        if (!TextUtils.isEmpty(iconUrl)) {
            Glide.with(mContext).load(iconUrl).placeholder(defaultDrawableMin).error(defaultDrawableMin).into(thumbView);
        } else {
            thumbView.setImageDrawable(defaultDrawableMin);
        }

        // The add buttons and the empty-list prompts share one rule: while either adapter is in
        // edit mode a tap only leaves edit mode, otherwise it opens the add-device or
        // scene-template fragment by name.
        rootView.findViewById(R.id.iv_al_mode_device_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCtrlDeviceAdapter.isEditMode() || mMergeListAdapter.isEditMode()) {
                    restoreAdapter();
                } else {
                    showFragment("MODE_ADD_CTRL_DEVICE");
                }
            }
        });
        rootView.findViewById(R.id.iv_al_mode_strategy_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCtrlDeviceAdapter.isEditMode() || mMergeListAdapter.isEditMode()) {
                    restoreAdapter();
                } else {
                    showFragment("SCENE_TEMPLATE_LIST");
                }
            }
        });
        rootView.findViewById(R.id.tv_al_mode_no_ctrl_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCtrlDeviceAdapter.isEditMode() || mMergeListAdapter.isEditMode()) {
                    restoreAdapter();
                } else {
                    showFragment("MODE_ADD_CTRL_DEVICE");
                }
            }
        });
        rootView.findViewById(R.id.tv_al_mode_no_strategy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCtrlDeviceAdapter.isEditMode() || mMergeListAdapter.isEditMode()) {
                    restoreAdapter();
                } else {
                    showFragment("SCENE_TEMPLATE_LIST");
                }
            }
        });
        // The label doubles as an edit toggle: it reads edit normally, switches to the save text
        // while both adapters are editing, and restoreAdapter sets it back.
        tvModeSave = (TextView) rootView.findViewById(R.id.tv_al_mode_save);
        tvModeSave.setText(R.string.edit);
        tvModeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCtrlDeviceAdapter.isEditMode() || mMergeListAdapter.isEditMode()) {
                    restoreAdapter();
                } else {
                    tvModeSave.setText(R.string.al_strategy_save);
                    // Both adapters enter edit mode together, and each needs notifyDataSetChanged
                    // to rebind its rows in the new mode.
                    mCtrlDeviceAdapter.setEditMode(true);
                    mCtrlDeviceAdapter.notifyDataSetChanged();
                    mMergeListAdapter.setEditMode(true);
                    mMergeListAdapter.notifyDataSetChanged();
                }
            }
        });
        tvNoDevice = (TextView) rootView.findViewById(R.id.tv_al_mode_no_ctrl_device);
        tvNoStrategy = (TextView) rootView.findViewById(R.id.tv_al_mode_no_strategy);

        strategyListView = (RecyclerView) rootView.findViewById(R.id.rv_al_strategy_list);
        // Adapters are built around the member lists before updateData runs, because updateData
        // and getStrategyList only notify them after changing those lists.
        mMergeListAdapter = new StrategyMergeListAdapter(mContext, mMergeInfoList, mStrategyListItemCallback);
        strategyListView.setAdapter(mMergeListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        strategyListView.setLayoutManager(layoutManager);
        strategyListView.setNestedScrollingEnabled(false);

        modeDeviceList = (RecyclerView) rootView.findViewById(R.id.rv_al_mode_device_list);
        mCtrlDeviceAdapter = new ModeCtrlDeviceAdapter(mContext, mCtrlCommandList, modeDeviceListCallback);
        modeDeviceList.setAdapter(mCtrlDeviceAdapter);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        modeDeviceList.setLayoutManager(layoutManager1);
        modeDeviceList.setNestedScrollingEnabled(false);

        // Order matters: initData must fill deviceInfoMap before updateData rebuilds commands; the
        // prompt visibility reflects the lists as they are now, and an async refresh sets it again
        // when it finishes.
        initData();
        updateData();
        updateListNoItemBackground();
        // Starts the guide chain, which shows only when the stored guide counter is 3.
        showAutoActionNewbieGuide(rootView.findViewById(R.id.rl_auto_mode_action));

        return rootView;
    }

    private void initData() {
        // Takes the device map from the device manager; both list builders filter and label
        // commands against it.
        deviceInfoMap = AndLinkDeviceManager.getInstance().getDevicesById();
    }

    @Override
    protected void updateData() {
        modeId = getModeInfo().getModelId();
        // Clearing the current strategy, scene and command means the next fragment opened starts
        // with none unless an item tap sets them again.
        setCurrentStrategyInfo(null);
        setCurrentSceneInfo(null);
        setCurrentCtrlCommand(null);
        // With the refresh flag set, everything reloads from the server; otherwise the cached
        // controlled device list is flattened again and both adapters leave edit mode without a
        // query.
        if (isNeedRefresh()) {
            getStrategyList();
        } else {
            if (mMergeListAdapter != null) {
                mMergeListAdapter.setEditMode(false);
                mMergeListAdapter.notifyDataSetChanged();
            }
            if (getControlledDeviceList() != null) {
                // wrapCtrlDeviceList rebuilds only mCtrlCommandList, leaving mCtrlDeviceList as it
                // is.
                wrapCtrlDeviceList(getControlledDeviceList());
                if (mCtrlDeviceAdapter != null) {
                    mCtrlDeviceAdapter.setEditMode(false);
                    mCtrlDeviceAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Strategy list callbacks; the position is the adapter index into mMergeInfoList.
     */
    private StrategyMergeListAdapter.StrategyListItemCallback mStrategyListItemCallback = new StrategyMergeListAdapter.StrategyListItemCallback() {
        @Override public void onItemClick(int position) {
            // While editing, a tap only leaves edit mode and opens nothing.
            if (mCtrlDeviceAdapter.isEditMode() || mMergeListAdapter.isEditMode()) {
                restoreAdapter();
                return;
            }
            StrategyMergeInfo info = mMergeInfoList.get(position);
            // Only StrategyInfo entries set a current strategy and scene; any other merge entry
            // opens the detail fragment with nothing set here.
            if (info instanceof StrategyInfo) {
                // The copy returned by StrategyInfo.deepCopy, not the list entry itself, becomes
                // the current strategy.
                StrategyInfo copyInfo = StrategyInfo.deepCopy((StrategyInfo) info);
                setCurrentStrategyInfo(copyInfo);
                String sceneId = ((StrategyInfo) info).getTemplateId();
                if (!TextUtils.isEmpty(sceneId)) {
                    SceneTemplateInfo sceneInfo = sceneIdInfoMap.get(sceneId);
                    if (sceneInfo != null) setCurrentSceneInfo(sceneInfo);
                }
            }
            showFragment("STRATEGY_ADD_DETAIL");
        }

        @Override public void onItemDelete(int position) {
            StrategyMergeInfo info = mMergeInfoList.get(position);
            // Only StrategyInfo entries can be deleted, and the server call is keyed by strategy
            // id.
            if (info instanceof StrategyInfo) {
                deleteStrategyInfo(((StrategyInfo) info).getStrategyId());
            }
        }
    };

    /**
     * Controlled-command callbacks; the position indexes mCtrlCommandList.
     */
    private ModeCtrlDeviceAdapter.ModeDeviceListItemCallback modeDeviceListCallback = new
            ModeCtrlDeviceAdapter.ModeDeviceListItemCallback() {
                @Override public void onItemClick(int position) {
                    if (mCtrlDeviceAdapter.isEditMode() || mMergeListAdapter.isEditMode()) {
                        restoreAdapter();
                        return;
                    }
                    ModeControlledDeviceInfo.Command info = mCtrlCommandList.get(position);
                    // Commands reach the list only when their device id is in deviceInfoMap, so
                    // this lookup normally finds the device for the editor.
                    AndLinkDeviceInfo deviceInfo = deviceInfoMap.get(info.getDeviceId());
                    setCurrentDeviceInfo(deviceInfo);
                    setCurrentCtrlCommand(info);
                    // these two parameters are edited in the hub settings web page
                    if (info.getParamId() != null && (info.getParamId().equals("2418696189c14dab88c45236ea50a078") || info
                            .getParamId().equals("cc512a15b9d44594a6267ff009283a91"))) {
                        showFragment("HUB_SETTING_WEB_VIEW");
                    } else {
                        showFragment("ADD_CTRL_DEVICE_PARAM_VALUE");
                    }
                }

                @Override public void onItemDelete(int position) {
                    // Deletion goes through the server first, and the local lists change only
                    // after it succeeds.
                    deleteModeCtrlCommand(position);
                }
            };

    @Override
    protected void updateViews() {
        // Only the empty-list prompts are refreshed here.
        updateListNoItemBackground();
    }

    private void getStrategyList() {
        // Cancels any earlier query so only the latest result writes to the lists.
        if (getStrategyDataTask != null) {
            getStrategyDataTask.cancel(true);
            getStrategyDataTask = null;
        }
        getStrategyDataTask = new BaseAsyncTask<Void, Void, Void>() {
            private List<StrategyInfo> parsedList;
            private List<ModeControlledDeviceInfo> parsedCtrlDeviceList;

            @Override protected void onPreExecute() {
                showProgressCircle(null, getString(R.string.loading_message), false);
            }

            @Override protected Void doInBackground(Void... params) {
                // One JSON response feeds both parsers, so strategies and controlled devices come
                // from the same server request.
                String queryJson = AndLinkManager.queryStrategyData("", modeId,
                        "1",
                        "", 1, 1000);
                parsedList = StrategyInfo.parseQueryList(queryJson);
                parsedCtrlDeviceList = ModeControlledDeviceInfo
                        .parseQueryList(queryJson);
                return null;
            }

            @Override protected void onPostExecute(Void aVoid) {
                hideProgressCircle();
                // A null parse result leaves the existing list untouched rather than clearing it,
                // so a failed query keeps the old content on screen.
                if (parsedList != null) {
                    mMergeInfoList.clear();
                    mMergeInfoList.addAll(parsedList);
                }
                if (parsedCtrlDeviceList != null) {
                    initCtrlDeviceList(parsedCtrlDeviceList);
                }
                if (mMergeListAdapter != null) {
                    mMergeListAdapter.notifyDataSetChanged();
                }
                if (mCtrlDeviceAdapter != null) {
                    Logger.debug(TAG, "andlink ctrl device adapter notify data size: " +
                            mCtrlDeviceAdapter.getItemCount());
                    mCtrlDeviceAdapter.notifyDataSetChanged();
                }
                Logger.debug(TAG, "andlink refresh StrategyList");
                // Clearing the flag makes the next updateData reuse the cached controlled device
                // list instead of querying again.
                setNeedRefresh(false);
                updateListNoItemBackground();
                // Dropping the reference marks no query as running, so the next getStrategyList
                // has nothing to cancel.
                getStrategyDataTask = null;
            }
        };
        getStrategyDataTask.execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, so the check guards
        // repeated onStart calls.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels each running task and clears its field, so a later start begins with none
        // pending, then closes any progress dialog.
        EventBus.getDefault().unregister(this);
        if (getStrategyDataTask != null) {
            getStrategyDataTask.cancel(true);
            getStrategyDataTask = null;
        }
        if (mDeleteStrategyTask != null) {
            mDeleteStrategyTask.cancel(true);
            mDeleteStrategyTask = null;
        }
        if (mDeleteCtrlDeviceTask != null) {
            mDeleteCtrlDeviceTask.cancel(true);
            mDeleteCtrlDeviceTask = null;
        }
        if (mGetModeTask != null) {
            mGetModeTask.cancel(true);
            mGetModeTask = null;
        }
        hideProgressCircle();
    }

    @Override
    public void onMenuMoreClick(View anchorView) {
        // Builds a two-entry popup; only the second entry changes state, putting the strategy
        // list, not the device list, into edit mode.
        final ListPopupWindow popupWindow = new ListPopupWindow(mActivity);
        popupWindow.setAnchorView(anchorView);
        List<String> data = new ArrayList<String>();
        data.add(getResources().getString(R.string.al_mode_add_strategy));
        data.add(getResources().getString(R.string.al_mode_edit_strategy));
        popupWindow.setAdapter(
                new ArrayAdapter<String>(mActivity, R.layout.al_mode_menu_item, data));
        // Width is the menu dimension plus 20 pixels.
        popupWindow.setWidth(
                getResources().getDimensionPixelSize(R.dimen.al_mode_menu_width) + 20);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        if (mMergeListAdapter != null) {
                            mMergeListAdapter.setEditMode(true);
                            mMergeListAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                // The popup is dismissed after any choice.
                popupWindow.dismiss();
            }
        });
        popupWindow.show();
    }

    @Override
    public void onBackKeyPress() {
        // Back first leaves edit mode when either adapter is editing; only otherwise does it
        // finish the activity.
        if ((mCtrlDeviceAdapter != null && mCtrlDeviceAdapter.isEditMode()) || (mMergeListAdapter != null && mMergeListAdapter.isEditMode())) {
            restoreAdapter();
        } else {
            mActivity.finish();
        }
        // Runs after either branch: unless the stored switch-mode flag is true, a StatusResult
        // with code 8 is posted.
        PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
        if (!prefs.get("com.cmcc.hemuyi.SettingSwitchMode", false))
            EventBus.getDefault().post(new StatusResult(8));
    }

    @Override
    public void showProgressCircle(String title, String message, boolean showCancel) {
        // Any earlier dialog is dismissed first, so loadingProgressCircle refers to the one
        // indeterminate dialog showing.
        hideProgressCircle();
        loadingProgressCircle = new MaterialDialogBuilder(mActivity).progress(true, 0).show();
    }

    @Override
    public void hideProgressCircle() {
        // The null check makes repeated calls do nothing after the first.
        if (loadingProgressCircle != null) {
            loadingProgressCircle.dismiss();
            loadingProgressCircle = null;
        }
    }

    /**
     * Delivered on the main thread, so updateModeDesc can start its task and touch views; code 11,
     * which both delete tasks post, reloads the description, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(StatusResult event) {
        switch (event.getCode()) {
            case 11:
                updateModeDesc();
                break;
            default:
                break;
        }
    }

    final void updateListNoItemBackground() {
        // The device prompt depends on mCtrlDeviceList, the per-device list, and the strategy
        // prompt on mMergeInfoList; for example, once the last command of the last device is
        // deleted, mCtrlDeviceList is empty and the prompt shows.
        if (mCtrlDeviceList.size() < 1) {
            tvNoDevice.setVisibility(View.VISIBLE);
        } else {
            tvNoDevice.setVisibility(View.GONE);
        }
        if (mMergeInfoList.size() < 1) {
            tvNoStrategy.setVisibility(View.VISIBLE);
        } else {
            tvNoStrategy.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds only the flattened command list from deviceList, skipping devices missing from
     * deviceInfoMap; mCtrlDeviceList is not touched.
     */
    private void wrapCtrlDeviceList(List<ModeControlledDeviceInfo> deviceList) {
        mCtrlCommandList.clear();
        for (ModeControlledDeviceInfo info : deviceList) {
            if (deviceInfoMap.containsKey(info.getDeviceId())) {
                AndLinkDeviceInfo deviceInfo = deviceInfoMap.get(info.getDeviceId());
                // The commands are the same objects held in deviceList, so the device id, name and
                // type id stamped here also appear there.
                for (ModeControlledDeviceInfo.Command command : info.getCommands()) {
                    command.setDeviceId(info.getDeviceId());
                    command.setDeviceName(deviceInfo.getDeviceName());
                    command.setDeviceTypeId(deviceInfo.getDeviceTypeId());
                    mCtrlCommandList.add(command);
                }
            }
        }
    }

    /**
     * Runs on the main thread when getStrategyDataTask completes. It rebuilds both the flat command list
     * and the per-device list from the query result, then publishes the per-device list through
     * setControlledDeviceList. updateData reuses that list later without querying again.
     */
    final void initCtrlDeviceList(List<ModeControlledDeviceInfo> deviceList) {
        // Both lists are cleared in place because each is shared with an adapter or the base
        // fragment.
        mCtrlCommandList.clear();
        mCtrlDeviceList.clear();
        for (ModeControlledDeviceInfo info : deviceList) {
            // A device missing from deviceInfoMap is left out of both lists, so its commands are
            // neither shown nor counted.
            if (deviceInfoMap.containsKey(info.getDeviceId())) {
                AndLinkDeviceInfo deviceInfo = deviceInfoMap.get(info.getDeviceId());
                for (ModeControlledDeviceInfo.Command command : info.getCommands()) {
                    command.setDeviceId(info.getDeviceId());
                    command.setDeviceName(deviceInfo.getDeviceName());
                    command.setDeviceTypeId(deviceInfo.getDeviceTypeId());
                    mCtrlCommandList.add(command);
                }
                mCtrlDeviceList.add(info);
            }
        }
        setControlledDeviceList(mCtrlDeviceList);
    }

    final void deleteStrategyInfo(final String strategyId) {
        // Cancels an earlier delete, so only the newest request's result is applied.
        if (mDeleteStrategyTask != null) {
            mDeleteStrategyTask.cancel(true);
            mDeleteStrategyTask = null;
        }
        mDeleteStrategyTask = new BaseAsyncTask<Void, Void, AndLinkManager.SimpleMessage>() {
            @Override protected void onPreExecute() {
                showProgressCircle(null, getString(R.string.loading_message), false);
            }

            @Override protected AndLinkManager.SimpleMessage doInBackground(Void... params) {
                return AndLinkManager.deleteStrategy(strategyId);
            }

            @Override protected void onPostExecute(AndLinkManager.SimpleMessage message) {
                hideProgressCircle();
                // Success needs a non-null message with resultCode 0; any other result shows the
                // server message, or a default text when there is none.
                if (message != null && message.resultCode == 0) {
                    Toast.makeText(mContext, R.string.al_strategy_delete_success, Toast
                            .LENGTH_SHORT).show();
                    int index = -1;
                    // The deleted entry is found by a merge id equal to the strategy id; if none
                    // matches, the list stays as is but the success toast and event still go out.
                    for (int i = 0; i < mMergeInfoList.size(); i++) {
                        StrategyMergeInfo info = mMergeInfoList.get(i);
                        if (info.getMergeId() != null && info.getMergeId().equals(strategyId)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        mMergeInfoList.remove(index);
                        mMergeListAdapter.notifyDataSetChanged();
                        updateListNoItemBackground();
                    }
                    // Code 11 also reaches this fragment's own handleEventBus, which reloads the
                    // mode description.
                    EventBus.getDefault().post(new StatusResult(11));
                } else {
                    String errMsg = (message != null && message.resultMsg != null) ? message.resultMsg : getResources()
                            .getString(R.string.al_strategy_delete_failure);
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                }
                mDeleteStrategyTask = null;
            }
        };
        mDeleteStrategyTask.execute();
    }

    final void deleteModeCtrlCommand(final int position) {
        if (mDeleteCtrlDeviceTask != null) {
            mDeleteCtrlDeviceTask.cancel(true);
            mDeleteCtrlDeviceTask = null;
        }
        // The command is captured before the task starts, so the position passed in must still
        // index mCtrlCommandList at that moment.
        final ModeControlledDeviceInfo.Command command = mCtrlCommandList.get(position);
        mDeleteCtrlDeviceTask = new BaseAsyncTask<Void, Void, AndLinkManager.SimpleMessage>() {
            @Override protected void onPreExecute() {
                showProgressCircle(null, getString(R.string.loading_message), false);
            }

            @Override protected AndLinkManager.SimpleMessage doInBackground(Void... params) {
                relCtrlInfo = null;
                // relCtrlInfo ends as the last device in mCtrlDeviceList whose id matches the
                // command's device.
                for (ModeControlledDeviceInfo info : mCtrlDeviceList) {
                    if (info.getDeviceId().equals(command.getDeviceId())) {
                        relCtrlInfo = info;
                    }
                }
                List<ModeControlledDeviceInfo> newList = new ArrayList<ModeControlledDeviceInfo>();
                // Builds the full replacement control list: the owning device is rebuilt with
                // every command except those sharing the deleted command's parameter id, and
                // dropped if none remain, while other devices pass through; for example, a device
                // with parameters p1 and p2 minus p1 is sent with p2 only.
                for (ModeControlledDeviceInfo info : mCtrlDeviceList) {
                    if (relCtrlInfo.getDeviceId().equals(info.getDeviceId())) {
                        ModeControlledDeviceInfo newInfo = new ModeControlledDeviceInfo();
                        newInfo.setDeviceId(relCtrlInfo.getDeviceId());
                        newInfo.setDeviceUrl(relCtrlInfo.getDeviceUrl());
                        newInfo.setCommands(new ArrayList<ModeControlledDeviceInfo.Command>());
                        for (ModeControlledDeviceInfo.Command c : info.getCommands()) {
                            if (!c.getParamId().equals(command.getParamId())) {
                                newInfo.getCommands().add(c);
                            }
                        }
                        if (newInfo.getCommands().size() > 0) newList.add(newInfo);
                    } else {
                        newList.add(info);
                    }
                }
                // The whole remaining list is serialised and sent with the mode id in one update
                // call.
                String commands = StrategyInfo.objectToStr(newList);
                Logger.debug(TAG, "andlink delete controlled device:" + commands);
                AndLinkManager.SimpleMessage message = AndLinkManager.updateDeviceControlList
                        (modeId, commands);
                return message;
            }

            @Override protected void onPostExecute(AndLinkManager.SimpleMessage message) {
                hideProgressCircle();
                if (message != null && message.resultCode == 0) {
                    // On success the local lists are patched to match what was sent: the command
                    // leaves its device, the device leaves mCtrlDeviceList once empty, and the
                    // flattened entry at position is removed.
                    relCtrlInfo.getCommands().remove(command);
                    if (relCtrlInfo.getCommands().size() < 1) {
                        mCtrlDeviceList.remove(relCtrlInfo);
                    }
                    mCtrlCommandList.remove(position);
                    mCtrlDeviceAdapter.notifyDataSetChanged();
                    updateListNoItemBackground();
                    EventBus.getDefault().post(new StatusResult(11));
                } else {
                    // Failure shows the server message, or a default update-failure text when
                    // there is none, and leaves the lists unchanged.
                    String errMsg = (message != null && message.resultMsg != null) ? message.resultMsg : getResources()
                            .getString(R.string.al_strategy_update_mode_controlled_device_failure);
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        };
        mDeleteCtrlDeviceTask.execute();
    }

    final void restoreAdapter() {
        // Resets the edit label every time and redraws only the adapters that were editing.
        tvModeSave.setText(R.string.edit);
        if (mMergeListAdapter.isEditMode()) {
            mMergeListAdapter.setEditMode(false);
            mMergeListAdapter.notifyDataSetChanged();
        }
        if (mCtrlDeviceAdapter.isEditMode()) {
            mCtrlDeviceAdapter.setEditMode(false);
            mCtrlDeviceAdapter.notifyDataSetChanged();
        }
    }

    private void updateModeDesc() {
        // Cancels an earlier description query so only the latest result is applied.
        if (mGetModeTask != null) {
            mGetModeTask.cancel(true);
            mGetModeTask = null;
        }
        mGetModeTask = new BaseAsyncTask<Void, Void, AndLinkModeInfo>() {
            @Override protected void onPreExecute() {
            }

            @Override protected AndLinkModeInfo doInBackground(Void... params) {
                return AndLinkModeManager.getInstance().queryModeInfo(modeId);
            }

            @Override protected void onPostExecute(AndLinkModeInfo modeInfo) {
                if (modeInfo != null) {
                    // A result with a null id or an id other than modeId is ignored without a
                    // toast.
                    if (modeInfo.getModelId() != null && modeInfo.getModelId().equals(modeId)) {
                        // The description is written into the shared mode info first, so later
                        // getModeInfo readers see it, then shown and posted with code 10 along
                        // with the fetched info.
                        getModeInfo().setDescription(modeInfo.getDescription());
                        String modeDesc = getModeInfo().getDescription();
                        tvModeDesc.setText(TextUtils.isEmpty(modeDesc) ? "" : modeDesc);
                        EventBus.getDefault().post(new StatusResult(10, modeInfo));
                    }
                } else {
                    Toast.makeText(mContext, R.string.al_mode_update_desc_failure, Toast
                            .LENGTH_SHORT).show();
                }
                mGetModeTask = null;
            }
        };
        mGetModeTask.execute();
    }

    /**
     * Guides run as a chain keyed on one stored counter: at 3 this shows the action guide, its
     * next-step tap stores 4 and calls showAutoStrategyNewbieGuide, which shows at 4 and stores 5,
     * then showAutoEndNewbieGuide shows at 5 and stores 6; any value other than 3 shows nothing
     * here.
     */
    private void showAutoActionNewbieGuide(View anchorView) {
        final PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
        int guideNum = prefs.get("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 0);
        if (guideNum == 3) {
            View guideContentView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.al_guide_view_auto_action, null);
            mGuideView = GuideViewBuilder.newInstance(getActivity())
                    .setTargetView(anchorView)
                    .setCustomGuideView(guideContentView)
                    .setDirection(GuideAlignment.BOTTOM)
                    .setShape(GuideShape.RECTANGULAR)
                    .setRadius(10)
                    .setOffset(0, getResources().getDimensionPixelSize(R.dimen.al_tip_auto_action_offsetY))
                    .setCancelable(true)
                    .build();
            guideContentView.findViewById(R.id.iv_next_step).setOnClickListener(new View
                            .OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideView.dismiss();
                    // The counter is committed before the next guide reads it, so that check sees
                    // 4.
                    prefs.put("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 4).commit();
                    showAutoStrategyNewbieGuide(rootView.findViewById(R.id.rl_auto_mode_strategy));
                }
            });
            mGuideView.show();
        }
    }

    /**
     * Shown only when the counter is 4, with the same builder settings as the first guide apart
     * from its layout and vertical offset.
     */
    final void showAutoStrategyNewbieGuide(View anchorView) {
        final PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
        int guideNum = prefs.get("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 0);
        if (guideNum == 4) {
            View guideContentView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.al_guide_view_auto_strategy, null);
            mGuideView = GuideViewBuilder.newInstance(getActivity())
                    .setTargetView(anchorView)
                    .setCustomGuideView(guideContentView)
                    .setDirection(GuideAlignment.BOTTOM)
                    .setShape(GuideShape.RECTANGULAR)
                    .setRadius(10)
                    .setOffset(0, getResources().getDimensionPixelSize(R.dimen.al_tip_auto_strategy_offsetY))
                    .setCancelable(true)
                    .build();
            guideContentView.findViewById(R.id.iv_next_step).setOnClickListener(new View
                            .OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideView.dismiss();
                    // Stores 5 before showAutoEndNewbieGuide reads it.
                    prefs.put("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 5).commit();
                    showAutoEndNewbieGuide(rootView.findViewById(R.id.guide_anchor_view));
                }
            });
            mGuideView.show();
        }
    }

    /**
     * Last guide in the chain, anchored to the guide anchor view with a zero corner radius; its
     * button stores 6, which none of the three checks match, so no guide in this chain shows
     * again.
     */
    final void showAutoEndNewbieGuide(View anchorView) {
        final PrefsHelper prefs = PrefsHelper.open(mActivity, "GeneralInfo");
        int guideNum = prefs.get("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 0);
        if (guideNum == 5) {
            View guideContentView = LayoutInflater.from(getActivity()).inflate(R.layout
                    .al_guide_view_auto_end, null);
            mGuideView = GuideViewBuilder.newInstance(getActivity())
                    .setTargetView(anchorView)
                    .setCustomGuideView(guideContentView)
                    .setDirection(GuideAlignment.BOTTOM)
                    .setShape(GuideShape.RECTANGULAR)
                    .setRadius(0)
                    .setOffset(0, getResources().getDimensionPixelSize(R.dimen.al_tip_auto_action_offsetY))
                    .setCancelable(true)
                    .build();
            guideContentView.findViewById(R.id.iv_next_step).setOnClickListener(new View
                            .OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideView.dismiss();
                    prefs.put("com.cmcc.hemuyi.ShowAutomationNewbieGuide", 6).commit();
                }
            });
            mGuideView.show();
        }
    }
}
