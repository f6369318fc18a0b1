/*
 * Lists the parameters of one device that can serve as an automation trigger or action, picked by
 * the inherited conditonType. updateData rebuilds mParamList from mDeviceInfo, filtering by
 * accessType mask 4 for triggers and mask 1 for actions, then notifies the adapter. Clicking a row
 * opens the inherited parameter choose dialog for that entry. getDeviceDoorRoleList fetches door
 * roles and turns them into the parameter's value options before opening the same dialog. The back
 * key returns to the trigger or action device list fragment.
 */
package com.cmcc.hemuyi.iot.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cmcc.hemuyi.iot.common.ExtraConstantCode;
import com.cmcc.hemuyi.R;
import com.cmcc.hemuyi.iot.adapter.DeviceParamAdapter;
import com.cmcc.hemuyi.iot.base.RxBus;
import com.cmcc.hemuyi.iot.event.HasEditEvent;
import com.cmcc.hemuyi.iot.http.AndlinkHelper;
import com.cmcc.hemuyi.iot.http.bean.AndLinkDeviceBean;
import com.cmcc.hemuyi.iot.http.common.NormalCallBack;
import com.cmcc.hemuyi.iot.http.request.GetDeviceDoorRoleListReq;
import com.cmcc.hemuyi.iot.http.response.GetDeviceDoorRoleListRsp;
import com.cmcc.hemuyi.iot.view.RecyleViewDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DeviceParamFragment extends DeviceParamBaseFragment {
    private RecyclerView mDeviceParamRv;
    private List<AndLinkDeviceBean.ParamInfo> mParamList = new ArrayList<>();
    private DeviceParamAdapter mParamListAdapter;

    /**
     * Puts the type under "type" and the origin under "FROM" in the fragment arguments.
     */
    public static DeviceParamFragment newInstance(int type, int from) {
        DeviceParamFragment fragment = new DeviceParamFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("FROM", from);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are built before updateData, so the adapter exists when the data is refreshed.
        View root = inflater.inflate(R.layout.iot_fragment_device_param, container, false);
        initViews(root);
        updateData();
        return root;
    }
    public void initViews(View root) {
        mDeviceParamRv = (RecyclerView) root.findViewById(R.id.deviceparameter_rv);
        // The divider offset comes from the wdp20 dimension, converted to whole pixels.
        int offset = (int)getResources().getDimension(R.dimen.wdp20);
        mDeviceParamRv.addItemDecoration(new RecyleViewDividerItemDecoration(getActivity(),
                1, offset));
        mDeviceParamRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mParamListAdapter = new DeviceParamAdapter(mContext, mParamList, mParamListCallback);
        mDeviceParamRv.setAdapter(mParamListAdapter);

    }

    @Override
    public void updateData() {
        super.updateData();
        setTitle(mDeviceInfo.getDeviceName());
        // Clearing first keeps repeated calls from adding duplicates.
        mParamList.clear();
       if( conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE) {
           for(AndLinkDeviceBean.ParamInfo paramInfo: mDeviceInfo.getParamList()) {
               // A parameter can match both masks. Example: accessType 5 (1|4) is listed for both
               // triggers and actions, while 2 is listed for neither.
               if((paramInfo.getAccessType() & 4) != 0) {
                   mParamList.add(paramInfo);
               }
           }
       } else if(conditonType == ExtraConstantCode.PARAM_ACTION_TYPE) {
           for(AndLinkDeviceBean.ParamInfo paramInfo: mDeviceInfo.getParamList()) {
               if((paramInfo.getAccessType() & 1) != 0) {
                   mParamList.add(paramInfo);
               }
           }
       }
        // Null-checked because updateData can run before initViews has created the adapter.
        if (mParamListAdapter != null) {
            mParamListAdapter.notifyDataSetChanged();
        }
    }

    private DeviceParamAdapter.DeviceParamListCallback mParamListCallback =
     new DeviceParamAdapter.DeviceParamListCallback() {
        @Override
        public void onItemClick(int position) {
            // The position indexes the filtered mParamList, not the device's full parameter list.
            AndLinkDeviceBean.ParamInfo paramInfo = mParamList.get(position);
            showParamChooseDialog(false, from, position, conditonType, paramInfo);
        }
    };

     @Override
    public void onBackKeyPress() {
        // For any other conditonType, the back key does nothing here.
        if(conditonType == ExtraConstantCode.PARAM_TRIGGER_TYPE) {
            showFragment("TRIGGER_DEVICE_LIST");
        } else if(conditonType == ExtraConstantCode.PARAM_ACTION_TYPE) {
            showFragment("EXCUTE_DEVICE_LIST");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void getDeviceDoorRoleList(String deviceId, int eventId, final AndLinkDeviceBean.ParamInfo deviceParam) {
        GetDeviceDoorRoleListReq req = new GetDeviceDoorRoleListReq(deviceId, eventId);
        addSubscribe(AndlinkHelper.getInstance().getDeviceDoorRoleList(req,
                new NormalCallBack<List<GetDeviceDoorRoleListRsp>>() {
                    @Override
                    public void onNext(List<GetDeviceDoorRoleListRsp> resp) {
                        // A null or empty response is dropped silently, with no dialog and no
                        // toast.
                        if (resp == null || resp.size() <= 0) {
                            return;
                        }
                        getDeviceDoorRoleSuccess(resp, deviceParam);
                    }
                    @Override
                    public void onError(String message) {
                        getDeviceDoorRoleFailed(message);
                    }
                }));
    }
    private void getDeviceDoorRoleSuccess(List<GetDeviceDoorRoleListRsp> resp,final AndLinkDeviceBean.ParamInfo deviceParam) {
        if (deviceParam != null) {
            // Replaces the parameter's value range with one option per role, using roleId as the
            // value and roleName as the label. Example: two roles give two options with range type
            // "0".
            deviceParam.setParamValueRangeType("0");
            List<AndLinkDeviceBean.ParamValueRange> paramValueRangeList = new ArrayList<>();
            for (int j=0; j< resp.size(); j++) {
                GetDeviceDoorRoleListRsp presetInfo = resp.get(j);
                AndLinkDeviceBean.ParamValueRange paramValueRange= new AndLinkDeviceBean.ParamValueRange();
                paramValueRange.setParamValue(presetInfo.roleId);
                paramValueRange.setParamValueName(presetInfo.roleName);
                paramValueRangeList.add(paramValueRange);
            }
            deviceParam.setParamValueRange(paramValueRangeList);
            // The dialog is opened with position 0 rather than a list position.
            showParamChooseDialog(false,from,0,conditonType, deviceParam);
        }
    }
    private void getDeviceDoorRoleFailed(String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateEditFlag() {
        // Announces on the RxBus that an edit has been made.
        RxBus.getDefault().post(new HasEditEvent());
    }

}
