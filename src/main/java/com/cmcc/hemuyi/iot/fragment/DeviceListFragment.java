/*
 * Lets the user pick one device for an automation step, either as a trigger or as an action,
 * chosen by the "type" argument. updateData reads that type, sets the heading, clears the earlier
 * choice and rebuilds the list from the base class's device list, keeping a device when any of its
 * parameters has the matching access bit. Tapping a row stores that device through
 * setCurrentDeviceInfo and shows the trigger or action parameter screen by tag. When nothing
 * matches, a type-specific "no device" text replaces the list.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.privarex.Logger;
import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.DeviceListAdapter;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.view.RecyleViewDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment extends StrategyBaseFragment {
    private final static String TAG = "DeviceListFragment";

    private DeviceListAdapter mDeviceListAdapter;
    private List<AndLinkDeviceBean> mDeviceInfoList=new ArrayList<>();

    /**
     * Stays 0 when no arguments were set, and then neither filter applies, so the list is empty.
     */
    private int conditonType; //1:触发设备；2:执行设备
    private RecyclerView mDevicesRv;
    private TextView mNodevicePage;
    private LinearLayout mHasDevicePage;
    private TextView mPageDes;
    /**
     * The flag is stored under "type", which updateData reads back on each run.
     */
    public static DeviceListFragment newInstance(int typeFlag) {
        DeviceListFragment deviceListFragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putInt("type", typeFlag);
        deviceListFragment.setArguments(args);
        return deviceListFragment;
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iot_fragment_device_chooselist, container, false);
        initViews(view);
        // Must follow initViews, since updateData writes to the heading and the page views found
        // there.
        updateData();
        return view;
    }

    private void initViews(View view) {
        mHasDevicePage= (LinearLayout) view.findViewById(R.id.hasDevices_ll);
        mNodevicePage= (TextView) view.findViewById(R.id.nodevice_tv);
        mPageDes= (TextView) view.findViewById(R.id.choose_des_tv);
        mDevicesRv = (RecyclerView) view.findViewById(R.id.devices_rv) ;
        // getDimension returns pixels as a float; the cast drops the fraction.
        int  dp20=(int)getResources().getDimension(R.dimen.wdp20);
        mDevicesRv.addItemDecoration(new RecyleViewDividerItemDecoration(mContext, LinearLayout.VERTICAL,dp20));
        mDevicesRv.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter holds mDeviceInfoList itself, so clearing and refilling it and then
        // notifying is enough to redraw.
        mDeviceListAdapter = new DeviceListAdapter(mContext, mDeviceInfoList,mDeviceListClickCallback);
        mDevicesRv.setAdapter(mDeviceListAdapter);
    }

    /**
     * position indexes mDeviceInfoList; for a type other than trigger or action the device is
     * stored but no screen is shown.
     */
    private DeviceListAdapter.OnDeviceListItemClick mDeviceListClickCallback=new DeviceListAdapter.OnDeviceListItemClick() {
        @Override
        public void onClick(int position) {
            AndLinkDeviceBean currentDeviceBean = mDeviceInfoList.get(position);
            setCurrentDeviceInfo(currentDeviceBean);
            if(conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE){
                showFragment("TRIGGER_DEVICE_PARAM");
            }else if(conditonType == ExtraConstantCode.PARAM_ACTION_TYPE) {
                showFragment("EXCUTE_DEVICE_PARAM");
            }
        }
    };
    @Override
    protected void updateData() {
        // Without arguments, conditonType keeps its earlier value.
        if(getArguments()!=null){
            conditonType = getArguments().getInt("type");
        }
        if(conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE) {
            mPageDes.setText(getString(R.string.choose_triggerdevices_des));
        }else  if(conditonType == ExtraConstantCode.PARAM_ACTION_TYPE) {
            mPageDes.setText(getString(R.string.choose_excutedevices_des));
        }else {
            mPageDes.setText(getString(R.string.choose_automate_des));
        }
        // Clears the earlier selection so a stale device is not carried into the new list.
        setCurrentDeviceInfo(null);
        mDeviceInfoList.clear();
        List<AndLinkDeviceBean> deviceInfos = getAndLinkDeviceList();
        dividerDeviceByType(deviceInfos) ;

    }

    /**
     * Each device is added at most once: break stops at its first qualifying parameter. Example:
     * accessType 5 (binary 101) has bits 4 and 1, so it qualifies in both modes; 2 qualifies in
     * neither. Devices with a null parameter list are skipped.
     */
    private void dividerDeviceByType(List<AndLinkDeviceBean> list){
        if(list!=null&&list.size()>0){
            for (AndLinkDeviceBean deviceInfoBean:list){
                if(deviceInfoBean.getParamList()!=null){
                    if(conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE){//条件设备
                        for(AndLinkDeviceBean.ParamInfo paramInfo:deviceInfoBean.getParamList()){
                            // Trigger mode keeps parameters with bit value 4 set.
                            boolean isCanTriggerDevice =(paramInfo.getAccessType()&4)!=0;
                            if(isCanTriggerDevice){
                                mDeviceInfoList.add(deviceInfoBean);
                                Logger.debug(TAG, String.format("andlink condition device %s,param:%s,AccessType:%s",deviceInfoBean.getDeviceName(),paramInfo.getParamName(),paramInfo.getAccessType()));
                                break;
                            }
                        }
                    }else if(conditonType == ExtraConstantCode.PARAM_ACTION_TYPE) {//行为设备
                        for(AndLinkDeviceBean.ParamInfo paramInfo:deviceInfoBean.getParamList()){
                            // Action mode keeps parameters with bit value 1 set.
                            boolean isCanTriggerDevice =(paramInfo.getAccessType()&1)!=0;
                            if(isCanTriggerDevice){
                                mDeviceInfoList.add(deviceInfoBean);
                                Logger.debug(TAG, String.format("andlink action device %s,param:%s,AccessType:%s",deviceInfoBean.getDeviceName(),paramInfo.getParamName(),paramInfo.getAccessType()));
                                break;
                            }
                        }
                    }
                }

            }


        }
        if(mDeviceInfoList!=null&&mDeviceInfoList.size()>0){
            mHasDevicePage.setVisibility(View.VISIBLE);
            mNodevicePage.setVisibility(View.GONE);
            if(mDeviceListAdapter!=null){
                mDeviceListAdapter.notifyDataSetChanged();
            }
        }else {
            mHasDevicePage.setVisibility(View.GONE);
            mNodevicePage.setVisibility(View.VISIBLE);
            // For a type other than trigger or action, the text set in the layout stays as it is.
            if(conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE) {
                    mNodevicePage.setText(getString(R.string.no_trigger_device));
            }else {
                if(conditonType == ExtraConstantCode.PARAM_ACTION_TYPE) {
                    mNodevicePage.setText(getString(R.string.no_action_device));
                }

            }

        }
    }

}
