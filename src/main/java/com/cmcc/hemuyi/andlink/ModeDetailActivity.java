/*
 * Hosts one container in which strategy and mode editing fragments are swapped by string tag, and
 * acts as the callback object those fragments use to share state. On create it reads the mode info
 * from the intent extras, starts a background device-list load with a progress dialog, and adds
 * the strategy list fragment. Navigation goes through showFragment, which hides the current
 * fragment, shows or lazily creates the fragment for a tag, and then adjusts the top bar through
 * updateTitle. Back, more and save clicks are routed by the current fragment's tag. The
 * getter/setter pairs hold the strategy, condition, action, device, parameter and command that one
 * fragment sets and a later one reads.
 */
package com.cmcc.hemuyi.andlink;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.privarex.materialdialog.MaterialDialog;
import com.privarex.materialdialog.MaterialDialogBuilder;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo.DeviceParam;
import com.cmcc.hemuyi.andlink.bean.AndLinkModeInfo;
import com.cmcc.hemuyi.andlink.bean.ModeControlledDeviceInfo;
import com.cmcc.hemuyi.andlink.bean.ModeControlledDeviceInfo.Command;
import com.cmcc.hemuyi.andlink.bean.SceneTemplateInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRuleAction;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo.StrategyRuleCondition;
import com.cmcc.hemuyi.andlink.fragment.AddCtrlDeviceParamFragment;
import com.cmcc.hemuyi.andlink.fragment.AddCtrlDeviceParamValueFragment;
import com.cmcc.hemuyi.andlink.fragment.AddStrategyDeviceParamFragment;
import com.cmcc.hemuyi.andlink.fragment.AddStrategyDeviceParamValueFragment;
import com.cmcc.hemuyi.andlink.fragment.HubSettingWebViewFragment;
import com.cmcc.hemuyi.andlink.fragment.ModeAddCtrlDeviceFragment;
import com.cmcc.hemuyi.andlink.fragment.SceneTemplateListFragment;
import com.cmcc.hemuyi.andlink.fragment.StrategyAddDetailFragment;
import com.cmcc.hemuyi.andlink.fragment.StrategyAddDeviceActionFragment;
import com.cmcc.hemuyi.andlink.fragment.StrategyAddDeviceListFragment;
import com.cmcc.hemuyi.andlink.fragment.StrategyBaseFragment;
import com.cmcc.hemuyi.andlink.fragment.StrategyBaseFragment.ModeFragmentCallback;
import com.cmcc.hemuyi.andlink.fragment.StrategyListFragment;

import java.util.List;

