/*
 * Loads the scene templates for the current mode on a background task, keeps only those whose
 * device types match online devices, and flattens them into one row list for a RecyclerView. The
 * list holds a header row for each group, then that group's template rows, and ends with two
 * custom-strategy rows. The task fills private buffers and swaps them into the shared lists only
 * in onPostExecute. A row click stores a StrategyInfo, plus the template or null, through the base
 * fragment, then switches to the strategy detail fragment. updateData loads only while no groups
 * are held, and onStop cancels a running load.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.arcsoft.privarex.utils.BaseAsyncTask;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.AndLinkManager;
import com.cmcc.hemuyi.andlink.adapter.StrategyMergeListAdapter;
import com.cmcc.hemuyi.andlink.bean.SceneTemplateInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyInfo;
import com.cmcc.hemuyi.andlink.bean.StrategyMergeInfo;

import java.util.ArrayList;
import java.util.List;

public class SceneTemplateListFragment extends StrategyBaseFragment {

    /**
     * Null until onCreateView runs, which is why onPostExecute checks it before notifying.
     */
    StrategyMergeListAdapter mMergeListAdapter;
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled and never
     * reassigned.
     */
    List<StrategyMergeInfo> mMergeInfoList = new ArrayList<StrategyMergeInfo>();
    /**
     * Set in updateData before the task starts and read by the task's background step.
     */
    String modeId;
    /**
     * At most one load runs at a time; this is set back to null when the load is cancelled or
     * finishes.
     */
    BaseAsyncTask<Void, Void, Void>    getScenceTemplateTask   = null;
    /**
     * Unfiltered groups from the last load. Only its emptiness is used, to decide whether
     * updateData reloads. A failed query leaves it empty, so the next updateData tries again.
     */
    List<SceneTemplateInfo.Group>      mGroupList              = new ArrayList<>();
    private static final String        TAG                     =
            "SceneTemplateListFragment";
    private StrategyMergeListAdapter.StrategyListItemCallback mTemplateItemCallback =
            new StrategyMergeListAdapter.StrategyListItemCallback() {
        @Override
        public void onItemDelete(int position) {
        }

        @Override
        public void onItemClick(int position) {
            Logger.debug(TAG, "andlink template list click: " + position);
            // The position indexes the same list the adapter renders, so rows and clicks stay
            // aligned.
            StrategyMergeInfo mergeInfo = mMergeInfoList.get(position);
            // Group header rows are SceneTemplateInfo objects too and take this branch. The two
            // custom rows are plain StrategyInfo objects and take the else branch.
            if (mergeInfo instanceof SceneTemplateInfo) {
                SceneTemplateInfo sceneInfo = (SceneTemplateInfo) mergeInfo;
                StrategyInfo strategyInfo = SceneTemplateInfo.extractValueForStrategy(sceneInfo,
                        AndLinkDeviceManager.getInstance().getOnlineDevices());
                setCurrentStrategyInfo(strategyInfo);
                setCurrentSceneInfo(sceneInfo);
            } else {
                // A custom row starts a blank strategy and clears the scene.
                // StrategyAddDeviceListFragment then filters devices by parameter access flags
                // instead of template device types.
                StrategyInfo strategyInfo = new StrategyInfo();
                setCurrentStrategyInfo(strategyInfo);
                setCurrentSceneInfo(null);
            }
            showFragment("STRATEGY_ADD_DETAIL");
        }
    };

    @Override
    public void updateData() {
        // getModeInfo must already return a mode here, or this throws.
        modeId = getModeInfo().getModelId();
        // Loads only once per fragment. For example, after a load returned 2 groups, later
        // updateData calls do not query again.
        if (mGroupList.size() < 1) {
            getSceneTemplateList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getScenceTemplateTask != null) {
            getScenceTemplateTask.cancel(true);
            getScenceTemplateTask = null;
        }
    }

    private void getSceneTemplateList() {
        // Cancels any earlier load so that only one task writes results into the shared lists.
        if (getScenceTemplateTask != null) {
            getScenceTemplateTask.cancel(true);
            getScenceTemplateTask = null;
        }
        getScenceTemplateTask = new BaseAsyncTask<Void, Void, Void>() {
            // Per-task buffers filled on the worker thread, so the adapter's list never changes
            // while it is being laid out.
            private final List<SceneTemplateInfo.Group> mLoadedGroups = new ArrayList<>();
            private final List<StrategyMergeInfo> mLoadedItems = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                // The progress circle is shown here and hidden first thing in onPostExecute.
                showProgressCircle(null, getString(R.string.loading_message), false);
            }

            @Override
            protected Void doInBackground(Void... params) {
                List<SceneTemplateInfo.Group> list = AndLinkManager
                        .querySceneTemplate(modeId);
                // Both lists are replaced on the UI thread even when the query returns null, so a
                // failed load still leaves just the two custom rows.
                if (list != null) {
                    // The unfiltered groups are kept, while the rows below come from the filtered
                    // copy.
                    mLoadedGroups.addAll(list);
                    List<SceneTemplateInfo.Group> filteredGroupList =
                            filterSceneTemplateList(list);
                    for (SceneTemplateInfo.Group group : filteredGroupList) {
                        // Groups emptied by the filter get no header. For example, a group of 3
                        // templates with no match adds no rows at all.
                        if (group.getScenes().size() == 0) {
                            continue;
                        }
                        // group header item
                        SceneTemplateInfo groupItem = new SceneTemplateInfo();
                        // A header reuses the group's id and name, with merge type 1, the same
                        // type the custom header row gets below.
                        groupItem.setSceneId(group.getGroupId());
                        groupItem.setSceneName(group.getGroupName());
                        groupItem.setMergeItemType(1);
                        mLoadedItems.add(groupItem);
                        for (SceneTemplateInfo itemInfo : group.getScenes()) {
                            mLoadedItems.add(itemInfo);
                        }
                    }
                }
                // These two rows are appended after all template rows in every case: a type 1
                // header for the custom section, then a type 3 add row.
                StrategyInfo customInfo = new StrategyInfo();
                customInfo.setMergeItemType(1);
                customInfo.setMergeName(getResources().getString(R.string.al_custom_strategy));
                mLoadedItems.add(customInfo);
                StrategyInfo customAddInfo = new StrategyInfo();
                customAddInfo.setMergeItemType(3);
                customAddInfo.setMergeName(getResources().getString(R.string.al_mode_add_custom_strategy));
                mLoadedItems.add(customAddInfo);
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                hideProgressCircle();
                // Clearing and refilling, rather than assigning new lists, keeps the instances the
                // adapter already holds.
                mGroupList.clear();
                mMergeInfoList.clear();
                mGroupList.addAll(mLoadedGroups);
                mMergeInfoList.addAll(mLoadedItems);
                if (mMergeListAdapter != null) {
                    mMergeListAdapter.notifyDataSetChanged();
                }
                // Clearing the field lets onStop and the next load see that no task is running.
                getScenceTemplateTask = null;
            }
        };
        getScenceTemplateTask.execute();
    }

    /**
     * Keeps only the scene templates whose condition and action device types
     * are all present among the online devices.
     */
    final List<SceneTemplateInfo.Group> filterSceneTemplateList(
            List<SceneTemplateInfo.Group> groups) {
        // When there is no online list, every template is kept unchanged. A non-null empty list
        // drops any template that names a device type.
        List<AndLinkDeviceInfo> onlineDevices =
                AndLinkDeviceManager.getInstance().getOnlineDevices();
        if (onlineDevices == null ) {
            return groups;
        }
        // Distinct device type ids of the online devices.
        List<String> onlineDeviceTypes = new ArrayList<>();
        for (AndLinkDeviceInfo onlineInfo : onlineDevices) {
            if (!onlineDeviceTypes.contains(onlineInfo.getDeviceTypeId())) {
                onlineDeviceTypes.add(onlineInfo.getDeviceTypeId());
            }
        }
        List<SceneTemplateInfo.Group> filteredGorupList = new ArrayList<>();

        for (SceneTemplateInfo.Group group : groups) {
            // Builds new group objects so the originals kept in mGroupList are not altered. Each
            // group is added even if it ends up empty; empty groups are skipped later when rows
            // are built.
            SceneTemplateInfo.Group filteredGroup = new SceneTemplateInfo.Group();
            filteredGroup.setGroupId(group.getGroupId());
            filteredGroup.setGroupName(group.getGroupName());
            List<SceneTemplateInfo> filteredSceneList = new ArrayList<>();
            filteredGroup.setScenes(filteredSceneList);
            filteredGorupList.add(filteredGroup);

            for (SceneTemplateInfo sceneTemplate : group.getScenes()) {
                List<SceneTemplateInfo.SceneDetailItem> detailItemList =
                        sceneTemplate.getSceneDetail();
                boolean allConditionMatch = true;
                // A template survives only if every detail item passes. A template with no detail
                // items passes.
                for (SceneTemplateInfo.SceneDetailItem detailItemInfo : detailItemList) {
                    String deviceConditionType = detailItemInfo.getSceneContionDevcieType();
                    String deviceACtionType = detailItemInfo.getSceneActonDeviceType();
                    boolean isConditionOK = false;
                    if (!TextUtils.isEmpty(deviceConditionType)) {
                        conditionCheck:
                        for (String strOnlineDeviceType : onlineDeviceTypes) {
                            // This is a substring test on the detail's type string. For example, a
                            // condition type "ab" passes when an online type id is "b".
                            if (deviceConditionType.contains(strOnlineDeviceType)) {
                                isConditionOK = true;
                                break conditionCheck;
                            }
                        }
                    } else {
                        // A blank type means that side of the item needs no device.
                        isConditionOK = true;
                    }
                    boolean isActionOK = false;
                    if (!TextUtils.isEmpty(deviceACtionType)) {
                        actioncheck:
                        for (String strOnlineDeviceType : onlineDeviceTypes) {
                            if (deviceACtionType.contains(strOnlineDeviceType)) {
                                isActionOK = true;
                                break actioncheck;
                            }
                        }
                    } else {
                        isActionOK = true;
                    }


                    // The first failing item rejects the template and stops the scan.
                    if (isConditionOK && isActionOK) {
                        continue;
                    } else {
                        allConditionMatch = false;
                        break;
                    }
                }
                if (allConditionMatch) {
                    filteredSceneList.add(sceneTemplate);
                }
            }
        }
        return filteredGorupList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the add-device layout and its RecyclerView.
        View view = inflater.inflate(R.layout.al_fragment_add_device, container, false);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.al_add_device_recyclerview);
        mMergeListAdapter = new StrategyMergeListAdapter(mContext, mMergeInfoList, mTemplateItemCallback);
        listView.setAdapter(mMergeListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager
                .VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        // Runs after the adapter exists, so the notify at the end of the load reaches it.
        updateData();
        return view;
    }
}
