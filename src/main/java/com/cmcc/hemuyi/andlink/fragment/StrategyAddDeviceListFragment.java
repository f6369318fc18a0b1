/*
 * Lists the online devices the user can pick as a strategy condition or action, depending on
 * isEditCondition. When a scene template is current, devices are matched by the template's
 * condition or action device type ids. Without a template, a device qualifies by having a
 * parameter with access bit 4 (condition) or bit 1 (action). Action lists end with a synthetic
 * phone entry. A click stores the device through the base fragment and routes the phone entry to
 * the action fragment and any other device to the parameter fragment.
 */
package com.cmcc.hemuyi.andlink.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.privarex.Logger;
import com.arcsoft.privarex.andlink.AndLinkDeviceManager;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.andlink.AndLinkDeviceInfo;
import com.cmcc.hemuyi.andlink.adapter.DeviceListAdapter;
import com.cmcc.hemuyi.andlink.bean.SceneTemplateInfo;

import java.util.ArrayList;
import java.util.List;

public class StrategyAddDeviceListFragment extends StrategyBaseFragment {
    private static final String           TAG                    =
            "AddDeviceList";
    private DeviceListAdapter             mDeviceListAdapter;
    /**
     * The same instance is given to the adapter, so updateData refills it in place.
     */
    List<AndLinkDeviceInfo>               mDeviceInfoList        = new ArrayList<AndLinkDeviceInfo>();
    private View                          noDeviceView;
    private RecyclerView                  deviceListView;
    /**
     * Filled from the current template by filterActionAndConditionDeviceType and cleared before
     * each fill, so types from an earlier template do not linger.
     */
    private List<String>                  mConditionTypes        =
            new ArrayList<String>();
    private List<String>                  mActionTypes           =
            new ArrayList<String>();
    private DeviceListAdapter.OnDeviceListItemClick mDeviceListClickCallback =
            new DeviceListAdapter.OnDeviceListItemClick() {
        @Override
        public void onClick(int position) {
            AndLinkDeviceInfo andLinkDeviceInfo = mDeviceInfoList.get(position);
            setCurrentDeviceInfo(andLinkDeviceInfo);
            // Only the synthetic phone row added in updateData carries this type id here.
            if (andLinkDeviceInfo.getDeviceTypeId().equals("DEVICE_TYPE_PHONE")) {
                showFragment("STRATEGY_ADD_DEVICE_ACTION");
            } else {
                showFragment("ADD_STRATEGY_DEVICE_PARAM");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.al_fragment_add_device, container, false);
        noDeviceView = view.findViewById(R.id.rl_no_device);
        deviceListView = (RecyclerView) view.findViewById(R.id.al_add_device_recyclerview);
        mDeviceListAdapter = new DeviceListAdapter(mContext, mDeviceInfoList, mDeviceListClickCallback);

        deviceListView.setAdapter(mDeviceListAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager
                .VERTICAL, false);
        deviceListView.setLayoutManager(layoutManager);
        // Must follow the view lookups, because updateData sets noDeviceView's visibility without
        // a null check.
        updateData();
        return view;
    }

    @Override
    protected void updateData() {
        // Each refresh drops any previously chosen device.
        setCurrentDeviceInfo(null);
        SceneTemplateInfo sceneInfo = getCurrentSceneInfo();
        if (sceneInfo != null) {
            mConditionTypes.clear();
            mActionTypes.clear();
            SceneTemplateInfo.filterActionAndConditionDeviceType(
                    sceneInfo.getSceneDetail(), mConditionTypes, mActionTypes);
            // The type lists are logged numbered from 1, for debugging only.
            int i = 0;
            for (String conditionType : mConditionTypes) {
                i++;
                Logger.debug(TAG, String.format("andlink conditionType : %s: %s", i, conditionType));
            }
            i = 0;
            for (String actionType : mActionTypes) {
                i++;
                Logger.debug(TAG, String.format("andlink actionType : %s: %s", i, actionType));
            }
        }
        mDeviceInfoList.clear();
        List<AndLinkDeviceInfo> deviceInfos = AndLinkDeviceManager.getInstance().getOnlineDevices();
        // With no online devices nothing is added here, but action mode still gets the phone row
        // below.
        if (deviceInfos != null && deviceInfos.size() > 0) {
            for (AndLinkDeviceInfo deviceInfo : deviceInfos) {
                if (isEditCondition()) {
                    if (sceneInfo != null) {
                        // An exact id match, unlike the substring match used when templates are
                        // filtered in SceneTemplateListFragment.
                        if (mConditionTypes.contains(deviceInfo.getDeviceTypeId())) {
                            mDeviceInfoList.add(deviceInfo);
                        }
                        // With a template present, the access flag check is skipped even for
                        // devices whose type did not match.
                        continue;
                    }
                    // condition devices: any param with access flag 4
                    List<AndLinkDeviceInfo.DeviceParam> paramList = deviceInfo.getParamList();
                    if (paramList != null) {
                        for (AndLinkDeviceInfo.DeviceParam param : paramList) {
                            // A bit test. For example, access type 5 (4|1) qualifies for both
                            // lists, while 2 qualifies for neither.
                            if ((param.getAccessType() & 4) != 0) {
                                mDeviceInfoList.add(deviceInfo);
                                Logger.debug(TAG, String.format("andlink condition device %s," +
                                                "param:%s,AccessType:%s", deviceInfo
                                        .getDeviceName(), param.getParamName(), param.getAccessType()));
                                // Stops at the first qualifying parameter so each device is added
                                // once.
                                break;
                            }
                        }
                    }
                } else {
                    if (sceneInfo != null) {
                        if (mActionTypes.contains(deviceInfo.getDeviceTypeId())) {
                            mDeviceInfoList.add(deviceInfo);
                        }
                        continue;
                    }
                    // action devices: any param with access flag 1
                    List<AndLinkDeviceInfo.DeviceParam> paramList = deviceInfo.getParamList();
                    if (paramList != null) {
                        for (AndLinkDeviceInfo.DeviceParam param : paramList) {
                            if ((param.getAccessType() & 1) != 0) {
                                mDeviceInfoList.add(deviceInfo);
                                Logger.debug(TAG, String.format("andlink action device %s," +
                                                "param:%s,AccessType:%s", deviceInfo
                                        .getDeviceName(), param.getParamName(), param.getAccessType()));
                                break;
                            }
                        }
                    }

                }
            }
        }

        // Action mode always gets the phone row, whatever the online devices or template. So only
        // a condition list can be empty and show the no-device view.
        if (!isEditCondition()) {
            AndLinkDeviceInfo phone = new AndLinkDeviceInfo();
            // The id and the type id are the same constant that the click handler tests for.
            phone.setDeviceId("DEVICE_TYPE_PHONE");
            phone.setDeviceTypeId("DEVICE_TYPE_PHONE");
            String modeName = getResources().getString(R.string.al_device_phone);
            phone.setDeviceName(modeName);
            mDeviceInfoList.add(phone);
        }

        // Null only if updateData runs before onCreateView.
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.notifyDataSetChanged();
        }

        if (mDeviceInfoList.size() > 0) {
            noDeviceView.setVisibility(View.GONE);
        } else {
            noDeviceView.setVisibility(View.VISIBLE);
        }
    }
}