public class ModeDetailActivity extends Activity implements ModeFragmentCallback {
    private static final String TAG = "ModeDetailActivity";
    /**
     * Intent extra key under which the caller must put a Parcelable AndLinkModeInfo; initData
     * reads the extras without a null check, so the activity needs this value to start.
     */
    public static String MODE_INFO = "com.cmcc.hemuyi.andlink.mode_info";
    private MaterialDialog loadingProgressCircle = null;
    /**
     * The fragment shown in the container. Its tag drives back, more and save routing, and it is
     * set from initViews onward.
     */
    private Fragment currentFragment;
    private FragmentManager mManager;
    private AndLinkModeInfo modeInfo = null;
    private TextView tvBack;
    private ImageButton ibMore;
    private TextView tvSave;
    private View rlTopBar;
    /**
     * With the scene, device, parameter, condition, action, command, flag and list fields below,
     * this holds hand-off state that fragments write and read through the callback methods; the
     * activity only stores these values and never acts on them.
     */
    private StrategyInfo mCurrentStrategyInfo = null;
    private SceneTemplateInfo mCurrentSceneInfo = null;
    private DeviceParam mDeviceParam = null;
    /**
     * Stays true until a fragment calls setEditCondition.
     */
    private boolean mIsEditCondition = true;
    private AndLinkDeviceInfo deviceInfo; // 当前的设备
    /**
     * Starts true, so the first fragment that checks isNeedRefresh sees a refresh requested.
     */
    private boolean mIsNeedRefresh = true;
    private boolean mIsFromAddDetail = false;
    private List<ModeControlledDeviceInfo> modeControlledDeviceInfoList = null;
    /**
     * Handle to the running device-list load. It is nulled on completion or cancel, so
     * loadDeviceList and onStop can tell whether a task is still live.
     */
    BaseAsyncTask<Void, Void, List<AndLinkDeviceInfo>> mDeviceListTask = null;
    StrategyRuleCondition mCondition = null;
    StrategyRuleAction mAction = null;
    private Command mCommand = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_activity_mode_detail);
        // initData must run before initViews, because initViews reads modeInfo for the title text.
        initData();
        initViews();
    }

    private void initData() {
        mManager = this.getFragmentManager();
        modeInfo = (AndLinkModeInfo) this.getIntent().getExtras().getParcelable(MODE_INFO);
        // The load starts before the first fragment is added. Its result is not stored by this
        // activity.
        loadDeviceList();
    }

    private void initViews() {
        rlTopBar = findViewById(R.id.mode_detail_rl_top_bar);
        tvBack = (TextView) findViewById(R.id.tv_al_mode_detail_back);
        tvBack.setText(modeInfo.getModelName());

        ibMore = (ImageButton) findViewById(R.id.ib_al_mode_detail_more);
        tvSave = (TextView) findViewById(R.id.tv_al_strategy_save);
        // The first list fragment is added directly rather than through showFragment, under the
        // same tag that showFragment looks up, so a later showFragment("STRATEGY_LIST") re-shows
        // this instance instead of creating a new one.
        StrategyListFragment fragment = new StrategyListFragment();
        fragment.setModeFragmentCallback(this);
        currentFragment = fragment;
        FragmentTransaction transaction = mManager.beginTransaction();
        transaction.add(R.id.al_mode_fragment_container, fragment, "STRATEGY_LIST");
        transaction.commit();
        updateTitle("STRATEGY_LIST");
    }

    /**
     * 预加载设备列表
     */
    private void loadDeviceList() {
        // Cancels any earlier load first, so only one task at a time owns the progress dialog and
        // this field.
        if (mDeviceListTask != null) {
            mDeviceListTask.cancel(true);
            mDeviceListTask = null;
        }
        mDeviceListTask = new BaseAsyncTask<Void, Void, List<AndLinkDeviceInfo>>() {
            @Override
            protected void onPreExecute() {
                showProgressCircle(null, getString(R.string.loading_message), false);
            }

            @Override
            protected List<AndLinkDeviceInfo> doInBackground(Void... params) {
                // Uses the devices already known to be online, and asks the manager to refresh
                // only when that list is null or empty; the result is returned as is and may still
                // be null or empty.
                List<AndLinkDeviceInfo> infos = AndLinkDeviceManager.getInstance().getOnlineDevices();
                if (infos == null || infos.isEmpty()) {
                    infos = AndLinkDeviceManager.getInstance().refreshDevices();
                }
                return infos;
            }

            @Override
            protected void onPostExecute(List<AndLinkDeviceInfo> result) {
                hideProgressCircle();
                // Clearing the field marks the load as finished, so onStop does not try to cancel
                // it.
                mDeviceListTask = null;
            }
        };
        mDeviceListTask.execute();
    }

    public void onMenuMoreClick(View view) {
        // Only the list and add-detail screens receive the more click; for any other tag the click
        // does nothing.
        if (currentFragment.getTag().equals("STRATEGY_LIST")) {
            ((StrategyListFragment) currentFragment).onMenuMoreClick(view);
        } else if (currentFragment.getTag().equals("STRATEGY_ADD_DETAIL")) {
            ((StrategyAddDetailFragment) currentFragment).onMenuMoreClick(view);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping cancels an unfinished load and drops the dialog, so neither outlives the
        // visible activity.
        if (mDeviceListTask != null) {
            mDeviceListTask.cancel(true);
            mDeviceListTask = null;
        }
        hideProgressCircle();
    }

    @Override
    public void onBackPressed() {
        // Each tag either lets its fragment handle back itself or maps to a fixed parent screen.
        // The device list returns to add-detail, the controlled-device and template lists return
        // to the strategy list, and the two parameter screens return to their device lists. Any
        // other tag falls through to the default back handling, which finishes the activity.
        if (currentFragment.getTag().equals("STRATEGY_LIST")) {
            ((StrategyListFragment) currentFragment).onBackKeyPress();
        } else if (currentFragment.getTag().equals("STRATEGY_ADD_DETAIL")) {
            ((StrategyAddDetailFragment) currentFragment).onBackKeyPress();
        } else if (currentFragment.getTag().equals("STRATEGY_ADD_DEVICE_LIST")) {
            showFragment("STRATEGY_ADD_DETAIL");
        } else if (currentFragment.getTag().equals("STRATEGY_ADD_DEVICE_ACTION")) {
            ((StrategyAddDeviceActionFragment) currentFragment).onBackKeyPress();
        } else if (currentFragment.getTag().equals("MODE_ADD_CTRL_DEVICE")) {
            showFragment("STRATEGY_LIST");
        } else if (currentFragment.getTag().equals("SCENE_TEMPLATE_LIST")) {
            showFragment("STRATEGY_LIST");
        } else if (currentFragment.getTag().equals("ADD_CTRL_DEVICE_PARAM")) {
            showFragment("MODE_ADD_CTRL_DEVICE");
        } else if (currentFragment.getTag().equals("ADD_CTRL_DEVICE_PARAM_VALUE")) {
            ((AddCtrlDeviceParamValueFragment) currentFragment).onBackKeyPress();
        }else if (currentFragment.getTag().equals("ADD_STRATEGY_DEVICE_PARAM")) {
            showFragment("STRATEGY_ADD_DEVICE_LIST");
        } else if (currentFragment.getTag().equals("ADD_STRATEGY_DEVICE_PARAM_VALUE")) {
            ((AddStrategyDeviceParamValueFragment) currentFragment).onBackKeyPress();
        }else if (currentFragment.getTag().equals("HUB_SETTING_WEB_VIEW")) {
            ((HubSettingWebViewFragment) currentFragment).onBackKeyPress();
        } else {
            super.onBackPressed();
        }
    }

    public void onBackKeyClick(View view) {
        // On the strategy list, the top-bar back closes the activity directly instead of going
        // through onBackPressed, which would hand the key to the list fragment.
        if (currentFragment.getTag().equals("STRATEGY_LIST")) {
            finish();
        } else {
            onBackPressed();
        }
    }

    public void onMenuSaveClick(View view) {
        // Save is forwarded only to the screens that own a save action; for other tags the click
        // does nothing.
        if (currentFragment.getTag().equals("STRATEGY_ADD_DETAIL")) {
            ((StrategyAddDetailFragment) currentFragment).onMenuSaveClick();
        } else if (currentFragment.getTag().equals("STRATEGY_ADD_DEVICE_ACTION")) {
            ((StrategyAddDeviceActionFragment) currentFragment).onMenuSaveClick();
        } else if (currentFragment.getTag().equals("ADD_STRATEGY_DEVICE_PARAM_VALUE")) {
            ((AddStrategyDeviceParamValueFragment) currentFragment).onMenuSaveClick();
        } else if (currentFragment.getTag().equals("ADD_CTRL_DEVICE_PARAM_VALUE")) {
            ((AddCtrlDeviceParamValueFragment) currentFragment).onMenuSaveClick();
        } else if (currentFragment.getTag().equals("HUB_SETTING_WEB_VIEW")) {
            ((HubSettingWebViewFragment) currentFragment).onMenuSaveClick();
        }
    }

    private void updateTitle(String tag) {
        // Each call first resets the bar to its defaults: more and save hidden, save text
        // restored, bar shown. This keeps one screen's settings from carrying over to the next.
        // The text of tvBack is not reset, so tags without a title branch keep the last title
        // shown.
        ibMore.setVisibility(View.GONE);
        tvSave.setText(R.string.al_strategy_save);
        tvSave.setVisibility(View.GONE);
        rlTopBar.setVisibility(View.VISIBLE);
        if (tag.equals("STRATEGY_LIST")) {
            // The strategy list draws without this top bar.
            rlTopBar.setVisibility(View.GONE);
        } else if (tag.equals("STRATEGY_ADD_DETAIL")) {
            tvSave.setVisibility(View.VISIBLE);
        } else if (tag.equals("STRATEGY_ADD_DEVICE_ACTION")) {
            tvSave.setVisibility(View.VISIBLE);
        } else if (tag.equals("STRATEGY_ADD_DEVICE_LIST")) {
            tvBack.setText(R.string.al_strategy_add_device);
        } else if (tag.equals("MODE_ADD_CTRL_DEVICE")) {
            tvBack.setText(R.string.al_strategy_add_mode_controlled_device);
        } else if (tag.equals("SCENE_TEMPLATE_LIST")) {
            tvBack.setText(R.string.al_mode_add_strategy);
        }
    }

    @Override
    public void showFragment(String tag) {
        // Fragments are hidden rather than removed, so a tag that was shown once keeps its
        // instance and state, and findFragmentByTag returns it on the next visit.
        Fragment fragment = mManager.findFragmentByTag(tag);
        FragmentTransaction transaction = mManager.beginTransaction();
        if (currentFragment != null) {
            // The outgoing fragment is hidden while currentFragment still points to it. The field
            // is reassigned only at the end, after commit and the title update.
            transaction.hide(currentFragment);
        }
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            // On the first visit to a tag, the fragment is created with this activity as its
            // callback and added under that tag, so later lookups find it.
            fragment = createFragment(tag);
            transaction.add(R.id.al_mode_fragment_container, fragment, tag);
        }
        transaction.commit();
        updateTitle(tag);
        currentFragment = fragment;
    }

    @Override
    public void setCurrentDeviceInfo(AndLinkDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public AndLinkDeviceInfo getCurrentDeviceInfo() {
        return this.deviceInfo;
    }

    /**
     * Maps each listed tag to a new fragment instance, so the tag must be one of these. Every
     * fragment returned has this activity set as its callback, which lets it call showFragment and
     * the shared getters and setters.
     */
    private StrategyBaseFragment createFragment(String tag) {
        Logger.debug(TAG, "create fragment:"+tag);
        StrategyBaseFragment fragment = null;
        if (tag.equals("STRATEGY_LIST")) {
            fragment = new StrategyListFragment();
        } else if (tag.equals("STRATEGY_ADD_DETAIL")) {
            fragment = new StrategyAddDetailFragment();
        } else if (tag.equals("STRATEGY_ADD_DEVICE_LIST")) {
            fragment = new StrategyAddDeviceListFragment();
        } else if (tag.equals("STRATEGY_ADD_DEVICE_ACTION")) {
            fragment = new StrategyAddDeviceActionFragment();
        } else if (tag.equals("MODE_ADD_CTRL_DEVICE")) {
            fragment = new ModeAddCtrlDeviceFragment();
        } else if (tag.equals("SCENE_TEMPLATE_LIST")) {
            fragment = new SceneTemplateListFragment();
        } else if (tag.equals("ADD_CTRL_DEVICE_PARAM")) {
            fragment = new AddCtrlDeviceParamFragment();
        } else if (tag.equals("ADD_CTRL_DEVICE_PARAM_VALUE")) {
            fragment = new AddCtrlDeviceParamValueFragment();
        }else if (tag.equals("ADD_STRATEGY_DEVICE_PARAM")) {
            fragment = new AddStrategyDeviceParamFragment();
        } else if (tag.equals("ADD_STRATEGY_DEVICE_PARAM_VALUE")) {
            fragment = new AddStrategyDeviceParamValueFragment();
        } else if (tag.equals("HUB_SETTING_WEB_VIEW")) {
            fragment = new HubSettingWebViewFragment();
        }
        fragment.setModeFragmentCallback(this);
        return fragment;
    }


    @Override
    public void showProgressCircle(String title, String message, boolean cancelable) {
        // Dismisses any earlier dialog first, so at most one is held in loadingProgressCircle. The
        // title, message and cancelable arguments are not used here.
        hideProgressCircle();
        loadingProgressCircle = new MaterialDialogBuilder(this).progress(true, 0).build();
    }

    @Override
    public void hideProgressCircle() {
        // Does nothing when no dialog is held, so onStop and onPostExecute can both call it.
        if (loadingProgressCircle != null) {
            loadingProgressCircle.dismiss();
            loadingProgressCircle = null;
        }
    }

    @Override
    public AndLinkModeInfo getModeInfo() {
        return modeInfo;
    }

    @Override
    public StrategyInfo getCurrentStrategyInfo() {
        return mCurrentStrategyInfo;
    }

    @Override
    public void setCurrentStrategyInfo(StrategyInfo info) {
        this.mCurrentStrategyInfo = info;
    }

    @Override
    public SceneTemplateInfo getCurrentSceneInfo() {
        return mCurrentSceneInfo;
    }

    @Override
    public void setCurrentSceneInfo(SceneTemplateInfo mCurrentSceneInfo) {
        this.mCurrentSceneInfo = mCurrentSceneInfo;
    }

    @Override
    public void setEditCondition(boolean editCondition) {
        this.mIsEditCondition = editCondition;
    }

    @Override
    public boolean isEditCondition() {
        return this.mIsEditCondition;
    }

    @Override
    public void setTitle(String title) {
        // Lets fragments set their own title text; the null check covers calls made before
        // initViews has found the view.
        if (tvBack != null) {
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setText(title);
        }
    }

    @Override
    public boolean isNeedRefresh() {
        return this.mIsNeedRefresh;
    }

    @Override
    public void setNeedRefresh(boolean needRefresh) {
        this.mIsNeedRefresh = needRefresh;
    }

    @Override
    public void setIsFromAddDetail(boolean isFromAddDetail) {
        this.mIsFromAddDetail = isFromAddDetail;
    }

    @Override
    public boolean isFromAddDetail() {
        return mIsFromAddDetail;
    }

    @Override
    public List<ModeControlledDeviceInfo> getControlledDeviceList() {
        // Returns the same list object last passed to setControlledDeviceList, or null until it
        // has been set.
        return modeControlledDeviceInfoList;
    }

    @Override
    public void setControlledDeviceList(List<ModeControlledDeviceInfo> infos) {
        this.modeControlledDeviceInfoList = infos;
    }

    @Override
    public void setCurrentDeviceParam(DeviceParam param) {
        this.mDeviceParam = param;
    }

    @Override
    public DeviceParam getCurrentDeviceParam() {
        return this.mDeviceParam;
    }

    @Override
    public StrategyRuleCondition getCurrentCondition() {
        return mCondition;
    }

    @Override
    public void setCurrentCondition(StrategyRuleCondition condition) {
        this.mCondition = condition;
    }

    @Override
    public StrategyRuleAction getCurrentAction() {
        return mAction;
    }

    @Override
    public void setCurrentAction(StrategyRuleAction action) {
        this.mAction = action;
    }

    @Override
    public TextView getTvSave() {
        // Gives fragments direct access to the save button, whose text updateTitle resets on every
        // screen change.
        return tvSave;
    }

    @Override
    public void setCurrentCtrlCommand(Command command) {
        this.mCommand = command;
    }

    @Override
    public Command getCurrentCtrlCommand() {
        return this.mCommand;
    }
}
